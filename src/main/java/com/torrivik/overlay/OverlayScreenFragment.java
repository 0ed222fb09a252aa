/*
 * Shows a product overlay whose name, description, store and images come from one of two
 * parcelable argument forms, with the first form taking precedence. Text is filled when the views
 * are bound and the images are loaded on each start. A local broadcast receiver, registered in
 * onCreate and removed in onDestroy, resizes the progress view from each update. One button pops
 * the back stack and the other finishes the host activity. Binding the views also locks the
 * activity's drawer closed.
 */
package com.torrivik.overlay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.torrivik.R;
import com.torrivik.model.item.ProductDao;
import com.torrivik.product2.Product;
import com.torrivik.product2.ProductDetail;

/**
 * A simple {@link Fragment} subclass.
 */
public class OverlayScreenFragment extends Fragment {
    private Button shopNowButton;
    private Button closeButton;
    private View progressBar;
    private TextView topicText;
    private TextView detailsText;
    private ImageView productImage;
    private ImageView overlayImage;
    private TextView merchantText;

    /**
     * These are two alternative sources for the same display data. bindViews and onStart check
     * this one first and fall back to productGroup only when it is null; when both are null the
     * views are left untouched.
     */
    private Product productGroupDao;
    private ProductDetail productGroup;

    public OverlayScreenFragment() {
        // Required empty public constructor
    }

    /**
     * Create a new instance of OverlayScreenFragment.
     *
     * @return A new instance of fragment OverlayScreenFragment.
     */
    public static OverlayScreenFragment newInstance() {
        OverlayScreenFragment fragment = new OverlayScreenFragment();
        // The bundle holds no keys, so the parcelable lookups in onCreate return null unless the
        // caller adds "ProductGroupDao" or "ProductGroup" to these arguments before the fragment
        // is created.
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        productGroupDao = getArguments().getParcelable("ProductGroupDao");
        productGroup = getArguments().getParcelable("ProductGroup");
        ProductDao productDao = getArguments().getParcelable("productData");
        // This registration pairs with the unregistration in onDestroy, and only broadcasts whose
        // action is "ProgressIntentServiceUpdate" reach progressReceiver.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(progressReceiver, new IntentFilter("ProgressIntentServiceUpdate"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View mView = inflater.inflate(R.layout.fragment_overlay_screen, container, false);
        bindViews(mView);
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver must be the same instance registered in onCreate; otherwise the manager
        // would keep a reference to it after the fragment is destroyed.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(progressReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // This asks the activity to rebuild its options menu on every resume, while
        // onCreateOptionsMenu here adds no items.
        getActivity().supportInvalidateOptionsMenu();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Because this runs on every start, the images reload after returning from the background,
        // and both views get the same source cropped to a circle.
        if (productGroupDao != null) {
            Glide.with(getContext()).load(productGroupDao.getImage()).apply(RequestOptions.circleCropTransform()).into(productImage);
            Glide.with(getContext()).load(productGroupDao.getImage()).apply(RequestOptions.circleCropTransform()).into(overlayImage);
        } else if (productGroup != null) {
            Glide.with(getContext()).load(productGroup.getImage()).apply(RequestOptions.circleCropTransform()).into(productImage);
            Glide.with(getContext()).load(productGroup.getImage()).apply(RequestOptions.circleCropTransform()).into(overlayImage);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    private void bindViews(View mView) {
        progressBar = mView.findViewById(R.id.v_progress_bar_loader);
        topicText = (TextView) mView.findViewById(R.id.tv_topic);
        detailsText = (TextView) mView.findViewById(R.id.tv_details);
        shopNowButton = (Button) mView.findViewById(R.id.btn_shop_now);
        shopNowButton.setOnClickListener(shopNowListener);
        closeButton = (Button) mView.findViewById(R.id.btn_close);
        closeButton.setOnClickListener(closeListener);
        productImage = (ImageView) mView.findViewById(R.id.iv_overlay_product_image);
        overlayImage = (ImageView) mView.findViewById(R.id.iv_overlay_screen);
        overlayImage.setBackgroundColor(16753664);
        merchantText = (TextView) mView.findViewById(R.id.tv_by_merchant);
        if (productGroupDao != null) {
            topicText.setText(productGroupDao.getName());
            detailsText.setText(productGroupDao.getDescription());
            merchantText.setText(productGroupDao.getStore());
        } else if (productGroup != null) {
            topicText.setText(productGroup.getName());
            detailsText.setText(productGroup.getDescription());
            merchantText.setText(productGroup.getStore());
        }
        // The host activity must contain a DrawerLayout with id drawer or this lookup fails, and
        // locking it closed stops the drawer from being swiped open over the overlay.
        DrawerLayout mDrawer=(DrawerLayout)getActivity().findViewById(R.id.drawer);
        mDrawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    View.OnClickListener shopNowListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // It pops only when the fragment is attached and the manager has not saved state,
            // because popping after state is saved throws IllegalStateException.
            if (getActivity() != null)
                if (getActivity().getSupportFragmentManager() != null)
                    if (!getActivity().getSupportFragmentManager().isStateSaved()) {
                        getActivity().getSupportFragmentManager().popBackStack();
                    }
        }
    };

    View.OnClickListener closeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (getActivity() != null) {
                // This ends the whole host activity instead of just removing this fragment.
                getActivity().finish();
            }
        }
    };
    protected BroadcastReceiver progressReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra counts as 0. For example, a value of 40 sets the bar's weight to 40,
            // so its share of the parent's free space is 40 over the sum of the sibling weights.
            // The cast requires the bar's parent to be a LinearLayout.
            int progress = intent.getIntExtra("progressLoader", 0);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) progressBar.getLayoutParams();
            layoutParams.weight = progress;
            // Setting the params again is what triggers a new layout pass with the changed weight.
            progressBar.setLayoutParams(layoutParams);

        }
    };
}
