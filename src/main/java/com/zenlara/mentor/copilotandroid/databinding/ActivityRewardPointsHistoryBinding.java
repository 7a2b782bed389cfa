/*
 * Exposes the nine id'd views of activity_reward_points_history as public final fields, including
 * a MaterialToolbar, a SwipeRefreshLayout and a RecyclerView. Static factories either inflate the
 * layout or bind a view already inflated from it. Each non-deprecated factory fills in
 * DataBindingUtil's default component and forwards to a deprecated overload that takes the
 * component as Object. That overload passes R.layout.activity_reward_points_history to
 * ViewDataBinding's inflateInternal or bind. ActivityRewardPointsHistoryBindingImpl sets each
 * field once, through the protected constructor.
 */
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.zenlara.mentor.copilotandroid.R;

/**
 * Holds a final reference to each view with an id in the activity_reward_points_history layout, filled
 * once by the constructor.
 */
public abstract class ActivityRewardPointsHistoryBinding extends ViewDataBinding {
  @NonNull
  public final TextView historyRedemptionTitle;

  /**
   * Set from slot 9, the highest id slot, although it is the second constructor parameter.
   */
  @NonNull
  public final RecyclerView recyclerViewRewardPoints;

  /**
   * Slot 8, directly before the RecyclerView's slot.
   */
  @NonNull
  public final SwipeRefreshLayout rewardPointSwipeRefresh;

  /**
   * The two tab images take slots 2 and 3, right after the toolbar.
   */
  @NonNull
  public final ImageView tabPointsHistory;

  @NonNull
  public final ImageView tabRedemptionHistory;

  /**
   * Takes slot 1, the first id in the mapping, yet it is sixth in the alphabetical parameter list.
   */
  @NonNull
  public final MaterialToolbar toolbar;

  /**
   * The three header TextViews take consecutive slots 5, 6 and 7.
   */
  @NonNull
  public final TextView tvHeadAccomplishment;

  @NonNull
  public final TextView tvHeadDate;

  @NonNull
  public final TextView tvHeadPoints;

  /**
   * Parameter order is alphabetical by field name. Six of the nine views are TextViews or
   * ImageViews, so swapping two of the same type would compile and silently bind the wrong view.
   */
  protected ActivityRewardPointsHistoryBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView historyRedemptionTitle, RecyclerView recyclerViewRewardPoints, SwipeRefreshLayout rewardPointSwipeRefresh, ImageView tabPointsHistory, ImageView tabRedemptionHistory, MaterialToolbar toolbar, TextView tvHeadAccomplishment, TextView tvHeadDate, TextView tvHeadPoints) {
    super(_bindingComponent, _root, _localFieldCount);
    this.historyRedemptionTitle = historyRedemptionTitle;
    this.recyclerViewRewardPoints = recyclerViewRewardPoints;
    this.rewardPointSwipeRefresh = rewardPointSwipeRefresh;
    this.tabPointsHistory = tabPointsHistory;
    this.tabRedemptionHistory = tabRedemptionHistory;
    this.toolbar = toolbar;
    this.tvHeadAccomplishment = tvHeadAccomplishment;
    this.tvHeadDate = tvHeadDate;
    this.tvHeadPoints = tvHeadPoints;
  }

  @NonNull
  public static ActivityRewardPointsHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The default component is null unless one was set through
    // DataBindingUtil.setDefaultComponent.
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object.
   * @deprecated Use {@link #inflate(LayoutInflater, ViewGroup, boolean)}
   */
  @Deprecated
  @NonNull
  public static ActivityRewardPointsHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    // Inflates the layout under parent, attaching only when attachToParent is true, and returns
    // the binding for its root.
    return ViewDataBinding.<ActivityRewardPointsHistoryBinding>inflateInternal(inflater, R.layout.activity_reward_points_history, parent, attachToParent, component);
  }

  @NonNull
  public static ActivityRewardPointsHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as passing a null parent and false, so the root's layout parameters are not resolved
    // against any parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object.
   * @deprecated Use {@link #inflate(LayoutInflater)}
   */
  @Deprecated
  @NonNull
  public static ActivityRewardPointsHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityRewardPointsHistoryBinding>inflateInternal(inflater, R.layout.activity_reward_points_history, null, false, component);
  }

  public static ActivityRewardPointsHistoryBinding bind(@NonNull View view) {
    // Expects a view already inflated from activity_reward_points_history.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object.
   * @deprecated Use {@link #bind(View)}
   */
  @Deprecated
  public static ActivityRewardPointsHistoryBinding bind(@NonNull View view, @Nullable Object component) {
    // The static bind returns ViewDataBinding, so the cast narrows it to this layout's type.
    return (ActivityRewardPointsHistoryBinding)bind(component, view, R.layout.activity_reward_points_history);
  }
}
