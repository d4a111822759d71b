/*
 * Sets up process-wide services when the app process starts: Firebase, the database, crash
 * reporting when enabled, lifecycle tracking, accessibility speech, push and analytics. A static
 * instance lets getContext work, and the journal list is kept in memory for the whole process. A
 * lifecycle listener registers the network receiver on foreground and unregisters it on
 * background. On foreground, when external storage permission is granted, it runs the foreground
 * API calls and checks whether the app metadata needs refreshing; otherwise it saves a preference
 * flag. The metadata check passes the last call time to an observer, which fetches new metadata
 * only after two hours have passed.
 */
package com.valronor.gmr.ajom.app;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.accessibility.AccessibilityManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.multidex.MultiDex;

import com.crashlytics.android.Crashlytics;
import com.valronor.gmr.ajom.R;
import com.valronor.gmr.ajom.analytics.AnalyticsManager;
import com.valronor.gmr.ajom.api.content.ContentServiceFactory;
import com.valronor.gmr.ajom.bean.model.JournalBean;
import com.valronor.gmr.ajom.bean.model.response.AppDataResponseBean;
import com.valronor.gmr.ajom.constants.Constants;
import com.valronor.gmr.ajom.database.DBHelper;
import com.valronor.gmr.ajom.providers.JBSMSharedPreference;
import com.valronor.gmr.ajom.receiver.NetworkChangeReceiver;
import com.valronor.gmr.ajom.utils.ApiUtils;
import com.valronor.gmr.ajom.utils.AppUtils;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.urbanairship.AirshipConfigOptions;
import com.urbanairship.UAirship;

import io.fabric.sdk.android.Fabric;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableSingleObserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Application class for storing journalBean in memory.
 */

public class JBSMApplication extends Application {

    /**
     * Set in onCreate and cleared in onTerminate, so getContext works only after onCreate has run.
     */
    @SuppressLint("StaticFieldLeak")
    private static JBSMApplication INSTANCE;
    public static String updateDescription = "";
    public static String updateTitle = "";
    public static String updateVersion = "";
    /**
     * Minimum secs required to refresh app metadata file
     * Min = 2 hours = 2 * 60 * 60 = 7200 seconds
     */
    private static final long MIN_APP_METADATA_REFRESH_TIME_SEC = 2 * 60 * 60;

    /**
     * Starts empty rather than null; the getter returns this same list, so changes a caller makes
     * to it are seen by every other reader.
     */
    private List<JournalBean> journalBeans = new ArrayList<>();
    private OnActivityForegroundEventListener mActivityForegroundListener;
    private ApplicationLifecycleHandler.Listener applicationLifecycleHandlerListener = new ApplicationLifecycleHandler.Listener() {
        @Override
        public void onBecameForeground() {
            registerNetworkReceiver();
            // Without the permission, the flag is saved so the foreground calls can be done later,
            // and the return skips the API calls and the foreground listener.
            if (!AppUtils.isPermissionGrantedForExternalStorage(JBSMApplication.this)) {
                // Store required to do a foreground api call on app launch in shared preference
                JBSMSharedPreference.INSTANCE.setRequiredToDoForegroundApiCallAppLaunch(JBSMApplication.this, true);
                return;
            }
            // Clears any flag left by an earlier launch that lacked the permission.
            JBSMSharedPreference.INSTANCE.setRequiredToDoForegroundApiCallAppLaunch(JBSMApplication.this, false);
            ApiUtils.callAppForegroundApis(JBSMApplication.this);
            // The service reports the last call time to the observer, which decides whether to
            // refresh.
            ContentServiceFactory.getAppMetadataService().checkIfRefreshNeeded(JBSMApplication.this, getLastAppMetadataCallDateObserver());
            // Holds at most one listener, set through setOnActivityForegroundEventListener; it is
            // told only after the foreground calls have started.
            if (mActivityForegroundListener != null) {
                mActivityForegroundListener.onForeground();
            }
        }

        @Override
        public void onBecameBackground() {
            // Undoes the registration made on foreground, so the receiver only listens while the
            // app is visible.
            unregisterNetworkReceiver();
        }
    };
    private TextToSpeech mTextToSpeech;
    private AccessibilityManager accessManager;

    public static Context getContext() {
        return INSTANCE.getApplicationContext();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs before onCreate so classes in secondary dex files can be loaded by the startup
        // code.
        MultiDex.install(this);
    }

    public List<JournalBean> getJournalBeans() {
        return journalBeans;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first so that anything set up below can already use getContext.
        INSTANCE = this;
        // Firebase is given its sender and application ids from string resources instead of a
        // default config.
        FirebaseApp.initializeApp(this,
                new FirebaseOptions.Builder().setGcmSenderId(getString(R.string.fcm_sender_id))
                        .setApplicationId(getString(R.string.fcm_application_id)).build());
        //Create Database
        DBHelper.getInstance(getApplicationContext()).getReadableDatabase();
        registerFabric();
        // Registered before the first activity starts, so the first foreground event reaches the
        // listener.
        setApplicationLifecycleHandler();
        accessManager = (AccessibilityManager) getSystemService(Context.ACCESSIBILITY_SERVICE);
        // Created once and shared by both speak helpers; the init callback does nothing with its
        // status.
        mTextToSpeech = new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {

            }
        });
        registerUrbanAirship();
        AnalyticsManager.getInstance().initialize(this);
    }

    @Override
    public void onTerminate() {
        // After this, getContext no longer returns this instance.
        INSTANCE = null;
        super.onTerminate();
    }

    public void setJournalBeans(List<JournalBean> journalBeans) {
        this.journalBeans = journalBeans;
    }

    /**
     * Broadcasts the current network availability state locally.
     */
    public void setNetworkAvailable(boolean available) {
        // Sent through LocalBroadcastManager, so only receivers in this process that registered
        // for this action and the default category get the boolean state.
        Intent intent = new Intent();
        intent.setAction(getString(R.string.GET_NETWORK_INFO));
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(getString(R.string.KEY_NETWORK_INFO_STATE), available);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * TextToSpeech API for Voice feedback
     */
    @SuppressWarnings("deprecation")
    public void textToSpeechSuccess(String toSpeak) {
        // Speaks only when accessibility and touch exploration are both on; otherwise the call
        // does nothing. API 21 and up uses the overload with an utterance id, and older versions
        // pass the id in a map.
        if (accessManager != null) {
            if (accessManager.isEnabled()) {
                if (accessManager.isTouchExplorationEnabled()) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        ttsGreater21(toSpeak);
                    } else {
                        ttsUnder20(toSpeak);
                    }
                }
            }
        }
    }

    @SuppressWarnings("deprecation")
    private void ttsUnder20(String text) {
        HashMap<String, String> map = new HashMap<>();
        map.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "MessageId");
        // QUEUE_FLUSH drops any pending speech, so the newest text replaces what was queued.
        mTextToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, map);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void ttsGreater21(String text) {
        // The id comes from this object's hash code, so every call uses the same id.
        String utteranceId = this.hashCode() + "";
        mTextToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null, utteranceId);
    }

    private void setApplicationLifecycleHandler() {
        // The singleton gets both activity and component callbacks and uses them to fire the
        // foreground and background events.
        ApplicationLifecycleHandler handler = ApplicationLifecycleHandler.INSTANCE;
        registerActivityLifecycleCallbacks(handler);
        registerComponentCallbacks(handler);
        handler.addListener(applicationLifecycleHandlerListener);
    }

    private void unregisterNetworkReceiver() {
        // Unregisters the same singleton that registerNetworkReceiver registered.
        unregisterReceiver(NetworkChangeReceiver.getInstance());
    }

    private void registerNetworkReceiver() {
        NetworkChangeReceiver networkChangeReceiver = NetworkChangeReceiver.getInstance();
        // Sets the receiver's register-event flag before each registration.
        networkChangeReceiver.setBroadcastRegisterEvent(true);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkChangeReceiver, intentFilter);
    }

    private void registerUrbanAirship() {
        // Production keys are used when app_mode equals PROD in any letter case. Push arrives only
        // through FCM, using the same sender id given to Firebase.
        UAirship.takeOff(this,
                // create a custom config using its builder.
                new AirshipConfigOptions.Builder()
                        .setDevelopmentAppKey(getResources().getString(R.string.urban_airship_development_app_key))
                        .setDevelopmentAppSecret(getResources().getString(R.string.urban_airship_development_app_secret))
                        .setProductionAppKey(getResources().getString(R.string.urban_airship_production_app_key))
                        .setProductionAppSecret(getResources().getString(R.string.urban_airship_production_app_secret))
                        .setInProduction(getResources().getString(R.string.app_mode).equalsIgnoreCase("PROD"))
                        .setFcmSenderId(getString(R.string.fcm_sender_id))
                        .setAllowedTransports(new String[]{UAirship.FCM_TRANSPORT})
                        .setDevelopmentLogLevel(Log.VERBOSE)
                        .setProductionLogLevel(Log.INFO)
                        .build(),
                airship -> {
                    // Runs once Airship is ready: it enables channel tag registration and user
                    // notifications.
                    airship.getPushManager().setChannelTagRegistrationEnabled(true);
                    airship.getPushManager().setUserNotificationsEnabled(true);
                    airship.getPushManager().setNotificationFactory(null);
                });
    }

    /**
     * Registers fabric for this app.
     */
    private void registerFabric() {
        // When crash reporting is disabled, Fabric is never started and no key is set.
        if (!Constants.isCrashlyticsEnabled(this)) return;
        Fabric.Builder builder = new Fabric.Builder(this);
        builder.kits(new Crashlytics());
        builder.appIdentifier("com.valronor.gmr.ajom");
        Fabric.with(builder.build());
        // Tags every crash report with the app mode under the environment key; this must come
        // after Fabric.with.
        Crashlytics.setString(getString(R.string.fabric_custom_key_environment), getString(R.string.app_mode));
    }

    public void setOnActivityForegroundEventListener(OnActivityForegroundEventListener activityForegroundEventListener) {
        this.mActivityForegroundListener = activityForegroundEventListener;
    }

    /**
     * The response is not read; the observer only disposes itself when the call ends.
     */
    private SingleObserver<AppDataResponseBean> getAppMetadataApiObserver() {
        return new DisposableSingleObserver<AppDataResponseBean>() {

            @Override
            public void onSuccess(AppDataResponseBean bean) {
                dispose();
            }

            @Override
            public void onError(Throwable throwable) {
                dispose();
            }
        };
    }

    private DisposableSingleObserver<Long> getLastAppMetadataCallDateObserver() {
        return new DisposableSingleObserver<Long>() {

            @Override
            public void onSuccess(Long lastCallDate) {
                try {
                    // Example: a last call three hours ago gives 10,800,000 ms, or 10,800 s, which
                    // is at least 7,200, so metadata is fetched. A call one hour ago gives 3,600
                    // s, and the method returns early.
                    long diffMilli = System.currentTimeMillis() - lastCallDate;
                    long diffSec = TimeUnit.MILLISECONDS.toSeconds(diffMilli);
                    if (diffSec < MIN_APP_METADATA_REFRESH_TIME_SEC) {
                        return;
                    }
                    // If the app metadata refresh required then do the api call
                    ContentServiceFactory.getAppMetadataService().process(getApplicationContext())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(getAppMetadataApiObserver());
                } finally {
                    // Runs on both the early return and the refresh path, so the observer is
                    // always released.
                    dispose();
                }
            }

            @Override
            public void onError(Throwable throwable) {
                dispose();
            }
        };
    }

    /**
     * Callback to listen activity foreground event
     */
    public interface OnActivityForegroundEventListener {
        void onForeground();
    }
}
