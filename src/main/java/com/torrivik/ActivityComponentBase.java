/*
 * Activity-level component type: the OnBoardSignUpInjector method plus Hilt's activity component
 * and default view-model factory entry point.
 */
package com.torrivik;

import com.torrivik.activity.OnBoardSignUpInjector;

public abstract class ActivityComponentBase implements OnBoardSignUpInjector,
        dagger.hilt.android.components.ActivityComponent,
        dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.ActivityEntryPoint,
        dagger.hilt.internal.GeneratedComponent {
}
