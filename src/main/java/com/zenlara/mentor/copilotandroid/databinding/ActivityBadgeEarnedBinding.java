/*
 * Gives typed access to the views of the activity_badge_earned layout through a data binding
 * object. The static inflate methods build the view tree from that layout, with or without a
 * parent, and bind wraps a view that already holds that layout. The variants without a component
 * pass the default component from DataBindingUtil. The constructor stores each view once in a
 * final field, so a binding's fields never change.
 */
package com.zenlara.mentor.copilotandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.zenlara.mentor.copilotandroid.R;

/**
 * Holds a final reference to each view with an id in the activity_badge_earned layout, filled
 * once by the constructor.
 */
public abstract class ActivityBadgeEarnedBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout badgeEarnedContainer;

  @NonNull
  public final Button buttonCollectPoints;

  @NonNull
  public final ImageView imageClose;

  @NonNull
  public final ImageView imageHead;

  @NonNull
  public final View lineView;

  @NonNull
  public final TextView tvSubtitle;

  @NonNull
  public final TextView tvTitle;

  /**
   * Receives the root and then each view in field order; _localFieldCount is passed unchanged to
   * ViewDataBinding.
   */
  protected ActivityBadgeEarnedBinding(Object _bindingComponent, View _root, int _localFieldCount, LinearLayout badgeEarnedContainer, Button buttonCollectPoints, ImageView imageClose, ImageView imageHead, View lineView, TextView tvSubtitle, TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.badgeEarnedContainer = badgeEarnedContainer;
    this.buttonCollectPoints = buttonCollectPoints;
    this.imageClose = imageClose;
    this.imageHead = imageHead;
    this.lineView = lineView;
    this.tvSubtitle = tvSubtitle;
    this.tvTitle = tvTitle;
  }

  @NonNull
  public static ActivityBadgeEarnedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent true the new root is added to parent. With false, parent only supplies
    // layout parameters, as with LayoutInflater.
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object.
   * @deprecated Use {@link #inflate(LayoutInflater, ViewGroup, boolean)}
   */
  @Deprecated
  @NonNull
  public static ActivityBadgeEarnedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    return ViewDataBinding.<ActivityBadgeEarnedBinding>inflateInternal(inflater, R.layout.activity_badge_earned, parent, attachToParent, component);
  }

  @NonNull
  public static ActivityBadgeEarnedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object.
   * @deprecated Use {@link #inflate(LayoutInflater)}
   */
  @Deprecated
  @NonNull
  public static ActivityBadgeEarnedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching, so the root gets no layout parameters from a
    // container.
    return ViewDataBinding.<ActivityBadgeEarnedBinding>inflateInternal(inflater, R.layout.activity_badge_earned, null, false, component);
  }

  public static ActivityBadgeEarnedBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object.
   * @deprecated Use {@link #bind(View)}
   */
  @Deprecated
  public static ActivityBadgeEarnedBinding bind(@NonNull View view, @Nullable Object component) {
    // The view is expected to be the root inflated from activity_badge_earned, because the binding
    // is looked up for that layout id.
    return (ActivityBadgeEarnedBinding)bind(component, view, R.layout.activity_badge_earned);
  }
}
