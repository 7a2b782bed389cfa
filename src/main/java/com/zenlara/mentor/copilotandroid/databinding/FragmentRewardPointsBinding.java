/*
 * Declares typed handles for the 18 views of R.layout.fragment_reward_points that have ids, plus
 * static ways to obtain them. Each public final field is set once in the protected constructor,
 * which a subclass calls after locating the views. The inflate and bind overloads without a
 * component fetch DataBindingUtil.getDefaultComponent() and forward to the deprecated overloads
 * taking an Object component. Those overloads do the work through ViewDataBinding.inflateInternal
 * or bind with this layout id.
 */
package com.zenlara.mentor.copilotandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zenlara.mentor.copilotandroid.R;
import com.google.android.material.progressindicator.LinearProgressIndicator;

public abstract class FragmentRewardPointsBinding extends ViewDataBinding {
  @NonNull
  public final Button btRedeemPoints;

  @NonNull
  public final SwipeRefreshLayout earnBadgeSwipeRefresh;

  @NonNull
  public final ImageView exitButton;

  @NonNull
  public final ImageView flagImg;

  @NonNull
  public final ImageView ivInfo;

  @NonNull
  public final LinearLayout layoutActions;

  @NonNull
  public final RelativeLayout layoutProgress;

  @NonNull
  public final LinearProgressIndicator progressBarPoints;

  @NonNull
  public final RecyclerView recyclerViewPoints;

  @NonNull
  public final TextView rewardFragmentTitle;

  @NonNull
  public final ConstraintLayout toolbar;

  @NonNull
  public final TextView tvEarnedBadges;

  @NonNull
  public final TextView tvHowToEarnPoints;

  @NonNull
  public final TextView tvPointHistoryView;

  @NonNull
  public final TextView tvPoints;

  @NonNull
  public final TextView tvPointsHead;

  @NonNull
  public final TextView tvRedeemPoint;

  @NonNull
  public final TextView tvTotalPoints;

  /**
   * _localFieldCount is the subclass's number of observable-field slots and goes straight to
   * ViewDataBinding; the views must arrive in exactly this order, because several share a type
   * (ImageView, TextView) and a swap would compile but point a field at the wrong view.
   */
  protected FragmentRewardPointsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btRedeemPoints, SwipeRefreshLayout earnBadgeSwipeRefresh, ImageView exitButton,
      ImageView flagImg, ImageView ivInfo, LinearLayout layoutActions, RelativeLayout layoutProgress,
      LinearProgressIndicator progressBarPoints, RecyclerView recyclerViewPoints,
      TextView rewardFragmentTitle, ConstraintLayout toolbar, TextView tvEarnedBadges,
      TextView tvHowToEarnPoints, TextView tvPointHistoryView, TextView tvPoints,
      TextView tvPointsHead, TextView tvRedeemPoint, TextView tvTotalPoints) {
    // The superclass call must come first; the fields are then assigned once and never change.
    super(_bindingComponent, _root, _localFieldCount);
    this.btRedeemPoints = btRedeemPoints;
    this.earnBadgeSwipeRefresh = earnBadgeSwipeRefresh;
    this.exitButton = exitButton;
    this.flagImg = flagImg;
    this.ivInfo = ivInfo;
    this.layoutActions = layoutActions;
    this.layoutProgress = layoutProgress;
    this.progressBarPoints = progressBarPoints;
    this.recyclerViewPoints = recyclerViewPoints;
    this.rewardFragmentTitle = rewardFragmentTitle;
    this.toolbar = toolbar;
    this.tvEarnedBadges = tvEarnedBadges;
    this.tvHowToEarnPoints = tvHowToEarnPoints;
    this.tvPointHistoryView = tvPointHistoryView;
    this.tvPoints = tvPoints;
    this.tvPointsHead = tvPointsHead;
    this.tvRedeemPoint = tvRedeemPoint;
    this.tvTotalPoints = tvTotalPoints;
  }

  @NonNull
  public static FragmentRewardPointsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // getDefaultComponent returns null when no default has been set, and that null is passed on as
    // the component.
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object.
   * @deprecated Use {@link #inflate(LayoutInflater, ViewGroup, boolean)}
   */
  @Deprecated
  @NonNull
  public static FragmentRewardPointsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    // inflateInternal inflates the layout and returns its binding; with attachToParent true the
    // new root is also added to parent.
    return ViewDataBinding.<FragmentRewardPointsBinding>inflateInternal(inflater, R.layout.fragment_reward_points, parent, attachToParent, component);
  }

  @NonNull
  public static FragmentRewardPointsBinding inflate(@NonNull LayoutInflater inflater) {
    // Forwards to the overload below, which inflates with no parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object.
   * @deprecated Use {@link #inflate(LayoutInflater)}
   */
  @Deprecated
  @NonNull
  public static FragmentRewardPointsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent with attachToParent false leaves the root detached, so the caller must add
    // binding.getRoot() to a hierarchy itself.
    return ViewDataBinding.<FragmentRewardPointsBinding>inflateInternal(inflater, R.layout.fragment_reward_points, null, false, component);
  }

  public static FragmentRewardPointsBinding bind(@NonNull View view) {
    // The view must come from fragment_reward_points, since the overload below casts the result to
    // this type.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object.
   * @deprecated Use {@link #bind(View)}
   */
  @Deprecated
  public static FragmentRewardPointsBinding bind(@NonNull View view, @Nullable Object component) {
    // Hands the layout id to ViewDataBinding.bind and casts whatever binding it returns.
    return (FragmentRewardPointsBinding)bind(component, view, R.layout.fragment_reward_points);
  }
}
