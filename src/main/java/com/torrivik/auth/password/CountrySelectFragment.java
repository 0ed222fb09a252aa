/*
 * Lets the user pick a country before sign-up and stores that choice. setupViews fills a spinner
 * from CountryAdapter and preselects the entry that matches the SIM country code. It also attaches
 * a listener that writes the abbreviation at the chosen position into the app preferences under
 * R.string.country. The confirm button then replaces the intro container with SignUpMainFragment,
 * which reads that same preference to preselect its own spinner.
 */
package com.torrivik.auth.password;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.torrivik.R;
import com.torrivik.country.CountryAdapter;
import com.torrivik.util.AppLog;
import com.torrivik.util.Utils;

import java.util.ArrayList;
import java.util.Arrays;

public class CountrySelectFragment extends Fragment {

    private Button confirmButton;
    private Spinner countrySpinner;
    private CountryAdapter countryAdapter;

    View.OnClickListener confirmClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Runs with 0L on every confirm tap, before the navigation guard, so it runs even when
            // the transaction below is skipped.
            Utils.getInstance().sendFcmToken(0L);


            // Committing after the host has saved its state throws IllegalStateException, so the
            // tap does nothing when the fragment is detached or after onSaveInstanceState.
            if ( null == getFragmentManager() ||
                    getFragmentManager().isStateSaved() ) {
                return;
            }

            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.replace(R.id.containerIntro, SignUpMainFragment.newInstance(), "SignUpMainFragment");
            // The back-stack entry makes Back return from the sign-up screen to this one.
            transaction.addToBackStack(null);
            transaction.commit();

        }
    };


    private final AdapterView.OnItemSelectedListener countrySelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            AppLog.error("CountrySelectCountry", "Pos"+position);

            // Spinner also fires this for setSelection in setupViews, so the SIM-derived country
            // is stored even if the user never touches the spinner.
            SharedPreferences.Editor editor = getActivity().getSharedPreferences(
                    getString(R.string.prefs_app),
                    Context.MODE_PRIVATE).edit();

            // The position indexes the country_abbreviation array directly, so CountryAdapter must
            // list countries in the same order and count as that array, or a wrong code is stored
            // or the index runs past the end.
            String countryAbbrs[] = getContext().getResources().getStringArray(R.array.country_abbreviation);
            editor.putString(getString(R.string.country), countryAbbrs[position]);
            editor.apply();
            AppLog.debug("Country", countryAbbrs[position]);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };


    private void setupViews(View view, Bundle savedInstanceState) {
        Utils.getInstance().logStep("SelectCountryFragmentInitInstance");

        confirmButton = (Button) view.findViewById(R.id.btnConfirmCountry);
        confirmButton.setOnClickListener(confirmClickListener);

        countrySpinner = (Spinner) view.findViewById(R.id.spinnerSelectCountry);
        countryAdapter = new CountryAdapter(getContext());
        countrySpinner.setAdapter(countryAdapter);
        countrySpinner.setOnItemSelectedListener(countrySelectedListener);


        final String[] countryAbbrs = getContext().getResources().getStringArray(R.array.country_abbreviation);

        ArrayList<String> list_countryAbbrs = new ArrayList<String>();
        list_countryAbbrs.addAll(Arrays.asList(countryAbbrs));


        // Read the SIM country of both slots
        String mSIM1 = Utils.getInstance().getSimInfo(getContext(),"getSimCountryIso",0);
        // Slots 0 and 1 are queried separately. Either result may be null or empty, and the
        // fallback below handles both cases.
        String mSIM2 = Utils.getInstance().getSimInfo(getContext(),"getSimCountryIso",1);

        TelephonyManager telMgr = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
        String countryCode = "";


        // Fall back to the TelephonyManager when both slots return nothing
        if (mSIM1 == null && mSIM2 == null) {
            countryCode = telMgr.getSimCountryIso();
        } else if (mSIM1 != null && mSIM2 != null && mSIM1.equals("") && mSIM2.equals("")) {
            countryCode = telMgr.getSimCountryIso();
        } else if (mSIM1 != null) {
            countryCode = mSIM1;
        }


        // getSimCountryIso can return null, and normalising to "" keeps the toUpperCase calls
        // below from throwing.
        if(countryCode == null){
            countryCode = "";
        }

        AppLog.error("CountrySelectCountry", countryCode+"");
        AppLog.error("CountrySelectCountryUpper", countryCode.toUpperCase()+"");

        // The code is upper-cased before lookup, so a SIM code "de" matches only an array entry
        // written "DE". With no match, the spinner keeps its adapter default.
        if(list_countryAbbrs.contains(countryCode.toUpperCase())){
            int index = list_countryAbbrs.indexOf(countryCode.toUpperCase());
            AppLog.error("CountrySelectCountry", "index:" + index);

            if(index != -1)
                countrySpinner.setSelection(index);
        }

    }

    public static CountrySelectFragment newInstance() {
        CountrySelectFragment fragment = new CountrySelectFragment();

        Bundle args = new Bundle();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both hooks have empty bodies, so nothing from savedInstanceState is read here.
        setupState(savedInstanceState);
        if (savedInstanceState != null) {
            restoreState(savedInstanceState);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_select_country, container, false);

        setupViews(view, savedInstanceState);

        return view;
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

    private void setupState(Bundle savedInstanceState) {

    }

    private void restoreState(Bundle savedInstanceState) {

    }
}
