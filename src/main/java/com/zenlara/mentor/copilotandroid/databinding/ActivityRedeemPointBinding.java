/*
 * Exposes the fourteen id'd views of the activity_redeem_point layout as public final fields. It
 * offers static factories that either inflate the layout, with or without a parent, or bind a view
 * already inflated from it. Each non-deprecated factory supplies DataBindingUtil's default
 * component and forwards to a deprecated overload. That overload takes the component as Object and
 * hands R.layout.activity_redeem_point to ViewDataBinding's inflateInternal or bind.
 * ActivityRedeemPointBindingImpl assigns every field once, through the protected constructor, from
 * its mapped view array.
 */
package com.zenlara.mentor.copilotandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.zenlara.mentor.copilotandroid.R;

/**
 * Holds a final reference to each view with an id in the activity_redeem_point layout, filled
 * once by the constructor.
 */
public abstract class ActivityRedeemPointBinding extends ViewDataBinding {
  /**
   * Filled from slot 9 of the mapped views (button_how_to_redeem).
   */
  @NonNull
  public final Button buttonHowToRedeem;

  @NonNull
  public final Button buttonRedeemCopy;

  /**
   * Slot 6. The four card fields sit in alphabetical order, so card5Usd comes last even though its
   * slot, 5, is the lowest.
   */
  @NonNull
  public final CardView card10Usd;

  @NonNull
  public final CardView card15Usd;

  @NonNull
  public final CardView card20Usd;

  @NonNull
  public final CardView card5Usd;

  /**
   * Slot 1, the first id in the mapping.
   */
  @NonNull
  public final ImageView imageClose;

  /**
   * layoutPage1 comes from slot 3 and layoutPage2 from slot 10, with the page-two views in slots
   * 11 to 14.
   */
  @NonNull
  public final LinearLayout layoutPage1;

  @NonNull
  public final LinearLayout layoutPage2;

  @NonNull
  public final ProgressBar progressCircular;

  @NonNull
  public final RadioGroup radioGroupPoint;

  @NonNull
  public final TextView textRedeemCode;

  @NonNull
  public final TextView textRedeemLink;

  @NonNull
  public final TextView tvHead;

  /**
   * Parameters follow alphabetical field order. Several views share a type, so passing two in
   * swapped order would still compile but point each field at the wrong view.
   */
  protected ActivityRedeemPointBinding(Object _bindingComponent, View _root, int _localFieldCount, Button buttonHowToRedeem, Button buttonRedeemCopy, CardView card10Usd, CardView card15Usd, CardView card20Usd, CardView card5Usd, ImageView imageClose, LinearLayout layoutPage1, LinearLayout layoutPage2, ProgressBar progressCircular, RadioGroup radioGroupPoint, TextView textRedeemCode, TextView textRedeemLink, TextView tvHead) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonHowToRedeem = buttonHowToRedeem;
    this.buttonRedeemCopy = buttonRedeemCopy;
    this.card10Usd = card10Usd;
    this.card15Usd = card15Usd;
    this.card20Usd = card20Usd;
    this.card5Usd = card5Usd;
    this.imageClose = imageClose;
    this.layoutPage1 = layoutPage1;
    this.layoutPage2 = layoutPage2;
    this.progressCircular = progressCircular;
    this.radioGroupPoint = radioGroupPoint;
    this.textRedeemCode = textRedeemCode;
    this.textRedeemLink = textRedeemLink;
    this.tvHead = tvHead;
  }

  @NonNull
  public static ActivityRedeemPointBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // getDefaultComponent is null unless one was set with DataBindingUtil.setDefaultComponent.
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object.
   * @deprecated Use {@link #inflate(LayoutInflater, ViewGroup, boolean)}
   */
  @Deprecated
  @NonNull
  public static ActivityRedeemPointBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    // Inflates the layout under parent and attaches it only when attachToParent is true, then
    // returns the binding for the new root.
    return ViewDataBinding.<ActivityRedeemPointBinding>inflateInternal(inflater, R.layout.activity_redeem_point, parent, attachToParent, component);
  }

  @NonNull
  public static ActivityRedeemPointBinding inflate(@NonNull LayoutInflater inflater) {
    // Goes through the overload below, which passes a null parent and false, so the root's layout
    // parameters have no parent to be resolved against.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object.
   * @deprecated Use {@link #inflate(LayoutInflater)}
   */
  @Deprecated
  @NonNull
  public static ActivityRedeemPointBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityRedeemPointBinding>inflateInternal(inflater, R.layout.activity_redeem_point, null, false, component);
  }

  public static ActivityRedeemPointBinding bind(@NonNull View view) {
    // Meant for a view already inflated from activity_redeem_point, with the default component
    // supplied as in inflate.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object.
   * @deprecated Use {@link #bind(View)}
   */
  @Deprecated
  public static ActivityRedeemPointBinding bind(@NonNull View view, @Nullable Object component) {
    // The static bind returns the general ViewDataBinding type, so the cast narrows it to this
    // layout's binding.
    return (ActivityRedeemPointBinding)bind(component, view, R.layout.activity_redeem_point);
  }
}
