/* Stand-in for the SDK's stream helpers: copies between streams and readers in an encoding, reads a stream fully, closes quietly. */
package com.ralrelix.common.io.util;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;

public final class StreamUtils {

    public static void copy(Reader in, OutputStream out, String encoding) throws IOException {
        Writer writer = new OutputStreamWriter(out, encoding);
        char[] buffer = new char[4096];
        for (int count; (count = in.read(buffer)) != -1; ) {
            writer.write(buffer, 0, count);
        }
        writer.flush();
    }

    /** A null stream (a response with no body) copies nothing. */
    public static void copy(InputStream in, Writer out, String encoding) throws IOException {
        if (in != null) {
            Reader reader = new InputStreamReader(in, encoding);
            char[] buffer = new char[4096];
            for (int count; (count = reader.read(buffer)) != -1; ) {
                out.write(buffer, 0, count);
            }
        }
    }

    public static byte[] readFully(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int count; (count = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, count);
        }
        return out.toByteArray();
    }

    public static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException ignored) {
        }
    }
}
