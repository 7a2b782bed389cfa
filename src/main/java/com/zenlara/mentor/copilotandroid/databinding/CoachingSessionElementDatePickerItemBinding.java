/*
 * Exposes a date picker question row: a label with a red asterisk, an answer TextView, an
 * answerContent ConstraintLayout and an icon, along with a CoachingSessionDatePickerViewModel. A
 * view model is stored through setVm, which the concrete binding class for this layout implements,
 * and getVm simply returns mVm. The static inflate methods build the tree from the fixed layout id
 * and the bind methods attach to an existing tree, with the short overloads filling in
 * DataBindingUtil.getDefaultComponent().
 */
package com.zenlara.mentor.copilotandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.zenlara.mentor.coaching.viewmodel.CoachingSessionDatePickerViewModel;
import com.zenlara.mentor.copilotandroid.R;

/**
 * Binds the coaching_session_element_date_picker_item layout to its variable vm (CoachingSessionDatePickerViewModel) and holds its
 * views.
 */
public abstract class CoachingSessionElementDatePickerItemBinding extends ViewDataBinding {
  @NonNull
  public final TextView answer;

  /**
   * answerContent is typed as ConstraintLayout, so its constraint-specific methods are available
   * without a cast.
   */
  @NonNull
  public final ConstraintLayout answerContent;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView label;

  @NonNull
  public final ImageView redAsterisk;

  @Bindable
  protected CoachingSessionDatePickerViewModel mVm;

  /**
   * The five views are assigned in argument order, answer first and redAsterisk last, so a
   * subclass must pass them in exactly that order; _localFieldCount goes to ViewDataBinding
   * unchanged.
   */
  protected CoachingSessionElementDatePickerItemBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView answer, ConstraintLayout answerContent, ImageView icon, TextView label, ImageView redAsterisk) {
    super(_bindingComponent, _root, _localFieldCount);
    this.answer = answer;
    this.answerContent = answerContent;
    this.icon = icon;
    this.label = label;
    this.redAsterisk = redAsterisk;
  }

  /**
   * Left abstract so that the concrete binding can pair storing vm with its own invalidation; the
   * annotation allows a null vm.
   */
  public abstract void setVm(@Nullable CoachingSessionDatePickerViewModel vm);

  @Nullable
  public CoachingSessionDatePickerViewModel getVm() {
    // Reads the field directly, so it reflects the last setVm call even before any rebind has run.
    return mVm;
  }

  @NonNull
  public static CoachingSessionElementDatePickerItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Forwards with the default component. parent may be null, and attachToParent decides whether
    // the root is added to it right away.
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object.
   * @deprecated Use {@link #inflate(LayoutInflater, ViewGroup, boolean)}
   */
  @Deprecated
  @NonNull
  public static CoachingSessionElementDatePickerItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    // The component is accepted as Object and may be null; inflateInternal casts its result to
    // this type.
    return ViewDataBinding.<CoachingSessionElementDatePickerItemBinding>inflateInternal(inflater, R.layout.coaching_session_element_date_picker_item, parent, attachToParent, component);
  }

  @NonNull
  public static CoachingSessionElementDatePickerItemBinding inflate(@NonNull LayoutInflater inflater) {
    // The parentless form never attaches, so the caller must place getRoot() itself.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object.
   * @deprecated Use {@link #inflate(LayoutInflater)}
   */
  @Deprecated
  @NonNull
  public static CoachingSessionElementDatePickerItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<CoachingSessionElementDatePickerItemBinding>inflateInternal(inflater, R.layout.coaching_session_element_date_picker_item, null, false, component);
  }

  public static CoachingSessionElementDatePickerItemBinding bind(@NonNull View view) {
    // The view must be the root of this layout id, or the cast in the next overload fails.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object.
   * @deprecated Use {@link #bind(View)}
   */
  @Deprecated
  public static CoachingSessionElementDatePickerItemBinding bind(@NonNull View view, @Nullable Object component) {
    // The library picks the binding class from the layout id, and the result is then cast to this
    // type.
    return (CoachingSessionElementDatePickerItemBinding)bind(component, view, R.layout.coaching_session_element_date_picker_item);
  }
}
