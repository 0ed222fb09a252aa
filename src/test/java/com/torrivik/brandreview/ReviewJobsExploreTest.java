package com.torrivik.brandreview;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.torrivik.R;
import com.torrivik.activity.MainActivity;
import com.torrivik.search.ReadReviewFragment;
import com.torrivik.search.ProductGroupFragment;
import com.torrivik.search.MerchantFragment;
import com.torrivik.testing.AppTestSupport;
import com.torrivik.testing.TabScreens;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ReviewJobsExploreTest {

    @BeforeClass
    public static void backend() {
        AppTestSupport.SERVER.port();
    }

    static void dump(View v, String indent) {
        String s = indent + v.getClass().getSimpleName() + " id=" + (v.getId() > 0 ? safeName(v) : "") + " vis=" + v.getVisibility();
        if (v instanceof TextView) s += " text=" + ((TextView) v).getText();
        if (v instanceof RecyclerView) s += " items=" + (((RecyclerView) v).getAdapter() == null ? -1 : ((RecyclerView) v).getAdapter().getItemCount());
        System.out.println(s);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), indent + "  ");
        }
    }

    static String safeName(View v) {
        try { return v.getResources().getResourceEntryName(v.getId()); } catch (Exception e) { return "" + v.getId(); }
    }

    @Test
    public void product() {
        Intent login = AppTestSupport.signInMember().putExtra("deeplink_uri", "https://www.shop-compare.example/p/1003");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, login).setup().get();
        ProductGroupFragment pg = TabScreens.front(main, "SearchFragment", R.id.container_search, ProductGroupFragment.class);
        View read = pg.getView().findViewById(R.id.btn_read);
        System.out.println("read " + read);
        AppTestSupport.waitFor(() -> pg.getView().findViewById(R.id.btn_read) != null && pg.getView().findViewById(R.id.btn_read).hasOnClickListeners());
        pg.getView().findViewById(R.id.btn_read).performClick();
        ReadReviewFragment rr = TabScreens.front(main, "SearchFragment", R.id.container_search, ReadReviewFragment.class);
        for (int i = 0; i < 10; i++) AppTestSupport.waitFor(() -> true);
        dump(rr.getView(), "");
        rr.getView().findViewById(R.id.btn_read_review_write_review).performClick();
        ProductReviewFragment f = TabScreens.front(main, "SearchFragment", R.id.container_search, ProductReviewFragment.class);
        dump(f.getView(), "");
    }

    @Test
    public void merchant() {
        Intent login = AppTestSupport.signInMember().putExtra("deeplink_uri", "https://www.shop-compare.example/review/merchant/101");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, login).setup().get();
        MerchantFragment m = TabScreens.front(main, "SearchFragment", R.id.container_search, MerchantFragment.class);
        for (int i = 0; i < 10; i++) AppTestSupport.waitFor(() -> true);
        dump(m.getView(), "");
    }
}
