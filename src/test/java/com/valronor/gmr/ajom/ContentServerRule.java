/*
 * Runs an OkHttp MockWebServer for one test, answering from prefixes registered through answer()
 * and recording the requests for paths().
 */
package com.valronor.gmr.ajom;

import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.rules.ExternalResource;

/**
 * A content server on the app's configured address (127.0.0.1:8089) that answers each request path with the body
 * given for its first matching prefix, and 404 otherwise.
 */
public class ContentServerRule extends ExternalResource {
    public final MockWebServer server = new MockWebServer();
    private final List<String[]> answers = new ArrayList<>();

    /**
     * Answers are tried in the order added, so with /api/issue added before /api the longer prefix
     * wins; added the other way round, /api answers both.
     */
    public ContentServerRule answer(String pathPrefix, String body) {
        answers.add(new String[]{pathPrefix, body});
        return this;
    }

    /** Paths requested so far, in order, without their query. */
    public List<String> paths() throws InterruptedException {
        List<String> paths = new ArrayList<>();
        RecordedRequest request;
        // Each request is taken and so consumed, with up to one second of waiting for the next, so
        // the call returns after a one-second gap and a later call sees only newer requests.
        while ((request = server.takeRequest(1, TimeUnit.SECONDS)) != null) {
            paths.add(request.getRequestUrl().encodedPath());
        }
        return paths;
    }

    @Override
    protected void before() throws IOException {
        // The dispatcher is set before start, so even the first request goes through it; a match
        // returns the body with the default status 200.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                for (String[] answer : answers) {
                    if (request.getRequestUrl().encodedPath().startsWith(answer[0])) {
                        return new MockResponse().setBody(answer[1]);
                    }
                }
                return new MockResponse().setResponseCode(404);
            }
        });
        server.start(InetAddress.getByName("127.0.0.1"), 8089);
    }

    @Override
    protected void after() {
        try {
            server.shutdown();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
