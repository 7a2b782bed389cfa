/*
 * Exposes the eight id-carrying views of defender_quicktour_page_item_layout as final fields and
 * offers static factories that create the binding. The inflate variants without a component pass
 * DataBindingUtil.getDefaultComponent() to the deprecated overloads, which hand the layout id to
 * ViewDataBinding.inflateInternal. The bind overloads reach ViewDataBinding.bind the same way. The
 * constructor only stores the view references that a subclass resolves from the inflated tree.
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
import com.zenlara.mentor.copilotandroid.R;

/**
 * Holds a final reference to each view with an id in the defender_quicktour_page_item_layout layout, filled
 * once by the constructor.
 */
public abstract class DefenderQuicktourPageItemLayoutBinding extends ViewDataBinding {
  @NonNull
  public final TextView description;

  @NonNull
  public final ImageView image;

  @NonNull
  public final ImageView imageClose;

  @NonNull
  public final TextView pointsHistoryDesc;

  @NonNull
  public final TextView pointsHistoryTitle;

  @NonNull
  public final TextView redemptionHistoryDesc;

  @NonNull
  public final TextView redemptionHistoryTitle;

  @NonNull
  public final TextView title;

  /**
   * _localFieldCount is the number of observable slots the subclass will register. Each view
   * argument is stored once and never reassigned, because the fields are final.
   */
  protected DefenderQuicktourPageItemLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView description, ImageView image, ImageView imageClose, TextView pointsHistoryDesc, TextView pointsHistoryTitle, TextView redemptionHistoryDesc, TextView redemptionHistoryTitle, TextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.description = description;
    this.image = image;
    this.imageClose = imageClose;
    this.pointsHistoryDesc = pointsHistoryDesc;
    this.pointsHistoryTitle = pointsHistoryTitle;
    this.redemptionHistoryDesc = redemptionHistoryDesc;
    this.redemptionHistoryTitle = redemptionHistoryTitle;
    this.title = title;
  }

  /**
   * parent supplies layout params for the root. With attachToParent true, the root is also added
   * to parent.
   */
  @NonNull
  public static DefenderQuicktourPageItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object.
   * @deprecated Use {@link #inflate(LayoutInflater, ViewGroup, boolean)}
   */
  @Deprecated
  @NonNull
  public static DefenderQuicktourPageItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    // Creates the binding for R.layout.defender_quicktour_page_item_layout. The explicit type
    // argument fixes the return type to this class.
    return ViewDataBinding.<DefenderQuicktourPageItemLayoutBinding>inflateInternal(inflater, R.layout.defender_quicktour_page_item_layout, parent, attachToParent, component);
  }

  @NonNull
  public static DefenderQuicktourPageItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object.
   * @deprecated Use {@link #inflate(LayoutInflater)}
   */
  @Deprecated
  @NonNull
  public static DefenderQuicktourPageItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and false, so the root is created with no parent and no parent layout
    // params. The caller must add it to a hierarchy itself.
    return ViewDataBinding.<DefenderQuicktourPageItemLayoutBinding>inflateInternal(inflater, R.layout.defender_quicktour_page_item_layout, null, false, component);
  }

  /**
   * view must be the root of an inflated defender_quicktour_page_item_layout. The default
   * component is used.
   */
  public static DefenderQuicktourPageItemLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object.
   * @deprecated Use {@link #bind(View)}
   */
  @Deprecated
  public static DefenderQuicktourPageItemLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    // Casts the ViewDataBinding returned by the base bind call to this type.
    return (DefenderQuicktourPageItemLayoutBinding)bind(component, view, R.layout.defender_quicktour_page_item_layout);
  }
}
