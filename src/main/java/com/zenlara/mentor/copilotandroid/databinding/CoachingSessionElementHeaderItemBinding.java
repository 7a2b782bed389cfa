/*
 * Declares the abstract binding type for the header row. It exposes the label TextView and keeps
 * one nullable view model in mVm. Static factories inflate the layout or attach to an existing
 * view. Overloads without a component pass DataBindingUtil's default component to their deprecated
 * twins, which call ViewDataBinding.inflateInternal or ViewDataBinding.bind with the fixed layout
 * id. The concrete subclass implements setVm and reads mVm and label during each rebind.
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
import com.zenlara.mentor.coaching.viewmodel.CoachingSessionHeaderViewModel;
import com.zenlara.mentor.copilotandroid.R;

/**
 * Binds the coaching_session_element_header_item layout to its variable vm (CoachingSessionHeaderViewModel) and holds its
 * views.
 */
public abstract class CoachingSessionElementHeaderItemBinding extends ViewDataBinding {
  /**
   * Assigned once in the constructor from the slot the subclass casts to TextView. It stays the
   * same view afterward.
   */
  @NonNull
  public final TextView label;

  @Bindable
  protected CoachingSessionHeaderViewModel mVm;

  /**
   * The subclass passes 3 as _localFieldCount, one slot per observable field it watches.
   */
  protected CoachingSessionElementHeaderItemBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView label) {
    super(_bindingComponent, _root, _localFieldCount);
    this.label = label;
  }

  /**
   * Abstract so the implementation can assign the value, set its dirty bit and request a rebind.
   */
  public abstract void setVm(@Nullable CoachingSessionHeaderViewModel vm);

  @Nullable
  public CoachingSessionHeaderViewModel getVm() {
    // Returns what setVm last stored, or null before any call or after setVm(null).
    return mVm;
  }

  @NonNull
  public static CoachingSessionElementHeaderItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // getDefaultComponent may yield null, and the deprecated overload accepts that.
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object.
   * @deprecated Use {@link #inflate(LayoutInflater, ViewGroup, boolean)}
   */
  @Deprecated
  @NonNull
  public static CoachingSessionElementHeaderItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    // With attachToParent true, the root is added to parent. Otherwise parent only provides layout
    // parameters.
    return ViewDataBinding.<CoachingSessionElementHeaderItemBinding>inflateInternal(inflater, R.layout.coaching_session_element_header_item, parent, attachToParent, component);
  }

  @NonNull
  public static CoachingSessionElementHeaderItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object.
   * @deprecated Use {@link #inflate(LayoutInflater)}
   */
  @Deprecated
  @NonNull
  public static CoachingSessionElementHeaderItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Uses a null parent without attaching, so the caller must insert the returned root.
    return ViewDataBinding.<CoachingSessionElementHeaderItemBinding>inflateInternal(inflater, R.layout.coaching_session_element_header_item, null, false, component);
  }

  public static CoachingSessionElementHeaderItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object.
   * @deprecated Use {@link #bind(View)}
   */
  @Deprecated
  public static CoachingSessionElementHeaderItemBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only when view is the root of a coaching_session_element_header_item layout.
    return (CoachingSessionElementHeaderItemBinding)bind(component, view, R.layout.coaching_session_element_header_item);
  }
}
