/*
 * Groups the two sides of the incident report flow. The activity contract covers screen setup,
 * dialogs, permissions, photo files and markers, date and time fields, input checks, the save
 * button, and reading or writing the IncidentReportModel. The network contract covers uploading
 * the report body and its photos.
 */
package com.zenlara.mentor.ui.contracts;

import com.zenlara.mentor.network.listener.IncidentReportNetworkCallback;
import com.zenlara.mentor.network.model.IncidentReportModel;
import com.zenlara.mentor.ui.manager.IncidentReportManager;

import java.util.Set;

/**
 * The incident report screen as IncidentReportManager drives it, and the uploads it asks for.
 */
public interface IncidentReportContracts {

    interface IncidentReportActivityContract {
        void initializeUi();

        void defineUserInteractions();

        void showDeleteDialog();

        void showSaveConfirmationDialog();

        void showErrorMessageInUploadingTheReport(String message);

        void showSuccessMessageInUploadingTheReport();

        void updateViewPhotoList(Set<IncidentReportManager.PhotoItems> photoItems);

        void deletePhotoFiles();

        /**
         * Takes the photo set together with the trip id it belongs to.
         */
        void backupPhotoFiles(Set<IncidentReportManager.PhotoItems> photoItems, String tripId);

        void showDialogForSelectingPhotoSource(IncidentReportManager.PhotoItems item);

        boolean hasAllThePermissions();

        boolean hasAtLeastOnePermission();

        void requestForPermissions();

        void updateMarker(IncidentReportManager.PhotoItems item);

        void cancelDialogView();

        void closeTheReportPageAndGoToTripDetailPage();

        void exitFromReport();

        void setApproximateTime(Long time);

        void setDateOfIncident(Long time);

        boolean userProvidedDescription();

        boolean isAllSpinnerSelected();

        void highLightTheMissingComponent();

        void setSaveButtonEnable();

        void setSaveButtonDisable();

        /**
         * getModel reads an IncidentReportModel from the screen, and updateViewWithModel writes
         * one back to it.
         */
        IncidentReportModel getModel();

        void updateViewWithModel(IncidentReportModel model);
    }

    interface ReportIncidentNetworkContract {
        /**
         * Only the body upload reports back, through the callback. uploadPhotos takes no
         * arguments, so the photos it sends come from the implementation's own state.
         */
        void uploadReportBody(IncidentReportModel model, IncidentReportNetworkCallback callback);

        void uploadPhotos();
    }
}
