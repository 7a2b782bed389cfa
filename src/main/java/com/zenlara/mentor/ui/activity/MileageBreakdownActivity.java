/*
 * Shows the driver's historical mileage records in a list, letting the user pick a trip role
 * (driver, personal, passenger) and an interval (month, week, day). On creation it reads
 * DriverStats from SessionManager and groups the records into tripMap by trip type, then by
 * interval. Role clicks, spinner choices and cache refreshes all end in updateList, which hands
 * the matching record list to the adapter. Pull-to-refresh asks CachePolicyManager to reload the
 * history, and the result arrives through onCacheUpdated, but only while the activity is
 * registered between onResume and onPause. The share button exports the adapter's data under a
 * file name and column header built from the current role, interval and distance unit.
 */
package com.zenlara.mentor.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.zenlara.mentor.amazon.R;
import com.zenlara.mentor.cache.CachePolicyManager;
import com.zenlara.mentor.copilotandroid.databinding.ActivityMileageBreakdownBinding;
import com.zenlara.mentor.network.EntitlementManager;
import com.zenlara.mentor.network.SessionManager;
import com.zenlara.mentor.ui.adapter.MileageBreakdownActivityRecyclerviewAdapter;
import com.zenlara.mentor.util.FileUtils;
import com.zenlara.mentor.util.MentorValues;
import com.zenlara.mentor.util.StringUtil;
import com.zenlara.telematics.api.model.v4.driver.DriverStats;
import com.zenlara.telematics.api.model.v4.driver.DriverStatsIntervalType;
import com.zenlara.telematics.api.model.v4.driver.DriverStatsRecord;
import com.zenlara.telematics.api.model.v4.driver.DriverStatsTripType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class MileageBreakdownActivity extends EdBaseActivity
		implements CachePolicyManager.CacheUpdateListener {
	private static final Logger logger = Logger.getLogger(
			MileageBreakdownActivity.class.getSimpleName());
	private ActivityMileageBreakdownBinding binding;
	private MileageBreakdownActivityRecyclerviewAdapter adapter;
	/**
	 * Records grouped by trip type, then by interval type; rebuilt from scratch by
	 * constructTripDetail, and a missing key at either level means there are no records for it.
	 */
	private Map<DriverStatsTripType, Map<DriverStatsIntervalType, List<DriverStatsRecord>>> tripMap;

	private DriverStatsIntervalType filterType;
	private DriverStatsTripType tripType;
	/**
	 * Starts at -1 so the spinner's first selection callback, even for position 0, gets past the
	 * same-position check in onItemSelected.
	 */
	private int oldFilterPosition = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		binding = DataBindingUtil.setContentView(this, R.layout.activity_mileage_breakdown);
		init();
	}

	/**
	 * tripMap and the adapter are created before the click and filter listeners are attached,
	 * because those listeners call updateList, which reads both.
	 */
	private void init() {
		tripType = DriverStatsTripType.DRIVER;
		filterType = DriverStatsIntervalType.DAY;
		if (SessionManager.Companion.getInstance().isKm()) {
			binding.milesCounter.setText(MentorValues.INSTANCE.getString(R.string.km));
		} else {
			binding.milesCounter.setText(MentorValues.INSTANCE.getString(R.string.miles));
		}

		// Hide trip type for shift.
		if (EntitlementManager.getInstance().isShiftBase()){
			binding.tabView.setVisibility(View.GONE);
			binding.tripTypeText.setVisibility(View.INVISIBLE);
		}

		constructTripDetail();
		handleRecyclerView();
		handleClick();
		handleFilter();
		handlePullDownRefresh();
	}

	private void handleRecyclerView() {
		adapter = new MileageBreakdownActivityRecyclerviewAdapter();
		binding.recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
		binding.recyclerView.setAdapter(adapter);
	}

	private void handleClick() {
		// back and sharing button clicks
		binding.backButton.setOnClickListener(v -> finish());
		binding.shareButton.setOnClickListener(v -> share());
		// roles click
		binding.driverIcon.setOnClickListener(v -> {
			if (tripType != DriverStatsTripType.DRIVER) {
				binding.driverIcon.setImageResource(com.zenlara.mentor.copilotandroid.R.drawable.role_driver_lg_blue);
				binding.driverIcon.setBackground(null);
				binding.personalIcon.setImageResource(com.zenlara.mentor.copilotandroid.R.drawable.role_personal_lg_white);
				binding.personalIcon.setBackground(ContextCompat.getDrawable(this,R.color.nonActiveColor));
				binding.passengerIcon.setImageResource(com.zenlara.mentor.copilotandroid.R.drawable.role_passenger_lg_white);
				binding.passengerIcon.setBackground(ContextCompat.getDrawable(this,R.color.nonActiveColor));
				binding.tripTypeText.setText(getResources().getString(R.string.driver));
				tripType = DriverStatsTripType.DRIVER;
				updateList();
			}
		});
		binding.personalIcon.setOnClickListener(v -> {
			if (tripType != DriverStatsTripType.PERSONAL) {
				binding.personalIcon.setImageResource(com.zenlara.mentor.copilotandroid.R.drawable.role_personal_lg_blue);
				binding.personalIcon.setBackground(null);
				binding.passengerIcon.setImageResource(com.zenlara.mentor.copilotandroid.R.drawable.role_passenger_lg_white);
				binding.passengerIcon.setBackground(ContextCompat.getDrawable(this,R.color.nonActiveColor));
				binding.driverIcon.setImageResource(com.zenlara.mentor.copilotandroid.R.drawable.role_driver_lg_white);
				binding.driverIcon.setBackground(ContextCompat.getDrawable(this,R.color.nonActiveColor));
				binding.tripTypeText.setText(getResources().getString(R.string.personal));
				tripType = DriverStatsTripType.PERSONAL;
				updateList();
			}
		});
		binding.passengerIcon.setOnClickListener(v -> {
			if (tripType != DriverStatsTripType.PASSENGER) {
				// The passenger handler uses the small blue passenger drawable, while the other
				// roles use the large ones.
				binding.passengerIcon.setImageResource(com.zenlara.mentor.copilotandroid.R.drawable.role_passenger_sm_blue);
				binding.passengerIcon.setBackground(null);
				binding.driverIcon.setImageResource(com.zenlara.mentor.copilotandroid.R.drawable.role_driver_lg_white);
				binding.driverIcon.setBackground(ContextCompat.getDrawable(this,R.color.nonActiveColor));
				binding.personalIcon.setImageResource(com.zenlara.mentor.copilotandroid.R.drawable.role_personal_lg_white);
				binding.personalIcon.setBackground(ContextCompat.getDrawable(this,R.color.nonActiveColor));
				binding.tripTypeText.setText(getResources().getString(R.string.passenger));
				tripType = DriverStatsTripType.PASSENGER;
				updateList();
			}
		});
	}

	private void handleFilter() {
		// Init the filter data
		List<String> item = new ArrayList<>();
		item.add(getResources().getString(R.string.by_month));
		item.add(getResources().getString(R.string.by_week));
		item.add(getResources().getString(R.string.by_day));
		ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(this,
				android.R.layout.simple_spinner_dropdown_item,
				item);

		// Set data for the spinner
		binding.tripTypeFilter.setAdapter(arrayAdapter);
		binding.tripTypeFilter.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Reselecting the current position is ignored. A label that matches none of the
				// three strings leaves filterType unchanged but still records the position and
				// refreshes the list.
				if (oldFilterPosition != position) {
					String filterName = (String) binding.tripTypeFilter.getAdapter().getItem(position);
					if (filterName != null) {
						if (filterName.equals(getResources().getString(R.string.by_month))) {
							filterType = DriverStatsIntervalType.MONTH;
						} else if (filterName.equals(getResources().getString(R.string.by_week))) {
							filterType = DriverStatsIntervalType.WEEK;
						} else if (filterName.equals(getResources().getString(R.string.by_day))) {
							filterType = DriverStatsIntervalType.DAY;
						}
						oldFilterPosition = position;
						updateList();
					}
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
	}

	private void handlePullDownRefresh() {
		binding.swipeRefresh.setColorSchemeResources(android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);

		binding.swipeRefresh.setOnRefreshListener(() -> {
			logger.info("start pull down refresh in MileageBreakdownActivity");
			// The spinner is not stopped here; onCacheUpdated stops it once the
			// DRIVER_SUMMARY_HISTORY refresh is delivered.
			CachePolicyManager.Companion.getInstance().refreshCache(CachePolicyManager.CacheField.DRIVER_SUMMARY_HISTORY);
		});
	}

	private void share() {
		FileUtils.shareFile(this, getShareFileName(), getShareFileHeader(), adapter.getExportData());
	}

	/**
	 * Builds the share name from the role label plus the trips label joined by "_", or the
	 * mileage_breakdown label under shift entitlement, followed by "_" and the converted interval
	 * label. For example, DRIVER with MONTH gives driver + "_" + trips + "_" + the converted
	 * by_month text.
	 */
	private String getShareFileName() {
		StringBuilder teamNameBuilder = new StringBuilder();

		// Show shift name or trip name.
		if (EntitlementManager.getInstance().isShiftBase()){
			teamNameBuilder.append(MentorValues.INSTANCE.getString(R.string.mileage_breakdown));
		} else {
			switch (tripType) {
				case DRIVER:
					teamNameBuilder.append(MentorValues.INSTANCE.getString(R.string.driver));
					break;
				case PERSONAL:
					teamNameBuilder.append(MentorValues.INSTANCE.getString(R.string.personal));
					break;
				case PASSENGER:
					teamNameBuilder.append(MentorValues.INSTANCE.getString(R.string.passenger));
					break;
				default:
					logger.error("Un-sported interval type: " + tripType.name());
					break;
			}

			// The trips suffix is added only when a role label was written, so an unmatched role
			// leaves the name without a leading role part.
			if (teamNameBuilder.length() > 0) {
				teamNameBuilder.append("_");
				teamNameBuilder.append(MentorValues.INSTANCE.getString(R.string.trips));
			}
		}


		// Show time interval.
		if (teamNameBuilder.length() > 0) {
			teamNameBuilder.append("_");
		}

		String intervalTime;
		switch (filterType) {
			case MONTH:
				intervalTime = MentorValues.INSTANCE.getString(R.string.by_month);
				break;
			case WEEK:
				intervalTime = MentorValues.INSTANCE.getString(R.string.by_week);
				break;
			case DAY:
				intervalTime = MentorValues.INSTANCE.getString(R.string.by_day);
				break;
			default:
				intervalTime = "";
				logger.error("Un-sported filter type: " + filterType.name());
		}
		if (intervalTime.length() != 0) {
			teamNameBuilder.append(convertIntervalTime(intervalTime).toString());
		}

		return teamNameBuilder.toString();
	}

	/**
	 * Splits the label on single spaces, passes each piece through convertFirstLetterToCapital and
	 * joins the pieces with "_". A two-word label therefore gives two converted words with one
	 * underscore between them. If anything throws, "_" is appended to whatever was built so far.
	 */
	private StringBuilder convertIntervalTime(String intervalTime) {
		StringBuilder result = new StringBuilder();
		try {
			String[] arr = intervalTime.split(" ");
			for (int i = 0; i < arr.length; i++) {
				if (i != 0) {
					result.append("_");
				}
				result.append(StringUtil.INSTANCE.convertFirstLetterToCapital(arr[i]));
			}
		} catch (Exception e) {
			logger.error("Failed ", e);
			result.append("_");
		}
		return result;
	}

	/**
	 * Produces a comma-separated header of the form " ,<interval>,<trips>,<unit>,<duration>". The
	 * first column is a blank cell.
	 */
	private String getShareFileHeader() {
		StringBuilder columnHeader = new StringBuilder();

		// Show time period
		columnHeader.append(" ,");
		switch (filterType) {
			case MONTH:
				columnHeader.append(MentorValues.INSTANCE.getString(R.string.by_month));
				break;
			case WEEK:
				columnHeader.append(MentorValues.INSTANCE.getString(R.string.by_week));
				break;
			case DAY:
				columnHeader.append(MentorValues.INSTANCE.getString(R.string.by_day));
				break;
			default:
				logger.error("Un-sported filter type: " + filterType.name());
				break;
		}

		// The header starts with the two characters " ,", so a length above 2 means an interval
		// label was appended and needs its trailing separator.
		if (columnHeader.length() > 2) {
			columnHeader.append(",");
		}
		columnHeader.append(MentorValues.INSTANCE.getString(R.string.trips));
		columnHeader.append(",");

		// Show unit.
		if (SessionManager.Companion.getInstance().isKm()) {
			columnHeader.append(MentorValues.INSTANCE.getString(R.string.kilometers));
		} else {
			columnHeader.append(MentorValues.INSTANCE.getString(R.string.miles));
		}

		return columnHeader.append(",").append(MentorValues.INSTANCE.getString(R.string.duration)).toString();
	}

	/**
	 * Each call replaces tripMap with a new map, so a refresh drops the old grouping. With no
	 * stats or no historical records, tripMap stays empty and updateList shows an empty list.
	 */
	private void constructTripDetail() {
		tripMap = new HashMap<>();
		DriverStats stats = SessionManager.Companion.getInstance().getDriverStatsHistory();
		if (stats != null && stats.getHistoricalRecords() != null) {
			for (DriverStatsRecord statsRecord : stats.getHistoricalRecords()) {
				switch (statsRecord.getTripType()) {
					case DRIVER: {
						if (tripMap.get(DriverStatsTripType.DRIVER) == null) {
							tripMap.put(DriverStatsTripType.DRIVER, new HashMap<>());
						}
						Map<DriverStatsIntervalType, List<DriverStatsRecord>> driverMap =
								tripMap.get(DriverStatsTripType.DRIVER);
						// constructTripMap changes the inner map in place and returns it, so this
						// put stores the same instance again.
						tripMap.put(DriverStatsTripType.DRIVER, constructTripMap(driverMap,statsRecord));
						break;
					}
					case PERSONAL: {
						if (tripMap.get(DriverStatsTripType.PERSONAL) == null) {
							tripMap.put(DriverStatsTripType.PERSONAL, new HashMap<>());
						}
						Map<DriverStatsIntervalType, List<DriverStatsRecord>> personalMap =
								tripMap.get(DriverStatsTripType.PERSONAL);
						tripMap.put(DriverStatsTripType.PERSONAL, constructTripMap(personalMap,statsRecord));
						break;
					}
					case PASSENGER: {
						if (tripMap.get(DriverStatsTripType.PASSENGER) == null) {
							tripMap.put(DriverStatsTripType.PASSENGER, new HashMap<>());
						}
						Map<DriverStatsIntervalType, List<DriverStatsRecord>> passengerMap =
								tripMap.get(DriverStatsTripType.PASSENGER);
						tripMap.put(DriverStatsTripType.PASSENGER, constructTripMap(passengerMap,statsRecord));
						break;
					}
					default:
						logger.info("MileageBreakdownActivity with un-support DriverStatsTripType: " + statsRecord.getTripType());
				}
			}
		}
	}

	/**
	 * The parameter shadows the tripMap field and holds only one trip type's interval map. Records
	 * of other interval types are logged and skipped.
	 */
	private Map<DriverStatsIntervalType,List<DriverStatsRecord>> constructTripMap(
			Map<DriverStatsIntervalType,List<DriverStatsRecord>> tripMap,
			DriverStatsRecord record) {
		switch (record.getIntervalType()) {
			case MONTH: {
				if (tripMap.get(DriverStatsIntervalType.MONTH) == null) {
					tripMap.put(DriverStatsIntervalType.MONTH, new ArrayList<>());
				}
				List<DriverStatsRecord> list = tripMap.get(DriverStatsIntervalType.MONTH);
				// Each record is inserted at index 0, so every list ends up in reverse history
				// order. Records A, B, C of type DAY become the list C, B, A.
				list.add(0,record);
				tripMap.put(DriverStatsIntervalType.MONTH, list);
				break;
			}
			case WEEK: {
				if (tripMap.get(DriverStatsIntervalType.WEEK) == null) {
					tripMap.put(DriverStatsIntervalType.WEEK, new ArrayList<>());
				}
				List<DriverStatsRecord> list = tripMap.get(DriverStatsIntervalType.WEEK);
				list.add(0,record);
				tripMap.put(DriverStatsIntervalType.WEEK, list);
				break;
			}
			case DAY: {
				if (tripMap.get(DriverStatsIntervalType.DAY) == null) {
					tripMap.put(DriverStatsIntervalType.DAY, new ArrayList<>());
				}
				List<DriverStatsRecord> list = tripMap.get(DriverStatsIntervalType.DAY);
				list.add(0,record);
				tripMap.put(DriverStatsIntervalType.DAY, list);
				break;
			}
			default:
				logger.info("MileageBreakdownActivity with un-support DriverStatsIntervalType: " + record.getIntervalType());
		}

		return tripMap;
	}

	/**
	 * Falls back to a new empty list when the current role or interval has no entry, so the
	 * adapter is never given null.
	 */
	private void updateList() {
		Map<DriverStatsIntervalType, List<DriverStatsRecord>> map = tripMap.get(tripType);
		List<DriverStatsRecord> recordList;
		if (map != null) {
			recordList = map.get(filterType);
			if (recordList == null) {
				adapter.setRecords(new ArrayList<>());
			} else {
				adapter.setRecords(recordList);
			}
		} else {
			adapter.setRecords(new ArrayList<>());
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// Registration lasts only while the activity is in the foreground. A refresh that
		// completes after onPause does not rebuild the list.
		CachePolicyManager.Companion.getInstance().registerCacheListener(CachePolicyManager.CacheField.DRIVER_SUMMARY_HISTORY, this);
	}

	@Override
	public void onPause() {
		super.onPause();
		CachePolicyManager.Companion.getInstance().unRegisterCacheUpdateListener(CachePolicyManager.CacheField.DRIVER_SUMMARY_HISTORY, this);
	}

	@Override
	public void onCacheUpdated() {
		logger.info("MileageBreakdownActivity pull down refresh completed");
		binding.swipeRefresh.setRefreshing(false);
		constructTripDetail();
		updateList();
	}
}
