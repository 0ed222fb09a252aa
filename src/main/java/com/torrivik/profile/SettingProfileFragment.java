/*
 * Shows the profile settings screen: a styled toolbar, a list of setting labels from a string
 * array with grey dividers, and a version label. The label also reacts to a rapid run of taps,
 * which it tracks in lastClickTime and clickCount between clicks.
 */
package com.torrivik.profile;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.core.view.ViewCompat;

import com.torrivik.R;
import com.torrivik.adapter.profile.ProfileSettingAdapter;
import com.torrivik.util.AppLog;
import com.torrivik.util.Utils;
import com.torrivik.view.ListDividerDecoration;
import com.google.firebase.iid.FirebaseInstanceId;

public class SettingProfileFragment extends Fragment {

    private Toolbar toolbar;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private ProfileSettingAdapter settingAdapter;

    private TextView versionText;

    /**
     * Time of the previous tap in milliseconds since the epoch; starting at 0 makes the first tap
     * always start a new run.
     */
    long lastClickTime = 0;
    /**
     * Length of the current run of quick taps.
     */
    private int clickCount = 0;

    private void initViews(View view) {
        Utils.getInstance().logStep("SettingProfileFragmentInitInstance");

        toolbar = view.findViewById(R.id.toolbar_setting_profile);
        toolbar.removeAllViewsInLayout();
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white);
        toolbar.setBackgroundResource(R.color.dark_blue);
        toolbar.setTitleTextColor(ContextCompat.getColor(this.getContext(), R.color.white));
        toolbar.setTitle(R.string.setting_profile);
        if(getActivity() != null){
            Utils.getInstance().setupToolbar(getActivity(), toolbar);
        }

        settingAdapter = new ProfileSettingAdapter(getActivity());
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_setting_profile);
        layoutManager = new LinearLayoutManager(getActivity());
        ViewCompat.setNestedScrollingEnabled(recyclerView, false);
        recyclerView.setLayoutManager(layoutManager);
        // The labels come from a string array, one row per entry.
        settingAdapter.setItems(getActivity().getResources().getStringArray(R.array.setting_profile_arrays_items));
        recyclerView.setAdapter(settingAdapter);
        settingAdapter.notifyDataSetChanged();
        ListDividerDecoration divider = new ListDividerDecoration(ContextCompat.getDrawable(getContext(), R.drawable.divider_grey_1dp));
        recyclerView.addItemDecoration(divider);
        versionText = view.findViewById(R.id.tv_version);
        // Capitalizes the first letter, turning "release" into "Release" for the version label.
        String buildType = "release";
        char c[] = buildType.toCharArray();
        c[0] = Character.toUpperCase(c[0]);
        buildType = new String(c);
        versionText.setText(String.valueOf(buildType + " " + getString(R.string.version) + " 6.96.4"));
        // Five quick taps on the version copy the Firebase instance id to the clipboard
        versionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long clickTime = System.currentTimeMillis();
                // Example: taps at 1000, 1200, 1400, 1600 and 1800 ms give counts 1 (the gap from
                // 0 is large), 2, 3, 4 and 5, and the fifth copies. A sixth quick tap makes 6 and
                // copies nothing, so a pause over 300 ms is needed to start again.
                if(clickTime - lastClickTime < 300){
                    clickCount ++;
                    if(clickCount == 5){
                        AppLog.debug("VersionClick", ""+ FirebaseInstanceId.getInstance().getToken());
                        ClipboardManager clipboard = (ClipboardManager)  getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData clip = ClipData.newPlainText("", FirebaseInstanceId.getInstance().getToken());
                        clipboard.setPrimaryClip(clip);
                        Toast.makeText(getContext(), "Copied to clipboard", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    clickCount = 1;
                    AppLog.debug("VersionClick", "Reset");
                }
                AppLog.debug("VersionClick", "C:"+clickCount);
                // Updated on every tap, so each gap is measured from the tap just before it, not
                // from the first tap of the run.
                lastClickTime = clickTime;
            }
        });
    }

    public static SettingProfileFragment newInstance() {
        SettingProfileFragment fragment = new SettingProfileFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_profile_setting, container, false);
        initViews(rootView);
        return rootView;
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
