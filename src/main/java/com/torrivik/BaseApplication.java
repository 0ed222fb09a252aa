/*
 * Lazily creates the application's dependency component and injects the application with it at
 * startup. The component manager calls the supplier to build the component from an
 * ApplicationContextModule wrapping this application, and onCreate injects before the platform's
 * onCreate runs.
 */
package com.torrivik;

abstract class BaseApplication extends androidx.multidex.MultiDexApplication implements dagger.hilt.internal.GeneratedComponentManager {

    private final dagger.hilt.android.internal.managers.ApplicationComponentManager componentHolder = new dagger.hilt.android.internal.managers.ApplicationComponentManager(new dagger.hilt.android.internal.managers.ComponentSupplier() {
        @Override
        public Object get() {
            ApplicationComponent.ApplicationComponentBuilder builder = ApplicationComponent.builder();
            builder.setApplicationModule(new dagger.hilt.android.internal.modules.ApplicationContextModule(BaseApplication.this));
            return builder.build();
        }
    });

    @Override
    public final Object generatedComponent() {
        return getComponentHolder().generatedComponent();
    }

    public final dagger.hilt.android.internal.managers.ApplicationComponentManager getComponentHolder() {
        return componentHolder;
    }

  @Override
  public void onCreate() {
    // Asking for the component makes the manager run the supplier on first use.
    ApplicationInjector injector = (ApplicationInjector) generatedComponent();
    dagger.hilt.internal.UnsafeCasts.unsafeCast(this);
    // The cast fails with ClassCastException for any subclass that is not PZMainApplication.
    injector.injectApplication((PZMainApplication) this);
    super.onCreate();
  }
}
