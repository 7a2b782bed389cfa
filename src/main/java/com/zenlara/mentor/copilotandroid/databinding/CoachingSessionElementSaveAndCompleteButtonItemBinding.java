/*
 * Holds the complete button and the current view model for the
 * coaching_session_element_save_and_complete_button_item layout, and offers static ways to obtain
 * the binding. Every inflate overload ends in ViewDataBinding.inflateInternal with this layout id,
 * and every bind overload ends in ViewDataBinding.bind. They return the binding that the data
 * binding library builds for that layout, cast to this type. A view model goes in through setVm,
 * implemented by the subclass, and comes back out through getVm.
 */
package com.zenlara.mentor.copilotandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.zenlara.mentor.coaching.viewmodel.CoachingSessionSaveAndCompleteButtonViewModel;
import com.zenlara.mentor.copilotandroid.R;

/**
 * Binds the coaching_session_element_save_and_complete_button_item layout to its variable vm (CoachingSessionSaveAndCompleteButtonViewModel) and holds its
 * views.
 */
public abstract class CoachingSessionElementSaveAndCompleteButtonItemBinding extends ViewDataBinding {
  /**
   * Assigned once by the constructor, from the view the subclass found under id complete_button.
   */
  @NonNull
  public final Button completeButton;

  /**
   * Current view model; null until setVm is called, and read by the subclass on each rebind to set
   * the button's state and click handling.
   */
  @Bindable
  protected CoachingSessionSaveAndCompleteButtonViewModel mVm;

  /**
   * _localFieldCount is how many observable fields the subclass may register; the subclass passes
   * 1.
   */
  protected CoachingSessionElementSaveAndCompleteButtonItemBinding(Object _bindingComponent, View _root, int _localFieldCount, Button completeButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.completeButton = completeButton;
  }

  public abstract void setVm(@Nullable CoachingSessionSaveAndCompleteButtonViewModel vm);

  @Nullable
  public CoachingSessionSaveAndCompleteButtonViewModel getVm() {
    return mVm;
  }

  @NonNull
  public static CoachingSessionElementSaveAndCompleteButtonItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Adds the library's default component and forwards to the four-argument overload.
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object.
   * @deprecated Use {@link #inflate(LayoutInflater, ViewGroup, boolean)}
   */
  @Deprecated
  @NonNull
  public static CoachingSessionElementSaveAndCompleteButtonItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    // With attachToParent false, the parent only supplies layout params and the root is returned
    // unattached.
    return ViewDataBinding.<CoachingSessionElementSaveAndCompleteButtonItemBinding>inflateInternal(inflater, R.layout.coaching_session_element_save_and_complete_button_item, parent, attachToParent, component);
  }

  @NonNull
  public static CoachingSessionElementSaveAndCompleteButtonItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object.
   * @deprecated Use {@link #inflate(LayoutInflater)}
   */
  @Deprecated
  @NonNull
  public static CoachingSessionElementSaveAndCompleteButtonItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and false, so the root is returned detached and without container
    // layout params.
    return ViewDataBinding.<CoachingSessionElementSaveAndCompleteButtonItemBinding>inflateInternal(inflater, R.layout.coaching_session_element_save_and_complete_button_item, null, false, component);
  }

  public static CoachingSessionElementSaveAndCompleteButtonItemBinding bind(@NonNull View view) {
    // Wraps a view already inflated from this layout rather than inflating a fresh one.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object.
   * @deprecated Use {@link #bind(View)}
   */
  @Deprecated
  public static CoachingSessionElementSaveAndCompleteButtonItemBinding bind(@NonNull View view, @Nullable Object component) {
    return (CoachingSessionElementSaveAndCompleteButtonItemBinding)bind(component, view, R.layout.coaching_session_element_save_and_complete_button_item);
  }
}
