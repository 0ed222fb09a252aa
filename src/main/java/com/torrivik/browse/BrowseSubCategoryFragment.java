/*
 * Shows one category passed in the arguments: a titled toolbar with a back icon, a two-column
 * staggered grid of its sub-categories and a two-column grid of its brands. Both grids are filled
 * straight from that object. It then requests categories by the category's numeric id and appends
 * one SubCategoryView per returned category below. Screens opened from the adapters and views go
 * into the container id supplied in the arguments.
 */
package com.torrivik.browse;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.torrivik.R;
import com.torrivik.adapter2.BrowseBrandAdapter;
import com.torrivik.adapter2.SubCategoryAdapter;
import com.torrivik.api.ApiClient;
import com.torrivik.model.Category;
import com.torrivik.util.AppLog;
import com.torrivik.util.Utils;
import com.torrivik.view.SubCategoryView;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BrowseSubCategoryFragment extends Fragment{
    private Toolbar toolbar;
    /**
     * Parcelable read from "browse_category_dao". initViews dereferences it, so the argument must
     * be present.
     */
    private com.torrivik.api.model.Category category;
    private RecyclerView subCategoryRecycler;
    private RecyclerView brandRecycler;
    private StaggeredGridLayoutManager subCategoryLayoutManager;
    private GridLayoutManager brandLayoutManager;
    private SubCategoryAdapter subCategoryAdapter;
    private BrowseBrandAdapter brandAdapter;
    private LinearLayout otherCategoryContainer;
    private boolean isLoggedIn;
    /**
     * Container that sub-category and brand screens open into. getInt returns 0 when the key is
     * absent.
     */
    private int containerId;
    /**
     * Reads the fragment arguments, not the passed bundle. onCreate calls it before onCreateView,
     * so these fields are set when initViews runs.
     */
    private void readArguments(Bundle arg) {
        containerId = getArguments().getInt("containerId");
        category = getArguments().getParcelable("browse_category_dao");
        isLoggedIn = getArguments().getBoolean("isLogin",false);
    }
    private void initViews(View v, Bundle savedInstanceState) {
        Utils.getInstance().logStep("BrowseSubCategoryFragmentInitInstance");
        toolbar = v.findViewById(R.id.toolbar_browse_category);
        toolbar.removeAllViewsInLayout();
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white);
        toolbar.setBackgroundResource(R.color.colorOrangePz);
        toolbar.setTitleTextColor(ContextCompat.getColor(getContext(),R.color.white));
        // Looks up a string resource named by the category name. When the lookup yields an empty
        // string, a single-space title is set instead.
        String name = Utils.getInstance().getStringResourceByName(category.getName());
        if (!name.equals(""))
            toolbar.setTitle(name);
        else
            toolbar.setTitle(" ");
        // setupToolbar needs the activity, so it is skipped when there is none.
        if (getActivity()!=null)
            Utils.getInstance().setupToolbar(getActivity(),toolbar);
        subCategoryRecycler = v.findViewById(R.id.recycler_sub_category);
        brandRecycler = v.findViewById(R.id.recycler_sub_brand);
        subCategoryLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        subCategoryRecycler.setLayoutManager(subCategoryLayoutManager);
        brandLayoutManager = new GridLayoutManager(getContext(),2);
        brandRecycler.setLayoutManager(brandLayoutManager);
        subCategoryAdapter = new SubCategoryAdapter(getContext(),getFragmentManager(), containerId, isLoggedIn);
        subCategoryRecycler.setAdapter(subCategoryAdapter);
        brandAdapter = new BrowseBrandAdapter(getActivity(),getFragmentManager(),containerId);
        brandRecycler.setAdapter(brandAdapter);
        // Both grids come straight from the passed category, with no network call.
        subCategoryAdapter.setSubCategories(category.getSub_category());
        subCategoryAdapter.notifyDataSetChanged();
        brandAdapter.setBrands(category.getBrand());
        brandAdapter.notifyDataSetChanged();
        otherCategoryContainer = v.findViewById(R.id.linear_other_category);
        subCategoryRecycler.setNestedScrollingEnabled(false);
        brandRecycler.setNestedScrollingEnabled(false);
        // The id is a string parsed as an int, so a non-numeric id throws NumberFormatException
        // before any request is sent.
        ApiClient.createDefault().getApiService().getCategories(Integer.parseInt(category.getId())).enqueue(new Callback<ArrayList<Category>>(){

            @Override
            public void onResponse(Call<ArrayList<Category>> call, Response<ArrayList<Category>> response) {
                if (response.isSuccessful()){
                    ArrayList<Category> categories = response.body();
                    if (categories!=null) {
                        // The array is sized to the reply. Slots stay null when getActivity() is
                        // null, and those are neither added to the container nor given a group.
                        SubCategoryView[] subCategoryViews;
                        subCategoryViews = new SubCategoryView[categories.size()];
                        for(int i = 0;i < categories.size(); i++){
                            if (getActivity()!=null){
                                subCategoryViews[i] = new SubCategoryView(getActivity());
                                subCategoryViews[i].setup(getFragmentManager(),getActivity(),containerId,isLoggedIn);
                                subCategoryViews[i].setCategoryDaos(categories.get(i).getSubCategories());
                                subCategoryViews[i].setName(categories.get(i).getName());
                                otherCategoryContainer.addView(subCategoryViews[i]);
                            }
                        }
                        // Give every created view the whole group and its own position in it
                        for(int i = 0;i < categories.size(); i++){
                            if (subCategoryViews[i] != null) {
                                subCategoryViews[i].setGroup(subCategoryViews, i);
                            }
                        }
                    }
                }else {
                    // Errors and failures are only logged, and the grids from the passed category
                    // stay as they are.
                    AppLog.error("BrowseSubCategoryFragmentCategoryError",""+response.message());
                }
            }

            @Override
            public void onFailure(Call<ArrayList<Category>> call, Throwable t) {
                AppLog.error("BrowseSubCategoryFragmentCategoryFailure",""+t.getMessage());
            }
        });
    }
    /**
     * Starts with empty arguments. "containerId", "browse_category_dao" and "isLogin" must be
     * added before onCreate for this screen to show anything.
     */
    public static BrowseSubCategoryFragment newInstance() {
        BrowseSubCategoryFragment fragment = new BrowseSubCategoryFragment();
        Bundle arguments = new Bundle();
        fragment.setArguments(arguments);
        return fragment;
    }
    public BrowseSubCategoryFragment() {
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readArguments(savedInstanceState);
        if (savedInstanceState != null) {restoreState(savedInstanceState);
        }
    }
    private void restoreState(Bundle savedInstanceState) {
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_browse_sub_category, container, false);
        initViews(v, savedInstanceState);
        return v;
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
