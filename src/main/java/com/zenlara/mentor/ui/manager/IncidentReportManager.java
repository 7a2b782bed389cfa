/*
 * Drives an incident report screen: the constructor restores a stored draft and its photo list, or
 * starts a new report from the given trip, and then fills the activity. User actions come in from
 * the activity, current answers are read back with view.getModel, and they are saved through the
 * storage contract before the upload starts through the network contract. The upload result
 * returns through the callback methods, which back up and upload the photos and clear the stored
 * draft.
 */
package com.zenlara.mentor.ui.manager;

import com.zenlara.mentor.amazon.R;
import com.zenlara.mentor.network.listener.IncidentReportNetworkCallback;
import com.zenlara.mentor.network.model.IncidentReportModel;
import com.zenlara.mentor.network.model.IncidentReportPhotoModel;
import com.zenlara.mentor.storage.IncidentReportStorage;
import com.zenlara.mentor.storage.StorageContracts;
import com.zenlara.mentor.ui.activity.IncidentReportActivity;
import com.zenlara.mentor.ui.contracts.IncidentReportContracts;
import com.zenlara.mentor.util.DateUtil;
import com.zenlara.telematics.api.model.v4.trip.Trip;

public class IncidentReportManager implements IncidentReportNetworkCallback {

  private final IncidentReportContracts.IncidentReportActivityContract view;
  private IncidentReportContracts.ReportIncidentNetworkContract networkCall;
  private StorageContracts.IncidentReportStorageContract reportStorage;
  /**
   * Last model loaded or saved; oneOfTheItemSelected compares the view against it to detect
   * unsaved changes.
   */
  private IncidentReportModel reportModel;
  /**
   * Kept as yyyy-mm-dd text, which the three date getters slice at fixed positions.
   */
  private String incidentDate;
  private IncidentReportPhotoModel photoModel;
  /**
   * Slot chosen by the latest handlePhotoRequest; it stays null until a photo is requested.
   */
  private PhotoItems photoLocation;

  public IncidentReportManager(IncidentReportActivity incidentReportActivity, Trip trip
                              , IncidentReportContracts.ReportIncidentNetworkContract networkCall) {
    this.view = incidentReportActivity;
    this.networkCall = networkCall;
    reportStorage = new IncidentReportStorage();
    photoModel = new IncidentReportPhotoModel();
    // A stored draft takes priority over the trip, and if either stored part is missing it is
    // replaced with an empty model.
    if (reportStorage.isAnyCurrentIncidentReportInProgress()) {
      reportModel = reportStorage.getCurrentIncidentReportInProgress();
      photoModel = reportStorage.getPhotoModel();
      if (reportModel == null) {
        reportModel = new IncidentReportModel();
      }
      incidentDate = reportModel.getIncidentsDate();
      if (photoModel == null) {
        photoModel = new IncidentReportPhotoModel();
      }
    } else {
      reportModel = new IncidentReportModel();
      if (trip != null) {
        long startTime = trip.getStartTimestamp();
        incidentDate = DateUtil.INSTANCE.getYearMonthDaysFromTimeStamp(startTime);
        reportModel.setTripId(trip.getTripId());
        reportModel.setIncidentsDate(incidentDate);
        int hourOfDay = DateUtil.INSTANCE.getHourFromTimeStamp(startTime);
        reportModel.setTimeOfCrash("" + hourOfDay);
      }
    }
    // The activity builds its widgets first, then the model and photo list are pushed into them,
    // and listeners are attached last.
    incidentReportActivity.initializeUi();
    incidentReportActivity.updateViewWithModel(reportModel);
    incidentReportActivity.updateViewPhotoList(photoModel.getPhotoList());
    incidentReportActivity.defineUserInteractions();
  }


  public void backButtonPressed() {
    view.exitFromReport();
  }

  public void saveUserData() {
    saveDataIntoStorage();
    view.showSaveConfirmationDialog();
  }

  private void saveDataIntoStorage() {
    // The view's answers replace the kept model, so the next change check compares against what
    // was just saved.
    reportModel = view.getModel();
    reportStorage.saveCurrentIncidentReportInProgress(reportModel);
    reportStorage.savePhotoModel(photoModel);
    view.setSaveButtonDisable();
  }

  public void updateIncidentDate(int year, int month, int dayOfMonth) {
    // Month and day are zero-padded, so month 3 and day 7 become "03" and "07", which keeps the
    // offsets the getters rely on.
    incidentDate = String.format("%4d-%02d-%02d", year, month, dayOfMonth);
  }

  public int getIncidentYear() {
    int year;
    // Null or text shorter than ten characters falls back to a fixed year; the month and day
    // getters fall back to 1 in the same way.
    if (incidentDate != null && incidentDate.length() >= 10) {
      year = Integer.parseInt(incidentDate.substring(0, 4));//yyyy-mm-dd
    } else {
      year = 2010;
    }
    return year;
  }

  public int getIncidentMonth() {
    int month;
    if (incidentDate != null && incidentDate.length() >= 10) {
      month = Integer.parseInt(incidentDate.substring(5, 7));//yyyy-mm-dd
    } else {
      month = 1;
    }
    return month;
  }

  public int getIncidentDays() {
    int day;
    if (incidentDate != null && incidentDate.length() >= 10) {
      day = Integer.parseInt(incidentDate.substring(8, 10));//yyyy-mm-dd
    } else {
      day = 1;
    }
    return day;
  }

  public void submitTheReport() {
    if (isAllQuestionsAnswered()) {
      // Saving first keeps the answers in storage if the upload then fails.
      saveDataIntoStorage();
      networkCall.uploadReportBody(reportModel, this);
    } else {
      view.highLightTheMissingComponent();
    }
  }

  private boolean isAllQuestionsAnswered() {
    return view.isAllSpinnerSelected() && view.userProvidedDescription();
  }

  public void oneOfTheItemSelected() {
    // Relies on IncidentReportModel.equals, so an unchanged form leaves the save button as it is.
    if (!reportModel.equals(view.getModel())) {
      view.setSaveButtonEnable();
    }
  }

  public void handleDeleteReportEvent() {
    if (reportStorage.isAnyCurrentIncidentReportInProgress()) {
      view.showDeleteDialog();
    }
  }

  public void cancelDialog() {
    view.cancelDialogView();
  }

  public void confirmDeleteReport() {
    reportStorage.deleteCurrentIncidentReportInProgress();
    view.deletePhotoFiles();
    reportStorage.deletePhotoModelData();
    view.closeTheReportPageAndGoToTripDetailPage();
  }

  public void confirmEdit() {
    view.closeTheReportPageAndGoToTripDetailPage();
  }

  public void handlePhotoRequest(PhotoItems crashPic) {
    photoLocation = crashPic;
    // Either every permission or at least one is enough to offer the photo source dialog, and
    // permissions are requested only when none is granted.
    if (view.hasAllThePermissions()) {
      view.showDialogForSelectingPhotoSource(photoLocation);
    } else if (view.hasAtLeastOnePermission()) {
      view.showDialogForSelectingPhotoSource(photoLocation);
    } else {
      view.requestForPermissions();
    }
  }

  public String getPhotoLocation() {
    // Must follow handlePhotoRequest, which sets photoLocation; the slot is marked in the view,
    // added to the photo model, and its constant name returned.
    view.updateMarker(photoLocation);
    photoModel.addPhoto(photoLocation);
    return photoLocation.name();
  }

  @Override
  public void onReportUploadTaskSuccess(String uniqueId, long time) {
    // A null or empty id does nothing, so the stored draft and photos stay in place.
    if (uniqueId != null && !uniqueId.isEmpty()) {
      // backup photo files and then upload them
      if (photoModel.getPhotoList().isEmpty()) {
        reportStorage.deletePhotoModelData();
      } else {
        backupAndUploadPhotos(uniqueId, time);
      }
      reportStorage.deleteCurrentIncidentReportInProgress();
      view.showSuccessMessageInUploadingTheReport();
    }
  }

  private void backupAndUploadPhotos(String uniqueId, long createdDate) {
    photoModel.setUniqueId(uniqueId);
    photoModel.setCreatedDate(createdDate);
    // The files are copied under the id before the originals are deleted, and the photo upload
    // starts only after that.
    reportStorage.savePhotoModel(photoModel);
    view.backupPhotoFiles(photoModel.getPhotoList(), uniqueId);
    view.deletePhotoFiles();
    reportStorage.deletePhotoModelData();
    networkCall.uploadPhotos();
  }

  @Override
  public void onReportUploadTaskFailed(String msg) {
    view.showErrorMessageInUploadingTheReport(msg);
  }

  public String getIncidentDate() {
    return incidentDate;
  }

  /**
   * Eight photo slots of a report, each tied to a string resource.
   */
  public enum PhotoItems {
    CRASH_UPLOAD_CAT1(R.string.crash_upload_cat1),
    CRASH_UPLOAD_CAT2(R.string.crash_upload_cat2),
    CRASH_UPLOAD_CAT3(R.string.crash_upload_cat3),
    CRASH_UPLOAD_CAT4(R.string.crash_upload_cat4),
    CRASH_UPLOAD_CAT5(R.string.crash_upload_cat5),
    CRASH_UPLOAD_CAT6(R.string.crash_upload_cat6),
    CRASH_UPLOAD_CAT7(R.string.crash_upload_cat7),
    CRASH_UPLOAD_CAT8(R.string.crash_upload_cat8);

    final int stringId;

    PhotoItems(int stringId) {
      this.stringId = stringId;
    }

    public int getStringId() {
      return stringId;
    }
  }
}
