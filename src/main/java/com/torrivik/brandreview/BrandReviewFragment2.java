/*
 * Runs a screen where the user rates a brand with stars, writes a review, attaches photos from the
 * gallery or camera, and sends it all to the server. Pressing send checks the rating and text,
 * then `showUploadDialog` either posts the review at once or first uploads the attached files to
 * Firebase Storage one at a time. Each upload ends in `UploadSuccessListener` and then
 * `DownloadUrlListener`, which records the file's download URL and calls `uploadImage` for the
 * next index. After the last index, `submitReview` posts the text, rating and collected URLs
 * through Retrofit. The `imagePaths` and `uploadedUrls` lists are shared with those two listeners.
 * `cameraImageUri` is kept across recreation so a camera result can still be matched to its file.
 */
package com.torrivik.brandreview;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.torrivik.R;
import com.torrivik.activity.MainActivity;
import com.torrivik.api.ApiClient;
import com.torrivik.hometab.adapter.BrandReviewAdapter;
import com.torrivik.model2.Brand;
import com.torrivik.model3.NotificationResponse;
import com.torrivik.util.AppLog;
import com.torrivik.util.ImageReviewBuilder;
import com.torrivik.util.Utils;
import com.torrivik.view.StarRatingView;
import com.google.firebase.storage.UploadTask;
import com.google.firebase.storage.UploadTask;
import com.google.firebase.storage.StorageReference;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.UUID;

import retrofit2.Response;

/**
 * `imagePaths`, `uploadedUrls` and `activity` are package-private because the upload listeners in
 * this package reach them through their stored fragment reference.
 */
public class BrandReviewFragment2 extends Fragment {

    /**
     * Set in `onAttach`, and passed by `UploadSuccessListener` as the activity that scopes the
     * download-URL callback.
     */
    Activity activity;
    /**
     * Kept in a field so the popup's own click handler can dismiss it after switching tabs.
     */
    Dialog pointDialog;
    /**
     * `PICK_IMAGE` and `CAMERA_IMAGE` are matched in `onActivityResult`. `REQUEST_CODE` is used
     * when asking for camera permissions and `REQUEST_PERMISSION_IMAGE_REVIEW` when asking for
     * gallery storage permission.
     */
    private final int PICK_IMAGE = 13001;
    private final int CAMERA_IMAGE = 13000;
    private final int REQUEST_CODE = 1;
    private final int REQUEST_PERMISSION_IMAGE_REVIEW = 2;

    /**
     * Read from the argument bundle. `source` and `subCategory` are sent unchanged with the
     * review.
     */
    private Brand brand;
    private String source;
    private int subCategory;

    private Toolbar toolbar;
    private TextView brandNameView;
    private ImageView brandImageView;
    private TextView characterCountView;
    private TextView sendView;

    private StarRatingView starRatingView;
    private EditText reviewEditText;

    /**
     * Captured from the views each time send passes validation. `submitReview` reads these fields,
     * possibly only after the whole upload chain has finished.
     */
    private int starRating;
    private String reviewText;
    private int brandId;

    private boolean hasEnoughText;
    private int characterCount;

    private ImageButton galleryButton;
    private LinearLayout imageContainer;
    /**
     * `imagePaths` holds file paths in the order they were added, and uploads run over it by index
     * in that same order. `imageViewIds` is handed to `ImageReviewBuilder` along with the list on
     * every preview refresh.
     */
    private ImageReviewBuilder imagePreviewHelper = new ImageReviewBuilder();
    ArrayList<String> imagePaths = new ArrayList<>();
    private ArrayList<Integer> imageViewIds = new ArrayList<>();

    /**
     * `FileProvider` Uri of the file the camera app was asked to write. The camera-result branch
     * that has no thumbnail extra turns it back into a path.
     */
    private Uri cameraImageUri;
    /**
     * Filled by `DownloadUrlListener`, one entry per upload that succeeded (null when the URL
     * lookup failed). Failed uploads add nothing, so this list can be shorter than `imagePaths`.
     */
    ArrayList<String> uploadedUrls = new ArrayList<>();

    public BrandReviewFragment2() {
    }

    /**
     * Reads the fragment's arguments, not the saved-state bundle passed in. A missing key gives
     * null for `brand` and `source` and 0 for `subCategory`.
     */
    private void readArguments(Bundle bundle) {
        brand = getArguments().getParcelable(BrandReviewAdapter.brandReviewTag);
        source = getArguments().getString(BrandReviewAdapter.sourceKey);
        subCategory = getArguments().getInt(BrandReviewAdapter.subCategoryKey);
    }

    private void initViews(View view, Bundle bundle) {
        Utils.getInstance().logStep("BrandReviewItemFragmentInitInstance");

        brandNameView = view.findViewById(R.id.tv_brand_name_review_item);
        characterCountView = view.findViewById(R.id.tv_number_of_charactors_brand_review_item);
        sendView = view.findViewById(R.id.tv_toolbar_sent_brand_review);
        sendView.setOnClickListener(sendClickListener);

        reviewEditText = view.findViewById(R.id.edit_brand_review_item);
        reviewEditText.addTextChangedListener(textWatcher);

        brandImageView = view.findViewById(R.id.iv_brand_review_item);
        galleryButton = view.findViewById(R.id.ibtn_gallery_brand_review_item);
        galleryButton.setOnClickListener(galleryClickListener);
        starRatingView = view.findViewById(R.id.star_rating_review_product);

        HorizontalScrollView horizontalScrollView = view.findViewById(R.id.horizontal_scroll_view_brand_review_item);
        imageContainer = view.findViewById(R.id.linear_image_brand_review_item);

        toolbar = view.findViewById(R.id.toolbar_brand_review_item);
        // The toolbar's children are cleared before `sendView` is added back to it below with
        // right gravity.
        toolbar.removeAllViewsInLayout();
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white);
        toolbar.setBackgroundResource(R.color.dark_blue);
        toolbar.setTitleTextColor(Color.WHITE);
        // With no brand the title is a single space.
        if (brand != null)
            toolbar.setTitle(brand.getBrandName());
        else
            toolbar.setTitle(" ");
        toolbar.addView(sendView, new Toolbar.LayoutParams(Toolbar.LayoutParams.WRAP_CONTENT, Toolbar.LayoutParams.WRAP_CONTENT, Gravity.RIGHT));
        if (getActivity() != null) {
            Utils.getInstance().setupToolbar(getActivity(), toolbar);
        }

        //set text character from edit text
        characterCount = Utils.getInstance().countChars(reviewEditText.getText().toString());
        if (characterCount < 100)
            characterCountView.setTextColor(getResources().getColor(R.color.red));
        else
            characterCountView.setTextColor(getResources().getColor(R.color.black));
        characterCountView.setText(characterCount + "/100");
        if (brand != null) {
            bindBrand(brand);
        }
    }

    /**
     * Loads the brand's image with Glide into `brandImageView` and shows the brand name in the
     * header text.
     */
    private void bindBrand(Brand brand) {
        Glide.with(getActivity())
                .load(brand.getBrandImage())
                .into(brandImageView);
        brandNameView.setText(brand.getBrandName());
    }


    /**
     * The bundle has no keys, so a caller must add the brand, source and sub-category entries that
     * `readArguments` looks up, or `brand` stays null and send does nothing.
     */
    public static BrandReviewFragment2 newInstance() {
        BrandReviewFragment2 brandReviewFragment2 = new BrandReviewFragment2();
        Bundle args = new Bundle();
        brandReviewFragment2.setArguments(args);
        return brandReviewFragment2;
    }


    /**
     * The title string picks the work. If it equals the `submit_review` text, the progress views
     * are hidden and the review is posted directly. Any other title (callers pass `upload_image`)
     * starts the upload chain at index 0. With 3 images the counter starts at "0/3" and the bar at
     * 0.
     */
    private void showUploadDialog(String title) {
        final Dialog dialog = new Dialog(getActivity());
        dialog.setContentView(R.layout.dialog_progress);

        final TextView titleText = dialog.findViewById(R.id.tv_title_dialog_progress);
        titleText.setText(title);

        TextView detailText = dialog.findViewById(R.id.tv_detail_dialog_progress);
        detailText.setText(getString(R.string.please_wait));

        final TextView numberText = dialog.findViewById(R.id.tv_percent_dialog_progress);
        final TextView totalText = dialog.findViewById(R.id.tv_total_dialog_progress);
        final ProgressBar progressBar = dialog.findViewById(R.id.progress_bar_dialog_progress);

        if (title.equals(getString(R.string.submit_review))) {
            progressBar.setVisibility(View.GONE);
            totalText.setVisibility(View.GONE);
            submitReview(dialog);
        } else {
            // Uploads go under the "Upload" folder, each with a random UUID file name.
            StorageReference storageRef = com.google.firebase.storage.FirebaseStorage.getInstance().getReference().child("Upload");
            progressBar.setProgress(0);
            totalText.setText(String.valueOf("0/" + imagePaths.size()));
            uploadImage(storageRef, 0, progressBar, totalText, dialog, titleText);
        }

        // Both branches only start asynchronous work whose callbacks dismiss this dialog, so it is
        // shown before any of them runs.
        dialog.show();
    }

    /**
     * Gallery is the positive button and Camera the negative one. Each first checks permissions
     * and only launches its activity when they are already granted.
     */
    private void showImageSourceDialog() {
        androidx.appcompat.app.AlertDialog.Builder mBuilder = new androidx.appcompat.app.AlertDialog.Builder(getActivity());
        mBuilder.setTitle("Upload Pictures Option");
        mBuilder.setMessage("How do you want to set your picture?");
        mBuilder.setPositiveButton("Gallery", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String[] STORAGE_PERMISSTION = {Manifest.permission.READ_EXTERNAL_STORAGE};
                // Without storage permission this only asks for it and returns.
                // `onRequestPermissionsResult` only logs, so the user has to tap Gallery again
                // after granting.
                if (androidx.core.content.ContextCompat.checkSelfPermission(getActivity().getBaseContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    androidx.core.app.ActivityCompat.requestPermissions(getActivity(), STORAGE_PERMISSTION, REQUEST_PERMISSION_IMAGE_REVIEW);
                } else {
                    // `ACTION_OPEN_DOCUMENT` with `EXTRA_ALLOW_MULTIPLE` returns several picks as
                    // `ClipData` and a single pick as `getData`. `onActivityResult` handles both
                    // forms.
                    Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    intent.setType("image/*");
                    intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                    startActivityForResult(Intent.createChooser(intent, "Select Picture"), PICK_IMAGE);
                }
            }
        });
        mBuilder.setNegativeButton("Camera", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String permissions[] = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                // These two checks are for logging only; the decision is made by the combined
                // check below.
                AppLog.debug("permission", (androidx.core.content.ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) + "");
                AppLog.debug("permission", (androidx.core.content.ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) + "");

                // All three of camera, read and write storage must be granted. If any is missing,
                // all three are requested and the camera is not opened on this tap.
                if (androidx.core.content.ContextCompat.checkSelfPermission(getActivity().getBaseContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED &&
                        androidx.core.content.ContextCompat.checkSelfPermission(getActivity().getBaseContext(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                        && androidx.core.content.ContextCompat.checkSelfPermission(getActivity().getBaseContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    AppLog.debug("Permission", "Pass");
                    try {
                        openCamera();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    androidx.core.app.ActivityCompat.requestPermissions(getActivity(), permissions, REQUEST_CODE);
                }
            }
        });


        mBuilder.show();
    }

    OnClickListener galleryClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            showImageSourceDialog();
        }
    };

    /**
     * Posts with action "addReview" and the fields captured at send time plus `uploadedUrls`. Only
     * a 2xx response whose body status equals "success" counts as done. Every other outcome shows
     * the failure toast and closes the progress dialog.
     */
    final void submitReview(final Dialog dialog) {
        retrofit2.Call<NotificationResponse> post = ApiClient.createDefault().getApiService().submitBrandReview("addReview",
                brandId, reviewText, starRating, source, subCategory, uploadedUrls);
        AppLog.info("BrandReview", "brandId: " + brandId);
        AppLog.info("BrandReview", "detail: " + reviewText);
        AppLog.info("BrandReview", "rate: " + starRating);
        AppLog.info("BrandReview", "source: " + source);
        AppLog.info("BrandReview", "subCategory: " + subCategory);
        post.enqueue(new retrofit2.Callback<NotificationResponse>() {
            @Override
            public void onResponse(retrofit2.Call<NotificationResponse> call, Response<NotificationResponse> response) {
                if (response.isSuccessful()) {
                    NotificationResponse notificationResponse = response.body();
                    if (notificationResponse != null && "success".equals(notificationResponse.getStatus())) {
                            // Notifies listeners inside the app through `LocalBroadcastManager`
                            // under "action_update_point", carrying the notification from the
                            // response.
                            Intent intentNotification = new Intent("action_update_point");
                            intentNotification.putExtra("UserNotificationDao", notificationResponse.getNotification());
                            androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intentNotification);
                            AppLog.debug("Action", "SendBroadCast" + notificationResponse.getStatus());
                            Toast.makeText(getContext(), getString(R.string.submited_review), Toast.LENGTH_SHORT).show();
                            dialog.dismiss();
                            // The popup is only built when the host is `MainActivity`. Its click
                            // switches to the community tab, selects its button, hides the red dot
                            // and closes the popup.
                            if (getActivity() instanceof MainActivity) {
                                MainActivity mainActivity = (MainActivity) getActivity();
                                pointDialog = Utils
                                        .getInstance()
                                        .createReadReviewPopup(getActivity(), new OnClickListener()
                                        {
                                            @Override
                                            public void onClick(View v)
                                            {
                                                if (mainActivity != null)
                                                {
                                                    mainActivity.transactFragment(mainActivity.getCommunityFragment());
                                                    mainActivity.setSelectedButton(mainActivity.getCommunityButton());
                                                    mainActivity.getCommunityButton().setVisibiltyOvalRed(View.GONE);
                                                    pointDialog.dismiss();
                                                }
                                            }
                                        });
                            }
                            // Runs whether or not a popup was built, so this screen is popped
                            // while the popup belongs to the activity.
                            getFragmentManager().popBackStack();
                    } else {
                        Toast.makeText(getContext(), getString(R.string.submited_review_fail), Toast.LENGTH_SHORT).show();
                        dialog.dismiss();
                    }
                } else {
                    // Non-2xx responses only show a toast and close the dialog; the user'Response text
                    // and images stay in place for another attempt.
                    AppLog.debug("BrandReviewError", response.message() + ":" + response.code());
                    Toast.makeText(getContext(), getString(R.string.submited_review_fail), Toast.LENGTH_SHORT).show();
                    dialog.dismiss();
                }
            }

            @Override
            public void onFailure(retrofit2.Call<NotificationResponse> call, Throwable t) {
                AppLog.error("BrandReviewFailure", t.getMessage() + ":");
                Toast.makeText(getContext(), getString(R.string.submited_review_fail), Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            }
        });
    }

    /**
     * Does nothing when `brand` is null. `getBrandID` must hold a decimal integer string, since
     * `Integer.parseInt` throws `NumberFormatException` otherwise.
     */
    OnClickListener sendClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (brand != null) {
                brandId = Integer.parseInt(brand.getBrandID());
                reviewText = reviewEditText.getText().toString();
                starRating = starRatingView.getStar();

                // Hides the soft keyboard from whichever view has focus before any toast or dialog
                // appears.
                View focus = getActivity().getCurrentFocus();
                if (focus != null) {
                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
                }
                // Checks run in order: missing rating, then empty text, then fewer than 100
                // counted characters. The last only warns; for example, 80 characters opens the
                // warning dialog, whose Continue button goes on to submit.
                if (starRating == 0) {
                    Toast.makeText(getContext(), getString(R.string.please_rating_this_brand), Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(reviewText)) {
                    reviewEditText.setError(getString(R.string.review_require));
                    reviewEditText.requestFocus();
                } else if (Utils.getInstance().countChars(reviewText) < 100)
                    showLowCharacterWarning();
                else {
                    // A non-empty list uploads images first and submits afterwards; otherwise the
                    // review is posted straight away.
                    if (imagePaths != null) {
                        if (imagePaths.size() > 0) {
                            showUploadDialog(getString(R.string.upload_image));
                        } else
                            showUploadDialog(getString(R.string.submit_review));
                    } else
                        showUploadDialog(getString(R.string.submit_review));
                }
            }
        }
    };

    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence Response, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence Response, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable Response) {
            // Recounts the whole text after every edit and updates the counter with the same
            // thresholds `initViews` uses. `hasEnoughText` mirrors the red and black state.
            characterCount = Utils.getInstance().countChars(reviewEditText.getText().toString());
            if (characterCount < 100) {
                hasEnoughText = false;
                characterCountView.setTextColor(getResources().getColor(R.color.red));
            } else {
                hasEnoughText = true;
                characterCountView.setTextColor(getResources().getColor(R.color.black));
            }
            characterCountView.setText(characterCount + "/100");
        }
    };

    /**
     * Creates a uniquely named file in `DCIM/Camera` of public external storage. The name is
     * "JPEG_" plus a `yyyyMMdd_HHmmss` timestamp and "_", then a random suffix from
     * `createTempFile`, ending in ".jpg".
     */
    private File createImageFile() throws IOException {
        AppLog.debug("CreateImageFile", "CreateImage");
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";

        File storageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        storageDir.mkdirs(); // make the directory if it doesn't already exist
        // If the directory could not be made or written, `createTempFile` throws `IOException`;
        // `openCamera` catches it, logs, and does not launch the camera.
        return File.createTempFile(imageFileName, ".jpg", storageDir);

    }

    private void openCamera() throws IOException {
        AppLog.debug("ProductReveiw", "Camera Open");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Runs only when some app can handle `ACTION_IMAGE_CAPTURE`; otherwise it only logs.
        if (intent.resolveActivity(getActivity().getBaseContext().getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile;
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
                // Error occurred while creating the File
                AppLog.debug("Error occurred while creating the File", "Error");
                return;
            }
            AppLog.debug("photoFile", "photoFile:" + photoFile);
            if (photoFile != null) {
                // `getUriForFile` throws `IllegalArgumentException` when no path configured for
                // the "com.torrivik.provider" authority covers the file.
                Uri photoUri = FileProvider.getUriForFile(getActivity(), "com.torrivik.provider", photoFile);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                // Stored before the launch so the result handler, or a recreated fragment through
                // saved state, can locate the photo.
                cameraImageUri = photoUri;
                startActivityForResult(intent, CAMERA_IMAGE);
                AppLog.debug("StartActivityResultCamera", "yeah");
            }
        } else {
            AppLog.debug("GetPackageManager", "it is null");
        }
    }


    /**
     * Expects a document Uri whose id has the form "type:number". The number is looked up as a
     * MediaStore image _ID. Returns "" when the id is shorter than 2 characters, has no ':', or
     * nothing matches.
     */
    public String getImagePathFromUri(Uri uri) {
        String id = DocumentsContract.getDocumentId(uri);
        String image_id;
        String path = "";
        int length = id.length();
        // Example: id "image:42" queries `MediaStore` for `_ID` "42" and returns its `DATA` path.
        // With limit -1, "image:" splits to ["image", ""], so index 1 exists and the lookup simply
        // matches nothing.
        if (length >= 2 && id.indexOf(':') >= 0) {
            // Only ids that contain ':' are looked up; the part after the first ':' is the number.
            image_id = id.split(":", -1)[1];
            String[] column = {MediaStore.Images.Media.DATA};
            String selector = MediaStore.Images.Media._ID + "=?";
            Cursor cursor = getActivity().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, column, selector,
                    new String[]{image_id}, null);
            int columnIndex = cursor.getColumnIndex(column[0]);
            if (cursor.moveToFirst()) {
                path = cursor.getString(columnIndex);
            }
            cursor.close();
        }
        return path;
    }

    /**
     * Inserts the bitmap into `MediaStore` as a new image titled "Title" and turns the returned
     * content Uri string into a Uri.
     */
    public Uri saveBitmapToUri(Context inContext, Bitmap bitmap) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), bitmap, "Title", null);
        return Uri.parse(path);

    }

    /**
     * Queries every column of the content Uri and returns the `DATA` path from its first row.
     */
    public String getRealPathFromUri(Uri contentUri) {
        ContentResolver contentResolver = getActivity().getBaseContext().getContentResolver();
        Cursor cursor = contentResolver.query(contentUri, null, null, null, null);
        cursor.moveToFirst();
        int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
        String path = cursor.getString(index);
        return path;
    }


    /**
     * Uploads `imagePaths[index]`. The next index starts only from this upload's own callback, so
     * uploads run one at a time in list order. Each outcome moves the bar to (index + 1) * 100 /
     * size with integer division; with 3 images, the first finished one gives 33. After the last
     * index, the title changes and `submitReview` posts whatever URLs were collected.
     */
    public void uploadImage(final StorageReference stogaRef, final int index, final ProgressBar progressBar, final TextView totalText, final Dialog dialog, final TextView titleText) {
        AppLog.debug("UploadIndex", "Index:" + index);
        try {
            // The stream is opened here, so a missing or empty path throws `FileNotFoundException`
            // synchronously into the catch below, before any upload starts.
            final UploadTask uploadTask = stogaRef.child(UUID.randomUUID().toString() + ".jpg")
                    .putStream(new FileInputStream(new File(imagePaths.get(index))));
            uploadTask.addOnFailureListener(new com.google.android.gms.tasks.OnFailureListener() {
                @Override
                public void onFailure(Exception exception) {
                    Toast.makeText(getContext(), getString(R.string.fail_upload_some_image), Toast.LENGTH_SHORT).show();
                    if (index + 1 < imagePaths.size()) {
                        int numberOfpercent = (index + 1) * 100 / imagePaths.size();
                        progressBar.setProgress(numberOfpercent);
                        totalText.setText(String.valueOf(index + 1 + "/" + imagePaths.size()));
                        uploadImage(stogaRef, index + 1, progressBar, totalText, dialog, titleText);
                    } else {
                        progressBar.setProgress(100);
                        totalText.setText(String.valueOf(index + 1 + "/" + imagePaths.size()));
                        titleText.setText(getString(R.string.submit_review));
                        submitReview(dialog);
                    }
                    AppLog.error("ProductReviewFragment", "UploadTask Fail: " + exception.getMessage());
                }
            });
            // Carries the same chain arguments so `DownloadUrlListener` can continue from this
            // index.
            uploadTask.addOnSuccessListener(new UploadSuccessListener(BrandReviewFragment2.this, index, progressBar, totalText, stogaRef, dialog, titleText));
            uploadTask.addOnProgressListener(new com.google.firebase.storage.OnProgressListener<UploadTask.TaskSnapshot>() {
                @Override
                public void onProgress(UploadTask.TaskSnapshot taskSnapshot) {
                    AppLog.debug("Upload", taskSnapshot.getBytesTransferred() + "/" + taskSnapshot.getTotalByteCount());
                }
            });
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(getContext(), getString(R.string.fail_upload_some_image), Toast.LENGTH_SHORT).show();
            if (index + 1 < imagePaths.size()) {
                uploadImage(stogaRef, index + 1, progressBar, totalText, dialog, titleText);
            } else {
                titleText.setText(getString(R.string.submit_review));
                submitReview(dialog);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AppLog.debug("permission", requestCode + "");
        AppLog.debug("permission", resultCode + "");
        // Each picked document is converted to a file path and appended. The preview is rebuilt
        // once from the whole list. An empty path from a failed lookup is appended too, and its
        // upload later takes the `FileNotFoundException` branch.
        if (resultCode == Activity.RESULT_OK && requestCode == PICK_IMAGE) {
            if (data.getClipData() != null) {
                Uri uri;
                int count = data.getClipData().getItemCount();
                for (int i = 0; i < count; i++) {
                    uri = data.getClipData().getItemAt(i).getUri();
                    AppLog.debug("ResultImage", "--" + uri);
                    AppLog.debug("ResultImagePath", "--" + getImagePathFromUri(uri));
                    imagePaths.add(getImagePathFromUri(uri));
                }
                imagePreviewHelper.populateImageReviewsWithButton(getActivity().getBaseContext(), imageContainer, imageViewIds, galleryButton, imagePaths);
            } else if (data.getData() != null) {
                Uri uri = data.getData();
                AppLog.debug("ResultImage", "--" + uri);
                imagePaths.add(getImagePathFromUri(uri));
                imagePreviewHelper.populateImageReviewsWithButton(getActivity().getBaseContext(), imageContainer, imageViewIds, galleryButton, imagePaths);
            }

        }

        //CameraResult
        if (requestCode == CAMERA_IMAGE && resultCode == Activity.RESULT_OK) {
            if (data != null && data.getExtras() != null && data.getExtras().get("data") != null) {
                // A result that carries a thumbnail bitmap in "data" has it saved to MediaStore
                // as a new image.
                Bitmap imageBitmap = (Bitmap) data.getExtras().get("data");
                Uri uri = saveBitmapToUri(getActivity().getApplicationContext(), imageBitmap);
                File file = new File(getRealPathFromUri(uri));
                AppLog.debug("cameraFile", file.getAbsolutePath() + "");
                imagePaths.add(file.getAbsolutePath());
                imagePreviewHelper.populateImageReviewsWithButton(getActivity().getBaseContext(), imageContainer, imageViewIds, galleryButton, imagePaths);
            } else {
                // Relies on `cameraImageUri`, set by `openCamera` or restored from saved state
                // after recreation.
                AppLog.debug("pathImageIntent", "pp:" + cameraImageUri.getPath());
                // Replaces the "/external_files" segment with the external storage root. For
                // example, "/external_files/DCIM/Camera/a.jpg" becomes root +
                // "/DCIM/Camera/a.jpg"; a path without that segment is added unchanged.
                String pathImage = cameraImageUri.getPath().replace("/external_files", Environment.getExternalStorageDirectory().getAbsolutePath());
                AppLog.debug("pathImage", pathImage + "");
                imagePaths.add(pathImage);
                imagePreviewHelper.populateImageReviewsWithButton(getActivity().getBaseContext(), imageContainer, imageViewIds, galleryButton, imagePaths);

            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept so `UploadSuccessListener` can scope its callback to this activity.
        this.activity = activity;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments are read on every creation; only `cameraImageUri` comes back from saved state.
        readArguments(savedInstanceState);

        if (savedInstanceState != null) {
            restoreState(savedInstanceState);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_brand_review_item, container, false);

        initViews(view, savedInstanceState);

        return view;
    }

    private void restoreState(Bundle bundle) {
        cameraImageUri = bundle.getParcelable("cameraImageUri");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        AppLog.debug("onRequestPermissionsResult", "BrandReviewItemFragment");
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Paired with `restoreState`: the camera app can be in front long enough for this fragment
        // to be recreated, and the result handler needs this Uri.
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
     * Continue proceeds exactly like a valid send, uploading first when images are attached. Back
     * only closes the warning, leaving the text and images in place.
     */
    public void showLowCharacterWarning() {
        String yes_dialog_btn_text = getResources().getString(R.string.review_continue);
        String no_dialog_btn_text = getResources().getString(R.string.review_back);
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getActivity());
        builder.setTitle(null);
        builder.setMessage(getResources().getString(R.string.review_100_warning));
        builder.setPositiveButton(yes_dialog_btn_text, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                if (imagePaths != null) {
                    if (imagePaths.size() > 0) {
                        showUploadDialog(getString(R.string.upload_image));
                    } else
                        showUploadDialog(getString(R.string.submit_review));
                } else
                    showUploadDialog(getString(R.string.submit_review));
            }
        });
        builder.setNegativeButton(no_dialog_btn_text, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        builder.show();
    }
}
