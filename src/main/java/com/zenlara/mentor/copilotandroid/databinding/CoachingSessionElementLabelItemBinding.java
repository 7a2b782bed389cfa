/*
 * Holds the label TextView and the current view model for the coaching_session_element_label_item
 * layout, and offers static factories for it. All four inflate overloads end in
 * ViewDataBinding.inflateInternal with this layout id. Both bind overloads end in
 * ViewDataBinding.bind. Each factory therefore returns the binding that the data binding library
 * builds for the layout, cast to this type. Callers then pass in a view model through setVm, whose
 * body lives in the subclass, and read it back with getVm.
 */
package com.zenlara.mentor.copilotandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.zenlara.mentor.coaching.viewmodel.CoachingSessionLabelViewModel;
import com.zenlara.mentor.copilotandroid.R;

/**
 * Binds the coaching_session_element_label_item layout to its variable vm (CoachingSessionLabelViewModel) and holds its
 * views.
 */
public abstract class CoachingSessionElementLabelItemBinding extends ViewDataBinding {
  /**
   * Assigned once in the constructor, from the view that the subclass located in the inflated
   * layout.
   */
  @NonNull
  public final TextView label;

  /**
   * Current view model. It stays null until setVm runs; the subclass stores into it and reads it
   * on every rebind.
   */
  @Bindable
  protected CoachingSessionLabelViewModel mVm;

  /**
   * _localFieldCount is the number of observable fields that the subclass can register for change
   * tracking.
   */
  protected CoachingSessionElementLabelItemBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView label) {
    super(_bindingComponent, _root, _localFieldCount);
    this.label = label;
  }

  public abstract void setVm(@Nullable CoachingSessionLabelViewModel vm);

  @Nullable
  public CoachingSessionLabelViewModel getVm() {
    return mVm;
  }

  @NonNull
  public static CoachingSessionElementLabelItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Supplies the library's default component, then defers to the four-argument overload.
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object.
   * @deprecated Use {@link #inflate(LayoutInflater, ViewGroup, boolean)}
   */
  @Deprecated
  @NonNull
  public static CoachingSessionElementLabelItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    return ViewDataBinding.<CoachingSessionElementLabelItemBinding>inflateInternal(inflater, R.layout.coaching_session_element_label_item, parent, attachToParent, component);
  }

  @NonNull
  public static CoachingSessionElementLabelItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object.
   * @deprecated Use {@link #inflate(LayoutInflater)}
   */
  @Deprecated
  @NonNull
  public static CoachingSessionElementLabelItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes no parent and attachToParent false, so the root comes back detached and without
    // layout params from a container.
    return ViewDataBinding.<CoachingSessionElementLabelItemBinding>inflateInternal(inflater, R.layout.coaching_session_element_label_item, null, false, component);
  }

  public static CoachingSessionElementLabelItemBinding bind(@NonNull View view) {
    // Wraps a view already inflated from this layout instead of inflating a new tree.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object.
   * @deprecated Use {@link #bind(View)}
   */
  @Deprecated
  public static CoachingSessionElementLabelItemBinding bind(@NonNull View view, @Nullable Object component) {
    return (CoachingSessionElementLabelItemBinding)bind(component, view, R.layout.coaching_session_element_label_item);
  }
}
