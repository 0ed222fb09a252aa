package com.torrivik;

/**
 * Root component type; build() returns it, and it can inject the application.
 */
public abstract class ApplicationComponentBase implements ApplicationInjector,
        dagger.hilt.android.internal.managers.ActivityRetainedComponentManager.ActivityRetainedComponentBuilderEntryPoint,
        dagger.hilt.internal.GeneratedComponent {
}
