/*
 * Reads text assets through the application context and converts work-hours and photo models to
 * and from JSON with Gson. Each method catches its own failures: parsing returns null or a default
 * model, and serialising returns an empty string.
 */
package com.zenlara.mentor.dvcr.utils;

import com.zenlara.mentor.EdMentorApp;
import com.zenlara.mentor.der.model.form.DerPhotoModel;
import com.zenlara.mentor.network.model.WorkHoursData;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;

import org.apache.log4j.Logger;
import org.json.JSONObject;

/**
 * Utility class for reading JSON assets and converting JSON data to and from models
 */

public class JsonUtil {
    private static final Logger logger = Logger.getLogger(JsonUtil.class.getSimpleName());

    public static String readJSONFromAsset(String name) {
        String json = null;
        try {
            InputStream is = EdMentorApp.Companion.getContext().getAssets().open(name);
            // The buffer is sized from available() and filled by a single read call.
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
            // Returns null when the asset cannot be opened or read.
            return null;
        }
        return json;
    }

    public static void updateJsonValue(JSONObject jsonobject, String key, String value) {
    }

    public static WorkHoursData extractWorkHoursData(String json) {
        WorkHoursData workHoursData = null;
        try {
            // Null or empty input returns null without calling Gson, and a parse error also yields
            // null.
            if (json != null && (!json.isEmpty())) {
                workHoursData = new Gson().fromJson(json, WorkHoursData.class);
            }
        } catch (Exception ex) {
            logger.error("Failed to parse the work hours data? " + ex.getMessage());
        }
        return workHoursData;
    }

    public static String getDerFormPhotoJson(DerPhotoModel derPhotoModel) {
        try {
            if (derPhotoModel != null) {
                return new Gson().toJson(derPhotoModel);
            }
        } catch (Exception ex) {
        }
        // Returns an empty string for a null model or when serialising fails.
        return "";
    }

    public static DerPhotoModel extractDerFormPhoto(String json) {
        // Starts from a default model, so empty or unparseable JSON gives an empty model instead
        // of null.
        DerPhotoModel derPhotoModel = new DerPhotoModel();
        try {
            if (json != null && (!json.isEmpty())) {
                derPhotoModel = new Gson().fromJson(json, DerPhotoModel.class);
            }
        } catch (Exception ex) {
            logger.error("Failed to parse the work Der Photo Model? " + ex.getMessage());
        }
        return derPhotoModel;
    }
}
