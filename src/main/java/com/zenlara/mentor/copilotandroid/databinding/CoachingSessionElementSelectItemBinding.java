/*
 * Holds the label TextView, the asterisk ImageView and the Spinner of the
 * coaching_session_element_select_item layout, together with the current view model. All inflate
 * overloads end in ViewDataBinding.inflateInternal with this layout id, and both bind overloads
 * end in ViewDataBinding.bind. They therefore yield the binding the data binding library creates
 * for the layout, cast to this type. A CoachingSessionSelectViewModel is handed in through the
 * abstract setVm and read back with getVm.
 */
package com.zenlara.mentor.copilotandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.zenlara.mentor.coaching.viewmodel.CoachingSessionSelectViewModel;
import com.zenlara.mentor.copilotandroid.R;

/**
 * Binds the coaching_session_element_select_item layout to its variable vm (CoachingSessionSelectViewModel) and holds its
 * views.
 */
public abstract class CoachingSessionElementSelectItemBinding extends ViewDataBinding {
  /**
   * Assigned once in the constructor, from the view the subclass found in the layout.
   */
  @NonNull
  public final TextView label;

  /**
   * The asterisk image, set once by the constructor and never reassigned.
   */
  @NonNull
  public final ImageView redAsterisk;

  /**
   * The spinner view of this layout, fixed at construction.
   */
  @NonNull
  public final Spinner spinner;

  /**
   * Current view model, null until setVm is called; a subclass writes it and reads it when
   * rebinding.
   */
  @Bindable
  protected CoachingSessionSelectViewModel mVm;

  /**
   * _localFieldCount tells the superclass how many observable fields a subclass may register; the
   * view arguments arrive in the order label, redAsterisk, spinner.
   */
  protected CoachingSessionElementSelectItemBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView label, ImageView redAsterisk, Spinner spinner) {
    super(_bindingComponent, _root, _localFieldCount);
    this.label = label;
    this.redAsterisk = redAsterisk;
    this.spinner = spinner;
  }

  public abstract void setVm(@Nullable CoachingSessionSelectViewModel vm);

  @Nullable
  public CoachingSessionSelectViewModel getVm() {
    return mVm;
  }

  @NonNull
  public static CoachingSessionElementSelectItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Supplies the library's default component and forwards to the four-argument overload.
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object.
   * @deprecated Use {@link #inflate(LayoutInflater, ViewGroup, boolean)}
   */
  @Deprecated
  @NonNull
  public static CoachingSessionElementSelectItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    // With attachToParent false, the parent only provides layout params and the root is returned
    // unattached.
    return ViewDataBinding.<CoachingSessionElementSelectItemBinding>inflateInternal(inflater, R.layout.coaching_session_element_select_item, parent, attachToParent, component);
  }

  @NonNull
  public static CoachingSessionElementSelectItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object.
   * @deprecated Use {@link #inflate(LayoutInflater)}
   */
  @Deprecated
  @NonNull
  public static CoachingSessionElementSelectItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent and false, so the root comes back detached and without layout params from a
    // container.
    return ViewDataBinding.<CoachingSessionElementSelectItemBinding>inflateInternal(inflater, R.layout.coaching_session_element_select_item, null, false, component);
  }

  public static CoachingSessionElementSelectItemBinding bind(@NonNull View view) {
    // Wraps a view already inflated from this layout instead of inflating a new tree.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object.
   * @deprecated Use {@link #bind(View)}
   */
  @Deprecated
  public static CoachingSessionElementSelectItemBinding bind(@NonNull View view, @Nullable Object component) {
    return (CoachingSessionElementSelectItemBinding)bind(component, view, R.layout.coaching_session_element_select_item);
  }
}
