/*
 * Exercises HttpClient against a BackendServer started before and stopped after each test: a 200
 * must yield its body as content, a 400 must raise Http4xxException with the status and body, and
 * a 401 must come back as an unsuccessful response.
 */
package com.ralrelix.internal.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import backend.BackendServer;

/** The bundled HTTP client against the backend stand-in. */
public class HttpClientTest {
    /**
     * JUnit makes a new instance for each test, so each test gets its own server and its own
     * account.
     */
    private final BackendServer backend = new BackendServer();
    private final HttpClient client = new HttpClient();
    private String url;

    @Before
    public void startBackend() throws Exception {
        // Paths are appended with no slash between, so the returned base url is expected to end in
        // one.
        url = backend.start(0);
        // The email and password here are the ones credentials() sends; "secret-1" logs in,
        // anything else is refused.
        backend.addUser("driver@example.com", null, "secret-1", "AMZ1", "DSP1");
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void getAndPostGiveTheContentOfA200() {
        HttpResponse flag = client.get(url + "v1/forceUpdateFlag?platform=android&product=amazon&version=2.16");
        HttpResponse login = client.post(url + "auth/email", credentials("secret-1"), json());

        assertTrue(flag.isSuccessful());
        assertEquals("false", new String(flag.getContent(), StandardCharsets.UTF_8));
        assertTrue(new String(login.getContent(), StandardCharsets.UTF_8).startsWith("{\"token\":"));
    }

    /** A 4xx throws with the server's status and body, except a 401, which comes back as a response. */
    @Test
    public void a4xxThrowsAndA401IsAnswered() {
        // Without the platform, product and version query of the first test, the request is
        // expected to be rejected with a 400.
        Http4xxException badRequest = assertThrows(Http4xxException.class, () -> client.get(url + "v1/forceUpdateFlag"));
        HttpResponse refused = client.post(url + "auth/email", credentials("wrong"), json());

        assertEquals(400, badRequest.getStatusCode());
        assertTrue(badRequest.getErrorMessage().contains("\"BAD_REQUEST\""));
        assertEquals(401, refused.getStatusCode());
        assertFalse(refused.isSuccessful());
        assertEquals("Unauthorized Error. Invalid username and password.", refused.getBody());
    }

    private static String credentials(String password) {
        return "{\"emailOrPhone\":\"driver@example.com\",\"password\":\"" + password + "\"}";
    }

    private static Map<String, String> json() {
        Map<String, String> headers = new HashMap<>();
        headers.put(HttpClient.CONTENT_TYPE_HEADER, HttpClient.APPLICATION_JSON);
        return headers;
    }
}
