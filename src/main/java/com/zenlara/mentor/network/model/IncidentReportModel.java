/*
 * Holds the answers of one incident report as strings, and turns them into the form map that is
 * sent and the JSON text. getBody is the centre: it puts each field that is not null under its own
 * name, and equals and hashCode both work on that map. uniqueId is left out of the map, so it
 * plays no part in comparing two reports. toJson instead serialises the object itself, uniqueId
 * included.
 */
package com.zenlara.mentor.network.model;

import com.google.gson.Gson;
import java.util.HashMap;
import java.util.Map;

/**
 * An incident (first notice of loss) report: the trip, date and time, and the answer key of each
 * question. The backend answers with the report's uniqueId. Two reports are equal when their answers
 * are.
 */
public class IncidentReportModel {
    /**
     * Every answer is kept as text, numbers such as speed and speedLimit included; nothing in this
     * class checks their format.
     */
    private String tripId;
    private String incidentsDate;
    private String description;
    private String category;
    private String typeOfIncident;
    private String timeOfCrash;
    private String vehicleType;
    private String driverInjury;
    private String passengerInjury;
    private String injuries;
    private String immediateCause;
    private String roadType;
    private String roadLighting;
    private String weatherConditions;
    private String roadConditions;
    private String trafficConditions;
    private String crashLocation;
    private String directionOfTravel;
    private String driverActivity;
    private String speed;
    private String speedLimit;
    private String journeyPurpose;
    private String timeIntoJourney;
    private String cellInUse;
    private String seatbeltInUse;
    private String passengers;
    private String reportedToPolice;
    private String vehicleDrivable;
    private String driverDisposition;
    /**
     * Has a getter but no setter in this class and is not put into getBody, so two reports with
     * different ids can still be equal.
     */
    private String uniqueId;

    public String getTripId() {
        return tripId;
    }

    public void setTripId(String tripId) {
        this.tripId = tripId;
    }

    public String getIncidentsDate() {
        return incidentsDate;
    }

    public void setIncidentsDate(String incidentsDate) {
        this.incidentsDate = incidentsDate;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getTypeOfIncident() {
        return typeOfIncident;
    }

    public void setTypeOfIncident(String typeOfIncident) {
        this.typeOfIncident = typeOfIncident;
    }

    public String getTimeOfCrash() {
        return timeOfCrash;
    }

    public void setTimeOfCrash(String timeOfCrash) {
        this.timeOfCrash = timeOfCrash;
    }

    public String getVehicleType() {
        return vehicleType;
    }

    public void setVehicleType(String vehicleType) {
        this.vehicleType = vehicleType;
    }

    public String getDriverInjury() {
        return driverInjury;
    }

    public void setDriverInjury(String driverInjury) {
        this.driverInjury = driverInjury;
    }

    public String getPassengerInjury() {
        return passengerInjury;
    }

    public void setPassengerInjury(String passengerInjury) {
        this.passengerInjury = passengerInjury;
    }

    public String getInjuries() {
        return injuries;
    }

    public void setInjuries(String injuries) {
        this.injuries = injuries;
    }

    public String getImmediateCause() {
        return immediateCause;
    }

    public void setImmediateCause(String immediateCause) {
        this.immediateCause = immediateCause;
    }

    public String getRoadType() {
        return roadType;
    }

    public void setRoadType(String roadType) {
        this.roadType = roadType;
    }

    public String getRoadLighting() {
        return roadLighting;
    }

    public void setRoadLighting(String roadLighting) {
        this.roadLighting = roadLighting;
    }

    public String getWeatherConditions() {
        return weatherConditions;
    }

    public void setWeatherConditions(String weatherConditions) {
        this.weatherConditions = weatherConditions;
    }

    public String getRoadConditions() {
        return roadConditions;
    }

    public void setRoadConditions(String roadConditions) {
        this.roadConditions = roadConditions;
    }

    public String getTrafficConditions() {
        return trafficConditions;
    }

    public void setTrafficConditions(String trafficConditions) {
        this.trafficConditions = trafficConditions;
    }

    public String getCrashLocation() {
        return crashLocation;
    }

    public void setCrashLocation(String crashLocation) {
        this.crashLocation = crashLocation;
    }

    public String getDirectionOfTravel() {
        return directionOfTravel;
    }

    public void setDirectionOfTravel(String directionOfTravel) {
        this.directionOfTravel = directionOfTravel;
    }

    public String getDriverActivity() {
        return driverActivity;
    }

    public void setDriverActivity(String driverActivity) {
        this.driverActivity = driverActivity;
    }

    public String getSpeed() {
        return speed;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }

    public String getSpeedLimit() {
        return speedLimit;
    }

    public void setSpeedLimit(String speedLimit) {
        this.speedLimit = speedLimit;
    }

    public String getJourneyPurpose() {
        return journeyPurpose;
    }

    public void setJourneyPurpose(String journeyPurpose) {
        this.journeyPurpose = journeyPurpose;
    }

    public String getTimeIntoJourney() {
        return timeIntoJourney;
    }

    public void setTimeIntoJourney(String timeIntoJourney) {
        this.timeIntoJourney = timeIntoJourney;
    }

    public String getCellInUse() {
        return cellInUse;
    }

    public void setCellInUse(String cellInUse) {
        this.cellInUse = cellInUse;
    }

    public String getSeatbeltInUse() {
        return seatbeltInUse;
    }

    public void setSeatbeltInUse(String seatbeltInUse) {
        this.seatbeltInUse = seatbeltInUse;
    }

    public String getPassengers() {
        return passengers;
    }

    public void setPassengers(String passengers) {
        this.passengers = passengers;
    }

    public String getReportedToPolice() {
        return reportedToPolice;
    }

    public void setReportedToPolice(String reportedToPolice) {
        this.reportedToPolice = reportedToPolice;
    }

    public String getVehicleDrivable() {
        return vehicleDrivable;
    }

    public void setVehicleDrivable(String vehicleDrivable) {
        this.vehicleDrivable = vehicleDrivable;
    }

    public String getDriverDisposition() {
        return driverDisposition;
    }

    public void setDriverDisposition(String driverDisposition) {
        this.driverDisposition = driverDisposition;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    /**
     * The key of the time selector: timeOfCrash is sent as the selected key plus one, so this gives
     * it back (timeOfCrash "14" gives "13"); an unset or unparsable time gives "".
     */
    public String getTimeOfCrashSelector() {
        // Integer.parseInt throws NumberFormatException for null as well as for non-numeric text,
        // so an unset time and text like "abc" both end in the catch.
        try {
            // No range check is made: "0" gives "-1" and "1" gives "0".
            return String.valueOf(Integer.parseInt(timeOfCrash) - 1);
        } catch (NumberFormatException e) {
            return "";
        }
    }

    /**
     * The form fields sent to the backend: every answered field under its own name.
     */
    public HashMap<String, String> getBody() {
        // A new HashMap is built on each call, so a caller may change it without touching the
        // report; its iteration order does not follow the order of the calls below.
        HashMap<String, String> body = new HashMap<>();
        // Each key is the same as its field's name, so renaming a field without changing its key
        // here keeps the form unchanged, and the reverse.
        put(body, "tripId", tripId);
        put(body, "incidentsDate", incidentsDate);
        put(body, "description", description);
        put(body, "category", category);
        put(body, "typeOfIncident", typeOfIncident);
        put(body, "timeOfCrash", timeOfCrash);
        put(body, "vehicleType", vehicleType);
        put(body, "driverInjury", driverInjury);
        put(body, "passengerInjury", passengerInjury);
        put(body, "injuries", injuries);
        put(body, "immediateCause", immediateCause);
        put(body, "roadType", roadType);
        put(body, "roadLighting", roadLighting);
        put(body, "weatherConditions", weatherConditions);
        put(body, "roadConditions", roadConditions);
        put(body, "trafficConditions", trafficConditions);
        put(body, "crashLocation", crashLocation);
        put(body, "directionOfTravel", directionOfTravel);
        put(body, "driverActivity", driverActivity);
        put(body, "speed", speed);
        put(body, "speedLimit", speedLimit);
        put(body, "journeyPurpose", journeyPurpose);
        put(body, "timeIntoJourney", timeIntoJourney);
        put(body, "cellInUse", cellInUse);
        put(body, "seatbeltInUse", seatbeltInUse);
        put(body, "passengers", passengers);
        put(body, "reportedToPolice", reportedToPolice);
        put(body, "vehicleDrivable", vehicleDrivable);
        put(body, "driverDisposition", driverDisposition);
        return body;
    }

    /**
     * Skips null values, so an unanswered question is missing from the map instead of mapped to
     * null; an empty string is kept as an answer.
     */
    private static void put(Map<String, String> body, String key, String value) {
        if (value != null) {
            body.put(key, value);
        }
    }

    /**
     * Gson serialises every field of the object, uniqueId included; with a default Gson, fields
     * that are null are left out of the JSON.
     */
    public String toJson() {
        return new Gson().toJson(this);
    }

    @Override
    public boolean equals(Object o) {
        // The same instance is equal to itself without building either map.
        if (this == o) return true;
        // instanceof is false for null, so null is never equal; instances of a subclass pass this
        // check.
        if (!(o instanceof IncidentReportModel)) return false;
        // Compares the two form maps, so a report with speed "50" and one with speed null differ,
        // since the key exists in only one map; two reports that differ only in uniqueId are
        // equal.
        return getBody().equals(((IncidentReportModel) o).getBody());
    }

    @Override
    public int hashCode() {
        // Built from the same map as equals, so equal reports have equal hash codes. The map is
        // rebuilt on each call, so changing an answer after adding the report to a HashSet or
        // HashMap changes its hash there.
        return getBody().hashCode();
    }
}
