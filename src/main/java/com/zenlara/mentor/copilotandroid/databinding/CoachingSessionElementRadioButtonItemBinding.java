/*
 * Holds the label TextView, the RadioGroup and the asterisk ImageView of the
 * coaching_session_element_radio_button_item layout, together with the current view model. The
 * inflate and bind overloads all resolve to ViewDataBinding.inflateInternal or
 * ViewDataBinding.bind with this layout id. They therefore return the binding that the data
 * binding library builds for the layout, cast to this type. A view model is supplied through
 * setVm, implemented by the subclass, and read back with getVm.
 */
package com.zenlara.mentor.copilotandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.zenlara.mentor.coaching.viewmodel.CoachingSessionRadioButtonViewModel;
import com.zenlara.mentor.copilotandroid.R;

/**
 * Binds the coaching_session_element_radio_button_item layout to its variable vm (CoachingSessionRadioButtonViewModel) and holds its
 * views.
 */
public abstract class CoachingSessionElementRadioButtonItemBinding extends ViewDataBinding {
  @NonNull
  public final TextView label;

  /**
   * The subclass passes this group, along with the view model's options and selection, to the
   * coaching binding adapter.
   */
  @NonNull
  public final RadioGroup radioGroup;

  /**
   * Made visible or GONE by the subclass according to the view model's required flag.
   */
  @NonNull
  public final ImageView redAsterisk;

  /**
   * Null until setVm runs; the subclass writes it and reads it on every rebind.
   */
  @Bindable
  protected CoachingSessionRadioButtonViewModel mVm;

  /**
   * The parameter order is label, radioGroup, redAsterisk, while the subclass takes these from
   * binding slots 1, 3 and 2.
   */
  protected CoachingSessionElementRadioButtonItemBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView label, RadioGroup radioGroup, ImageView redAsterisk) {
    super(_bindingComponent, _root, _localFieldCount);
    this.label = label;
    this.radioGroup = radioGroup;
    this.redAsterisk = redAsterisk;
  }

  public abstract void setVm(@Nullable CoachingSessionRadioButtonViewModel vm);

  @Nullable
  public CoachingSessionRadioButtonViewModel getVm() {
    return mVm;
  }

  @NonNull
  public static CoachingSessionElementRadioButtonItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Fills in the library's default component and forwards to the four-argument overload.
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object.
   * @deprecated Use {@link #inflate(LayoutInflater, ViewGroup, boolean)}
   */
  @Deprecated
  @NonNull
  public static CoachingSessionElementRadioButtonItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    return ViewDataBinding.<CoachingSessionElementRadioButtonItemBinding>inflateInternal(inflater, R.layout.coaching_session_element_radio_button_item, parent, attachToParent, component);
  }

  @NonNull
  public static CoachingSessionElementRadioButtonItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object.
   * @deprecated Use {@link #inflate(LayoutInflater)}
   */
  @Deprecated
  @NonNull
  public static CoachingSessionElementRadioButtonItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the root comes back detached with attachToParent false.
    return ViewDataBinding.<CoachingSessionElementRadioButtonItemBinding>inflateInternal(inflater, R.layout.coaching_session_element_radio_button_item, null, false, component);
  }

  public static CoachingSessionElementRadioButtonItemBinding bind(@NonNull View view) {
    // Wraps a view already inflated from this layout instead of inflating a new one.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object.
   * @deprecated Use {@link #bind(View)}
   */
  @Deprecated
  public static CoachingSessionElementRadioButtonItemBinding bind(@NonNull View view, @Nullable Object component) {
    return (CoachingSessionElementRadioButtonItemBinding)bind(component, view, R.layout.coaching_session_element_radio_button_item);
  }
}
