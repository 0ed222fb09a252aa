package com.torrivik.fragment2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torrivik.R;
import com.torrivik.notification.NotificationMessageListAdapter;
import com.torrivik.api.ApiClient;
import com.torrivik.analytics.AnalyticsTracker;
import com.torrivik.product.MessageList;
import com.torrivik.util.AppLog;
import com.torrivik.util.Utils;
import com.torrivik.view.ListDividerDecoration;
import com.torrivik.view.PointView;

import retrofit2.Response;

/**
 * Paged list of notification messages. The first page loads when the view is created, and later
 * pages of pageSize items are appended as the user scrolls to the last loaded item.
 */
public class NotificationFragment extends Fragment {

    private RecyclerView recyclerView;
    private Toolbar toolbar;
    private LinearLayoutManager layoutManager;
    private PointView pointView;
    private NotificationMessageListAdapter adapter;
    private MessageList messages;
    /**
     * True while a next-page request is pending. It blocks further page requests and tells the
     * shared callback to append instead of replace.
     */
    private boolean isLoadingMore = false;
    /**
     * Page numbers start at 1. Each scroll-triggered request increments the page before sending,
     * so the second request asks for page 2.
     */
    private int page = 1;
    private int pageSize = 20;
    private LinearLayout loadingBar;

    public NotificationFragment() {

    }

    public static NotificationFragment newInstance() {
        NotificationFragment fragment = new NotificationFragment();

        Bundle args = new Bundle();
        fragment.setArguments(args);

        return fragment;
    }

    private void initState(Bundle savedInstanceState) {
    }

    private void restoreState(Bundle savedInstanceState) {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initState(savedInstanceState);
        if (savedInstanceState != null) {
            restoreState(savedInstanceState);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_notification, container, false);
        initViews(view, savedInstanceState);
        return view;
    }

    private void initViews(View rootView, Bundle savedInstanceState) {

        Utils.getInstance().logStep("NotificationFragmentInitInstance");

        AnalyticsTracker.getInstance().trackScreen(getActivity(), "NotificationScreen");

        loadingBar = (LinearLayout) rootView.findViewById(R.id.linearProgressBarBottomNoti);
        ProgressBar progressBar = (ProgressBar) rootView.findViewById(R.id.progressBarBottomNoti);

        toolbar = (Toolbar) rootView.findViewById(R.id.toolbar_notification);

        toolbar.removeAllViewsInLayout();
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white);
        toolbar.setBackgroundResource(R.color.colorOrangePz);

        toolbar.setTitleTextColor(ContextCompat.getColor(getContext(), R.color.white));

        toolbar.setTitle(getString(R.string.notifications));

        pointView = Utils.getInstance().addToolbarView(getContext(), toolbar, getActivity());

        if(getActivity() != null) Utils.getInstance().setupToolbar(getActivity(), toolbar);

        // List of notification messages
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_notification);

        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);

        adapter = new NotificationMessageListAdapter(getContext(), getFragmentManager(), getActivity());
        recyclerView.setAdapter(adapter);

        // Divider between items
        ListDividerDecoration dashedDecorator = new ListDividerDecoration(
                ContextCompat.getDrawable(getContext(), R.drawable.divider_grey3dp));
        recyclerView.addItemDecoration(dashedDecorator);

        // The first page request is sent before the scroll listener is attached. Until it
        // succeeds, messages stays null.
        ApiClient.createDefault().getApiService().getUserMessageList("getMessageList", page, pageSize).enqueue(messageCallback);

        recyclerView.addOnScrollListener(scrollListener);

        pointView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppLog.debug("PointClick", "pointClick");
                Bundle args = new Bundle();
                args.putInt("containerId", R.id.container_home);
                Fragment pointFragment = PointAndRewardFragment.newInstance();
                pointFragment.setArguments(args);

                // Unlike the home screen, this listener neither checks for a null fragment manager
                // nor checks isStateSaved() before building the transaction.
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                transaction.add(R.id.container_home, pointFragment);
                transaction.addToBackStack(null);
                transaction.commit();

            }
        });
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

    public Toolbar getToolbar() {
        return toolbar;
    }

    retrofit2.Callback<MessageList> messageCallback = new retrofit2.Callback<MessageList>() {
        @Override
        public void onResponse(retrofit2.Call<MessageList> call, Response<MessageList> response) {
            if (response.isSuccessful()) {
                if (loadingBar.getVisibility() == View.VISIBLE) loadingBar.setVisibility(View.GONE);

                // The same callback serves the first load and every later page. The flag decides
                // whether the body replaces the list or is appended to it.
                if (!isLoadingMore) {
                    messages = response.body();

                    if (messages != null && messages.getMessageList() != null) {

                        AppLog.debug("size", "" + messages.getMessageList().size());

                        adapter.setNotificationList(messages);
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    // Cleared before the body is checked, so an empty body still allows a later
                    // retry. A failed response or network failure also clears it and steps the
                    // page back.
                    isLoadingMore = false;
                    if (response.body() != null && response.body().getMessageList() != null) {

                        // Appends into the list object received earlier, so that earlier
                        // first-page load must have succeeded.
                        messages.getMessageList().addAll(response.body().getMessageList());
                        adapter.setNotificationList(messages);
                        adapter.notifyDataSetChanged();

                        // Keep the previously visible items in place after appending the next page
                        int positionIndex = (messages.getMessageList().size()) - (response.body().getMessageList().size() + recyclerView.getLayoutManager().getChildCount());

                        ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(positionIndex, 0);
                    }
                }
            } else {
                AppLog.error("Error", "" + response.message());
                endFailedLoadMore();
            }
        }

        @Override
        public void onFailure(retrofit2.Call<MessageList> call, Throwable t) {
            AppLog.error("Failure", "" + t.getMessage());
            endFailedLoadMore();
        }
    };

    private void endFailedLoadMore() {
        if (isLoadingMore) {
            isLoadingMore = false;
            page--;
            loadingBar.setVisibility(View.GONE);
        }
    }

    public void reloadNotifications() {
        if (adapter != null) {
            AppLog.debug("ReloadNoti", "yeah");
            adapter.notifyDataSetChanged();
        }

    }

    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            int lastVisibleIndex = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastCompletelyVisibleItemPosition();

            // Load the next page when the last loaded item is reached
            if (!isLoadingMore && messages != null && messages.getMessageList() != null) {
                // These reads need a successful first load, so scroll events before then are
                // ignored.
                AppLog.debug("NotiLastSize", "" + messages.getMessageList().size());
                // More pages are requested only while fewer items are loaded than the server's
                // total count.
                if (messages.getMessageList().size() < messages.getCountAllMessage()) {
                    // Triggers only when the last visible index is exactly the final loaded item,
                    // e.g. index 19 of 20 items.
                    if (lastVisibleIndex == messages.getMessageList().size() - 1) {
                        AppLog.debug("NotiLast", "Exam" + lastVisibleIndex);
                        if (loadingBar.getVisibility() == View.GONE)
                            loadingBar.setVisibility(View.VISIBLE);

                        isLoadingMore = true;
                        // The page advances before the request is sent. A failed request steps it
                        // back, so that page is asked for again.
                        page++;
                        AppLog.debug("NotiLastPage", "" + page);
                        ApiClient.createDefault().getApiService().getUserMessageList("getMessageList", page, pageSize).enqueue(messageCallback);
                        AppLog.debug("NotiLast", "End /n " + "---------------------------------");
                    }
                }
            }
        }
    };

    public void refreshPoint() {
        pointView.loadPoint();
    }

}
