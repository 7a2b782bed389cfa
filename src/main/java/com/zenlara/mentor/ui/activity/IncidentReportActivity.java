/*
 * Runs an incident report form: spinners, a date picker, a free-text description and eight photo
 * slots, with the form logic handled by an IncidentReportManager that calls back into this
 * activity through the contract methods. The manager is built in onCreate. initializeUi must run
 * before defineUserInteractions and any method that reads spinnerList or the views, because it
 * finds the views and fills that list. Form values go out through getModel and come back in
 * through updateViewWithModel, both keyed by each spinner item's key. The category spinner and the
 * type-of-incident adapter share currentCategoryKey and typeOfIncidentItemsPosition, so the type
 * list is reloaded whenever the category key changes. Photos are saved to
 * "/mentor_current_report", then copied to the upload and backup folders before uploadPhotos
 * starts the upload service.
 */
package com.zenlara.mentor.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zenlara.mentor.amazon.R;
import com.zenlara.mentor.network.listener.IncidentReportNetworkCallback;
import com.zenlara.mentor.network.model.IncidentReportModel;
import com.zenlara.mentor.network.tasks.NetworkTask;
import com.zenlara.mentor.network.tasks.UploadIncidentReportPhoto;
import com.zenlara.mentor.ui.adapter.report.IncidentReportAdaptor;
import com.zenlara.mentor.ui.adapter.report.IncidentReportAdaptorProvider;
import com.zenlara.mentor.ui.adapter.report.ReportItemGenericModel;
import com.zenlara.mentor.ui.contracts.IncidentReportContracts;
import com.zenlara.mentor.ui.manager.IncidentReportManager;
import com.zenlara.mentor.ui.uimodel.CurrentTrip;
import com.zenlara.mentor.util.CameraUtil;
import com.zenlara.mentor.util.DateUtil;
import com.zenlara.mentor.util.FileUtils;
import com.zenlara.mentor.util.MentorValues;
import com.zenlara.mentor.util.uiutil.DialogSelectPhotoSourceClickListener;
import com.zenlara.mentor.util.uiutil.DialogUtil;
import com.zenlara.telematics.api.model.v4.trip.Trip;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * Acts as the view for the report manager, the listener for every form spinner, the receiver of
 * the photo-source dialog choices, and the network contract that starts the body and photo
 * uploads.
 */
public class IncidentReportActivity extends EdBaseActivity
        implements IncidentReportContracts.IncidentReportActivityContract, AdapterView.OnItemSelectedListener,
        DialogSelectPhotoSourceClickListener, IncidentReportContracts.ReportIncidentNetworkContract {

    private static final Logger logger = Logger.getLogger(IncidentReportActivity.class.getSimpleName());

    /**
     * Only the camera permission is listed here, so requestForPermissions asks only for it.
     * READ_EXTERNAL_STORAGE is checked separately in hasReadWriteFromGallery and is not in this
     * array.
     */
    private final String[] PERMISSIONS = {Manifest.permission.CAMERA};

    /**
     * Request code sent with the camera permission request in requestForPermissions.
     */
    public static final int PERMISSION_REQUEST_CODE = 200;

    /**
     * Stays empty until initializeSpinners replaces it with a fixed-size list. Its order is
     * significant: highLightTheMissingComponent walks it by index, and index 3
     * (incidentTimeSpinner) is where the description check is inserted.
     */
    private List<Spinner> spinnerList = new ArrayList<>();

    // Spinners
    private Spinner categorySpinner;
    /**
     * Its item list depends on the selected category and is swapped in getSelectedItemKey. It
     * starts disabled and is enabled only when the selected category has a non-empty key.
     */
    private Spinner typeOfIncidentSpinner;
    private Spinner proposeOfJourneySpinner;
    private Spinner incidentTimeSpinner;
    private Spinner vehicleTypeSpinner;

    private Spinner driverInjurySpinner;
    private Spinner passengerInjurySpinner;
    private Spinner injuriesSpinner;
    private Spinner immediateCauseSpinner;
    private Spinner roadTypeSpinner;
    private Spinner roadLightingSpinner;
    private Spinner weatherConditionsSpinner;
    private Spinner roadConditionsSpinner;
    private Spinner trafficConditionSpinner;
    private Spinner crashLocationSpinner;
    private Spinner directionOfTravelSpinner;
    private Spinner driverActivitySpinner;
    private Spinner speedSpinner;
    private Spinner speedLimitSpinner;
    private Spinner timeIntoJourneySpinner;
    private Spinner cellInUseSpinner;
    private Spinner seatBeltInUseSpinner;
    private Spinner passengersSpinner;
    private Spinner reportedToPoliceSpinner;
    private Spinner vehicleDrivableSpinner;
    private Spinner driverDispositionSpinner;

    // Other views
    private TextView dateOfIncident;
    private EditText reportItemDescriptionText;
    private TextView descriptionTextCounter;
    private Button submitReportButton;
    private Button deleteReportButton;
    private LinearLayout descriptionContainer;
    private LinearLayout dataOfEventContainer;
    private LinearLayout reportContainer;
    private LinearLayout deleteButtons;
    private Button confirmDeleteButton;
    private Button confirmCancelButton;
    private RelativeLayout dialogContainer;
    private ImageView dialogCloseIcon;
    private Button confirmEditButton;
    private TextView dialogText;
    private LinearLayout incidentTypePartition;
    private ScrollView reportScrollView;

    private ImageView backButton;

    private TextView saveButton;

    private IncidentReportManager manager;

    private IncidentReportAdaptorProvider adaptorProvider;

    /**
     * Request codes for startActivityForResult; onActivityResult uses them to tell a gallery pick
     * from a camera capture.
     */
    private int GALLERY = 1, CAMERA = 2;

    // Photo normal view
    private RelativeLayout frontOfVehiclePhotoContainer;
    private RelativeLayout rearVehiclePhotoContainer;
    private RelativeLayout rightHandSideOfVehiclePhoto;
    private RelativeLayout leftHandSideOfVehiclePhoto;
    private RelativeLayout interiorThroughWindshieldPhoto;
    private RelativeLayout interiorThroughWindShieldRearPhoto;
    private RelativeLayout areaSurroundingFrontOfVehiclePhoto;
    private RelativeLayout areaSurroundingBackOfVehiclePhoto;

    // Photo markers
    private ImageView frontOfVehiclePhotoMarker;
    private ImageView rearVehiclePhotoMarker;
    private ImageView rightHandSideOfVehiclePhotoMarker;
    private ImageView leftHandSideOfVehiclePhotoMarker;
    private ImageView interiorThroughWindshieldPhotoMarker;
    private ImageView interiorThroughWindshieldRearPhotoMarker;
    private ImageView areaSurroundingFrontOfVehiclePhotoMarker;
    private ImageView areaSurroundingBackOfVehiclePhotoMarker;

    private IncidentReportAdaptor incidentReportTypeAdaptor;

    /**
     * Key of the category whose incident types are loaded in incidentReportTypeAdaptor.
     * getSelectedItemKey compares the current category key against it to decide whether to reload
     * that list.
     */
    private String currentCategoryKey = "";
    /**
     * Position reapplied to the type-of-incident spinner after getSelectedItemKey reloads its
     * adapter. It is reset to 0 whenever the category key changes, and updateViewWithModel
     * overwrites it with the saved type's position.
     */
    private int typeOfIncidentItemsPosition = 0;

    /**
     * Set only in updateViewWithModel and copied unchanged into getModel, so it stays null until a
     * saved model has been shown.
     */
    private String savedTripId;
    /**
     * Written in onSelectCameraAsSource just before the camera is launched. Read back in
     * onActivityResult to load the captured image.
     */
    private Uri cameraImageUri;

    /**
     * Only used for the remaining-character counter (255 minus the current length). Nothing in
     * this class stops typing past it.
     */
    public static final int MAXIMUM_NUMBER_OF_CHARACTERS = 255;
    /**
     * Index in spinnerList at which highLightTheMissingComponent checks the description before the
     * spinner at that index. Indices above it check the incident date first.
     */
    public static final int LOCATION_OF_DESCRIPTION = 3;

    /**
     * Picks the trip for the manager. The current trip is used only when it exists and its id
     * equals the "trip_id" extra; otherwise the manager gets null.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.incident_report_layout);
        // May be null when the intent carries no "trip_id" extra. The check below handles that
        // case.
        String currentTripId = getIntent().getStringExtra("trip_id");

        Trip trip = CurrentTrip.getInstance().getCurrentTrip();
        // Rejects a missing id, a missing current trip, or a current trip that belongs to a
        // different trip id. This stops the report from attaching to the wrong trip.
        if (currentTripId == null || trip == null || !currentTripId.equals(trip.getTripId())) {
            trip = null;
        }

        // The activity is passed twice, once for each contract it implements.
        manager = new IncidentReportManager(this, trip, this);
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Order matters. The views must exist before adapters are set on them, and spinnerList must be
     * filled before listeners are attached to its members.
     */
    @Override
    public void initializeUi() {
        findViewItems();
        initializeSpinners();
        addSpinnerCallBacks();
    }

    /**
     * Looks up every view by id. Any view missing from the layout stays null and fails later, when
     * a listener or adapter is set on it.
     */
    private void findViewItems() {
        reportScrollView = findViewById(R.id.report_scroll_view);
        backButton = findViewById(R.id.back_button_icon);
        saveButton = findViewById(R.id.save_report_an_incident);

        incidentTimeSpinner = findViewById(R.id.approximate_incident_time);
        dateOfIncident = findViewById(R.id.date_of_incident);
        dataOfEventContainer = findViewById(R.id.incident_date_of_incident_container);
        categorySpinner = findViewById(R.id.category_spinner);
        typeOfIncidentSpinner = findViewById(R.id.type_of_incident_spinner);
        proposeOfJourneySpinner = findViewById(R.id.propose_of_journey_spinner);
        reportItemDescriptionText = findViewById(R.id.report_item_description_text);
        descriptionTextCounter = findViewById(R.id.report_item_description_text_counter);
        vehicleTypeSpinner = findViewById(R.id.vehicle_type_spinner);
        driverInjurySpinner = findViewById(R.id.driver_injury_spinner);
        passengerInjurySpinner = findViewById(R.id.passenger_injury_spinner);
        injuriesSpinner = findViewById(R.id.injuries_spinner);
        immediateCauseSpinner = findViewById(R.id.immediate_cause_spinner);
        roadTypeSpinner = findViewById(R.id.road_type_spinner);
        roadLightingSpinner = findViewById(R.id.road_lighting_spinner);
        weatherConditionsSpinner = findViewById(R.id.weather_conditions_spinner);
        roadConditionsSpinner = findViewById(R.id.road_conditions_spinner);
        trafficConditionSpinner = findViewById(R.id.traffic_condition_spinner);
        crashLocationSpinner = findViewById(R.id.crash_location_spinner);
        directionOfTravelSpinner = findViewById(R.id.direction_of_travel_spinner);
        driverActivitySpinner = findViewById(R.id.driver_activity_spinner);
        speedSpinner = findViewById(R.id.speed_spinner);
        speedLimitSpinner = findViewById(R.id.speed_limit_spinner);
        timeIntoJourneySpinner = findViewById(R.id.time_into_journey_spinner);
        cellInUseSpinner = findViewById(R.id.cell_in_use_spinner);
        seatBeltInUseSpinner = findViewById(R.id.seatbelt_in_use_spinner);
        passengersSpinner = findViewById(R.id.passengers_spinner);
        reportedToPoliceSpinner = findViewById(R.id.reported_to_police_spinner);
        vehicleDrivableSpinner = findViewById(R.id.vehicle_drivable_spinner);
        driverDispositionSpinner = findViewById(R.id.driver_disposition_spinner);

        submitReportButton = findViewById(R.id.submit_report_button);
        deleteReportButton = findViewById(R.id.delete_report_button);
        descriptionContainer = findViewById(R.id.report_item_description_container);
        reportContainer = findViewById(R.id.report_container);
        confirmDeleteButton = findViewById(R.id.confirm_delete_button);
        confirmCancelButton = findViewById(R.id.confirm_cancel_button);
        dialogContainer = findViewById(R.id.dialog_container);
        dialogCloseIcon = findViewById(R.id.dialog_close_icon);
        confirmEditButton = findViewById(R.id.confirm_edit_button);
        dialogText = findViewById(R.id.dialog_text);
        deleteButtons = findViewById(R.id.delete_buttons);

        frontOfVehiclePhotoContainer = findViewById(R.id.front_of_vehicle_photo_container);
        rearVehiclePhotoContainer = findViewById(R.id.rear_vehicle_photo_container);
        rightHandSideOfVehiclePhoto = findViewById(R.id.right_hand_side_of_vehicle_photo);
        leftHandSideOfVehiclePhoto = findViewById(R.id.left_hand_side_of_vehicle_photo);
        interiorThroughWindshieldPhoto = findViewById(R.id.interior_through_windshield_photo);
        interiorThroughWindShieldRearPhoto = findViewById(R.id.interior_through_windshield_rear_photo);
        areaSurroundingFrontOfVehiclePhoto = findViewById(R.id.area_surrounding_front_of_vehicle_photo);
        areaSurroundingBackOfVehiclePhoto = findViewById(R.id.area_surrounding_back_of_vehicle_photo);

        frontOfVehiclePhotoMarker = findViewById(R.id.front_of_vehicle_photo_marker);
        rearVehiclePhotoMarker = findViewById(R.id.rear_vehicle_photo_marker);
        rightHandSideOfVehiclePhotoMarker = findViewById(R.id.right_hand_side_of_vehicle_photo_marker);
        leftHandSideOfVehiclePhotoMarker = findViewById(R.id.left_hand_side_of_vehicle_photo_marker);
        interiorThroughWindshieldPhotoMarker = findViewById(R.id.interior_through_windshield_photo_marker);
        interiorThroughWindshieldRearPhotoMarker = findViewById(R.id.interior_through_windshield_rear_photo_marker);
        areaSurroundingFrontOfVehiclePhotoMarker = findViewById(R.id.area_surrounding_front_of_vehicle_photo_marker);
        areaSurroundingBackOfVehiclePhotoMarker = findViewById(R.id.area_surrounding_back_of_vehicle_photo_marker);

        // The spinner stays disabled until a category with a non-empty key is chosen. While
        // disabled, taps on incidentTypePartition highlight the first missing field instead.
        typeOfIncidentSpinner.setEnabled(false);
        // The tap target drawn over the type-of-incident row. Its listener is set in
        // defineUserInteractions.
        incidentTypePartition = findViewById(R.id.incident_type_partition);

    }

    /**
     * Sets one adapter per spinner from a single IncidentReportAdaptorProvider, kept in
     * adaptorProvider for the key-to-position lookups in updateViewWithModel.
     */
    private void initializeSpinners() {
        adaptorProvider = new IncidentReportAdaptorProvider();

        categorySpinner.setAdapter(adaptorProvider.getCategoryListAdapter(this));
        // Matches the crash/near-miss list loaded just below. getSelectedItemKey reloads the type
        // list only if the selected category key differs from this value.
        currentCategoryKey = "1";
        // Held in a field so getSelectedItemKey can clear and refill it in place when the category
        // changes.
        incidentReportTypeAdaptor =
                new IncidentReportAdaptor(this, R.layout.report_incident_spinner_layout,
                        adaptorProvider.getTypeOfIncidentItemsForCrashAndNearMiss());
        typeOfIncidentSpinner.setAdapter(incidentReportTypeAdaptor);

        proposeOfJourneySpinner.setAdapter(adaptorProvider.getProposeOfJourneyAdaptor(this));
        incidentTimeSpinner.setAdapter(adaptorProvider.getIncidentTimeAdaptor(this));
        vehicleTypeSpinner.setAdapter(adaptorProvider.getVehicleTypeAdaptor(this));
        driverInjurySpinner.setAdapter(adaptorProvider.getDriverInjuryAdaptor(this));
        passengerInjurySpinner.setAdapter(adaptorProvider.getPassengerInjuryAdaptor(this));
        injuriesSpinner.setAdapter(adaptorProvider.getInjuriesAdaptor(this));
        immediateCauseSpinner.setAdapter(adaptorProvider.getImmediateCauseAdaptor(this));
        roadTypeSpinner.setAdapter(adaptorProvider.getRoadTypeAdaptor(this));
        roadLightingSpinner.setAdapter(adaptorProvider.getRoadLightingAdaptor(this));
        weatherConditionsSpinner.setAdapter(adaptorProvider.getWeatherConditionsAdaptor(this));
        roadConditionsSpinner.setAdapter(adaptorProvider.getRoadConditionsAdaptor(this));
        trafficConditionSpinner.setAdapter(adaptorProvider.getTrafficConditionAdaptor(this));
        crashLocationSpinner.setAdapter(adaptorProvider.getCrashLocationAdaptor(this));
        directionOfTravelSpinner.setAdapter(adaptorProvider.getDirectionOfTravelAdaptor(this));
        driverActivitySpinner.setAdapter(adaptorProvider.getDriverActivityAdaptor(this));
        speedSpinner.setAdapter(adaptorProvider.getSpeedAdaptor(this));
        speedLimitSpinner.setAdapter(adaptorProvider.getSpeedLimitAdaptor(this));
        timeIntoJourneySpinner.setAdapter(adaptorProvider.getTimeIntoJourneyAdaptor(this));
        cellInUseSpinner.setAdapter(adaptorProvider.getCellInUseAdaptor(this));
        seatBeltInUseSpinner.setAdapter(adaptorProvider.getSeatBeltInUseAdaptor(this));
        passengersSpinner.setAdapter(adaptorProvider.getPassengersAdaptor(this));
        reportedToPoliceSpinner.setAdapter(adaptorProvider.getReportedToPoliceAdaptor(this));
        vehicleDrivableSpinner.setAdapter(adaptorProvider.getVehicleDrivableAdaptor(this));
        driverDispositionSpinner.setAdapter(adaptorProvider.getDriverDispositionAdaptor(this));

        // Arrays.asList gives a fixed-size list. The order decides which field
        // highLightTheMissingComponent reports first, and index 3 is tied to
        // LOCATION_OF_DESCRIPTION.
        spinnerList = Arrays.asList(categorySpinner, typeOfIncidentSpinner,
                proposeOfJourneySpinner, incidentTimeSpinner, vehicleTypeSpinner, driverInjurySpinner,
                passengerInjurySpinner, injuriesSpinner, immediateCauseSpinner, roadTypeSpinner,
                roadLightingSpinner, weatherConditionsSpinner, roadConditionsSpinner, trafficConditionSpinner,
                crashLocationSpinner, directionOfTravelSpinner, driverActivitySpinner,
                speedSpinner, speedLimitSpinner, timeIntoJourneySpinner, cellInUseSpinner,
                seatBeltInUseSpinner, passengersSpinner, reportedToPoliceSpinner,
                vehicleDrivableSpinner, driverDispositionSpinner);
    }

    /**
     * Wires every button, the text watcher and the photo slots to the manager. It must run after
     * initializeUi, because it uses the views found there.
     */
    @Override
    public void defineUserInteractions() {
        // Shows the full allowance (255) before anything is typed.
        descriptionTextCounter.setText(getRemainingCharacterMessage(IncidentReportActivity.MAXIMUM_NUMBER_OF_CHARACTERS));
        backButton.setOnClickListener(view -> manager.backButtonPressed());
        saveButton.setOnClickListener(view -> manager.saveUserData());
        reportItemDescriptionText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Reads the whole current text rather than the callback arguments, so the count is
                // right after pastes and deletions too.
                int textLength = reportItemDescriptionText.getText().length();
                // A length of exactly 1 means the field has just gone from empty to one character
                // (or been cut back to one). That is when the red missing-field background from
                // highLightTheMissingComponent is cleared.
                if (textLength == 1) {
                    descriptionContainer.setBackgroundColor(descriptionContainer.getContext().getResources()
                            .getColor(R.color.back_ground_color));
                }
                // For example, 40 characters typed gives 255 - 40 = 215 remaining.
                descriptionTextCounter.setText(getRemainingCharacterMessage(MAXIMUM_NUMBER_OF_CHARACTERS - textLength));

                // Every text edit counts as user input for the manager, just as a spinner
                // selection does.
                manager.oneOfTheItemSelected();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Taps only have an effect while the type spinner is disabled. They then point the user at
        // the first missing field, usually the category.
        incidentTypePartition.setOnClickListener(view -> {
            if (!typeOfIncidentSpinner.isEnabled()) {
                highLightTheMissingComponent();
            }
        });

        // Buttons
        dateOfIncident.setOnClickListener(view -> showDialog());

        // Submitting, deleting, confirming and cancelling are all decided by the manager, which
        // calls back into show and close methods such as showDeleteDialog and cancelDialogView.
        submitReportButton.setOnClickListener(view -> manager.submitTheReport());

        deleteReportButton.setOnClickListener(view -> manager.handleDeleteReportEvent());

        confirmDeleteButton.setOnClickListener(view -> manager.confirmDeleteReport());

        confirmCancelButton.setOnClickListener(view -> manager.cancelDialog());

        confirmEditButton.setOnClickListener(view -> manager.confirmEdit());

        // The eight slots map in order to CRASH_UPLOAD_CAT1 through CAT8, the same mapping that
        // updateMarker uses for the markers.
        frontOfVehiclePhotoContainer
                .setOnClickListener(view -> manager.handlePhotoRequest(IncidentReportManager.PhotoItems.CRASH_UPLOAD_CAT1));

        rearVehiclePhotoContainer
                .setOnClickListener(view -> manager.handlePhotoRequest(IncidentReportManager.PhotoItems.CRASH_UPLOAD_CAT2));

        rightHandSideOfVehiclePhoto
                .setOnClickListener(view -> manager.handlePhotoRequest(IncidentReportManager.PhotoItems.CRASH_UPLOAD_CAT3));

        leftHandSideOfVehiclePhoto
                .setOnClickListener(view -> manager.handlePhotoRequest(IncidentReportManager.PhotoItems.CRASH_UPLOAD_CAT4));

        interiorThroughWindshieldPhoto
                .setOnClickListener(view -> manager.handlePhotoRequest(IncidentReportManager.PhotoItems.CRASH_UPLOAD_CAT5));

        interiorThroughWindShieldRearPhoto
                .setOnClickListener(view -> manager.handlePhotoRequest(IncidentReportManager.PhotoItems.CRASH_UPLOAD_CAT6));

        areaSurroundingFrontOfVehiclePhoto
                .setOnClickListener(view -> manager.handlePhotoRequest(IncidentReportManager.PhotoItems.CRASH_UPLOAD_CAT7));

        areaSurroundingBackOfVehiclePhoto
                .setOnClickListener(view -> manager.handlePhotoRequest(IncidentReportManager.PhotoItems.CRASH_UPLOAD_CAT8));

    }

    /**
     * Reuses the single shared dialog container: the form is hidden, the edit button is hidden and
     * the delete buttons are shown. The close icon is rebound each time, because the success
     * dialog binds it to a different action.
     */
    @Override
    public void showDeleteDialog() {
        dialogCloseIcon.setOnClickListener(view -> manager.cancelDialog());

        reportContainer.setVisibility(View.GONE);
        confirmEditButton.setVisibility(View.GONE);
        dialogText.setText(MentorValues.INSTANCE.getString(R.string.confirm_delete_report));
        deleteButtons.setVisibility(View.VISIBLE);
        dialogContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Same shared dialog, showing the saved-report text and the edit button instead of the delete
     * buttons. Closing it returns to the form through the manager.
     */
    @Override
    public void showSaveConfirmationDialog() {
        dialogCloseIcon.setOnClickListener(view -> manager.cancelDialog());

        reportContainer.setVisibility(View.GONE);
        confirmEditButton.setVisibility(View.VISIBLE);
        dialogContainer.setVisibility(View.VISIBLE);
        dialogText.setText(MentorValues.INSTANCE.getString(R.string.saved_report));
        deleteButtons.setVisibility(View.GONE);
    }


    /**
     * Shown through DialogUtil rather than the in-layout dialog. The activity is passed as a
     * WeakReference.
     */
    @Override
    public void showErrorMessageInUploadingTheReport(String message) {
        DialogUtil.INSTANCE.showOneOptionDialog(new WeakReference<Activity>(this), message);
    }

    /**
     * Unlike the other dialogs, the close icon here leaves the page through
     * closeTheReportPageAndGoToTripDetailPage instead of returning to the form.
     */
    @Override
    public void showSuccessMessageInUploadingTheReport() {
        dialogCloseIcon.setOnClickListener(view -> closeTheReportPageAndGoToTripDetailPage());

        reportContainer.setVisibility(View.GONE);
        confirmEditButton.setVisibility(View.VISIBLE);
        dialogContainer.setVisibility(View.VISIBLE);
        dialogText.setText(MentorValues.INSTANCE.getString(R.string.report_has_been_submitted));
        deleteButtons.setVisibility(View.GONE);
    }

    /**
     * Only turns markers on. A slot missing from the set keeps whatever visibility it already had.
     */
    @Override
    public void updateViewPhotoList(Set<IncidentReportManager.PhotoItems> photoItems) {
        for (IncidentReportManager.PhotoItems item : photoItems) {
            updateMarker(item);
        }
    }

    @Override
    public void deletePhotoFiles() {
        FileUtils.deleteFilesInExternalFolder("/mentor_current_report");
    }

    /**
     * One timestamp is shared by all files in a call. For CRASH_UPLOAD_CAT1 and trip id "t7", the
     * source "crash_upload_cat1" is copied as "crash_upload_cat1__" + millis + "_t7" into both
     * "/mentor_upload" and "/mentor_backup".
     */
    @Override
    public void backupPhotoFiles(Set<IncidentReportManager.PhotoItems> photoItems, String tripId) {
        String currentTime = String.valueOf(System.currentTimeMillis());
        for (IncidentReportManager.PhotoItems item : photoItems) {
            String photoFileName = item.name().toLowerCase();
            // photoFileName is already lowercase, so the second toLowerCase leaves it unchanged.
            String photoName = photoFileName.toLowerCase() + "__" + currentTime + "_" + tripId;
            FileUtils.copyExternalFileToAntherFolder(photoFileName,
                    photoName,
                    "/mentor_current_report",
                    "/mentor_upload");
            FileUtils.copyExternalFileToAntherFolder(photoFileName,
                    photoName,
                    "/mentor_current_report",
                    "/mentor_backup");
        }
    }

    /**
     * Passes this activity as the listener, so the user's choice comes back through
     * onSelectCameraAsSource or onSelectGalleryAsSource. The item is handed to the dialog.
     */
    @Override
    public void showDialogForSelectingPhotoSource(IncidentReportManager.PhotoItems item) {
        DialogUtil.INSTANCE.showPhotoSourceSelector(new WeakReference<>(this), item,
                MentorValues.INSTANCE.getString(R.string.take_photos),
                MentorValues.INSTANCE.getString(R.string.choose_from_photo_library),
                MentorValues.INSTANCE.getString(R.string.cancel),
                this);
    }

    /**
     * Needs both the camera permission and gallery read access.
     */
    @Override
    public boolean hasAllThePermissions() {
        return hasCameraPermission() && hasReadWriteFromGallery();
    }

    /**
     * True when either one is granted, for example camera granted but storage denied.
     */
    @Override
    public boolean hasAtLeastOnePermission() {
        return hasCameraPermission() || hasReadWriteFromGallery();
    }

    /**
     * Checked on every API level, unlike hasCameraPermission, which returns true below API 23.
     */
    private boolean hasReadWriteFromGallery() {
        return ActivityCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Below API 23 there is no runtime request, and only PERMISSIONS (the camera) is requested.
     */
    @Override
    public void requestForPermissions() {
        if (Build.VERSION.SDK_INT >= 23) {
            requestPermissions(PERMISSIONS, PERMISSION_REQUEST_CODE);
        }
    }

    /**
     * Switches on the photo item and makes the matching slot's marker visible. No branch hides a
     * marker.
     */
    @Override
    public void updateMarker(IncidentReportManager.PhotoItems item) {
        switch (item) {
            case CRASH_UPLOAD_CAT1:
                frontOfVehiclePhotoMarker.setVisibility(View.VISIBLE);
                break;
            case CRASH_UPLOAD_CAT2:
                rearVehiclePhotoMarker.setVisibility(View.VISIBLE);
                break;
            case CRASH_UPLOAD_CAT3:
                rightHandSideOfVehiclePhotoMarker.setVisibility(View.VISIBLE);
                break;
            case CRASH_UPLOAD_CAT4:
                leftHandSideOfVehiclePhotoMarker.setVisibility(View.VISIBLE);
                break;
            case CRASH_UPLOAD_CAT5:
                interiorThroughWindshieldPhotoMarker.setVisibility(View.VISIBLE);
                break;
            case CRASH_UPLOAD_CAT6:
                interiorThroughWindshieldRearPhotoMarker.setVisibility(View.VISIBLE);
                break;
            case CRASH_UPLOAD_CAT7:
                areaSurroundingFrontOfVehiclePhotoMarker.setVisibility(View.VISIBLE);
                break;
            case CRASH_UPLOAD_CAT8:
                areaSurroundingBackOfVehiclePhotoMarker.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Returns false at the first entry not granted. Below API 23 it returns true without checking.
     */
    private boolean hasCameraPermission() {
        if (Build.VERSION.SDK_INT >= 23 && PERMISSIONS != null) {
            for (String permission : PERMISSIONS) {
                if (ActivityCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Undoes the show methods by hiding the shared dialog and bringing the form back.
     */
    @Override
    public void cancelDialogView() {
        dialogContainer.setVisibility(View.GONE);
        reportContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Sends the local "REPORT_DELETED" broadcast to receivers in this app before finishing. The
     * success dialog's close icon also goes through here.
     */
    @Override
    public void closeTheReportPageAndGoToTripDetailPage() {
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("REPORT_DELETED"));
        finish();
    }

    /**
     * Fills the remaining count into the localized template. The value can be any int, including
     * one below zero.
     */
    private String getRemainingCharacterMessage(int remainingCharacters) {
        return String.format(MentorValues.INSTANCE.getString(R.string.description_characters_remaining), remainingCharacters);
    }

    /**
     * Opens the date picker preset with the manager's year, month and day. It does not check which
     * value range the manager uses for the month.
     */
    private void showDialog() {
        DialogUtil.INSTANCE.showDatePicker(new WeakReference<>(this),
                manager.getIncidentYear(), manager.getIncidentMonth(), manager.getIncidentDays(),
                (view, year, month, dayOfMonth) -> {
                    // the picker's month is zero-based
                    month = month + 1;
                    // The text has no zero padding; for example, picker month 0 with day 5 builds
                    // year + "-1-5".
                    long reportIncidentDateAndTime =
                            DateUtil.INSTANCE.getTimeStampFromYearMonthDays(year + "-" + month + "-" + dayOfMonth);

                    // The manager receives the 1-based month computed above.
                    manager.updateIncidentDate(year, month, dayOfMonth);

                    // Clears any missing-field highlight on the date row, then enables save,
                    // because a date has been given.
                    dataOfEventContainer.setBackgroundColor(dataOfEventContainer.getContext()
                            .getResources().getColor(R.color.back_ground_color));

                    setSaveButtonEnable();

                    // Displays the date formatted back from the parsed timestamp, not the raw
                    // picker values.
                    dateOfIncident.setText(DateUtil.INSTANCE.getYearMonthDays(reportIncidentDateAndTime));
                });
    }

    /**
     * The superclass handles back first, which by default finishes the activity. The manager is
     * notified afterwards.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();

        manager.backButtonPressed();
    }

    @Override
    public void exitFromReport() {
        finish();
    }

    /**
     * Uses the hour taken from the timestamp directly as the spinner position, so the item at
     * position h must stand for hour h.
     */
    @Override
    public void setApproximateTime(Long time) {
        incidentTimeSpinner.setSelection(DateUtil.INSTANCE.getHourFromTimeStamp(time));
    }

    @Override
    public void setDateOfIncident(Long time) {
        dateOfIncident.setText(DateUtil.INSTANCE.getYearMonthDays(time));
    }

    /**
     * Only a completely empty field counts as missing; a description of just spaces is accepted.
     */
    @Override
    public boolean userProvidedDescription() {
        return !reportItemDescriptionText.getText().toString().isEmpty();
    }

    /**
     * Requires a date and a non-empty key on every spinner in spinnerList. The description is not
     * checked here. Every adapter's items must be ReportItemGenericModel for the cast to hold.
     */
    @Override
    public boolean isAllSpinnerSelected() {
        if (dateOfIncident.getText().length() == 0) {
            return false;
        }

        for (Spinner spinner : spinnerList) {
            ReportItemGenericModel item = (ReportItemGenericModel) spinner.getSelectedItem();
            if (item.getKey().isEmpty()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Highlights only the first gap, in this order: spinners 0 to 2, then the description at index
     * 3, then spinner 3, then the date at index 4, then spinners 4 and on. For example, with
     * category chosen but the description and date empty, the description is highlighted first.
     */
    @Override
    public void highLightTheMissingComponent() {
        for (int i = 0; i < spinnerList.size(); i++) {
            if (i == LOCATION_OF_DESCRIPTION && reportItemDescriptionText.getText().toString().isEmpty()) {
                descriptionContainer.setBackgroundColor(descriptionContainer.getContext().getResources()
                        .getColor(R.color.report_filed_is_missing));
                // The focus request passes up through the view parents to the enclosing
                // ScrollView, which scrolls the field into view.
                descriptionContainer.requestChildFocus(reportItemDescriptionText, descriptionContainer);
                return;
            } else if (i > LOCATION_OF_DESCRIPTION && dateOfIncident.getText().length() == 0) {
                dataOfEventContainer.setBackgroundColor(dataOfEventContainer.getContext().getResources()
                        .getColor(R.color.report_filed_is_missing));

                dataOfEventContainer.requestChildFocus(dateOfIncident, dataOfEventContainer);
                return;
            } else {
                // Reached at index 3 only when the description is filled, and at later indices
                // only when the date is set.
                ReportItemGenericModel item =
                        (ReportItemGenericModel) spinnerList.get(i).getSelectedItem();
                if (item.getKey().isEmpty()) {
                    Spinner spinner = spinnerList.get(i);
                    // Assumes each spinner sits directly inside a LinearLayout row, whose
                    // background shows the missing state.
                    LinearLayout parent = (LinearLayout) spinner.getParent();
                    parent.setBackgroundColor(getResources().getColor(R.color.report_filed_is_missing));
                    spinner.getParent().requestChildFocus(spinner, parent);
                    return;
                }
            }
        }
    }

    /**
     * Enabled state and text color are changed together, so the color always matches whether a tap
     * will save.
     */
    @Override
    public void setSaveButtonEnable() {
        saveButton.setTextColor(getResources().getColor(R.color.feedback_factor_close_button_background));
        saveButton.setEnabled(true);
    }

    @Override
    public void setSaveButtonDisable() {
        saveButton.setTextColor(getResources().getColor(R.color.text_bar_grey));
        saveButton.setEnabled(false);
    }

    /**
     * Builds a fresh model from what the form shows right now. The category is read before the
     * type because reading it can reload the type list.
     */
    @Override
    public IncidentReportModel getModel() {
        IncidentReportModel model = new IncidentReportModel();
        model.setTripId(savedTripId);
        model.setIncidentsDate(manager.getIncidentDate());
        model.setDescription(reportItemDescriptionText.getText().toString());
        model.setCategory(getSelectedItemKey(categorySpinner));
        model.setTypeOfIncident(getSelectedItemKey(typeOfIncidentSpinner));
        int incidentTime;
        try {
            // The key is shifted by one; key "13" becomes "14". An empty or non-numeric key is
            // logged and stored as "0".
            incidentTime = Integer.parseInt(getSelectedItemKey(incidentTimeSpinner)) + 1;
        } catch (NumberFormatException e) {
            logger.error("Error:", e);
            incidentTime = 0;
        }
        model.setTimeOfCrash(String.valueOf(incidentTime));
        model.setVehicleType(getSelectedItemKey(vehicleTypeSpinner));
        model.setDriverInjury(getSelectedItemKey(driverInjurySpinner));
        model.setPassengerInjury(getSelectedItemKey(passengerInjurySpinner));
        model.setInjuries(getSelectedItemKey(injuriesSpinner));
        model.setImmediateCause(getSelectedItemKey(immediateCauseSpinner));
        model.setRoadType(getSelectedItemKey(roadTypeSpinner));
        model.setRoadLighting(getSelectedItemKey(roadLightingSpinner));
        model.setWeatherConditions(getSelectedItemKey(weatherConditionsSpinner));
        model.setRoadConditions(getSelectedItemKey(roadConditionsSpinner));
        model.setTrafficConditions(getSelectedItemKey(trafficConditionSpinner));
        model.setCrashLocation(getSelectedItemKey(crashLocationSpinner));
        model.setDirectionOfTravel(getSelectedItemKey(directionOfTravelSpinner));
        model.setDriverActivity(getSelectedItemKey(driverActivitySpinner));
        model.setSpeed(getSelectedItemKey(speedSpinner));
        model.setSpeedLimit(getSelectedItemKey(speedLimitSpinner));
        model.setJourneyPurpose(getSelectedItemKey(proposeOfJourneySpinner));
        model.setTimeIntoJourney(getSelectedItemKey(timeIntoJourneySpinner));
        model.setCellInUse(getSelectedItemKey(cellInUseSpinner));
        model.setSeatbeltInUse(getSelectedItemKey(seatBeltInUseSpinner));
        model.setPassengers(getSelectedItemKey(passengersSpinner));
        model.setReportedToPolice(getSelectedItemKey(reportedToPoliceSpinner));
        model.setVehicleDrivable(getSelectedItemKey(vehicleDrivableSpinner));
        model.setDriverDisposition(getSelectedItemKey(driverDispositionSpinner));

        return model;
    }

    /**
     * Fills the form from a saved model. Each saved key is turned back into a position through
     * adaptorProvider.getItemPosition on the matching item list.
     */
    @Override
    public void updateViewWithModel(IncidentReportModel model) {
        savedTripId = model.getTripId();
        if (model.getIncidentsDate() != null && !model.getIncidentsDate().isEmpty()) {
            long reportIncidentDateAndTime =
                    DateUtil.INSTANCE.getTimeStampFromYearMonthDays(model.getIncidentsDate());
            dateOfIncident.setText(DateUtil.INSTANCE.getYearMonthDays(reportIncidentDateAndTime));
        }
        reportItemDescriptionText.setText(model.getDescription());
        // Keys missing from the list resolve to whatever position getItemPosition returns for
        // them.
        int categoryItemSelection = adaptorProvider.getItemPosition(adaptorProvider.getCategoryItems(),
                model.getCategory());
        categorySpinner.setSelection(categoryItemSelection);
        // Called for its side effect. It reloads the type-of-incident adapter for the category
        // just selected, and the returned key is not used.
        getSelectedItemKey(categorySpinner);

        // Position 2 is treated as the licence-violation category, as key "2" is in
        // getSelectedItemKey. The category list's order and keys must stay aligned for the right
        // type list to be searched.
        if (categoryItemSelection == 2) {
            typeOfIncidentItemsPosition =
                    adaptorProvider.getItemPosition(adaptorProvider.getTypeOfIncidentItemsForLicenceViolation(),
                            model.getTypeOfIncident());
        } else {
            typeOfIncidentItemsPosition =
                    adaptorProvider.getItemPosition(adaptorProvider.getTypeOfIncidentItemsForCrashAndNearMiss(),
                            model.getTypeOfIncident());
        }
        // Category position 0 leaves the type spinner disabled, as on a new form.
        typeOfIncidentSpinner.setEnabled(categoryItemSelection != 0);
        typeOfIncidentSpinner.setSelection(typeOfIncidentItemsPosition);
        // Reads getTimeOfCrashSelector, not the value getModel passes to setTimeOfCrash, which is
        // the key plus one.
        incidentTimeSpinner.setSelection(adaptorProvider.getItemPosition(adaptorProvider.getIncidentTimeItems(),
                model.getTimeOfCrashSelector()));
        vehicleTypeSpinner.setSelection(adaptorProvider.getItemPosition(adaptorProvider.getVehicleTypeItems(),
                model.getVehicleType()));
        driverInjurySpinner.setSelection(adaptorProvider.getItemPosition(adaptorProvider.getDriverInjuryItems(),
                model.getDriverInjury()));
        passengerInjurySpinner.setSelection(adaptorProvider.getItemPosition(adaptorProvider.getPassengerInjuryItems(),
                model.getPassengerInjury()));
        injuriesSpinner.setSelection(adaptorProvider.getItemPosition(adaptorProvider.getInjuriesItems(),
                model.getInjuries()));
        immediateCauseSpinner.setSelection(adaptorProvider.getItemPosition(adaptorProvider.getImmediateCauseItems(),
                model.getImmediateCause()));
        roadTypeSpinner.setSelection(adaptorProvider.getItemPosition(adaptorProvider.getRoadTypeItems(),
                model.getRoadType()));
        roadLightingSpinner.setSelection(adaptorProvider.getItemPosition(adaptorProvider.getRoadLightingItems(),
                model.getRoadLighting()));
        weatherConditionsSpinner.setSelection(adaptorProvider.getItemPosition(adaptorProvider.getWeatherConditionsItems(),
                model.getWeatherConditions()));
        roadConditionsSpinner.setSelection(adaptorProvider.getItemPosition(adaptorProvider.getRoadConditionsItems(),
                model.getRoadConditions()));
        trafficConditionSpinner.setSelection(adaptorProvider.getItemPosition(adaptorProvider.getTrafficConditionItems(),
                model.getTrafficConditions()));
        crashLocationSpinner.setSelection(adaptorProvider.getItemPosition(adaptorProvider.getCrashLocationItems(),
                model.getCrashLocation()));
        directionOfTravelSpinner.setSelection(adaptorProvider.getItemPosition(adaptorProvider.getDirectionOfTravelItems(),
                model.getDirectionOfTravel()));
        driverActivitySpinner.setSelection(adaptorProvider.getItemPosition(adaptorProvider.getDriverActivityItems(),
                model.getDriverActivity()));
        speedSpinner.setSelection(adaptorProvider.getItemPosition(adaptorProvider.getSpeedItems(),
                model.getSpeed()));
        speedLimitSpinner.setSelection(adaptorProvider.getItemPosition(adaptorProvider.getSpeedLimitItems(),
                model.getSpeedLimit()));
        proposeOfJourneySpinner.setSelection(adaptorProvider.getItemPosition(adaptorProvider.getJourneyPurposeItems(),
                model.getJourneyPurpose()));
        timeIntoJourneySpinner.setSelection(adaptorProvider.getItemPosition(adaptorProvider.getTimeIntoJourneyItems(),
                model.getTimeIntoJourney()));
        cellInUseSpinner.setSelection(adaptorProvider.getItemPosition(adaptorProvider.getCellInUseItems(),
                model.getCellInUse()));
        seatBeltInUseSpinner.setSelection(adaptorProvider.getItemPosition(adaptorProvider.getSeatBeltInUseItems(),
                model.getSeatbeltInUse()));
        passengersSpinner.setSelection(adaptorProvider.getItemPosition(adaptorProvider.getPassengersItems(),
                model.getPassengers()));
        reportedToPoliceSpinner.setSelection(adaptorProvider.getItemPosition(adaptorProvider.getReportedToPoliceItems(),
                model.getReportedToPolice()));
        vehicleDrivableSpinner.setSelection(adaptorProvider.getItemPosition(adaptorProvider.getVehicleDrivableItems(),
                model.getVehicleDrivable()));
        driverDispositionSpinner.setSelection(adaptorProvider.getItemPosition(adaptorProvider.getDriverDispositionItems(),
                model.getDriverDisposition()));
    }

    /**
     * Returns the selected item's key. For the category spinner only, it also enables the type
     * spinner when the key is non-empty, and on a key change refills the type adapter. Key "2"
     * loads the licence-violation list and any other key loads the crash/near-miss list.
     */
    private String getSelectedItemKey(Spinner spinner) {
        ReportItemGenericModel model = (ReportItemGenericModel) spinner.getSelectedItem();

        if (spinner == categorySpinner) {
            typeOfIncidentSpinner.setEnabled(!model.getKey().isEmpty());
            if (!currentCategoryKey.equals(model.getKey())) {
                // Cleared and refilled in place, so the spinner keeps the same adapter object.
                incidentReportTypeAdaptor.clear();
                if (model.getKey().equals("2")) {
                    incidentReportTypeAdaptor.addAll(adaptorProvider.getTypeOfIncidentItemsForLicenceViolation());
                } else {
                    incidentReportTypeAdaptor.addAll(adaptorProvider.getTypeOfIncidentItemsForCrashAndNearMiss());
                }

                // Tells the spinner the list changed, so it does not show items from the old
                // category.
                incidentReportTypeAdaptor.notifyDataSetChanged();
                if (!currentCategoryKey.equals(model.getKey())) {
                    currentCategoryKey = model.getKey();
                    typeOfIncidentItemsPosition = 0;
                }
                // After a category change this is 0, the first item of the new list.
                typeOfIncidentSpinner.setSelection(typeOfIncidentItemsPosition);
            }
        }
        return model.getKey();
    }

    /**
     * Also fires for selections made in code, such as those in updateViewWithModel. Position 0
     * only hides the keyboard. Any other position notifies the manager, clears the row's highlight
     * and, for the category, reloads the type list.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
        hideKeyboard();
        if (position > 0) {
            manager.oneOfTheItemSelected();
            // The selected row view's parent is the spinner itself, and the spinner's parent must
            // be a LinearLayout row for the cast below to work.
            Spinner spinner = (Spinner) view.getParent();
            LinearLayout parent = (LinearLayout) spinner.getParent();
            parent.setBackgroundColor(adapterView.getResources().getColor(R.color.back_ground_color));
            if (categorySpinner.equals(spinner)) {
                getSelectedItemKey(spinner);
            }
        }
    }

    /**
     * Drops focus from the description and closes the soft keyboard through the scroll view's
     * window token. Any failure is logged rather than thrown.
     */
    private void hideKeyboard() {
        try {
            reportItemDescriptionText.clearFocus();
            InputMethodManager imm =
                    (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(reportScrollView.getWindowToken(), 0);
        } catch (Exception e) {
            logger.error("Error:", e);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }

    /**
     * Must run after initializeSpinners. Before that, spinnerList is empty and no listener would
     * be attached.
     */
    private void addSpinnerCallBacks() {
        for (Spinner spinner : spinnerList) {
            spinner.setOnItemSelectedListener(this);
        }
    }

    /**
     * Builds a URI from the manager's current photo location and passes it to the camera, then
     * keeps it in cameraImageUri for onActivityResult. Any failure shows the SD-card toast.
     */
    @Override
    public void onSelectCameraAsSource() {
        try {
            cameraImageUri = CameraUtil.getImageUri(this, manager.getPhotoLocation());
            startActivityForResult(CameraUtil.getCameraIntent(this, cameraImageUri), CAMERA);
        } catch (Exception e) {
            logger.error("Error:", e);
            Toast.makeText(this, getResources().getString(R.string.please_check_sd_card), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Opens the system picker over external images. The chosen URI comes back in onActivityResult
     * as the GALLERY request.
     */
    @Override
    public void onSelectGalleryAsSource() {
        Intent galleryPickIntent = new Intent(Intent.ACTION_PICK,
                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(galleryPickIntent, GALLERY);
    }

    /**
     * A cancelled result does nothing. Otherwise the image is decoded, saved under the manager's
     * current photo location in "/mentor_current_report", the save button is enabled and the form
     * scrolls to the bottom.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_CANCELED) {
            return;
        }
        if (requestCode == GALLERY) {
            try {
                // A gallery result with no data is logged and dropped, with no message to the
                // user.
                if (data == null) {
                    logger.error("Error, data is null??");
                    return;
                }
                // Decodes the full image from the picked content URI. An I/O failure shows
                // "Failed!".
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), data.getData());
                FileUtils.saveImageInDevice(this, bitmap, manager.getPhotoLocation(), "/mentor_current_report");
                setSaveButtonEnable();
                moveScrollToPhotoSelectionArea();
            } catch (IOException e) {
                logger.error("Error:", e);
                Toast.makeText(this, "Failed!", Toast.LENGTH_SHORT).show();
            }

        } else if (requestCode == CAMERA) {
            try {

                // Reads the capture from the URI stored before launch. A null bitmap asks the user
                // to retake the photo.
                Bitmap bitmap = CameraUtil.grabImage(this, cameraImageUri);
                if (bitmap != null) {
                    FileUtils.saveImageInDevice(this, bitmap, manager.getPhotoLocation(), "/mentor_current_report");
                    setSaveButtonEnable();
                    moveScrollToPhotoSelectionArea();
                } else {
                    String errorMessage = "Failed!, Please retake the photo";
                    logger.error(errorMessage);
                    Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                logger.error("Error", e);
                Toast.makeText(this, "Failed!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Hands the model and the callback to the network task and starts it. Completion is reported
     * through the callback, not through this method.
     */
    @Override
    public void uploadReportBody(IncidentReportModel model, IncidentReportNetworkCallback callback) {
        logger.info("Start uploading the report body");
        new NetworkTask.UploadCrashReportTask(this, model, callback).execute();
    }

    /**
     * Starts UploadIncidentReportPhoto as a service without extras. This activity does not tell it
     * which files to upload.
     */
    @Override
    public void uploadPhotos() {
        logger.info("Start uploading the report photo");
        startService(new Intent(this, UploadIncidentReportPhoto.class));
    }

    /**
     * Scrolls to the very bottom of the form. It is called after each photo is saved.
     */
    public void moveScrollToPhotoSelectionArea() {
        reportScrollView.fullScroll(View.FOCUS_DOWN);
    }
}
