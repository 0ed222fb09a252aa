/*
 * Asks the media scanner to index one file. The constructor starts the connection,
 * onMediaScannerConnected requests the scan with a null MIME type, which the scanner infers from
 * the file extension, and onScanCompleted disconnects. Creating the object is all a caller does.
 */
package com.torrivik.util;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

import java.io.File;

public class MediaScanNotifier implements MediaScannerConnection.MediaScannerConnectionClient {

    private MediaScannerConnection connection;
    private File file;

    public MediaScanNotifier(Context context, File file) {
        this.file = file;
        this.connection = new MediaScannerConnection(context, this);
        this.connection.connect();
    }

    @Override
    public void onMediaScannerConnected() {
        this.connection.scanFile(file.getAbsolutePath(), null);
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        this.connection.disconnect();
    }

}
