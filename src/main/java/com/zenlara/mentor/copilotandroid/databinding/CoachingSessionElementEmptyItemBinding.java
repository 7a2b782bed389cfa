/*
 * Declares the abstract binding type for the empty-item row: it holds one nullable view model in
 * mVm and provides static factories that inflate the layout or attach to an existing view. Each
 * overload without a component fetches DataBindingUtil's default component and hands it to its
 * deprecated twin. Those twins end in ViewDataBinding.inflateInternal or ViewDataBinding.bind with
 * the fixed layout id. The concrete subclass supplies setVm and the rebinding logic, and it reads
 * mVm when it binds.
 */
package com.zenlara.mentor.copilotandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.zenlara.mentor.coaching.viewmodel.CoachingSessionEmptyViewModel;
import com.zenlara.mentor.copilotandroid.R;

/**
 * Binds the coaching_session_element_empty_item layout to its variable vm (CoachingSessionEmptyViewModel) and holds its
 * views.
 */
public abstract class CoachingSessionElementEmptyItemBinding extends ViewDataBinding {
  @Bindable
  protected CoachingSessionEmptyViewModel mVm;

  /**
   * _localFieldCount sizes the base class's table of observed fields. The subclass passes 1, which
   * is the single slot it later registers vm.show in.
   */
  protected CoachingSessionElementEmptyItemBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  /**
   * Abstract so the implementation can store the value, mark itself dirty and schedule a rebind in
   * one place.
   */
  public abstract void setVm(@Nullable CoachingSessionEmptyViewModel vm);

  @Nullable
  public CoachingSessionEmptyViewModel getVm() {
    // Returns the last value given to setVm, or null before the first call or after setVm(null).
    return mVm;
  }

  @NonNull
  public static CoachingSessionElementEmptyItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // getDefaultComponent may return null, and the deprecated overload accepts that.
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object.
   * @deprecated Use {@link #inflate(LayoutInflater, ViewGroup, boolean)}
   */
  @Deprecated
  @NonNull
  public static CoachingSessionElementEmptyItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    // With attachToParent true, the inflated root is added to parent. With false, parent is only
    // used for layout parameters.
    return ViewDataBinding.<CoachingSessionElementEmptyItemBinding>inflateInternal(inflater, R.layout.coaching_session_element_empty_item, parent, attachToParent, component);
  }

  @NonNull
  public static CoachingSessionElementEmptyItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object.
   * @deprecated Use {@link #inflate(LayoutInflater)}
   */
  @Deprecated
  @NonNull
  public static CoachingSessionElementEmptyItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and false, so the caller must add the returned root view to a hierarchy
    // itself.
    return ViewDataBinding.<CoachingSessionElementEmptyItemBinding>inflateInternal(inflater, R.layout.coaching_session_element_empty_item, null, false, component);
  }

  public static CoachingSessionElementEmptyItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object.
   * @deprecated Use {@link #bind(View)}
   */
  @Deprecated
  public static CoachingSessionElementEmptyItemBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast only holds when view is the root of a coaching_session_element_empty_item layout.
    return (CoachingSessionElementEmptyItemBinding)bind(component, view, R.layout.coaching_session_element_empty_item);
  }
}
