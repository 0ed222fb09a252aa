/*
 * Builds a chain of Hilt dependency scopes: the application component, created from an
 * ApplicationContextModule, hands out activity-retained components, which hand out activity
 * components, which in turn create view-model components through a builder. The nested classes are
 * non-static, so every nested component reads the applicationModule of its enclosing application
 * component. Each builder must get its required argument before build(), which otherwise throws.
 * No view models are registered, so the view-model map and the key set stay empty.
 */
package com.torrivik;

import android.app.Activity;

import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.torrivik.activity.OnBoardSignUpActivity;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

public final class ApplicationComponent extends ApplicationComponentBase {

  /**
   * Supplies the Application context; each ActivityComponent reads it when building the view-model
   * factory.
   */
  private final dagger.hilt.android.internal.modules.ApplicationContextModule applicationModule;

  public static ApplicationComponentBuilder builder() {
    return new ApplicationComponentBuilder();
  }
  @Override
  public dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder retainedComponentBuilder() {
    // Each call creates a fresh builder, and each build() creates a new retained component with
    // its own lifecycle cache.
    return new ActivityRetainedComponentBuilder();
  }
  
  private ApplicationComponent(dagger.hilt.android.internal.modules.ApplicationContextModule applicationModule) {
    this.applicationModule = applicationModule;
  }

  @Override
  public void injectApplication(PZMainApplication application) {
  }

  public static final class ApplicationComponentBuilder {
    private dagger.hilt.android.internal.modules.ApplicationContextModule applicationModule;
    
    public ApplicationComponentBuilder setApplicationModule(dagger.hilt.android.internal.modules.ApplicationContextModule applicationModule) {
      // A null module is rejected here with an exception instead of surfacing later in build().
      dagger.internal.Preconditions.checkNotNull(applicationModule);
      this.applicationModule = applicationModule;
      return this;
    }
    
    public ApplicationComponentBase build() {
      // Throws if setApplicationModule was never called, so build() fails fast rather than
      // creating a component with a null module.
      dagger.internal.Preconditions.checkBuilderRequirement(applicationModule, dagger.hilt.android.internal.modules.ApplicationContextModule.class);
      return new ApplicationComponent(applicationModule);
    }

    private ApplicationComponentBuilder() {
    }
  }

  private final class ActivityRetainedComponentBuilder implements dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder {

    @Override
    public ActivityRetainedComponentBase build() {
      return new ActivityRetainedComponent();
    }
  }

  private final class ActivityRetainedComponent extends ActivityRetainedComponentBase {

    /**
     * Holds the sentinel until the lifecycle is created, then the lifecycle itself; volatile so
     * the unlocked first read of the double check sees a fully published value.
     */
    private volatile Object cachedComponent = new dagger.internal.MemoizedSentinel();

    @Override
    public dagger.hilt.android.internal.builders.ActivityComponentBuilder activityComponentBuilder() {
      return new ActivityBuilder();
    }

    @Override
    public dagger.hilt.android.ActivityRetainedLifecycle getActivityRetainedLifecycle() {
      // Creates the instance only once, guarded by double-checked locking
      Object local = cachedComponent;
      if (local instanceof dagger.internal.MemoizedSentinel) {
        // Locks on the sentinel object itself; once the field is swapped, later callers skip this
        // block entirely.
        synchronized(local) {
          local = cachedComponent;
          if (local instanceof dagger.internal.MemoizedSentinel) {
            local = dagger.hilt.android.internal.managers.ActivityRetainedComponentManager_Lifecycle_Factory.newInstance();
            // Fails if the field was changed to a different instance while this one was being
            // created, which catches recursive creation.
            dagger.internal.DoubleCheck.reentrantCheck(cachedComponent, local);
            cachedComponent = local;
          }
        }
      }
      return (dagger.hilt.android.ActivityRetainedLifecycle) local;
    }

    private final class ViewModelFactoryMap extends ViewModelComponentBase {

      @Override
      public Map<String, javax.inject.Provider<ViewModel>> getHiltViewModelMap() {
        // No view-model providers are bound, so a lookup for any view-model key finds no entry.
        return Collections.emptyMap();
      }
      
      private ViewModelFactoryMap(SavedStateHandle savedStateHandle) {
      }
    }

    private final class ViewModelComponentBuilder implements dagger.hilt.android.internal.builders.ViewModelComponentBuilder {

      private SavedStateHandle savedStateHandle;

      @Override
      public dagger.hilt.android.internal.builders.ViewModelComponentBuilder savedStateHandle(SavedStateHandle savedStateHandle) {
        setSavedStateHandle(savedStateHandle);
        return this;
      }

      @Override
      public ViewModelComponentBase build() {
        // savedStateHandle(...) must be called first; without a handle, build() throws.
        dagger.internal.Preconditions.checkBuilderRequirement(savedStateHandle, SavedStateHandle.class);
        return new ViewModelFactoryMap(savedStateHandle);
      }

      public ViewModelComponentBuilder setSavedStateHandle(SavedStateHandle savedStateHandle) {
        dagger.internal.Preconditions.checkNotNull(savedStateHandle);
        this.savedStateHandle = savedStateHandle;
        return this;
      }
    }

    private final class ActivityBuilder implements dagger.hilt.android.internal.builders.ActivityComponentBuilder {

      private Activity activity;

      @Override
      public dagger.hilt.android.internal.builders.ActivityComponentBuilder activity(Activity activity) {
        setActivity(activity);
        return this;
      }

      public ActivityBuilder setActivity(Activity activity) {
        dagger.internal.Preconditions.checkNotNull(activity);
        this.activity = activity;
        return this;
      }

      @Override
      public ActivityComponentBase build() {
        // activity(...) must be called first; build() throws when no activity was set.
        dagger.internal.Preconditions.checkBuilderRequirement(activity, Activity.class);
        return new ActivityComponent(activity);
      }
    }

    private final class ActivityComponent extends ActivityComponentBase {

      private final Activity activity;

      @Override
      public void inject(OnBoardSignUpActivity activity) {
      }

      /**
       * Builds the factory of Hilt view models for this activity; the activity supplies the default
       * factory it falls back on.
       */
      @Override
      public dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
        // The Application comes from the enclosing component's module; the empty set means no
        // view-model class is treated as a Hilt view model, and a new ViewModelComponentBuilder is
        // handed over for creating view-model components.
        return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideApplicationFactory.provideApplication(applicationModule), Collections.emptySet(), new ViewModelComponentBuilder());
      }

      private ActivityComponent(Activity activity) {
        
        this.activity = activity;
      }

    }

  }

}
