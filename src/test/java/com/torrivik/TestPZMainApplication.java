/*
 * Runs the device steps that Robolectric skips, in a fixed order. First the advertising-id action
 * is declared unbindable, then every provider in the manifest is created and attached, and only
 * then does the real onCreate run, with Firebase already started by its provider.
 */
package com.torrivik;

import android.content.ContentProvider;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import org.robolectric.Shadows;

/**
 * The host's part that Robolectric leaves out: a device installs the manifest's content providers (among
 * them FirebaseInitProvider, which starts Firebase) after attachBaseContext and before Application.onCreate;
 * and it refuses to bind services of apps that are not installed.
 * Robolectric loads this class in place of PZMainApplication, by its name.
 */
public class TestPZMainApplication extends PZMainApplication {

    @Override
    public void onCreate() {
        // Google Play services is not installed here, so a device would refuse to bind its advertising-id
        // service (Robolectric binds any service, with no binder, and Facebook's SDK then waits forever).
        Shadows.shadowOf(this).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        try {
            ProviderInfo[] providers = getPackageManager()
                    .getPackageInfo(getPackageName(), PackageManager.GET_PROVIDERS).providers;
            // providers is null when the manifest declares none, and the empty array then skips
            // the loop. Each provider is made through its no-argument constructor, and attachInfo
            // runs its onCreate.
            for (ProviderInfo info : providers == null ? new ProviderInfo[0] : providers) {
                ((ContentProvider) Class.forName(info.name).getDeclaredConstructor().newInstance()).attachInfo(this, info);
            }
        } catch (ReflectiveOperationException | PackageManager.NameNotFoundException e) {
            // Any reflection or lookup failure stops the application start, so the test fails at
            // once instead of running without its providers.
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
