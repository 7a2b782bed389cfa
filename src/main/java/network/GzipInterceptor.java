/*
 * Replaces each plain request body with one that streams the original through a gzip encoder,
 * keeping the method and content type.
 */
package network;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.BufferedSink;
import okio.GzipSink;
import okio.Okio;

/**
 * Compresses request bodies with gzip and marks them "Content-Encoding: gzip". Requests without a
 * body, or already encoded, go out as they are.
 */
public class GzipInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        final Request request = chain.request();
        final RequestBody body = request.body();
        // An existing Content-Encoding means the body is already encoded, and compressing it again
        // would double-encode it.
        if (body == null || request.header("Content-Encoding") != null) {
            return chain.proceed(request);
        }
        return chain.proceed(request.newBuilder()
                .header("Content-Encoding", "gzip")
                .method(request.method(), gzip(body))
                .build());
    }

    private static RequestBody gzip(final RequestBody body) {
        return new RequestBody() {
            @Override
            public MediaType contentType() {
                return body.contentType();
            }

            @Override
            public long contentLength() {
                // -1 marks the length as unknown, because the compressed size exists only after
                // writing; OkHttp then sends the body chunked.
                return -1;
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                BufferedSink gzipSink = Okio.buffer(new GzipSink(sink));
                body.writeTo(gzipSink);
                // Closing the gzip sink writes the gzip trailer, and it also closes the sink
                // passed in.
                gzipSink.close();
            }
        };
    }
}
