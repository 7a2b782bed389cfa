/*
 * Carries one experience action (its type, tags, rule, experience and notification texts, URL,
 * images and the visit that triggered it) and moves it across process or intent boundaries as a
 * Parcelable. writeToParcel and the Parcel constructor form a matched pair: each field is written
 * and read back in exactly the same order, so adding, removing or reordering a field must change
 * both together. The visit is flattened to four values on write and rebuilt on read by setting
 * private fields of new Visit and Place objects by reflection.
 */
package com.ralrelix.experience.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralrelix.android.Place;
import com.ralrelix.android.Visit;
import com.ralrelix.experience.android.Action;
import com.ralrelix.experience.android.ActionType;
import com.ralrelix.experience.android.ForegroundBehaviourType;
import com.ralrelix.experience.internal.protocol.InternalImage;
import com.ralrelix.internal.util.ReflectiveFieldSetter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ActionImpl implements Parcelable, Action {
    /**
     * PARCELABLE HOOKS
     */
    public static final Parcelable.Creator<ActionImpl> CREATOR = new Parcelable.Creator<ActionImpl>() {
        @Override
        public ActionImpl createFromParcel(Parcel in) {
            return new ActionImpl(in);
        }

        @Override
        public ActionImpl[] newArray(int size) {
            return new ActionImpl[size];
        }
    };
    private ActionType actionType;
    private ForegroundBehaviourType foregroundBehaviourType;
    private Collection<String> tags;
    private String ruleId;
    private String ruleName;
    private String actionId;
    private String actionTitle;
    private String experienceId;
    private String experienceTitle;
    private String notificationTitle;
    private String notificationMessage;
    private String url;
    private List<InternalImage> images;
    private Visit visit;

    public ActionImpl() {
    }

    /**
     * Reads must stay in the same order as writeToParcel, because a Parcel holds values by
     * position and not by name.
     */
    protected ActionImpl(Parcel in) {
        // Enum values travel as their name() strings, so a name that no longer exists in
        // ActionType or ForegroundBehaviourType makes valueOf throw IllegalArgumentException.
        actionType = ActionType.valueOf(in.readString());
        foregroundBehaviourType = ForegroundBehaviourType.valueOf(in.readString());
        tags = in.createStringArrayList();
        actionId = in.readString();
        notificationTitle = in.readString();
        notificationMessage = in.readString();
        // Pairs with writeTypedList below; a list written as null comes back as null.
        images = in.createTypedArrayList(InternalImage.CREATOR);
        url = in.readString();
        experienceId = in.readString();
        ruleId = in.readString();
        ruleName = in.readString();
        actionTitle = in.readString();
        experienceTitle = in.readString();

        visit = new Visit();

        // the visit is rebuilt from its parcelled fields
        String identifier = in.readString();
        String placeIdentifier = in.readString();
        String placeName = in.readString();
        long departureTimeInMillis = in.readLong();

        // Only the visit ID, place identifier, place name and departure time are restored;
        // anything else a Visit holds keeps its default after a round trip.
        setVisitFields(visit, identifier, placeIdentifier, placeName, departureTimeInMillis);
    }

    @Override
    public ActionType getActionType() {
        return actionType;
    }

    public void setActionType(ActionType actionType) {
        this.actionType = actionType;
    }

    @Override
    public ForegroundBehaviourType getForegroundBehaviourType() {
        return foregroundBehaviourType;
    }

    public void setForegroundBehaviourType(ForegroundBehaviourType foregroundBehaviourType) {
        this.foregroundBehaviourType = foregroundBehaviourType;
    }

    @Override
    public Collection<String> getTags() {
        return tags;
    }

    public void setTags(Collection<String> iTags) {
        tags = iTags;
    }

    @Override
    public Visit getVisit() {
        return visit;
    }

    public void setVisit(Visit iVisit) {
        visit = iVisit;
    }

    public String getActionId() {
        return actionId;
    }

    public void setActionId(String actionId) {
        this.actionId = actionId;
    }

    public String getNotificationTitle() {
        return notificationTitle;
    }

    public void setNotificationTitle(String notificationTitle) {
        this.notificationTitle = notificationTitle;
    }

    public String getNotificationMessage() {
        return notificationMessage;
    }

    public void setNotificationMessage(String notificationMessage) {
        this.notificationMessage = notificationMessage;
    }

    public List<InternalImage> getImages() {
        return images;
    }

    public void setImages(List<InternalImage> images) {
        this.images = images;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getExperienceId() {
        return experienceId;
    }

    public void setExperienceId(String experienceId) {
        this.experienceId = experienceId;
    }

    public String getRuleId() {
        return ruleId;
    }

    public void setRuleId(String ruleId) {
        this.ruleId = ruleId;
    }

    public String getRuleName() {
        return ruleName;
    }

    public void setRuleName(String ruleName) {
        this.ruleName = ruleName;
    }

    public String getActionTitle() {
        return actionTitle;
    }

    public void setActionTitle(String actionTitle) {
        this.actionTitle = actionTitle;
    }

    public String getExperienceTitle() {
        return experienceTitle;
    }

    public void setExperienceTitle(String experienceTitle) {
        this.experienceTitle = experienceTitle;
    }

    @Override
    public int describeContents() {
        // Zero declares no special contents such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // actionType, foregroundBehaviourType, tags, visit and the visit's place must all be
        // non-null here, because each is dereferenced before writing.
        dest.writeString(actionType.name());
        dest.writeString(foregroundBehaviourType.name());
        // tags is only a Collection, while writeStringList takes a List, so it is copied into an
        // ArrayList first.
        dest.writeStringList(new ArrayList<String>(tags));
        dest.writeString(actionId);
        dest.writeString(notificationTitle);
        dest.writeString(notificationMessage);
        dest.writeTypedList(images);
        dest.writeString(url);
        dest.writeString(experienceId);
        dest.writeString(ruleId);
        dest.writeString(ruleName);
        dest.writeString(actionTitle);
        dest.writeString(experienceTitle);
        // These four values are read back in the same order by the Parcel constructor and handed
        // to setVisitFields.
        dest.writeString(visit.getVisitID());
        dest.writeString(visit.getPlace().getIdentifier());
        dest.writeString(visit.getPlace().getName());
        dest.writeLong(visit.getDepartureTimeInMillis());
    }

    /**
     * The strings name private fields of Place and Visit, so renaming a field there silently
     * breaks this rebuild unless these strings change with it. The place is filled in before it is
     * attached to the visit.
     */
    private void setVisitFields(Visit iVisit, String iIdentifier, String iPlaceIdentifier, String iPlaceName, long iDepartureTimeInMillis) {

        ReflectiveFieldSetter<Visit> visitSetter = new ReflectiveFieldSetter<Visit>(Visit.class);
        ReflectiveFieldSetter<Place> placeSetter = new ReflectiveFieldSetter<Place>(Place.class);
        Place place = new Place();

        placeSetter.set(place, "identifier", iPlaceIdentifier);
        placeSetter.set(place, "name", iPlaceName);
        visitSetter.set(iVisit, "place", place);
        visitSetter.set(iVisit, "departureTimeInMillis", iDepartureTimeInMillis);
        visitSetter.set(iVisit, "visitID", iIdentifier);
    }
}
