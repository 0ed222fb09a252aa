/*
 * Supplies five countries to an adapter-backed view, each row a CountryDropdownView showing a
 * localized name and a flag drawn from two arrays that share indexes.
 */
package com.torrivik.country;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.torrivik.R;
import com.torrivik.util.Utils;
import com.torrivik.view.CountryDropdownView;

public class CountryAdapter  extends BaseAdapter {
    /**
     * Entry i here and entry i in countryFlags describe the same country, so reordering or adding
     * to one array needs the same change in the other.
     */
    private int[] countryNames = {R.string.thailand,
                                    R.string.indonesia,
                                    R.string.malaysia,
                                    R.string.philippines,
                                    R.string.vietnam};

    /**
     * Must hold at least as many entries as countryNames, because getCount uses that array's
     * length and getView indexes both arrays with the same position.
     */
    private int[] countryFlags = {R.drawable.thailand_flag,
                                    R.drawable.indonesia_flag,
                                    R.drawable.malaysia_flag,
                                    R.drawable.phillipine_flag,
                                    R.drawable.vietnam_flag};

    private Context context;

    public CountryAdapter(Context context) {
            Utils.getInstance().logStep("CountryAdapterConstructor");
            this.context = context;
    }

    @Override
    public int getCount() {
            Utils.getInstance().logStep("CountryAdapterGetCount");
            return countryNames.length;
    }

    @Override
    public Object getItem(int position) {
            return null;
    }

    @Override
    public long getItemId(int position) {
            // Every position reports id 0, so rows cannot be told apart by id.
            return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
            Utils.getInstance().logStep("CountryAdapterGetView");
         
            CountryDropdownView countyyView;

            // A new row is built only when the framework offers no recycled view. A recycled one
            // is cast back and fully rebound, since it still shows whichever country it last held.
            if (convertView == null) {
            countyyView = new CountryDropdownView(context);
                    countyyView.setTextTvCountry(context.getString(countryNames[position]));
                    countyyView.setImageIvCountry(countryFlags[position]);
    
            } else {
                    countyyView = (CountryDropdownView) convertView;
                    countyyView.setTextTvCountry(context.getString(countryNames[position]));
                    countyyView.setImageIvCountry(countryFlags[position]);
            }

            return countyyView;
    }
}
