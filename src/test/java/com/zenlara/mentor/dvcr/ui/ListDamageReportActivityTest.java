/*
 * Robolectric end-to-end tests of the inspection list screen against a local test backend. Setup
 * starts the backend, adds a user, points the environment preferences at it and signs in with the
 * login task. It then grants location, activity-recognition, phone-state and camera permissions.
 * Each test creates a pre-trip report in the shared report singleton with a chosen pair time. It
 * then drives the screen through its list adapter's group and child views, dialogs, the camera
 * intent and the comments screen, and checks what the backend stored or what the screen shows.
 */
package com.zenlara.mentor.dvcr.ui;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zenlara.mentor.amazon.R;
import com.zenlara.mentor.dvcr.ReportManager;
import com.zenlara.mentor.network.DamageReportManager.ReportType;
import com.zenlara.mentor.network.SessionManager;
import com.zenlara.mentor.network.model.NetworkResponseStatus;
import com.zenlara.mentor.network.tasks.NetworkTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/** The listed inspection: every category checked, certified, sent to the backend; a PRE one starts the trip session. */
@RunWith(RobolectricTestRunner.class)
public class ListDamageReportActivityTest {
    /**
     * Every report is created with this VIN, and it is checked again in the stored report and
     * after a restore.
     */
    private static final String VIN = "1FTBW3XM5HKA12345";
    private BackendServer backend;

    @Before
    public void signInAtTheBackend() throws Exception {
        backend = new BackendServer();
        String url = backend.start(0);
        backend.addUser("driver@example.com", null, "secret-1", "AMZ1", "DSP1");
        // commit writes synchronously, so the backend URL is stored before the login task starts.
        context().getSharedPreferences("environment", Context.MODE_PRIVATE).edit().putString("api_url", url).commit();
        SessionManager.Companion.getInstance().clearSession();
        AtomicReference<NetworkResponseStatus> result = new AtomicReference<>();
        new NetworkTask.LoginInBackground(Robolectric.buildActivity(Activity.class).setup().get(), true,
                "driver@example.com", "secret-1", result::set).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        waitFor(() -> result.get() != null);
        assertTrue(result.get().isSuccessStatus());
        // The permissions are granted on the application before any screen is built, so each test
        // starts with them already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION,
                Manifest.permission.ACTIVITY_RECOGNITION, Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void aCheckedPreInspectionIsStoredAndStartsTheTripSession() throws Exception {
        // The test later expects this pairing id to be both the backend session's id and the
        // session manager's id.
        SessionManager.Companion.getInstance().setPairSessionId("pairing-1");
        // A pair time 100 000 ms, or 100 s, in the past is beyond the 95 s wait, so sending leads
        // to the certify dialog and not to the wait message.
        newPreReport(System.currentTimeMillis() - 100_000);
        ListDamageReportActivity screen = Robolectric.buildActivity(ListDamageReportActivity.class).setup().get();
        // Every listed category gets a thumbs up, so none is left unchecked when the report is
        // sent.
        thumbsUp(screen, 0, count(screen));
        ((EditText) screen.findViewById(R.id.comment_etv)).setText("all fine");

        screen.findViewById(R.id.report_btn).performClick();
        // paired more than 95 s ago: the driver certifies the inspection
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The test waits on the session list and then reads the reports at once, so it expects the
        // report to be stored before the session is created.
        waitFor(() -> !backend.sessions().isEmpty());
        List<JsonObject> reports = backend.dvirReports();
        assertEquals(1, reports.size());
        JsonObject report = reports.get(0).getAsJsonObject("report");
        assertEquals("PRE", report.get("type").getAsString());
        assertEquals(VIN, report.get("vin").getAsString());
        assertEquals("all fine", report.get("comment").getAsString());
        for (JsonElement item : report.getAsJsonArray("categories")) {
            assertFalse(item.getAsJsonObject().get("hasDamage").getAsBoolean());
        }
        // The pre_id the backend stored with the report must be the one the session manager now
        // holds.
        assertEquals(reports.get(0).get("pre_id").getAsString(), SessionManager.Companion.getInstance().getDvirPreId());
        // the trip session is the pairing's
        assertEquals("pairing-1", backend.sessions().get(0).get("sessionId").getAsString());
        // The session id is set asynchronously after the upload, so it is polled instead of read
        // once.
        waitFor(() -> "pairing-1".equals(SessionManager.Companion.getInstance().getSessionId()));
        // the trip starts: the welcome page shows
        waitFor(() -> screen.findViewById(R.id.welcome_page).getVisibility() == View.VISIBLE);
    }

    @Test
    public void aDamageIsSentWithItsPhotoAndComments() throws Exception {
        newPreReport(System.currentTimeMillis() - 100_000);
        ListDamageReportActivity screen = Robolectric.buildActivity(ListDamageReportActivity.class).setup().get();
        ExpandableListView list = screen.findViewById(R.id.report_category_list);
        // thumbs down on the windshield opens its sides; its driver side needs a photo first
        list.getExpandableListAdapter().getGroupView(0, false, null, list).findViewById(R.id.down_container).performClick();
        // Tapping the driver side is expected to start the camera for a result; the output URI in
        // that intent is where the photo has to be written.
        list.getExpandableListAdapter().getChildView(0, 0, false, null, list).findViewById(R.id.sub_category_name).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri photo = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // A small 40 by 30 JPEG is written to that URI, so a real image is there when the result
        // comes back.
        try (OutputStream out = screen.getContentResolver().openOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // RESULT_OK is returned with no data intent, so the screen has to rely on the file already
        // written at the output URI.
        shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_OK, null);
        // The comments screen is started only after the photo has been handled asynchronously, so
        // the test waits until an activity is queued.
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        // Robolectric does not launch started activities by itself, so the comments screen is
        // built from the queued intent.
        ReportPredefinedCommentActivity comments = Robolectric.buildActivity(ReportPredefinedCommentActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        // Idling lets the RecyclerView lay out its items, so a view holder exists at position 1.
        shadowOf(getMainLooper()).idle();
        ((RecyclerView) comments.findViewById(R.id.predefined_list)).findViewHolderForAdapterPosition(1).itemView.performClick();
        comments.findViewById(R.id.done_btn).performClick();

        // Index 0, the windshield, already has its damage, so only categories from index 1 on get
        // a thumbs up.
        thumbsUp(screen, 1, count(screen));
        screen.findViewById(R.id.report_btn).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        waitFor(() -> !backend.dvirReports().isEmpty());
        JsonObject stored = backend.dvirReports().get(0);
        JsonObject driverSide = stored.getAsJsonObject("report").getAsJsonArray("categories").get(0).getAsJsonObject();
        // The stored driver-side item carries the damage, the chosen comment, and a lower-case,
        // hyphenated photo name that also appears first in the upload's photo list.
        assertTrue(driverSide.get("hasDamage").getAsBoolean());
        assertEquals("WINDSHIELD-CRACKS", driverSide.get("predefinedComments").getAsString());
        assertEquals("windshield-driver.jpg", driverSide.get("photoUrl").getAsString());
        assertEquals("windshield-driver.jpg", stored.getAsJsonArray("photos").get(0).getAsString());
    }

    @Test
    public void aReportIsHeldBackUntilEveryCategoryIsCheckedAndTheWaitAfterPairingIsOver() {
        // A pair time of now keeps even a fully checked report inside the wait after pairing.
        newPreReport(System.currentTimeMillis());
        ListDamageReportActivity screen = Robolectric.buildActivity(ListDamageReportActivity.class).setup().get();
        int categories = count(screen);
        // The last category is left unchecked, and the toast is expected to name it, here "Fuel
        // and fluids".
        thumbsUp(screen, 0, categories - 1);

        screen.findViewById(R.id.report_btn).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(ShadowToast.getTextOfLatestToast().contains("Fuel and fluids"));
        // The button stays enabled after the refusal, so the same screen can send again once the
        // gap is filled.
        assertTrue(screen.findViewById(R.id.report_btn).isEnabled());

        thumbsUp(screen, 0, categories);
        screen.findViewById(R.id.report_btn).performClick();
        shadowOf(getMainLooper()).idle();
        // With every category checked, the remaining block is the wait. It shows as a dialog with
        // the insufficient-time message, and nothing reaches the backend.
        AlertDialog wait = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(wait.isShowing());
        assertEquals(context().getString(R.string.dvcr_insufficient_time_message), shadowOf(wait).getMessage().toString());
        assertTrue(backend.dvirReports().isEmpty());
    }

    @Test
    public void aFailedUploadKeepsTheReportForAnotherTry() {
        newPreReport(System.currentTimeMillis() - 100_000);
        ListDamageReportActivity screen = Robolectric.buildActivity(ListDamageReportActivity.class).setup().get();
        thumbsUp(screen, 0, count(screen));
        // Stopping the backend before sending makes the upload fail.
        backend.stop();

        screen.findViewById(R.id.report_btn).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The button turns enabled again once the failed upload has finished, and that is the
        // signal to check the outcome.
        waitFor(() -> screen.findViewById(R.id.report_btn).isEnabled());
        assertFalse(screen.isFinishing());
        assertEquals(context().getString(R.string.uploading_inspection_failed),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        // The first category's checked state is still held by the report singleton, so the
        // inspection does not have to be redone.
        assertTrue(ReportManager.getReportInstance().getCategories().get(0).getUiComponentObject().isUserChecked());
    }

    @Test
    public void theReportInProgressOutlivesTheProcess() throws Exception {
        newPreReport(System.currentTimeMillis());
        ActivityController<ListDamageReportActivity> controller = Robolectric.buildActivity(ListDamageReportActivity.class).setup();
        // Only the first category is checked, so the restored report can be told apart from a new
        // one.
        thumbsUp(controller.get(), 0, 1);
        Bundle saved = new Bundle();
        controller.saveInstanceState(saved);
        // the process dies: the report lives only in the saved state
        ReportManager.getReportInstance().clearExistenceReport();

        // setup(saved) passes the bundle into creation, and the screen must rebuild the report
        // from it instead of finishing.
        ListDamageReportActivity again = Robolectric.buildActivity(ListDamageReportActivity.class).setup(saved).get();
        assertFalse(again.isFinishing());
        assertTrue(ReportManager.getReportInstance().getCategories().get(0).getUiComponentObject().isUserChecked());
        assertEquals(VIN, ReportManager.getReportInstance().getReport().getVin());
    }

    @Test
    public void afterATripStartedElsewhereOnlyTheWelcomePageShows() {
        // The welcome-page flag in the intent is expected to show only the welcome page and hide
        // the inspection container.
        ListDamageReportActivity screen = Robolectric.buildActivity(ListDamageReportActivity.class,
                new Intent(context(), ListDamageReportActivity.class).putExtra(ListDamageReportActivity.startWelcomePageFlag, true)).setup().get();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.welcome_page).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.dsp_inspection_scroll_container).getVisibility());
        // After five seconds of main-looper time the screen is expected to have finished itself.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(screen.isFinishing());
    }

    /**
     * Creates a PRE report for the VIN with template "tsp_001" and submission time now. Any
     * failure becomes an AssertionError, so callers need not declare checked exceptions.
     */
    private static void newPreReport(long pairTime) {
        try {
            ReportManager.getReportInstance().createNewReport(VIN, ReportType.PRE, "tsp_001", false, pairTime, "UTC",
                    System.currentTimeMillis());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Counts the categories as the screen's expandable list adapter shows them, one group per
     * category.
     */
    private static int count(ListDamageReportActivity screen) {
        return ((ExpandableListView) screen.findViewById(R.id.report_category_list)).getExpandableListAdapter().getGroupCount();
    }

    /** Taps the thumbs up of the categories from first to before end, as the list shows them. */
    private static void thumbsUp(ListDamageReportActivity screen, int first, int end) {
        ExpandableListView list = screen.findViewById(R.id.report_category_list);
        for (int i = first; i < end; i++) {
            // Each group view is fetched fresh from the adapter, and the click goes to its
            // up_container.
            list.getExpandableListAdapter().getGroupView(i, false, null, list).findViewById(R.id.up_container).performClick();
        }
    }

    /**
     * Polls every 10 ms for up to 20 seconds and idles the main looper each pass so posted
     * callbacks can run. It fails with "timed out" past the deadline and turns an interrupt into
     * an AssertionError.
     */
    private static void waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            shadowOf(getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private static Context context() {
        return RuntimeEnvironment.getApplication();
    }
}
