/*
 * Exposes the emptyView, linearLayout and progressBar of fragment_coaching_session_detail_list as
 * final fields, filled once by the constructor. Each inflate overload ends in
 * ViewDataBinding.inflateInternal with this layout id, and each bind overload ends in
 * ViewDataBinding.bind. The overloads without a component parameter supply
 * DataBindingUtil.getDefaultComponent().
 */
package com.zenlara.mentor.copilotandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.zenlara.mentor.copilotandroid.R;

/**
 * Holds a final reference to each view with an id in the fragment_coaching_session_detail_list layout, filled
 * once by the constructor.
 */
public abstract class FragmentCoachingSessionDetailListBinding extends ViewDataBinding {
  @NonNull
  public final TextView emptyView;

  @NonNull
  public final LinearLayout linearLayout;

  @NonNull
  public final ProgressBar progressBar;

  /**
   * _localFieldCount tells the base class how many observable slots to track. The views are stored
   * as given.
   */
  protected FragmentCoachingSessionDetailListBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView emptyView, LinearLayout linearLayout, ProgressBar progressBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.emptyView = emptyView;
    this.linearLayout = linearLayout;
    this.progressBar = progressBar;
  }

  /**
   * parent provides layout params for the root. When attachToParent is true, the root is also
   * added to parent.
   */
  @NonNull
  public static FragmentCoachingSessionDetailListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object.
   * @deprecated Use {@link #inflate(LayoutInflater, ViewGroup, boolean)}
   */
  @Deprecated
  @NonNull
  public static FragmentCoachingSessionDetailListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    // Returns the binding created for this layout id, typed as this class.
    return ViewDataBinding.<FragmentCoachingSessionDetailListBinding>inflateInternal(inflater, R.layout.fragment_coaching_session_detail_list, parent, attachToParent, component);
  }

  /**
   * Same as passing a null parent and false.
   */
  @NonNull
  public static FragmentCoachingSessionDetailListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object.
   * @deprecated Use {@link #inflate(LayoutInflater)}
   */
  @Deprecated
  @NonNull
  public static FragmentCoachingSessionDetailListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent and false leave the root detached, with no parent layout params.
    return ViewDataBinding.<FragmentCoachingSessionDetailListBinding>inflateInternal(inflater, R.layout.fragment_coaching_session_detail_list, null, false, component);
  }

  /**
   * view must be the root of an inflated fragment_coaching_session_detail_list.
   */
  public static FragmentCoachingSessionDetailListBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object.
   * @deprecated Use {@link #bind(View)}
   */
  @Deprecated
  public static FragmentCoachingSessionDetailListBinding bind(@NonNull View view, @Nullable Object component) {
    // Casts the base bind result to this class.
    return (FragmentCoachingSessionDetailListBinding)bind(component, view, R.layout.fragment_coaching_session_detail_list);
  }
}
