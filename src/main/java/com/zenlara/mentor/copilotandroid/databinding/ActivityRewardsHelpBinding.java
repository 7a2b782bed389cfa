/*
 * Gives callers typed access to the rewards help screen's views: a ViewPager2, a LinearLayout
 * container and five plain Views named dot1 to dot5. The static inflate methods build the view
 * tree from R.layout.activity_rewards_help, and the bind methods attach to a tree that already
 * exists. Both return the concrete subclass that the data binding library selects for that layout
 * id. The shorter overloads forward to the longer ones, using
 * DataBindingUtil.getDefaultComponent() as the component.
 */
package com.zenlara.mentor.copilotandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;
import com.zenlara.mentor.copilotandroid.R;

/**
 * Holds a final reference to each view with an id in the activity_rewards_help layout, filled
 * once by the constructor.
 */
public abstract class ActivityRewardsHelpBinding extends ViewDataBinding {
  /**
   * The five dot fields are typed as plain View, so only View methods, such as visibility or
   * background changes, are available on them without a cast.
   */
  @NonNull
  public final View dot1;

  @NonNull
  public final View dot2;

  @NonNull
  public final View dot3;

  @NonNull
  public final View dot4;

  @NonNull
  public final View dot5;

  @NonNull
  public final LinearLayout rewardHelpContainer;

  @NonNull
  public final ViewPager2 viewPager;

  /**
   * _localFieldCount is passed unchanged to ViewDataBinding and sizes its table of observed
   * fields; the subclass for this layout passes 0.
   */
  protected ActivityRewardsHelpBinding(Object _bindingComponent, View _root, int _localFieldCount, View dot1, View dot2, View dot3, View dot4, View dot5, LinearLayout rewardHelpContainer, ViewPager2 viewPager) {
    super(_bindingComponent, _root, _localFieldCount);
    this.dot1 = dot1;
    this.dot2 = dot2;
    this.dot3 = dot3;
    this.dot4 = dot4;
    this.dot5 = dot5;
    this.rewardHelpContainer = rewardHelpContainer;
    this.viewPager = viewPager;
  }

  @NonNull
  public static ActivityRewardsHelpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Forwards with the default component. parent may be null; when it is given with
    // attachToParent false, it only supplies layout parameters for the root, as with
    // LayoutInflater.
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object.
   * @deprecated Use {@link #inflate(LayoutInflater, ViewGroup, boolean)}
   */
  @Deprecated
  @NonNull
  public static ActivityRewardsHelpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    // inflateInternal inflates the fixed layout id and casts the resulting binding to this type;
    // the component is accepted as Object and may be null.
    return ViewDataBinding.<ActivityRewardsHelpBinding>inflateInternal(inflater, R.layout.activity_rewards_help, parent, attachToParent, component);
  }

  @NonNull
  public static ActivityRewardsHelpBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root gets no layout parameters from a container and is never attached,
    // so the caller must add getRoot() wherever it is needed.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object.
   * @deprecated Use {@link #inflate(LayoutInflater)}
   */
  @Deprecated
  @NonNull
  public static ActivityRewardsHelpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityRewardsHelpBinding>inflateInternal(inflater, R.layout.activity_rewards_help, null, false, component);
  }

  public static ActivityRewardsHelpBinding bind(@NonNull View view) {
    // The view passed in should be the root of a tree inflated from this same layout.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object.
   * @deprecated Use {@link #bind(View)}
   */
  @Deprecated
  public static ActivityRewardsHelpBinding bind(@NonNull View view, @Nullable Object component) {
    // Passes the layout id so the library can choose the matching binding class; the cast holds
    // only if that id maps to a subclass of this type.
    return (ActivityRewardsHelpBinding)bind(component, view, R.layout.activity_rewards_help);
  }
}
