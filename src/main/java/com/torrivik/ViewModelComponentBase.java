package com.torrivik;

/**
 * Joins the view-model-level contracts implemented by the view model factory map.
 */
public abstract class ViewModelComponentBase implements e.a.b.b.c_2,
        e.a.b.c.c.c_2.b_2,
        e.a.c.a {
}
