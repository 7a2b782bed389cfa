/*
 * Exposes the six id-bearing views of the setup_user_account_activity layout and offers static
 * factories that inflate that layout or bind an existing view to it. The inflate overloads without
 * a component fill in DataBindingUtil.getDefaultComponent() and forward to the deprecated forms,
 * which call inflateInternal with R.layout.setup_user_account_activity. The bind pair works the
 * same way for views that are already inflated.
 */
package com.zenlara.mentor.copilotandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.zenlara.mentor.copilotandroid.R;

/**
 * Holds a final reference to each view with an id in the setup_user_account_activity layout, filled
 * once by the constructor.
 */
public abstract class SetupUserAccountActivityBinding extends ViewDataBinding {
  @NonNull
  public final ImageView backButton;

  @NonNull
  public final Button completeLoginCreationButton;

  @NonNull
  public final EditText emailConfirmationInput;

  @NonNull
  public final EditText emailInput;

  @NonNull
  public final EditText pinInput;

  @NonNull
  public final ProgressBar progressBar;

  /**
   * Called by a subclass that has already located each view; the local field count goes to
   * ViewDataBinding, and the view arguments are kept in the final fields below in the same order.
   */
  protected SetupUserAccountActivityBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView backButton, Button completeLoginCreationButton, EditText emailConfirmationInput, EditText emailInput, EditText pinInput, ProgressBar progressBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.backButton = backButton;
    this.completeLoginCreationButton = completeLoginCreationButton;
    this.emailConfirmationInput = emailConfirmationInput;
    this.emailInput = emailInput;
    this.pinInput = pinInput;
    this.progressBar = progressBar;
  }

  @NonNull
  public static SetupUserAccountActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent lets the root's layout params resolve against it; with attachToParent true, the
    // root is also added to the parent.
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object.
   * @deprecated Use {@link #inflate(LayoutInflater, ViewGroup, boolean)}
   */
  @Deprecated
  @NonNull
  public static SetupUserAccountActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    return ViewDataBinding.<SetupUserAccountActivityBinding>inflateInternal(inflater, R.layout.setup_user_account_activity, parent, attachToParent, component);
  }

  @NonNull
  public static SetupUserAccountActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object.
   * @deprecated Use {@link #inflate(LayoutInflater)}
   */
  @Deprecated
  @NonNull
  public static SetupUserAccountActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and false, so the root is returned detached and its layout params are
    // not resolved against any parent.
    return ViewDataBinding.<SetupUserAccountActivityBinding>inflateInternal(inflater, R.layout.setup_user_account_activity, null, false, component);
  }

  public static SetupUserAccountActivityBinding bind(@NonNull View view) {
    // Use this for a view already inflated from this layout; the result is cast to this type.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object.
   * @deprecated Use {@link #bind(View)}
   */
  @Deprecated
  public static SetupUserAccountActivityBinding bind(@NonNull View view, @Nullable Object component) {
    return (SetupUserAccountActivityBinding)bind(component, view, R.layout.setup_user_account_activity);
  }
}
