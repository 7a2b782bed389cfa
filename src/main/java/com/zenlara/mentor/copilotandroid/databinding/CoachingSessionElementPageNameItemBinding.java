/*
 * Holds the label TextView and the current view model for the
 * coaching_session_element_page_name_item layout, and offers static factories for it. Each inflate
 * overload finishes in ViewDataBinding.inflateInternal with this layout id, and each bind overload
 * finishes in ViewDataBinding.bind. They return whatever binding the data binding library creates
 * for that layout, cast to this type. A view model is handed in through setVm, which the subclass
 * implements, and read back through getVm.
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
import com.zenlara.mentor.coaching.viewmodel.CoachingSessionPageNameViewModel;
import com.zenlara.mentor.copilotandroid.R;

/**
 * Binds the coaching_session_element_page_name_item layout to its variable vm (CoachingSessionPageNameViewModel) and holds its
 * views.
 */
public abstract class CoachingSessionElementPageNameItemBinding extends ViewDataBinding {
  /**
   * Set once by the constructor, from the view that the subclass found in the layout.
   */
  @NonNull
  public final TextView label;

  /**
   * Current view model, null until setVm is called; the subclass writes it and reads it whenever
   * it rebinds.
   */
  @Bindable
  protected CoachingSessionPageNameViewModel mVm;

  /**
   * _localFieldCount tells the superclass how many observable fields the subclass may register.
   */
  protected CoachingSessionElementPageNameItemBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView label) {
    super(_bindingComponent, _root, _localFieldCount);
    this.label = label;
  }

  public abstract void setVm(@Nullable CoachingSessionPageNameViewModel vm);

  @Nullable
  public CoachingSessionPageNameViewModel getVm() {
    return mVm;
  }

  @NonNull
  public static CoachingSessionElementPageNameItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Uses the library's default component and forwards to the four-argument overload.
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object.
   * @deprecated Use {@link #inflate(LayoutInflater, ViewGroup, boolean)}
   */
  @Deprecated
  @NonNull
  public static CoachingSessionElementPageNameItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    return ViewDataBinding.<CoachingSessionElementPageNameItemBinding>inflateInternal(inflater, R.layout.coaching_session_element_page_name_item, parent, attachToParent, component);
  }

  @NonNull
  public static CoachingSessionElementPageNameItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object.
   * @deprecated Use {@link #inflate(LayoutInflater)}
   */
  @Deprecated
  @NonNull
  public static CoachingSessionElementPageNameItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent and attachToParent false: the root is returned unattached, without layout params
    // taken from a container.
    return ViewDataBinding.<CoachingSessionElementPageNameItemBinding>inflateInternal(inflater, R.layout.coaching_session_element_page_name_item, null, false, component);
  }

  public static CoachingSessionElementPageNameItemBinding bind(@NonNull View view) {
    // Wraps a view that was already inflated from this layout rather than building a new one.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object.
   * @deprecated Use {@link #bind(View)}
   */
  @Deprecated
  public static CoachingSessionElementPageNameItemBinding bind(@NonNull View view, @Nullable Object component) {
    return (CoachingSessionElementPageNameItemBinding)bind(component, view, R.layout.coaching_session_element_page_name_item);
  }
}
