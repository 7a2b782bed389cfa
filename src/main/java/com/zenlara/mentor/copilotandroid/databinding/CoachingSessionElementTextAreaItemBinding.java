/*
 * Abstract binding for a text area answer row. It keeps four views (answer input, hint, label and
 * required marker) plus the vm field, and leaves setVm to a subclass. Its static factories inflate
 * coaching_session_element_text_area_item or bind an existing view, and the non-deprecated ones
 * forward DataBindingUtil's default component.
 */
package com.zenlara.mentor.copilotandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.zenlara.mentor.coaching.viewmodel.CoachingSessionTextAreaViewModel;
import com.zenlara.mentor.copilotandroid.R;

/**
 * Binds the coaching_session_element_text_area_item layout to its variable vm (CoachingSessionTextAreaViewModel) and holds its
 * views.
 */
public abstract class CoachingSessionElementTextAreaItemBinding extends ViewDataBinding {
  /**
   * All four view fields are final and set once by the constructor, in the argument order answer,
   * hint, label, redAsterisk.
   */
  @NonNull
  public final EditText answer;

  @NonNull
  public final TextView hint;

  @NonNull
  public final TextView label;

  @NonNull
  public final ImageView redAsterisk;

  @Bindable
  protected CoachingSessionTextAreaViewModel mVm;

  /**
   * _localFieldCount is passed straight to the base class, which sizes its listener slots from it.
   */
  protected CoachingSessionElementTextAreaItemBinding(Object _bindingComponent, View _root, int _localFieldCount, EditText answer, TextView hint, TextView label, ImageView redAsterisk) {
    super(_bindingComponent, _root, _localFieldCount);
    this.answer = answer;
    this.hint = hint;
    this.label = label;
    this.redAsterisk = redAsterisk;
  }

  public abstract void setVm(@Nullable CoachingSessionTextAreaViewModel vm);

  @Nullable
  public CoachingSessionTextAreaViewModel getVm() {
    return mVm;
  }

  /**
   * Forwards to the four-argument form with the default component. parent gives layout params and,
   * if attachToParent is true, receives the root.
   */
  @NonNull
  public static CoachingSessionElementTextAreaItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object.
   * @deprecated Use {@link #inflate(LayoutInflater, ViewGroup, boolean)}
   */
  @Deprecated
  @NonNull
  public static CoachingSessionElementTextAreaItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    // inflateInternal inflates the layout and returns the binding tied to its root, cast to this
    // type.
    return ViewDataBinding.<CoachingSessionElementTextAreaItemBinding>inflateInternal(inflater, R.layout.coaching_session_element_text_area_item, parent, attachToParent, component);
  }

  /**
   * Inflates with no parent and without attaching, so the caller must place the root in a
   * hierarchy.
   */
  @NonNull
  public static CoachingSessionElementTextAreaItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object.
   * @deprecated Use {@link #inflate(LayoutInflater)}
   */
  @Deprecated
  @NonNull
  public static CoachingSessionElementTextAreaItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<CoachingSessionElementTextAreaItemBinding>inflateInternal(inflater, R.layout.coaching_session_element_text_area_item, null, false, component);
  }

  /**
   * Binds a view already inflated from this layout rather than inflating a new one.
   */
  public static CoachingSessionElementTextAreaItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object.
   * @deprecated Use {@link #bind(View)}
   */
  @Deprecated
  public static CoachingSessionElementTextAreaItemBinding bind(@NonNull View view, @Nullable Object component) {
    return (CoachingSessionElementTextAreaItemBinding)bind(component, view, R.layout.coaching_session_element_text_area_item);
  }
}
