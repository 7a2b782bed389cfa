/*
 * Declares typed view fields and the bindable vm for the activity_coaching_session layout, plus
 * static factories. inflate builds the view tree from the layout, and bind wraps a view already
 * inflated from it. The undeprecated overloads only add DataBindingUtil's default component and
 * delegate to the deprecated ones, which hand the layout id to the base class. A subclass fills
 * the view fields through the constructor and implements setVm.
 */
package com.zenlara.mentor.copilotandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import com.zenlara.mentor.coaching.viewmodel.CoachingSessionActivityViewModel;
import com.zenlara.mentor.copilotandroid.R;

/**
 * Binds the activity_coaching_session layout to its variable vm (CoachingSessionActivityViewModel) and holds its
 * views.
 */
public abstract class ActivityCoachingSessionBinding extends ViewDataBinding {
  @NonNull
  public final ImageView backButton;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView saveButton;

  @NonNull
  public final TextView title;

  @Bindable
  protected CoachingSessionActivityViewModel mVm;

  protected ActivityCoachingSessionBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView backButton, ProgressBar progressBar, RecyclerView recyclerView, TextView saveButton, TextView title) {
    // _localFieldCount sizes the base class's table of observed fields; each view field is
    // assigned once here and never changes afterwards.
    super(_bindingComponent, _root, _localFieldCount);
    this.backButton = backButton;
    this.progressBar = progressBar;
    this.recyclerView = recyclerView;
    this.saveButton = saveButton;
    this.title = title;
  }

  /**
   * Accepts null, which leaves the title with no text, hides the progress bar and save button, and
   * removes both click listeners.
   */
  public abstract void setVm(@Nullable CoachingSessionActivityViewModel vm);

  @Nullable
  public CoachingSessionActivityViewModel getVm() {
    return mVm;
  }

  @NonNull
  public static ActivityCoachingSessionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent false, parent only supplies layout parameters and the caller must add
    // the returned root itself.
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object.
   * @deprecated Use {@link #inflate(LayoutInflater, ViewGroup, boolean)}
   */
  @Deprecated
  @NonNull
  public static ActivityCoachingSessionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    return ViewDataBinding.<ActivityCoachingSessionBinding>inflateInternal(inflater, R.layout.activity_coaching_session, parent, attachToParent, component);
  }

  @NonNull
  public static ActivityCoachingSessionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object.
   * @deprecated Use {@link #inflate(LayoutInflater)}
   */
  @Deprecated
  @NonNull
  public static ActivityCoachingSessionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the root is created detached and without layout parameters from a
    // parent.
    return ViewDataBinding.<ActivityCoachingSessionBinding>inflateInternal(inflater, R.layout.activity_coaching_session, null, false, component);
  }

  public static ActivityCoachingSessionBinding bind(@NonNull View view) {
    // For a view already inflated from activity_coaching_session, for example through
    // setContentView.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object.
   * @deprecated Use {@link #bind(View)}
   */
  @Deprecated
  public static ActivityCoachingSessionBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only for a view inflated from activity_coaching_session; the layout id passed
    // on tells the base class which binding to create.
    return (ActivityCoachingSessionBinding)bind(component, view, R.layout.activity_coaching_session);
  }
}
