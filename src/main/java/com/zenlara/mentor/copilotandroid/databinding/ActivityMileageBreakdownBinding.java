/*
 * Declares typed, final references to the eleven views with ids in the activity_mileage_breakdown
 * layout, with no bindable variable. inflate builds the tree from the layout, optionally under a
 * parent, and bind wraps a view already inflated from it. The undeprecated overloads add
 * DataBindingUtil's default component and delegate to the deprecated ones, which pass the layout
 * id to the base class. A subclass supplies the views through the constructor.
 */
package com.zenlara.mentor.copilotandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.zenlara.mentor.copilotandroid.R;

/**
 * Holds a final reference to each view with an id in the activity_mileage_breakdown layout, filled
 * once by the constructor.
 */
public abstract class ActivityMileageBreakdownBinding extends ViewDataBinding {
  @NonNull
  public final ImageView backButton;

  @NonNull
  public final ImageView driverIcon;

  @NonNull
  public final TextView milesCounter;

  @NonNull
  public final ImageView passengerIcon;

  @NonNull
  public final ImageView personalIcon;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final ImageView shareButton;

  /**
   * The binding sets no listener on this view or on any other view here.
   */
  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final LinearLayout tabView;

  /**
   * The binding sets no adapter or selection listener on this Spinner.
   */
  @NonNull
  public final Spinner tripTypeFilter;

  @NonNull
  public final TextView tripTypeText;

  /**
   * Parameters are in alphabetical order of field name, and the subclass passes each view from its
   * matching slot; _localFieldCount sizes the base class's table of observed fields.
   */
  protected ActivityMileageBreakdownBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView backButton, ImageView driverIcon, TextView milesCounter, ImageView passengerIcon, ImageView personalIcon, RecyclerView recyclerView, ImageView shareButton, SwipeRefreshLayout swipeRefresh, LinearLayout tabView, Spinner tripTypeFilter, TextView tripTypeText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.backButton = backButton;
    this.driverIcon = driverIcon;
    this.milesCounter = milesCounter;
    this.passengerIcon = passengerIcon;
    this.personalIcon = personalIcon;
    this.recyclerView = recyclerView;
    this.shareButton = shareButton;
    this.swipeRefresh = swipeRefresh;
    this.tabView = tabView;
    this.tripTypeFilter = tripTypeFilter;
    this.tripTypeText = tripTypeText;
  }

  @NonNull
  public static ActivityMileageBreakdownBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent false, parent only supplies layout parameters and the caller must add
    // the returned root.
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object.
   * @deprecated Use {@link #inflate(LayoutInflater, ViewGroup, boolean)}
   */
  @Deprecated
  @NonNull
  public static ActivityMileageBreakdownBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    return ViewDataBinding.<ActivityMileageBreakdownBinding>inflateInternal(inflater, R.layout.activity_mileage_breakdown, parent, attachToParent, component);
  }

  @NonNull
  public static ActivityMileageBreakdownBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object.
   * @deprecated Use {@link #inflate(LayoutInflater)}
   */
  @Deprecated
  @NonNull
  public static ActivityMileageBreakdownBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the root comes back detached and without parent layout parameters.
    return ViewDataBinding.<ActivityMileageBreakdownBinding>inflateInternal(inflater, R.layout.activity_mileage_breakdown, null, false, component);
  }

  public static ActivityMileageBreakdownBinding bind(@NonNull View view) {
    // For a view already inflated from activity_mileage_breakdown.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object.
   * @deprecated Use {@link #bind(View)}
   */
  @Deprecated
  public static ActivityMileageBreakdownBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only for a view from this layout.
    return (ActivityMileageBreakdownBinding)bind(component, view, R.layout.activity_mileage_breakdown);
  }
}
