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
 * Holds a final reference to each view with an id in the activity_notifcation_detail_view layout, filled
 * once by the constructor.
 */
public abstract class ActivityNotifcationDetailViewBinding extends ViewDataBinding {
  @NonNull
  public final ImageView closeIcon;

  @NonNull
  public final TextView notificationMainMessage;

  @NonNull
  public final ImageView pageIcon;

  protected ActivityNotifcationDetailViewBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView closeIcon, TextView notificationMainMessage, ImageView pageIcon) {
    super(_bindingComponent, _root, _localFieldCount);
    this.closeIcon = closeIcon;
    this.notificationMainMessage = notificationMainMessage;
    this.pageIcon = pageIcon;
  }

  @NonNull
  public static ActivityNotifcationDetailViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object.
   * @deprecated Use {@link #inflate(LayoutInflater, ViewGroup, boolean)}
   */
  @Deprecated
  @NonNull
  public static ActivityNotifcationDetailViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    return ViewDataBinding.<ActivityNotifcationDetailViewBinding>inflateInternal(inflater, R.layout.activity_notifcation_detail_view, parent, attachToParent, component);
  }

  @NonNull
  public static ActivityNotifcationDetailViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object.
   * @deprecated Use {@link #inflate(LayoutInflater)}
   */
  @Deprecated
  @NonNull
  public static ActivityNotifcationDetailViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityNotifcationDetailViewBinding>inflateInternal(inflater, R.layout.activity_notifcation_detail_view, null, false, component);
  }

  public static ActivityNotifcationDetailViewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object.
   * @deprecated Use {@link #bind(View)}
   */
  @Deprecated
  public static ActivityNotifcationDetailViewBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityNotifcationDetailViewBinding)bind(component, view, R.layout.activity_notifcation_detail_view);
  }
}
