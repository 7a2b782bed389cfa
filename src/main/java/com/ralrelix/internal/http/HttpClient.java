/*
 * Sends GET, POST, PUT, DELETE and file-upload requests through HttpURLConnection and turns each
 * reply into an HttpResponse. Each request method has the same shape: openConnection sets
 * timeouts, then the method or output flag is set where needed, headers are added, any body is
 * written, getResponseCode sends the request, and readResponse maps the status. A shared
 * defaultHeaders map, filled by setUserAgent and setCredentials, is merged into each request's
 * headers. I/O failures become a synthetic 500 response instead of an exception, while 4xx codes
 * other than 401 surface as Http4xxException.
 */
package com.ralrelix.internal.http;

import com.ralrelix.common.io.util.StreamUtils;
import com.ralrelix.log.Logger2;
import com.ralrelix.internal.InternalUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class HttpClient {
    private static final Logger2 LOG = InternalUtils
            .createLogger(HttpClient.class.getName());

    /**
     * Charset used both to encode request bodies and to decode error streams.
     */
    private static String ENCODING = "UTF-8";
    private static String AUTHORIZATION_HEADER = "Authorization";
    private static String USER_AGENT_HEADER = "User-Agent";

    public static String CONTENT_TYPE_HEADER = "Content-Type";
    public static String TEXT_PLAIN = "text/plain";
    public static String APPLICATION_JSON = "application/json";

    private static String METHOD_PUT = "PUT";
    private static String METHOD_DELETE = "DELETE";

    /**
     * Headers sent with every request; get, post, put and postFile merge them into the caller's
     * map, and delete sends them alone.
     */
    private Map<String, String> defaultHeaders = new HashMap<String, String>();
    /**
     * Created on the first setCredentials call and reused on later calls.
     */
    private BasicAuthBuilder basicAuth;

    public final HttpResponse get(String url) {
        return get(url, null);
    }

    public final HttpResponse get(String url, Map<String, String> headers) {
        HttpURLConnection urlConnection = null;
        // A null map is replaced so that putAll has a target. A non-null map passed in is modified
        // in place, and a default header replaces the caller's value for the same name.
        if (headers == null) {
            headers = new HashMap<String, String>();
        }
        headers.putAll(defaultHeaders);

        try {
            urlConnection = openConnection(url);
            addHeaders(urlConnection, headers);
            // getResponseCode connects and sends the request, so headers must be added before it;
            // request properties cannot be added once the connection is open.
            int statusCode = urlConnection.getResponseCode();
            return readResponse(statusCode, urlConnection, url);
        } catch (IOException e) {
            return errorResponse(e);
        } finally {
            // disconnectQuietly skips a null connection, which is the case when openConnection
            // threw.
            disconnectQuietly(urlConnection);
        }
    }

    public final HttpResponse post(String url, String content,
                                   Map<String, String> headers) {
        OutputStream outputStream = null;
        HttpURLConnection urlConnection = null;
        if (headers == null) {
            headers = new HashMap<String, String>();
        }
        headers.putAll(defaultHeaders);

        try {
            urlConnection = openConnection(url);
            // With output enabled and no explicit method, HttpURLConnection sends POST.
            urlConnection.setDoOutput(true);
            addHeaders(urlConnection, headers);
            outputStream = new BufferedOutputStream(
                    urlConnection.getOutputStream());
            // Getting the output stream opens the connection; the string body is written in
            // ENCODING before the status is read.
            StreamUtils.copy(new StringReader(content), outputStream, ENCODING);
            int statusCode = urlConnection.getResponseCode();
            return readResponse(statusCode, urlConnection, url);
        } catch (IOException e) {
            return errorResponse(e);
        } finally {
            StreamUtils.closeQuietly(outputStream);
            disconnectQuietly(urlConnection);
        }
    }

    public final HttpResponse put(String url, String content,
                                  Map<String, String> headers) {
        OutputStream outputStream = null;
        HttpURLConnection urlConnection = null;

        if (headers == null) {
            headers = new HashMap<String, String>();
        }
        headers.putAll(defaultHeaders);

        try {
            urlConnection = openConnection(url);
            // The method must be set before the connection opens, which happens at getOutputStream
            // below.
            urlConnection.setRequestMethod(METHOD_PUT);
            // Required for writing a request body
            urlConnection.setDoOutput(true);
            addHeaders(urlConnection, headers);
            outputStream = new BufferedOutputStream(
                    urlConnection.getOutputStream());
            StreamUtils.copy(new StringReader(content), outputStream, ENCODING);
            int statusCode = urlConnection.getResponseCode();
            return readResponse(statusCode, urlConnection, url);
        } catch (IOException e) {
            return errorResponse(e);
        } finally {
            StreamUtils.closeQuietly(outputStream);
            disconnectQuietly(urlConnection);
        }
    }

    public final HttpResponse postFile(String url, File file,
                                       Map<String, String> headers) {
        FileReader fileReader = null;
        OutputStream outputStream = null;
        HttpURLConnection urlConnection = null;
        if (headers == null) {
            headers = new HashMap<String, String>();
        }
        headers.putAll(defaultHeaders);

        try {
            urlConnection = openConnection(url);
            urlConnection.setDoOutput(true);
            addHeaders(urlConnection, headers);
            outputStream = new BufferedOutputStream(
                    urlConnection.getOutputStream());
            // The file is opened only after the output stream exists, so a missing file raises an
            // IOException that the catch turns into the synthetic 500 response.
            fileReader = new FileReader(file);
            StreamUtils.copy(fileReader, outputStream, ENCODING);
            int statusCode = urlConnection.getResponseCode();
            return readResponse(statusCode, urlConnection, url);
        } catch (IOException e) {
            return errorResponse(e);
        } finally {
            StreamUtils.closeQuietly(outputStream);
            StreamUtils.closeQuietly(fileReader);
            disconnectQuietly(urlConnection);
        }
    }

    public final HttpResponse delete(String url) {
        HttpURLConnection urlConnection = null;

        try {
            urlConnection = openConnection(url);
            urlConnection.setRequestMethod(METHOD_DELETE);
            // Unlike the other methods, delete takes no per-call headers and sends the default set
            // directly.
            addHeaders(urlConnection, defaultHeaders);
            int statusCode = urlConnection.getResponseCode();
            return readResponse(statusCode, urlConnection, url);
        } catch (IOException e) {
            return errorResponse(e);
        } finally {
            disconnectQuietly(urlConnection);
        }
    }

    private static HttpURLConnection openConnection(String url)
            throws IOException {
        // Connect timeout is 30 seconds and read timeout is 60 seconds; a timeout raises an
        // IOException that the calling method turns into errorResponse.
        int CONNECT_TIMEOUT_MS = 30000;
        int READ_TIMEOUT_MS = 60000;

        HttpURLConnection urlConnection = (HttpURLConnection) new URL(url)
                .openConnection();
        urlConnection.setConnectTimeout(CONNECT_TIMEOUT_MS);
        urlConnection.setReadTimeout(READ_TIMEOUT_MS);
        return urlConnection;
    }

    /**
     * Reports any I/O failure as status 500 with the exception's localized message as the body;
     * successful stays false and content stays null.
     */
    private static HttpResponse errorResponse(IOException e) {
        HttpResponse httpResponse = new HttpResponse();
        httpResponse.setStatusCode(HttpURLConnection.HTTP_INTERNAL_ERROR);
        httpResponse.setBody(e.getLocalizedMessage());

        return httpResponse;
    }

    /**
     * Maps the status code to a response. Only 200 reads the input stream into content and marks
     * success. 401 gets a fixed body without reading any stream. Other 4xx codes read the error
     * stream and throw. Every remaining code, including 2xx codes other than 200, 3xx and 5xx,
     * copies the error stream, if present, into the body. For example, 204 ends in the last branch
     * with an empty body when there is no error stream.
     */
    private static HttpResponse readResponse(int statusCode,
                                             HttpURLConnection connection, String url) {
        InputStream inputStream = null;
        StringWriter errorString = new StringWriter();

        HttpResponse response = new HttpResponse();

        try {
            if (HttpURLConnection.HTTP_OK == statusCode) {
                inputStream = connection.getInputStream();
                response.markSuccessful();
                response.setContent(StreamUtils.readFully(inputStream));
                response.setStatusCode(HttpURLConnection.HTTP_OK);
            } else if (HttpURLConnection.HTTP_UNAUTHORIZED == statusCode) {
                response.setStatusCode(statusCode);
                response
                        .setBody("Unauthorized Error. Invalid username and password.");
            } else if (statusCode >= 400 && statusCode < 500) {
                inputStream = connection.getErrorStream();
                StreamUtils.copy(inputStream, errorString, ENCODING);
                // This throw is not caught by the IOException handler, but the finally block still
                // closes the stream.
                throw new Http4xxException(errorString.toString(), statusCode);
            } else {
                inputStream = connection.getErrorStream();
                if (inputStream != null) {
                    StreamUtils.copy(inputStream, errorString, ENCODING);
                }
                response.setStatusCode(statusCode);
                response.setBody(errorString.toString());
            }
        } catch (IOException e) {
            // A read failure replaces whatever was built so far, including a response already
            // marked successful.
            response = errorResponse(e);
        } finally {
            StreamUtils.closeQuietly(inputStream);
        }

        return response;

    }

    private static void disconnectQuietly(HttpURLConnection urlConnection) {
        if (urlConnection != null) {
            urlConnection.disconnect();
        }
    }

    /**
     * Stored in defaultHeaders, so it applies to all later requests; a second call replaces the
     * earlier value.
     */
    public final void setUserAgent(String userAgent) {
        defaultHeaders.put(USER_AGENT_HEADER, userAgent);
    }

    /**
     * Recomputes the Authorization default header from the new pair; if either value is null, the
     * builder returns null and that null is stored as the header value.
     */
    public final void setCredentials(String username, String password) {
        if (basicAuth == null) {
            basicAuth = new BasicAuthBuilder();
        }

        String authorization = basicAuth.setUsername(username)
                .setPassword(password).toAuthorizationHeader();

        defaultHeaders.put(AUTHORIZATION_HEADER, authorization);
    }

    /**
     * Uses addRequestProperty, which appends to any existing value under the same name instead of
     * replacing it; a null map adds nothing.
     */
    private static void addHeaders(HttpURLConnection urlConnection,
                                   Map<String, String> headers) {
        if (headers != null) {
            for (String header : headers.keySet()) {
                String value = headers.get(header);
                urlConnection.addRequestProperty(header, value);
            }
        }
    }
}
