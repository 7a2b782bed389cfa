/*
 * Signs in against a local BackendServer, then runs UploadTokenTask and checks that the server
 * stored the token for that user. Setup starts the server, registers one user, points the api_url
 * preference at it, clears the session and signs in through LoginInBackground. It asserts success
 * so the upload always runs with a signed-in session. Background tasks run on the AsyncTask thread
 * pool and are awaited by polling while the main looper idles.
 */
package com.zenlara.mentor.network.tasks;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.zenlara.mentor.network.SessionManager;
import com.zenlara.mentor.network.model.NetworkResponseStatus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/** The FCM token upload stores the token with the signed-in user on the backend. */
@RunWith(RobolectricTestRunner.class)
public class UploadTokenTaskTest {
    private BackendServer backend;
    /**
     * Id the server assigned to the registered user, used to look up the device tokens stored for
     * it.
     */
    private String userId;

    @Before
    public void signIn() throws Exception {
        backend = new BackendServer();
        String url = backend.start(0);
        userId = backend.addUser("driver@example.com", null, "secret-1", "AMZ1", "DSP1");
        // commit() writes synchronously, so the URL is in place before the session is cleared and
        // made anew.
        context().getSharedPreferences("environment", Context.MODE_PRIVATE).edit().putString("api_url", url).commit();
        // Clearing after the URL write starts each test signed out, so the login below is its only
        // sign-in.
        SessionManager.Companion.getInstance().clearSession();
        AtomicReference<NetworkResponseStatus> result = new AtomicReference<>();
        new NetworkTask.LoginInBackground(Robolectric.buildActivity(Activity.class).setup().get(), true,
                "driver@example.com", "secret-1", result::set).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        waitFor(() -> result.get() != null);
        // Failing here stops the test before any upload is attempted.
        assertTrue(result.get().isSuccessStatus());
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void theFirebaseTokenReachesTheDeviceTokensOfTheUser() {
        AtomicBoolean done = new AtomicBoolean();
        // The callback only sets the flag, so the poll learns just that the task finished, and the
        // stored token is checked on the server instead.
        new NetworkTask.UploadTokenTask("fcm-token-1", () -> done.set(true))
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        waitFor(done::get);

        // Exactly one token is expected for the user, the one just uploaded.
        assertEquals(List.of("fcm-token-1"), backend.deviceTokens(userId));
    }

    /**
     * Polls every 10 ms while idling the main looper, and fails after 20 seconds.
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
