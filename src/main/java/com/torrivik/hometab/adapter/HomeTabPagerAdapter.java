/*
 * Serves the home page ViewPager's top-level tabs from one shared adapter instance. The country
 * read at construction picks both the title array and the fragment mapping. Thailand and Indonesia
 * get four fixed fragments created along with the instance, while every other country gets a fresh
 * TabOtherCountryFragment per page carrying a tabIndex argument. Passing isNews equal to 1 to
 * getInstance replaces the shared instance; any other value reuses it.
 */
package com.torrivik.hometab.adapter;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.torrivik.R;
import com.torrivik.fragment2.ArticleNewFragment;
import com.torrivik.fragment2.CouponFragment;
import com.torrivik.fragment2.HomeTabFragment;
import com.torrivik.fragment2.PromotionFragment;
import com.torrivik.fragment2.TabOtherCountryFragment;
import com.torrivik.util.AppLog;
import com.torrivik.util.Utils;

public class HomeTabPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Shared across calls to getInstance; it keeps the FragmentManager and country it was built
     * with until it is replaced.
     */
    private static HomeTabPagerAdapter instance = null;
    private String[] tabTitles;

    //Fragments for home page only
    private HomeTabFragment firstTab = HomeTabFragment.newInstance();
    private PromotionFragment secondTab = PromotionFragment.newInstance();
    private CouponFragment thirdTab = CouponFragment.newInstance();
    private ArticleNewFragment fourthTab = ArticleNewFragment.newInstance();
    private String countryCode;


    /**
     * Private, so instances come only from getInstance.
     */
    private HomeTabPagerAdapter(FragmentManager fm, Activity activity) {
        super(fm);

        countryCode = Utils.getInstance().getCountry();
        if(countryCode.equals("TH") || countryCode.equals("ID")){
            tabTitles = activity.getResources().getStringArray(R.array.home_main_tab);

        }else{
            tabTitles = activity.getResources().getStringArray(R.array.home_main_tab_other);

        }

        Utils.getInstance().logStep("AdapterHomeTabViewPagerConstructor");
    }

    public static  HomeTabPagerAdapter getInstance( FragmentManager fm, Activity activity, int isNews){
        Utils.getInstance().logStep("AdapterHomeTabViewPagerGetInstance:" + isNews);
        AppLog.debug("isNews", isNews + "");
        // An isNews of 1 always builds a new adapter, dropping the old one along with its
        // fragments; otherwise one is built only on first use.
        if(isNews == 1) {
            instance = new HomeTabPagerAdapter(fm,activity);
        }
        if(instance == null){
            instance = new HomeTabPagerAdapter(fm,activity);
        }
        return instance;
    }

    @Override
    public int getCount() {
        // The page count is the length of the chosen title array, so it has to match the positions
        // handled in getItem.
        return tabTitles.length;
    }



    @Override
    public CharSequence getPageTitle(int position) {

        // generate title based on item position
        return tabTitles[position];
    }


    @Override
    public Fragment getItem(int position) {
        Utils.getInstance().logStep("AdapterHomeTabViewPagerGetItem");
        AppLog.debug("AdapterHomeTabViewPagerGetItem", "Position : " + position);
        AppLog.debug("AdapterHomeTabViewPagerGetItem", "Position 0: " + firstTab);
        AppLog.debug("AdapterHomeTabViewPagerGetItem", "Position 1: " + secondTab);
        // Positions past 3 fall back to the fourth fragment. The same fragment objects are
        // returned on every call, so a page rebuilt after POSITION_NONE gets the same instance
        // again.
        if(countryCode.equals("TH") || countryCode.equals("ID")){
            switch (position) {
                case 0:
                    return firstTab;

                case 1:
                    return secondTab;

                case 2:
                    return thirdTab;

                case 3:
                    return fourthTab;

                default:
                    return fourthTab;
            }

        }else{
            // Built anew on each call; only the tabIndex argument differs. For example, position 1
            // gives tabIndex 1, while any position above 2 gets 0.
            final Fragment homeTabFragment = TabOtherCountryFragment.newInstance();
            Bundle args = new Bundle();
            int tabPosition = 0;
            switch (position) {
                case 0:
                    tabPosition = 0;
                    args.putInt("tabIndex", tabPosition);
                    homeTabFragment.setArguments(args);
                    return homeTabFragment;
                case 1:
                    tabPosition = 1;
                    args.putInt("tabIndex", tabPosition);
                    homeTabFragment.setArguments(args);
                    return homeTabFragment;
                case 2:
                    tabPosition = 2;
                    args.putInt("tabIndex", tabPosition);
                    homeTabFragment.setArguments(args);
                    return homeTabFragment;

                default:
                    tabPosition = 0;
                    args.putInt("tabIndex", tabPosition);
                    homeTabFragment.setArguments(args);
                    return homeTabFragment;
            }
        }
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes the ViewPager treat every page as gone after
        // notifyDataSetChanged, so all pages are requested again from getItem.
        return POSITION_NONE;
    }
}
