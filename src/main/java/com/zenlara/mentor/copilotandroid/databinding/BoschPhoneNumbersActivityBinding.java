/*
 * Gives typed access to a screen listing nine phone numbers, each with a TextView and a
 * LinearLayout container field, plus a close ImageView. Views are resolved once, when the binding
 * is created, and stay fixed; nothing in this class holds data or observes changes. The inflate
 * methods create the view tree from the layout and bind attaches to an existing one. Each returns
 * the concrete subclass the library selects for that layout id, and the shorter overloads forward
 * to the longer ones using DataBindingUtil.getDefaultComponent().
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
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.zenlara.mentor.copilotandroid.R;

/**
 * Holds a final reference to each view with an id in the bosch_phone_numbers_activity layout, filled
 * once by the constructor.
 */
public abstract class BoschPhoneNumbersActivityBinding extends ViewDataBinding {
  /**
   * closeButton is only a view reference; any click handling has to be attached by the code that
   * owns this binding.
   */
  @NonNull
  public final ImageView closeButton;

  /**
   * Each number has a text field and a container field with matching digits, filled by the
   * constructor in that pair order from phone1 to phone9.
   */
  @NonNull
  public final TextView phone1;

  @NonNull
  public final LinearLayout phone1Container;

  @NonNull
  public final TextView phone2;

  @NonNull
  public final LinearLayout phone2Container;

  @NonNull
  public final TextView phone3;

  @NonNull
  public final LinearLayout phone3Container;

  @NonNull
  public final TextView phone4;

  @NonNull
  public final LinearLayout phone4Container;

  @NonNull
  public final TextView phone5;

  @NonNull
  public final LinearLayout phone5Container;

  @NonNull
  public final TextView phone6;

  @NonNull
  public final LinearLayout phone6Container;

  @NonNull
  public final TextView phone7;

  @NonNull
  public final LinearLayout phone7Container;

  @NonNull
  public final TextView phone8;

  @NonNull
  public final LinearLayout phone8Container;

  @NonNull
  public final TextView phone9;

  @NonNull
  public final LinearLayout phone9Container;

  /**
   * The nineteen view arguments must arrive in exactly this order, because the constructor assigns
   * them by position: the close button first, then text before container for each number.
   */
  protected BoschPhoneNumbersActivityBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView closeButton, TextView phone1, LinearLayout phone1Container, TextView phone2, LinearLayout phone2Container, TextView phone3, LinearLayout phone3Container, TextView phone4, LinearLayout phone4Container, TextView phone5, LinearLayout phone5Container, TextView phone6, LinearLayout phone6Container, TextView phone7, LinearLayout phone7Container, TextView phone8, LinearLayout phone8Container, TextView phone9, LinearLayout phone9Container) {
    super(_bindingComponent, _root, _localFieldCount);
    this.closeButton = closeButton;
    this.phone1 = phone1;
    this.phone1Container = phone1Container;
    this.phone2 = phone2;
    this.phone2Container = phone2Container;
    this.phone3 = phone3;
    this.phone3Container = phone3Container;
    this.phone4 = phone4;
    this.phone4Container = phone4Container;
    this.phone5 = phone5;
    this.phone5Container = phone5Container;
    this.phone6 = phone6;
    this.phone6Container = phone6Container;
    this.phone7 = phone7;
    this.phone7Container = phone7Container;
    this.phone8 = phone8;
    this.phone8Container = phone8Container;
    this.phone9 = phone9;
    this.phone9Container = phone9Container;
  }

  @NonNull
  public static BoschPhoneNumbersActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Forwards with the default component. parent may be null, and with attachToParent false it
    // only lends layout parameters to the root.
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object.
   * @deprecated Use {@link #inflate(LayoutInflater, ViewGroup, boolean)}
   */
  @Deprecated
  @NonNull
  public static BoschPhoneNumbersActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    // Inflates the fixed layout id and casts the library's result to this type; a null component
    // is allowed.
    return ViewDataBinding.<BoschPhoneNumbersActivityBinding>inflateInternal(inflater, R.layout.bosch_phone_numbers_activity, parent, attachToParent, component);
  }

  @NonNull
  public static BoschPhoneNumbersActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Forwards to the parentless form, which never attaches the root, so the caller must add the
    // root view itself.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object.
   * @deprecated Use {@link #inflate(LayoutInflater)}
   */
  @Deprecated
  @NonNull
  public static BoschPhoneNumbersActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The null parent and false attach are fixed here, matching the one-argument overload.
    return ViewDataBinding.<BoschPhoneNumbersActivityBinding>inflateInternal(inflater, R.layout.bosch_phone_numbers_activity, null, false, component);
  }

  public static BoschPhoneNumbersActivityBinding bind(@NonNull View view) {
    // The view passed in should be the root of a tree inflated from this same layout.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object.
   * @deprecated Use {@link #bind(View)}
   */
  @Deprecated
  public static BoschPhoneNumbersActivityBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only if the library maps this layout id to a subclass of this type.
    return (BoschPhoneNumbersActivityBinding)bind(component, view, R.layout.bosch_phone_numbers_activity);
  }
}
