package com.valronor.gmr.ajom;

import com.google.firebase.FirebaseApp;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Base of the Robolectric tests: each test starts the app's JBSMApplication afresh, as a new process would,
 * so Firebase's process-wide registry is cleared after each one.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    @After
    public void clearFirebase() {
        FirebaseApp.clearInstancesForTest();
    }
}
