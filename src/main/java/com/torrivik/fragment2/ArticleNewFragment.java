/*
 * Shows one list of posts in a two-column staggered grid, filled by two requests made in turn. The
 * first asks for posts that carry tag 1010. When it returns a non-null list, that list goes to the
 * adapter and the second request starts, asking for posts without that tag. Its results are
 * appended to the same list, so tagged posts come first and the rest follow. Any failure or
 * unsuccessful response is only logged, and nothing is retried.
 */
package com.torrivik.fragment2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.torrivik.R;
import com.torrivik.api.ApiClient;
import com.torrivik.hometab.adapter.ArticleAdapter;
import com.torrivik.model2.Post;
import com.torrivik.util.AppLog;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ArticleNewFragment extends Fragment {
    private RecyclerView recyclerView;
    private StaggeredGridLayoutManager layoutManager;
    private ArticleAdapter articleAdapter;
    /**
     * Holds the body of the first response. The second response is appended into this same list
     * object, which the adapter is then given again.
     */
    private ArrayList<Post> articles;
    /**
     * Sent unchanged with both requests, so only page 1 of 14 items is ever asked for of each
     * kind.
     */
    private int pageIndex = 1;
    private int pageSize = 14;

    /**
     * The arguments bundle is empty because nothing in this fragment reads it.
     */
    public static ArticleNewFragment newInstance(){
        ArticleNewFragment fragment = new ArticleNewFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both helpers have empty bodies, so creation keeps no state beyond the defaults above.
        readArguments(savedInstanceState);
        if (savedInstanceState != null) {
            restoreState(savedInstanceState);
        }

    }

    private void restoreState(Bundle savedInstanceState) {
    }

    private void readArguments(Bundle savedInstanceState){
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_article_new,container,false);
        initViews(layout,savedInstanceState);
        return layout;
    }

    private void initViews(View layout, Bundle savedInstanceState) {
        recyclerView = layout.findViewById(R.id.recycler_tab_article_new);
        // Two spans; orientation 1 is StaggeredGridLayoutManager.VERTICAL, so items fill two
        // columns and the list scrolls down.
        layoutManager = new StaggeredGridLayoutManager(2,1);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter gets the id of a container view, which it can use when it opens other
        // screens from the list.
        articleAdapter = new ArticleAdapter(getActivity(), getFragmentManager(), R.id.container_home);
        recyclerView.setAdapter(articleAdapter);
        // load Data and set to adapter method
        // home article or post

        Call<ArrayList<Post>> songCall = ApiClient.createDefault().getApiService().getPostsByTags(pageIndex, pageSize, 1010);
        songCall.enqueue(new Callback<ArrayList<Post>>() {
            @Override
            public void onResponse(Call<ArrayList<Post>> call, Response<ArrayList<Post>> response) {
                if (response.isSuccessful()) {
                    articles = response.body();
                    if (articles != null) {
                        articleAdapter.setArticles(articles);
                        // The sponsored flag is set only when the tagged list has at least one
                        // entry. An empty list leaves the adapter's current setting as it was.
                        if (articles.size() > 0) {
                            articleAdapter.setSponsored(true);
                        }
                        articleAdapter.notifyDataSetChanged();

                        // set other article to adapter
                        // load the articles excluding tag 1010
                        Call<ArrayList<Post>> excludeArticleCall = ApiClient.createDefault().getApiService().getPostsExcludingTags(pageIndex, pageSize, 1010);
                        // This request starts only here, after the first one has returned a
                        // non-null body. If the first request fails, no untagged posts are loaded.
                        excludeArticleCall.enqueue(new Callback<ArrayList<Post>>() {
                            @Override
                            public void onResponse(Call<ArrayList<Post>> call, Response<ArrayList<Post>> response) {
                                if (response.isSuccessful()) {
                                    ArrayList<Post> otherArticle = response.body();
                                    // Both lists are checked for null. A null second body leaves
                                    // the tagged list showing on its own.
                                    if (articles != null && otherArticle != null) {
                                        // For example, 5 tagged posts plus 14 others give a
                                        // 19-item list, with the tagged five at the front.
                                        articles.addAll(otherArticle);
                                        articleAdapter.setArticles(articles);
                                        articleAdapter.notifyDataSetChanged();
                                    }
                                } else {
                                    // An unsuccessful second response keeps whatever the first
                                    // request already put on screen.
                                    AppLog.error("ArticleExcludeTagsError", "" + response.message());
                                }
                            }

                            @Override
                            public void onFailure(Call<ArrayList<Post>> call, Throwable t) {
                                AppLog.debug("ArticleExcludeTagsFailure", "" + t.getMessage());
                            }
                        });
                    }

                } else {
                    AppLog.error("Load ArticleNew Error", "" + response.message());
                }
            }

            @Override
            public void onFailure(Call<ArrayList<Post>> call, Throwable t) {
                // A first-request failure leaves the grid empty and skips the second request.
                AppLog.error("Load Article Failure", "" + t.getMessage());
            }
        });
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
