/*
 * Gives the review tests a signed-in MainActivity, a finger-like tap on a home banner, row lookup
 * by text, raw form POSTs to the server, and a gallery pick driven through the app's own dialog
 * and picker. pickFromGallery writes a real JPEG, records its path under a fresh id in
 * MediaStoreAnswer.FILES, and registers MediaStoreAnswer under the media store authority. When the
 * document result names that id, a media store query for it finds the file. FILES and nextId are
 * static and live for the whole JVM, so every pick gets a new id and earlier entries stay in
 * place.
 */
package com.torrivik.brandreview;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.torrivik.R;
import com.torrivik.activity.MainActivity;
import com.torrivik.testing.AppTestSupport;
import com.torrivik.testing.TabScreens;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Steps the review jobs share: the signed-in member's MainActivity, a tap on a home banner, and the
 * review screens' photo path without a camera: the user taps the screen's photo button, picks
 * "Gallery" in the app's dialog, and the document picker answers with a media document Uri, whose
 * file the device's media store names. The media store is answered here by a small provider.
 */
public final class ReviewJobs {

    /** Stands in for the device's media store: the _data (file path) of each image id. */
    public static class MediaStoreAnswer extends ContentProvider {
        /**
         * Image id as a decimal string mapped to the photo's absolute path; static, so a provider
         * instance created by any setup call sees what pickFromGallery stored, and entries are
         * never removed.
         */
        static final Map<String, String> FILES = new HashMap<>();

        @Override
        public boolean onCreate() {
            // All state lives in the static FILES, so there is nothing to set up; returning true
            // reports the provider as loaded.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // The uri, projection, selection and sort are ignored; only args[0] is read, as the
            // image id, and the cursor always has the single _data column.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            // An unknown id or null args yields an empty cursor, not null, so the caller sees zero
            // rows; for example, after the first pick stores "40", args {"40"} gives one row
            // holding that photo's path.
            if (args != null && FILES.containsKey(args[0])) {
                cursor.addRow(new Object[]{FILES.get(args[0])});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Every uri is typed as JPEG, which matches the files pickFromGallery writes.
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Writes change nothing: insert gives null, and delete and update report 0 rows.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Incremented once per pick, so the first call uses id "40", the next "41", and so on.
     */
    private static int nextId = 40;

    private ReviewJobs() {
    }

    /** MainActivity as the member's sign-in through the app's login starts it (country TH). */
    public static MainActivity signedIn() {
        // setup() takes the activity through create, start and resume with the Intent from
        // signInMember, so the returned activity has its views in place.
        return Robolectric.buildActivity(MainActivity.class, AppTestSupport.signInMember()).setup().get();
    }

    /** Taps the home banner at a position (the banners come sorted by priority), as a finger would. */
    public static void tapBanner(MainActivity main, int position) {
        ViewPager pager = main.findViewById(R.id.viewpager_sliding_banner);
        // Waits until the pager has an adapter with more than position pages and has been
        // measured, because the page search below compares against the pager's width.
        AppTestSupport.waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > position && pager.getWidth() > 0);
        // Jumps without the scroll animation, so the pages settle at their final offsets.
        pager.setCurrentItem(position, false);
        // A one-element array lets the lambda below hand the found page back.
        View[] page = new View[1];
        AppTestSupport.waitFor(() -> {
            // a page not laid out yet also sits at 0
            for (int i = 0; i < pager.getChildCount(); i++)
                if (pager.getChildAt(i).getWidth() > 0 && pager.getChildAt(i).getLeft() == position * pager.getWidth())
                    page[0] = pager.getChildAt(i);
            return page[0] != null;
        });
        // The click goes to the page view itself, as a tap on the banner would.
        page[0].performClick();
    }

    /** The row of a list that shows the text, scrolling the list to each row in turn; null if none does. */
    public static View rowWithText(View root, int listId, String text) {
        RecyclerView list = root.findViewById(listId);
        // Only rows near the scroll position have views, so each position is scrolled to before
        // its row is read; the first row whose texts include the whole text wins.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            View row = TabScreens.row(root, listId, i);
            if (TabScreens.texts(row).contains(text))
                return row;
        }
        // Reached when the adapter is empty or no row carries the text.
        return null;
    }

    /** The stand-in's answer to a form POST, as a guest (to see what the app's calls changed). */
    public static String backendPost(String path, String form) {
        try {
            // No sign-in header or cookie is set, which is what makes the call a guest's.
            java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(AppTestSupport.SERVER.url() + path).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // The form is written as given, so the caller must pass it already URL-encoded.
            c.getOutputStream().write(form.getBytes(java.nio.charset.StandardCharsets.UTF_8));
            try (java.io.InputStream in = c.getInputStream()) {
                // getInputStream throws IOException on an error status, so a failed request ends
                // in the IllegalStateException below rather than returning a body.
                return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Taps the photo button, chooses "Gallery" (read permission granted) and answers the picker with
     * one new JPEG photo. Returns the photo's file.
     */
    public static File pickFromGallery(Activity activity, View photoButton) throws IOException {
        // Granted before the tap, so the app finds read access already held when the gallery path
        // runs.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        // Registers a fresh MediaStoreAnswer under MediaStore.AUTHORITY on each call, so queries
        // to the media store reach it; the static FILES keeps ids from earlier picks.
        Robolectric.setupContentProvider(MediaStoreAnswer.class, MediaStore.AUTHORITY);
        File photo = File.createTempFile("photo", ".jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A 16 by 16 bitmap compressed at quality 90 gives a small but decodable JPEG.
            Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The id is taken before the tap so the FILES entry exists by the time the app asks for
        // it.
        String id = String.valueOf(nextId++);
        MediaStoreAnswer.FILES.put(id, photo.getAbsolutePath());

        photoButton.performClick();
        // Waits for the app's choice dialog to be an AlertDialog that is showing; its positive
        // button is the Gallery choice.
        AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the click posted, so the picker request has been started before it is
        // looked for.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult picker;
        // Started requests are drained until the first ACTION_CHOOSER one, skipping any other
        // activity the app started for a result.
        do {
            picker = shadowOf(activity).getNextStartedActivityForResult();
        } while (picker != null && !Intent.ACTION_CHOOSER.equals(picker.intent.getAction()));
        Intent chosen = new Intent().setData(
                DocumentsContract.buildDocumentUri("com.android.providers.media.documents", "image:" + id));
        // The answer is matched to the chooser's intent with RESULT_OK, and the looper is idled
        // again so the app has handled the photo before the file is returned.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, chosen);
        shadowOf(Looper.getMainLooper()).idle();
        return photo;
    }
}
