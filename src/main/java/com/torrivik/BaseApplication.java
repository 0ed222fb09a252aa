package com.torrivik;

/**
 * Sets up the component lazily through componentHolder; subclasses get injection before their own
 * onCreate runs.
 */
abstract class BaseApplication extends c.s.b_2 implements e.a.c.b_2 {

    private final e.a.b.c.d.d_2 componentHolder = new e.a.b.c.d.d_2(new e.a.b.c.d.e_2() {
        @Override
        public Object get() {
            ApplicationComponent.ApplicationComponentBuilder builder = ApplicationComponent.builder();
            builder.setApplicationModule(new e.a.b.c.e.a(BaseApplication.this));
            return builder.build();
        }
    });

    @Override
    public final Object a() {
        return getComponentHolder().a();
    }

    public final e.a.b.c.d.d_2 getComponentHolder() {
        return componentHolder;
    }

  /**
   * Injection runs before super.onCreate so fields are ready when subclass startup code runs.
   */
  @Override
  public void onCreate() {
    // The cast works because ApplicationComponentBase implements ApplicationInjector.
    ApplicationInjector injector = (ApplicationInjector) a();
    e.a.c.c_2.a(this);
    injector.injectApplication((PZMainApplication) this);
    super.onCreate();
  }
}
