package com.zenlara.mentor.storage;

import com.zenlara.mentor.network.model.IncidentReportModel;
import com.zenlara.mentor.network.model.IncidentReportPhotoModel;

/**
 * What the app keeps on the device between screens.
 */
public interface StorageContracts {

    /**
     * The one incident report in progress and its photo list.
     */
    interface IncidentReportStorageContract {
        boolean isAnyCurrentIncidentReportInProgress();

        IncidentReportModel getCurrentIncidentReportInProgress();

        void saveCurrentIncidentReportInProgress(IncidentReportModel incidentReportModel);

        void deleteCurrentIncidentReportInProgress();

        IncidentReportPhotoModel getPhotoModel();

        void savePhotoModel(IncidentReportPhotoModel model);

        void deletePhotoModelData();
    }
}
