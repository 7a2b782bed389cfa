/*
 * Exposes the nineteen id'd views of activity_reward_redeem_point as public final fields. Static
 * factories inflate the layout, with or without a parent, or bind a view already inflated from it.
 * Each non-deprecated factory supplies DataBindingUtil's default component and forwards to a
 * deprecated overload that takes the component as Object. That overload passes
 * R.layout.activity_reward_redeem_point to ViewDataBinding's inflateInternal or bind.
 * ActivityRewardRedeemPointBindingImpl assigns each field once, through the protected constructor,
 * from its twenty-slot mapped array.
 */
package com.zenlara.mentor.copilotandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.zenlara.mentor.copilotandroid.R;

/**
 * Holds a final reference to each view with an id in the activity_reward_redeem_point layout, filled
 * once by the constructor.
 */
public abstract class ActivityRewardRedeemPointBinding extends ViewDataBinding {
  /**
   * Slot 4, directly before the two cards.
   */
  @NonNull
  public final LinearLayout buttonSection;

  /**
   * Slot 5. Its TextViews follow in slots 6, 7 and 8 as point value, amount value and amount
   * description, the reverse of the alphabetical field order below.
   */
  @NonNull
  public final CardView cardOne;

  @NonNull
  public final TextView cardOneAmountDescription;

  @NonNull
  public final TextView cardOneAmountValue;

  @NonNull
  public final TextView cardOnePointValue;

  /**
   * Slot 9, with its TextViews in slots 10 to 12 in the same pattern as cardOne.
   */
  @NonNull
  public final CardView cardTwo;

  @NonNull
  public final TextView cardTwoAmountDescription;

  @NonNull
  public final TextView cardTwoAmountValue;

  @NonNull
  public final TextView cardTwoPointValue;

  /**
   * Slot 1, the first id in the mapping.
   */
  @NonNull
  public final ImageView closeButton;

  /**
   * Slot 16, after the redeem link in 14 and the security key in 15.
   */
  @NonNull
  public final ImageView copyIcon;

  /**
   * Slot 17, with its note TextView in slot 18.
   */
  @NonNull
  public final LinearLayout ecoLabRedeemResultSection;

  @NonNull
  public final TextView ecoLabRedeemResultSectionNote;

  @NonNull
  public final LinearLayout layoutPage1;

  /**
   * Slot 19, the highest id slot.
   */
  @NonNull
  public final ProgressBar progressCircular;

  @NonNull
  public final TextView redeemLinkValue;

  /**
   * Slot 13, just before the link, key and copy views it precedes in the mapping.
   */
  @NonNull
  public final LinearLayout redeemResultSection;

  @NonNull
  public final TextView securityKeyValue;

  @NonNull
  public final TextView tvHead;

  /**
   * Parameters follow alphabetical field order. Eleven of the nineteen views are TextViews or
   * ImageViews, so swapping two of the same type would compile but attach a field to the wrong
   * view.
   */
  protected ActivityRewardRedeemPointBinding(Object _bindingComponent, View _root, int _localFieldCount, LinearLayout buttonSection, CardView cardOne, TextView cardOneAmountDescription, TextView cardOneAmountValue, TextView cardOnePointValue, CardView cardTwo, TextView cardTwoAmountDescription, TextView cardTwoAmountValue, TextView cardTwoPointValue, ImageView closeButton, ImageView copyIcon, LinearLayout ecoLabRedeemResultSection, TextView ecoLabRedeemResultSectionNote, LinearLayout layoutPage1, ProgressBar progressCircular, TextView redeemLinkValue, LinearLayout redeemResultSection, TextView securityKeyValue, TextView tvHead) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonSection = buttonSection;
    this.cardOne = cardOne;
    this.cardOneAmountDescription = cardOneAmountDescription;
    this.cardOneAmountValue = cardOneAmountValue;
    this.cardOnePointValue = cardOnePointValue;
    this.cardTwo = cardTwo;
    this.cardTwoAmountDescription = cardTwoAmountDescription;
    this.cardTwoAmountValue = cardTwoAmountValue;
    this.cardTwoPointValue = cardTwoPointValue;
    this.closeButton = closeButton;
    this.copyIcon = copyIcon;
    this.ecoLabRedeemResultSection = ecoLabRedeemResultSection;
    this.ecoLabRedeemResultSectionNote = ecoLabRedeemResultSectionNote;
    this.layoutPage1 = layoutPage1;
    this.progressCircular = progressCircular;
    this.redeemLinkValue = redeemLinkValue;
    this.redeemResultSection = redeemResultSection;
    this.securityKeyValue = securityKeyValue;
    this.tvHead = tvHead;
  }

  @NonNull
  public static ActivityRewardRedeemPointBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The default component is null unless one was set with DataBindingUtil.setDefaultComponent.
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object.
   * @deprecated Use {@link #inflate(LayoutInflater, ViewGroup, boolean)}
   */
  @Deprecated
  @NonNull
  public static ActivityRewardRedeemPointBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    // Inflates the layout under parent, attaching only when attachToParent is true, and returns
    // the binding for its root.
    return ViewDataBinding.<ActivityRewardRedeemPointBinding>inflateInternal(inflater, R.layout.activity_reward_redeem_point, parent, attachToParent, component);
  }

  @NonNull
  public static ActivityRewardRedeemPointBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to passing a null parent and false, so the root's layout parameters are not
    // resolved against any parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object.
   * @deprecated Use {@link #inflate(LayoutInflater)}
   */
  @Deprecated
  @NonNull
  public static ActivityRewardRedeemPointBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityRewardRedeemPointBinding>inflateInternal(inflater, R.layout.activity_reward_redeem_point, null, false, component);
  }

  public static ActivityRewardRedeemPointBinding bind(@NonNull View view) {
    // Expects a view already inflated from activity_reward_redeem_point.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object.
   * @deprecated Use {@link #bind(View)}
   */
  @Deprecated
  public static ActivityRewardRedeemPointBinding bind(@NonNull View view, @Nullable Object component) {
    // The static bind returns ViewDataBinding, so the cast narrows it to this layout's binding.
    return (ActivityRewardRedeemPointBinding)bind(component, view, R.layout.activity_reward_redeem_point);
  }
}
