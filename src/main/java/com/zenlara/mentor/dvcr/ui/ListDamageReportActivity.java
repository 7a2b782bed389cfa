/*
 * Runs the vehicle inspection checklist screen: it shows the report categories held by the shared
 * ReportManager, blocks submission until every category is checked by the user, uploads the report
 * body and then, by report type and the returned max severity, finishes, starts a trip session or
 * ends one. Launched with the welcome-page extra, it skips the report and only shows the welcome
 * view for five seconds. Most dialogs are built once in initInteraction and all are dismissed in
 * onDestroy. The report model is kept across recreation under the "report" key, and the static
 * indexes carry the chosen sub category through the camera round trip.
 */
package com.zenlara.mentor.dvcr.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.zenlara.mentor.EdMentorApp;
import com.zenlara.mentor.amazon.R;
import com.zenlara.mentor.dvcr.ReportManager;
import com.zenlara.mentor.dvcr.exception.ReportModelNotInitializedException;
import com.zenlara.mentor.dvcr.model.ReportItem;
import com.zenlara.mentor.dvcr.model.ReportModel;
import com.zenlara.mentor.network.DamageReportManager.ReportType;
import com.zenlara.mentor.dvcr.ui.adapter.ListedReportCategoryListAdapter;
import com.zenlara.mentor.dvcr.ui.callback.ListedDamageReportViewCallBack;
import com.zenlara.mentor.dvcr.utils.StringUtil;
import com.zenlara.mentor.network.DamageReportManager;
import com.zenlara.mentor.network.EntitlementManager;
import com.zenlara.mentor.network.SessionManager;
import com.zenlara.mentor.network.api.EnvironmentManager;
import com.zenlara.mentor.network.model.DVIRReportBody;
import com.zenlara.mentor.network.tasks.DVIRUploadTask;
import com.zenlara.mentor.network.tasks.NetworkTask;
import com.zenlara.mentor.ui.custom.NestedExpandableListView;
import com.zenlara.mentor.util.MentorValues;
import com.zenlara.mentor.util.uiutil.DialogUtil;

import java.lang.ref.WeakReference;

import org.apache.log4j.Logger;

public class ListDamageReportActivity extends BaseReportActivity
  implements ListedDamageReportViewCallBack {

  private static final Logger logger = Logger.getLogger(ListDamageReportActivity.class.getSimpleName());

  /**
   * Static so the category and sub category picked before launching the camera are still known in
   * onActivityResult; they are written only in showSubCategoryComments.
   */
  private static int currentCategoryIndex, currentSubCategoryIndex;


  private NestedExpandableListView expListView;
  private ListedReportCategoryListAdapter categoryListAdapter;

  private Button submitBtn;
  private ImageView cancelReportButton;
  private Button cancelBtn;
  private EditText commentEtv;
  private AlertDialog exitFromReportAlert;
  private AlertDialog failedToSavePhotoDialog;
  private AlertDialog permissionIsMissingAlert;
  private AlertDialog noNetworkAlert;
  private View informationIcon;

  private RelativeLayout commentContainer;
  private ScrollView reportContainer;
  private TextView paringType;
  private RelativeLayout pageHeader;
  private View welcomeContainer;
  private AlertDialog insufficientTimeDialog;

  private AlertDialog driverCertifyVehicleInspectionDialog;

  private AlertDialog failedToGetTripSessionDialog;

  private AlertDialog vehicleWithDamageInPreDvcrAlert;

  private AlertDialog vehicleWithDamageInPostDvcrAlert;

  /**
   * False while a submission is in progress (set by enableSubmitButton), which makes back presses
   * do nothing until the button is enabled again.
   */
  boolean askForConfirmationBeforeQuit = true;
  /**
   * Counts every trip session request, retries included; from the third one the failure dialog
   * also offers cancel.
   */
  private int tripSessionRequestCounter = 0;
  /**
   * When true, onCreate never sets up the report manager or adapter, and onResume skips its
   * checks.
   */
  private boolean startWelcomePage = false;

  /**
   * Intent extra key read in onCreate; a missing extra leaves the welcome page off.
   */
  public static final String startWelcomePageFlag = "start_welcome_page";


  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_list_damage_report);

    if (this.getIntent().hasExtra(startWelcomePageFlag)) {
      startWelcomePage = this.getIntent().getBooleanExtra(startWelcomePageFlag, false);
    }

    welcomeContainer = findViewById(R.id.welcome_page);
    informationIcon = findViewById(R.id.information_icon);
    reportContainer = findViewById(R.id.dsp_inspection_scroll_container);
    pageHeader = findViewById(R.id.dsp_header);
    commentEtv = findViewById(R.id.comment_etv);
    commentContainer = findViewById(R.id.dsp_comment_container);
    expListView = findViewById(R.id.report_category_list);
    submitBtn = findViewById(R.id.report_btn);
    cancelBtn = findViewById(R.id.cancel_btn);
    paringType = findViewById(R.id.paring_type);
    cancelReportButton = findViewById(R.id.dsp_cancel_button);

    // The welcome path shows the welcome view and finishes after a delay, without building the
    // report UI or calling initInteraction.
    if (startWelcomePage) {
      cancelReportButton.setOnClickListener(v -> exitFromReportAlert.show());
      showWelcomePageAndFinish();
    } else {
      reportManager = ReportManager.getReportInstance();

      // After recreation the singleton may have lost its model; it is rebuilt from the bundle both
      // when getReport returns null and when it throws because the model was never initialized.
      if (savedInstanceState != null) {
        try {
          if (reportManager.getReport() == null) {
            ReportModel r = (ReportModel) savedInstanceState.getSerializable("report");
            reportManager.reSetReportModel(r);
          }
        } catch (ReportModelNotInitializedException e) {
          logger.warn("App restart, using saved report, error:" + e.getLocalizedMessage());
          ReportModel r = (ReportModel) savedInstanceState.getSerializable("report");
          reportManager.reSetReportModel(r);
        }
      } else {
        logger.info("Starting a new report");
      }

      categoryListAdapter = new ListedReportCategoryListAdapter(this, this);
      expListView.setAdapter(categoryListAdapter);
      // The manager stores seconds and the screen timer counts milliseconds, e.g. 42 stored
      // seconds become 42000 ms; submitReport divides by 1000 again.
      this.timeSpentInReportScreen = reportManager.getTimeUserSpentInUi() * 1000;
      initInteraction();
    }
  }


  @Override
  protected void onSaveInstanceState(Bundle outState) {
    // Saves the model under the key onCreate reads back; any failure is only logged so saving
    // state can't crash the activity.
    super.onSaveInstanceState(outState);

    try {

      logger.warn("Saving report");
      if (reportManager != null) {
        outState.putSerializable("report", reportManager.getReport());
      } else {
        logger.warn("Report Manager is null!!");
      }

    } catch (Exception ex) {
      logger.warn("failed to save,", ex);
    }

  }


  private void initInteraction() {

    WeakReference<ListDamageReportActivity> self = new WeakReference<>(this);
    failedToSavePhotoDialog =
      new AlertDialog.Builder(self.get())
        .setMessage(MentorValues.INSTANCE.getString(R.string.please_check_sd_card))
        .setCancelable(false)
        .setPositiveButton(
          MentorValues.INSTANCE.getString(R.string.ok),
          (dialog, which) -> {
            // ignore;
          })
        .create();

    // Acknowledging the short-time message re-enables submit and refreshes the list so the user
    // can try again later.
    insufficientTimeDialog =
      new AlertDialog.Builder(self.get())
        .setMessage(
          MentorValues.INSTANCE.getString(R.string.dvcr_insufficient_time_message))
        .setCancelable(false)
        .setPositiveButton(
          MentorValues.INSTANCE.getString(R.string.ok),
          (dialog, which) -> {
            enableSubmitButton(true);
            updateList();
          })
        .create();

    // OK is the only path from this dialog to submitReport; cancel restores the button just as the
    // time dialog does.
    driverCertifyVehicleInspectionDialog =
      new AlertDialog.Builder(this)
        .setMessage(
          MentorValues.INSTANCE.getString(R.string.dvcr_certify_message))
        .setCancelable(false)
        .setPositiveButton(R.string.ok, (dialog, which) -> submitReport())
        .setNegativeButton(
          R.string.cancel,
          (dialog, which) -> {
            enableSubmitButton(true);
            updateList();
          })
        .create();

    permissionIsMissingAlert =
      new AlertDialog.Builder(self.get())
        .setMessage(
          MentorValues.INSTANCE.getString(R.string.the_required_permission_settings))
        .setCancelable(false)
        .setPositiveButton(MentorValues.INSTANCE.getString(R.string.ok), (dialog, which) -> {
        })
        .create();

    // Confirming drops the current report and closes the screen.
    exitFromReportAlert =
      new AlertDialog.Builder(this)
        .setMessage(MentorValues.INSTANCE.getString(R.string.are_you_sure))
        .setPositiveButton(R.string.yes, (dialog, which) -> cancelDamageReport())
        .setNegativeButton(R.string.cancel, null)
        .create();

    noNetworkAlert =
      new AlertDialog.Builder(this)
        .setMessage(
          MentorValues.INSTANCE.getString(R.string.you_dont_have_network))
        .setCancelable(false)
        .setPositiveButton(MentorValues.INSTANCE.getString(R.string.ok), (dialog, which) -> {
        })
        .create();

    // The damage warning only informs: acknowledging it still starts the trip session.
    vehicleWithDamageInPreDvcrAlert =
      new AlertDialog.Builder(this)
        .setMessage(MentorValues.INSTANCE.getString(R.string.damages_unsafe))
        .setCancelable(false)
        .setPositiveButton(MentorValues.INSTANCE.getString(R.string.ok), (dialog, which) -> {
          getTripSession();
        })
        .create();

    // Same message for a non-PRE report, whose OK goes on to
    // getEndTripSessionAndUploadingTripFiles.
    vehicleWithDamageInPostDvcrAlert =
      new AlertDialog.Builder(this)
        .setMessage(MentorValues.INSTANCE.getString(R.string.damages_unsafe))
        .setCancelable(false)
        .setPositiveButton(MentorValues.INSTANCE.getString(R.string.ok), (dialog, which) -> {
          getEndTripSessionAndUploadingTripFiles();
        })
        .create();

    informationIcon.setOnClickListener(v -> {
      //Open failed qualification screen
      Intent intent = new Intent(ListDamageReportActivity.this, ReportFailQualificationActivity.class);
      startActivity(intent);
    });

    submitBtn.setOnClickListener(
      (view) -> {

        // Checked before the button is disabled, so a missing permission leaves the button usable.
        if (!EdMentorApp.Companion.hasAllRedBannerPermissions()) {
          logger.info("permission Is Missing Can not submit report");
          permissionIsMissingAlert.show();
          return;
        }

        logger.info("User start sending DVCR report");
        // The button is disabled first to stop double submissions; each later early exit must
        // re-enable it, or the screen stays locked with back presses ignored.
        enableSubmitButton(false);
        hideKeyboard(submitBtn);

        // The first category not checked by the user stops the submit with a toast naming it.
        for (ReportItem item : reportManager.getCategories()) {
          if (!item.getUiComponentObject().isUserChecked()) {
            Toast.makeText(
              ListDamageReportActivity.this,
              getString(R.string.please_check) + "  "
                + StringUtil.getStringResourceByName(item.getUiComponentObject().getItemNameKey(), item.getItemName()),
              Toast.LENGTH_LONG).show();
            enableSubmitButton(true);
            return;
          }
        }

        // The wait and certify dialogs apply only to PRE reports in the isAmazon environment;
        // every other case submits at once.
        if (!EnvironmentManager.INSTANCE.isAmazon() ||
                (reportManager.getReportType() != ReportType.PRE)) {
          submitReport();
          return;
        }
        // Pair time is compared with the current millisecond clock: paired 60 s ago gives 60000 <
        // 95000 and the time dialog; paired 100 s ago gives the certify dialog.
        if ((System.currentTimeMillis() - reportManager.getPairTime()) < (95 * 1000)) {
          insufficientTimeDialog.show();
        } else {
          driverCertifyVehicleInspectionDialog.show();
        }
      });
    cancelBtn.setOnClickListener(view -> exitFromReportAlert.show());

    cancelReportButton.setOnClickListener(view -> exitFromReportAlert.show());

    commentContainer.setOnClickListener(
      (view) -> {
        commentEtv.requestFocus();
        showKeyboard();
      });

    // On dev sessions the pairing type is shown on screen.
    if (SessionManager.Companion.getInstance().isDev()) {
      paringType.setText(SessionManager.Companion.getInstance().getPairType());
    }

    // Asks for every app permission, with request code 1000, whenever any is still missing.
    if (!EdMentorApp.Companion.hasAllPermissions()) {
      int REQUEST_PERMISSION_DANG_CODE = 1000;
      ActivityCompat.requestPermissions(
              this, EdMentorApp.Companion.getPermissions(), REQUEST_PERMISSION_DANG_CODE);
    }
  }

  /**
   * On success the data collector service starts and the welcome page closes the screen after five
   * seconds; on failure a retry dialog is shown.
   */
  private void getTripSession() {
    tripSessionRequestCounter++;
    NetworkTask.StartTripSessionTask task = new NetworkTask.StartTripSessionTask(this, startTripSessionResponse -> {

      if (startTripSessionResponse.isSuccessful()) {
        startDataCollectorService();
        showWelcomePageAndFinish();
      } else {
        showFailedToGetTripSessionDialog();
      }
    });
    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
  }

  /**
   * The dialog is rebuilt on each failure: after attempts one and two it has only OK, which
   * retries; from the third it also has cancel, which ends the report.
   */
  private void showFailedToGetTripSessionDialog() {
    AlertDialog.Builder builder = new AlertDialog.Builder(this)
      .setMessage(MentorValues.INSTANCE.getString(R.string.internal_error))
      .setCancelable(false)
      .setPositiveButton(MentorValues.INSTANCE.getString(R.string.ok), (dialog, which) -> {
        getTripSession();
      });
    if (tripSessionRequestCounter >= 3) {
      builder.setNegativeButton(MentorValues.INSTANCE.getString(R.string.cancel),
              (dialog, which) -> closeActivityAndFinish());
    }
    failedToGetTripSessionDialog = builder.create();
    failedToGetTripSessionDialog.show();
  }

  /**
   * Clears the pairing session id, the pre-inspection id and the DamageReportManager state before
   * closing, so no half-started trip is kept.
   */
  private void closeActivityAndFinish() {
    logger.info("Cancel DVCR because of Session ID Api failing");
    SessionManager.Companion.getInstance().setPairSessionId("");
    SessionManager.Companion.getInstance().setDvirPreId("");
    DamageReportManager.getInstance().clear();

    this.finish();
  }




  /**
   * Reloads the adapter data from the manager; if the adapter is missing it is created and
   * attached again.
   */
  private void updateList() {

    if (null != categoryListAdapter) {
      categoryListAdapter.refreshData();
      categoryListAdapter.notifyDataSetChanged();
    } else {
      logger.warn("onResume Adaptor is null this should not happens!!??");
      categoryListAdapter = new ListedReportCategoryListAdapter(this, this);
      expListView.setAdapter(categoryListAdapter);
    }
    expListView.invalidate();
  }



  private void submitReport() {

    // An empty comment box leaves any comment already stored in the manager unchanged.
    String commentStr = commentEtv.getText().toString();

    if (!TextUtils.isEmpty(commentStr)) {
      reportManager.setReportComment(commentStr);
    }

    // Without network nothing is built or sent: the alert is shown and the submit button is
    // enabled again.
    if (SessionManager.Companion.getInstance().isNetworkAvailable()) {
      updateTotalTime();

      // updateTotalTime runs first so the screen time includes this visit; the cast truncates,
      // e.g. 95500 ms is stored as 95.
      reportManager.setTimeUserSpentInUi(
              (int) (this.timeSpentInReportScreen / 1000));
      reportManager.setSubmitTime(System.currentTimeMillis());

      DVIRReportBody body = reportManager.getReportBody(
        EntitlementManager.getInstance().isNeedAddLicensePhotoIntoDvcr());
      // The version string depends only on whether this is the DDP app.
      body.setVersion(EnvironmentManager.INSTANCE.isDdpApp() ? "DDP001" : "TSP001");

      logger.info("Dvcr type:" + body.getType() + ", Screen:"
              + body.getTimeSpentInDvirScreen() + ",Pair:" + body.getPairTime() + ",Submit:" + body.getReportTime());

      DVIRUploadTask task
        = new DVIRUploadTask(this, body, dvirReportResponse -> {

        // A null response counts as an upload failure: the list is refreshed, an error dialog is
        // shown and submit is enabled again.
        if (dvirReportResponse != null) {
          String severity = dvirReportResponse.getMax_severity();
          // Trip inspections and the floating DVCR button entitlements end the screen right after
          // upload, with no trip session step.
          if (reportManager.getReportType() == ReportType.TRIP_INSPECTION ||
                  EntitlementManager.getInstance().shouldShowFloatingDvcrButton() ||
                  EntitlementManager.getInstance().shouldJustShowFloatingDvcrButton()) {
            finishDvcrForTripBaseProduction();
            return;
          }
          if (reportManager.getReportType() == ReportType.PRE) {
            // A max severity of "1" shows the damage warning before the trip session starts; null
            // or any other value starts it at once.
            if (severity != null && severity.equals("1")) {
              vehicleWithDamageInPreDvcrAlert.show();
            } else {
              getTripSession();
            }
          } else {
            //post
            if (severity != null && severity.equals("1")) {
              vehicleWithDamageInPostDvcrAlert.show();
            } else {
              getEndTripSessionAndUploadingTripFiles();
            }
          }
        } else {
          categoryListAdapter.refreshData();
          WeakReference reference =
                  new WeakReference<>(this);
          DialogUtil.INSTANCE.showOneOptionDialog(reference,
                  MentorValues.INSTANCE.getString(R.string.uploading_inspection_failed));
          enableSubmitButton(true);
        }
      });

      task.execute();
    } else {
      noNetworkAlert.show();
      enableSubmitButton(true);
    }
  }


  /**
   * Clears the stored report and closes without setting a result, unlike showWelcomePageAndFinish.
   */
  private void finishDvcrForTripBaseProduction() {
    logger.info("Done with Inspection DVCR!");
    reportManager.clearExistenceReport();
    this.finish();
  }

  private void cancelDamageReport() {
    reportManager.clearExistenceReport();
    this.finish();
  }

  @Override
  public void onResume() {
    super.onResume();
    // A missing manager or model, or an exception while reading it, shows an internal error and
    // closes the screen instead of showing an empty list.
    if (!startWelcomePage) {
      try {
        if (reportManager == null || reportManager.getReport() == null) {
          Toast.makeText(
                  EdMentorApp.Companion.getContext(),
                  MentorValues.INSTANCE.getString(R.string.internal_error),
                  Toast.LENGTH_SHORT)
                  .show();
          logger.error("Report manager or model was null");
          finish();
        } else {
          updateList();
        }
      } catch (Exception ex) {
        Toast.makeText(
                EdMentorApp.Companion.getContext(),
                MentorValues.INSTANCE.getString(R.string.internal_error),
                Toast.LENGTH_SHORT)
                .show();
        logger.error("Report manager or model was null", ex);
        finish();
      }
    }

  }

  @Override
  public void onBackPressed() {
    try {


      // While a submission is running the flag is false and back does nothing; if the exit dialog
      // was never built the report is cancelled straight away.
      if (askForConfirmationBeforeQuit) {
        if (null != exitFromReportAlert) {
          exitFromReportAlert.show();
        } else {
          cancelDamageReport();
        }
      }
    } catch (Exception ex) {
      logger.error("Failed to show exit From Report Alert! " + ex.getLocalizedMessage());
    }
  }

  @Override
  protected void onDestroy() {
    // Dismisses every dialog still showing so none outlives the destroyed activity's window.
    super.onDestroy();

    if (null != exitFromReportAlert && exitFromReportAlert.isShowing()) {
      exitFromReportAlert.dismiss();
    }

    if (null != failedToSavePhotoDialog && failedToSavePhotoDialog.isShowing()) {
      failedToSavePhotoDialog.dismiss();
    }

    if (null != permissionIsMissingAlert && permissionIsMissingAlert.isShowing()) {
      permissionIsMissingAlert.dismiss();
    }

    if (null != insufficientTimeDialog && insufficientTimeDialog.isShowing()) {
      insufficientTimeDialog.dismiss();
    }

    if (null != noNetworkAlert && noNetworkAlert.isShowing()) {
      noNetworkAlert.dismiss();
    }

    if (null != vehicleWithDamageInPreDvcrAlert && vehicleWithDamageInPreDvcrAlert.isShowing()) {
      vehicleWithDamageInPreDvcrAlert.dismiss();
    }


    if (null != vehicleWithDamageInPostDvcrAlert && vehicleWithDamageInPostDvcrAlert.isShowing()) {
      vehicleWithDamageInPostDvcrAlert.dismiss();
    }

    if (null != driverCertifyVehicleInspectionDialog && driverCertifyVehicleInspectionDialog.isShowing()) {
      driverCertifyVehicleInspectionDialog.dismiss();
    }

    if (null != failedToGetTripSessionDialog && failedToGetTripSessionDialog.isShowing()) {
      failedToGetTripSessionDialog.dismiss();
    }
  }


  /**
   * Hides the report and header and shows the welcome view, made clickable so it takes taps
   * itself.
   */
  private void showWelcomePageAndFinish() {
    reportContainer.setVisibility(View.GONE);
    pageHeader.setVisibility(View.GONE);
    welcomeContainer.setVisibility(View.VISIBLE);
    welcomeContainer.setClickable(true);


    // Only after a real report run: RESULT_OK is set and the stored report is cleared; the
    // welcome-only launch has no report to clear.
    if (!startWelcomePage) {
      setResult(RESULT_OK);
      reportManager.clearExistenceReport();
    }

    Handler handler = new Handler();
    // Closes the screen 5000 ms later on the main thread's handler.
    handler.postDelayed(this::finish, 5 * 1000);
  }


  /**
   * Also toggles askForConfirmationBeforeQuit, so back presses are ignored exactly while the
   * button is disabled.
   */
  private void enableSubmitButton(Boolean enabled) {
    logger.info("Enabling /Disabling the Submit button?" + enabled);
    if (enabled) {
      submitBtn.setEnabled(true);
      submitBtn.setClickable(true);
      submitBtn.setBackgroundResource(R.drawable.blue_rounded_button);
      askForConfirmationBeforeQuit = true;
    } else {
      submitBtn.setEnabled(false);
      submitBtn.setClickable(false);
      submitBtn.setBackgroundResource(R.drawable.grey_rounded_button);
      askForConfirmationBeforeQuit = false;
    }
  }

  @Override
  public void setCategoryThumbsUp(int category) {
    expListView.collapseGroup(category);
    reportManager.setCategoryThumbsUp(category);
    updateList();
  }

  @Override
  public void collapseOrExpandSubCategories(int category) {
    // expandGroup returns false when the group is already expanded, so one tap toggles between
    // expanded and collapsed.
    if (!expListView.expandGroup(category)) {
      expListView.collapseGroup(category);
    }
  }

  /**
   * Show Camera Page for taking Photo or showing sub category comments.
   *
   */
  @Override
  public void showSubCategoryComments(int category, int subCategory) {
    currentCategoryIndex = category;
    currentSubCategoryIndex = subCategory;

    // Photo path: if building the URI or launching the camera throws, it is printed, a message is
    // shown and the user stays on the list.
    if (reportManager.isSubCategoryNeedPhoto(category, subCategory)) {
      try {
        imageUri = getImageUri(category, subCategory);
        takePhoto(imageUri);
      } catch (Exception e) {
        e.printStackTrace();
        Toast.makeText(
                ListDamageReportActivity.this,
                MentorValues.INSTANCE.getString(R.string.internal_error),
                Toast.LENGTH_LONG)
                .show();
      }
    } else {
      // Sub categories that need no photo go straight to the predefined comment screen.
      showSubCategoryOptions(currentCategoryIndex, currentSubCategoryIndex);
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {

    // Only a successful result for request code 4000 is handled; the image is read from imageUri
    // and compressed under a name built from the stored indexes.
    if (requestCode == 4000 && resultCode == RESULT_OK) {
      rotatedBitmap = grabImage(imageUri);
      CompressTask compressTask = new CompressTask(
        this,
        getDamagePhotoName(currentCategoryIndex, currentSubCategoryIndex), success -> {
        if (success) {
          showSubCategoryOptions(currentCategoryIndex, currentSubCategoryIndex);
        } else {
          // The photo failure dialog is not stacked when it is already showing.
          if (null != failedToSavePhotoDialog && !failedToSavePhotoDialog.isShowing()) {
            failedToSavePhotoDialog.show();
          }
        }
      });
      compressTask.execute();
    }
    // Every result, handled here or not, is passed on to the superclass.
    super.onActivityResult(requestCode, resultCode, data);
  }

  /**
   * The comment screen gets the indexes as the "category_index" and "sub_category_index" extras.
   */
  private void showSubCategoryOptions(int category, int subCategory) {
    Intent i = new Intent(ListDamageReportActivity.this, ReportPredefinedCommentActivity.class);
    i.putExtra("category_index", category);
    i.putExtra("sub_category_index", subCategory);
    ListDamageReportActivity.this.startActivity(i);
    overridePendingTransition(R.anim.enter, R.anim.leave_blank);
  }
}
