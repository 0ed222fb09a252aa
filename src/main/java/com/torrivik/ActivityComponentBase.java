package com.torrivik;

import com.torrivik.activity.OnBoardSignUpInjector;

/**
 * Joins the activity-level contracts into one type that a component implements.
 */
public abstract class ActivityComponentBase implements OnBoardSignUpInjector,
        e.a.b.b.a,
        e.a.b.c.c.a.a_2,
        e.a.c.a {
}
