package com.zenlara.mentor.copilotandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.zenlara.mentor.copilotandroid.R;

/**
 * Holds a final reference to each view with an id in the activity_location_tracking_disclosure layout, filled
 * once by the constructor.
 */
public abstract class ActivityLocationTrackingDisclosureBinding extends ViewDataBinding {
  @NonNull
  public final ImageView backButton;

  protected ActivityLocationTrackingDisclosureBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView backButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.backButton = backButton;
  }

  @NonNull
  public static ActivityLocationTrackingDisclosureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object.
   * @deprecated Use {@link #inflate(LayoutInflater, ViewGroup, boolean)}
   */
  @Deprecated
  @NonNull
  public static ActivityLocationTrackingDisclosureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    return ViewDataBinding.<ActivityLocationTrackingDisclosureBinding>inflateInternal(inflater, R.layout.activity_location_tracking_disclosure, parent, attachToParent, component);
  }

  @NonNull
  public static ActivityLocationTrackingDisclosureBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object.
   * @deprecated Use {@link #inflate(LayoutInflater)}
   */
  @Deprecated
  @NonNull
  public static ActivityLocationTrackingDisclosureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityLocationTrackingDisclosureBinding>inflateInternal(inflater, R.layout.activity_location_tracking_disclosure, null, false, component);
  }

  public static ActivityLocationTrackingDisclosureBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object.
   * @deprecated Use {@link #bind(View)}
   */
  @Deprecated
  public static ActivityLocationTrackingDisclosureBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityLocationTrackingDisclosureBinding)bind(component, view, R.layout.activity_location_tracking_disclosure);
  }
}
