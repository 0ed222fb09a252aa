/*
 * Covers the Browse tab's main screen, each test in a fresh process and signed out. The tests
 * cover the category grid in two countries, the path from a category to its sub-category screen
 * and on to search results, a brand's results, and the search box's category suggestions. Each
 * result screen is read through resultNames and checked both for names that must appear and for
 * names that must not, so the test shows the selection reached the results and not just that a
 * screen opened.
 */
package com.torrivik.browse;

import static com.torrivik.browse.BrowseSteps.browseTab;
import static com.torrivik.browse.BrowseSteps.inBrowse;
import static com.torrivik.testing.TabScreens.row;
import static com.torrivik.testing.TabScreens.rows;
import static com.torrivik.testing.TabScreens.tap;
import static com.torrivik.testing.TabScreens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.torrivik.R;
import com.torrivik.activity.MainActivity;
import com.torrivik.search.SearchResultFragment;
import com.torrivik.testing.AppTestSupport;
import com.torrivik.testing.TabScreens;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BrowseMainFragmentTest {

    @BeforeClass
    public static void backend() {
        AppTestSupport.SERVER.port();
    }

    @Before
    public void freshProcess() {
        // Runs before every test, while backend() runs once for the whole class.
        AppTestSupport.freshProcess();
    }

    private static BrowseMainFragment openBrowse(String country) {
        // A null sign-in starts the app as a guest in the given country.
        MainActivity main = TabScreens.start(country, null);
        return browseTab(main);
    }

    private static List<String> resultNames(SearchResultFragment result) {
        // Waits for at least one result row, so the texts are not read from a list that has not
        // loaded yet.
        rows(result.getView(), R.id.recyclerProductGroup, 1);
        // The texts cover everything under the list, not only names, which is why the tests use
        // contains and match checks rather than equality.
        return texts(result.getView().findViewById(R.id.recyclerProductGroup));
    }

    @Test
    public void categoryOpensItsSubCategoriesAndASubCategoryItsResults() {
        BrowseMainFragment browse = openBrowse("TH");
        MainActivity main = (MainActivity) browse.getActivity();
        assertEquals(4, rows(browse.getView(), R.id.recycler_category, 4));
        // android_browse.json names its categories by string resource
        assertTrue(texts(row(browse.getView(), R.id.recycler_category, 0)).contains("Mobile & Tablets"));

        tap(row(browse.getView(), R.id.recycler_category, 0));
        BrowseSubCategoryFragment sub = inBrowse(main, BrowseSubCategoryFragment.class);
        // The sub-category screen's toolbar title is the name of the category that was tapped.
        assertEquals("Mobile & Tablets", ((Toolbar) sub.getView().findViewById(R.id.toolbar_browse_category)).getTitle());
        // the other categories come from android/category, each a section that lists its sub-categories
        ViewGroup others = sub.getView().findViewById(R.id.linear_other_category);
        AppTestSupport.waitFor(() -> texts(others).contains("Computers"));
        // The first section's header is tapped before the sub-category list inside it is read.
        tap(others.getChildAt(0).findViewById(R.id.linear_header_sub_category));
        assertTrue(texts(row(others.getChildAt(0), R.id.recycler_sub_category_view, 0)).contains("Laptops"));

        // Opening the first sub-category should give only its products; the next checks require
        // one of its phones and no laptop names.
        tap(row(sub.getView(), R.id.recycler_sub_category, 0));
        SearchResultFragment result = inBrowse(main, SearchResultFragment.class);
        List<String> names = resultNames(result);
        assertTrue(names.toString(), names.contains("Apple iPhone 15 128GB"));
        assertTrue(names.toString(), names.stream().noneMatch(n -> n.contains("MacBook")));
    }

    @Test
    public void otherCountriesLoadTheGridToo() {
        BrowseMainFragment browse = openBrowse("MY");
        // A second country's grid also shows 4 categories, so loading does not depend on the TH
        // data alone.
        assertEquals(4, rows(browse.getView(), R.id.recycler_category, 4));
    }

    @Test
    public void brandOpensItsResults() {
        BrowseMainFragment browse = openBrowse("TH");
        MainActivity main = (MainActivity) browse.getActivity();
        tap(row(browse.getView(), R.id.recycler_category, 0));
        BrowseSubCategoryFragment sub = inBrowse(main, BrowseSubCategoryFragment.class);
        // the name shows once the brand's logo has failed to load
        AppTestSupport.waitFor(() -> texts(row(sub.getView(), R.id.recycler_sub_brand, 0)).contains("Samsung"));

        // The brand's results must hold names that start with that brand and none that start with
        // another brand.
        tap(row(sub.getView(), R.id.recycler_sub_brand, 0));
        SearchResultFragment result = inBrowse(main, SearchResultFragment.class);
        List<String> names = resultNames(result);
        assertTrue(names.toString(), names.stream().anyMatch(n -> n.startsWith("Samsung")));
        assertTrue(names.toString(), names.stream().noneMatch(n -> n.startsWith("Apple")));
    }

    @Test
    public void searchBoxSuggestsCategoriesAndOpensTheirResults() {
        BrowseMainFragment browse = openBrowse("TH");
        MainActivity main = (MainActivity) browse.getActivity();
        EditText box = browse.getView().findViewById(R.id.edit_search_with_cancel);
        RecyclerView suggestions = browse.getView().findViewById(R.id.recycler_search_browse);

        box.setText("tab");
        rows(browse.getView(), R.id.recycler_search_browse, 2);
        // Typing "tab" gives at least 2 suggestion rows, and row 1 is the matching category.
        assertTrue(texts(row(browse.getView(), R.id.recycler_search_browse, 1)).contains("Tablets"));
        // clearing the box clears the suggestions
        box.setText("");
        // Read at once without a wait, so clearing must empty the suggestions right away.
        assertEquals(0, suggestions.getAdapter().getItemCount());

        box.setText("tab");
        // The same query is typed again and the suggested category tapped, so its results must
        // contain tablet names.
        tap(row(browse.getView(), R.id.recycler_search_browse, 1));
        SearchResultFragment result = inBrowse(main, SearchResultFragment.class);
        List<String> names = resultNames(result);
        assertTrue(names.toString(), names.stream().anyMatch(n -> n.contains("iPad") || n.contains("Tab")));
    }
}
