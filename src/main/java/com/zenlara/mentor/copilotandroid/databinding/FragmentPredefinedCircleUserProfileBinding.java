/*
 * Declares the view references and the view-model slot for the
 * fragment_predefined_circle_user_profile layout, on top of ViewDataBinding. The constructor only
 * stores the views it is handed and passes the binding component, root and local field count on to
 * ViewDataBinding; setVm is left to subclasses. Instances come from the static inflate and bind
 * methods. The non-deprecated overloads forward to the deprecated ones with
 * DataBindingUtil.getDefaultComponent(), and those ask ViewDataBinding to inflate or bind the
 * layout and cast the result to this type.
 */
package com.zenlara.mentor.copilotandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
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

public abstract class FragmentPredefinedCircleUserProfileBinding extends ViewDataBinding {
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
  public final TextView driverIndexScore;

  @NonNull
  public final TextView driverIndexScoreText;

  @NonNull
  public final ConstraintLayout driverIndexView;

  @NonNull
  public final TextView ficoChartName;

  @NonNull
  public final ConstraintLayout ficoChartView;

  @NonNull
  public final NewLineChart ficoScoreChart;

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
  public final ScrollView scrollContainer;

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
   * _localFieldCount tells ViewDataBinding how many observable fields the subclass registers. The
   * other arguments are assigned to their same-named fields in order, so callers must pass each
   * view in exactly this position.
   */
  protected FragmentPredefinedCircleUserProfileBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TrendCard accelerationView, TrendCard brakingView, TextView chartName,
      ConstraintLayout chartView, TextView coachingText, ConstraintLayout coachingView,
      TextView collisionText, ConstraintLayout collisionView, TrendCard corneringView,
      TrendCard distractionView, NewLineChart driverIndexChart, TextView driverIndexScore,
      TextView driverIndexScoreText, ConstraintLayout driverIndexView, TextView ficoChartName,
      ConstraintLayout ficoChartView, NewLineChart ficoScoreChart, TextView incidentText,
      ConstraintLayout incidentView, TextView licenseText, ConstraintLayout licenseView,
      TextView numCoaching, TextView numCollision, TextView numIncident, TextView numLicense,
      TextView numRoadRisk, TextView roadRiskText, ConstraintLayout roadRiskView,
      ScrollView scrollContainer, TrendCard speedView, ConstraintLayout statusView,
      TextView telematicsText, ConstraintLayout telematicsView) {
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
    this.driverIndexScore = driverIndexScore;
    this.driverIndexScoreText = driverIndexScoreText;
    this.driverIndexView = driverIndexView;
    this.ficoChartName = ficoChartName;
    this.ficoChartView = ficoChartView;
    this.ficoScoreChart = ficoScoreChart;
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
    this.scrollContainer = scrollContainer;
    this.speedView = speedView;
    this.statusView = statusView;
    this.telematicsText = telematicsText;
    this.telematicsView = telematicsView;
  }

  /**
   * Declared abstract, so each concrete binding decides how a new view model, or null, reaches its
   * views.
   */
  public abstract void setVm(@Nullable DriverInsightsFragmentViewModel vm);

  @Nullable
  public DriverInsightsFragmentViewModel getVm() {
    return mVm;
  }

  @NonNull
  public static FragmentPredefinedCircleUserProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true the inflated tree is added to root. root may be null, in which case
    // LayoutInflater has nothing to attach to.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentPredefinedCircleUserProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout by its resource id and returns the binding for its root,
    // typed as this class.
    return ViewDataBinding.<FragmentPredefinedCircleUserProfileBinding>inflateInternal(inflater, R.layout.fragment_predefined_circle_user_profile, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentPredefinedCircleUserProfileBinding inflate(
      @NonNull LayoutInflater inflater) {
    // With no parent, the call below inflates a detached tree, because it passes a null root and
    // attachToRoot false.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentPredefinedCircleUserProfileBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<FragmentPredefinedCircleUserProfileBinding>inflateInternal(inflater, R.layout.fragment_predefined_circle_user_profile, null, false, component);
  }

  @NonNull
  public static FragmentPredefinedCircleUserProfileBinding bind(@NonNull View view) {
    // Uses the default binding component, as the inflate overloads do.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentPredefinedCircleUserProfileBinding bind(@NonNull View view,
      @Nullable Object component) {
    // view must be the root of a fragment_predefined_circle_user_profile layout; the binding
    // ViewDataBinding returns is cast to this type.
    return (FragmentPredefinedCircleUserProfileBinding)bind(component, view, R.layout.fragment_predefined_circle_user_profile);
  }
}
