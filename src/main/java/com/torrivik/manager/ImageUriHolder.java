/*
 * Holds one Uri for the whole process in a lazily created single instance. getImageUri returns
 * null until setImageUri is called, and the first getInstance call runs AppBootstrap's init.
 */
package com.torrivik.manager;

import android.net.Uri;

public class ImageUriHolder {
    private static ImageUriHolder instance;
    private Uri imageUri;

    private ImageUriHolder() {

        // Private constructor to prevent instantiation.
        AppBootstrap.getInstance().init();
    }

    public static ImageUriHolder getInstance() {
        if (instance == null) {
            instance = new ImageUriHolder();
        }
        return instance;
    }

    public Uri getImageUri() {
        return imageUri;
    }

    public void setImageUri(Uri uri) {
        this.imageUri = uri;
    }
}
