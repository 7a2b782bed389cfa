package com.zenlara.mentor.copilotandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.zenlara.mentor.copilotandroid.R;

/**
 * Holds a final reference to each view with an id in the earned_badge_item_layout layout, filled
 * once by the constructor.
 */
public abstract class EarnedBadgeItemLayoutBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivEarnedBadgeLogo;

  @NonNull
  public final TextView tvDate;

  @NonNull
  public final TextView tvDescription;

  @NonNull
  public final TextView tvTitle;

  protected EarnedBadgeItemLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView ivEarnedBadgeLogo, TextView tvDate, TextView tvDescription, TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivEarnedBadgeLogo = ivEarnedBadgeLogo;
    this.tvDate = tvDate;
    this.tvDescription = tvDescription;
    this.tvTitle = tvTitle;
  }

  @NonNull
  public static EarnedBadgeItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object.
   * @deprecated Use {@link #inflate(LayoutInflater, ViewGroup, boolean)}
   */
  @Deprecated
  @NonNull
  public static EarnedBadgeItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    return ViewDataBinding.<EarnedBadgeItemLayoutBinding>inflateInternal(inflater, R.layout.earned_badge_item_layout, parent, attachToParent, component);
  }

  @NonNull
  public static EarnedBadgeItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object.
   * @deprecated Use {@link #inflate(LayoutInflater)}
   */
  @Deprecated
  @NonNull
  public static EarnedBadgeItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<EarnedBadgeItemLayoutBinding>inflateInternal(inflater, R.layout.earned_badge_item_layout, null, false, component);
  }

  public static EarnedBadgeItemLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object.
   * @deprecated Use {@link #bind(View)}
   */
  @Deprecated
  public static EarnedBadgeItemLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    return (EarnedBadgeItemLayoutBinding)bind(component, view, R.layout.earned_badge_item_layout);
  }
}
