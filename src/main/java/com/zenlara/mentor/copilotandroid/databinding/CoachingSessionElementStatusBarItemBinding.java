/*
 * Abstract binding for the status bar row. It keeps the status TextView and the vm field and
 * leaves setVm to a subclass. Its static factories either inflate the layout or bind an existing
 * view, and each non-deprecated factory forwards DataBindingUtil's default component to its
 * deprecated twin.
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
import com.zenlara.mentor.coaching.viewmodel.CoachingSessionStatusBarViewModel;
import com.zenlara.mentor.copilotandroid.R;

/**
 * Binds the coaching_session_element_status_bar_item layout to its variable vm (CoachingSessionStatusBarViewModel) and holds its
 * views.
 */
public abstract class CoachingSessionElementStatusBarItemBinding extends ViewDataBinding {
  /**
   * Set once from the constructor argument and final, so it refers to the same TextView for the
   * binding's lifetime.
   */
  @NonNull
  public final TextView status;

  @Bindable
  protected CoachingSessionStatusBarViewModel mVm;

  /**
   * _localFieldCount tells the base class how many observable fields the subclass may register.
   */
  protected CoachingSessionElementStatusBarItemBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView status) {
    super(_bindingComponent, _root, _localFieldCount);
    this.status = status;
  }

  public abstract void setVm(@Nullable CoachingSessionStatusBarViewModel vm);

  @Nullable
  public CoachingSessionStatusBarViewModel getVm() {
    return mVm;
  }

  /**
   * parent supplies layout params and, only when attachToParent is true, also receives the
   * inflated root.
   */
  @NonNull
  public static CoachingSessionElementStatusBarItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object.
   * @deprecated Use {@link #inflate(LayoutInflater, ViewGroup, boolean)}
   */
  @Deprecated
  @NonNull
  public static CoachingSessionElementStatusBarItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    // inflateInternal inflates coaching_session_element_status_bar_item and returns the binding
    // tied to its root, cast to this type.
    return ViewDataBinding.<CoachingSessionElementStatusBarItemBinding>inflateInternal(inflater, R.layout.coaching_session_element_status_bar_item, parent, attachToParent, component);
  }

  /**
   * Inflates with a null parent and without attaching, so the caller must add the returned root to
   * a view hierarchy itself.
   */
  @NonNull
  public static CoachingSessionElementStatusBarItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object.
   * @deprecated Use {@link #inflate(LayoutInflater)}
   */
  @Deprecated
  @NonNull
  public static CoachingSessionElementStatusBarItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<CoachingSessionElementStatusBarItemBinding>inflateInternal(inflater, R.layout.coaching_session_element_status_bar_item, null, false, component);
  }

  /**
   * Works on a view already inflated from this layout; nothing new is inflated.
   */
  public static CoachingSessionElementStatusBarItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object.
   * @deprecated Use {@link #bind(View)}
   */
  @Deprecated
  public static CoachingSessionElementStatusBarItemBinding bind(@NonNull View view, @Nullable Object component) {
    return (CoachingSessionElementStatusBarItemBinding)bind(component, view, R.layout.coaching_session_element_status_bar_item);
  }
}
