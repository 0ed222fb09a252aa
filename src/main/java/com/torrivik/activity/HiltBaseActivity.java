package com.torrivik.activity;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

/**
 * Base activity that owns the activity component manager and injects
 * {@link OnBoardSignUpActivity} once a context is available.
 */
public abstract class HiltBaseActivity extends AppCompatActivity implements e.a.c.b_2 {

    /**
     * Volatile so the double-checked creation in getComponentManager publishes a fully built
     * manager to other threads.
     */
    private volatile e.a.b.c.d.a componentManager;
    private final Object componentLock = new Object();
    private boolean injected = false;

    /**
     * Registering in the constructor makes injection happen before any onCreate code runs.
     */
    HiltBaseActivity() {
        init();
    }

    private void init(){
        addOnContextAvailableListener(new OnContextAvailableListener(){
            @Override
            public void onContextAvailable(Context context) {
                injectOnce();
            }
        });
    }

    @Override
    public final Object a() {
        return getComponentManager().a();
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return e.a.b.c.c.a.a(this);
    }

    /**
     * Returns the component manager, creating it on first use via
     * {@link #createComponentManager()}.
     */
    public final e.a.b.c.d.a getComponentManager() {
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
    protected e.a.b.c.d.a createComponentManager(){
        return new e.a.b.c.d.a(this);
    }

    /**
     * The flag keeps a repeated context callback from injecting a second time.
     */
    protected void injectOnce() {
        if (!injected) {
            injected = true;
            ((OnBoardSignUpInjector)a())
                    .inject((OnBoardSignUpActivity) e.a.c.c_2.a(this));
        }
    }
}
