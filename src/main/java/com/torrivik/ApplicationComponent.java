package com.torrivik;

import android.app.Activity;

import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.torrivik.activity.OnBoardSignUpActivity;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

/**
 * Component wiring the application module to activity and view model builders; build it only
 * through builder().
 */
public final class ApplicationComponent extends ApplicationComponentBase {

  private final e.a.b.c.e.a applicationModule;

  public static ApplicationComponentBuilder builder() {
    return new ApplicationComponentBuilder();
  }
  /**
   * Each call returns a new builder for an activity-retained component.
   */
  @Override
  public e.a.b.c.b.b_2 b() {
    return new ActivityRetainedComponentBuilder();
  }
  
  private ApplicationComponent(e.a.b.c.e.a applicationModule) {
    this.applicationModule = applicationModule;
  }

  @Override
  public void injectApplication(PZMainApplication application) {
  }

  public static final class ApplicationComponentBuilder {
    private e.a.b.c.e.a applicationModule;
    
    /**
     * Rejects a null module at once instead of at build time.
     */
    public ApplicationComponentBuilder setApplicationModule(e.a.b.c.e.a applicationModule) {
      e.b.e_2.b(applicationModule);
      this.applicationModule = applicationModule;
      return this;
    }
    
    /**
     * Fails unless setApplicationModule was called first.
     */
    public ApplicationComponentBase build() {
      e.b.e_2.a(applicationModule, e.a.b.c.e.a.class);
      return new ApplicationComponent(applicationModule);
    }

    private ApplicationComponentBuilder() {
    }
  }

  /**
   * Inner class so each retained component can reach the outer applicationModule.
   */
  private final class ActivityRetainedComponentBuilder implements e.a.b.c.b.b_2 {

    @Override
    public ActivityRetainedComponentBase build() {
      return new ActivityRetainedComponent();
    }
  }

  private final class ActivityRetainedComponent extends ActivityRetainedComponentBase {

    /**
     * Starts as a placeholder marker; b() swaps it for the real instance once.
     */
    private volatile Object cachedComponent = new e.b.d_2();

    @Override
    public e.a.b.c.b.a a() {
      return new ActivityBuilder();
    }

    @Override
    public e.a.b.a b() {
      // Creates the instance only once, guarded by double-checked locking
      Object local = cachedComponent;
      // Checking again inside the lock stops two threads both creating it; volatile makes the
      // published value visible without locking.
      if (local instanceof e.b.d_2) {
        synchronized(local) {
          local = cachedComponent;
          if (local instanceof e.b.d_2) {
            local = e.a.b.c.d.c_2.a();
            // Called with the old and new values before the field is overwritten.
            e.b.a.b(cachedComponent, local);
            cachedComponent = local;
          }
        }
      }
      return (e.a.b.a) local;
    }

    private final class ViewModelFactoryMap extends ViewModelComponentBase {

      @Override
      public Map<String, g.a.a<ViewModel>> a() {
        return Collections.emptyMap();
      }
      
      private ViewModelFactoryMap(SavedStateHandle savedStateHandle) {
      }
    }

    private final class ViewModelComponentBuilder implements e.a.b.c.b.c_2 {

      private SavedStateHandle savedStateHandle;

      @Override
      public e.a.b.c.b.c_2 a(SavedStateHandle savedStateHandle) {
        setSavedStateHandle(savedStateHandle);
        return this;
      }

      /**
       * Throws if no SavedStateHandle was supplied.
       */
      @Override
      public ViewModelComponentBase build() {
        e.b.e_2.a(savedStateHandle, SavedStateHandle.class);
        return new ViewModelFactoryMap(savedStateHandle);
      }

      public ViewModelComponentBuilder setSavedStateHandle(SavedStateHandle savedStateHandle) {
        e.b.e_2.b(savedStateHandle);
        this.savedStateHandle = savedStateHandle;
        return this;
      }
    }

    private final class ActivityBuilder implements e.a.b.c.b.a {

      private Activity activity;

      @Override
      public e.a.b.c.b.a a(Activity activity) {
        setActivity(activity);
        return this;
      }

      public ActivityBuilder setActivity(Activity activity) {
        e.b.e_2.b(activity);
        this.activity = activity;
        return this;
      }

      /**
       * Throws if no activity was set; every build returns a new component.
       */
      @Override
      public ActivityComponentBase build() {
        e.b.e_2.a(activity, Activity.class);
        return new ActivityComponent(activity);
      }
    }

    private final class ActivityComponent extends ActivityComponentBase {

      private final Activity activity;

      @Override
      public void inject(OnBoardSignUpActivity activity) {
      }

      /**
       * Combines the application-level factory with the activity factory from
       * getViewModelFactories.
       */
      @Override
      public e.a.b.c.c.a.b_2 a() {
        return e.a.b.c.c.b_2.a(e.a.b.c.e.b_2.a(applicationModule), Collections.emptySet(), new ViewModelComponentBuilder(), getViewModelFactories(), Collections.emptySet());
      }

      /**
       * Holds exactly one factory, built anew on each call.
       */
      private Set<ViewModelProvider.Factory> getViewModelFactories() {
        return Collections.singleton(createViewModelFactory());
      }

      private ViewModelProvider.Factory createViewModelFactory() {
        return c.n.a.d_2.a(activity, e.a.b.c.e.b_2.a(applicationModule), Collections.emptyMap());
      }
      
      private ActivityComponent(Activity activity) {
        
        this.activity = activity;
      }

    }

  }

}
