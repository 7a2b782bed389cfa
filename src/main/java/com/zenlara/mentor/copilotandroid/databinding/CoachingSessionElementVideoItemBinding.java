/*
 * Abstract binding for a video row. It keeps the WebView and the vm field and leaves setVm to a
 * subclass. Its static factories inflate coaching_session_element_video_item or bind an existing
 * view, and each non-deprecated factory forwards DataBindingUtil's default component to its
 * deprecated twin.
 */
package com.zenlara.mentor.copilotandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.zenlara.mentor.coaching.viewmodel.CoachingSessionVideoViewModel;
import com.zenlara.mentor.copilotandroid.R;

/**
 * Binds the coaching_session_element_video_item layout to its variable vm (CoachingSessionVideoViewModel) and holds its
 * views.
 */
public abstract class CoachingSessionElementVideoItemBinding extends ViewDataBinding {
  /**
   * Final and set once from the constructor argument; the subclass passes it to the video and hide
   * helpers.
   */
  @NonNull
  public final WebView webView;

  @Bindable
  protected CoachingSessionVideoViewModel mVm;

  /**
   * _localFieldCount goes to the base class, which sizes its listener slots from it.
   */
  protected CoachingSessionElementVideoItemBinding(Object _bindingComponent, View _root, int _localFieldCount, WebView webView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.webView = webView;
  }

  public abstract void setVm(@Nullable CoachingSessionVideoViewModel vm);

  @Nullable
  public CoachingSessionVideoViewModel getVm() {
    return mVm;
  }

  /**
   * parent supplies layout params and, only when attachToParent is true, receives the inflated
   * root.
   */
  @NonNull
  public static CoachingSessionElementVideoItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object.
   * @deprecated Use {@link #inflate(LayoutInflater, ViewGroup, boolean)}
   */
  @Deprecated
  @NonNull
  public static CoachingSessionElementVideoItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    // inflateInternal inflates the layout and returns the binding tied to its root, cast to this
    // type.
    return ViewDataBinding.<CoachingSessionElementVideoItemBinding>inflateInternal(inflater, R.layout.coaching_session_element_video_item, parent, attachToParent, component);
  }

  /**
   * Inflates detached with a null parent, so the caller must add the root itself.
   */
  @NonNull
  public static CoachingSessionElementVideoItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object.
   * @deprecated Use {@link #inflate(LayoutInflater)}
   */
  @Deprecated
  @NonNull
  public static CoachingSessionElementVideoItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<CoachingSessionElementVideoItemBinding>inflateInternal(inflater, R.layout.coaching_session_element_video_item, null, false, component);
  }

  /**
   * Binds a view already inflated from this layout instead of inflating one.
   */
  public static CoachingSessionElementVideoItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object.
   * @deprecated Use {@link #bind(View)}
   */
  @Deprecated
  public static CoachingSessionElementVideoItemBinding bind(@NonNull View view, @Nullable Object component) {
    return (CoachingSessionElementVideoItemBinding)bind(component, view, R.layout.coaching_session_element_video_item);
  }
}
