/*
 * Exposes a check box question row: a label TextView, a red asterisk ImageView and a LinearLayout
 * container, along with a CoachingSessionCheckBoxViewModel. Callers supply the view model through
 * setVm, which a subclass implements so the change is recorded and the views are refreshed; getVm
 * returns whatever was last stored in mVm. Static inflate and bind methods create or attach the
 * view tree for the fixed layout id, and the short overloads forward to the long ones with
 * DataBindingUtil.getDefaultComponent().
 */
package com.zenlara.mentor.copilotandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.zenlara.mentor.coaching.viewmodel.CoachingSessionCheckBoxViewModel;
import com.zenlara.mentor.copilotandroid.R;

/**
 * Binds the coaching_session_element_check_box_item layout to its variable vm (CoachingSessionCheckBoxViewModel) and holds its
 * views.
 */
public abstract class CoachingSessionElementCheckBoxItemBinding extends ViewDataBinding {
  /**
   * The subclass passes this container, together with vm, to
   * CoachingSessionBindingAdapter.setCheckBox, which fills it from vm's options.
   */
  @NonNull
  public final LinearLayout checkBoxContainer;

  @NonNull
  public final TextView label;

  @NonNull
  public final ImageView redAsterisk;

  @Bindable
  protected CoachingSessionCheckBoxViewModel mVm;

  /**
   * _localFieldCount comes from the subclass, which passes 6 for the six observable fields of vm
   * that it watches.
   */
  protected CoachingSessionElementCheckBoxItemBinding(Object _bindingComponent, View _root, int _localFieldCount, LinearLayout checkBoxContainer, TextView label, ImageView redAsterisk) {
    super(_bindingComponent, _root, _localFieldCount);
    this.checkBoxContainer = checkBoxContainer;
    this.label = label;
    this.redAsterisk = redAsterisk;
  }

  /**
   * Abstract so that the subclass can pair storing the value with raising its dirty flag and
   * scheduling a rebind. A null vm is accepted and leads the next pass to hide the row.
   */
  public abstract void setVm(@Nullable CoachingSessionCheckBoxViewModel vm);

  @Nullable
  public CoachingSessionCheckBoxViewModel getVm() {
    // Returns the stored reference without triggering any binding work.
    return mVm;
  }

  @NonNull
  public static CoachingSessionElementCheckBoxItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Forwards with the default component; attachToParent controls whether the row is added to
    // parent straight away.
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object.
   * @deprecated Use {@link #inflate(LayoutInflater, ViewGroup, boolean)}
   */
  @Deprecated
  @NonNull
  public static CoachingSessionElementCheckBoxItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    // The component is accepted as Object and may be null; inflateInternal casts its result to
    // this type.
    return ViewDataBinding.<CoachingSessionElementCheckBoxItemBinding>inflateInternal(inflater, R.layout.coaching_session_element_check_box_item, parent, attachToParent, component);
  }

  @NonNull
  public static CoachingSessionElementCheckBoxItemBinding inflate(@NonNull LayoutInflater inflater) {
    // The parentless form never attaches, so the caller must place the root view itself.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object.
   * @deprecated Use {@link #inflate(LayoutInflater)}
   */
  @Deprecated
  @NonNull
  public static CoachingSessionElementCheckBoxItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<CoachingSessionElementCheckBoxItemBinding>inflateInternal(inflater, R.layout.coaching_session_element_check_box_item, null, false, component);
  }

  public static CoachingSessionElementCheckBoxItemBinding bind(@NonNull View view) {
    // The view must be the root of this layout for the cast in the next overload to succeed.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object.
   * @deprecated Use {@link #bind(View)}
   */
  @Deprecated
  public static CoachingSessionElementCheckBoxItemBinding bind(@NonNull View view, @Nullable Object component) {
    return (CoachingSessionElementCheckBoxItemBinding)bind(component, view, R.layout.coaching_session_element_check_box_item);
  }
}
