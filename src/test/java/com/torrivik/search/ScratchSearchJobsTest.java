package com.torrivik.search;

import static com.torrivik.testing.TabScreens.*;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.torrivik.R;
import com.torrivik.activity.MainActivity;
import com.torrivik.testing.AppTestSupport;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ScratchSearchJobsTest {

    @BeforeClass
    public static void backend() {
        AppTestSupport.SERVER.port();
    }

    static void idle(int ms) {
        long end = System.currentTimeMillis() + ms;
        try { AppTestSupport.waitFor(() -> System.currentTimeMillis() > end); } catch (AssertionError e) { }
    }

    MainActivity main;

    ProductGroupFragment openProduct(String q) {
        main = start("TH", AppTestSupport.signInMember());
        tap(main.findViewById(R.id.btnSearch));
        front(main, "SearchFragment", R.id.container_search, SearchMainFragment.class);
        com.torrivik.view.EditSearchView edit = main.findViewById(R.id.editSearch);
        edit.getEditSearching().setText(q);
        edit.getEditSearching().onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        SearchResultFragment result = front(main, "SearchFragment", R.id.container_search, SearchResultFragment.class);
        tap(row(result.getView(), R.id.recyclerProductGroup, 0));
        ProductGroupFragment pg = front(main, "SearchFragment", R.id.container_search, ProductGroupFragment.class);
        idle(2000);
        ShadowLog.stream = System.out;
        return pg;
    }

    @Test
    public void back() {
        main = start("TH", null);
        ShadowLog.stream = System.out;
        tap(main.findViewById(R.id.btnSearch));
        SearchSteps.submit(main, "iphone");
        idle(1000);
        System.out.println("=== BACK");
        main.onBackPressed();
        idle(1000);
        System.out.println("=== DIALOG " + org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog() + " front " + main.getSupportFragmentManager().findFragmentById(R.id.container_main));
    }

    static void dump(View v, String ind) {
        if (v.getVisibility() != View.VISIBLE) return;
        String id = v.getId() > 0 ? safe(v) : "";
        String t = v instanceof TextView ? " '" + ((TextView) v).getText() + "'" : "";
        System.out.println(ind + v.getClass().getSimpleName() + " " + id + t + (v.isSelected() ? " [sel]" : ""));
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                dump(((ViewGroup) v).getChildAt(i), ind + " ");
    }

    static String safe(View v) {
        try { return v.getResources().getResourceEntryName(v.getId()); } catch (Exception e) { return "" + v.getId(); }
    }
}
