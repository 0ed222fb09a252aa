/*
 * Fills a dialog body that looks up this phone's model in bundled raw files, fetches the matching
 * product and, on tap, opens a review screen for it. Loading starts during construction: bindViews
 * calls loadDeviceInfo, which matches Build.MODEL against three parallel raw files to pick a group
 * id and then sends one of two product requests. A successful response fills the image and name
 * and attaches a submit handler. That handler dismisses the dialog and adds ProductReviewFragment
 * to the given container. The pending call is cancelled when the view detaches.
 */
package com.torrivik.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.torrivik.R;
import com.torrivik.api.ApiClient;
import com.torrivik.model.item.ProductDao;
import com.torrivik.brandreview.ProductReviewFragment;
import com.torrivik.search.ReadReviewFragment;
import com.torrivik.util.AppLog;
import com.torrivik.util.RawResourceReader;
import com.torrivik.view.base.BaseCustomView;
import com.torrivik.view.state.BundleSavedState;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ReviewYourPhoneView extends BaseCustomView {
    private TextView submitText;

    /**
     * Kept in a field so onDetachedFromWindow can cancel a request that is still in flight.
     */
    Call<ProductDao> productCall;

    private RelativeLayout foundLayout;
    private RelativeLayout notFoundLayout;

    private Dialog dialog;

    private ImageView deviceImage;
    private ImageView closeButton;

    private TextView deviceModelText;
    private Context context;
    private ProgressBar progressBar;

    private FragmentManager fragmentManager;

    private int containerId;

    private String deviceName;
    private String brandName;
    private String modelName;

    private String [] productIds;
    private String [] codes ;
    private String [] groupIds ;

    /**
     * This initial value also serves as the no-match marker, because loadDeviceInfo compares
     * groupId against the same literal to tell whether a model was found.
     */
    private String groupId = "23144373";

    public ReviewYourPhoneView(Context context, Dialog dialog, FragmentManager fmn, int containerId) {
        super(context);
        new ArrayList<>();
        new ArrayList<>();
        new ArrayList<>();
        this.dialog = dialog;
        this.fragmentManager = fmn;
        this.containerId = containerId;
        // These fields are assigned before inflating and binding because bindViews starts
        // loadDeviceInfo, whose callbacks read dialog, containerId and context.
        this.context = context;
        this.inflateContent();
        this.bindViews();

    }

    private void loadDeviceInfo() {
        // Only Build.MODEL is used for matching; the device and brand values are only logged.
        modelName = Build.MODEL;
        deviceName = Build.DEVICE;
        brandName = Build.BRAND;

        AppLog.debug("ModelName", modelName+ "");
        AppLog.debug("deviceName", ":" + deviceName);
        AppLog.debug("brandName", ":" + brandName);

        try {
            // The three arrays are used as parallel columns indexed by the same i, so entry i of
            // codes pairs with entry i of productIds and groupIds.
            groupIds = RawResourceReader.readLines(getContext(), R.raw.group_id);
            codes = RawResourceReader.readLines(getContext(), R.raw.code);
            productIds = RawResourceReader.readLines(getContext(), R.raw.product_id);

            for (int i = 0; i < codes.length; i++) {
                AppLog.debug("checkfound", "codefile = " + codes[i]);
                // Matching ignores case and stops at the first equal code. Example: codes {A, B},
                // MODEL b and groupIds {x, y} give groupId y. A matched row with an empty group
                // entry keeps the initial value, so it counts as not found.
                if (modelName.equalsIgnoreCase(codes[i])) {
                    String id = productIds[i];
                    if (!TextUtils.isEmpty(groupIds[i])) {
                        groupId = groupIds[i];
                    }
                    break;
                }
            }

            // No match, or a match with an empty group, shows the not-found layout, while the
            // found layout stays in the hierarchy as INVISIBLE.
            if (groupId.equals("23144373")){
                foundLayout.setVisibility(View.INVISIBLE);
                notFoundLayout.setVisibility(View.VISIBLE);
            }

            // The spinner is shown in both branches, since a request is sent either way.
            progressBar.setVisibility(VISIBLE);

            AppLog.debug("groupId", groupId+"");

            // With no match, the initial id goes to getProduct; a matched id goes to
            // getProductByGroup with true as its second argument.
            if (groupId.equals("23144373")){
                productCall = ApiClient.createDefault()
                        .getApiService()
                        .getProduct(groupId);
            }
            else {
                productCall = ApiClient.createDefault()
                        .getApiService()
                        .getProductByGroup(groupId, true);
            }
            productCall.enqueue(new Callback<ProductDao>() {
                @Override
                public void onResponse(Call<ProductDao> call, Response<ProductDao> response) {
                    if (response.isSuccessful()) {
                        progressBar.setVisibility(INVISIBLE);
                        final ProductDao product = response.body();
                        if (product != null) {
                            AppLog.debug("ProductName", product.getName()+ "");
                            // The image load is skipped when getContext returns null; when it
                            // runs, it uses the stored context field.
                            if (getContext() != null)
                                Glide.with(context).load(product.getImageUrl()).into(deviceImage);
                            deviceModelText.setText(product.getName());
                            // The listener captures this response's product, so the review screen
                            // opens for the product from the latest successful response.
                            submitText.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                    Fragment fragment = ProductReviewFragment.newInstance();
                                    Bundle args = new Bundle();
                                    args.putInt("container_id", containerId);
                                    args.putParcelable("product_dao", product);
                                    args.putString(ReadReviewFragment.ARG_SOURCE, "FullPopup");
                                    args.putInt("verifyFlag", 1);
                                    fragment.setArguments(args);
                                    // The transaction is skipped when the manager is null or has
                                    // already saved state, because committing after a state save
                                    // throws IllegalStateException; the dialog is still dismissed
                                    // in that case.
                                    if (fragmentManager != null && !fragmentManager.isStateSaved()) {
                                        FragmentTransaction ft = fragmentManager.beginTransaction();
                                        ft.add(containerId, fragment);
                                        // Adding to the back stack lets Back remove the review
                                        // fragment and return to the previous content.
                                        ft.addToBackStack(null);
                                        ft.commit();
                                    }
                                }
                            });
                        }
                    } else {
                        // Error responses only hide the spinner and log, and no submit listener is
                        // attached here.
                        progressBar.setVisibility(INVISIBLE);
                        AppLog.error("ProductErrorReviewYourPhone", response.message() + "");
                    }
                }

                @Override
                public void onFailure(Call<ProductDao> call, Throwable t) {
                    progressBar.setVisibility(INVISIBLE);
                    AppLog.error("ProductFailureReviewYourPhone", t.getMessage() + "");
                }
            });

        } catch (Exception e) {
            // Any exception from reading the files, matching or building the request is only
            // logged at debug level; if it happens before enqueue, no request is sent and no
            // submit handler is attached.
            AppLog.debug("Exception", e.getMessage() + "");
        }
    }

    private void inflateContent() {
        inflate(getContext(), R.layout.view_review_your_phone, this);
    }

    private void bindViews() {
        foundLayout = (RelativeLayout) findViewById(R.id.found_device);
        notFoundLayout = (RelativeLayout) findViewById(R.id.not_found_device);
        deviceImage = (ImageView) findViewById(R.id.device_image);
        closeButton = (ImageView) findViewById(R.id.close);
        deviceModelText = (TextView) findViewById(R.id.device_model);
        submitText = (TextView) findViewById(R.id.submit);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar_review_your_phone);
        // loadDeviceInfo must run after every lookup above, because it immediately sets layout and
        // spinner visibility.
        loadDeviceInfo();
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The isShowing check avoids dismissing a dialog that is already closed.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        // A cancelled Retrofit call reports through onFailure rather than onResponse, so the
        // product views are not filled after detaching; onFailure still hides the spinner and
        // logs.
        if (productCall != null) {
            productCall.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {

        BundleSavedState ss = (BundleSavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());

        ss.getBundle();
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        BundleSavedState ss = new BundleSavedState(superState);
        return ss;
    }

}
