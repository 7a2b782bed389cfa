/*
 * Shows a fixed list of vehicle inspection items that fail qualification, each paired with a
 * reason text, as a vertical list with a close control. onCreate inflates the layout, makes the
 * cancel view finish the screen, builds the items with getFailItemList and hands them to a
 * DVIRFailAdapter laid out by a LinearLayoutManager.
 */
package com.zenlara.mentor.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenlara.mentor.amazon.R;
import com.zenlara.mentor.network.model.DVIRFailItem;
import com.zenlara.mentor.ui.adapter.report.DVIRFailAdapter;
import com.zenlara.mentor.util.MentorValues;

import java.util.ArrayList;
import java.util.List;

public class FailQualificationActivity extends BaseDamageReportActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fail_qualification);
        TextView closeIcon = findViewById(R.id.cancel);
        RecyclerView failItemList = findViewById(R.id.fail_list);
        closeIcon.setOnClickListener(view -> finish());
        // The adapter gets a new list built on each onCreate, so a recreated screen looks up every
        // title and reason text again.
        failItemList.setAdapter(new DVIRFailAdapter(this,getFailItemList()));
        failItemList.setLayoutManager(new LinearLayoutManager(this));
    }


    /**
     * Builds sixteen title and reason pairs in the order they are added, which is the order they
     * are shown. Each string is fetched through MentorValues when this runs, not cached, and a new
     * list is returned on every call. To add, remove or reorder an entry, edit this sequence only.
     */
    private List<DVIRFailItem> getFailItemList(){
        List<DVIRFailItem> itemList = new ArrayList<>();
        itemList.add(new DVIRFailItem(MentorValues.INSTANCE.getString(R.string.windshield),
                MentorValues.INSTANCE.getString(R.string.windshield_reason)));
        itemList.add(new DVIRFailItem(MentorValues.INSTANCE.getString(R.string.side_mirror),
                MentorValues.INSTANCE.getString(R.string.side_mirror_reason)));
        itemList.add(new DVIRFailItem(MentorValues.INSTANCE.getString(R.string.tire),
                MentorValues.INSTANCE.getString(R.string.tire_reason)));
        itemList.add(new DVIRFailItem(MentorValues.INSTANCE.getString(R.string.body_damage),
                MentorValues.INSTANCE.getString(R.string.body_damage_reason)));
        itemList.add(new DVIRFailItem(MentorValues.INSTANCE.getString(R.string.lights),
                MentorValues.INSTANCE.getString(R.string.lights_reason)));
        itemList.add(new DVIRFailItem(MentorValues.INSTANCE.getString(R.string.wiper),
                MentorValues.INSTANCE.getString(R.string.wiper_reason)));
        itemList.add(new DVIRFailItem(MentorValues.INSTANCE.getString(R.string.brakes),
                MentorValues.INSTANCE.getString(R.string.brakes_reason)));
        itemList.add(new DVIRFailItem(MentorValues.INSTANCE.getString(R.string.seatbelts),
                MentorValues.INSTANCE.getString(R.string.seatbelts_reason)));
        // The reason keys do not all follow the name_reason pattern: doors, horn and medical
        // supplies use their own key names. Check each title is paired with the intended reason
        // when editing.
        itemList.add(new DVIRFailItem(MentorValues.INSTANCE.getString(R.string.doors),
                MentorValues.INSTANCE.getString(R.string.doors_cant_open)));
        itemList.add(new DVIRFailItem(MentorValues.INSTANCE.getString(R.string.camera),
                MentorValues.INSTANCE.getString(R.string.camera_reason)));
        itemList.add(new DVIRFailItem(MentorValues.INSTANCE.getString(R.string.license_plates),
                MentorValues.INSTANCE.getString(R.string.license_plates_reason)));
        itemList.add(new DVIRFailItem(MentorValues.INSTANCE.getString(R.string.dashboard_lights),
                MentorValues.INSTANCE.getString(R.string.dashboard_lights_reason)));
        itemList.add(new DVIRFailItem(MentorValues.INSTANCE.getString(R.string.horn),
                MentorValues.INSTANCE.getString(R.string.horn_not_functional)));
        // Safety accessories and fuel and fluids take dsp_ prefixed reason keys while their titles
        // are unprefixed.
        itemList.add(new DVIRFailItem(MentorValues.INSTANCE.getString(R.string.safety_acc),
                MentorValues.INSTANCE.getString(R.string.dsp_safety_acc_reason)));
        itemList.add(new DVIRFailItem(MentorValues.INSTANCE.getString(R.string.med_supplies),
                MentorValues.INSTANCE.getString(R.string.med_supplies_not_present)));
        itemList.add(new DVIRFailItem(MentorValues.INSTANCE.getString(R.string.fuel_and_fluids),
                MentorValues.INSTANCE.getString(R.string.dsp_fuel_and_fluids_reason)));

        return itemList;
    }
}
