/*
 * Persists one in-progress incident report and one photo model as JSON strings under two fixed
 * Realm keys through RealmUtil. Each record is deleted by writing an empty string, and the
 * in-progress check treats a null or empty stored value as nothing saved. Malformed JSON on read
 * is logged and replaced with a new empty model. Write failures are logged and swallowed, so
 * callers get no error signal.
 */
package com.zenlara.mentor.storage;

import com.zenlara.mentor.cache.util.RealmUtil;
import com.zenlara.mentor.network.model.IncidentReportModel;
import com.zenlara.mentor.network.model.IncidentReportPhotoModel;
import com.zenlara.mentor.network.model.RealmData;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import org.apache.log4j.Logger;

public class IncidentReportStorage implements StorageContracts.IncidentReportStorageContract {

    private static final Logger log = Logger.getLogger(IncidentReportStorage.class.getSimpleName());

    private static final String fnoal_key = "fnoal_storage_key";
    private static final String fnoal_unique_id = "fnoal_storage_unique_id";


    @Override
    public boolean isAnyCurrentIncidentReportInProgress() {
        String data = RealmUtil.INSTANCE.readFromRealm(fnoal_key);
        return data != null && !data.isEmpty();
    }

    @Override
    public IncidentReportModel getCurrentIncidentReportInProgress() {
        IncidentReportModel model;
        try {
            String data = RealmUtil.INSTANCE.readFromRealm(fnoal_key);
            // Gson returns null for null or empty input, so after a delete this gives null rather
            // than a new model. Only malformed JSON reaches the catch.
            model = new Gson().fromJson(data, IncidentReportModel.class);
        }catch (JsonSyntaxException e) {
            log.error("Error in reading model", e);
            model = new IncidentReportModel();
        }
        return model;
    }

    @Override
    public void saveCurrentIncidentReportInProgress(IncidentReportModel incidentReportModel) {
        try {
            RealmData realmData = new RealmData(fnoal_key, incidentReportModel.toJson());
            RealmUtil.INSTANCE.writeToRealm(realmData);
        } catch (Exception e) {
            log.error("Error in Saving model", e);
        }
    }

    @Override
    public void deleteCurrentIncidentReportInProgress() {
        try {
            // Deletion overwrites the key with an empty string instead of removing it, and
            // isAnyCurrentIncidentReportInProgress reads that as no report.
            RealmData realmData = new RealmData(fnoal_key, "");
            RealmUtil.INSTANCE.writeToRealm(realmData);
        } catch (Exception e) {
            log.error("Error in Deleting model", e);
        }
    }

    @Override
    public IncidentReportPhotoModel getPhotoModel() {
        IncidentReportPhotoModel model;
        try {
            String data = RealmUtil.INSTANCE.readFromRealm(fnoal_unique_id);
            model = new Gson().fromJson(data, IncidentReportPhotoModel.class);
        }catch (JsonSyntaxException e) {
            log.error("Error in get Photo Model", e);
            model = new IncidentReportPhotoModel();
        }
        return model;
    }

    @Override
    public void savePhotoModel(IncidentReportPhotoModel model) {
        try {
            RealmData realmData = new RealmData(fnoal_unique_id, model.toString());
            RealmUtil.INSTANCE.writeToRealm(realmData);
        } catch (Exception e) {
            log.error("Error in save Photo Model", e);
        }
        getPhotoModel();
    }

    @Override
    public void deletePhotoModelData() {
        try {
            // Uses the same empty-string delete as the report key, so a later getPhotoModel
            // returns null from Gson.
            RealmData realmData = new RealmData(fnoal_unique_id, "");
            RealmUtil.INSTANCE.writeToRealm(realmData);
        } catch (Exception e) {
            log.error("Error in delete Photo Model", e);
        }
    }
}
