/*
 * Shows the question-and-answer comments of one page review, loads more of them on scroll, and
 * lets the user post a new question with optional pictures. setupViews wires the list, input and
 * buttons, then calls loadReviews. The send button opens a progress dialog through
 * showUploadDialog. The dialog either posts the text at once or first uploads each picked image to
 * Firebase Storage in turn through uploadImage, which collects download URLs in uploadedUrls
 * before submitReview posts them. Pictures come from the gallery or the camera through
 * onActivityResult, which appends file paths to imagePaths and redraws the preview strip.
 * imagePaths and imageIds are emptied only after a successful post.
 */
package com.torrivik.community;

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
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torrivik.R;
import com.torrivik.community.adapter.CommunityCommentAdapter;
import com.torrivik.manager.firebase.AnalyticsTracker;
import com.torrivik.model3.NotificationResponse;
import com.torrivik.api.model.ReviewSummary;
import com.torrivik.api.ApiClient;
import com.torrivik.util.AppLog;
import com.torrivik.util.ImageReviewBuilder;
import com.torrivik.util.Utils;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.google.firebase.storage.OnProgressListener;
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

public class CommunityQaFragment extends Fragment {

    /**
     * Read from the arguments and handed to the comment adapter.
     */
    private int containerId;
    /**
     * Toolbar title taken from the arguments.
     */
    private String title;
    /**
     * Sent with every getPageReview request. It also travels through showUploadDialog and
     * uploadImage as pageId and reaches submitReview as its action parameter, which becomes the
     * second argument of submitPageReview.
     */
    private String pageReviewId;

    private Toolbar toolbar;
    private TextView commentCount;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private CommunityCommentAdapter commentAdapter;
    private ProgressBar progressBar;
    private EditText commentInput;
    private ImageButton sendButton;
    private ImageButton addImageButton;
    private LinearLayout imageContainer;
    private HorizontalScrollView imageScrollView;
    /**
     * Content URI given to the camera as its output target by openCamera. It is saved and restored
     * with the instance state so onActivityResult can still read it after the fragment was
     * recreated while the camera was open.
     */
    private Uri cameraImageUri;

    /**
     * Page numbers start at 1; each load-more request asks for the next one, a failed one lowers
     * it again, and a reload after posting sets it back to 1.
     */
    private int page = 1;
    /**
     * Number of comments asked for per request.
     */
    private int pageSize = 20;
    /**
     * True while a load-more request is pending; it stops further load-more requests and tells
     * loadReviews' callback to append rather than replace.
     */
    private boolean loadingMore = false;
    /**
     * The first page's body; later pages are appended to its comment list, and its size against
     * getTotalReview decides whether to load more.
     */
    private ReviewSummary reviewResponse;
    /**
     * File paths of the picked images in the order they were added; uploadImage walks it by index.
     */
    private ArrayList<String> imagePaths = new ArrayList<>();
    /**
     * Passed with imagePaths to the preview builder and cleared together with them after a
     * successful post.
     */
    private ArrayList<Integer> imageIds = new ArrayList<>();
    /**
     * Download URLs in upload order, posted with the review. A failed or skipped upload adds
     * nothing, so it can hold fewer entries than imagePaths, and a null download URL is stored as
     * a null entry.
     */
    private ArrayList<String> uploadedUrls = new ArrayList<>();
    private ImageReviewBuilder imageHelper = new ImageReviewBuilder();


    /**
     * A non-empty comment is posted together with whatever is in uploadedUrls. An empty one only
     * marks the input with an error and sends nothing.
     */
    private void submitReview(String action, Dialog dialog) {
        String comment = commentInput.getText().toString();
        AppLog.debug("Dialog","" + dialog);
        if (!TextUtils.isEmpty(comment) ) {
            ApiClient.createDefault().getApiService().submitPageReview("addReview", action, comment, uploadedUrls).enqueue(new Callback<NotificationResponse>() {
                @Override
                public void onResponse(Call<NotificationResponse> call, Response<NotificationResponse> response) {
                    if (response.isSuccessful()) {
                            dialog.dismiss();
                            // On success the preview views, input text and picked images are
                            // reset, an analytics event is logged, and the comments are reloaded
                            // from page 1.
                            imageContainer.removeAllViews();
                            if (getContext() != null)
                                Toast.makeText(getContext(), getString(R.string.thank_you_for_your_question), Toast.LENGTH_SHORT).show();
                            commentInput.setText("");

                            Bundle bundle = new Bundle();
                            bundle.putString(AnalyticsTracker.submitQa, "1");
                            AnalyticsTracker.getInstance().trackEventWithLog(getActivity(), AnalyticsTracker.community, bundle);

                            // The comments are reloaded from page 1 using the current loadingMore
                            // value. A pending load-more can therefore append page 1 instead of
                            // replacing the list.
                            page = 1;
                            loadReviews();
                            uploadedUrls.clear();
                            imagePaths.clear();
                            imageIds.clear();
                            imageScrollView.setVisibility(View.GONE);
                            // The bottom padding of 45dp is converted to pixels through Utils
                            // before it is applied, after the preview strip is hidden.
                            recyclerView.setPadding(0, 0, 0, Utils.getInstance().dpToPx(45.0F));
                    } else {
                        // On an HTTP error or failure, the text, picked images and uploadedUrls
                        // stay as they are, so another tap on send runs the whole upload-and-post
                        // sequence again.
                        dialog.dismiss();
                        AppLog.error("CommentQAFailure", "" + response.message());
                        if (getContext() != null)
                            Toast.makeText(getContext(), getString(R.string.comment_submit_fail), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<NotificationResponse> call, Throwable t) {
                    dialog.dismiss();
                    AppLog.error("CommentQAFailure", "" + t.getMessage());
                    if (getContext() != null)
                        Toast.makeText(getContext(), getString(R.string.comment_submit_fail), Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            commentInput.setError(getString(R.string.please_write_your_comment));
        }
    }

    /**
     * Starts the camera with request code 12000 and a FileProvider URI as EXTRA_OUTPUT, so the
     * camera writes the full-size picture to that file. The URI is kept in cameraImageUri for
     * onActivityResult.
     */
    private void openCamera() throws IOException {
        AppLog.debug("ProductReveiw", "Camera Open");
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // When no activity can take a picture, nothing happens and no message is shown.
        if (takePictureIntent.resolveActivity(getActivity().getBaseContext().getPackageManager()) != null) {
            File filePhoto = null;

            try {
                filePhoto = Utils.getInstance().createImageFile();
            } catch (IOException e) {

            }

            // filePhoto stays null when createImageFile threw, and the camera is then not started.
            if (filePhoto != null) {
                Uri photoUri = FileProvider.getUriForFile(
                        getActivity(),
                        "com.torrivik.provider",// FileProvider authority
                        Utils.getInstance().createImageFile());
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                cameraImageUri = photoUri;
                startActivityForResult(takePictureIntent, 12000);
            }
        }
    }

    /**
     * Reads getArguments() directly. With the empty bundle from newInstance, containerId is 0 and
     * title and pageReviewId are null.
     */
    private void readArguments(Bundle args) {
        containerId = getArguments().getInt("containerId");
        title = getArguments().getString("title");
        pageReviewId = getArguments().getString("pageReviewId");
    }

    private void setupViews(View view, Bundle savedInstanceState) {
        Utils.getInstance().logStep("QAFragmentInitInstance");
        toolbar = (Toolbar) view.findViewById(R.id.toolbar_community_qa);
        setupToolbar();
        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar_qa_fragment);
        commentCount = (TextView) view.findViewById(R.id.tv_number_of_comment_comminity_qa);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_community_qa);
        // The default LinearLayoutManager lays items out vertically, as the scroll listener's
        // casts and end test expect.
        layoutManager = new LinearLayoutManager(getContext());
        commentAdapter = new CommunityCommentAdapter(getContext(), getFragmentManager(), getActivity(), containerId);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(commentAdapter);

        commentInput = (EditText) view.findViewById(R.id.edit_write_a_community_qa);
        sendButton = (ImageButton) view.findViewById(R.id.ibtn_send_comment_qa);

        addImageButton = (ImageButton) view.findViewById(R.id.ibtn_add_image_comment_community_qa);
        imageContainer = (LinearLayout) view.findViewById(R.id.linear_image_community_qa);
        imageScrollView = (HorizontalScrollView) view.findViewById(R.id.horizontal_scroll_view_image_comment_community_qa);

        // The first request runs with page 1 and loadingMore false, so its response replaces
        // reviewResponse.
        loadReviews();

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty input only shows an error. Otherwise the dialog title is chosen by
                // whether images are waiting, and showUploadDialog later compares that title to
                // decide between uploading first or posting at once.
                if (!TextUtils.isEmpty(commentInput.getText().toString())) {
                    if (imagePaths != null) {
                        if (imagePaths.size() > 0) {
                            showUploadDialog(getString(R.string.upload_image), pageReviewId);
                        } else {
                            showUploadDialog(getString(R.string.submit_question), pageReviewId);

                        }
                    } else {
                        showUploadDialog(getString(R.string.submit_question), pageReviewId);
                    }
                } else {
                    commentInput.setError(getString(R.string.please_write_your_question));
                }
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                AppLog.debug("Scrolled", "Scroll");
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // The end test adds the first visible position to the attached child count. For
                // example, first visible 16 plus 4 children equals 20 items, so the end counts as
                // reached.
                int lastCompleteItem = manager.findFirstVisibleItemPosition();
                int itemCount = recyclerView.getChildCount();
                int allItemCount = manager.getItemCount();
                if ((lastCompleteItem + itemCount) >= allItemCount) {
                    // reviewResponse is null until a first page has arrived, so no load-more is
                    // sent before that. For example, 20 of 35 comments held asks for page 2.
                    if (reviewResponse != null && reviewResponse.getRankingCommentList().size() < reviewResponse.getTotalReview()) {
                        if (!loadingMore) {
                            loadingMore = true;
                            page++;
                            AppLog.debug("Scrolled", "Loadmore:" + page);
                            // The progress bar shown here is hidden again in loadReviews'
                            // callbacks.
                            progressBar.setVisibility(View.VISIBLE);
                            loadReviews();
                        }
                    }
                }
            }
        });

        addImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showImagePicker();
            }
        });

    }

    private void loadReviews() {
        // Asks for the action "getReview" with the page review id, the current page and pageSize.
        ApiClient.createDefault().getApiService().getPageReview("getReview", pageReviewId, page, pageSize).enqueue(new Callback<ReviewSummary>() {
            @Override
            public void onResponse(Call<ReviewSummary> call, Response<ReviewSummary> response) {
                if (response.isSuccessful()) {
                    // A load-more body is appended to the kept list, and the total is updated from
                    // it, so later end tests compare against the newest total.
                    if (loadingMore) {
                        loadingMore = false;
                        ReviewSummary response_category = response.body();
                        if (response_category!=null) {
                            reviewResponse.getRankingCommentList().addAll(response_category.getRankingCommentList());
                            reviewResponse.setTotalReview(response_category.getTotalReview());
                            commentAdapter.setCommentList(reviewResponse);
                            commentAdapter.notifyDataSetChanged();
                            // The count text is set only while the fragment is visible; otherwise
                            // it keeps its earlier value until a later load.
                            if (isVisible()) {
                                commentCount.setText(String.valueOf(reviewResponse.getTotalReview() + " " + getString(R.string.comments)));
                            }
                            if (progressBar.getVisibility() == View.VISIBLE){
                                progressBar.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        // A non-load-more response, the first load or a reload after posting,
                        // replaces reviewResponse, including with null when the body is empty.
                        reviewResponse = response.body();
                        if (reviewResponse!=null) {
                            commentAdapter.setCommentList(reviewResponse);
                            commentAdapter.notifyDataSetChanged();
                            if (isVisible()) {
                                commentCount.setText(String.valueOf(reviewResponse.getTotalReview() + " " + getString(R.string.comments)));
                            }
                        }
                        if (progressBar.getVisibility() == View.VISIBLE){
                            progressBar.setVisibility(View.GONE);
                        }
                    }
                } else {
                    if (loadingMore) {
                        loadingMore = false;
                        page--;
                    }
                    AppLog.error("LoadQAError", "" + response.message());
                    if (progressBar.getVisibility() == View.VISIBLE){
                        progressBar.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFailure(Call<ReviewSummary> call, Throwable t) {
                if (loadingMore) {
                    loadingMore = false;
                    page--;
                }
                AppLog.error("LoadQAFailure", "" + t.getMessage());
                if (progressBar.getVisibility() == View.VISIBLE){
                    progressBar.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Arguments start as an empty bundle, so containerId, title and pageReviewId must be put into
     * it before onCreate reads them.
     */
    public static CommunityQaFragment newInstance() {
        CommunityQaFragment f = new CommunityQaFragment();
        f.setArguments(new Bundle());
        return f;
    }

    private void setupToolbar() {
        toolbar.setBackgroundResource(R.color.navy);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white);
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setTitle(title);
        if (getActivity() != null) {
            Utils.getInstance().setupToolbar(getActivity(), toolbar);
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read before onCreateView so the toolbar title, adapter container id and
        // review id are set when setupViews runs.
        readArguments(savedInstanceState);
        if (savedInstanceState != null) {
            restoreState(savedInstanceState);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_qa, container, false);
        setupViews(view, savedInstanceState);
        return view;
    }

    private void restoreState(Bundle savedInstanceState) {
        // Only the camera output URI is part of the saved state.
        cameraImageUri = savedInstanceState.getParcelable("cameraImageUri");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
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
     * Builds the progress dialog, starts either posting or uploading, and then shows the dialog.
     * The started work finishes through callbacks, so the dialog is normally on screen before they
     * dismiss it.
     */
    private void showUploadDialog(String title, String pageId) {
        final Dialog dialog = new Dialog(getActivity());
        dialog.setContentView(R.layout.dialog_progress);
        TextView titleView = (TextView) dialog.findViewById(R.id.tv_title_dialog_progress);
        titleView.setText(title);
        TextView detail = (TextView) dialog.findViewById(R.id.tv_detail_dialog_progress);
        detail.setText(getString(R.string.please_wait));
        TextView percent = (TextView) dialog.findViewById(R.id.tv_percent_dialog_progress);
        TextView total = (TextView) dialog.findViewById(R.id.tv_total_dialog_progress);
        ProgressBar progressBar = (ProgressBar) dialog.findViewById(R.id.progress_bar_dialog_progress);

        // The choice is made by comparing the title string. Any title other than the
        // submit-question text, including the upload-image text, takes the upload path.
        if (title.equals(getString(R.string.submit_question))) {
            progressBar.setVisibility(View.GONE);
            total.setVisibility(View.GONE);
            submitReview(pageId, dialog);
        } else {
            StorageReference storageRef = FirebaseStorage.getInstance().getReference().child("Upload");
            progressBar.setProgress(0);
            // The counter starts as "0/N"; with three images it reads "0/3".
            total.setText(String.valueOf("0" + "/" + imagePaths.size()));
            // URLs kept from an earlier attempt that failed to post are dropped, since every
            // image is uploaded again.
            uploadedUrls.clear();
            // Uploading starts at index 0; each upload's listener starts the next one.
            uploadImage(storageRef, 0, progressBar, total, dialog, titleView, pageId);
        }
        dialog.show();
    }

    /**
     * Offers Gallery as the positive button and Camera as the negative button, each checking
     * permissions before opening its source.
     */
    private void showImagePicker() {
        //ImagePicker Setting
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        dialogBuilder.setTitle("Upload Pictures Option");
        dialogBuilder.setMessage("How do you want to set your picture?");
        dialogBuilder.setPositiveButton("Gallery", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                int permissionCheckExtStorage = androidx.core.content.ContextCompat.checkSelfPermission(getActivity().getBaseContext(), Manifest.permission.READ_EXTERNAL_STORAGE);
                String[] permission = new String[1];
                permission[0] = Manifest.permission.READ_EXTERNAL_STORAGE;
                // Without storage permission, only the request (code 2) is made, and the picker is
                // not opened in that same tap.
                if (permissionCheckExtStorage != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(getActivity(), permission, 2);
                } else {
                    Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    intent.setType("image/*");
                    // Multiple selection lets the result arrive as ClipData, which
                    // onActivityResult handles under request code 12001.
                    intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                    startActivityForResult(Intent.createChooser(intent, "Select Picture"), 12001);
                }
            }

        });
        dialogBuilder.setNegativeButton("Camera", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                int permissionCheckCamera = androidx.core.content.ContextCompat.checkSelfPermission(getActivity().getBaseContext(), Manifest.permission.CAMERA);

                String[] permissions = new String[1];
                permissions[0] = Manifest.permission.CAMERA;
                // The camera needs CAMERA (request code 1) and then READ_EXTERNAL_STORAGE (request
                // code 2); openCamera runs only when both are already granted.
                if (permissionCheckCamera != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(getActivity(), permissions, 1);
                } else {
                    int permissionCheckExt = androidx.core.content.ContextCompat.checkSelfPermission(getActivity().getBaseContext(), Manifest.permission.READ_EXTERNAL_STORAGE);
                    String[] extPermission = new String[1];
                    extPermission[0] = Manifest.permission.READ_EXTERNAL_STORAGE;
                    if (permissionCheckExt != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(getActivity(), extPermission, 2);
                    } else {
                        try {
                            openCamera();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
        dialogBuilder.show();
    }

    /**
     * Uploads imagePaths[index], then on success or failure calls itself with index + 1 until the
     * last image. After the last one it sets the dialog title to submit-question and calls
     * submitReview. Progress is shown after each image; with three images the bar reads 33 and
     * "1/3" after the first, 66 and "2/3" after the second, then 100 and "3/3".
     */
    public void uploadImage(StorageReference storageRef, int index, ProgressBar progressBar, TextView total, Dialog dialog, TextView title, String pageId) {
        AppLog.debug("UploadIndex", "Index:" + index);
        try {

            // Each image is stored under the "Upload" folder with a random UUID name, so two
            // uploads do not write to the same object.
            final StorageReference reference = storageRef.child(UUID.randomUUID().toString() + ".jpg");
            UploadTask uploadTask = reference.putStream(new FileInputStream(new File(imagePaths.get(index))));
            uploadTask.addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@androidx.annotation.NonNull Exception exception) {
                    // A failed upload shows a message and moves on without adding a URL, so the
                    // post carries only the images that succeeded.
                    if (getContext() != null)
                        Toast.makeText(getContext(), getString(R.string.fail_upload_some_image), Toast.LENGTH_SHORT).show();
                    if ((index + 1) < imagePaths.size()) {
                        int progPercent = (100 * (index + 1)) / imagePaths.size();
                        progressBar.setProgress(progPercent);
                        total.setText(String.valueOf((index + 1) + "/" + imagePaths.size()));
                        uploadImage(storageRef, (index + 1), progressBar, total, dialog, title, pageId);
                    } else {
                        progressBar.setProgress(100);
                        total.setText(String.valueOf((index + 1) + "/" + imagePaths.size()));
                        title.setText(title.getContext().getString(R.string.submit_question));
                        submitReview(pageId, dialog);
                    }
                    AppLog.error("ProductReviewFragment", "UploadTask Fail: " + exception.getMessage());
                }
            });
            uploadTask.addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                @Override
                public void onSuccess(UploadTask.TaskSnapshot snapshot) {
                    // The URL comes from the upload snapshot; a null value is still added, as a
                    // null entry, so it is posted with the other URLs.
                    Uri uri = snapshot.getDownloadUrl();
                    uploadedUrls.add(uri == null ? null : uri.toString());
                    if ((index + 1) < imagePaths.size()) {
                        int progPercent = (100 * (index + 1)) / imagePaths.size();
                        progressBar.setProgress(progPercent);
                        total.setText(String.valueOf((index + 1) + "/" + imagePaths.size()));
                        uploadImage(storageRef, (index + 1), progressBar, total, dialog, title, pageId);
                    } else {
                        progressBar.setProgress(100);
                        total.setText(String.valueOf((index + 1) + "/" + imagePaths.size()));
                        title.setText(title.getContext().getString(R.string.submit_question));
                        submitReview(pageId, dialog);
                    }
                    AppLog.debug("downloadUrl", "DownloadUrl: " + (uri == null ? null : uri.toString()));
                }
            });
            // Byte progress is only logged; the dialog's bar moves per finished image.
            uploadTask.addOnProgressListener(new OnProgressListener<UploadTask.TaskSnapshot>() {
                @Override
                public void onProgress(UploadTask.TaskSnapshot taskSnapshot) {
                    AppLog.debug("Upload", taskSnapshot.getBytesTransferred() + "/" + taskSnapshot.getTotalByteCount());

                }
            });

        } catch (FileNotFoundException e) {
            // Unlike the listener paths, this skip leaves the progress bar, counter and dialog
            // title unchanged.
            e.printStackTrace();
            // An image that cannot be opened is skipped like a failed upload, so the chain still
            // ends in submitReview.
            if ((index + 1) < imagePaths.size()) {
                uploadImage(storageRef, (index + 1), progressBar, total, dialog, title, pageId);
            } else {
                submitReview(pageId, dialog);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 12001 is the gallery picker and 12000 is the camera; results other than
        // RESULT_OK add nothing.
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 12001) {
                // Several picked images arrive as ClipData and one as getData. Each URI is turned
                // into a file path and appended, and the preview strip is rebuilt from the whole
                // imagePaths list.
                if (data.getClipData() != null) {
                    int count = data.getClipData().getItemCount();
                    for (int i = 0; i < count; i++) {
                        Uri imageUri = data.getClipData().getItemAt(i).getUri();
                        AppLog.debug("ResultImage", "--" + imageUri);
                        AppLog.debug("ResultImagePath", "--" + Utils.getInstance().getImagePathFromDocumentUri(imageUri));
                        imagePaths.add(Utils.getInstance().getImagePathFromDocumentUri(imageUri));
                    }
                    imageHelper.populateImageReviews(getContext(), imageContainer, imageScrollView, recyclerView, imageIds, imagePaths);

                } else if (data.getData() != null) {
                    Uri imgUri = data.getData();
                    AppLog.debug("ResultImage", "--" + imgUri);
                    imagePaths.add(Utils.getInstance().getImagePathFromDocumentUri(imgUri));
                    imageHelper.populateImageReviews(getContext(), imageContainer, imageScrollView, recyclerView, imageIds, imagePaths);

                }
            }
        }
        if (requestCode == 12000 && resultCode == Activity.RESULT_OK) {
            // When the camera returns a "data" bitmap, it is saved to MediaStore and its file path
            // is used. A null path adds nothing.
            if (data != null && data.getExtras() != null && data.getExtras().get("data") != null) {
                Bitmap imgBitmap = (Bitmap) data.getExtras().get("data");
                Uri imageUri = Utils.getInstance().saveBitmapToMediaStore(getContext(), imgBitmap);
                String imagePath = Utils.getInstance().getImagePathFromUri(imageUri);
                if (imagePath == null) return;
                File file = new File(imagePath);
                AppLog.debug("cameraFile", "" + file.getAbsolutePath());
                imagePaths.add(file.getAbsolutePath());
                imageHelper.populateImageReviews(getContext(), imageContainer, imageScrollView, recyclerView, imageIds, imagePaths);
            } else {
                AppLog.debug("pathImageIntent", "pp:" + cameraImageUri.getPath());
                // Without a bitmap, the full image written to cameraImageUri is used. Its path has
                // "/external_files" replaced by the external storage root, so
                // "/external_files/Pictures/a.jpg" becomes that root followed by
                // "/Pictures/a.jpg".
                String replaceImagePath = cameraImageUri.getPath().replace("/external_files", Environment.getExternalStorageDirectory().getAbsolutePath());
                AppLog.debug("pathImage", "" + replaceImagePath);
                imagePaths.add(replaceImagePath);
                imageHelper.populateImageReviews(getContext(), imageContainer, imageScrollView, recyclerView, imageIds, imagePaths);
            }
        }
    }
}
