/*
 * Shared engine of the review-writing screens. A subclass inflates its layout, calls initViews to
 * bind the common views, and supplies createReviewCall and, if it has required fields of its own,
 * checkFields. A tap on send reads the form into the protected fields and runs the checks.
 * showUploadDialog then starts a chain of uploadImage and uploadNext calls that puts the chosen
 * images into Firebase Storage one at a time and collects their download URLs in uploadedUrls; the
 * chain ends in submitReview. On a success reply the points broadcast goes out and
 * onReviewSubmitted, which subclasses may replace, leaves the screen. Images reach imagePaths
 * through onActivityResult, and the camera file's Uri is kept across re-creation.
 */
package com.torrivik.brandreview;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.torrivik.R;
import com.torrivik.activity.MainActivity;
import com.torrivik.model3.NotificationResponse;
import com.torrivik.util.AppLog;
import com.torrivik.util.ImageReviewBuilder;
import com.torrivik.util.Utils;
import com.torrivik.view.StarRatingView;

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
 * Common part of the screens that write a product or a merchant review, done as in
 * BrandReviewFragment2: a star rating, a text of at least 100 counted characters unless the user
 * confirms, recommend or not, and optional images that are uploaded one at a time to Firebase
 * Storage "Upload/" before the review is posted with their download URLs.
 */
public abstract class ReviewFormFragment extends Fragment {

    /**
     * onActivityResult tells the image results apart by PICK_IMAGE and CAMERA_IMAGE; the two
     * permission codes are only passed to requestPermissions.
     */
    private final int PICK_IMAGE = 13001;
    private final int CAMERA_IMAGE = 13000;
    private final int REQUEST_CODE = 1;
    private final int REQUEST_PERMISSION_IMAGE_REVIEW = 2;

    /**
     * The send listener fills these just before the checks, and the subclass's createReviewCall
     * reads them. They are not updated while the user types.
     */
    protected String source;
    protected int starRating;
    protected String reviewText;
    /**
     * Each of recommend and notRecommend is 1 when its radio button is checked and 0 otherwise, so
     * both are 0 if the user chose neither.
     */
    protected int recommend;
    protected int notRecommend;

    private TextView characterCountView;
    private EditText reviewEditText;
    private StarRatingView starRatingView;
    private RadioButton recommendButton;
    private RadioButton notRecommendButton;
    private ImageButton galleryButton;
    private LinearLayout imageContainer;
    private ImageReviewBuilder imagePreviewHelper = new ImageReviewBuilder();
    /**
     * Local file paths of the chosen images, in the order they were picked, which is also the
     * upload order.
     */
    private ArrayList<String> imagePaths = new ArrayList<>();
    /**
     * IDs of the preview views, passed to ImageReviewBuilder together with imagePaths each time
     * the strip is redrawn.
     */
    private ArrayList<Integer> imageViewIds = new ArrayList<>();
    /**
     * Download URLs of the images that uploaded during this send. The list is cleared at the start
     * of each send and can be shorter than imagePaths when some uploads fail.
     */
    private ArrayList<String> uploadedUrls = new ArrayList<>();
    /**
     * The file the camera app writes into. It is saved in onSaveInstanceState because the activity
     * may be re-created while the camera is open.
     */
    private Uri cameraImageUri;
    /**
     * Kept in a field so the popup's own click listener can dismiss it.
     */
    private Dialog pointDialog;

    /**
     * The request that posts the review of this screen, with the URLs of the uploaded images.
     */
    protected abstract Call<NotificationResponse> createReviewCall(ArrayList<String> imageList);

    /**
     * Checks the fields only this screen has; false keeps the review from being sent.
     */
    protected boolean checkFields() {
        // The default adds no checks of its own.
        return true;
    }

    /**
     * Binds the views the review layouts share: toolbar with the send text, the reviewed item's
     * name and image, rating, text, recommend choice and the image strip.
     */
    protected void initViews(View view, String title, String name, String imageUrl) {
        // The subclass must call this from onCreateView, because the send listener and
        // onActivityResult use the fields bound here.
        TextView nameView = view.findViewById(R.id.tv_name_write_review);
        ImageView imageView = view.findViewById(R.id.iv_write_review);
        TextView sendView = view.findViewById(R.id.tv_send_write_review);
        sendView.setOnClickListener(sendClickListener);

        characterCountView = view.findViewById(R.id.tv_count_write_review);
        reviewEditText = view.findViewById(R.id.edit_detail_write_review);
        reviewEditText.addTextChangedListener(textWatcher);
        starRatingView = view.findViewById(R.id.star_rating_write_review);
        recommendButton = view.findViewById(R.id.radio_recommend_write_review);
        notRecommendButton = view.findViewById(R.id.radio_not_recommend_write_review);
        imageContainer = view.findViewById(R.id.linear_image_write_review);
        galleryButton = view.findViewById(R.id.ibtn_gallery_write_review);
        galleryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showImageSourceDialog();
            }
        });

        // The toolbar is cleared so that sendView is its only custom child, on the right.
        Toolbar toolbar = view.findViewById(R.id.toolbar_write_review);
        toolbar.removeAllViewsInLayout();
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white);
        toolbar.setBackgroundResource(R.color.dark_blue);
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setTitle(title != null ? title : " ");
        toolbar.addView(sendView, new Toolbar.LayoutParams(Toolbar.LayoutParams.WRAP_CONTENT, Toolbar.LayoutParams.WRAP_CONTENT, Gravity.RIGHT));
        if (getActivity() != null) {
            // Skipped when the fragment is not attached to an activity.
            Utils.getInstance().setupToolbar(getActivity(), toolbar);
        }

        nameView.setText(name);
        // Glide ties the load to this fragment's lifecycle, so the load stops if the fragment goes
        // away.
        Glide.with(this).load(imageUrl).into(imageView);
        // Fills the counter right away, so it is shown before the first edit.
        updateCharacterCount();
    }

    private void updateCharacterCount() {
        // The count comes from Utils.countChars rather than String.length. The send check uses the
        // same count, so the counter and the warning always agree.
        int characterCount = Utils.getInstance().countChars(reviewEditText.getText().toString());
        // Below the 100 checked on send the counter is red.
        characterCountView.setTextColor(getResources().getColor(characterCount < 100 ? R.color.red : R.color.black));
        // For example, 37 counted characters show "37/100" in red, and 120 show "120/100" in
        // black.
        characterCountView.setText(characterCount + "/100");
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Recounts after every edit so the counter follows the text.
            updateCharacterCount();
        }
    };

    private View.OnClickListener sendClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The form is read on every tap, so a second tap after fixing a field sends the new
            // values.
            reviewText = reviewEditText.getText().toString();
            starRating = starRatingView.getStar();
            recommend = recommendButton.isChecked() ? 1 : 0;
            notRecommend = notRecommendButton.isChecked() ? 1 : 0;

            // The keyboard is hidden before any check, so it is down whatever the outcome.
            View focus = getActivity().getCurrentFocus();
            if (focus != null) {
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
            }
            // Rating first, then empty text, then the screen's own fields; a text under 100
            // characters only gives a warning the user can skip.
            if (starRating == 0) {
                Toast.makeText(getContext(), "Please give a star rating", Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(reviewText)) {
                // The error is set on the text field itself, so the user sees which field is
                // missing.
                reviewEditText.setError(getString(R.string.review_require));
                reviewEditText.requestFocus();
            } else if (checkFields()) {
                // This uses the same count the counter shows: 99 opens the warning, and 100 goes
                // straight to the upload.
                if (Utils.getInstance().countChars(reviewText) < 100) {
                    showLowCharacterWarning();
                } else {
                    showUploadDialog();
                }
            }
        }
    };

    /**
     * Continue goes on to the upload exactly as a long text would. Back only closes the dialog and
     * leaves the form as it is.
     */
    private void showLowCharacterWarning() {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getActivity());
        builder.setMessage(getResources().getString(R.string.review_100_warning));
        builder.setPositiveButton(getResources().getString(R.string.review_continue), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                showUploadDialog();
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.review_back), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * With images the dialog shows the upload progress and the review is posted after the last
     * one; without, the review is posted at once.
     */
    private void showUploadDialog() {
        // One dialog serves both the upload progress and the posting; only submitReview's
        // callbacks dismiss it.
        final Dialog dialog = new Dialog(getActivity());
        dialog.setContentView(R.layout.dialog_progress);
        TextView titleText = dialog.findViewById(R.id.tv_title_dialog_progress);
        TextView detailText = dialog.findViewById(R.id.tv_detail_dialog_progress);
        detailText.setText(getString(R.string.please_wait));
        TextView totalText = dialog.findViewById(R.id.tv_total_dialog_progress);
        ProgressBar progressBar = dialog.findViewById(R.id.progress_bar_dialog_progress);

        // Cleared so that URLs from an earlier send are not posted again.
        uploadedUrls.clear();
        if (imagePaths.isEmpty()) {
            titleText.setText(getString(R.string.submit_review));
            progressBar.setVisibility(View.GONE);
            totalText.setVisibility(View.GONE);
            // submitReview only enqueues the call and its callbacks are posted to the main thread,
            // so the reply arrives after dialog.show() below.
            submitReview(dialog);
        } else {
            titleText.setText(getString(R.string.upload_image));
            // All images go into the "Upload" folder at the root of the app's default storage
            // bucket.
            StorageReference storageRef = FirebaseStorage.getInstance().getReference().child("Upload");
            progressBar.setProgress(0);
            // For example, three images start at "0/3" and 0 percent.
            totalText.setText("0/" + imagePaths.size());
            // Uploads start at index 0. Each step starts the next only after the one before has
            // ended, so uploads never run in parallel.
            uploadImage(storageRef, 0, progressBar, totalText, dialog, titleText);
        }
        dialog.show();
    }

    /**
     * Uploads imagePaths.get(index) under a random UUID name and keeps its download URL; an image
     * that fails is skipped with a toast. Either way the chain goes on with the next index.
     */
    private void uploadImage(final StorageReference storageRef, final int index, final ProgressBar progressBar, final TextView totalText, final Dialog dialog, final TextView titleText) {
        AppLog.debug("UploadIndex", "Index:" + index);
        try {
            // Each upload gets a random name, so two images never overwrite each other even if
            // their files share a name.
            UploadTask uploadTask = storageRef.child(UUID.randomUUID().toString() + ".jpg")
                    .putStream(new FileInputStream(new File(imagePaths.get(index))));
            uploadTask.addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception exception) {
                    AppLog.error("ReviewUpload", "UploadTask Fail: " + exception.getMessage());
                    if (getContext() != null) {
                        Toast.makeText(getContext(), getString(R.string.fail_upload_some_image), Toast.LENGTH_SHORT).show();
                    }
                    // A failed upload still advances the progress and the chain, so one bad image
                    // does not stop the review from being posted.
                    uploadNext(storageRef, index, progressBar, totalText, dialog, titleText);
                }
            });
            uploadTask.addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                @Override
                public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                    // The URL is fetched as a second step after the upload. An image whose URL
                    // cannot be obtained is left out of the review, and the chain goes on.
                    taskSnapshot.getStorage().getDownloadUrl().addOnCompleteListener(new OnCompleteListener<Uri>() {
                        @Override
                        public void onComplete(Task<Uri> task) {
                            if (task.isSuccessful() && task.getResult() != null) {
                                uploadedUrls.add(task.getResult().toString());
                            }
                            uploadNext(storageRef, index, progressBar, totalText, dialog, titleText);
                        }
                    });
                }
            });
        } catch (FileNotFoundException e) {
            AppLog.error("ReviewUpload", "" + e.getMessage());
            // A file that cannot be opened counts like a failed upload and advances the progress
            // the same way.
            uploadNext(storageRef, index, progressBar, totalText, dialog, titleText);
        }
    }

    /**
     * One of the three outcomes of uploadImage calls this exactly once per index. The chain
     * therefore runs imagePaths.size() steps and then submits once.
     */
    private void uploadNext(StorageReference storageRef, int index, ProgressBar progressBar, TextView totalText, Dialog dialog, TextView titleText) {
        // After index 1 of 4 the progress is 2*100/4 = 50 and the label shows "2/4".
        progressBar.setProgress((index + 1) * 100 / imagePaths.size());
        totalText.setText((index + 1) + "/" + imagePaths.size());
        if (index + 1 < imagePaths.size()) {
            uploadImage(storageRef, index + 1, progressBar, totalText, dialog, titleText);
        } else {
            // The title is changed only while attached, because getString needs the fragment's
            // context; the review is posted even if the user has left.
            if (getContext() != null) {
                titleText.setText(getString(R.string.submit_review));
            }
            submitReview(dialog);
        }
    }

    /**
     * Posts uploadedUrls as they stand when the chain ends; with no images, or with every upload
     * failed, the list is empty.
     */
    private void submitReview(final Dialog dialog) {
        createReviewCall(uploadedUrls).enqueue(new Callback<NotificationResponse>() {
            @Override
            public void onResponse(Call<NotificationResponse> call, Response<NotificationResponse> response) {
                // Dismissed before the isAdded check so the dialog closes even if the screen has
                // already gone.
                dialog.dismiss();
                if (!isAdded()) {
                    return;
                }
                NotificationResponse notificationResponse = response.body();
                // A reply counts as success only with an HTTP success, a body and the status
                // "success". Anything else, such as HTTP 200 with another status, shows the fail
                // toast and leaves the form filled for another try.
                if (response.isSuccessful() && notificationResponse != null && "success".equals(notificationResponse.getStatus())) {
                    // The points the review earned reach MainActivity with this broadcast.
                    Intent intentNotification = new Intent("action_update_point");
                    intentNotification.putExtra("UserNotificationDao", notificationResponse.getNotification());
                    androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intentNotification);
                    Toast.makeText(getContext(), getString(R.string.submited_review), Toast.LENGTH_SHORT).show();
                    // Runs only on success, after the broadcast and the toast.
                    onReviewSubmitted();
                } else {
                    AppLog.debug("ReviewError", response.message() + ":" + response.code());
                    Toast.makeText(getContext(), getString(R.string.submited_review_fail), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<NotificationResponse> call, Throwable t) {
                AppLog.error("ReviewFailure", t.getMessage() + ":");
                dialog.dismiss();
                if (isAdded()) {
                    Toast.makeText(getContext(), getString(R.string.submited_review_fail), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * As after a brand review: the read-review popup, which leads to the community tab, and the
     * screen leaves the back stack.
     */
    protected void onReviewSubmitted() {
        // Outside MainActivity no popup is shown, but the screen still leaves the back stack.
        if (getActivity() instanceof MainActivity) {
            final MainActivity mainActivity = (MainActivity) getActivity();
            pointDialog = Utils.getInstance().createReadReviewPopup(mainActivity, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The popup's button switches MainActivity to the community tab, marks that
                    // tab's button as selected and hides its red dot.
                    mainActivity.transactFragment(mainActivity.getCommunityFragment());
                    mainActivity.setSelectedButton(mainActivity.getCommunityButton());
                    mainActivity.getCommunityButton().setVisibiltyOvalRed(View.GONE);
                    pointDialog.dismiss();
                }
            });
        }
        // The screen is popped at once, while the popup stays open over the screen below.
        getFragmentManager().popBackStack();
    }

    /**
     * Gallery asks for read permission first and camera for all three it needs; after a grant
     * the user taps again.
     */
    private void showImageSourceDialog() {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getActivity());
        builder.setTitle("Upload Pictures Option");
        builder.setMessage("How do you want to set your picture?");
        builder.setPositiveButton("Gallery", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (androidx.core.content.ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    androidx.core.app.ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_PERMISSION_IMAGE_REVIEW);
                } else {
                    // ACTION_OPEN_DOCUMENT with EXTRA_ALLOW_MULTIPLE lets the user pick several
                    // images at once; several picks come back as ClipData.
                    Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    intent.setType("image/*");
                    intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                    // Started from the fragment so the result reaches this fragment's
                    // onActivityResult with PICK_IMAGE.
                    startActivityForResult(Intent.createChooser(intent, "Select Picture"), PICK_IMAGE);
                }
            }
        });
        builder.setNegativeButton("Camera", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                // granted ends true only if all three permissions are granted; if any one is
                // missing, all three are requested again.
                boolean granted = true;
                for (String permission : permissions) {
                    granted &= androidx.core.content.ContextCompat.checkSelfPermission(getActivity(), permission) == PackageManager.PERMISSION_GRANTED;
                }
                if (granted) {
                    openCamera();
                } else {
                    androidx.core.app.ActivityCompat.requestPermissions(getActivity(), permissions, REQUEST_CODE);
                }
            }
        });
        builder.show();
    }

    private void openCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Nothing happens when no app on the device can take a picture.
        if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
            try {
                // The output file is made before the camera opens; if it cannot be made, the
                // camera is not started.
                File photoFile = Utils.getInstance().createImageFile();
                // The authority must match a FileProvider declared for the app, otherwise
                // getUriForFile throws IllegalArgumentException.
                cameraImageUri = FileProvider.getUriForFile(getActivity(), "com.torrivik.provider", photoFile);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
                startActivityForResult(intent, CAMERA_IMAGE);
            } catch (IOException e) {
                AppLog.debug("CreateImageFile", "" + e.getMessage());
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the camera output Uri so that a photo result arriving after re-creation can
        // still find its file.
        if (savedInstanceState != null) {
            cameraImageUri = savedInstanceState.getParcelable("cameraImageUri");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("cameraImageUri", cameraImageUri);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or photo adds nothing and leaves the previews as they are.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == PICK_IMAGE && data != null) {
            // Several images come back as ClipData, a single one as the data Uri.
            if (data.getClipData() != null) {
                for (int i = 0; i < data.getClipData().getItemCount(); i++) {
                    // Each chosen document is turned into a file path so it can be opened with
                    // FileInputStream at upload time; new paths go after the earlier ones.
                    imagePaths.add(Utils.getInstance().getImagePathFromDocumentUri(data.getClipData().getItemAt(i).getUri()));
                }
            } else if (data.getData() != null) {
                imagePaths.add(Utils.getInstance().getImagePathFromDocumentUri(data.getData()));
            }
        } else if (requestCode == CAMERA_IMAGE) {
            // A photo comes back in one of two ways: as a bitmap in the "data" extra, or with no
            // data, in which case it is in the file that was given as EXTRA_OUTPUT.
            if (data != null && data.getExtras() != null && data.getExtras().get("data") != null) {
                // Only a thumbnail came back; it is saved to MediaStore as a new image.
                Bitmap imageBitmap = (Bitmap) data.getExtras().get("data");
                Uri uri = Utils.getInstance().saveBitmapToMediaStore(getActivity().getApplicationContext(), imageBitmap);
                String imagePath = Utils.getInstance().getImagePathFromUri(uri);
                // If the saved image has no path, it is dropped and the previews are not redrawn.
                if (imagePath == null) return;
                imagePaths.add(new File(imagePath).getAbsolutePath());
            } else {
                // Turns the provider Uri's path into a file path by swapping "/external_files" for
                // the external storage directory. For example, /external_files/Pictures/x.jpg
                // becomes that directory followed by /Pictures/x.jpg.
                imagePaths.add(cameraImageUri.getPath().replace("/external_files", Environment.getExternalStorageDirectory().getAbsolutePath()));
            }
        } else {
            // Other request codes change nothing.
            return;
        }
        // Redraws the whole preview strip from imagePaths, together with the gallery button, after
        // every new image.
        imagePreviewHelper.populateImageReviewsWithButton(getActivity(), imageContainer, imageViewIds, galleryButton, imagePaths);
    }
}
