package com.zenlara.mentor.copilotandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.zenlara.mentor.copilotandroid.R;

/**
 * Holds a final reference to each view with an id in the item_mileage_breakdown layout, filled
 * once by the constructor.
 */
public abstract class ItemMileageBreakdownBinding extends ViewDataBinding {
  @NonNull
  public final TextView date;

  @NonNull
  public final TextView hoursCounter;

  @NonNull
  public final TextView milesCounter;

  @NonNull
  public final TextView tripsCounter;

  protected ItemMileageBreakdownBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView date, TextView hoursCounter, TextView milesCounter, TextView tripsCounter) {
    super(_bindingComponent, _root, _localFieldCount);
    this.date = date;
    this.hoursCounter = hoursCounter;
    this.milesCounter = milesCounter;
    this.tripsCounter = tripsCounter;
  }

  @NonNull
  public static ItemMileageBreakdownBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object.
   * @deprecated Use {@link #inflate(LayoutInflater, ViewGroup, boolean)}
   */
  @Deprecated
  @NonNull
  public static ItemMileageBreakdownBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    return ViewDataBinding.<ItemMileageBreakdownBinding>inflateInternal(inflater, R.layout.item_mileage_breakdown, parent, attachToParent, component);
  }

  @NonNull
  public static ItemMileageBreakdownBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object.
   * @deprecated Use {@link #inflate(LayoutInflater)}
   */
  @Deprecated
  @NonNull
  public static ItemMileageBreakdownBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ItemMileageBreakdownBinding>inflateInternal(inflater, R.layout.item_mileage_breakdown, null, false, component);
  }

  public static ItemMileageBreakdownBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object.
   * @deprecated Use {@link #bind(View)}
   */
  @Deprecated
  public static ItemMileageBreakdownBinding bind(@NonNull View view, @Nullable Object component) {
    return (ItemMileageBreakdownBinding)bind(component, view, R.layout.item_mileage_breakdown);
  }
}
