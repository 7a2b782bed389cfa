package com.zenlara.mentor.copilotandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.zenlara.mentor.copilotandroid.R;

/**
 * Holds a final reference to each view with an id in the reward_item_layout layout, filled
 * once by the constructor.
 */
public abstract class RewardItemLayoutBinding extends ViewDataBinding {
  @NonNull
  public final TextView tvPoints;

  @NonNull
  public final TextView tvTitle;

  protected RewardItemLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView tvPoints, TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tvPoints = tvPoints;
    this.tvTitle = tvTitle;
  }

  @NonNull
  public static RewardItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object.
   * @deprecated Use {@link #inflate(LayoutInflater, ViewGroup, boolean)}
   */
  @Deprecated
  @NonNull
  public static RewardItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    return ViewDataBinding.<RewardItemLayoutBinding>inflateInternal(inflater, R.layout.reward_item_layout, parent, attachToParent, component);
  }

  @NonNull
  public static RewardItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object.
   * @deprecated Use {@link #inflate(LayoutInflater)}
   */
  @Deprecated
  @NonNull
  public static RewardItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<RewardItemLayoutBinding>inflateInternal(inflater, R.layout.reward_item_layout, null, false, component);
  }

  public static RewardItemLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object.
   * @deprecated Use {@link #bind(View)}
   */
  @Deprecated
  public static RewardItemLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    return (RewardItemLayoutBinding)bind(component, view, R.layout.reward_item_layout);
  }
}
