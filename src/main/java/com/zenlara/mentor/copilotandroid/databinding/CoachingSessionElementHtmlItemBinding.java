/*
 * Declares the abstract binding type for the HTML row. It exposes the webView and holds one
 * nullable view model in mVm. Static factories inflate the layout or attach to an existing view.
 * Overloads without a component hand DataBindingUtil's default component to their deprecated
 * twins, which call ViewDataBinding.inflateInternal or ViewDataBinding.bind with the fixed layout
 * id. The concrete subclass implements setVm and, on each rebind, uses mVm to decide what the
 * webView loads.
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
import com.zenlara.mentor.coaching.viewmodel.CoachingSessionHtmlViewModel;
import com.zenlara.mentor.copilotandroid.R;

/**
 * Binds the coaching_session_element_html_item layout to its variable vm (CoachingSessionHtmlViewModel) and holds its
 * views.
 */
public abstract class CoachingSessionElementHtmlItemBinding extends ViewDataBinding {
  /**
   * Set once in the constructor from the slot the subclass casts to WebView. It stays the same
   * view afterward.
   */
  @NonNull
  public final WebView webView;

  @Bindable
  protected CoachingSessionHtmlViewModel mVm;

  /**
   * The subclass passes 2 as _localFieldCount, one slot for show and one for html.
   */
  protected CoachingSessionElementHtmlItemBinding(Object _bindingComponent, View _root, int _localFieldCount, WebView webView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.webView = webView;
  }

  /**
   * Abstract so the implementation can store the value, set its dirty bit and request a rebind.
   */
  public abstract void setVm(@Nullable CoachingSessionHtmlViewModel vm);

  @Nullable
  public CoachingSessionHtmlViewModel getVm() {
    // Returns the value last given to setVm, or null if none was given.
    return mVm;
  }

  @NonNull
  public static CoachingSessionElementHtmlItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // getDefaultComponent may be null, which the deprecated overload accepts.
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object.
   * @deprecated Use {@link #inflate(LayoutInflater, ViewGroup, boolean)}
   */
  @Deprecated
  @NonNull
  public static CoachingSessionElementHtmlItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    // When attachToParent is true, the root joins parent. Otherwise parent only supplies layout
    // parameters.
    return ViewDataBinding.<CoachingSessionElementHtmlItemBinding>inflateInternal(inflater, R.layout.coaching_session_element_html_item, parent, attachToParent, component);
  }

  @NonNull
  public static CoachingSessionElementHtmlItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object.
   * @deprecated Use {@link #inflate(LayoutInflater)}
   */
  @Deprecated
  @NonNull
  public static CoachingSessionElementHtmlItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Uses a null parent and does not attach, so the caller places the returned root itself.
    return ViewDataBinding.<CoachingSessionElementHtmlItemBinding>inflateInternal(inflater, R.layout.coaching_session_element_html_item, null, false, component);
  }

  public static CoachingSessionElementHtmlItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object.
   * @deprecated Use {@link #bind(View)}
   */
  @Deprecated
  public static CoachingSessionElementHtmlItemBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only when view is the root of a coaching_session_element_html_item layout.
    return (CoachingSessionElementHtmlItemBinding)bind(component, view, R.layout.coaching_session_element_html_item);
  }
}
