/*
 * Checks two helpers in WorkHoursSettingKt. body turns a defaulted setting into the backend's
 * snake_case keys, and resetData turns the schedule off and clears its hours.
 */
package com.zenlara.mentor.network.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Test;

public class WorkHoursSettingTest {

    @Test
    public void bodyCarriesTheScheduleUnderTheBackendKeys() {
        // defaultValues fills the schedule, and the expected 8 and 18 are its values for start
        // hour 1 and end hour 5.
        WorkHoursSetting setting = WorkHoursSettingKt.defaultValues(new WorkHoursSetting());
        setting.setEnableWorkHour(true);

        JsonObject json = new Gson().toJsonTree(WorkHoursSettingKt.body(setting)).getAsJsonObject();

        assertEquals(true, json.get("enable_workhour").getAsBoolean());
        assertEquals(8, json.get("start_hour_1").getAsInt());
        assertEquals(18, json.get("end_hour_5").getAsInt());
        // start_hour_6 must be absent from the serialised body.
        assertNull(json.get("start_hour_6"));
    }

    @Test
    public void resetDataSwitchesTheScheduleOff() {
        WorkHoursSetting setting = WorkHoursSettingKt.defaultValues(new WorkHoursSetting());
        setting.setEnableWorkHour(true);

        WorkHoursSetting reset = WorkHoursSettingKt.resetData(setting);

        assertEquals(false, reset.getEnableWorkHour());
        // Start hour 1 is checked as one sample of the hours that reset must clear.
        assertNull(reset.getStartHour1());
    }
}
