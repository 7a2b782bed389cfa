/*
 * Exposes the contentView, emptyView and recyclerView of
 * fragment_coaching_main_required_coaching_list as final fields, set once by the constructor. The
 * two inflate methods without a component supply DataBindingUtil.getDefaultComponent() and
 * delegate to the deprecated overloads. Those call ViewDataBinding.inflateInternal with this
 * layout id. bind(View) reaches ViewDataBinding.bind the same way.
 */
package com.zenlara.mentor.copilotandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import com.zenlara.mentor.copilotandroid.R;

/**
 * Holds a final reference to each view with an id in the fragment_coaching_main_required_coaching_list layout, filled
 * once by the constructor.
 */
public abstract class FragmentCoachingMainRequiredCoachingListBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout contentView;

  @NonNull
  public final TextView emptyView;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * _localFieldCount sizes the base class's table of observable slots. The three views are stored
   * exactly once.
   */
  protected FragmentCoachingMainRequiredCoachingListBinding(Object _bindingComponent, View _root, int _localFieldCount, LinearLayout contentView, TextView emptyView, RecyclerView recyclerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.contentView = contentView;
    this.emptyView = emptyView;
    this.recyclerView = recyclerView;
  }

  /**
   * parent supplies layout params for the root. With attachToParent true, the root is also added
   * to parent.
   */
  @NonNull
  public static FragmentCoachingMainRequiredCoachingListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object.
   * @deprecated Use {@link #inflate(LayoutInflater, ViewGroup, boolean)}
   */
  @Deprecated
  @NonNull
  public static FragmentCoachingMainRequiredCoachingListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    // Creates the binding for this layout id and returns it typed as this class.
    return ViewDataBinding.<FragmentCoachingMainRequiredCoachingListBinding>inflateInternal(inflater, R.layout.fragment_coaching_main_required_coaching_list, parent, attachToParent, component);
  }

  @NonNull
  public static FragmentCoachingMainRequiredCoachingListBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflating with a null parent and attachToParent false under the default component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object.
   * @deprecated Use {@link #inflate(LayoutInflater)}
   */
  @Deprecated
  @NonNull
  public static FragmentCoachingMainRequiredCoachingListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent, the root is returned detached, so the caller must add it to a container.
    return ViewDataBinding.<FragmentCoachingMainRequiredCoachingListBinding>inflateInternal(inflater, R.layout.fragment_coaching_main_required_coaching_list, null, false, component);
  }

  /**
   * view must be the root produced by inflating this layout.
   */
  public static FragmentCoachingMainRequiredCoachingListBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object.
   * @deprecated Use {@link #bind(View)}
   */
  @Deprecated
  public static FragmentCoachingMainRequiredCoachingListBinding bind(@NonNull View view, @Nullable Object component) {
    // Downcasts the base bind result. The layout id ties the result to this class.
    return (FragmentCoachingMainRequiredCoachingListBinding)bind(component, view, R.layout.fragment_coaching_main_required_coaching_list);
  }
}
