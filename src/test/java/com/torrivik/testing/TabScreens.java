package com.torrivik.testing;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.torrivik.R;
import com.torrivik.activity.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * MainActivity's tabs as a finger uses them: start the shell for a country (as a guest or with the intent
 * a sign-in returned), tap the bottom bar, find the screen on top of a tab and tap rows of its lists.
 */
public final class TabScreens {

    private TabScreens() {
    }

    /** Starts MainActivity for the country; {@code signedIn} is the intent the login started, or null for a guest. */
    public static MainActivity start(String country, Intent signedIn) {
        return launch(country, signedIn).get();
    }

    /** {@link #start}, returning the controller that takes the activity through the rest of its lifecycle. */
    public static ActivityController<MainActivity> launch(String country, Intent signedIn) {
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences(app.getString(R.string.prefs_app), Context.MODE_PRIVATE).edit()
                .putString(app.getString(R.string.country), country).commit();
        Intent intent = signedIn != null ? signedIn : new Intent().putExtra("isLogin", false);
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    /** Taps a view as a finger would: the view itself or the first view under it that listens for clicks. */
    public static boolean tap(View v) {
        if (v.hasOnClickListeners())
            return v.performClick();
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                if (tap(((ViewGroup) v).getChildAt(i)))
                    return true;
        return false;
    }

    /** The screen in front in a tab's container, once it is of the given type. */
    public static <T extends Fragment> T front(MainActivity main, String tabTag, int containerId, Class<T> type) {
        Object[] found = new Object[1];
        AppTestSupport.waitFor(() -> {
            Fragment tab = main.getSupportFragmentManager().findFragmentByTag(tabTag);
            found[0] = tab == null ? null : tab.getChildFragmentManager().findFragmentById(containerId);
            return type.isInstance(found[0]) && ((Fragment) found[0]).getView() != null;
        });
        return type.cast(found[0]);
    }

    /** The row at a position of a list, once the list shows it. */
    public static View row(View root, int listId, int position) {
        RecyclerView list = root.findViewById(listId);
        AppTestSupport.waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The first row of a list that shows the text. */
    public static View rowWith(View root, int listId, String text) {
        int count = rows(root, listId, 1);
        for (int i = 0; i < count; i++)
            if (texts(row(root, listId, i)).contains(text))
                return row(root, listId, i);
        throw new AssertionError("no row shows " + text);
    }

    /** The number of rows a list holds, once it holds at least {@code atLeast}. */
    public static int rows(View root, int listId, int atLeast) {
        RecyclerView list = root.findViewById(listId);
        AppTestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= atLeast);
        return list.getAdapter().getItemCount();
    }

    /** Taps the item with this title in the popup menu last shown (AppCompat's PopupMenu draws it as a list). */
    public static void choose(String title) {
        android.widget.ListView list = popupList();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (String.valueOf(((android.view.MenuItem) list.getAdapter().getItem(i)).getTitle()).equals(title)) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getAdapter().getItemId(i));
                return;
            }
        throw new AssertionError("no menu item " + title);
    }

    /** Taps the row at a position of the list that the popup last shown holds (a ListPopupWindow's). */
    public static void chooseRow(int position) {
        android.widget.ListView list = popupList();
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    private static android.widget.ListView popupList() {
        android.widget.PopupWindow window = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return listIn(window.getContentView());
    }

    private static android.widget.ListView listIn(View v) {
        if (v instanceof android.widget.ListView)
            return (android.widget.ListView) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                android.widget.ListView found = listIn(((ViewGroup) v).getChildAt(i));
                if (found != null)
                    return found;
            }
        return null;
    }

    /** The stand-in's answer to a GET of a path, as a guest (to see what the app's calls changed). */
    public static String backend(String path) {
        try (java.io.InputStream in = new java.net.URL(AppTestSupport.SERVER.url() + path).openStream()) {
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The text of the TextView with this id under root. */
    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Every text shown under a view, in order. */
    public static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        collect(v, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE)
            return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0)
            out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                collect(((ViewGroup) v).getChildAt(i), out);
    }
}
