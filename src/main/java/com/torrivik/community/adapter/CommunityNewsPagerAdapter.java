/*
 * Shows community news items as swipeable pages, one CommunityNewsView for each entry in the list
 * given to setNewsList. Each page shows the item's image, author, date, title, referrer, vote
 * counts and comment count. Tapping the page logs an analytics event and opens the item's link in
 * WebViewOther; the like and dislike buttons update their selected state and then send a vote; the
 * reply button adds NewsCommentFragment to containerId on the back stack. Every handler looks the
 * item up by position in the current list at the moment of the tap.
 */
package com.torrivik.community.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;

import com.torrivik.activity.WebViewOther;
import com.torrivik.community.NewsCommentFragment;
import com.torrivik.manager.firebase.AnalyticsTracker;
import com.torrivik.k.community.CommunityNews;
import com.torrivik.k.community.CommunityNewsListResponse;
import com.torrivik.util.Utils;
import com.torrivik.view.CommunityNewsView;

public class CommunityNewsPagerAdapter extends PagerAdapter {
    private FragmentManager fragmentManager;
    private int containerId;
    private CommunityNewsListResponse newsList;
    private Activity activity;

    public CommunityNewsPagerAdapter(Activity activity, FragmentManager fragmentManager, int containerId) {
        Utils.getInstance().logStep("AdapterViewPagerCommunityNewsConstructor");
        this.activity = activity;
        this.fragmentManager = fragmentManager;
        this.containerId = containerId;
    }

    public void setNewsList(CommunityNewsListResponse newsList) {
        this.newsList = newsList;
    }

    @Override
    public int getCount() {
        Utils.getInstance().logStep("AdapterViewPagerCommunityNewsGetCount");
        if (newsList == null){
            // An empty or missing list gives zero pages, so instantiateItem is never called while
            // there is nothing to show.
            return 0;
        } else if (newsList.getCommunityNewsData() == null){
            return 0;
        } else {
            return newsList.getCommunityNewsData().size();
        }

    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public View instantiateItem(final ViewGroup container, int position) {
        Utils.getInstance().logStep("AdapterViewPagerCommunityNewsInstantiateItem");
        // ViewPager only asks for positions below getCount, so the list is non-null and the index
        // is in range here.
        final CommunityNews news = (CommunityNews) newsList.getCommunityNewsData().get(position);

        // Built from the container's context rather than the stored activity.
        final CommunityNewsView newsView = new CommunityNewsView(container.getContext());
        newsView.loadImage(news.getImageUrl(),container.getContext());
        newsView.setCreateByName(news.getCreateBy());
        newsView.setDate(news.getCreateDate());
        newsView.setTitle(news.getTitle());
        newsView.setReferrer(news.getReferrer());
        newsView.setLikeCount(news.getPositive());
        newsView.setDisLikeCount(news.getNegative());
        newsView.setHasLike(news.getHasPositive());
        newsView.setHasDislike(news.getHasNegative());
        newsView.setReplyCount(news.getTotalComment());

        newsView.setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.getInstance().logStep("AdapterViewPagerCommunityNewsCommunityNewsItemClick");
                    // Looks the item up again by position in the current list instead of using the
                    // one captured when the page was built.
                    CommunityNews communityNews = (CommunityNews) newsList.getCommunityNewsData().get(position);
                    Bundle bundle = new Bundle();
                    // Records the news title under the readNews key in the community analytics
                    // event before opening the link.
                    bundle.putString(AnalyticsTracker.readNews, communityNews.getTitle());
                    AnalyticsTracker.getInstance().trackEventWithLog(activity, AnalyticsTracker.community, bundle);
                    Intent intent = new Intent(container.getContext(), WebViewOther.class);
                    intent.putExtra("url", communityNews.getLink());
                    // The web page is started from the container's context, not from the stored
                    // activity.
                    container.getContext().startActivity(intent);

                }
            }
        );


        newsView.setBtnLikeOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.getInstance().logStep("AdapterViewPagerCommunityNewsCommunityNewsItemBtnLikeClick");
                    // Toggles like, then always clears dislike, so at most one of the two is
                    // selected before the vote call. For example, with like off and dislike on,
                    // tapping like leaves like on and dislike off.
                    if(newsView.getBtnLike().isSelected()){
                        newsView.getBtnLike().setSelected(false);
                    } else {
                        newsView.getBtnLike().setSelected(true);
                    }
                    newsView.getBtnDisLike().setSelected(false);
                    CommunityNews communityNews = (CommunityNews) newsList.getCommunityNewsData().get(position);
                    // Both buttons are passed along with their new states; 1 marks this call as
                    // coming from the like button.
                    Utils.getInstance().voteNews(newsView.getBtnLike()
                            , newsView.getBtnDisLike()
                            , communityNews.getId()
                            , 1);

                }
            }
        );

        newsView.setBtnDisLikeOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.getInstance().logStep("AdapterViewPagerCommunityNewsCommunityNewsItemBtnDislikeClick");
                    // Mirrors the like handler: toggles dislike and always clears like, then votes
                    // with 0.
                    if(newsView.getBtnDisLike().isSelected()){
                        newsView.getBtnDisLike().setSelected(false);
                    } else {
                        newsView.getBtnDisLike().setSelected(true);
                    }
                    newsView.getBtnLike().setSelected(false);
                    CommunityNews communityNews = (CommunityNews) newsList.getCommunityNewsData().get(position);
                    Utils.getInstance().voteNews(newsView.getBtnLike()
                            , newsView.getBtnDisLike()
                            , communityNews.getId()
                            , 0);

                }
            }
        );

        newsView.setBtnReplyOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.getInstance().logStep("AdapterViewPagerCommunityNewsCommunityNewsItemsBtnReplyClick");
                    CommunityNews communityNews = (CommunityNews) newsList.getCommunityNewsData().get(position);
                    Bundle args = new Bundle();

                    // The comment screen receives the container id and the news id under the keys
                    // "containerId" and "newsId".
                    args.putInt("containerId", containerId);
                    args.putInt("newsId", communityNews.getId());

                    Fragment fragment = NewsCommentFragment.newInstance();
                    fragment.setArguments(args);

                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.add(containerId, fragment);
                    transaction.addToBackStack(null);
                    transaction.commit();
                }
            }
        );

        container.addView(newsView);
        return newsView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        Utils.getInstance().logStep("AdapterViewPagerCommunityNewsDestroyItem");
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes ViewPager rebuild every page after notifyDataSetChanged, so a new
        // list from setNewsList replaces all pages.
        return POSITION_NONE;
    }
}
