/*
 * Lists community events in pages and lets the user join the current event by opening a product
 * review screen. onCreate reads the container id, toolbar title and popup flag from the arguments.
 * onCreateView then builds the views, starts the first load and attaches the join and scroll
 * listeners. Scrolling to the end raises offset by pageSize and calls loadEvents, which appends
 * the new page to eventList while loadingMore is set and replaces it otherwise. The scroll
 * listener and the network callbacks share loadingMore, offset and hasMore to keep one append in
 * flight and to stop at the last page.
 */
package com.torrivik.community;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torrivik.R;
import com.torrivik.community.adapter.CommunityEventAdapter;
import com.torrivik.api.ApiClient;
import com.torrivik.k.community.ReviewListResponse;
import com.torrivik.model.item.ProductDao;
import com.torrivik.brandreview.ProductReviewFragment;
import com.torrivik.search.ReadReviewFragment;
import com.torrivik.util.AppLog;
import com.torrivik.util.RawResourceReader;
import com.torrivik.util.Utils;

import retrofit2.Response;

public class CommunityEventFragment extends Fragment {
    // Widgets
    private RecyclerView recyclerView;
    private Button joinButton;
    private Toolbar toolbar;
    // Adapters
    private CommunityEventAdapter adapter;
    // Managers
    private LinearLayoutManager layoutManager;
    /**
     * Holds the first page's response; later pages are appended into its review list, so the
     * adapter always receives this same object.
     */
    private ReviewListResponse eventList;
    /**
     * Kept in a field so the last product request stays reachable; each join tap replaces it.
     */
    retrofit2.Call<ProductDao> productCall;
    /**
     * Container the product review screen is added to on join; read from the "containerId"
     * argument and 0 when that key is absent.
     */
    private int containerId;
    private String title;
    /**
     * Becomes false once a page returns fewer than pageSize entries, which stops further scroll
     * loads; a full page sets it back to true.
     */
    private boolean hasMore = true;
    private int page = 1;
    /**
     * Start index of the next page: 0 for the first load, then 10, 20 and so on as each scroll
     * load adds pageSize; a failed append subtracts it again.
     */
    private int offset = 0;
    private int pageSize = 10;
    /**
     * Set by the scroll listener before an append request and cleared when that request ends, so
     * only one append runs at a time and the response handler knows to append rather than replace.
     */
    private boolean loadingMore = false;
    private boolean showPopup = false;
    private String deviceModel;
    /**
     * Default group; loadProductPopup compares against this same literal to choose the request,
     * and a match from the raw files overwrites it for the rest of the fragment's life.
     */
    private String groupId = "23144373";
    /**
     * These arrays run in parallel and are refilled from the raw files on each join tap; index i
     * of each describes one entry.
     */
    private String[] groupIds;
    private String[] codes;
    private String[] productIds;

    /**
     * Reads three raw resources line by line. Line i of each belongs to the same entry. The
     * device'Response Build.MODEL is compared, ignoring case, against the codes file. The first match
     * picks groupId from the same line, but only if that line is not empty. With no match the
     * default group stays.
     */
    private void loadProductPopup(final String title) {

        deviceModel = Build.MODEL;
        String deviceName = Build.DEVICE;
        String brand = Build.BRAND;

        AppLog.debug("ModelName", "" + deviceModel);
        try {
            // The three files are read again on every tap; a read failure jumps to the catch
            // below, so no request is sent.
            groupIds = RawResourceReader.readLines(getContext(), R.raw.group_id);
            codes = RawResourceReader.readLines(getContext(), R.raw.code);
            productIds = RawResourceReader.readLines(getContext(), R.raw.product_id);
            // Match the device model against the bundled lists to pick its product group
            for (int i = 0; i < codes.length; i++) {
                AppLog.debug("checkfound", "codefile = " + codes[i]);


                if (deviceModel.equalsIgnoreCase(codes[i])) {
                    String productId = productIds[i];
                    if (!TextUtils.isEmpty(groupIds[i])) {
                        groupId = groupIds[i];
                    }

                    break;
                }
            }

            AppLog.debug("groupId", "" + groupId);

            // The default group goes through getProduct; any other group goes through
            // getProductByGroup with the flag set to true.
            if (groupId.equals("23144373")) {
                productCall = ApiClient.createDefault().getApiService().getProduct(groupId);
            } else {
                productCall = ApiClient.createDefault().getApiService().getProductByGroup(groupId, true);
            }
            productCall.enqueue(new retrofit2.Callback<ProductDao>() {
                @Override
                public void onResponse(retrofit2.Call<ProductDao> call, Response<ProductDao> response) {
                    // A successful response with a null body does nothing; only an error status is
                    // logged.
                    if (response.isSuccessful()) {
                        ProductDao product = response.body();
                        if (product != null) {

                            AppLog.debug("ProductName", "" + product.getName());
                            // The review screen gets the product, the event title and flags
                            // marking it as opened from this event, with containerId passed on as
                            // container_id.
                            Fragment fragment = ProductReviewFragment.newInstance();
                            Bundle args = new Bundle();
                            args.putInt("container_id", containerId);
                            args.putParcelable("product_dao", product);
                            args.putString(ReadReviewFragment.ARG_SOURCE, "FullPopup");
                            args.putInt("verifyFlag", 1);
                            args.putBoolean("isEvent", true);
                            args.putString("eventTitle", title);
                            args.putBoolean("isFromCommunityEvent", true);
                            fragment.setArguments(args);

                            // Committing after the state is saved would throw
                            // IllegalStateException, so the screen is skipped if the response
                            // arrives then or after the fragment has left its manager.
                            if (getFragmentManager() != null && !getFragmentManager().isStateSaved()) {
                                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                                // add keeps this list underneath the new screen, and the back
                                // stack entry lets Back remove that screen again.
                                transaction.add(containerId, fragment);
                                transaction.addToBackStack(null);
                                transaction.commit();
                            }
                        }
                    } else {
                        AppLog.error("ProductErrorEvent", "" + response.message());
                    }
                }

                @Override
                public void onFailure(retrofit2.Call<ProductDao> call, Throwable t) {
                    AppLog.error("ProductFailureEvent", "" + t.getMessage());
                }
            });
        } catch (final Exception ex) {
            AppLog.debug("Exception", "" + ex.getMessage());

        }

    }

    /**
     * Missing keys fall back to 0, null and false; newInstance supplies an empty bundle, so these
     * values come only from what the caller adds.
     */
    private void readArguments(Bundle savedInstanceState) {
        if (getArguments() != null) {
            containerId = getArguments().getInt("containerId");
            title = getArguments().getString("title");
            showPopup = getArguments().getBoolean("showPopup", false);

        }
    }

    private void initViews(View rootView, Bundle savedInstanceState) {
        Utils.getInstance().logStep("CommunityEventFragmentInitInstance");
        toolbar = (Toolbar) rootView.findViewById(R.id.toolbar_community_event);
        // setupToolbar reads title, so readArguments in onCreate has to have run before this.
        setupToolbar();
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_community_event);

        layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new CommunityEventAdapter(getContext(), getFragmentManager(), getActivity(), containerId);
        recyclerView.setAdapter(adapter);
        joinButton = (Button) rootView.findViewById(R.id.btn_join_community_event);
        // The first request goes out with offset 0 and loadingMore false, so its response replaces
        // the list.
        loadEvents();

        joinButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                loadProductPopup(title);


            }
        });

        // The popup is shown whenever initViews runs with the flag set.
        if (showPopup) {
            Utils.getInstance().createEventReviewSuccessPopup(getActivity());
        }

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            // Custom Paging
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                AppLog.debug("Scrolled", "ScrollDy:" + dy);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                int visibleItemCount = recyclerView.getChildCount();
                int totalItemCount = layoutManager.getItemCount();
                AppLog.debug("Scrolled", "Pos:" + layoutManager.findLastVisibleItemPosition());
                AppLog.debug("Scrolled", "visibleItemCount:" + visibleItemCount);
                AppLog.debug("Scrolled", "totalItemCount:" + totalItemCount);
                AppLog.debug("Scrolled", "firstVisibleItem:" + firstVisibleItem);

                // Example: first visible item 5, 6 children on screen and 11 items gives 11 >= 11,
                // so the end is reached and a load may start.
                if ((firstVisibleItem + visibleItemCount) >= totalItemCount) {
                    // eventList must exist, so nothing is paged before the first page has arrived.
                    if (eventList != null && eventList.getReviewList() != null && hasMore) {

                        // Further scroll events while a load is pending are ignored here.
                        if (!loadingMore) {
                            loadingMore = true;
                            offset += pageSize;

                            AppLog.debug("Scrolled", "LoadmoreOffset:" + offset);

                            if (eventList != null && eventList.getReviewList() != null) {
                                AppLog.debug("Scrolled", "LoadmoreDaoSize:" + eventList.getReviewList().size());
                            }

                            loadEvents();
                        }
                    }
                }

            }
        });

    }

    /**
     * Logged-in users go through getMobileContests with page, offset and pageSize; others go
     * through getMobileContestPage with only offset and pageSize.
     */
    private void loadEvents() {


        retrofit2.Call<ReviewListResponse> call;

        if (Utils.getInstance().isLoggedIn()) {

            call = ApiClient.createDefault().getApiService().getMobileContests(page, offset, pageSize);

        } else {

            call = ApiClient.createDefault().getApiService().getMobileContestPage(offset, pageSize);

        }

        call.enqueue(new retrofit2.Callback<ReviewListResponse>() {
            @Override
            public void onResponse(retrofit2.Call<ReviewListResponse> call, Response<ReviewListResponse> response) {

                if (response.isSuccessful()) {
                    // With loadingMore false the response replaces eventList whole, which is the
                    // path for the first load and for refresh.
                    if (!loadingMore) {
                        eventList = response.body();
                        if (eventList != null && eventList.getReviewList() != null) {

                            // Example: with pageSize 10, a page of 10 keeps hasMore true and a
                            // page of 7 sets it false.
                            if (eventList.getReviewList().size() >= pageSize) {
                                hasMore = true;
                            } else {
                                hasMore = false;
                            }
                            adapter.setEventList(eventList);
                            adapter.notifyDataSetChanged();

                        }
                    } else {
                        // loadingMore is cleared before parsing, so an error or null body still
                        // frees the next scroll. A network failure also frees it and steps the
                        // offset back.
                        loadingMore = false;
                        ReviewListResponse resbody = response.body();

                        if (resbody != null && resbody.getReviewList() != null) {

                            if (resbody.getReviewList().size() >= pageSize) {
                                hasMore = true;
                            } else {
                                hasMore = false;
                            }

                            // The new page is appended only if the first page is already held;
                            // otherwise it is dropped.
                            if (eventList != null && eventList.getReviewList() != null) {
                                eventList.getReviewList().addAll(resbody.getReviewList());
                                adapter.setEventList(eventList);
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                } else {
                    AppLog.error("loadCommunityEventMobileError", "" + response.message());
                    // An error status while appending undoes the offset step, so the next scroll
                    // asks for the same page.
                    if (loadingMore) {
                        loadingMore = false;
                        offset -= pageSize;
                    }
                }

            }

            @Override
            public void onFailure(retrofit2.Call<ReviewListResponse> call, Throwable t) {
                AppLog.error("loadCommunityEventMobileFailure", "" + t.getMessage());
                if (loadingMore) {
                    loadingMore = false;
                    offset -= pageSize;
                }
            }
        });

    }

    public static CommunityEventFragment newInstance() {
        CommunityEventFragment fragment = new CommunityEventFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    private void setupToolbar() {
        toolbar.setBackgroundResource(R.color.navy);
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setTitle(title);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white);
        if (getActivity() != null) {
            Utils.getInstance().setupToolbar(getActivity(), toolbar);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readArguments(savedInstanceState);
        if (savedInstanceState != null) {
            restoreState(savedInstanceState);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_community_event, container, false);
        initViews(rootView, savedInstanceState);
        return rootView;

    }

    private void restoreState(Bundle savedState) {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Reloads at the current offset; unless an append is pending, the response replaces the whole
     * list.
     */
    public void refresh() {
        loadEvents();
    }
}
