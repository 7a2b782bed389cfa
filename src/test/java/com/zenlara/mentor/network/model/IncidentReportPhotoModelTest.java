/*
 * Checks that an IncidentReportPhotoModel survives a round trip through its toString text and
 * Gson, with the added photo slot read back as the only entry of the photo list.
 */
package com.zenlara.mentor.network.model;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.zenlara.mentor.ui.manager.IncidentReportManager;

import java.util.Collections;

import org.junit.Test;

public class IncidentReportPhotoModelTest {

    @Test
    public void theTextStorageGivesBackThePhotoSlots() {
        // IncidentReportStorage stores toString() and reads it back with Gson
        IncidentReportPhotoModel model = new IncidentReportPhotoModel();
        model.addPhoto(IncidentReportManager.PhotoItems.CRASH_UPLOAD_CAT2);
        IncidentReportPhotoModel read = new Gson().fromJson(model.toString(), IncidentReportPhotoModel.class);
        // Comparing with a singleton set needs getPhotoList to give a Set holding just
        // CRASH_UPLOAD_CAT2, so the slot comes back once and nothing else appears.
        assertEquals(Collections.singleton(IncidentReportManager.PhotoItems.CRASH_UPLOAD_CAT2), read.getPhotoList());
    }
}
