/*
 * Shows the user's point balance in the toolbar and one list that switches between available
 * rewards and the user's redeem history. Two toggle buttons flip totalRewardSelected, and each
 * starts a network request. The matching Retrofit callback then puts its own adapter on the shared
 * RecyclerView and fills it, so the list changes only once data arrives. The banner opens
 * AboutRewardFragment in the container whose id comes from the arguments, and both adapters get
 * the same id. onCreate must read the arguments before onCreateView builds the adapters.
 */
package com.torrivik.fragment2;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torrivik.R;
import com.torrivik.reward.adapter.RedeemHistoryAdapter;
import com.torrivik.reward.adapter.RewardAdapter;
import com.torrivik.redeem.RedeemItem;
import com.torrivik.redeem.RedeemRecord;
import com.torrivik.api.ApiClient;
import com.torrivik.analytics.AnalyticsTracker;
import com.torrivik.util.AppLog;
import com.torrivik.util.Utils;
import com.torrivik.view.ButtonWithTintColor;
import com.torrivik.view.PointView;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PointAndRewardFragment extends Fragment {
    private Toolbar toolbar;

    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private RewardAdapter rewardAdapter;
    private RedeemHistoryAdapter redeemHistoryAdapter;

    private ImageView bannerImage;

    private ButtonWithTintColor totalRewardButton;
    private ButtonWithTintColor redeemHistoryButton;

    private PointView pointController;

    /**
     * Records which list the toggle shows. It starts true to match the reward list loaded in
     * initViews, and it lets each button ignore clicks on the tab that is already selected.
     */
    private boolean totalRewardSelected = true;

    /**
     * Id of the container that new fragments are added to. It is read in onCreate and is 0 if the
     * arguments lack "containerId".
     */
    private int containerId;

    /**
     * Adds the about screen on top of this one and puts it on the back stack, so Back returns
     * here. It is skipped while detached or after the state is saved, because committing after
     * onSaveInstanceState throws IllegalStateException.
     */
    View.OnClickListener bannerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(getActivity() != null) {
                if (getFragmentManager() != null && !getFragmentManager().isStateSaved()) {
                    FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                    fragmentTransaction.add(containerId, AboutRewardFragment.newInstance());
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();
                }
            }
        }
    };

    /**
     * Fills the reward list. A null body is ignored, and a failure or unsuccessful response is
     * only logged, so the list stays as it was.
     */
    Callback<ArrayList<RedeemItem>> rewardCallback = new Callback<ArrayList<RedeemItem>>() {
        @Override
        public void onResponse(Call<ArrayList<RedeemItem>> call, Response<ArrayList<RedeemItem>> response) {
            if(response.isSuccessful()) {
                ArrayList<RedeemItem> items = response.body();
                if(items != null) {
                    // The response can arrive after the fragment has left the screen, so the views
                    // are touched only while it is visible.
                    if(isVisible()) {
                        recyclerView.setAdapter(rewardAdapter);
                        rewardAdapter.setRewards(items);
                        rewardAdapter.notifyDataSetChanged();
                        // Appends the item count to the tab label; for example, 5 items gives the
                        // label followed by " (5)".
                        String text = getContext().getString(R.string.point_and_reward_total_rewards)+ " ("+items.size()+")";
                        totalRewardButton.setText(text);
                    }
                }
            } else {
                AppLog.error("RewardError",""+ response.message());
            }
        }

        @Override
        public void onFailure(Call<ArrayList<RedeemItem>> call, Throwable throwable) {
            AppLog.error("RewardFailure",""+ throwable.getMessage());
        }
    };

    /**
     * Fills the history list. It puts its own adapter on the RecyclerView, so the reward adapter
     * is replaced only when a body arrives.
     */
    Callback<ArrayList<RedeemRecord>> historyCallback = new Callback<ArrayList<RedeemRecord>>() {
        @Override
        public void onResponse(Call<ArrayList<RedeemRecord>> call, Response<ArrayList<RedeemRecord>> response) {
            if(response.isSuccessful()) {
                AppLog.debug("ReDeemHistorySuccess","yeah");
                ArrayList<RedeemRecord> items = response.body();
                if(items != null) {
                    recyclerView.setAdapter(redeemHistoryAdapter);
                    redeemHistoryAdapter.setRedeemHistories(items);
                    redeemHistoryAdapter.notifyDataSetChanged();
                }
            } else {
                AppLog.error("ReDeemHistoryError",""+ response.message());
            }
        }

        @Override
        public void onFailure(Call<ArrayList<RedeemRecord>> call, Throwable throwable) {
            AppLog.error("ReDeemHistoryFailure",""+ throwable.getMessage());
        }
    };

    /**
     * Puts no keys in the arguments, so the creator must add "containerId" for banner and adapter
     * navigation to target a container.
     */
    public static PointAndRewardFragment newInstance() {
        PointAndRewardFragment fragment = new PointAndRewardFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Reads from getArguments(), not from the bundle passed in; getInt gives 0 when the key is
     * missing.
     */
    private void readArguments(Bundle arguments) {
        containerId = getArguments().getInt("containerId");
    }

    private void initViews(final View view, @Nullable Bundle savedInstanceState) {
        Utils.getInstance().logStep("PointAndRewardFragmentInitInstance");
        AnalyticsTracker.getInstance().trackScreen(getActivity(),"PointScreen");

        toolbar = (Toolbar) view.findViewById(R.id.toolbar_point_and_reward);
        // Clears the toolbar's children before addToolbarView attaches the point view to it.
        toolbar.removeAllViewsInLayout();
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white);
        toolbar.setBackgroundResource(R.color.colorOrangePz);
        toolbar.setTitleTextColor(ContextCompat.getColor(getContext(), R.color.white));
        toolbar.setTitle(getString(R.string.point_and_rewards));

        // Keeps the point view so that refresh can reload the balance later.
        pointController = Utils.getInstance().addToolbarView(getContext(), toolbar, getActivity());
        if(getActivity() != null) {
            Utils.getInstance().setupToolbar(getActivity(), toolbar);
        }

        bannerImage = view.findViewById(R.id.iv_where_point_come);
        totalRewardButton = view.findViewById(R.id.btn_total_reward_point);
        redeemHistoryButton = view.findViewById(R.id.btn_redeem_history_point);
        // This selected state matches the starting value of totalRewardSelected.
        totalRewardButton.setSelected(true);

        recyclerView = view.findViewById(R.id.recycler_point_and_reward);
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        // Both adapters get the fragment manager and container id so their rows can open further
        // fragments.
        rewardAdapter = new RewardAdapter(getContext(),getFragmentManager(), containerId);
        redeemHistoryAdapter = new RedeemHistoryAdapter(getContext(),getFragmentManager(), containerId);
        recyclerView.setAdapter(rewardAdapter);

        SharedPreferences prefs = getContext().getSharedPreferences(getContext().getString(R.string.prefs_app), Context.MODE_PRIVATE);

        String country = prefs.getString(getContext().getString(R.string.country),"");
        // Only "TH" and "ID" choose a banner; an empty or other country keeps whatever image the
        // layout sets.
        if(country.equals("TH")) {
            bannerImage.setImageResource(R.drawable.banner_point_th);
        } else if(country.equals("ID")) {
            bannerImage.setImageResource(R.drawable.banner_point_id);
        }
        bannerImage.setOnClickListener(bannerClickListener);

        recyclerView.setNestedScrollingEnabled(false);

        // Loads rewards once at the start; later loads happen only when the tab changes.
        loadRewards();
        totalRewardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppLog.debug("btnTotalRewardSelected",""+totalRewardSelected);
                // For example, tapping rewards while history is shown flips the state, swaps the
                // selection and reloads; tapping it again does nothing.
                if(!totalRewardSelected) {
                    totalRewardSelected = true;
                    totalRewardButton.setSelected(true);
                    redeemHistoryButton.setSelected(false);
                    loadRewards();
                }
            }
        });

        redeemHistoryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppLog.debug("btnRedeemHistorySelected",""+totalRewardSelected);
                if(totalRewardSelected) {
                    totalRewardSelected = false;
                    redeemHistoryButton.setSelected(true);
                    totalRewardButton.setSelected(false);
                    loadRedeemHistory();
                }
            }
        });
    }

    /**
     * Each call builds a new client and request, and the result arrives in historyCallback.
     */
    private void loadRedeemHistory() {
        ApiClient.createDefault()
                .getApiService()
                .getMemberItems("redeemHistory")
                .enqueue(historyCallback);
    }

    private void loadRewards() {
        ApiClient.createDefault()
                .getApiService()
                .getRewards()
                .enqueue(rewardCallback);
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    private void restoreState(Bundle savedInstanceState) {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before onCreateView so that containerId is set when initViews builds the
        // adapters and the banner listener uses it.
        readArguments(savedInstanceState);
        if (savedInstanceState != null) {
            restoreState(savedInstanceState);
        }
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        View view = inflater.inflate(R.layout.fragment_point_and_reward, container, false);
        initViews(view, savedInstanceState);
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState){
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
     * Reloads the toolbar balance; pointController is set only after onCreateView has run.
     */
    public void refresh() {
        pointController.loadPoint();
    }
}
