/*
 * Abstract binding for an outstanding-session row. It holds the coachingName and status TextViews
 * with the vm field and leaves setVm to a subclass. Its static factories inflate
 * coaching_session_outstanding_item or bind an existing view, and each non-deprecated factory
 * forwards DataBindingUtil's default component to its deprecated twin.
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
import com.zenlara.mentor.coaching.viewmodel.CoachingSessionOutstandingItemViewModel;
import com.zenlara.mentor.copilotandroid.R;

/**
 * Binds the coaching_session_outstanding_item layout to its variable vm (CoachingSessionOutstandingItemViewModel) and holds its
 * views.
 */
public abstract class CoachingSessionOutstandingItemBinding extends ViewDataBinding {
  /**
   * Both TextViews are final and set once by the constructor, in the order coachingName, status.
   */
  @NonNull
  public final TextView coachingName;

  @NonNull
  public final TextView status;

  @Bindable
  protected CoachingSessionOutstandingItemViewModel mVm;

  /**
   * _localFieldCount goes to the base class, which sizes its listener slots from it.
   */
  protected CoachingSessionOutstandingItemBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView coachingName, TextView status) {
    super(_bindingComponent, _root, _localFieldCount);
    this.coachingName = coachingName;
    this.status = status;
  }

  public abstract void setVm(@Nullable CoachingSessionOutstandingItemViewModel vm);

  @Nullable
  public CoachingSessionOutstandingItemViewModel getVm() {
    return mVm;
  }

  /**
   * parent supplies layout params and, only when attachToParent is true, also receives the
   * inflated root.
   */
  @NonNull
  public static CoachingSessionOutstandingItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object.
   * @deprecated Use {@link #inflate(LayoutInflater, ViewGroup, boolean)}
   */
  @Deprecated
  @NonNull
  public static CoachingSessionOutstandingItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    // inflateInternal inflates the layout and returns the binding tied to its root.
    return ViewDataBinding.<CoachingSessionOutstandingItemBinding>inflateInternal(inflater, R.layout.coaching_session_outstanding_item, parent, attachToParent, component);
  }

  /**
   * No parent and no attaching; the caller must add the returned root to a hierarchy.
   */
  @NonNull
  public static CoachingSessionOutstandingItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object.
   * @deprecated Use {@link #inflate(LayoutInflater)}
   */
  @Deprecated
  @NonNull
  public static CoachingSessionOutstandingItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<CoachingSessionOutstandingItemBinding>inflateInternal(inflater, R.layout.coaching_session_outstanding_item, null, false, component);
  }

  /**
   * Binds to a view already inflated from this layout; nothing is inflated.
   */
  public static CoachingSessionOutstandingItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object.
   * @deprecated Use {@link #bind(View)}
   */
  @Deprecated
  public static CoachingSessionOutstandingItemBinding bind(@NonNull View view, @Nullable Object component) {
    return (CoachingSessionOutstandingItemBinding)bind(component, view, R.layout.coaching_session_outstanding_item);
  }
}
