package com.torrivik.view.base;

import android.content.Context;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.widget.FrameLayout;

import com.torrivik.util.AppLog;

/**
 * Base for custom views that keep their children out of the shared state container.
 */
public class BaseCustomView extends FrameLayout {

    public BaseCustomView(Context context) {
        super(context);
    }

    public BaseCustomView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Restores state for this view only; child views are not dispatched to.
     */
    @Override
    protected void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {
        // Children with the same ids in several instances would otherwise overwrite each other's
        // entries. Subclasses must restore child state themselves.
        dispatchThawSelfOnly(container);
    }

    /**
     * Saves state for this view only; child views are not dispatched to.
     */
    @Override
    protected void dispatchSaveInstanceState(SparseArray<Parcelable> container) {
        // Child views write nothing into the container, so any child state must be packed into
        // this view's own Parcelable.
        dispatchFreezeSelfOnly(container);
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        AppLog.debug("BaseCustom", "onRestoreInstanceState");
        super.onRestoreInstanceState(state);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        AppLog.debug("BaseCustom", "onSaveInstanceState");
        return super.onSaveInstanceState();
    }
}
