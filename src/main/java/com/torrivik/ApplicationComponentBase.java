package com.torrivik;

/**
 * Root component type; build() returns it, and it can inject the application.
 */
public abstract class ApplicationComponentBase implements ApplicationInjector,
        e.a.b.c.d.b_2.b_3,
        e.a.c.a {
}
