/*
 * Shows the details of one redeemed reward in a screen with its own toolbar. The record is read
 * from the fragment's arguments at creation. The views are bound once, when the layout is built,
 * and only if a record was found. The detail text is stripped of markup before display, and the
 * code row appears only when the record has a code.
 */
package com.torrivik.fragment2;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.torrivik.R;
import com.torrivik.redeem.RedeemRecord;
import com.torrivik.util.Utils;

public class RedeemHistoryDetailFragment extends Fragment {
    /**
     * Read from the arguments under "redeem_history_dao". It is null for a fragment made by
     * newInstance unless the caller adds that entry.
     */
    private RedeemRecord redeemHistory;

    private ImageView image;
    private TextView titleText, detailText, conditionText, pointText, addressText, codeText, dateText;
    private Toolbar toolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readArguments(savedInstanceState);
        if (savedInstanceState != null) {
            restoreState(savedInstanceState);
        }

    }

    private void restoreState(Bundle savedInstanceState) {
    }

    private void readArguments(Bundle savedInstanceState){
        // getArguments() must be non-null here. newInstance supplies a bundle, so it is only the
        // record itself that may be missing.
        redeemHistory = getArguments().getParcelable("redeem_history_dao");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_redeem_history_detail,container,false);
        initViews(layout,savedInstanceState);
        return layout;
    }

    private void initViews(View layout,Bundle savedInstanceState){
        Utils.getInstance().logStep("PointAndRewardRedeemHistoryDetailFragmentInitInstance");
        toolbar = (Toolbar) layout.findViewById(R.id.toolbar_point_and_reward_redeem_history_detail);
        // Clears the toolbar's child views first, so the icon, title and the view added below go
        // into an empty toolbar.
        toolbar.removeAllViewsInLayout();
        //noinspection ResourceType
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white);
        toolbar.setBackgroundResource(R.color.colorOrangePz);

        toolbar.setTitleTextColor(ContextCompat.getColor(getContext(), R.color.white));

        toolbar.setTitle(getString(R.string.point_and_rewards));
        // Adds a view to the toolbar through the shared helper before it is set up for the
        // activity.
        Utils.getInstance().addToolbarView(getContext(),toolbar,getActivity());

        // Setup needs the host activity, so it is skipped while the fragment is not attached.
        if (getActivity() != null){
            Utils.getInstance().setupToolbar(getActivity(),toolbar);
        }

        image = (ImageView) layout.findViewById(R.id.iv_redeem_history_detail);
        titleText = (TextView) layout.findViewById(R.id.tv_title_redeem_history_detail);
        detailText = (TextView) layout.findViewById(R.id.tv_detail_redeem_history_detail);
        codeText = (TextView) layout.findViewById(R.id.tv_detail_redeem_history_code);
        conditionText = (TextView) layout.findViewById(R.id.tv_condition_redeem_history_detail);
        pointText = (TextView) layout.findViewById(R.id.tv_point_redeem_history_detail);
        addressText = (TextView) layout.findViewById(R.id.tv_address_redeem_history_detail);
        dateText = (TextView) layout.findViewById(R.id.tv_redeem_date_redeem_history_detail);

        // Without a record the views keep their layout defaults and nothing is loaded.
        if (redeemHistory != null){
            bindData(redeemHistory);
        }
    }

    /**
     * The bundle is empty, so the caller must put the record into it before the fragment is
     * created.
     */
    public static RedeemHistoryDetailFragment newInstance(){
        RedeemHistoryDetailFragment fragment = new RedeemHistoryDetailFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    private void bindData(RedeemRecord redeemHistory){
        // The picture value is parsed into a pair, and only its first element is loaded into the
        // image.
        Glide.with(getContext()).load(Utils.getInstance().parseImagePair(redeemHistory.getPicture()).getFirst()).into(image);
        titleText.setText(redeemHistory.getTitle());

        String replaceDetail = redeemHistory.getDetail();
        // Strips anything between angle brackets, then decodes two entities. Tags go first so that
        // a decoded "&lt;" written as text can't be taken for a tag. "<b>A&amp;B</b>&nbsp;x"
        // becomes "A&B x". getDetail() must not be null, or replaceAll throws.
        replaceDetail = replaceDetail.replaceAll("<[^>]*>", "");
        replaceDetail = replaceDetail.replaceAll("&nbsp;", " ");
        replaceDetail = replaceDetail.replaceAll("&amp;", "&");

        detailText.setText(replaceDetail);
        conditionText.setText(redeemHistory.getCondition());
        // The point value is turned into text, since passing a bare int to setText would be taken
        // as a resource id.
        pointText.setText(String.valueOf(redeemHistory.getPoint()));
        addressText.setText(redeemHistory.getAddress());
        // Uses a 12-hour pattern with a marker, for example "05 Mar 2021 - 02:30 PM" style output.
        dateText.setText(Utils.getInstance().formatDate(redeemHistory.getDate(),"dd MMM yyyy - hh:mm a"));
        // TextUtils.isEmpty treats both null and "" as empty, so either hides the code row.
        if (!TextUtils.isEmpty(redeemHistory.getCodeDetail())){
            codeText.setVisibility(View.VISIBLE);
            codeText.setText(String.valueOf(getString(R.string.code) + " "+redeemHistory.getCodeDetail()));
        }else{
            codeText.setVisibility(View.GONE);
        }
    }

    public Toolbar getToolbar(){
        return toolbar;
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
}
