/*
 * Declares typed view fields and the bindable vm for the activity_coaching_session_detail layout,
 * plus static inflate and bind factories. The undeprecated factories add DataBindingUtil's default
 * component and delegate to the deprecated ones, which pass the layout id to the base class. The
 * subclass fills every field through the constructor, but it drives only title, topScore, the two
 * tabs and backButton from vm. The other views are left for code outside the binding.
 */
package com.zenlara.mentor.copilotandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.zenlara.mentor.coaching.viewmodel.CoachingSessionDetailFragmentViewModel;
import com.zenlara.mentor.copilotandroid.R;
import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Binds the activity_coaching_session_detail layout to its variable vm (CoachingSessionDetailFragmentViewModel) and holds its
 * views.
 */
public abstract class ActivityCoachingSessionDetailBinding extends ViewDataBinding {
  @NonNull
  public final ImageView backButton;

  @NonNull
  public final TextView chartTab;

  @NonNull
  public final TextView coachingOutstanding;

  @NonNull
  public final FrameLayout contentView;

  @NonNull
  public final TextView hourValue;

  @NonNull
  public final TextView listTab;

  @NonNull
  public final TextView mileTv;

  @NonNull
  public final TextView mileValue;

  /**
   * Typed as the de.hdodenhof CircleImageView; the subclass casts the layout's view to this class,
   * so the layout must declare it.
   */
  @NonNull
  public final CircleImageView profileIcon;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView topScore;

  @NonNull
  public final TextView tripValue;

  @Bindable
  protected CoachingSessionDetailFragmentViewModel mVm;

  /**
   * Parameters are in alphabetical order of field name, which is the order the subclass must pass
   * views in; _localFieldCount sizes the base class's table of observed fields.
   */
  protected ActivityCoachingSessionDetailBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView backButton, TextView chartTab, TextView coachingOutstanding, FrameLayout contentView, TextView hourValue, TextView listTab, TextView mileTv, TextView mileValue, CircleImageView profileIcon, TextView title, TextView topScore, TextView tripValue) {
    super(_bindingComponent, _root, _localFieldCount);
    this.backButton = backButton;
    this.chartTab = chartTab;
    this.coachingOutstanding = coachingOutstanding;
    this.contentView = contentView;
    this.hourValue = hourValue;
    this.listTab = listTab;
    this.mileTv = mileTv;
    this.mileValue = mileValue;
    this.profileIcon = profileIcon;
    this.title = title;
    this.topScore = topScore;
    this.tripValue = tripValue;
  }

  /**
   * Null is allowed: the bound texts become empty, the tabs show as if the list were chosen, and
   * click listeners are removed.
   */
  public abstract void setVm(@Nullable CoachingSessionDetailFragmentViewModel vm);

  @Nullable
  public CoachingSessionDetailFragmentViewModel getVm() {
    return mVm;
  }

  @NonNull
  public static ActivityCoachingSessionDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent false, parent only supplies layout parameters and the caller must add
    // the returned root.
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object.
   * @deprecated Use {@link #inflate(LayoutInflater, ViewGroup, boolean)}
   */
  @Deprecated
  @NonNull
  public static ActivityCoachingSessionDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    return ViewDataBinding.<ActivityCoachingSessionDetailBinding>inflateInternal(inflater, R.layout.activity_coaching_session_detail, parent, attachToParent, component);
  }

  @NonNull
  public static ActivityCoachingSessionDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object.
   * @deprecated Use {@link #inflate(LayoutInflater)}
   */
  @Deprecated
  @NonNull
  public static ActivityCoachingSessionDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so the root comes back detached.
    return ViewDataBinding.<ActivityCoachingSessionDetailBinding>inflateInternal(inflater, R.layout.activity_coaching_session_detail, null, false, component);
  }

  public static ActivityCoachingSessionDetailBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object.
   * @deprecated Use {@link #bind(View)}
   */
  @Deprecated
  public static ActivityCoachingSessionDetailBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only for a view inflated from activity_coaching_session_detail.
    return (ActivityCoachingSessionDetailBinding)bind(component, view, R.layout.activity_coaching_session_detail);
  }
}
