/*
 * Holds one coaching intervention record, almost entirely as strings, and lets Android pass it
 * between components as a Parcelable. The Parcel constructor reads fields in exactly the order
 * writeToParcel writes them, so the two must change together or every later field shifts into the
 * wrong slot. Two lookup methods turn known status and intervention strings into localized
 * resource text and hand back the raw string for anything they do not recognise.
 */
package com.zenlara.mentor.coaching.model.coachingInterventionModel;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.zenlara.mentor.amazon.R;

public class CoachingInterventionModel implements Parcelable {
    public String status;
    public String coachingReason;
    public String coachingMonth;
    public String intervention;
    public String interventionValue;
    public String updatedDate;
    public String createdDate;
    public String completedDate;
    public String createdBy;
    public String submissionId;
    public String required;
    public String complete;
    public String action;
    /**
     * Unlike most fields these two are private, so other code reaches them only through their
     * getters and setters; they are the last two values in the parceled sequence.
     */
    private String driverName;
    private String eid;
    /**
     * Travels through the Parcel as a single byte rather than a string, 1 for true and 0 for
     * false.
     */
    public boolean readOnly;
    public String popout;

    /**
     * Reads the values in the same sequence writeToParcel emits them: thirteen strings, the
     * readOnly byte, then popout, driverName and eid. A Parcel carries no field names, so
     * inserting a read on one side without the matching write on the other misaligns every value
     * after it.
     */
    protected CoachingInterventionModel(Parcel in) {
        status = in.readString();
        coachingReason = in.readString();
        coachingMonth = in.readString();
        intervention = in.readString();
        interventionValue = in.readString();
        updatedDate = in.readString();
        createdDate = in.readString();
        completedDate = in.readString();
        createdBy = in.readString();
        submissionId = in.readString();
        required = in.readString();
        complete = in.readString();
        action = in.readString();
        // Any nonzero byte counts as true, which matches the 1 written for true.
        readOnly = in.readByte() != 0;
        popout = in.readString();
        driverName = in.readString();
        eid = in.readString();
    }

    /**
     * Android looks this field up by name to rebuild instances from a Parcel; createFromParcel
     * delegates to the protected constructor and newArray returns an array whose slots are all
     * null.
     */
    public static final Creator<CoachingInterventionModel> CREATOR = new Creator<CoachingInterventionModel>() {
        @Override
        public CoachingInterventionModel createFromParcel(Parcel in) {
            return new CoachingInterventionModel(in);
        }

        @Override
        public CoachingInterventionModel[] newArray(int size) {
            return new CoachingInterventionModel[size];
        }
    };

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCoachingReason() {
        return coachingReason;
    }

    public void setCoachingReason(String coachingReason) {
        this.coachingReason = coachingReason;
    }

    public String getCoachingMonth() {
        return coachingMonth;
    }

    public void setCoachingMonth(String coachingMonth) {
        this.coachingMonth = coachingMonth;
    }

    public String getIntervention() {
        return intervention;
    }

    public void setIntervention(String intervention) {
        this.intervention = intervention;
    }

    public String getInterventionValue() {
        return interventionValue;
    }

    public void setInterventionValue(String interventionValue) {
        this.interventionValue = interventionValue;
    }

    public String getUpdatedDate() {
        return updatedDate;
    }

    public void setUpdatedDate(String updatedDate) {
        this.updatedDate = updatedDate;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public String getCompletedDate() {
        return completedDate;
    }

    public void setCompletedDate(String completedDate) {
        this.completedDate = completedDate;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public String getSubmissionId() {
        return submissionId;
    }

    public void setSubmissionId(String submissionId) {
        this.submissionId = submissionId;
    }

    public String getRequired() {
        return required;
    }

    public void setRequired(String required) {
        this.required = required;
    }

    public String getComplete() {
        return complete;
    }

    public void setComplete(String complete) {
        this.complete = complete;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    public String getPopout() {
        return popout;
    }

    public void setPopout(String popout) {
        this.popout = popout;
    }

    public String getDriverName() {
        return driverName;
    }

    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }

    public String getEid() {
        return eid;
    }

    public void setEid(String eid) {
        this.eid = eid;
    }

    /**
     * Maps the five known status strings to their localized labels, matching case and spacing
     * exactly; for example "In Progress" yields R.string.in_progress, while "in progress" or any
     * other value comes back unchanged. Switching on a String calls its hashCode, so a null status
     * throws NullPointerException here.
     */
    public String getFormStatusTranslation(Context context) {
        switch (status) {
            case "Optional":
                return context.getString(R.string.optional);
            case "Required":
                return context.getString(R.string.required);
            case "In Progress":
                return context.getString(R.string.in_progress);
            case "Complete":
                return context.getString(R.string.complete);
            case "Closed":
                return context.getString(R.string.closed);
            default:
                return status;
        }
    }

    /**
     * Same scheme for the intervention name: three known values get a localized title, anything
     * else is returned as is, and a null intervention throws NullPointerException.
     */
    public String getFormNameTranslation(Context context) {
        switch (intervention) {
            case "DriverINDEX Coach":
                return context.getString(R.string.driverindex_coach_title);
            case "OneToOne":
                return context.getString(R.string.one_to_one_title);
            case "Post Collision Coaching":
                return context.getString(R.string.post_collision_coaching_title);
            default:
                return intervention;
        }
    }


    @Override
    public int describeContents() {
        // Zero declares that the parceled data holds no file descriptors.
        return 0;
    }

    /**
     * flags is not used; every value goes out in the order the Parcel constructor reads it back,
     * with the boolean written as a byte.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(status);
        dest.writeString(coachingReason);
        dest.writeString(coachingMonth);
        dest.writeString(intervention);
        dest.writeString(interventionValue);
        dest.writeString(updatedDate);
        dest.writeString(createdDate);
        dest.writeString(completedDate);
        dest.writeString(createdBy);
        dest.writeString(submissionId);
        dest.writeString(required);
        dest.writeString(complete);
        dest.writeString(action);
        dest.writeByte((byte) (readOnly ? 1 : 0));
        dest.writeString(popout);
        dest.writeString(driverName);
        dest.writeString(eid);
    }
}
