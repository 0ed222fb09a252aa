/*
 * Shows a points-and-rewards terms screen. It styles the toolbar, then fills a note view and seven
 * text views from one of two hard-coded string arrays, chosen by the country code saved in shared
 * preferences. It also requests a banner and picks the banner URL from the response by that same
 * code. setupViews runs from onCreateView and sets countryCode before it enqueues the request,
 * because bannerCallback reads that field when the response arrives. A progress bar over the
 * banner is hidden by the Glide listener once the image loads or fails.
 */
package com.torrivik.fragment2;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.torrivik.R;
import com.torrivik.api.ApiClient;
import com.torrivik.model2.Thumbnail;
import com.torrivik.util.AppLog;
import com.torrivik.util.Utils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AboutRewardFragment extends Fragment{

    /**
     * Eight entries used when the country code is TH. Index 0 goes into noteText and indexes 1 to
     * 7 go into textViews 0 to 6, so the array must not grow past eight or textViews[i-1] goes out
     * of bounds.
     */
    private String[] thContent={"\u0e2b\u0e21\u0e32\u0e22\u0e40\u0e2b\u0e15\u0e38\n","1. Shopora Point \u0e08\u0e30\u0e21\u0e35\u0e2d\u0e32\u0e22\u0e38\u0e2a\u0e39\u0e07\u0e2a\u0e38\u0e14 1 \u0e1b\u0e35 \u0e19\u0e31\u0e1a\u0e08\u0e32\u0e01\u0e27\u0e31\u0e19\u0e17\u0e35\u0e48\u0e44\u0e14\u0e49 Point \u0e21\u0e32 \u0e42\u0e14\u0e22\u0e19\u0e31\u0e1a\u0e40\u0e1b\u0e47\u0e19\u0e23\u0e32\u0e22\u0e40\u0e14\u0e37\u0e2d\u0e19 \u0e40\u0e0a\u0e48\u0e19 \u0e40\u0e14\u0e37\u0e2d\u0e19\u0e21\u0e01\u0e23\u0e32\u0e04\u0e21 2017 \u0e44\u0e14\u0e49 Shopora Point 100 \u0e41\u0e15\u0e49\u0e21 \u0e40\u0e21\u0e37\u0e48\u0e2d\u0e16\u0e36\u0e07\u0e2a\u0e34\u0e49\u0e19\u0e40\u0e14\u0e37\u0e2d\u0e19\u0e21\u0e01\u0e23\u0e32\u0e04\u0e21 2018 Shopora Point 100 \u0e41\u0e15\u0e49\u0e21\u0e19\u0e35\u0e49\u0e08\u0e30\u0e2b\u0e32\u0e22\u0e44\u0e1b\n","2. \u0e01\u0e32\u0e23\u0e43\u0e0a\u0e49 Shopora Point \u0e41\u0e25\u0e01\u0e02\u0e2d\u0e07\u0e23\u0e32\u0e07\u0e27\u0e31\u0e25\u0e08\u0e30\u0e25\u0e14 Point \u0e40\u0e01\u0e48\u0e32\u0e17\u0e35\u0e48\u0e43\u0e01\u0e25\u0e49\u0e2b\u0e21\u0e14\u0e2d\u0e32\u0e22\u0e38\u0e01\u0e48\u0e2d\u0e19\n","3. \u0e17\u0e35\u0e21\u0e07\u0e32\u0e19\u0e02\u0e2d\u0e2a\u0e07\u0e27\u0e19\u0e2a\u0e34\u0e17\u0e18\u0e34\u0e43\u0e19\u0e01\u0e32\u0e23\u0e1b\u0e23\u0e31\u0e1a\u0e40\u0e07\u0e37\u0e48\u0e2d\u0e19\u0e44\u0e02\u0e01\u0e32\u0e23\u0e43\u0e2b\u0e49\u0e04\u0e30\u0e41\u0e19\u0e19\u0e42\u0e14\u0e22\u0e44\u0e21\u0e48\u0e15\u0e49\u0e2d\u0e07\u0e41\u0e08\u0e49\u0e07\u0e25\u0e48\u0e27\u0e07\u0e2b\u0e19\u0e49\u0e32\n","4. \u0e17\u0e35\u0e21\u0e07\u0e32\u0e19\u0e02\u0e2d\u0e2a\u0e07\u0e27\u0e19\u0e2a\u0e34\u0e17\u0e18\u0e34\u0e43\u0e19\u0e01\u0e32\u0e23\u0e40\u0e1e\u0e34\u0e48\u0e21-\u0e25\u0e14\u0e02\u0e2d\u0e07\u0e23\u0e32\u0e07\u0e27\u0e31\u0e25 \u0e44\u0e14\u0e49\u0e42\u0e14\u0e22\u0e44\u0e21\u0e48\u0e15\u0e49\u0e2d\u0e07\u0e41\u0e08\u0e49\u0e07\u0e43\u0e2b\u0e49\u0e17\u0e23\u0e32\u0e1a\u0e25\u0e48\u0e27\u0e07\u0e2b\u0e19\u0e49\u0e32\n","5. \u0e17\u0e35\u0e21\u0e07\u0e32\u0e19\u0e02\u0e2d\u0e2a\u0e07\u0e27\u0e19\u0e2a\u0e34\u0e17\u0e18\u0e34\u0e43\u0e19\u0e01\u0e32\u0e23\u0e1b\u0e34\u0e14\u0e23\u0e31\u0e1a\u0e41\u0e25\u0e01\u0e02\u0e2d\u0e07\u0e23\u0e32\u0e07\u0e27\u0e31\u0e25\u0e40\u0e21\u0e37\u0e48\u0e2d\u0e02\u0e2d\u0e07\u0e23\u0e32\u0e07\u0e27\u0e31\u0e25\u0e2b\u0e21\u0e14\u0e2b\u0e23\u0e37\u0e2d\u0e43\u0e01\u0e25\u0e49\u0e2b\u0e21\u0e14\u0e2d\u0e32\u0e22\u0e38\u0e42\u0e14\u0e22\u0e44\u0e21\u0e48\u0e15\u0e49\u0e2d\u0e07\u0e41\u0e08\u0e49\u0e07\u0e43\u0e2b\u0e49\u0e17\u0e23\u0e32\u0e1a\u0e25\u0e48\u0e27\u0e07\u0e2b\u0e19\u0e49\u0e32\n","6. \u0e2b\u0e32\u0e01\u0e17\u0e35\u0e21\u0e07\u0e32\u0e19\u0e15\u0e23\u0e27\u0e08\u0e2a\u0e2d\u0e1a\u0e41\u0e25\u0e49\u0e27\u0e1e\u0e1a\u0e27\u0e48\u0e32 \u0e21\u0e35\u0e40\u0e2b\u0e15\u0e38\u0e08\u0e07\u0e43\u0e08\u0e1b\u0e31\u0e49\u0e21\u0e04\u0e30\u0e41\u0e19\u0e19 \u0e40\u0e0a\u0e48\u0e19 \u0e23\u0e35\u0e27\u0e34\u0e27\u0e2a\u0e34\u0e19\u0e04\u0e49\u0e32\u0e2b\u0e23\u0e37\u0e2d\u0e23\u0e49\u0e32\u0e19\u0e04\u0e49\u0e32\u0e44\u0e21\u0e48\u0e21\u0e35\u0e04\u0e38\u0e13\u0e20\u0e32\u0e1e \u0e44\u0e21\u0e48\u0e40\u0e04\u0e22\u0e0b\u0e37\u0e49\u0e2d\u0e2a\u0e34\u0e19\u0e04\u0e49\u0e32\u0e08\u0e32\u0e01\u0e23\u0e49\u0e32\u0e19\u0e04\u0e49\u0e32\u0e19\u0e31\u0e49\u0e19\u0e46\u0e41\u0e25\u0e49\u0e27\u0e21\u0e32\u0e23\u0e35\u0e27\u0e34\u0e27 \u0e21\u0e35\u0e01\u0e32\u0e23\u0e1b\u0e31\u0e49\u0e21 ID \u0e1b\u0e31\u0e49\u0e21\u0e04\u0e30\u0e41\u0e19\u0e19 Copy \u0e21\u0e32\u0e27\u0e32\u0e07 \u0e2b\u0e23\u0e37\u0e2d\u0e21\u0e35\u0e04\u0e27\u0e32\u0e21\u0e1c\u0e34\u0e14\u0e1b\u0e01\u0e15\u0e34\u0e43\u0e19\u0e01\u0e32\u0e23\u0e23\u0e35\u0e27\u0e34\u0e27 \u0e17\u0e32\u0e07\u0e17\u0e35\u0e21\u0e07\u0e32\u0e19\u0e02\u0e2d\u0e14\u0e33\u0e40\u0e19\u0e34\u0e19\u0e01\u0e32\u0e23\u0e15\u0e31\u0e14\u0e04\u0e30\u0e41\u0e19\u0e19\u0e2a\u0e48\u0e27\u0e19\u0e19\u0e31\u0e49\u0e19\u0e17\u0e34\u0e49\u0e07\u0e44\u0e14\u0e49 \u0e42\u0e14\u0e22\u0e44\u0e21\u0e48\u0e15\u0e49\u0e2d\u0e07\u0e41\u0e08\u0e49\u0e07\u0e43\u0e2b\u0e49\u0e17\u0e23\u0e32\u0e1a\u0e25\u0e48\u0e27\u0e07\u0e2b\u0e19\u0e49\u0e32 \u0e41\u0e25\u0e30\u0e08\u0e30\u0e15\u0e31\u0e14\u0e2a\u0e34\u0e17\u0e18\u0e34\u0e4c\u0e01\u0e32\u0e23\u0e41\u0e25\u0e01\u0e02\u0e2d\u0e07\u0e23\u0e32\u0e07\u0e27\u0e31\u0e25\u0e43\u0e19\u0e2d\u0e19\u0e32\u0e04\u0e15\u0e14\u0e49\u0e27\u0e22\n","7. \u0e04\u0e33\u0e15\u0e31\u0e14\u0e2a\u0e34\u0e19\u0e02\u0e2d\u0e07\u0e17\u0e35\u0e21\u0e07\u0e32\u0e19\u0e16\u0e37\u0e2d\u0e40\u0e1b\u0e47\u0e19\u0e17\u0e35\u0e48\u0e2a\u0e34\u0e49\u0e19\u0e2a\u0e38\u0e14"};
    /**
     * Also eight entries: a heading at index 0, six numbered rules, and an empty last string. That
     * empty string lands in textViews[6], which the ID branch hides anyway.
     */
    private String[] idContent={"Syarat & Ketentuan\n","1. Poin berlaku untuk 1 tahun terhitung sejak didapatkan. Contoh, kamu mendapatkan 50 poin dari menulis review pada bulan Juni 2017, poin tersebut akan habis masa berlakunya pada bulan Juni 2018.\n","2. Ketika menukarkan hadiah, Shopora akan menggunakan poin yang masa berlakunya paling dekat terlebih dahulu.\n","3. Shopora berhak untuk mengganti syarat dan ketentuan tanpa pemberitahuan sebelumnya.\n","4. Shopora berhak untuk mengganti hadiah tanpa pemberitahuan sebelumnya.\n","5. Shopora berhak untuk mengganti tanggal penukaran tanpa pemberitahuan sebelumnya\n","6. Shopora berhak untuk membatalkan penukaran hadiah bila terdapat segala bentuk kecurangan dalam memperoleh poin seperti, review produk plagiat atau memposting konten yang tidak pantas dan tidak relevan. Tim kami akan mengurangi poin tersebut dan mencabut hak untuk menukarkan hadiah di masa mendatang.",""};
    /**
     * Read from shared preferences in setupViews and defaults to an empty string when nothing is
     * stored. With that value neither text array is applied and no banner is loaded.
     */
    private String countryCode;

    private Toolbar toolbar;
    private TextView noteText;
    /**
     * Sized to seven in setupViews, one view per numbered rule line.
     */
    private TextView textViews[];
    private ProgressBar progressBar;
    private ImageView bannerImage;

    private void readArguments(Bundle savedInstanceState){

    }

    private void restoreSavedState(Bundle savedInstanceState){

    }

    /**
     * Reads preferences through getContext() without a null check, so it relies on being called
     * while the fragment is attached, as it is from onCreateView.
     */
    private void setupViews(View view, Bundle savedInstanceState){
        Utils.getInstance().logStep("AboutRewardFragmentInitInstance");

        textViews = new TextView[7];
        this.toolbar = (Toolbar) view.findViewById(R.id.toolbar_about_reward);
        // Removes any child views the layout put in the toolbar, so only the icon, colours and
        // title set below and what addToolbarView adds remain.
        toolbar.removeAllViewsInLayout();
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white);
        toolbar.setBackgroundResource(R.color.colorOrangePz);
        toolbar.setTitleTextColor(ContextCompat.getColor(getContext(), R.color.white));
        toolbar.setTitle(getString(R.string.point_and_rewards));
        Utils.getInstance().addToolbarView(getContext(), toolbar, getActivity());
        // setupToolbar needs the host activity, so it is skipped when the fragment has none.
        if (getActivity() != null) {
            Utils.getInstance().setupToolbar(getActivity(), toolbar);
        }

        bannerImage = (ImageView) view.findViewById(R.id.iv_about_reward);
        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar_load_image);

        noteText = (TextView) view.findViewById(R.id.tv_note);
        textViews[0]=(TextView) view.findViewById(R.id.tv_1);
        textViews[1]=(TextView) view.findViewById(R.id.tv_2);
        textViews[2]=(TextView) view.findViewById(R.id.tv_3);
        textViews[3]=(TextView) view.findViewById(R.id.tv_4);
        textViews[4]=(TextView) view.findViewById(R.id.tv_5);
        textViews[5]=(TextView) view.findViewById(R.id.tv_6);
        textViews[6]=(TextView) view.findViewById(R.id.tv_7);

        SharedPreferences prefs = getContext().getSharedPreferences(getContext().getString(R.string.prefs_app), Context.MODE_PRIVATE);
        countryCode = prefs.getString(getContext().getString(R.string.country), "");

        // Worked for TH: i runs from 0 to 7, and i=0 sets noteText, i=1 sets textViews[0] and so
        // on up to i=7, which sets textViews[6], so all seven rule views are filled. The
        // comparison is case-sensitive, so any stored value other than exactly TH or ID falls
        // through both branches.
        if(countryCode.equals("TH")){
            for(int i=0;i<thContent.length;i++){
                if(i == 0){
                    noteText.setText(thContent[i]);
                }else{
                    textViews[i-1].setText(thContent[i]);
                }
            }
        }else if(countryCode.equals("ID")){
            // Hidden because the ID list has only six rules; its eighth, empty entry still writes
            // into textViews[6] in the loop below.
            textViews[6].setVisibility(View.GONE);
            for(int i=0;i<idContent.length;i++){
                if(i == 0){
                    noteText.setText(idContent[i]);
                }else{
                    textViews[i-1].setText(idContent[i]);
                }
            }
        }

        // Both country groups call the same endpoint. Only the second flag passed to
        // createWithFlags differs: false for TH and ID, true for any other code.
        if(countryCode.equals("TH") || countryCode.equals("ID")){
            ApiClient.createWithFlags(true, false).getApiService().getPointDetailBanner().enqueue(bannerCallback);
        }else{
            ApiClient.createWithFlags(true, true).getApiService().getPointDetailBanner().enqueue(bannerCallback);
        }

    }

    /**
     * Built when the fragment is constructed and used once setupViews enqueues the request. It
     * reads countryCode at response time, so a code other than TH or ID leaves the banner image
     * unset even on success.
     */
    Callback<Thumbnail> bannerCallback = new Callback<Thumbnail>() {
        @Override
        public void onResponse(Call<Thumbnail> call, Response<Thumbnail> response) {
            // A non-successful response only logs its HTTP message, and a successful response with
            // a null body is ignored.
            if(response.isSuccessful()){
                Thumbnail resBanner = response.body();

                if(resBanner != null) {
                    String url = "";

                    if(countryCode.equals("TH")){
                        url = resBanner.getTh();
                        // Loads only while the fragment still has a context, so a response
                        // arriving after detachment skips Glide entirely.
                        if (getContext() != null) {
                            Glide.with(getContext()).load(url).listener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                    progressBar.setVisibility(View.GONE);
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                    progressBar.setVisibility(View.GONE);
                                    return false;
                                }
                            }).into(bannerImage);
                        }
                    }else if(countryCode.equals("ID")){
                        url = resBanner.getId();
                        // The ID path binds Glide to the activity rather than the fragment
                        // context, with the same attachment check.
                        if (getActivity() != null) {
                        Glide.with(getActivity()).load(url).listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                progressBar.setVisibility(View.GONE);
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                progressBar.setVisibility(View.GONE);
                                return false;
                            }
                        }).into(bannerImage);
                        }
                    }

                }
            }else{
                // Only logged; the views keep whatever the layout showed.
                AppLog.debug("PointAndDetailBannerError",""+response.message());
            }
        }

        @Override
        public void onFailure(Call<Thumbnail> call, Throwable t) {
            // A network or conversion failure is logged with the throwable's message; string
            // concatenation turns a null message into the text null.
            AppLog.debug("PointAndDetailBannerFailure",""+t.getMessage());
        }
    };


    /**
     * The arguments bundle is empty, and readArguments has an empty body, so nothing is passed in.
     */
    public static AboutRewardFragment newInstance() {
        AboutRewardFragment fragment = new AboutRewardFragment();
        Bundle arguments = new Bundle();
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * restoreSavedState runs only when the fragment is recreated with saved state; both helpers
     * called here have empty bodies.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readArguments(savedInstanceState);
        if(savedInstanceState != null){
            restoreSavedState(savedInstanceState);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates without attaching to the container, which is left to the fragment manager, and
        // then wires everything up through setupViews before returning the root.
        View view = inflater.inflate(R.layout.fragment_about_reward, container, false);
        setupViews(view, savedInstanceState);
        return view;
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
