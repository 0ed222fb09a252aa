/*
 * Runs the IntentServices that ServiceStarter queues against the test server, with a member signed
 * in. Each test calls ServiceStarter, then runs the queued services through
 * AppTestSupport.runStartedServices. It then waits for LocalBroadcastManager broadcasts caught by
 * listen, or for rows in the server's tables. Services queued by the sign-in itself are discarded
 * in setup, so the service lists asserted here contain only what each test started.
 */
package com.torrivik.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.JsonObject;
import com.torrivik.manager.ObjectState;
import com.torrivik.model3.Notification2;
import com.torrivik.product.UnreadCount;
import com.torrivik.testing.AppTestSupport;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The IntentServices that ServiceStarter starts, run as the system runs them, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ServiceStarterTest {

    @BeforeClass
    public static void backend() {
        AppTestSupport.SERVER.port();
    }

    @Before
    public void member() {
        AppTestSupport.freshProcess();
        AppTestSupport.signInMember();
        // getNextStartedService removes one intent per call, so the empty loop runs until the
        // queue is empty.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService() != null) {
            // the services the sign-in itself started are not under test here
        }
    }

    /**
     * The receiver is registered for one action and never unregistered. The returned list grows as
     * broadcasts arrive and is read by waitFor polls.
     */
    private static List<Intent> listen(String action) {
        List<Intent> heard = new ArrayList<>();
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard.add(intent);
            }
        }, new IntentFilter(action));
        return heard;
    }

    private static JsonObject row(String table, String field, int value) {
        // Returns the first row whose integer field equals the value. get() throws if no row
        // matches, which fails the test.
        return AppTestSupport.SERVER.rows(table).stream().filter(r -> r.get(field).getAsInt() == value).findFirst().get();
    }

    private static boolean has(JsonObject row, String list, int member) {
        // Word boundaries keep member ids apart. For example, 1 matches the array [1,5] but not
        // [12] or [21].
        return row.getAsJsonArray(list).toString().matches(".*\\b" + member + "\\b.*");
    }

    @Test
    public void votesPointsAlertsAndSavesReachTheBackendAndAnnounceThePoints() throws Exception {
        List<Intent> points = listen("action_update_point");
        ServiceStarter starter = ServiceStarter.getInstance();
        // the shop visit's points come with the broadcast, as MainActivity's toast reads them
        starter.getMerchantPoints(102);
        // runStartedServices returns the class names of the services it ran, in start order and
        // relative to the app package, so the list also checks which services were queued.
        assertEquals(List.of(".manager.service.GoMerchantGetPointService"), AppTestSupport.runStartedServices());
        AppTestSupport.waitFor(() -> points.size() == 1);
        Notification2 visit = points.get(0).getParcelableExtra("UserNotificationDao");
        // The visit to merchant 102 is reported with 1 point in the broadcast's Notification2.
        assertEquals(1, visit.getData().getPoint());

        starter.upvoteProductReview(4);
        starter.downvoteMerchantReview(2);
        starter.upvoteBrandReview(3);
        starter.addPriceAlert(1020);
        starter.addSavedProduct(1019);
        // Each of these five calls queues exactly one service, in the order the calls were made.
        assertEquals(List.of(".manager.service.VoteProductReviewService", ".manager.service.VoteMerchantReviewService",
                ".manager.service.VoteBrandReviewService",
                ".manager.service.useraction.PriceAlertUserActionService", ".manager.service.useraction.SaveUserActionService"),
                AppTestSupport.runStartedServices());
        // Every one of the five services also broadcasts action_update_point, which brings the
        // count from 1 to 6.
        AppTestSupport.waitFor(() -> points.size() == 6);

        assertTrue(has(row("productReviews", "id", 4), "ups", 1));
        assertTrue(has(row("merchantReviews", "id", 2), "downs", 1));
        assertTrue(has(row("brandReviews", "id", 3), "ups", 1));
        // The price alert is stored as an actions row for member 1 with action "alert" and product
        // 1020.
        assertTrue(AppTestSupport.SERVER.rows("actions").stream().anyMatch(a -> a.get("memberId").getAsInt() == 1
                && a.get("action").getAsString().equals("alert") && a.get("productId").getAsInt() == 1020));

        // taking the save back removes it
        starter.removeSavedProduct(1019);
        AppTestSupport.runStartedServices();
        // The removal broadcasts a seventh points update, and the "want" row for product 1019 must
        // then be gone.
        AppTestSupport.waitFor(() -> points.size() == 7);
        assertTrue(AppTestSupport.SERVER.rows("actions").stream().noneMatch(a -> a.get("memberId").getAsInt() == 1
                && a.get("action").getAsString().equals("want") && a.get("productId").getAsInt() == 1019));
    }

    @Test
    public void inboxTrackingAndMemberReload() throws Exception {
        List<Intent> unread = listen("notification_unread");
        List<Intent> reloaded = listen("UPDATE_USER_INFORMATION");
        // Picks member 1's first message whose status is not 1, so that marking it read makes a
        // visible change.
        int message = AppTestSupport.SERVER.rows("messages").stream()
                .filter(m -> m.get("userId").getAsInt() == 1 && m.get("status").getAsInt() != 1).findFirst().get().get("id").getAsInt();
        ServiceStarter starter = ServiceStarter.getInstance();
        starter.markNotificationAsRead(message);
        starter.trackOpenRate("stat-42");
        starter.trackReferral(101, 1003, "search", "r1");
        starter.updateUserInfo();
        AppTestSupport.runStartedServices();
        // Waits for both the read status and the member-info reload broadcast, because the four
        // services finish in no fixed order.
        AppTestSupport.waitFor(() -> row("messages", "id", message).get("status").getAsInt() == 1 && reloaded.size() == 1);

        starter.countUnreadNotifications();
        AppTestSupport.runStartedServices();
        AppTestSupport.waitFor(() -> unread.size() == 1);
        // The unread count that is broadcast must equal the server's own count of member 1's
        // messages whose status is not 1, taken after the message above was marked read.
        assertEquals(AppTestSupport.SERVER.rows("messages").stream()
                        .filter(m -> m.get("userId").getAsInt() == 1 && m.get("status").getAsInt() != 1).count(),
                ((UnreadCount) unread.get(0).getParcelableExtra("count_unread_notification_dao")).getCount());
        // the open and the referral announce nothing: wait for them on the stand-in itself
        AppTestSupport.waitFor(() -> AppTestSupport.SERVER.rows("notificationOpens").stream().anyMatch(o -> o.get("statKey").getAsString().equals("stat-42")));
        AppTestSupport.waitFor(() -> AppTestSupport.SERVER.rows("clicks").stream().anyMatch(c -> c.get("merchantId").getAsInt() == 101
                && c.get("memberId").getAsInt() == 1));
        // After updateUserInfo, ObjectState holds member id 1, the signed-in member.
        assertEquals(1L, ObjectState.getInstance().getItemDao().getMemberId());
    }
}
