/*
 * Lazily creates one Hilt activity component manager per activity instance and uses it to inject
 * the subclass a single time. The constructor registers a context-available listener, and that
 * listener calls injectOnce. injectOnce casts the generated component to OnBoardSignUpInjector and
 * this activity to OnBoardSignUpActivity. generatedComponent and the wrapped ViewModel factory
 * both go through the same manager, which getComponentManager builds on first use.
 */
package com.torrivik.activity;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

/**
 * Base activity that owns the activity component manager and injects
 * {@link OnBoardSignUpActivity} once a context is available.
 */
public abstract class HiltBaseActivity extends AppCompatActivity implements dagger.hilt.internal.GeneratedComponentManager {

    /**
     * Volatile so that a thread passing the unlocked null check in getComponentManager sees a
     * fully constructed manager.
     */
    private volatile dagger.hilt.android.internal.managers.ActivityComponentManager componentManager;
    private final Object componentLock = new Object();
    /**
     * Guards injectOnce against running twice on the same instance; it is never reset.
     */
    private boolean injected = false;

    HiltBaseActivity() {
        init();
    }

    /**
     * Injection waits for the framework's context-available callback because at construction time
     * the activity has no context yet.
     */
    private void init(){
        addOnContextAvailableListener(new OnContextAvailableListener(){
            @Override
            public void onContextAvailable(Context context) {
                injectOnce();
            }
        });
    }

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Wraps the default factory from the superclass so ViewModels are created through Hilt's
        // activity factory, with the superclass factory as the fallback.
        return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
    }

    /**
     * Returns the component manager, creating it on first use via
     * {@link #createComponentManager()}.
     */
    public final dagger.hilt.android.internal.managers.ActivityComponentManager getComponentManager() {
        // Double-checked locking: the first check skips the lock once the manager exists, and the
        // second check stops two racing threads from each creating one.
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    /**
     * Creates the component manager for this activity.
     */
    protected dagger.hilt.android.internal.managers.ActivityComponentManager createComponentManager(){
        return new dagger.hilt.android.internal.managers.ActivityComponentManager(this);
    }

    /**
     * The flag is set before inject is called, so a nested call during injection returns without
     * injecting again.
     */
    protected void injectOnce() {
        if (!injected) {
            injected = true;
            ((OnBoardSignUpInjector)generatedComponent())
                    .inject((OnBoardSignUpActivity) dagger.hilt.internal.UnsafeCasts.unsafeCast(this));
        }
    }
}
