/*
 * Search-tab steps built on TabScreens and AppTestSupport. searchTab starts MainActivity as a
 * member or a guest and opens the tab; front, searchBox and submit find screens in the child
 * fragment manager of the "SearchFragment" tab's container_search, and each waits until the wanted
 * type is in front with a view. Because every step waits before returning, callers can read views
 * straight away.
 */
package com.torrivik.search;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.torrivik.R;
import com.torrivik.activity.MainActivity;
import com.torrivik.testing.AppTestSupport;
import com.torrivik.testing.TabScreens;
import com.torrivik.view.EditSearchView;

/**
 * The steps the search jobs' tests share, as a finger takes them: the Search tab of MainActivity, typing and
 * submitting a query, the screen in front of the tab, a row of a suggestion list, and the IntentServices that
 * ServiceStarter started, run as the system would run them.
 */
public final class SearchSteps {

    private SearchSteps() {
    }

    /** MainActivity (TH) on its Search tab, as a guest or as member@example.com signed in through the app. */
    public static MainActivity searchTab(boolean member) {
        // Sign-in runs before MainActivity starts, because the intent it returns is what launches
        // the activity as a member; null launches a guest.
        MainActivity main = TabScreens.start("TH", member ? AppTestSupport.signInMember() : null);
        TabScreens.tap(main.findViewById(R.id.btnSearch));
        // Waiting for SearchMainFragment here lets callers use searchBox straight away.
        front(main, SearchMainFragment.class);
        return main;
    }

    public static <T extends Fragment> T front(MainActivity main, Class<T> type) {
        return TabScreens.front(main, "SearchFragment", R.id.container_search, type);
    }

    public static EditSearchView searchBox(MainActivity main) {
        return front(main, SearchMainFragment.class).getView().findViewById(R.id.editSearch);
    }

    /** Types a query into the search box and presses the keyboard's search key. */
    public static SearchResultFragment submit(MainActivity main, String query) {
        EditSearchView box = searchBox(main);
        box.getEditSearching().setText(query);
        // Setting the text alone submits nothing; onEditorAction with IME_ACTION_SEARCH fires the
        // same listener as the keyboard's search key.
        box.getEditSearching().onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        return front(main, SearchResultFragment.class);
    }

    /** Taps the Up arrow of the toolbar in front, which the tab's fragment answers by going one screen back. */
    static void up(MainActivity main) {
        // Sends android.R.id.home through the options-panel menu path, then idles the main looper
        // so the back navigation has finished on return.
        main.onMenuItemSelected(android.view.Window.FEATURE_OPTIONS_PANEL, new org.robolectric.fakes.RoboMenuItem(android.R.id.home));
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Taps the row of a list (suggestions, stores) that shows the text, once the list shows it. */
    static void tapRow(ListView list, String text) {
        // A one-slot array lets the lambda hand the row out. It is reset every round because the
        // list's children may change between polls, and only attached children are searched.
        View[] row = new View[1];
        AppTestSupport.waitFor(() -> {
            row[0] = null;
            for (int i = 0; i < list.getChildCount() && row[0] == null; i++)
                if (TabScreens.texts(list.getChildAt(i)).contains(text))
                    row[0] = list.getChildAt(i);
            return row[0] != null;
        });
        // The click carries the row's adapter position and an id of 0.
        list.performItemClick(row[0], list.getPositionForView(row[0]), 0);
    }

    /** The row of a list that shows the text, scrolling the list to each row in turn as a finger would. */
    static View rowShowing(View root, int listId, String text) {
        androidx.recyclerview.widget.RecyclerView list = root.findViewById(listId);
        // Waits for at least one row, then scrolls each position into view so row() can find its
        // holder.
        int count = TabScreens.rows(root, listId, 1);
        for (int i = 0; i < count; i++) {
            list.scrollToPosition(i);
            View row = TabScreens.row(root, listId, i);
            if (TabScreens.texts(row).contains(text))
                return row;
        }
        throw new AssertionError("no row shows " + text);
    }

    /**
     * Runs every IntentService that the app started since the last call, as the system would; returns how many were
     * review votes or product actions (saves, alerts), the services a tap starts. The others come whenever their
     * answers do: the member's token send after the start, the home tab's unread poll every 30 s of the clock.
     */
    static int runStartedServices() {
        // Every started IntentService still runs; only names ending in Vote…ReviewService or
        // UserActionService are counted.
        return (int) AppTestSupport.runStartedServices().stream()
                .filter(name -> name.matches(".*\\.Vote\\w*ReviewService|.*UserActionService")).count();
    }
}
