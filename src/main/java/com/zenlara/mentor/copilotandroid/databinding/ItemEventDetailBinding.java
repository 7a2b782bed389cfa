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
 * Holds a final reference to each view with an id in the item_event_detail layout, filled
 * once by the constructor.
 */
public abstract class ItemEventDetailBinding extends ViewDataBinding {
  @NonNull
  public final TextView eventDate;

  @NonNull
  public final TextView eventDescription;

  @NonNull
  public final TextView eventHeader;

  @NonNull
  public final TextView eventValue;

  protected ItemEventDetailBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView eventDate, TextView eventDescription, TextView eventHeader, TextView eventValue) {
    super(_bindingComponent, _root, _localFieldCount);
    this.eventDate = eventDate;
    this.eventDescription = eventDescription;
    this.eventHeader = eventHeader;
    this.eventValue = eventValue;
  }

  @NonNull
  public static ItemEventDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object.
   * @deprecated Use {@link #inflate(LayoutInflater, ViewGroup, boolean)}
   */
  @Deprecated
  @NonNull
  public static ItemEventDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    return ViewDataBinding.<ItemEventDetailBinding>inflateInternal(inflater, R.layout.item_event_detail, parent, attachToParent, component);
  }

  @NonNull
  public static ItemEventDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object.
   * @deprecated Use {@link #inflate(LayoutInflater)}
   */
  @Deprecated
  @NonNull
  public static ItemEventDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ItemEventDetailBinding>inflateInternal(inflater, R.layout.item_event_detail, null, false, component);
  }

  public static ItemEventDetailBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object.
   * @deprecated Use {@link #bind(View)}
   */
  @Deprecated
  public static ItemEventDetailBinding bind(@NonNull View view, @Nullable Object component) {
    return (ItemEventDetailBinding)bind(component, view, R.layout.item_event_detail);
  }
}
