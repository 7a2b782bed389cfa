package com.zenlara.mentor.network.model;

import com.google.gson.Gson;
import com.zenlara.mentor.ui.manager.IncidentReportManager;

import java.util.HashSet;
import java.util.Set;

/**
 * The photo slots filled for an incident report, and the report's id and time once it is sent.
 * toString() gives the JSON that IncidentReportStorage keeps.
 */
public class IncidentReportPhotoModel {
    private Set<IncidentReportManager.PhotoItems> photoList = new HashSet<>();
    private String uniqueId;
    private long createdDate;

    public Set<IncidentReportManager.PhotoItems> getPhotoList() {
        return photoList;
    }

    public void addPhoto(IncidentReportManager.PhotoItems item) {
        photoList.add(item);
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public void setCreatedDate(long createdDate) {
        this.createdDate = createdDate;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
