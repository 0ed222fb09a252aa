/*
 * Shows a paged feed of posts in a staggered grid, fetching each card's image and author name
 * asynchronously and appending further pages when the footer row is tapped. setArticles supplies
 * the first list, which loadPage later extends in place, and hasMore decides whether getItemCount
 * adds one footer row after the last article. getItemViewType picks a card layout by position,
 * onCreateViewHolder builds the matching card and holder, and onBindViewHolder branches on the
 * holder class to fill it. Image and author requests tag their target views with the requested id,
 * so a response that arrives after the view was rebound to another article is dropped.
 */
package com.torrivik.hometab.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.torrivik.activity.WebViewOther;
import com.torrivik.model2.Author;
import com.torrivik.model2.MediaItem;
import com.torrivik.model2.Post;
import com.torrivik.api.ApiClient;
import com.torrivik.api2.ApiService;
import com.torrivik.util.AppLog;
import com.torrivik.util.Utils;
import com.torrivik.view.ArticleWithImageBackgroundCard;
import com.torrivik.view.ArticleWithImageLeftCard;
import com.torrivik.view.ArticleWithImageTopCard;
import com.torrivik.view.LoadMoreView;
import com.torrivik.view.holder.RowViewHolder;
import com.torrivik.view.holder.SliderViewHolder;
import com.torrivik.view.holder.ToggleViewHolder;
import com.torrivik.view.holder.WidgetViewHolder;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ArticleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Read only by the background card branch, where it shows or hides the sponsored marker on
     * every such card.
     */
    private boolean sponsored = false;
    /**
     * The last page loaded. Each load-more click asks for the next one, so the first click asks
     * for page 2.
     */
    private int page = 1;
    /**
     * Cleared once a short page arrives and never set back to true here, so after that the footer
     * row is gone for good.
     */
    private boolean hasMore = true;
    /**
     * Set while a page request is in flight, so repeated footer taps during that time are ignored.
     */
    private boolean loading = false;
    /**
     * Number of posts asked for in each page request.
     */
    private int pageSize = 14;

    /**
     * Activity
     */
    private Activity activity;

    /**
     * The caller's list itself, not a copy; loadPage appends to it, so the caller sees the added
     * posts too.
     */
    private ArrayList<Post> articles;


    /**
     * Constructor
     */
    public ArticleAdapter(Activity activity, FragmentManager fm, int containerId) {


        Utils.getInstance().logStep("AdapterArticleNewConstuctor");
        this.activity = activity;

    }


    /**
     * Shows the progress bar, clears any image left from an earlier bind, then asks the media
     * endpoint for the item's source URL and loads that URL into iv with Glide. pb's tag records
     * the media id this view now waits for: if the view is bound to id 7, then recycled and
     * rebound to id 9, the late response for 7 finds tag 9 and is ignored.
     */
    private void loadFeaturedImage(int featureMediaId, AppCompatImageView iv, ProgressBar pb) {

        pb.setVisibility(View.VISIBLE);
        pb.setTag(featureMediaId);
        Glide.with(activity.getBaseContext()).clear(iv);

        String url = "https://www.shop.example/article/wp-json/wp/v2/media/" + featureMediaId;

        ApiService apiService =
                ApiClient.createDefault().getApiService();

        Call<MediaItem> call = apiService.getDynamicResource(url);
        call.enqueue(new Callback<MediaItem>() {
            @Override
            public void onResponse(Call<MediaItem> call, Response<MediaItem> response) {

                if (response.isSuccessful()) {

                    MediaItem mediaItem = response.body();
                    // The tag is an Object holding a boxed Integer, so the id is boxed and
                    // compared with equals rather than by reference.
                    if (mediaItem != null && Integer.valueOf(featureMediaId).equals(pb.getTag())) {

                        Glide.with(activity.getBaseContext())
                                .load(mediaItem.getSourceUrl())
                                .listener(new RequestListener<Drawable>() {
                                    // Both callbacks only hide the progress bar and return false,
                                    // so Glide still puts the drawable or error state on iv
                                    // itself.
                                    @Override
                                    public boolean onLoadFailed(@Nullable GlideException e,
                                            Object model,
                                            Target<Drawable> target,
                                            boolean isFirstResource) {
                                        pb.setVisibility(View.GONE);
                                        return false;
                                    }

                                    @Override
                                    public boolean onResourceReady(Drawable resource,
                                            Object model,
                                            Target<Drawable> target,
                                            DataSource dataSource,
                                            boolean isFirstResource) {
                                        pb.setVisibility(View.GONE);
                                        return false;
                                    }
                                })
                                .into(iv);
                    }
                } else {
                    AppLog.error("Load Image Article Error", response.message() + "");
                }
            }

            @Override
            public void onFailure(Call<MediaItem> call, Throwable t) {

                AppLog.error("Load Image Article Failure", t.getMessage() + "");
            }

        });
    }


    /**
     * Runs only when more pages exist and none is loading. Trace: page is 1, the footer tap calls
     * loadPage(2, bar); on success the posts are appended and page becomes 2, so the next tap asks
     * for 3.
     */
    private void loadPage(int page, ProgressBar pb) {

        AppLog.debug("ArticleLoadPage", "Page : " + page);
        AppLog.debug("ArticleLoadPage", "LoadMore : " + hasMore);

        if (hasMore && !loading) {
            loading = true;
            pb.setVisibility(View.VISIBLE);

            ApiService apiService =
                    ApiClient.createDefault().getApiService();

            // Asks for the given page with pageSize posts, using a fixed tag argument.
            Call<ArrayList<Post>> call = apiService.getPostsByTags(page, pageSize, 1010);
            call.enqueue(new Callback<ArrayList<Post>>() {
                @Override
                public void onResponse(Call<ArrayList<Post>> call,
                        Response<ArrayList<Post>> response) {

                    // Reset first so that every response path, including an empty or failed one,
                    // lets later taps start a new request.
                    loading = false;
                    if (response.isSuccessful()) {

                        ArrayList<Post> valueList = response.body();
                        AppLog.debug("ArticleNew", "S:" + valueList.size());

                        if (articles != null && valueList != null) {

                            // A short page means there is nothing more to load
                            if (valueList.size() < 10) {
                                hasMore = false;
                            }

                            // The page field advances only here, on a successful non-null body, so
                            // after an error or failure the next tap asks for the same page again.
                            articles.addAll(valueList);
                            ArticleAdapter.this.page = page;

                            // Rebinds every row; if hasMore was just cleared, getItemCount now
                            // also drops the footer row.
                            notifyDataSetChanged();

                            pb.setVisibility(View.GONE);

                        }


                    } else {
                        AppLog.error("Load ArticleNew Error", response.message() + "");
                        pb.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onFailure(Call<ArrayList<Post>> call, Throwable t) {

                    loading = false;
                    AppLog.error("Load Article Failure", t.getMessage() + "");
                    pb.setVisibility(View.GONE);
                }

            });
        }
    }


    /**
     * Sets tv's text when the response arrives, unless tv has since been given another user id.
     * Nothing is written on an error or a null body.
     */
    private void loadAuthorName(int userId, TextView tv) {

        // Tagging before the request lets the callback check against the latest user id given to
        // this view, since the view may be rebound while the call is pending.
        tv.setTag(userId);
        String url = "https://www.shop.example/article/wp-json/wp/v2/users/" + userId;

        ApiService apiService =
                ApiClient.createDefault().getApiService();

        Call<Author> call = apiService.getDynamicBody(url);
        call.enqueue(new Callback<Author>() {
            @Override
            public void onResponse(Call<Author> call, Response<Author> response) {

                if (response.isSuccessful()) {

                    Author user = response.body();
                    if (user != null && Integer.valueOf(userId).equals(tv.getTag())) {

                        tv.setText(user.getName());
                    }
                } else {
                    AppLog.error("Load UserName Error", response.message() + "");
                }
            }

            @Override
            public void onFailure(Call<Author> call, Throwable t) {

                AppLog.error("Load UserName Failure", t.getMessage() + "");
            }

        });

    }


    /**
     * Keeps the caller's list without notifying; logging its size means a null list throws here.
     */
    public void setArticles(ArrayList<Post> articles) {
        AppLog.debug("SetArticle", "" + articles.size());
        this.articles = articles;
    }

    public void setSponsored(boolean sponsored) {
        this.sponsored = sponsored;
    }

    /**
     * Get the adapter data count.
     *
     * @return can be 0, so remember to check the value.
     */
    @Override
    public int getItemCount() {

        // Example: with 14 articles and hasMore true this returns 15, the last row being the
        // load-more footer; once hasMore is false it returns exactly 14.
        Utils.getInstance().logStep("AdapterArticleNewGetItemCount");

        if (articles == null) {
            return 0;
        }
        if (!hasMore) {
            return articles.size();
        }

        return articles.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {


        // Type 0 is the full-span background card, type 2 the half-span top-image card, type 3 the
        // load-more row and type 1 the left-image card. The footer check is tested before the
        // fixed positions.
        if (hasMore && position == articles.size()) {

            return 3;
        }

        // Positions are absolute, so this pattern covers only the first ten rows; position 12, for
        // instance, falls through to type 1. Because the footer test runs first, with 5 articles
        // and more to load, position 5 is the footer, not a background card.
        if (position == 0 || position == 5) {
            return 0;
        }


        if (position == 6 || position == 7 || position == 8 || position == 9) {
            return 2;
        }

        return 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        Utils.getInstance().logStep("AdapterArticleNewOnBindViewHolder");

        // Index articles.size() exists only while hasMore is true, and it is the footer row; every
        // lower index is an article.
        if (position != articles.size()) {

            final Post article = articles.get(position);

            // Keeps the part of the post date before the "T" and reformats it from yyyy-MM-dd to
            // day, full month name and year; if parsing fails, the raw date part is shown instead.
            final String publishedDate = article.getDate().split("T")[0];
            // Built on each bind with the device's default locale, so the month name follows that
            // locale.
            SimpleDateFormat interFormat = new SimpleDateFormat("dd MMMM yyyy");
            SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd");
            String res = publishedDate;

            try {
                Date dt = inputFormat.parse(publishedDate);
                String goodDateString = interFormat.format(dt);
                res = goodDateString;
            } catch (ParseException e) {
                e.printStackTrace();
            }

            final String link = article.getGuid().getRendered() + "&utm_source=pz_app&utm_medium=android&utm_campaign=article";

            // One listener shared by whichever card branch runs below; it opens the post link in
            // WebViewOther.
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Intent intent = new Intent(activity, WebViewOther.class);
                    intent.putExtra("url", link);
                    activity.startActivity(intent);
                }
            };


            // Branches on the holder class, which matches the view type: ToggleViewHolder for 0,
            // SliderViewHolder for 1, WidgetViewHolder for 2.
            if (holder instanceof ToggleViewHolder) {

                ArticleWithImageBackgroundCard view = (ArticleWithImageBackgroundCard) ((ToggleViewHolder) holder)
                        .getToggleView();

                /* Load featured media */
                AppCompatImageView iv = view.getIvBgArticle();

                ProgressBar pb = view.getProgressBarImage();
                loadFeaturedImage(article.getFeaturedMedia(), iv, pb);

                /* Title */
                view.getTvTitle().setText(article.getTitle().getRendered());


                /* Date */
                view.getTvDate().setText(res);


                /* Author */
                TextView tv = view.getTvAuthor();
                loadAuthorName(article.getAuthor(), tv);

                /* Sponsored */
                view.setVisibleSponsored(sponsored);


                // Only this background card applies the sponsored flag; the other card branches
                // leave the marker alone.
                view.setOnClickListener(listener);
            }

            if (holder instanceof SliderViewHolder) {

                ArticleWithImageLeftCard view = (ArticleWithImageLeftCard) ((SliderViewHolder) holder)
                        .getSliderView();

                /* Load featured media */
                AppCompatImageView iv = view.getIvBgArticle();
                ProgressBar pb = view.getProgressBarImage();
                loadFeaturedImage(article.getFeaturedMedia(), iv, pb);

                /* Title */
                view.getTvTitle().setText(article.getTitle().getRendered());


                /* Date */
                view.getTvDate().setText(res);

                /* Author */
                TextView tv = view.getTvAuthor();
                loadAuthorName(article.getAuthor(), tv);


                view.setOnClickListener(listener);
            }

            // The top-image card gets image, title, date and click but no author request, unlike
            // the other two cards.
            if (holder instanceof WidgetViewHolder) {

                ArticleWithImageTopCard view = (ArticleWithImageTopCard) ((WidgetViewHolder) holder)
                        .getWidgetView();

                /* Load featured media */
                AppCompatImageView iv = view.getIvBgArticle();
                ProgressBar pb = view.getProgressBarImage();
                loadFeaturedImage(article.getFeaturedMedia(), iv, pb);

                view.getTvTitle().setText(article.getTitle().getRendered());
                view.getTvDate().setText(res);


                view.setOnClickListener(listener);
            }

        } else {

            // Only the type 3 footer row gets a RowViewHolder, so this is the load-more view.
            if (holder instanceof RowViewHolder) {

                final LoadMoreView loadMoreView = (LoadMoreView) ((RowViewHolder) holder)
                        .getRowView();


                // Each click requests the page after the last loaded one. The progress bar of this
                // footer view shows the loading state.
                loadMoreView.setLoadMoreListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // page is read when the tap happens, not at bind time, so the request
                        // follows whatever pages have loaded since this row was bound.
                        loadPage(page + 1, loadMoreView.getProgressBar());
                    }
                });
            }
        }


    }

    /**
     * Create view holder.
     * <p>
     * It's an equivalent method of getView() in ListAdapter.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        Utils.getInstance().logStep("AdapterArticleNewOnCreateViewHolder");

        // Types 0, 1 and 3 take the full row width through setFullSpan(true); type 2 takes a
        // single span, so it can sit beside another card.
        switch (viewType) {
            case 0:

                ArticleWithImageBackgroundCard article3 = new ArticleWithImageBackgroundCard(parent.getContext());
                StaggeredGridLayoutManager.LayoutParams lp3 =
                        new StaggeredGridLayoutManager.LayoutParams(
                                StaggeredGridLayoutManager.LayoutParams.MATCH_PARENT,
                                StaggeredGridLayoutManager.LayoutParams.WRAP_CONTENT);

                AppLog.debug("LayoutParam", "" + lp3);
                lp3.setFullSpan(true);

                article3.setLayoutParams(lp3);


                ToggleViewHolder viewHolder3 = new ToggleViewHolder(article3);

                return viewHolder3;

            case 1:

                ArticleWithImageLeftCard article2 = new ArticleWithImageLeftCard(parent.getContext());
                StaggeredGridLayoutManager.LayoutParams lp2 =
                        new StaggeredGridLayoutManager.LayoutParams(
                                StaggeredGridLayoutManager.LayoutParams.MATCH_PARENT,
                                StaggeredGridLayoutManager.LayoutParams.WRAP_CONTENT);

                AppLog.debug("LayoutParam", "" + lp2);
                lp2.setFullSpan(true);


                article2.setLayoutParams(lp2);

                SliderViewHolder viewHolder2 = new SliderViewHolder(article2);

                return viewHolder2;

            case 2:

                ArticleWithImageTopCard article1 = new ArticleWithImageTopCard(parent.getContext());
                StaggeredGridLayoutManager.LayoutParams lp1 =
                        new StaggeredGridLayoutManager.LayoutParams(
                                StaggeredGridLayoutManager.LayoutParams.MATCH_PARENT,
                                StaggeredGridLayoutManager.LayoutParams.WRAP_CONTENT);

                AppLog.debug("LayoutParam", "" + lp1);
                lp1.setFullSpan(false);


                article1.setLayoutParams(lp1);

                WidgetViewHolder viewHolder1 = new WidgetViewHolder(article1);


                return viewHolder1;

            case 3:
                LoadMoreView loadMoreView = new LoadMoreView(parent.getContext());
                StaggeredGridLayoutManager.LayoutParams mp =
                        new StaggeredGridLayoutManager.LayoutParams(
                                StaggeredGridLayoutManager.LayoutParams.MATCH_PARENT,
                                StaggeredGridLayoutManager.LayoutParams.WRAP_CONTENT);

                AppLog.debug("LayoutParam", "" + mp);
                mp.setFullSpan(true);

                loadMoreView.setLayoutParams(mp);
                return new RowViewHolder(loadMoreView);
        }


        // Any view type outside 0 to 3 gets the same full-span left-image card as type 1.
        ArticleWithImageLeftCard articleView = new ArticleWithImageLeftCard(parent.getContext());
        StaggeredGridLayoutManager.LayoutParams lp =
                new StaggeredGridLayoutManager.LayoutParams(
                        StaggeredGridLayoutManager.LayoutParams.MATCH_PARENT,
                        StaggeredGridLayoutManager.LayoutParams.WRAP_CONTENT);

        AppLog.debug("LayoutParam", "" + lp);
        lp.setFullSpan(true);


        articleView.setLayoutParams(lp);

        SliderViewHolder viewHolder = new SliderViewHolder(articleView);

        return viewHolder;
    }
}
