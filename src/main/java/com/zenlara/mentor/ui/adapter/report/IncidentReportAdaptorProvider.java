/*
 * Builds the option lists behind the incident report's drop-down pickers, wraps them in
 * IncidentReportAdaptor instances, and maps a stored key back to a list position so a saved answer
 * can be selected again. Every list is a new ArrayList of ReportItemGenericModel pairs. Each pair
 * holds a string resource for the label and a string key. Index 0 of every list is a select_answer
 * placeholder whose key is the empty string. Each adapter getter calls its matching items getter
 * and passes the result, with the same spinner row layout, to a new adapter. The class holds no
 * fields, so calls need no order and every call rebuilds its list from scratch.
 */
package com.zenlara.mentor.ui.adapter.report;

import android.content.Context;

import com.zenlara.mentor.amazon.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Has no fields, so one instance can serve any number of screens and its methods can be called in
 * any order. Keys are plain strings compared with equals, so "01" would not match "1". The same
 * label resource can carry different keys in different lists: other is key 6 for road type, 7 for
 * road conditions, 8 for crash location and 10 for driver activity. A key therefore only has
 * meaning together with the list it came from.
 */
public class IncidentReportAdaptorProvider {

    // Falls back to the first item when the key is missing or not found.
    public int getItemPosition(List<ReportItemGenericModel> items, String key) {
        // The default 0 is the placeholder slot in every list built here, so a missing or unknown
        // key sets the picker back to the select_answer entry instead of failing.
        int position = 0;
        // A null or empty key skips the scan and returns 0 at once. If the key is non-empty and
        // items is null, items.size() throws a NullPointerException, so callers must pass a real
        // list whenever they pass a key.
        if(key != null && !key.isEmpty()) {
            // Linear scan in list order. The longest list here has 32 entries, so the cost stays
            // small even when this runs for every picker on a screen.
            for (int i = 0; i < items.size(); i++) {
                final ReportItemGenericModel item = items.get(i);
                // Matching is exact and case-sensitive through String.equals. For example, with
                // getTrafficConditionItems and key "1" the loop stops at index 4, the congested
                // entry, because that list's keys are not in position order; the result is 4, not
                // 1.
                if (item.getKey().equals(key)) {
                    position = i;
                    // Breaking here keeps the first match, so if a list ever held two entries with
                    // the same key, the earlier one would win and the later one could never be
                    // selected through this method.
                    break;
                }
            }
        }
        // The result is an index into the list that was passed in, not a key. It points at the
        // right entry only if the spinner shows that same list in the same order. A list from a
        // different getter can put a different answer at that index.
        return  position;
    }

    public IncidentReportAdaptor getCategoryListAdapter(Context context) {
        // Uses getCategoryItems with the shared spinner row layout. Category keys "1" to "3" sit
        // at positions 1 to 3, so getItemPosition returns the same number as the key for this
        // list.
        return  new IncidentReportAdaptor(context,
                R.layout.report_incident_spinner_layout,
                getCategoryItems());
    }

    public List<ReportItemGenericModel> getCategoryItems() {
        // Arrays.asList alone returns a fixed-size list backed by its array. Copying it into an
        // ArrayList makes the result resizable, so callers can add or remove entries without an
        // UnsupportedOperationException. Because a new list is built on every call, a change made
        // by one caller never shows up in another caller's list.
        return new ArrayList<>(Arrays.asList(
                new ReportItemGenericModel(R.string.select_answer, ""),
                new ReportItemGenericModel(R.string.category_crash, "1"),
                new ReportItemGenericModel(R.string.category_license_violation, "2"),
                new ReportItemGenericModel(R.string.category_near_miss, "3")
        ));
    }


    /**
     * Returns a list only; this class has no adapter getter for it. Keys lie between 100 and 131
     * and are not in position order. The entry at index 1 has key "104", while key "100", the
     * typeselect_other entry, is at index 19. Keys 110 and 117 do not appear, so getItemPosition
     * with either of them falls back to 0.
     */
    public List<ReportItemGenericModel> getTypeOfIncidentItemsForLicenceViolation(){
        // Entries are ordered for display, not by key. Moving an entry changes its position but
        // not its key, so a saved answer stored by key still resolves through getItemPosition
        // after a reorder, while one stored by position would not.
        return  new ArrayList<>(Arrays.asList(
                new ReportItemGenericModel(R.string.select_answer, ""),
                new ReportItemGenericModel(R.string.typeselect_aggressive_distr, "104"),
                new ReportItemGenericModel(R.string.typeselect_col_reported_contr, "102"),
                new ReportItemGenericModel(R.string.typeselect_col_reported_gen, "101"),
                new ReportItemGenericModel(R.string.typeselect_col_reported_injury, "103"),
                new ReportItemGenericModel(R.string.typeselect_criminal_offense, "106"),
                new ReportItemGenericModel(R.string.typeselect_equipment_violation, "105"),
                new ReportItemGenericModel(R.string.typeselect_exp_cancelled_license, "112"),
                new ReportItemGenericModel(R.string.typeselect_fail_to_control, "114"),
                new ReportItemGenericModel(R.string.typeselect_fail_obey_traffic, "116"),
                new ReportItemGenericModel(R.string.typeselect_fail_report, "115"),
                new ReportItemGenericModel(R.string.typeselect_fail_yield, "131"),
                new ReportItemGenericModel(R.string.typeselect_follow_too_close, "107"),
                new ReportItemGenericModel(R.string.typeselect_impeding_traffic, "109"),
                new ReportItemGenericModel(R.string.typeselect_improper_signal, "122"),
                new ReportItemGenericModel(R.string.typeselect_improper_turn, "127"),
                new ReportItemGenericModel(R.string.typeselect_overtaking, "111"),
                new ReportItemGenericModel(R.string.typeselect_logbook, "108"),
                new ReportItemGenericModel(R.string.typeselect_med_review, "119"),
                new ReportItemGenericModel(R.string.typeselect_other, "100") ,
                new ReportItemGenericModel(R.string.typeselect_passing_scale, "130"),
                new ReportItemGenericModel(R.string.typeselect_reckless, "118"),
                new ReportItemGenericModel(R.string.typeselect_risk_ind_offense, "120"),
                new ReportItemGenericModel(R.string.typeselect_seatbelt_violation, "121"),
                new ReportItemGenericModel(R.string.typeselect_speeding_10, "123"),
                new ReportItemGenericModel(R.string.typeselect_speeding_20, "124"),
                new ReportItemGenericModel(R.string.typeselect_speeding_30, "125"),
                new ReportItemGenericModel(R.string.typeselect_speeding_30_over, "126"),
                new ReportItemGenericModel(R.string.typeselect_suspended,"113"),
                new ReportItemGenericModel(R.string.typeselect_drugs_alch, "128"),
                new ReportItemGenericModel(R.string.typeselect_warning_not, "129")
        ));
    }

    /**
     * Keys fall into two ranges: 300 to 317, all present, and 600 to 613, with 612 absent. The
     * immediate_cause_act_of_nature label appears here with key "600" and again in
     * getImmediateCauseItems with key "20". A stored key must therefore be looked up in the list
     * it came from, or getItemPosition either misses and returns 0 or lands on an unrelated entry.
     */
    public List<ReportItemGenericModel> getTypeOfIncidentItemsForCrashAndNearMiss() {
        // Holds 32 entries, the placeholder plus 31 answers. The 300-range and 600-range entries
        // are mixed in display order, so a key's numeric value says nothing about where it sits in
        // the list.
        return  new ArrayList<>(Arrays.asList(
                new ReportItemGenericModel(R.string.select_answer, ""),
                new ReportItemGenericModel(R.string.immediate_cause_act_of_nature, "600"),
                new ReportItemGenericModel(R.string.typeselect_col_w_animal, "608"),
                new ReportItemGenericModel(R.string.typeselect_col_w_debris, "609"),
                new ReportItemGenericModel(R.string.typeselect_damage_parked, "610"),
                new ReportItemGenericModel(R.string.typeselect_valet, "601"),
                new ReportItemGenericModel(R.string.typeselect_driver_clearance, "307"),
                new ReportItemGenericModel(R.string.typeselect_driver_fail_yield, "310"),
                new ReportItemGenericModel(R.string.typeselect_driver_head_on, "315"),
                new ReportItemGenericModel(R.string.typeselect_driver_hit_and_run, "316"),
                new ReportItemGenericModel(R.string.typeselect_driver_hit_pedestrian, "312"),
                new ReportItemGenericModel(R.string.typeselect_driver_hit_rear, "311"),
                new ReportItemGenericModel(R.string.typeselect_driver_hit_side, "314"),
                new ReportItemGenericModel(R.string.typeselect_driver_hit_object, "308"),
                new ReportItemGenericModel(R.string.typeselect_driver_lost_control, "313"),
                new ReportItemGenericModel(R.string.typeselect_driver_parking, "309"),
                new ReportItemGenericModel(R.string.typeselect_equipment_damage, "613"),
                new ReportItemGenericModel(R.string.typeselect_fire, "602"),
                new ReportItemGenericModel(R.string.typeselect_misc_rental, "603"),
                new ReportItemGenericModel(R.string.typeselect_non_auth_driver, "317"),
                new ReportItemGenericModel(R.string.typeselect_object_hit_vehicle, "611"),
                new ReportItemGenericModel(R.string.typeselect_other_hit_and_run_known, "302"),
                new ReportItemGenericModel(R.string.typeselect_other_hit_and_run_unknown, "303"),
                new ReportItemGenericModel(R.string.typeselect_other_backing, "300"),
                new ReportItemGenericModel(R.string.typeselect_other_yield, "304"),
                new ReportItemGenericModel(R.string.typeselect_other_hit_rear, "301"),
                new ReportItemGenericModel(R.string.typeselect_other_lost_control, "305"),
                new ReportItemGenericModel(R.string.typeselect_other_sideswiped, "306"),
                new ReportItemGenericModel(R.string.typeselect_stolen_vehicle, "604"),
                new ReportItemGenericModel(R.string.typeselect_vandalism, "605"),
                new ReportItemGenericModel(R.string.typeselect_vehicle_failure, "606"),
                new ReportItemGenericModel(R.string.typeselect_windshield_glass, "607")
        ));
    }

    public IncidentReportAdaptor getProposeOfJourneyAdaptor(Context context) {
        // Same pattern as the category adapter: a new list from getJourneyPurposeItems shown with
        // the shared spinner row layout.
        return  new IncidentReportAdaptor(context,
                R.layout.report_incident_spinner_layout,
                getJourneyPurposeItems());
    }

    public List<ReportItemGenericModel> getJourneyPurposeItems() {
        // Keys "1" to "3" match their positions, so a stored key of "2" resolves to index 2, the
        // journey_purpose_work entry.
        return new ArrayList<>(Arrays.asList(
                new ReportItemGenericModel(R.string.select_answer, ""),
                new ReportItemGenericModel(R.string.journey_purpose_to_from_work, "1"),
                new ReportItemGenericModel(R.string.journey_purpose_work, "2"),
                new ReportItemGenericModel(R.string.personal, "3")
        ));
    }

    public IncidentReportAdaptor getIncidentTimeAdaptor(Context context) {
        // Wraps getIncidentTimeItems, so the adapter shows all 25 entries: the placeholder and 24
        // answers.
        return new IncidentReportAdaptor(
                context,
                R.layout.report_incident_spinner_layout,
                getIncidentTimeItems()
        );
    }

    public List<ReportItemGenericModel> getIncidentTimeItems() {
        // Keys "1" to "24" sit at positions 1 to 24, so a stored key of "13" resolves to index 13.
        // Any key outside that range, such as "0" or "25", falls back to the placeholder at 0.
        return new ArrayList<>(Arrays.asList(
                new ReportItemGenericModel(R.string.select_answer, ""),
                new ReportItemGenericModel(R.string.time_of_crash_1, "1"),
                new ReportItemGenericModel(R.string.time_of_crash_2, "2"),
                new ReportItemGenericModel(R.string.time_of_crash_3, "3"),
                new ReportItemGenericModel(R.string.time_of_crash_4, "4"),
                new ReportItemGenericModel(R.string.time_of_crash_5, "5"),
                new ReportItemGenericModel(R.string.time_of_crash_6, "6"),
                new ReportItemGenericModel(R.string.time_of_crash_7, "7"),
                new ReportItemGenericModel(R.string.time_of_crash_8, "8"),
                new ReportItemGenericModel(R.string.time_of_crash_9, "9"),
                new ReportItemGenericModel(R.string.time_of_crash_10, "10"),
                new ReportItemGenericModel(R.string.time_of_crash_11, "11"),
                new ReportItemGenericModel(R.string.time_of_crash_12, "12"),
                new ReportItemGenericModel(R.string.time_of_crash_13, "13"),
                new ReportItemGenericModel(R.string.time_of_crash_14, "14"),
                new ReportItemGenericModel(R.string.time_of_crash_15, "15"),
                new ReportItemGenericModel(R.string.time_of_crash_16, "16"),
                new ReportItemGenericModel(R.string.time_of_crash_17, "17"),
                new ReportItemGenericModel(R.string.time_of_crash_18, "18"),
                new ReportItemGenericModel(R.string.time_of_crash_19, "19"),
                new ReportItemGenericModel(R.string.time_of_crash_20, "20"),
                new ReportItemGenericModel(R.string.time_of_crash_21, "21"),
                new ReportItemGenericModel(R.string.time_of_crash_22, "22"),
                new ReportItemGenericModel(R.string.time_of_crash_23, "23"),
                new ReportItemGenericModel(R.string.time_of_crash_24, "24")
        ));
    }

    public IncidentReportAdaptor getVehicleTypeAdaptor(Context context) {
        // Wraps getVehicleTypeItems with the shared spinner row layout; like every adapter here it
        // gets a newly built list.
        return new IncidentReportAdaptor(
                context,
                R.layout.report_incident_spinner_layout,
                getVehicleTypeItems()
        );
    }

    public List<ReportItemGenericModel> getVehicleTypeItems() {
        // Eight answers with keys "1" to "8" in position order, so key n resolves to index n.
        return new ArrayList<>(Arrays.asList(
                new ReportItemGenericModel(R.string.select_answer, ""),
                new ReportItemGenericModel(R.string.vehicle_type_car, "1"),
                new ReportItemGenericModel(R.string.vehicle_type_suv, "2"),
                new ReportItemGenericModel(R.string.vehicle_type_van, "3"),
                new ReportItemGenericModel(R.string.vehicle_type_motorbike, "4"),
                new ReportItemGenericModel(R.string.vehicle_type_bicycle, "5"),
                new ReportItemGenericModel(R.string.vehicle_type_truck_multi, "6"),
                new ReportItemGenericModel(R.string.vehicle_type_tractor, "7"),
                new ReportItemGenericModel(R.string.vehicle_type_truck_straight, "8")
        ));
    }

    public IncidentReportAdaptor getDriverInjuryAdaptor(Context context) {
        // The driver, passenger and injuries getters build lists with identical labels and keys.
        // Each call still creates a separate list, so one adapter's data can be changed without
        // touching the others.
        return new IncidentReportAdaptor(
                context,
                R.layout.report_incident_spinner_layout,
                getDriverInjuryItems()
        );
    }

    public List<ReportItemGenericModel> getDriverInjuryItems() {
        // The none, slight, serious and fatal labels map to keys "1" to "4". The same mapping is
        // used by getPassengerInjuryItems and getInjuriesItems, so one stored key means the same
        // answer in all three.
        return new ArrayList<>(Arrays.asList(
                new ReportItemGenericModel(R.string.select_answer, ""),
                new ReportItemGenericModel(R.string.none, "1"),
                new ReportItemGenericModel(R.string.slight, "2"),
                new ReportItemGenericModel(R.string.serious, "3"),
                new ReportItemGenericModel(R.string.fatal, "4")
        ));
    }

    public IncidentReportAdaptor getPassengerInjuryAdaptor(Context context) {
        return new IncidentReportAdaptor(
                context,
                R.layout.report_incident_spinner_layout,
                getPassengerInjuryItems()
        );
    }

    public List<ReportItemGenericModel> getPassengerInjuryItems() {
        // Same contents and keys as getDriverInjuryItems but a separate list instance, so editing
        // one does not change the other.
        return new ArrayList<>(Arrays.asList(
                new ReportItemGenericModel(R.string.select_answer, ""),
                new ReportItemGenericModel(R.string.none, "1"),
                new ReportItemGenericModel(R.string.slight, "2"),
                new ReportItemGenericModel(R.string.serious, "3"),
                new ReportItemGenericModel(R.string.fatal, "4")
        ));
    }

    public IncidentReportAdaptor getInjuriesAdaptor(Context context) {
        return new IncidentReportAdaptor(
                context,
                R.layout.report_incident_spinner_layout,
                getInjuriesItems()
        );
    }

    public List<ReportItemGenericModel> getInjuriesItems() {
        // Third copy of the none to fatal scale, with the same keys "1" to "4" at positions 1 to
        // 4.
        return new ArrayList<>(Arrays.asList(
                new ReportItemGenericModel(R.string.select_answer, ""),
                new ReportItemGenericModel(R.string.none, "1"),
                new ReportItemGenericModel(R.string.slight, "2"),
                new ReportItemGenericModel(R.string.serious, "3"),
                new ReportItemGenericModel(R.string.fatal, "4")
        ));
    }

    public IncidentReportAdaptor getImmediateCauseAdaptor(Context context) {
        // Wraps getImmediateCauseItems, whose 22 entries make it one of the longer pickers in the
        // form.
        return new IncidentReportAdaptor(
                context,
                R.layout.report_incident_spinner_layout,
                getImmediateCauseItems()
        );
    }

    public List<ReportItemGenericModel> getImmediateCauseItems() {
        // Keys "1" to "21" sit at matching positions: driver causes are 1 to 9, other-party causes
        // 10 to 18, then vehicle failure, act of nature and not identified. Here act of nature is
        // key "20", not the "600" it carries in the crash and near-miss type list.
        return new ArrayList<>(Arrays.asList(
                new ReportItemGenericModel(R.string.select_answer, ""),
                new ReportItemGenericModel(R.string.immediate_cause_driver_distract, "1"),
                new ReportItemGenericModel(R.string.immediate_cause_driver_lack_obs, "2"),
                new ReportItemGenericModel(R.string.immediate_cause_driver_fatigue, "3"),
                new ReportItemGenericModel(R.string.immediate_cause_driver_exces_speed, "4"),
                new ReportItemGenericModel(R.string.immediate_cause_driver_lack_exp, "5"),
                new ReportItemGenericModel(R.string.immediate_cause_driver_too_close, "6"),
                new ReportItemGenericModel(R.string.immediate_cause_driver_fail_yield, "7"),
                new ReportItemGenericModel(R.string.immediate_cause_driver_dui, "8"),
                new ReportItemGenericModel(R.string.immediate_cause_driver_road_rage, "9"),
                new ReportItemGenericModel(R.string.immediate_cause_other_distraction, "10"),
                new ReportItemGenericModel(R.string.immediate_cause_other_lack_obs, "11"),
                new ReportItemGenericModel(R.string.immediate_cause_other_fatigue, "12"),
                new ReportItemGenericModel(R.string.immediate_cause_other_exces_speed, "13"),
                new ReportItemGenericModel(R.string.immediate_cause_other_lack_exp, "14"),
                new ReportItemGenericModel(R.string.immediate_cause_other_too_close, "15"),
                new ReportItemGenericModel(R.string.immediate_cause_other_fail_yield, "16"),
                new ReportItemGenericModel(R.string.immediate_cause_other_dui, "17"),
                new ReportItemGenericModel(R.string.immediate_cause_other_road_rage, "18"),
                new ReportItemGenericModel(R.string.immediate_cause_vehicle_fail, "19"),
                new ReportItemGenericModel(R.string.immediate_cause_act_of_nature, "20"),
                new ReportItemGenericModel(R.string.immediate_cause_not_identified, "21")
        ));
    }

    public IncidentReportAdaptor getRoadTypeAdaptor(Context context) {
        // Wraps getRoadTypeItems with the shared spinner row layout.
        return new IncidentReportAdaptor(
                context,
                R.layout.report_incident_spinner_layout,
                getRoadTypeItems()
        );
    }

    public List<ReportItemGenericModel> getRoadTypeItems() {
        // Six answers with keys "1" to "6" in position order; the shared other label is key "6" in
        // this list.
        return new ArrayList<>(Arrays.asList(
                new ReportItemGenericModel(R.string.select_answer, ""),
                new ReportItemGenericModel(R.string.road_type_highway, "1"),
                new ReportItemGenericModel(R.string.road_type_country, "2"),
                new ReportItemGenericModel(R.string.road_type_town, "3"),
                new ReportItemGenericModel(R.string.road_type_residential, "4"),
                new ReportItemGenericModel(R.string.road_type_off_road, "5"),
                new ReportItemGenericModel(R.string.other, "6")
        ));
    }

    public IncidentReportAdaptor getRoadLightingAdaptor(Context context) {
        // Wraps getRoadLightingItems with the shared spinner row layout.
        return new IncidentReportAdaptor(
                context,
                R.layout.report_incident_spinner_layout,
                getRoadLightingItems()
        );
    }

    public List<ReportItemGenericModel> getRoadLightingItems() {
        // Five answers with keys "1" to "5" at matching positions, so key n resolves to index n.
        return new ArrayList<>(Arrays.asList(
                new ReportItemGenericModel(R.string.select_answer, ""),
                new ReportItemGenericModel(R.string.road_lighting_day, "1"),
                new ReportItemGenericModel(R.string.road_lighting_dawn, "2"),
                new ReportItemGenericModel(R.string.road_lighting_dusk, "3"),
                new ReportItemGenericModel(R.string.road_lighting_night_w_light, "4"),
                new ReportItemGenericModel(R.string.road_lighting_night_no_light, "5")
        ));
    }

    public IncidentReportAdaptor getWeatherConditionsAdaptor(Context context) {
        // Wraps getWeatherConditionsItems with the shared spinner row layout.
        return new IncidentReportAdaptor(
                context,
                R.layout.report_incident_spinner_layout,
                getWeatherConditionsItems()
        );
    }

    public List<ReportItemGenericModel> getWeatherConditionsItems() {
        // Fifteen answers with keys "1" to "15" at matching positions. For example, key "10", the
        // ice entry, resolves to index 10.
        return new ArrayList<>(Arrays.asList(
                new ReportItemGenericModel(R.string.select_answer, ""),
                new ReportItemGenericModel(R.string.weather_conditions_fine, "1"),
                new ReportItemGenericModel(R.string.weather_conditions_bright_sun, "2"),
                new ReportItemGenericModel(R.string.weather_conditions_dull, "3"),
                new ReportItemGenericModel(R.string.weather_conditions_fog, "4"),
                new ReportItemGenericModel(R.string.weather_conditions_hail, "5"),
                new ReportItemGenericModel(R.string.weather_conditions_light_rain, "6"),
                new ReportItemGenericModel(R.string.weather_conditions_heavy_rain, "7"),
                new ReportItemGenericModel(R.string.weather_conditions_light_snow, "8"),
                new ReportItemGenericModel(R.string.weather_conditions_heavy_snow, "9"),
                new ReportItemGenericModel(R.string.weather_conditions_ice, "10"),
                new ReportItemGenericModel(R.string.weather_conditions_light_wind, "11"),
                new ReportItemGenericModel(R.string.weather_conditions_strong_wind, "12"),
                new ReportItemGenericModel(R.string.weather_conditions_hurricane, "13"),
                new ReportItemGenericModel(R.string.weather_conditions_flood, "14"),
                new ReportItemGenericModel(R.string.weather_conditions_earthquake, "15")
        ));
    }

    public IncidentReportAdaptor getRoadConditionsAdaptor(Context context) {
        // Wraps getRoadConditionsItems with the shared spinner row layout.
        return new IncidentReportAdaptor(
                context,
                R.layout.report_incident_spinner_layout,
                getRoadConditionsItems()
        );
    }

    public List<ReportItemGenericModel> getRoadConditionsItems() {
        // Mixes list-specific labels with the shared good, poor and other labels. Keys "1" to "7"
        // still follow position, and other is key "7" here.
        return new ArrayList<>(Arrays.asList(
                new ReportItemGenericModel(R.string.select_answer, ""),
                new ReportItemGenericModel(R.string.road_conditions_excellent, "1"),
                new ReportItemGenericModel(R.string.good, "2"),
                new ReportItemGenericModel(R.string.road_conditions_satisfactory, "3"),
                new ReportItemGenericModel(R.string.poor, "4"),
                new ReportItemGenericModel(R.string.road_conditions_dangerous, "5"),
                new ReportItemGenericModel(R.string.road_conditions_under_const, "6"),
                new ReportItemGenericModel(R.string.other, "7")
        ));
    }

    public IncidentReportAdaptor getTrafficConditionAdaptor(Context context) {
        // Wraps getTrafficConditionItems. Since its keys do not follow position, a saved answer
        // has to go through getItemPosition rather than be used as an index directly.
        return new IncidentReportAdaptor(
                context,
                R.layout.report_incident_spinner_layout,
                getTrafficConditionItems()
        );
    }

    public List<ReportItemGenericModel> getTrafficConditionItems() {
        // Keys run 4, 2, 3, 1 down the list: light is "4" at index 1 and congested is "1" at index
        // 4. Only the normal entry has a key equal to its position. Reading a key as a position
        // here would select the opposite extreme.
        return new ArrayList<>(Arrays.asList(
                new ReportItemGenericModel(R.string.select_answer, ""),
                new ReportItemGenericModel(R.string.traffic_conditions_light, "4"),
                new ReportItemGenericModel(R.string.traffic_conditions_flowing, "2"),
                new ReportItemGenericModel(R.string.normal, "3"),
                new ReportItemGenericModel(R.string.traffic_conditions_congested, "1")
        ));
    }

    public IncidentReportAdaptor getCrashLocationAdaptor(Context context) {
        // Wraps getCrashLocationItems with the shared spinner row layout.
        return new IncidentReportAdaptor(
                context,
                R.layout.report_incident_spinner_layout,
                getCrashLocationItems()
        );
    }

    public List<ReportItemGenericModel> getCrashLocationItems() {
        // The closing parenthesis of Arrays.asList sits after the last entry instead of on its own
        // line, but the result is the same: eight answers with keys "1" to "8" in position order,
        // with other as key "8".
        return new ArrayList<>(Arrays.asList(
                new ReportItemGenericModel(R.string.select_answer, ""),
                new ReportItemGenericModel(R.string.crash_location_airport, "1"),
                new ReportItemGenericModel(R.string.crash_location_driveway, "2"),
                new ReportItemGenericModel(R.string.crash_location_intersection, "3"),
                new ReportItemGenericModel(R.string.crash_location_parking_lot, "4"),
                new ReportItemGenericModel(R.string.crash_location_mall, "5"),
                new ReportItemGenericModel(R.string.crash_location_road, "6"),
                new ReportItemGenericModel(R.string.crash_location_circle, "7"),
                new ReportItemGenericModel(R.string.other, "8"))
        );
    }

    public IncidentReportAdaptor getDirectionOfTravelAdaptor(Context context) {
        // Wraps getDirectionOfTravelItems with the shared spinner row layout.
        return new IncidentReportAdaptor(
                context,
                R.layout.report_incident_spinner_layout,
                getDirectionOfTravelItems()
        );
    }

    public List<ReportItemGenericModel> getDirectionOfTravelItems() {
        // Four answers with keys "1" to "4". The shared reverse and stationary labels appear here
        // alongside list-specific ones.
        return new ArrayList<>(Arrays.asList(
                new ReportItemGenericModel(R.string.select_answer, ""),
                new ReportItemGenericModel(R.string.direction_of_travel_forward, "1"),
                new ReportItemGenericModel(R.string.reverse, "2"),
                new ReportItemGenericModel(R.string.stationary, "3"),
                new ReportItemGenericModel(R.string.direction_of_travel_parked, "4")
        ));
    }

    public IncidentReportAdaptor getDriverActivityAdaptor(Context context) {
        // Wraps getDriverActivityItems with the shared spinner row layout.
        return new IncidentReportAdaptor(
                context,
                R.layout.report_incident_spinner_layout,
                getDriverActivityItems()
        );
    }

    public List<ReportItemGenericModel> getDriverActivityItems() {
        // Ten answers with keys "1" to "10" at matching positions. The shared stationary label is
        // key "7" here, while it is key "3" in the direction-of-travel list.
        return new ArrayList<>(Arrays.asList(
                new ReportItemGenericModel(R.string.select_answer, ""),
                new ReportItemGenericModel(R.string.driver_activity_accelerating, "1"),
                new ReportItemGenericModel(R.string.braking, "2"),
                new ReportItemGenericModel(R.string.driver_activity_changing_lanes, "3"),
                new ReportItemGenericModel(R.string.driver_activity_reversing, "4"),
                new ReportItemGenericModel(R.string.driver_activity_parking, "5"),
                new ReportItemGenericModel(R.string.driver_activity_passing, "6"),
                new ReportItemGenericModel(R.string.stationary, "7"),
                new ReportItemGenericModel(R.string.driver_activity_turning, "8"),
                new ReportItemGenericModel(R.string.driver_activity_u_turn, "9"),
                new ReportItemGenericModel(R.string.other, "10")
        ));
    }

    public IncidentReportAdaptor getSpeedAdaptor(Context context) {
        // Wraps getSpeedItems. Unlike the other lists, its keys are not all numeric strings.
        return new IncidentReportAdaptor(
                context,
                R.layout.report_incident_spinner_layout,
                getSpeedItems()
        );
    }

    public List<ReportItemGenericModel> getSpeedItems() {
        // Keys "1" to "13" cover the speed bands in position order, and the last entry's key is
        // the word "stationary", at index 14. Integer.parseInt would throw NumberFormatException
        // on that key, and a lookup for key "14" finds nothing and returns 0.
        return new ArrayList<>(Arrays.asList(
                new ReportItemGenericModel(R.string.select_answer, ""),
                new ReportItemGenericModel(R.string.speed_0_20, "1"),
                new ReportItemGenericModel(R.string.speed_21_30, "2"),
                new ReportItemGenericModel(R.string.speed_31_40, "3"),
                new ReportItemGenericModel(R.string.speed_41_50, "4"),
                new ReportItemGenericModel(R.string.speed_51_60, "5"),
                new ReportItemGenericModel(R.string.speed_61_70, "6"),
                new ReportItemGenericModel(R.string.speed_71_80, "7"),
                new ReportItemGenericModel(R.string.speed_81_90, "8"),
                new ReportItemGenericModel(R.string.speed_91_100, "9"),
                new ReportItemGenericModel(R.string.speed_101_110, "10"),
                new ReportItemGenericModel(R.string.speed_111_120, "11"),
                new ReportItemGenericModel(R.string.speed_121_130, "12"),
                new ReportItemGenericModel(R.string.speed_over_130, "13"),
                new ReportItemGenericModel(R.string.stationary, "stationary")
        ));
    }

    public IncidentReportAdaptor getSpeedLimitAdaptor(Context context) {
        // Wraps getSpeedLimitItems with the shared spinner row layout.
        return new IncidentReportAdaptor(
                context,
                R.layout.report_incident_spinner_layout,
                getSpeedLimitItems()
        );
    }

    public List<ReportItemGenericModel> getSpeedLimitItems() {
        // Eight answers with keys "1" to "8" in position order; each key counts bands and is not
        // the speed value itself.
        return new ArrayList<>(Arrays.asList(
                new ReportItemGenericModel(R.string.select_answer, ""),
                new ReportItemGenericModel(R.string.speed_limit_less_than_20, "1"),
                new ReportItemGenericModel(R.string.speed_limit_25, "2"),
                new ReportItemGenericModel(R.string.speed_limit_30, "3"),
                new ReportItemGenericModel(R.string.speed_limit_40, "4"),
                new ReportItemGenericModel(R.string.speed_limit_50, "5"),
                new ReportItemGenericModel(R.string.speed_limit_60, "6"),
                new ReportItemGenericModel(R.string.speed_limit_70, "7"),
                new ReportItemGenericModel(R.string.speed_limit_over_80, "8")
        ));
    }

    public IncidentReportAdaptor getTimeIntoJourneyAdaptor(Context context) {
        // Wraps getTimeIntoJourneyItems with the shared spinner row layout.
        return new IncidentReportAdaptor(
                context,
                R.layout.report_incident_spinner_layout,
                getTimeIntoJourneyItems()
        );
    }

    public List<ReportItemGenericModel> getTimeIntoJourneyItems() {
        // Five duration bands with keys "1" to "5" at matching positions; the over-four-hours band
        // is key "5".
        return new ArrayList<>(Arrays.asList(
                new ReportItemGenericModel(R.string.select_answer, ""),
                new ReportItemGenericModel(R.string.time_into_journey_0_to_1_hr, "1"),
                new ReportItemGenericModel(R.string.time_into_journey_1_to_2_hr, "2"),
                new ReportItemGenericModel(R.string.time_into_journey_2_to_3_hr, "3"),
                new ReportItemGenericModel(R.string.time_into_journey_3_to_4_hr, "4"),
                new ReportItemGenericModel(R.string.time_into_journey_over_4_hr, "5")
        ));
    }

    public IncidentReportAdaptor getCellInUseAdaptor(Context context) {
        // Wraps getCellInUseItems, one of four yes/no pickers built the same way.
        return new IncidentReportAdaptor(
                context,
                R.layout.report_incident_spinner_layout,
                getCellInUseItems()
        );
    }

    public List<ReportItemGenericModel> getCellInUseItems() {
        // In every yes/no list here, yes is key "1" at index 1 and no is key "2" at index 2. The
        // empty placeholder key means no answer has been chosen.
        return new ArrayList<>(Arrays.asList(
                new ReportItemGenericModel(R.string.select_answer, ""),
                new ReportItemGenericModel(R.string.yes, "1"),
                new ReportItemGenericModel(R.string.no, "2")
        ));
    }

    public IncidentReportAdaptor getSeatBeltInUseAdaptor(Context context) {
        // Wraps getSeatBeltInUseItems with the shared spinner row layout.
        return new IncidentReportAdaptor(
                context,
                R.layout.report_incident_spinner_layout,
                getSeatBeltInUseItems()
        );
    }

    public List<ReportItemGenericModel> getSeatBeltInUseItems() {
        // Same yes/no keys as getCellInUseItems, in a separate list instance.
        return new ArrayList<>(Arrays.asList(
                new ReportItemGenericModel(R.string.select_answer, ""),
                new ReportItemGenericModel(R.string.yes, "1"),
                new ReportItemGenericModel(R.string.no, "2")
        ));
    }

    public IncidentReportAdaptor getPassengersAdaptor(Context context) {
        // Wraps getPassengersItems with the shared spinner row layout.
        return new IncidentReportAdaptor(
                context,
                R.layout.report_incident_spinner_layout,
                getPassengersItems()
        );
    }

    public List<ReportItemGenericModel> getPassengersItems() {
        // Keys follow list position, not passenger counts: none is key "1" and the passengers_1
        // entry carries key "2", so a stored key cannot be read as a number of people.
        return new ArrayList<>(Arrays.asList(
                new ReportItemGenericModel(R.string.select_answer, ""),
                new ReportItemGenericModel(R.string.none, "1"),
                new ReportItemGenericModel(R.string.passengers_1, "2"),
                new ReportItemGenericModel(R.string.passengers_2, "3"),
                new ReportItemGenericModel(R.string.passengers_3, "4"),
                new ReportItemGenericModel(R.string.passengers_4, "5"),
                new ReportItemGenericModel(R.string.passengers_5, "6"),
                new ReportItemGenericModel(R.string.passengers_5_plus, "7")
        ));
    }

    public IncidentReportAdaptor getReportedToPoliceAdaptor(Context context) {
        // Wraps getReportedToPoliceItems with the shared spinner row layout.
        return new IncidentReportAdaptor(
                context,
                R.layout.report_incident_spinner_layout,
                getReportedToPoliceItems()
        );
    }

    public List<ReportItemGenericModel> getReportedToPoliceItems() {
        // Yes/no list with keys "1" and "2", matching the other yes/no pickers.
        return new ArrayList<>(Arrays.asList(
                new ReportItemGenericModel(R.string.select_answer, ""),
                new ReportItemGenericModel(R.string.yes, "1"),
                new ReportItemGenericModel(R.string.no, "2")
        ));
    }

    public IncidentReportAdaptor getVehicleDrivableAdaptor(Context context) {
        // Wraps getVehicleDrivableItems with the shared spinner row layout.
        return new IncidentReportAdaptor(
                context,
                R.layout.report_incident_spinner_layout,
                getVehicleDrivableItems()
        );
    }

    public List<ReportItemGenericModel> getVehicleDrivableItems() {
        // Yes/no list with keys "1" and "2", built new on each call like the others.
        return new ArrayList<>(Arrays.asList(
                new ReportItemGenericModel(R.string.select_answer, ""),
                new ReportItemGenericModel(R.string.yes, "1"),
                new ReportItemGenericModel(R.string.no, "2")
        ));
    }

    public IncidentReportAdaptor getDriverDispositionAdaptor(Context context) {
        // Wraps getDriverDispositionItems with the shared spinner row layout.
        return new IncidentReportAdaptor(
                context,
                R.layout.report_incident_spinner_layout,
                getDriverDispositionItems()
        );
    }

    public List<ReportItemGenericModel> getDriverDispositionItems() {
        // Six answers with keys "1" to "6" in position order. The shared normal label is key "1"
        // here but key "3" in the traffic condition list, so the key alone does not identify the
        // answer without its list.
        return new ArrayList<>(Arrays.asList(
                new ReportItemGenericModel(R.string.select_answer, ""),
                new ReportItemGenericModel(R.string.normal, "1"),
                new ReportItemGenericModel(R.string.driver_disposition_fatigued, "2"),
                new ReportItemGenericModel(R.string.driver_disposition_aggressive, "3"),
                new ReportItemGenericModel(R.string.driver_disposition_dui, "4"),
                new ReportItemGenericModel(R.string.driver_disposition_distracted, "5"),
                new ReportItemGenericModel(R.string.other, "6")
        ));
    }
}
