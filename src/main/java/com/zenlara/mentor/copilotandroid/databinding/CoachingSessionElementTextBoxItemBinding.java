/*
 * Abstract binding for a text box answer row. It holds four views (the answer EditText, hint,
 * label and required marker) with the vm field, and leaves setVm to a subclass. Its static
 * factories inflate coaching_session_element_text_box_item or bind an existing view, and each
 * non-deprecated one forwards DataBindingUtil's default component to its deprecated twin.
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
import com.zenlara.mentor.coaching.viewmodel.CoachingSessionTextBoxViewModel;
import com.zenlara.mentor.copilotandroid.R;

/**
 * Binds the coaching_session_element_text_box_item layout to its variable vm (CoachingSessionTextBoxViewModel) and holds its
 * views.
 */
public abstract class CoachingSessionElementTextBoxItemBinding extends ViewDataBinding {
  /**
   * The four view fields are final and assigned once in the constructor, in the order answer,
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
  protected CoachingSessionTextBoxViewModel mVm;

  /**
   * _localFieldCount goes to the base class, which sizes its listener slots from it.
   */
  protected CoachingSessionElementTextBoxItemBinding(Object _bindingComponent, View _root, int _localFieldCount, EditText answer, TextView hint, TextView label, ImageView redAsterisk) {
    super(_bindingComponent, _root, _localFieldCount);
    this.answer = answer;
    this.hint = hint;
    this.label = label;
    this.redAsterisk = redAsterisk;
  }

  public abstract void setVm(@Nullable CoachingSessionTextBoxViewModel vm);

  @Nullable
  public CoachingSessionTextBoxViewModel getVm() {
    return mVm;
  }

  /**
   * Uses the default component. parent provides layout params and, only when attachToParent is
   * true, receives the inflated root.
   */
  @NonNull
  public static CoachingSessionElementTextBoxItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object.
   * @deprecated Use {@link #inflate(LayoutInflater, ViewGroup, boolean)}
   */
  @Deprecated
  @NonNull
  public static CoachingSessionElementTextBoxItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    // inflateInternal inflates the layout and returns the binding tied to its root.
    return ViewDataBinding.<CoachingSessionElementTextBoxItemBinding>inflateInternal(inflater, R.layout.coaching_session_element_text_box_item, parent, attachToParent, component);
  }

  /**
   * No parent and no attaching; the caller must add the returned root to a view hierarchy.
   */
  @NonNull
  public static CoachingSessionElementTextBoxItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object.
   * @deprecated Use {@link #inflate(LayoutInflater)}
   */
  @Deprecated
  @NonNull
  public static CoachingSessionElementTextBoxItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<CoachingSessionElementTextBoxItemBinding>inflateInternal(inflater, R.layout.coaching_session_element_text_box_item, null, false, component);
  }

  /**
   * Binds to a view already inflated from this layout; nothing is inflated.
   */
  public static CoachingSessionElementTextBoxItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object.
   * @deprecated Use {@link #bind(View)}
   */
  @Deprecated
  public static CoachingSessionElementTextBoxItemBinding bind(@NonNull View view, @Nullable Object component) {
    return (CoachingSessionElementTextBoxItemBinding)bind(component, view, R.layout.coaching_session_element_text_box_item);
  }
}
