/*
 * Shows one product with its price, discount badge and merchant logo. It loads that product's
 * reviews page by page and lets the user vote on the top review, write a comment and attach images
 * from the gallery or the camera. All review calls use the key GROUP_ID, which bindViews builds as
 * "hotdeal-" plus the product id before it makes the first loadReviews call. Picked images collect
 * in imagePaths. On submit, showUploadDialog either posts the comment at once or starts
 * uploadImage, which sends each file to Firebase Storage in turn and then calls submitReview. A
 * successful submit clears imagePaths, downloadUrlList and savedImageIds and reloads page 1. The
 * isLoading flag decides whether a review response replaces the shown data or is appended to it.
 */
package com.torrivik.overlay;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.torrivik.R;
import com.torrivik.activity.WebviewActivity;
import com.torrivik.model.item.ProductDao;
import com.torrivik.api.model.Review;
import com.torrivik.api.model.ReviewSummary;
import com.torrivik.product2.ProductDetail;
import com.torrivik.model3.NotificationResponse;
import com.torrivik.hometab.adapter.CommunityCommentAdapter;
import com.torrivik.api.ApiClient;
import com.torrivik.manager.ObjectState;
import com.torrivik.util.AppLog;
import com.torrivik.util.ImageReviewBuilder;
import com.torrivik.util.Utils;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.OnProgressListener;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.UUID;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fragment that renders the product overlay; it expects a Bundle holding "ProductGroup", and
 * optionally "containerId" and "needreload", in its arguments before it is created.
 */
public class CommentOverlayFragment extends Fragment {

    /**
     * The two request codes let onActivityResult tell a gallery result from a camera result, since
     * both arrive through the same callback.
     */
    private static final int CAMERA_REQUEST_CODE = 13000;
    private static final int GALLERY_REQUEST_CODE = 13001;

    private Button submitButton;
    private LinearLayout imageContainer;
    private EditText commentInput;
    private ImageView merchantLogoView, productImageView;
    private TextView productTitleView;

    private TextView priceView;
    private TextView discountTextView;
    private TextView discountPercentView;
    private ImageView discountImageView,userImage;
    private TextView reducedPriceView;
    private TextView descTextView;
    private Button buyButton;

    private TextView positiveText;
    private TextView negativeText;

    /**
     * Local file paths of the picked images, kept in the order they were added. The thumbnail
     * strip is drawn from this list, and uploadImage uploads entry i at step i.
     */
    private ArrayList<String> imagePaths = new ArrayList<>();
    /**
     * Passed to ImageReviewBuilder together with imagePaths when the strip is drawn, and cleared
     * with imagePaths after a successful submit.
     */
    private ArrayList<Integer> savedImageIds = new ArrayList<>();
    /**
     * Filled by uploadImage's success callback with one entry per uploaded file, which is null
     * when the snapshot has no URL. The list is sent with the review in submitReview.
     */
    private ArrayList<String> downloadUrlList = new ArrayList<>();
    private ImageReviewBuilder imageBuilder = new ImageReviewBuilder();
    /**
     * Content URI that the camera writes its full-size photo to. It is saved in
     * onSaveInstanceState so it is still known if the host is recreated while the camera app is in
     * front.
     */
    private Uri cameraImageUri;
    private ImageButton saveButton;
    private CardView commentCard, writeCommentCardView;
    private RecyclerView reviewRecyclerView;
    private CommunityCommentAdapter reviewAdapter;

    private NestedScrollView scrollView;
    private LinearLayoutManager linearLayoutManager;

    /**
     * Product read from the arguments; it fills the header and supplies the id used for GROUP_ID
     * and for the save toggle.
     */
    private ProductDetail productGroup;
    /**
     * Holds the first page's response. Pages loaded later are appended to its comment list, which
     * the adapter also shows.
     */
    private ReviewSummary reviewDataSource;
    private Button btn_load_more_comment_overlay;
    private FrameLayout containerLayout;
    private ImageView closeButton;
    /**
     * Host callback set through setListener; only the buy button uses it.
     */
    private WebViewFragment listener;
    /**
     * Review key built in bindViews, e.g. product id 42 gives "hotdeal-42"; loading and submitting
     * reviews both use it.
     */
    private String GROUP_ID;
    private ImageButton addPhotoButton;

    /**
     * Sent with every vote: true when a click selects a side, false when it deselects the side
     * already chosen.
     */
    private boolean isVote = false;
    /**
     * One-based page index for loadReviews. The load-more button increments it and a successful
     * submit resets it to 1.
     */
    private int currentPageComment = 1;
    private int pageSizeComment = 10;
    /**
     * Tells the review response handler to append (true) instead of replace (false). The load-more
     * click sets it and the append branch clears it.
     */
    private boolean isLoading = false;
    private int containerId;

    /**
     * The Bundle starts empty, so the caller has to put the product and other keys into
     * getArguments() before the fragment is created, or readArguments finds nothing.
     */
    public static CommentOverlayFragment newInstance() {

        CommentOverlayFragment fragment = new CommentOverlayFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Values are read from getArguments(), so they are present again after recreation even
        // when savedInstanceState is null.
        readArguments(savedInstanceState);
        // A non-null bundle means the fragment is being recreated, so the camera URI saved earlier
        // is put back.
        if (savedInstanceState != null) {
            restoreState(savedInstanceState);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_comment_overlay, container, false);
        bindViews(view, savedInstanceState);
        return view;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AppLog.debug("CommentOverlay","ActivityResult");
        // Every gallery result is converted from a document URI to a file path and appended to
        // imagePaths; the whole strip is then redrawn from the full list.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == GALLERY_REQUEST_CODE) {
                AppLog.debug("CommentOverlay","ActivityResultGALLERY_REQUEST");
                //check whether multi select
                if (data.getClipData() != null) {
                    // With multiple selection the picker returns ClipData. All items are added
                    // before one redraw, e.g. 3 new picks on top of 2 earlier ones leave 5 paths
                    // and one redraw showing 5.
                    int count = data.getClipData().getItemCount();
                    for (int i = 0; i < count; i++) {
                        Uri imagePath = data.getClipData().getItemAt(i).getUri();
                        AppLog.debug("ResultImage","--"+imagePath);
                        AppLog.debug("ResultImagePath","--"+Utils.getInstance().getImagePathFromDocumentUri(imagePath));
                        imagePaths.add(Utils.getInstance().getImagePathFromDocumentUri(imagePath));
                    }
                    //bind image
                    imageBuilder.populateImageReviewsSimple(getContext(), imageContainer, savedImageIds, imagePaths);
                } else if (data.getData() != null) {
                    Uri imagePath = data.getData();
                    AppLog.debug("ResultImage","--"+imagePath);
                    imagePaths.add(Utils.getInstance().getImagePathFromDocumentUri(imagePath));
                    imageBuilder.populateImageReviewsSimple(getContext(), imageContainer, savedImageIds, imagePaths);
                }
            }
        }
        // The camera can answer in two ways: a small Bitmap in the "data" extra, or nothing in
        // extras because the full image was written to cameraImageUri through EXTRA_OUTPUT.
        if (requestCode == CAMERA_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            AppLog.debug("CommentOverlay","ActivityResultCAMERA_REQUEST");
            if (data != null && data.getExtras() != null && data.getExtras().get("data") != null) {
                AppLog.debug("CommentOverlay","Data:"+data);
                Bitmap bitmap = (Bitmap) data.getExtras().get("data");
                // The thumbnail is first stored in MediaStore so that it gets a file path like the
                // other images.
                Uri imageUri = Utils.getInstance().saveBitmapToMediaStore(getActivity().getApplicationContext(), bitmap);
                String imagePath = Utils.getInstance().getImagePathFromUri(imageUri);
                // If no path can be resolved the result is dropped and imagePaths stays as it was.
                if (imagePath == null) return;
                File file = new File(imagePath);
                AppLog.debug("cameraFile", file.getAbsolutePath() + "");
                imagePaths.add(file.getAbsolutePath());
                imageBuilder.populateImageReviewsSimple(getActivity().getBaseContext(),
                        imageContainer, savedImageIds, imagePaths);

            } else {
                AppLog.debug("pathImageIntent","pp:"+cameraImageUri.getPath());

                // Turns the FileProvider path into a file path by replacing its "/external_files"
                // segment with the external storage root, e.g. "/external_files/Pictures/a.jpg"
                // becomes "<root>/Pictures/a.jpg".
                String pathImage = cameraImageUri.getPath().replace("/external_files", Environment.getExternalStorageDirectory().getAbsolutePath());
                AppLog.debug("pathImage",pathImage+"");
                imagePaths.add(pathImage);
                imageBuilder.populateImageReviewsSimple(getContext(), imageContainer, savedImageIds, imagePaths);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the camera URI is kept across recreation; picked paths, uploaded URLs and the page
        // number start over.
        outState.putParcelable("cameraImageUri", cameraImageUri);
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
     * Reads the product, the container id (default 0) and the reload flag (default false) from the
     * keys "ProductGroup", "containerId" and "needreload".
     */
    private void readArguments(Bundle args) {
        if (getArguments() != null) {
            productGroup = getArguments().getParcelable("ProductGroup");
            containerId = getArguments().getInt("containerId",0);
            needReload = getArguments().getBoolean("needreload",false);
            AppLog.debug("ContainerIdCommentOverlay",containerId+"");
        }
    }

    private void restoreState(Bundle savedInstanceState) {
        cameraImageUri = savedInstanceState.getParcelable("cameraImageUri");
    }

    /**
     * Looks up the views, builds the review list, fills the product header, then sets GROUP_ID and
     * starts the first review load, and finally wires the click handlers.
     */
    private void bindViews(View rootView, Bundle savedInstanceState) {

        productImageView = (ImageView) rootView.findViewById(R.id.iv_product_comment_overlay);
        productTitleView = (TextView) rootView.findViewById(R.id.tv_product_name_comment_overlay);
        priceView = (TextView) rootView.findViewById(R.id.tv_price_comment_overlay);
        reducedPriceView = (TextView) rootView.findViewById(R.id.tv_previous_price_comment_overlay);
        merchantLogoView = (ImageView) rootView.findViewById(R.id.iv_merchant_comment_overlay);
        buyButton = (Button) rootView.findViewById(R.id.btn_ahopnow_comment_overlay);
        discountImageView = (ImageView) rootView.findViewById(R.id.iv_oval_reduce_comment_overlay);

        discountTextView = (TextView) rootView.findViewById(R.id.tv_reduce_comment_overlay);
        discountPercentView = (TextView) rootView.findViewById(R.id.tv_reduce_percentage_comment_overlay);
        descTextView = (TextView) rootView.findViewById(R.id.tv_detail_deal_comment_overlay);
        positiveText = (TextView) rootView.findViewById(R.id.tv_like_comment_overlay);
        negativeText = (TextView) rootView.findViewById(R.id.tv_merely_comment_overlay);
        userImage = (ImageView) rootView.findViewById(R.id.iv_my_user_image_comment_overlay);

        addPhotoButton = (ImageButton) rootView.findViewById(R.id.ibtn_add_photo_comment_overlay);
        submitButton = (Button) rootView.findViewById(R.id.btn_comment_comment_overlay);
        imageContainer = (LinearLayout) rootView.findViewById(R.id.linear_add_image_comment_overlay);
        commentInput = (EditText) rootView.findViewById(R.id.edit_comment_comment_overlay);
        commentCard = (CardView) rootView.findViewById(R.id.card_comment_comment_overlay);
        writeCommentCardView = (CardView) rootView.findViewById(R.id.card_view_write_comment_comment_overlay);
        btn_load_more_comment_overlay = rootView.findViewById(R.id.btn_load_more_comment_overlay);

        if (this.getActivity() != null) {
            // This layout belongs to the host activity, not to this fragment's view; the buy
            // button hides it.
            containerLayout = (FrameLayout) getActivity().findViewById(R.id.container_layout);
        }
        closeButton = (ImageView) rootView.findViewById(R.id.iv_close_comment_overlay);
        saveButton = (ImageButton) rootView.findViewById(R.id.iv_save_comment_overlay);
        scrollView = (NestedScrollView) rootView.findViewById(R.id.nested_scroll_comment_overlay);

        reviewRecyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_review_comment_overlay);
        // containerId is already filled here because onCreate, which calls readArguments, runs
        // before onCreateView.
        reviewAdapter = new CommunityCommentAdapter(getContext(),getFragmentManager(),getActivity() ,containerId);
        linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        reviewRecyclerView.setLayoutManager(linearLayoutManager);
        reviewRecyclerView.setAdapter(reviewAdapter);

        if (productGroup != null) {

            if (getContext() != null) {
                Glide.with(getContext()).load(productGroup.getImage()).into(productImageView);
                productTitleView.setText(productGroup.getName());
                priceView.setText(Utils.getInstance().formatPrice(productGroup.getPrice(), getContext()));
                AppLog.debug("prePrice",productGroup.getPreviousPrice()+"");
                // A non-zero previous price is shown struck through. updatePriceDiscount is called
                // in both branches, and with a previous price of 0 it hides the discount badge.
                if (productGroup.getPreviousPrice() != 0) {
                    reducedPriceView.setVisibility(View.VISIBLE);
                    reducedPriceView.setPaintFlags(reducedPriceView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    reducedPriceView.setText(Utils.getInstance().formatPrice(productGroup.getPreviousPrice(), getContext()));
                    /** Show discount price*/
                    updatePriceDiscount(productGroup.getPreviousPrice(), productGroup.getPrice());
                } else {
                    reducedPriceView.setVisibility(View.GONE);
                    updatePriceDiscount(productGroup.getPreviousPrice(), productGroup.getPrice());
                }
                Glide.with(getContext()).load(productGroup.getLogo()).into(merchantLogoView);
            }

            AppLog.debug("CommentOverlayPId",productGroup.getProductId()+"");
            GROUP_ID = "hotdeal-"+productGroup.getProductId();

            //Load Product Review
            loadReviews();
        }
        // Opens the dialog for choosing between gallery and camera.
        addPhotoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showImagePicker();
            }
        });

        // Tapping the collapsed comment card shows the write-comment card instead; showCommentCard
        // switches them back.
        commentCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /** Show write comment card */
                writeCommentCardView.setVisibility(View.VISIBLE);
                commentCard.setVisibility(View.GONE);


            }
        });

        // Hides the host's container layout. When a listener is set, it turns app mode back on,
        // reloads the page only if "needreload" was true, and restores the toolbar. It also tints
        // the status bar black when the host is a WebviewActivity.
        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (containerLayout != null) {
                    containerLayout.setVisibility(View.GONE);
                }
                if (listener != null) {
                    listener.setToAppEnabled(true);
                    if(needReload) {
                        AppLog.debug("Reloaded", "...");
                        listener.reloadPage();
                    }
                    listener.setupToolbar();
                }
                if (getActivity() != null) {
                    if (getActivity() instanceof WebviewActivity) {
                        ((WebviewActivity) getActivity()).getSystemBarTintManager().setStatusBarTintResource(R.drawable.statusbar_black);
                    }
                }
            }
        });
        // On any focus change of the input, gained or lost, the outer scroll view scrolls to a y
        // offset equal to the write card's height.
        commentInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                AppLog.debug("FocusChange","fo:"+hasFocus);
                AppLog.debug("FocusChange","Y:"+scrollView.getScrollY());
                AppLog.debug("FocusChange","Y:"+writeCommentCardView.getHeight());
                scrollView.scrollTo(0, writeCommentCardView.getHeight());
            }
        });
        // Finishes the whole host activity, not just this fragment.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        });

        // Built once and captured by the save click handler, so every toggle works on the same
        // object and its want state carries over between clicks.
        final ProductDao productDao = new ProductDao();
        productDao.setProductId(productGroup.getProductId());
        productDao.setHasWant(productGroup.getHasWant());

        // The save button starts selected exactly when the product is already wanted.
        if(productDao.getHasWant()){
            saveButton.setSelected(true);
        } else {
            saveButton.setSelected(false);
        }
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.getInstance().toggleProductSaveButton(saveButton,productDao);
            }
        });

        // isLoading is set before the request so the response is appended. The page moves forward
        // first, e.g. from 1 to 2, so the next page is requested.
        btn_load_more_comment_overlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isLoading = true;
                currentPageComment  = currentPageComment + 1;
                loadReviews();
            }
        });

    }

    /**
     * Called from loadReviews after each replacing (non-append) response. It fills the avatar and
     * hint from the signed-in user in ObjectState when one exists, and wires the submit button.
     */
    private void setupWriteComment(final String GROUP_ID) {
        if (getContext() != null) {
            if(ObjectState.getInstance().getItemDao()!=null) {
                Glide.with(getContext()).load(ObjectState.getInstance().getItemDao().getPictureUrl()).into(userImage);
                // The hint reads "<display name>, " followed by the write_comment_deal text.
                commentInput.setHint(ObjectState.getInstance().getItemDao().getDisplayName() + ", " + getString(R.string.write_comment_deal));
            }
        }



        int countCharacter = commentInput.getText().toString().length();
        commentInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs Utils.countChars on the full current text after every edit.
                Utils.getInstance().countChars(commentInput.getText().toString());
            }

        });
        // Empty text only shows an error. Otherwise the dialog title picks the path: upload_image
        // when images are pending, so they are uploaded first, or submit_comment to post the text
        // straight away.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View v) {
                if (!TextUtils.isEmpty(commentInput.getText().toString())) {
                    if(imagePaths!=null){
                        if(imagePaths.size()>0){
                            showUploadDialog(getString(R.string.upload_image),GROUP_ID);
                        } else{
                            showUploadDialog(getString(R.string.submit_comment),GROUP_ID);
                        }
                    } else {
                        showUploadDialog(getString(R.string.submit_comment),GROUP_ID);
                    }
                } else {
                    commentInput.setError(getString(R.string.please_write_your_comment));
                }


            }
        });

    }

    /**
     * Gallery is the positive button and Camera the negative one. A missing permission only
     * triggers a request (code 2) and does not open the picker in that tap, so the user picks
     * again after granting.
     */
    private void showImagePicker() {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(getActivity());
        alertBuilder.setTitle("Upload Pictures Option");
        alertBuilder.setMessage("How do you want to set your picture?");
        alertBuilder.setPositiveButton("Gallery", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                AppLog.debug("CommentOverlay","GalleryClick");
                if (ContextCompat.checkSelfPermission(getActivity().getBaseContext(),
                        Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    //media permission is not granted
                    String[] permissions = new String[]
                            {
                                    Manifest.permission.READ_EXTERNAL_STORAGE
                            };
                    ActivityCompat.requestPermissions(getActivity(), permissions, 2);
                } else {
                    // ACTION_OPEN_DOCUMENT with an openable image type and EXTRA_ALLOW_MULTIPLE; a
                    // multi-pick comes back as ClipData and is handled in onActivityResult.
                    Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    intent.setType("image/*");
                    intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                    startActivityForResult(Intent.createChooser(intent, "Select Picture"), GALLERY_REQUEST_CODE);
                }
            }
        });
        alertBuilder.setNegativeButton("Camera", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                AppLog.debug("CommentOverlay","CameraClick");
                // The camera path needs read, write and camera permissions. If any one is missing,
                // all three are requested together.
                if (ContextCompat.checkSelfPermission(getActivity().getBaseContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                        || ContextCompat.checkSelfPermission(getActivity().getBaseContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                        || ContextCompat.checkSelfPermission(getActivity().getBaseContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    //media permission is not granted
                    String[] permissions = new String[]
                            {
                                    Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    Manifest.permission.CAMERA
                            };

                    ActivityCompat.requestPermissions(getActivity(), permissions, 2);
                } else {
                    try {
                        // An IOException from openCamera is only printed, and no camera is
                        // launched.
                        openCamera();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        //show dialog
        alertBuilder.show();

    }

    /**
     * Builds the progress dialog and starts the work before showing it. The network and upload
     * callbacks run asynchronously, so they only fire after show.
     */
    private void showUploadDialog(String title, final String groupId) {
        final Dialog uploadDialog = new Dialog(getActivity());
        uploadDialog.setContentView(R.layout.dialog_progress);
        final TextView titleView = (TextView) uploadDialog.findViewById(R.id.tv_title_dialog_progress);
        titleView.setText(title);

        TextView descView = (TextView) uploadDialog.findViewById(R.id.tv_detail_dialog_progress);
        descView.setText(getString(R.string.please_wait));
        TextView percentView = (TextView) uploadDialog.findViewById(R.id.tv_percent_dialog_progress);
        final TextView totalView = (TextView) uploadDialog.findViewById(R.id.tv_total_dialog_progress);
        final ProgressBar uploadProgressBar = (ProgressBar) uploadDialog.findViewById(R.id.progress_bar_dialog_progress);
        // The branch depends on the title matching the localized submit_comment string exactly;
        // the submit button passes that same string for the text-only case.
        if (title.equals(getString(R.string.submit_comment))) {
            uploadProgressBar.setVisibility(View.GONE);
            totalView.setVisibility(View.GONE);
            // With no images there is nothing to measure, so the bar and counter are hidden and
            // the review is sent at once.
            submitReview(groupId,uploadDialog);

        } else {
            // Uploaded files go under the "Upload" folder at the root of the default storage
            // bucket.
            final StorageReference firebaseReference = FirebaseStorage.getInstance().getReference().child("Upload");
            uploadProgressBar.setProgress(0);
            // Starts the counter at zero done, e.g. "0/3" for three pending images.
            totalView.setText(String.valueOf("0/" + imagePaths.size()));
            uploadImage(firebaseReference, 0, uploadProgressBar, totalView, uploadDialog, titleView, groupId);


        }

        uploadDialog.show();
    }

    /**
     * Uploads imagePaths[index] under a random UUID file name. Both the success and the failure
     * callback continue with index + 1, so files go up one at a time in list order. After the last
     * file the review is submitted, and a failed image only shows a toast, so the review carries
     * just the URLs that succeeded.
     */
    public void uploadImage(final StorageReference firebaseReference,
                            final int index,
                            final ProgressBar uploadProgress,
                            final TextView totalView,
                            final Dialog uploadDialog,
                            final TextView titleView,
                            final String groupId) {
        AppLog.debug("UploadIndex","Index:"+index);

        try {
            //Generate a unique image name
            String imageName = UUID.randomUUID().toString() + ".jpg";

            //upload image to particular firebase location
            final StorageReference imagePath = firebaseReference.child(imageName);
            // If the file cannot be opened, the FileNotFoundException is printed and the chain
            // ends here: no later image is uploaded and submitReview is not called.
            UploadTask uploadTask = imagePath.putStream(new FileInputStream(new File(imagePaths.get(index))));
            //add failure listener
            uploadTask.addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception exception) {
                    // Handle unsuccessful uploads
                    Toast.makeText(getContext(), getString(R.string.fail_upload_some_image), Toast.LENGTH_SHORT).show();
                    if (index + 1 < imagePaths.size()) {
                        // Integer percent of files finished. For 3 images, index 0 gives (1 * 100)
                        // / 3 = 33 and index 1 gives 66, and the last step sets 100.
                        int percent = ((index + 1) * 100) / imagePaths.size();
                        uploadProgress.setProgress(percent);
                        // Shows the number of files handled so far, e.g. "1/3" after the first
                        // one.
                        totalView.setText(String.valueOf(index + 1 + "/" + imagePaths.size()));
                        uploadImage(firebaseReference, index + 1, uploadProgress, totalView, uploadDialog, titleView,groupId);

                    } else {
                        //change view, submit review
                        uploadProgress.setProgress(100);
                        // At the last index the counter reads complete, e.g. index 2 of 3 gives
                        // "3/3". The title then switches to the submit text.
                        totalView.setText(String.valueOf(index + 1 + "/" + imagePaths.size()));
                        titleView.setText(getString(R.string.submit_comment));
                        submitReview(groupId,uploadDialog);
                    }
                    AppLog.error("ProductReviewFragment", "UploadTask Fail: " + exception.getMessage());
                }
            });
            //add success Listener
            uploadTask.addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                @Override
                public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {

                    // The URL is taken from the snapshot; a null URI is stored as a null entry,
                    // not skipped.
                    Uri downloadUrlUri = taskSnapshot.getDownloadUrl();
                    String downloadUrl = downloadUrlUri != null ? downloadUrlUri.toString() : null;

                    // Uploads run one after another, so the URLs end up in the same order as
                    // imagePaths, minus any failures.
                    downloadUrlList.add(downloadUrl);
                    if (index + 1 < imagePaths.size()) {
                        int percent = ((index + 1) * 100) / imagePaths.size();
                        uploadProgress.setProgress(percent);
                        totalView.setText(String.valueOf(index + 1 + "/" + imagePaths.size()));

                        uploadImage(firebaseReference, index + 1, uploadProgress, totalView, uploadDialog, titleView,groupId);
                    } else {
                        //change view, submit review
                        uploadProgress.setProgress(100);
                        totalView.setText(String.valueOf(index + 1 + "/" + imagePaths.size()));
                        titleView.setText(getString(R.string.submit_comment));
                        submitReview(groupId,uploadDialog);
                    }
                    AppLog.debug("downloadUrl","DownloadUrl: " + (downloadUrlUri != null ? downloadUrlUri.toString(): "null"));

                }
            });
            uploadTask.addOnProgressListener(new OnProgressListener<UploadTask.TaskSnapshot>() {
                @Override
                public void onProgress(UploadTask.TaskSnapshot snapshot) {

                    // Byte progress within a single file is only logged; the bar moves only when a
                    // file finishes.
                    AppLog.debug("Upload", snapshot.getBytesTransferred() + "/" + snapshot.getTotalByteCount());
                }
            });

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

    }

    /**
     * Discount percent = (old - new) * 100 / old, truncated toward zero. Old 200 and new 150 give
     * "25%"; old 300 and new 199 give 33.67, shown as "33%". An old price of 0 hides the badge,
     * label and percent.
     */
    public void updatePriceDiscount(double recommend_price, double product_price) {
        if (recommend_price != 0) {

            double total =(recommend_price - product_price) * 100 / recommend_price;

            int totalPercent = (int) total;
            discountPercentView.setText(String.valueOf(totalPercent + "%"));
            discountImageView.setVisibility(View.VISIBLE);
            discountPercentView.setVisibility(View.VISIBLE);
            discountTextView.setVisibility(View.VISIBLE);
        } else {
            discountImageView.setVisibility(View.GONE);
            discountPercentView.setVisibility(View.GONE);
            discountTextView.setVisibility(View.GONE);
        }
    }

    /**
     * Read from the "needreload" argument; only the buy button checks it.
     */
    private boolean needReload = false;
    /**
     * The host sets this; without it the buy button only hides the container and sets the status
     * bar tint.
     */
    public void setListener(WebViewFragment webView) {
        listener = webView;
    }

    /**
     * Requests page currentPageComment, 10 reviews per page, for GROUP_ID. When isLoading is false
     * the response replaces everything: the write area is set up, the first review fills the
     * header with vote buttons and the rest go to the list. When it is true the page is appended.
     * Unsuccessful responses and failures are only logged.
     */
    private void loadReviews() {
        ApiClient.createDefault().getApiService().getPageReview("getReview", GROUP_ID, currentPageComment, pageSizeComment).enqueue(new Callback<ReviewSummary>() {
            @Override
            public void onResponse(Call<ReviewSummary> call, Response<ReviewSummary> response) {
                if (response.isSuccessful()) {

                    if(!isLoading){
                        reviewDataSource = response.body();
                        setupWriteComment(GROUP_ID);
                        AppLog.error("LoadHotDealReviewSuccess", "-" + reviewDataSource);

                        if (reviewDataSource != null) {
                            if(reviewDataSource.getRankingCommentList()!=null) {
                                AppLog.error("LoadHotDealReviewListData", "-" + reviewDataSource.getRankingCommentList());
                                if (reviewDataSource.getRankingCommentList().size() > 0) {
                                    // On the first page, a single review hides load-more and two
                                    // or more show it, e.g. 1 gives gone and 5 gives visible.
                                    if(reviewDataSource.getRankingCommentList().size()==1){
                                        btn_load_more_comment_overlay.setVisibility(View.GONE);
                                    } else {
                                        btn_load_more_comment_overlay.setVisibility(View.VISIBLE);
                                    }


                                    // The top-ranked review becomes the header entry; ranking is
                                    // final so the vote handlers below can read its counts.
                                    Review ranking = reviewDataSource.getRankingCommentList().get(0);

                                    // The review detail arrives as HTML and is rendered with
                                    // Html.fromHtml.
                                    descTextView.setText(Html.fromHtml(ranking.getDetail()));
                                    AppLog.debug("CommentOverlay", "Detail[0] :" + ranking.getDetail());
                                    //top rank
                                    if (ranking.getHasPositive() == 1) {
                                        positiveText.setSelected(true);
                                        positiveText.setText(String.valueOf(getString(R.string.like_comment_overlay) + " " + ranking.getPositive() + " " + getString(R.string.people_comment_overlay)));
                                    } else {
                                        negativeText.setSelected(false);
                                    }
                                    if (ranking.getHasNegative() == 1) {
                                        negativeText.setSelected(true);
                                        negativeText.setText(String.valueOf(getString(R.string.merely_comment_overlay) + " " + ranking.getNegative() + " " + getString(R.string.people_comment_overlay)));
                                    } else {
                                        negativeText.setSelected(false);
                                    }
                                    // Toggles the like side. Deselecting sends isVote false and
                                    // shows the bare label. Selecting sends isVote true, clears
                                    // the dislike side and shows the loaded count plus 1 if the
                                    // user had not liked at load time: positive 4 with hasPositive
                                    // 0 shows 5, with hasPositive 1 it shows 4.
                                    positiveText.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            //change like&dislike image on click
                                            if (positiveText.isSelected()) {
                                                isVote = false;
                                                positiveText.setSelected(false);

                                                positiveText.setText(String.valueOf(getString(R.string.like_comment_overlay)));
                                            } else {
                                                isVote = true;
                                                int totalVote = ranking.getPositive();
                                                positiveText.setSelected(true);
                                                negativeText.setSelected(false);
                                                if (ranking.getHasPositive() == 0) {
                                                    totalVote = totalVote + 1;
                                                }
                                                positiveText.setText(String.valueOf(getString(R.string.like_comment_overlay) + " " + totalVote + " " + getString(R.string.people_comment_overlay)));
                                            }
                                            negativeText.setText(String.valueOf(getString(R.string.merely_comment_overlay)));

                                            // The vote is sent on every click; isVote tells the
                                            // server whether this is a select or an unselect.
                                            voteReview(ranking.getId(), "Recommend");
                                        }
                                    });
                                    // Mirror of the like handler for the dislike side, using the
                                    // negative count and sending "NotRecommend".
                                    negativeText.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            if (negativeText.isSelected()) {

                                                isVote = false;
                                                negativeText.setSelected(false);
                                                negativeText.setText(String.valueOf(getString(R.string.merely_comment_overlay)));
                                            } else {
                                                isVote = true;
                                                int totalVote = ranking.getNegative();

                                                negativeText.setSelected(true);
                                                positiveText.setSelected(false);
                                                if (ranking.getHasNegative() == 0) {
                                                    totalVote = totalVote + 1;
                                                }
                                                negativeText.setText(String.valueOf(getString(R.string.merely_comment_overlay) + " " + totalVote + " " + getString(R.string.people_comment_overlay)));
                                            }
                                            positiveText.setText(String.valueOf(getString(R.string.like_comment_overlay)));


                                            voteReview(ranking.getId(), "NotRecommend");
                                        }
                                    });


                                    // the first review is shown in the header, the rest go to the list
                                    if(reviewDataSource.getRankingCommentList().size()>1){
                                        // Removes the header review from the shared list so it is
                                        // not listed twice. Later pages are appended to this
                                        // trimmed list.
                                        reviewDataSource.getRankingCommentList().remove(0);
                                        reviewAdapter.setRankingData(reviewDataSource);
                                        reviewAdapter.notifyDataSetChanged();
                                    }

                                }
                            }
                        }
                    } else {
                        // Append branch: the new page joins the list the adapter already holds.
                        ReviewSummary additionalDataSource = response.body();
                        if (reviewDataSource != null) {
                            if(reviewDataSource.getRankingCommentList()!=null) {
                                if (additionalDataSource != null) {
                                    if (additionalDataSource.getRankingCommentList() != null) {

                                        if (additionalDataSource.getRankingCommentList().size() > 0) {

                                            // Appends to the same list object, e.g. a first page
                                            // of 10 (1 header + 9 listed) plus a second page of 10
                                            // leaves 19 in the list.
                                            reviewDataSource.getRankingCommentList().addAll(additionalDataSource.getRankingCommentList());
                                            if (reviewDataSource.getRankingCommentList().size() > 1) {
                                                reviewAdapter.setRankingData(reviewDataSource);
                                                reviewAdapter.notifyDataSetChanged();
                                            }


                                        }
                                    }
                                }
                            }
                        }

                        // Cleared so the next replacing load, such as the one after a submit,
                        // rebuilds the view instead of appending.
                        isLoading = false;
                    }

                } else {
                    AppLog.error("LoadHotDealReviewError", response.message() + "");
                }
            }

            @Override
            public void onFailure(Call<ReviewSummary> call, Throwable t) {
                AppLog.error("LoadHotDealReviewFailure", t.getMessage() + "");

            }
        });
    }
    /**
     * Posts the vote type ("Recommend" or "NotRecommend") for the review id together with the
     * current isVote. The result is only logged, and the UI already shows the new state whatever
     * the server answers.
     */
    private void voteReview(int reviewId,final String voteType) {

        Utils.getInstance().logStep("AdapterCommentRankingVoteCommentRanking");
        AppLog.debug("VoteCommentRankinngType", "Type:" + voteType);
        ApiClient.createDefault().getApiService().setPageReviewStatus("voteReview", reviewId, voteType, isVote).enqueue(new Callback<NotificationResponse>() {
            @Override
            public void onResponse(Call<NotificationResponse> call, Response<NotificationResponse> response) {
                if (response.isSuccessful()) {
                    AppLog.debug("VoteCommentRankinngSuccess", response.message() + ":" + isVote);
                } else {
                    AppLog.error("VoteCommentRankinngError", response.message() + "");
                }
            }

            @Override
            public void onFailure(Call<NotificationResponse> call, Throwable t) {
                AppLog.error("VoteCommentRankinngFailure", t.getMessage() + "");
            }
        });

    }

    /**
     * Returns true only when the write card is VISIBLE; INVISIBLE and GONE both give false.
     */
    public boolean isWriteCardVisible(){
        if(writeCommentCardView.getVisibility()==View.VISIBLE){
            return  true;
        } else {
            return false;
        }
    }
    /**
     * Undoes the comment card's click: the collapsed card is shown again and the write card
     * hidden.
     */
    public void showCommentCard() {
        commentCard.setVisibility(View.VISIBLE);
        writeCommentCardView.setVisibility(View.GONE);
    }

    /**
     * Runs only when some activity handles ACTION_IMAGE_CAPTURE. If the image file cannot be
     * created (an exception or null), it returns without launching the camera.
     */
    private void openCamera() throws IOException {
        AppLog.debug("ProductReveiw", "Camera Open");
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (takePictureIntent.resolveActivity(getActivity().getBaseContext().getPackageManager()) != null) {
            AppLog.debug("dispatchTakePictureIntent", "dispatch");
            File photoFile;
            try {
                photoFile = Utils.getInstance().createImageFile();
            } catch (IOException ex) {
                AppLog.debug("dispatchTakePictureIntent", "IOException");
                return;
            }
            if (photoFile == null) {
                return;
            }
            // FileProvider gives a content URI that the camera app may write to;
            // "com.torrivik.provider" has to match the provider authority declared for the app.
            Uri photoURI = FileProvider.getUriForFile(getActivity(),
                    "com.torrivik.provider",
                    Utils.getInstance().createImageFile());
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);

            // Stored before launching so onActivityResult can find the photo, and
            // onSaveInstanceState can keep it, when the camera returns no thumbnail.
            cameraImageUri = photoURI;

            startActivityForResult(takePictureIntent, CAMERA_REQUEST_CODE);
        }
    }

    /**
     * Sends the comment text with every collected download URL. On success it dismisses the
     * dialog, clears the text, the thumbnails and all three lists, and reloads page 1. On an error
     * response or a failure it only logs, so the dialog stays open and the input is kept.
     */
    private void submitReview(String GROUP_ID,final Dialog commentDialog) {
        String commentDetail = commentInput.getText().toString();
        AppLog.debug("Dialog",commentDialog+"");
        // Checked again here because the upload chain calls this directly, not only the submit
        // button.
        if (!TextUtils.isEmpty(commentDetail)) {

            ApiClient.createDefault().getApiService().submitPageReview("addReview", GROUP_ID, commentDetail, downloadUrlList).enqueue(new Callback<NotificationResponse>() {
                @Override
                public void onResponse(Call<NotificationResponse> call, Response<NotificationResponse> response) {
                    if(response.isSuccessful()){
                        commentDialog.dismiss();
                        imageContainer.removeAllViews();

                        Toast.makeText(getContext(), getString(R.string.thank_you_for_comment), Toast.LENGTH_SHORT).show();
                        /** Reset comment*/
                        commentInput.setText("");
                        //clear data
                        imagePaths.clear();
                        downloadUrlList.clear();
                        savedImageIds.clear();
                        /** Reload new updated comment*/
                        currentPageComment = 1;
                        // Page 1 with isLoading false makes loadReviews rebuild the header and the
                        // list from scratch, so the new review shows up.
                        loadReviews();
                        AppLog.error("CommentSuccess",""+response.message());
                    } else {
                        AppLog.error("CommentError",""+response.message());
                    }
                }

                @Override
                public void onFailure(Call<NotificationResponse> call, Throwable t) {
                    AppLog.error("CommentFailure",""+t.getMessage());
                }
            });

        } else {
            commentInput.setError(getString(R.string.please_write_your_comment));
        }
    }
}
