package com.torrivik;

/**
 * Joins the activity-retained contracts implemented by the retained component.
 */
public abstract class ActivityRetainedComponentBase implements e.a.b.b.b_2,
        e.a.b.c.d.a.a_2,
        e.a.b.c.d.b_2.d_2,
        e.a.c.a {

}
