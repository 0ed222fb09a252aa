/*
 * Application-level component type: application injection plus Hilt's retained-component builder
 * entry point.
 */
package com.torrivik;

public abstract class ApplicationComponentBase implements ApplicationInjector,
        dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint,
        dagger.hilt.internal.GeneratedComponent {
}
