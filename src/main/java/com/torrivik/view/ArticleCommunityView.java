/*
 * Shows an article image inside a clickable card. The constructor inflates the layout and binds
 * the image and card. loadArticleImage then asks the API for one media record by id and, on
 * success, lets Glide center-crop that record's source URL into the image. Click listeners go to
 * the inner card, and saved state only wraps the superclass state.
 */
package com.torrivik.view;

import android.app.Activity;
import android.content.Context;
import android.os.Parcelable;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.torrivik.R;
import com.torrivik.api.ApiClient;
import com.torrivik.model2.MediaItem;
import com.torrivik.util.AppLog;
import com.torrivik.view.base.BaseCustomView;
import com.torrivik.view.state.BundleSavedState;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ArticleCommunityView extends BaseCustomView {
    private ImageView articleImage;
    private CardView articleCard;

    public ArticleCommunityView(Context context) {
        super(context);
        // Inflation must come before bindViews, because the findViewById lookups only find
        // children once the layout is attached to this view.
        this.inflateContent();
        this.bindViews();
    }

    private void inflateContent() {
        // Passing this as the root attaches the layout's views as children of this view.
        inflate(getContext(), R.layout.item_article_community,this);
    }

    private void bindViews() {
        articleImage = (ImageView)findViewById(R.id.iv_article_community);
        articleCard = (CardView)findViewById(R.id.card_article_community);
    }

    public void loadArticleImage(Activity activity, int postImageId) {
        // The id is appended to a fixed endpoint path, so each call requests exactly one media
        // record.
        String url = "https://www.store.example/article/wp-json/wp/v2/media/" + postImageId;
        Call<MediaItem> mediaItem = ApiClient.createDefault()
                .getApiService()
                .getDynamicResource(url);
        // enqueue runs the request off the main thread, and Retrofit on Android delivers the
        // callback on the main thread, so the view can be touched inside it.
        mediaItem.enqueue(new Callback<MediaItem>() {
            @Override
            public void onResponse(Call<MediaItem> call, Response<MediaItem> response) {
                if (response.isSuccessful()) {
                    MediaItem mediaItem = response.body();
                    // A successful response with an empty body is ignored, and the image keeps
                    // whatever it showed before.
                    if (mediaItem != null)
                        Glide.with(activity.getBaseContext()).load(mediaItem.getSourceUrl()).apply(RequestOptions.centerCropTransform()).into(articleImage);
                } else {
                    // Concatenating with an empty string turns a null message into the text null
                    // before it is logged.
                    AppLog.error("Load Image Article Error", response.message() + "");
                }
            }

            @Override
            public void onFailure(Call<MediaItem> call, Throwable t) {
                AppLog.error("Load Image Article Failure", t.getMessage() + "");
            }
        });
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {

        // The cast assumes the state was produced by this class's onSaveInstanceState.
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

    @Override
    public void setOnClickListener(OnClickListener listener) {
        // The listener goes to the inner card, so taps on the card reach it.
        articleCard.setOnClickListener(listener);
    }
}
