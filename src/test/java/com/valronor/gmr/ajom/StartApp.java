/*
 * Starts a local content server over the sample content folder and launches the splash screen from
 * the package's launcher intent. It accepts the storage permission dialog if one shows, then
 * follows each screen the app starts and prints its texts. Each started intent is built into an
 * activity and read with ScreenText, and the walk moves on only from the intro and multi-journal
 * screens. The server is stopped in the finally block whatever happens.
 */
package com.valronor.gmr.ajom;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.ListView;

import com.valronor.gmr.ajom.splash.view.SplashActivity;

import contentserver.ContentServer;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start command (README): starts the content server's replacement with the sample content, launches the app
 * the way Android does (JBSMApplication, then SplashActivity from the launcher intent), lets the user allow storage,
 * and prints each screen reached and what it shows.
 */
public class StartApp extends AppTestCase {

    /**
     * Prints a header line, then each text indented by three spaces.
     */
    private static void print(String screen, Iterable<String> texts) {
        System.out.println("== " + screen);
        for (String text : texts) {
            System.out.println("   " + text);
        }
    }

    @Test
    public void start() throws Exception {
        ContentServer server = new ContentServer(new File("stubs/contentserver/content"), 8089);
        server.start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
            // The dialog is handled only if one was created and is still showing; otherwise the
            // splash is printed straight away.
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                print("Storage permission dialog", ScreenText.of(dialog.getWindow().getDecorView()));
                System.out.println("-> Allow");
                dialog.findViewById(R.id.btnPermissionAllow).performClick();
                ShadowLooper.idleMainLooper();
                // The grant is recorded on the shadow application before the result reaches the
                // splash, so a permission check it then makes sees storage as allowed. The result
                // callback is invoked directly with the granted code.
                shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                splash.onRequestPermissionsResult(SplashActivity.REQUEST_CODE_FOR_PERMISSION,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
            }
            print("Splash", ScreenText.of(splash.getWindow().getDecorView()));
            // The splash gets up to 20 seconds to start the next screen, and each later screen
            // gets 5 seconds; the walk ends when none is started.
            for (Intent next = ScreenText.nextStartedActivity(20); next != null; next = ScreenText.nextStartedActivity(5)) {
                Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
                // About two seconds of idling, 40 rounds of 50 ms, lets background loading reach
                // the screen before its texts are read.
                for (int i = 0; i < 40; i++) {
                    ShadowLooper.idleMainLooper();
                    Thread.sleep(50);
                }
                print(screen.getClass().getSimpleName(), ScreenText.of(screen.getWindow().getDecorView()));
                if (screen.getClass().getSimpleName().equals("IntroActivity")) {
                    System.out.println("-> Continue");
                    screen.findViewById(R.id.btnIntroContinue).performClick();
                } else if (screen.getClass().getSimpleName().equals("MultiJournalHomeScreenActivity")) {
                    System.out.println("-> the first journal");
                    ((ListView) screen.findViewById(R.id.lvMultiJournalList)).performItemClick(null, 0, 0);
                } else {
                    // Any other screen ends the walk, since there is no action to take on it.
                    break;
                }
            }
        } finally {
            server.stop();
        }
    }
}
