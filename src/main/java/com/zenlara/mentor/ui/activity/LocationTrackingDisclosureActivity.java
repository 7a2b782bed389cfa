/*
 * Shows the location tracking disclosure layout through data binding; its back button closes the
 * activity.
 */
package com.zenlara.mentor.ui.activity;

import android.os.Bundle;

import androidx.databinding.DataBindingUtil;

import com.zenlara.mentor.amazon.R;
import com.zenlara.mentor.copilotandroid.databinding.ActivityLocationTrackingDisclosureBinding;

public class LocationTrackingDisclosureActivity extends EdBaseActivity {

    private ActivityLocationTrackingDisclosureBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The binding replaces setContentView and gives typed access to views such as backButton.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_location_tracking_disclosure);
        binding.backButton.setOnClickListener(view -> finish());
    }
}
