/*
 * Runs the app interactively in a Robolectric sandbox: main runs Session as a single JUnit test,
 * passing its arguments through a system property, and Session.run prepares device and backend,
 * launches the app and loops over input lines, running each command, then settling and printing.
 * The screens list is the shared back stack: start pushes a screen and pauses and stops the one
 * below, settle destroys finished screens, delivers their results and restarts the screen back on
 * top, and the lookups and printing read the top from it. Views are named by resource entry names
 * and found by walking the shown views of the top activity and any open dialog.
 */
package com.zenlara.mentor;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsSpinner;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import backend.BackendServer;

/**
 * The app's start, as its users run it, in its host Robolectric (not a test; started by the README's command).
 * It starts the backend stand-in on loopback with the driver account given (email, password) and the fleet's vans
 * (VINs, if any), points the app at it through the setting (prefs environment / api_url), starts LaunchActivity
 * with the manifest's permissions granted, and follows each activity the app starts: the newest started, unfinished
 * one is the current screen. The phone's camera app and photo library answer the app's intents for them.
 * It reads commands from standard input, one a line, and prints the current screen after each:
 * show; tap ID [N] (the N-th shown view of that id, from 0); swipe ID left|right|up|down; type ID TEXT; row ID N;
 * back; gps LAT LON SPEED_MS; wait SECONDS; png FILE; quit.
 */
public class AppHost {

    public static void main(String[] args) {
        // Fewer than an email and a password is a usage error, exiting with status 2, distinct
        // from the 1 of a failed run.
        if (args.length < 2) {
            System.out.println("usage: AppHost EMAIL PASSWORD [VIN...]");
            System.exit(2);
        }
        // the JVM named as a device's, as surefire names it for the tests: the libraries take their Android platform
        System.setProperty("java.vm.name", "Dalvik");
        // JUnitCore creates Session itself, so the arguments reach it through this property
        // instead of a constructor; run prepends the port and passes them on to
        // BackendServer.main.
        System.setProperty("apphost.args", String.join(" ", args));
        Result result = new JUnitCore().run(Session.class);
        // The exit status is 0 only when run ends without a failure; each failure's stack trace is
        // printed first.
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** One sandbox for the whole run: its one method runs the app and reads the commands. */
    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Session {
        /**
         * The Robolectric application of this sandbox, whose package manager, preferences,
         * resources and system services the app uses.
         */
        private final Application app = RuntimeEnvironment.getApplication();
        /**
         * The back stack in start order: the last element is the newest screen, and only start
         * adds and only settle removes.
         */
        private final List<Screen> screens = new ArrayList<>();
        /**
         * The activity most recently built by start; settle polls only this one for activities it
         * started.
         */
        private Activity lastActivity;
        private Toast lastToast;

        /** An activity the app started, and the one it started it from. */
        private static class Screen {
            ActivityController<? extends Activity> controller;
            Activity caller;
            Intent intent;
            /**
             * -1 when no result is wanted; settle delivers a result only for a code of 0 or more.
             */
            int requestCode;
            /**
             * True after pause and stop, once another screen went on top; settle restarts the
             * screen when it is on top again.
             */
            boolean stopped;
        }

        @Test
        public void run() throws Exception {
            // the device's clock is the wall clock
            SystemClock.setCurrentTimeMillis(Instant.now().toEpochMilli());
            int port;
            // Port 0 lets the system pick a free loopback port; the socket is closed when the
            // block ends, so the backend can bind that port.
            try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
                port = free.getLocalPort();
            }
            // BackendServer.main gets the port followed by the email, password and any VINs given
            // to main.
            BackendServer.main((port + " " + System.getProperty("apphost.args")).split(" "));
            // The trailing slash lets paths be appended directly; commit writes synchronously, so
            // the setting is stored before the app starts below.
            app.getSharedPreferences("environment", Context.MODE_PRIVATE).edit()
                    .putString("api_url", "http://127.0.0.1:" + port + "/").commit();
            // the user accepts the permissions the manifest asks for
            shadowOf(app).grantPermissions(app.getPackageManager()
                    .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
            // a phone: location and GPS on, on battery power
            shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_LOCATION, true);
            shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_LOCATION_GPS, true);
            shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
            app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_PLUGGED, 0));
            // the phone's photo library, holding one picture
            Robolectric.setupContentProvider(PhotoLibrary.class, MediaStore.AUTHORITY);

            start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), null, -1);
            settle();
            print();
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
            // Reads until end of input or a quit line; blank lines are skipped without printing
            // the screen.
            for (String line; (line = in.readLine()) != null && !line.trim().equals("quit"); ) {
                if (line.isBlank()) continue;
                System.out.println("> " + line.trim());
                String error;
                try {
                    error = command(line.trim());
                } catch (NumberFormatException e) {
                    error = "not a number: " + e.getMessage();
                }
                // Settling before printing runs whatever the command set off, like a new activity
                // or a finished one, so the printed screen is the one that results.
                settle();
                if (error != null) System.out.println("error: " + error);
                print();
            }
        }

        /** Runs one command; answers an error, or null. */
        private String command(String line) throws Exception {
            String[] words = line.split("\\s+");
            // TEXT of type may hold spaces
            String command = words[0] + "/" + (words[0].equals("type") ? Math.min(words.length, 3) : words.length);
            switch (command) {
                case "show/1":
                    return null;
                case "tap/2":
                case "tap/3": {
                    // The optional third word picks among several shown views of the same id,
                    // counted as find counts them.
                    View view = find(words[1], words.length == 3 ? Integer.parseInt(words[2]) : 0);
                    return view == null ? "no view " + words[1] : tap(view, words[1], 0, 0);
                }
                case "swipe/3": {
                    View view = find(words[1], 0);
                    // The index picks both offsets below: left moves x by −300, right by +300, up
                    // moves y by −300, down by +300.
                    int way = List.of("left", "right", "up", "down").indexOf(words[2]);
                    if (way < 0) return "no direction " + words[2] + " (left, right, up, down)";
                    return view == null ? "no view " + words[1]
                            : tap(view, words[1], new float[]{-300, 300, 0, 0}[way], new float[]{0, 0, -300, 300}[way]);
                }
                // Splitting into at most three parts keeps the rest of the line, spaces included,
                // as the text.
                case "type/3": {
                    View view = find(words[1], 0);
                    if (!(view instanceof TextView)) return "no text field " + words[1];
                    view.requestFocus();
                    ((TextView) view).setText(line.split("\\s+", 3)[2]);
                    return null;
                }
                case "row/3":
                    // find may give null; row then matches no list type and answers "no list ID".
                    return row(find(words[1], 0), words[1], Integer.parseInt(words[2]));
                case "back/1":
                    Dialog dialog = openDialog();
                    if (dialog != null) dialog.onBackPressed();
                    else if (top() != null) top().onBackPressed();
                    return null;
                case "gps/4":
                    Location fix = new Location(LocationManager.GPS_PROVIDER);
                    fix.setLatitude(Double.parseDouble(words[1]));
                    fix.setLongitude(Double.parseDouble(words[2]));
                    fix.setSpeed(Float.parseFloat(words[3]));
                    // Each fix gets 5 m accuracy, the current wall time and the device's elapsed
                    // time, as a fix from the GPS provider carries them.
                    fix.setAccuracy(5);
                    fix.setTime(System.currentTimeMillis());
                    fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
                    shadowOf(locationManager()).simulateLocation(fix);
                    return null;
                case "wait/2":
                    // Seconds may be fractional: wait 0.25 gives 250 ms, run as steps of 100, 100
                    // and 50.
                    long millis = (long) (Double.parseDouble(words[1]) * 1000);
                    for (long done = 0; done < millis; done += 100) {
                        // the main looper's clock and the background threads' time move on together
                        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(Math.min(100, millis - done)));
                        Thread.sleep(Math.min(100, millis - done));
                    }
                    return null;
                case "png/2":
                    return png(words[1]);
                default:
                    return "unknown command: " + line
                            + " (show, tap ID [N], swipe ID left|right|up|down, type ID TEXT, row ID N, back,"
                            + " gps LAT LON SPEED_MS, wait SECONDS,"
                            + " png FILE, quit)";
            }
        }

        /**
         * A finger's tap at the middle of the view, brought on the screen first: it goes to what is shown there. With
         * dx or dy, the finger moves that far within 40 ms before it lifts: a swipe.
         */
        private String tap(View view, String id, float dx, float dy) {
            // Scrolls any scrolling parents until the view is on screen; the idle after it lets
            // layout settle before the position is read.
            view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
            shadowOf(getMainLooper()).idle();
            View window = view.getRootView();
            int[] at = new int[2];
            // Window coordinates, since the events go to the root view and land on whatever is
            // drawn at that point.
            view.getLocationInWindow(at);
            float x = at[0] + view.getWidth() / 2f;
            float y = at[1] + view.getHeight() / 2f;
            // A width of 0 marks a view not laid out; a centre outside the window means scrolling
            // could not bring it in.
            if (view.getWidth() == 0 || x < 0 || y < 0 || x >= window.getWidth() || y >= window.getHeight()) {
                return id + " is not on the screen";
            }
            long now = SystemClock.uptimeMillis();
            boolean swipe = dx != 0 || dy != 0;
            int[] actions = swipe ? new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}
                    : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP};
            for (int i = 0; i < actions.length; i++) {
                // part is 0, 0.5 and 1 for a swipe, so a right swipe from (540, 900) goes DOWN
                // there, MOVE at (690, 900) after 20 ms, UP at (840, 900) after 40 ms; a tap's two
                // events both sit at the centre.
                float part = i / (actions.length - 1f);
                MotionEvent touch = MotionEvent.obtain(now, now + (swipe ? 20L * i : 0), actions[i], x + dx * part, y + dy * part, 0);
                touch.setSource(InputDevice.SOURCE_TOUCHSCREEN);
                window.dispatchTouchEvent(touch);
                touch.recycle();
            }
            return null;
        }

        /** A tap on row N of a list or recycler view, scrolled to it; a spinner selects it. */
        private String row(View view, String id, int position) {
            // AbsSpinner is itself an AdapterView, so it must be checked first; a spinner row is
            // selected without any touch.
            if (view instanceof AbsSpinner) {
                if (position < 0 || position >= ((AbsSpinner) view).getCount()) return id + " has no row " + position;
                ((AbsSpinner) view).setSelection(position);
                return null;
            }
            if (view instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) view;
                if (position < 0 || position >= list.getCount()) return id + " has no row " + position;
                list.setSelection(position);
                shadowOf(getMainLooper()).idle();
                // Child indexes count from the first visible row: position 12 with row 9 first
                // visible is child 3.
                return tap(list.getChildAt(position - list.getFirstVisiblePosition()), id + " row " + position, 0, 0);
            }
            if (view instanceof RecyclerView) {
                RecyclerView list = (RecyclerView) view;
                if (list.getAdapter() == null || position < 0 || position >= list.getAdapter().getItemCount()) {
                    return id + " has no row " + position;
                }
                // Scrolling then idling lays out and binds the row, so the holder lookup can find
                // it; a row still not bound gives null.
                list.scrollToPosition(position);
                shadowOf(getMainLooper()).idle();
                RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(position);
                return row == null ? id + " row " + position + " is not on the screen" : tap(row.itemView, id + " row " + position, 0, 0);
            }
            return "no list " + id;
        }

        private String png(String file) throws Exception {
            Activity top = top();
            if (top == null) return "no screen";
            // The decor view is the root of the activity's window; a dialog lives in a window of
            // its own, so it is drawn separately below.
            View root = top.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            root.draw(canvas);
            Dialog dialog = openDialog();
            if (dialog != null) {
                View window = dialog.getWindow().getDecorView();
                // Dims the activity behind the dialog with translucent black, then draws the
                // dialog centred: a 900-wide dialog on a 1080-wide screen is shifted 90 pixels
                // right.
                canvas.drawColor(0x99000000);
                canvas.translate((root.getWidth() - window.getWidth()) / 2f, (root.getHeight() - window.getHeight()) / 2f);
                window.draw(canvas);
            }
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("saved " + file + " (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")");
            return null;
        }

        /** Runs what is due on the main looper, starts the activities the app started and ends those it finished. */
        private void settle() {
            // Repeats until a pass changes nothing, since starting, finishing or resuming an
            // activity can post more work, start more activities or finish others.
            for (boolean changed = true; changed; ) {
                shadowOf(getMainLooper()).idle();
                changed = false;
                List<ShadowActivity.IntentForResult> started = new ArrayList<>();
                // Only lastActivity is polled; each intent it started is consumed from its shadow,
                // so no intent is started twice.
                for (ShadowActivity.IntentForResult next; lastActivity != null
                        && (next = shadowOf(lastActivity).getNextStartedActivityForResult()) != null; ) {
                    started.add(next);
                }
                Collections.reverse(started);
                // Each start makes the new screen the top, so the next intent here is recorded as
                // started from it, and the last one in the list ends on top.
                for (ShadowActivity.IntentForResult next : started) {
                    start(next.intent, top(), next.requestCode);
                    changed = true;
                }
                // Iterates a copy, since finished screens are removed from screens inside the
                // loop.
                for (Screen screen : new ArrayList<>(screens)) {
                    Activity activity = screen.controller.get();
                    if (!activity.isFinishing()) continue;
                    // Screens below the newest were stopped when the next one started, so only the
                    // newest may still need pause and stop before destroy.
                    if (screen == screens.get(screens.size() - 1) && !screen.stopped) screen.controller.pause().stop();
                    screen.controller.destroy();
                    screens.remove(screen);
                    // A result goes back only if one was asked for and the caller is not
                    // destroyed, as it may be when several screens finish in one pass.
                    if (screen.requestCode >= 0 && screen.caller != null && !screen.caller.isDestroyed()) {
                        shadowOf(screen.caller).receiveResult(screen.intent, shadowOf(activity).getResultCode(),
                                shadowOf(activity).getResultIntent());
                    }
                    changed = true;
                }
                Screen top = screens.isEmpty() ? null : screens.get(screens.size() - 1);
                // The screen now on top was stopped when another went above it; with that one gone
                // it is restarted and resumed, as on going back.
                if (top != null && top.stopped) {
                    top.controller.restart().resume();
                    top.stopped = false;
                    changed = true;
                }
            }
        }

        private void start(Intent intent, Activity caller, int requestCode) {
            // Resolves through the package manager; an intent for another app, or for no activity,
            // goes to answerOutside instead.
            ComponentName component = intent.resolveActivity(app.getPackageManager());
            if (component == null || !component.getPackageName().equals(app.getPackageName())) {
                if (!answerOutside(intent, caller, requestCode)) System.out.println("started outside the app: " + intent);
                return;
            }
            Class<? extends Activity> type;
            try {
                type = Class.forName(component.getClassName()).asSubclass(Activity.class);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
                // The old screens are only marked finishing here; settle destroys them on its next
                // pass, after the new screen is up.
                screens.forEach(screen -> screen.controller.get().finish());
            } else if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
                // Finishes the first screen of the started class and every screen above it: with
                // three screens and the second of that class, the second and third finish, then a
                // new one of that class is pushed.
                boolean above = false;
                for (Screen screen : screens) {
                    above |= screen.controller.get().getClass() == type;
                    if (above) screen.controller.get().finish();
                }
            }
            Screen previous = screens.isEmpty() ? null : screens.get(screens.size() - 1);
            // Lifecycle order as on a device: the old top pauses, the new screen is created,
            // started and resumed, then the old top stops.
            if (previous != null && !previous.stopped) previous.controller.pause();
            Screen screen = new Screen();
            screen.intent = intent;
            screen.caller = caller;
            screen.requestCode = requestCode;
            screen.controller = Robolectric.buildActivity(type, intent);
            screens.add(screen);
            lastActivity = screen.controller.get();
            screen.controller.setup();
            if (previous != null && !previous.stopped) {
                previous.controller.stop();
                previous.stopped = true;
            }
        }

        /**
         * The phone's camera app and photo library, as they answer the app: the camera writes a picture to the
         * EXTRA_OUTPUT Uri (or returns a small one in the extra "data"), the library returns its picture's Uri.
         * False for other outside apps.
         */
        private boolean answerOutside(Intent intent, Activity caller, int requestCode) {
            Intent result = new Intent();
            int resultCode = Activity.RESULT_OK;
            if (MediaStore.ACTION_IMAGE_CAPTURE.equals(intent.getAction())) {
                // With an output Uri from the app, the picture is written through the app's
                // content resolver; an IOException there cancels the result.
                Uri output = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
                if (output == null) {
                    result.putExtra("data", picture(160, 120, 0xFF2E7D32));
                } else {
                    try (OutputStream out = app.getContentResolver().openOutputStream(output)) {
                        picture(1600, 1200, 0xFF2E7D32).compress(Bitmap.CompressFormat.JPEG, 90, out);
                    } catch (IOException e) {
                        System.out.println("the camera can't write " + output + ": " + e);
                        resultCode = Activity.RESULT_CANCELED;
                    }
                }
            } else if ((Intent.ACTION_PICK.equals(intent.getAction()) || Intent.ACTION_GET_CONTENT.equals(intent.getAction()))
                    && (MediaStore.Images.Media.EXTERNAL_CONTENT_URI.equals(intent.getData())
                    || intent.getType() != null && intent.getType().startsWith("image/"))) {
                result.setData(PhotoLibrary.PICTURE);
            } else {
                return false;
            }
            System.out.println("answered outside the app: " + intent);
            // The result goes straight to the caller, with no screen pushed, as the outside app
            // returns at once.
            if (requestCode >= 0 && caller != null) shadowOf(caller).receiveResult(intent, resultCode, result);
            return true;
        }

        /** A camera's picture: one colour, nothing drawn. */
        private static Bitmap picture(int width, int height, int colour) {
            Bitmap picture = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            picture.eraseColor(colour);
            return picture;
        }

        /** The phone's photo library (MediaStore's provider): one camera picture in DCIM, which it opens for reading. */
        public static class PhotoLibrary extends ContentProvider {
            /**
             * Row 1 of MediaStore's external images table, the Uri the photo library hands back.
             */
            static final Uri PICTURE = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1);
            private File file;

            @Override
            public boolean onCreate() {
                // Written when Robolectric sets up the provider in run, under the sandbox's
                // external storage.
                file = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/IMG_0001.jpg");
                file.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(file)) {
                    // onCreate reports whether the JPEG was written; an IOException while writing
                    // ends the run.
                    return picture(1600, 1200, 0xFF1565C0).compress(Bitmap.CompressFormat.JPEG, 90, out);
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
            }

            @Override
            public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
                // Only the one picture exists; any other Uri is not found, and the file is opened
                // read-only whatever mode is asked for.
                if (!PICTURE.equals(uri)) throw new FileNotFoundException(uri.toString());
                return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
            }

            @Override
            public String getType(Uri uri) {
                return PICTURE.equals(uri) ? "image/jpeg" : null;
            }

            @Override
            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
                return null;
            }

            @Override
            public Uri insert(Uri uri, ContentValues values) {
                return null;
            }

            @Override
            public int delete(Uri uri, String selection, String[] args) {
                return 0;
            }

            @Override
            public int update(Uri uri, ContentValues values, String selection, String[] args) {
                return 0;
            }
        }

        /**
         * Skips finishing activities that settle has not yet removed, so a screen that just
         * finished no longer counts as current.
         */
        private Activity top() {
            for (int i = screens.size() - 1; i >= 0; i--) {
                Activity activity = screens.get(i).controller.get();
                if (!activity.isFinishing()) return activity;
            }
            return null;
        }

        private static Dialog openDialog() {
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog != null && dialog.isShowing() ? dialog : null;
        }

        /** The shown view of this id name (the one at this index of those shown, as printed): an open dialog's first. */
        private View find(String id, int index) {
            List<View> found = new ArrayList<>();
            Dialog dialog = openDialog();
            // The dialog's matches come first, so index 0 picks a match in the open dialog over
            // one in the activity below it.
            if (dialog != null) find(dialog.getWindow().getDecorView(), id, found);
            if (top() != null) find(top().getWindow().getDecorView(), id, found);
            return index >= 0 && index < found.size() ? found.get(index) : null;
        }

        private void find(View view, String id, List<View> found) {
            // A hidden view hides its whole subtree, so nothing under it is collected.
            if (!view.isShown()) return;
            if (id.equals(idName(view))) found.add(view);
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) find(group.getChildAt(i), id, found);
            }
        }

        private String idName(View view) {
            int id = view.getId();
            // ids made at run time name no resource
            if (id == View.NO_ID || (id >>> 24) == 0) return null;
            try {
                return app.getResources().getResourceEntryName(id);
            } catch (android.content.res.Resources.NotFoundException e) {
                return null;
            }
        }

        /** The current screen: its activity, visible fragments, open dialog, and shown views. */
        private void print() {
            Activity top = top();
            Toast toast = ShadowToast.getLatestToast();
            if (toast != null && toast != lastToast) System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
            lastToast = toast;
            if (top == null) {
                System.out.println("== no screen: the app is closed");
                return;
            }
            StringBuilder fragments = new StringBuilder();
            if (top instanceof FragmentActivity) {
                // Lists visible fragments depth-first, each child right after its parent, after a
                // "| fragment" marker on the header line.
                visibleFragments(((FragmentActivity) top).getSupportFragmentManager().getFragments(), fragments);
            }
            System.out.println("== " + top.getClass().getSimpleName()
                    + (fragments.length() > 0 ? " | fragment" + fragments : ""));
            printViews(top.getWindow().getDecorView(), "  ");
            Dialog dialog = openDialog();
            if (dialog != null) {
                System.out.println("== dialog " + dialog.getClass().getSimpleName());
                printViews(dialog.getWindow().getDecorView(), "  ");
            }
        }

        private static void visibleFragments(List<Fragment> fragments, StringBuilder out) {
            for (Fragment fragment : fragments) {
                if (!fragment.isVisible()) continue;
                out.append(' ').append(fragment.getClass().getSimpleName());
                visibleFragments(fragment.getChildFragmentManager().getFragments(), out);
            }
        }

        private void printViews(View view, String indent) {
            if (!view.isShown()) return;
            String id = idName(view);
            CharSequence text = view instanceof TextView ? ((TextView) view).getText() : null;
            boolean hasText = text != null && text.length() > 0;
            // layouts show only where they take a tap or hold rows
            boolean shown = hasText || id != null && (!(view instanceof ViewGroup) || view.isClickable()
                    || view instanceof AdapterView || view instanceof RecyclerView);
            if (shown) {
                // Each shown view is one line: indent, id or "-", class, then quoted text with
                // newlines escaped, checked state, and disabled if so.
                StringBuilder line = new StringBuilder(indent).append(id == null ? "-" : id)
                        .append(" (").append(view.getClass().getSimpleName()).append(')');
                if (hasText) line.append(" \"").append(text.toString().replace("\n", "\\n")).append('"');
                if (view instanceof Checkable) line.append(((Checkable) view).isChecked() ? " checked" : " unchecked");
                if (!view.isEnabled()) line.append(" disabled");
                System.out.println(line);
            }
            if (!(view instanceof ViewGroup)) return;
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                // Children of a list get the adapter position of their row, -1 for other groups'
                // children; rows print a "[row N]" line and indent their views two spaces deeper.
                int row = group instanceof RecyclerView ? ((RecyclerView) group).getChildAdapterPosition(child)
                        : group instanceof AdapterView ? ((AdapterView<?>) group).getPositionForView(child) : -1;
                if (row >= 0 && child.isShown()) System.out.println(indent + "[row " + row + "]");
                printViews(child, row >= 0 ? indent + "  " : indent);
            }
        }

        private LocationManager locationManager() {
            return (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        }
    }
}
