/*
 * Starts the app's third-party services when the process starts and configures Firebase Remote
 * Config. onCreate first runs the base class injection, then initializes the bootstrap manager,
 * Facebook, Analytics and Crashlytics, picks the fetch interval from a Utils flag, applies
 * settings and defaults, and starts an asynchronous fetch-and-activate whose outcome is only
 * logged.
 */
package com.torrivik;

import android.content.Context;

import com.torrivik.manager.AppBootstrap;
import com.torrivik.util.AppLog;
import com.torrivik.util.Utils;
import com.facebook.FacebookSdk;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

public class PZMainApplication extends BaseApplication {

  private static Tracker tracker;
  private static GoogleAnalytics analytics;
  /**
   * Minimum Remote Config fetch interval in seconds; it is set to 0 when Utils reports the flag
   * enabled, so every fetch goes to the server.
   */
  private int fetchInterval = 5000;
  private boolean developerMode = false;

  @Override
  protected void attachBaseContext(Context base) {
    super.attachBaseContext(base);
    // Installs the secondary dex files before onCreate so their classes can be loaded.
    androidx.multidex.MultiDex.install(this);
  }

  /**
   * Depends on analytics, which onCreate assigns, so it must not be called before onCreate; the
   * tracker is static and the method synchronized, so one instance is shared.
   */
  public synchronized Tracker getTracker() {
    if (tracker == null) {
      tracker = analytics.newTracker(R.xml.global_tracker);
    }
    return tracker;
  }

  @Override
  public void onCreate() {
    // Runs the base class injection before any service starts.
    super.onCreate();

    AppBootstrap.getInstance().init(getApplicationContext());
    FacebookSdk.sdkInitialize(getApplicationContext());

    analytics = GoogleAnalytics.getInstance(this);
    FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
    crashlytics.setCrashlyticsCollectionEnabled(true);
    FirebaseApp.initializeApp(getApplicationContext());

    developerMode = Utils.getInstance().isEnabled();
    if (developerMode) {
      fetchInterval = 0;
    }

    FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();

    FirebaseRemoteConfigSettings.Builder builder = new FirebaseRemoteConfigSettings.Builder();
    builder.setMinimumFetchIntervalInSeconds(fetchInterval);
    builder.setDeveloperModeEnabled(developerMode);

    FirebaseRemoteConfigSettings configSettings =
            builder.build();

    remoteConfig.setConfigSettingsAsync(configSettings);
    remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);

    AppLog.debug("fetchInterval", ":" + fetchInterval);
    remoteConfig.fetchAndActivate()
            .addOnCompleteListener(new OnCompleteListener<Boolean>() {
              @Override
              public void onComplete(Task<Boolean> task) {
                if (task.isSuccessful()) {
                  // True when this call activated newly fetched values.
                  boolean updated = task.getResult();
                  AppLog.debug("fetchInterval", "Config params updated: Success" + updated);
                } else {
                  AppLog.debug("fetchInterval", "Config params updated: Failed");
                }
              }
            })
            .addOnFailureListener(new OnFailureListener() {
              @Override
              public void onFailure(Exception e) {
                AppLog.debug("fetchInterval", "Failure :" + e.getMessage());
              }
            });
  }

  @Override
  public void onTerminate() {
    super.onTerminate();
  }
}
