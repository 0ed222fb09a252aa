/*
 * Carries a view's state through a Parcel. writeToParcel writes the superclass state and then the
 * bundle, and the parcel constructor reads them back in that same order, so the two must always
 * change together. CREATOR is the entry point the platform uses to rebuild the object.
 */
package com.torrivik.view.state;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

/**
 * View state that wraps the superclass state together with a Bundle of the view's own values.
 */
public class BundleSavedState extends View.BaseSavedState {
    private Bundle bundle;

    public BundleSavedState(Parcelable superState) {
        super(superState);
        bundle = new Bundle();
    }

    private BundleSavedState(Parcel in, ClassLoader loader) {
        super(in, loader);
        // A null loader, which is what createFromParcel(Parcel) passes, falls back to this class's
        // own class loader.
        bundle = in.readBundle(loader == null ? getClass().getClassLoader() : loader);
    }

    public Bundle getBundle() {
        return bundle;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeBundle(bundle);
    }

    /**
     * It is a ClassLoaderCreator so that the platform can pass in the loader needed to read the
     * bundle's contents.
     */
    public static final Parcelable.Creator<BundleSavedState> CREATOR = new Parcelable.ClassLoaderCreator<BundleSavedState>() {
        @Override
        public BundleSavedState createFromParcel(Parcel in, ClassLoader loader) {
            return new BundleSavedState(in, loader);
        }

        @Override
        public BundleSavedState createFromParcel(Parcel in) {
            return new BundleSavedState(in, null);
        }

        @Override
        public BundleSavedState[] newArray(int size) {
            return new BundleSavedState[size];
        }
    };
}
