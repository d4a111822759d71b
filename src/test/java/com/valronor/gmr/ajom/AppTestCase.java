/*
 * Gives the Robolectric tests one outer rule that resets process-wide state after each test, and a
 * helper that reads the analytics tags out of the captured log.
 */
package com.valronor.gmr.ajom;

import com.google.firebase.FirebaseApp;
import com.valronor.gmr.ajom.app.ApplicationLifecycleHandler;
import com.valronor.gmr.ajom.download.ContentDownloadHelper;

import ae.server.SignInServer;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.stream.Collectors;

import org.junit.Rule;
import org.junit.rules.ExternalResource;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Base of the Robolectric tests: each test starts the app's JBSMApplication afresh, as a new process would, so the
 * process-wide state (Firebase's registry, the lifecycle handler's activity count and listeners, the sign-in stand-in's
 * grant) is cleared after each, once the download queue has run what the test left on it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    /**
     * Integer.MIN_VALUE makes this the outermost rule, so its after() runs last, once every inner
     * rule has finished.
     */
    @Rule(order = Integer.MIN_VALUE)
    public final TestRule clearFirebase = new ExternalResource() {
        @Override
        protected void after() {
            FirebaseApp.clearInstancesForTest();
            SignInServer.getInstance().setEntitled(false);
            try {
                // The private queue is reached by reflection; an empty task is submitted behind
                // the test's work, and get waits at most 10 seconds, after which the
                // TimeoutException fails the test as an IllegalStateException.
                Field queue = ContentDownloadHelper.class.getDeclaredField("mQueue");
                queue.setAccessible(true);
                ((ExecutorService) queue.get(ContentDownloadHelper.getInstance())).submit(() -> { }).get(10, TimeUnit.SECONDS);
                // Every declared field is reset by its type: int to 0, boolean to false and a List
                // cleared; fields of any other type are left as they are.
                for (Field field : ApplicationLifecycleHandler.class.getDeclaredFields()) {
                    field.setAccessible(true);
                    if (field.getType() == int.class) {
                        field.setInt(ApplicationLifecycleHandler.INSTANCE, 0);
                    } else if (field.getType() == boolean.class) {
                        field.setBoolean(ApplicationLifecycleHandler.INSTANCE, false);
                    } else if (field.getType() == List.class) {
                        ((List<?>) field.get(ApplicationLifecycleHandler.INSTANCE)).clear();
                    }
                }
            } catch (ReflectiveOperationException | InterruptedException | ExecutionException | TimeoutException e) {
                throw new IllegalStateException(e);
            }
        }
    };

    /** The analytics tags that the app handed the analytics stand-in in this test, oldest first (from its log). */
    protected static List<String> analyticsTags() {
        // Each message keeps the text after its first ": ", so a message "event: open_issue"
        // yields "open_issue".
        return ShadowLog.getLogsForTag("AnalyticsTracker").stream()
                .map(log -> log.msg.substring(log.msg.indexOf(": ") + 2)).collect(Collectors.toList());
    }
}
