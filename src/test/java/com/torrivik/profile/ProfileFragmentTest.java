package com.torrivik.profile;

import static com.torrivik.testing.TabScreens.front;
import static com.torrivik.testing.TabScreens.row;
import static com.torrivik.testing.TabScreens.rows;
import static com.torrivik.testing.TabScreens.tap;
import static com.torrivik.testing.TabScreens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.torrivik.R;
import com.torrivik.activity.MainActivity;
import com.torrivik.testing.AppTestSupport;
import com.torrivik.testing.TabScreens;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProfileFragmentTest {

    @BeforeClass
    public static void backend() {
        AppTestSupport.SERVER.port();
    }

    @Test
    public void explore() {
        MainActivity main = TabScreens.start("TH", AppTestSupport.signInMember());
        tap(main.findViewById(R.id.btnMe));
        ProfileFragment profile = front(main, "MeFragment", R.id.container_me_layout, ProfileFragment.class);
        AppTestSupport.waitFor(() -> ((androidx.recyclerview.widget.RecyclerView) profile.getView().findViewById(R.id.recycler_profile)).getAdapter().getItemCount() > 0);
        System.out.println("TEXTS " + texts(profile.getView()));
        for (int id : new int[]{R.id.btn_review, R.id.btn_qa_list, R.id.btn_price_alert}) {
            tap(profile.getView().findViewById(id));
            try { AppTestSupport.waitFor(() -> ((androidx.recyclerview.widget.RecyclerView) profile.getView().findViewById(R.id.recycler_profile)).getAdapter().getItemCount() > 0); } catch (AssertionError e) { System.out.println("EMPTY " + id); }
            System.out.println("TEXTS " + texts(profile.getView()));
        }
    }
}
