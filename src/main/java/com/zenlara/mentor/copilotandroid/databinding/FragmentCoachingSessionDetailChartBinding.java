/*
 * Holds typed references to the views of the fragment_coaching_session_detail_chart layout, among
 * them TrendCard rows, NewLineChart charts and ConstraintLayout sections with their text views,
 * plus a bindable DriverInsightsFragmentViewModel. The static inflate and bind methods create or
 * attach a binding through ViewDataBinding and cast it to this type. The instance returned
 * supplies setVm, while getVm reads back mVm. The view fields are assigned once in the constructor
 * and are final, so callers can use them directly after inflating.
 */
package com.zenlara.mentor.copilotandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zenlara.mentor.coaching.viewmodel.DriverInsightsFragmentViewModel;
import com.zenlara.mentor.copilotandroid.R;
import com.zenlara.mentor.custom.TrendCard;
import com.zenlara.mentor.ui.custom.NewLineChart;

public abstract class FragmentCoachingSessionDetailChartBinding extends ViewDataBinding {
  @NonNull
  public final TrendCard accelerationView;

  @NonNull
  public final TrendCard brakingView;

  @NonNull
  public final TextView chartName;

  @NonNull
  public final ConstraintLayout chartView;

  @NonNull
  public final TextView coachingText;

  @NonNull
  public final ConstraintLayout coachingView;

  @NonNull
  public final TextView collisionText;

  @NonNull
  public final ConstraintLayout collisionView;

  @NonNull
  public final TrendCard corneringView;

  @NonNull
  public final TrendCard distractionView;

  @NonNull
  public final NewLineChart driverIndexChart;

  @NonNull
  public final TextView ficoChartName;

  @NonNull
  public final ConstraintLayout ficoChartView;

  @NonNull
  public final TextView ficoScore;

  @NonNull
  public final NewLineChart ficoScoreChart;

  @NonNull
  public final TextView ficoScoreText;

  @NonNull
  public final ConstraintLayout ficoScoreView;

  @NonNull
  public final TextView incidentText;

  @NonNull
  public final ConstraintLayout incidentView;

  @NonNull
  public final TextView licenseText;

  @NonNull
  public final ConstraintLayout licenseView;

  @NonNull
  public final TextView numCoaching;

  @NonNull
  public final TextView numCollision;

  @NonNull
  public final TextView numIncident;

  @NonNull
  public final TextView numLicense;

  @NonNull
  public final TextView numRoadRisk;

  @NonNull
  public final TextView roadRiskText;

  @NonNull
  public final ConstraintLayout roadRiskView;

  @NonNull
  public final TrendCard speedView;

  @NonNull
  public final ConstraintLayout statusView;

  @NonNull
  public final TextView telematicsText;

  @NonNull
  public final ConstraintLayout telematicsView;

  @Bindable
  protected DriverInsightsFragmentViewModel mVm;

  /**
   * _localFieldCount tells ViewDataBinding how many observable fields the concrete binding tracks.
   * Each view argument is stored in the public field of the same name, and many share a type, so
   * passing them in another order would bind the wrong views without a compile error.
   */
  protected FragmentCoachingSessionDetailChartBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TrendCard accelerationView, TrendCard brakingView, TextView chartName,
      ConstraintLayout chartView, TextView coachingText, ConstraintLayout coachingView,
      TextView collisionText, ConstraintLayout collisionView, TrendCard corneringView,
      TrendCard distractionView, NewLineChart driverIndexChart, TextView ficoChartName,
      ConstraintLayout ficoChartView, TextView ficoScore, NewLineChart ficoScoreChart,
      TextView ficoScoreText, ConstraintLayout ficoScoreView, TextView incidentText,
      ConstraintLayout incidentView, TextView licenseText, ConstraintLayout licenseView,
      TextView numCoaching, TextView numCollision, TextView numIncident, TextView numLicense,
      TextView numRoadRisk, TextView roadRiskText, ConstraintLayout roadRiskView, TrendCard speedView,
      ConstraintLayout statusView, TextView telematicsText, ConstraintLayout telematicsView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.accelerationView = accelerationView;
    this.brakingView = brakingView;
    this.chartName = chartName;
    this.chartView = chartView;
    this.coachingText = coachingText;
    this.coachingView = coachingView;
    this.collisionText = collisionText;
    this.collisionView = collisionView;
    this.corneringView = corneringView;
    this.distractionView = distractionView;
    this.driverIndexChart = driverIndexChart;
    this.ficoChartName = ficoChartName;
    this.ficoChartView = ficoChartView;
    this.ficoScore = ficoScore;
    this.ficoScoreChart = ficoScoreChart;
    this.ficoScoreText = ficoScoreText;
    this.ficoScoreView = ficoScoreView;
    this.incidentText = incidentText;
    this.incidentView = incidentView;
    this.licenseText = licenseText;
    this.licenseView = licenseView;
    this.numCoaching = numCoaching;
    this.numCollision = numCollision;
    this.numIncident = numIncident;
    this.numLicense = numLicense;
    this.numRoadRisk = numRoadRisk;
    this.roadRiskText = roadRiskText;
    this.roadRiskView = roadRiskView;
    this.speedView = speedView;
    this.statusView = statusView;
    this.telematicsText = telematicsText;
    this.telematicsView = telematicsView;
  }

  /**
   * Abstract, so the behaviour of assigning the view model comes from the instance that inflate or
   * bind returns.
   */
  public abstract void setVm(@Nullable DriverInsightsFragmentViewModel vm);

  /**
   * Returns the field as it stands, which is null while no view model has been assigned.
   */
  @Nullable
  public DriverInsightsFragmentViewModel getVm() {
    return mVm;
  }

  /**
   * Uses the default component registered with DataBindingUtil; with attachToRoot true the new
   * view is added to root, otherwise root only supplies layout parameters.
   */
  @NonNull
  public static FragmentCoachingSessionDetailChartBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Variant with an explicit binding component; inflateInternal inflates
   * R.layout.fragment_coaching_session_detail_chart and returns the binding for its root view.
   */
  @NonNull
  @Deprecated
  public static FragmentCoachingSessionDetailChartBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentCoachingSessionDetailChartBinding>inflateInternal(inflater, R.layout.fragment_coaching_session_detail_chart, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent, so the root view is not attached and gets no layout parameters from a
   * parent.
   */
  @NonNull
  public static FragmentCoachingSessionDetailChartBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentCoachingSessionDetailChartBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable Object component) {
    // Passes null and false to inflateInternal, the parentless form of the four-argument inflate.
    return ViewDataBinding.<FragmentCoachingSessionDetailChartBinding>inflateInternal(inflater, R.layout.fragment_coaching_session_detail_chart, null, false, component);
  }

  /**
   * Binds a view already inflated from this layout, using the default component.
   */
  public static FragmentCoachingSessionDetailChartBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentCoachingSessionDetailChartBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Asks ViewDataBinding for the binding of view with this layout id and casts the result to
    // this type.
    return (FragmentCoachingSessionDetailChartBinding)bind(component, view, R.layout.fragment_coaching_session_detail_chart);
  }
}
