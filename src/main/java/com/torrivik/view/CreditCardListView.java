/*
 * Shows a popup list of credit card banks and a send button. The rows are built from two string
 * arrays in resources and shown in a list view that is set expanded. The adapter is created during
 * construction, and getCheckCreditCardDao returns the card list the adapter reports, for the
 * caller to read when the send button is tapped.
 */
package com.torrivik.view;

import android.app.Activity;
import android.os.Parcelable;
import android.widget.Button;

import com.torrivik.R;
import com.torrivik.adapter.CreditCardAdapter;
import com.torrivik.model.IdName;
import com.torrivik.view.base.BaseCustomView;
import com.torrivik.view.state.BundleSavedState;

import java.util.ArrayList;

public class CreditCardListView extends BaseCustomView {
    private ExpandableHeightListView creditCardList;
    private Button sendButton;

    private CreditCardAdapter adapter;

    private Activity activity;

    public CreditCardListView(Activity context) {
        // The superclass gets the activity, which is also kept for
        // resources and the adapter.
        super(context);
        // The activity must be stored before bindViews runs, because bindViews reads resources
        // from it and builds the adapter with it.
        this.activity = context;

        this.inflateContent();
        this.bindViews();
    }

    private void inflateContent() {
        inflate(getContext(), R.layout.view_popup_credit_card_list, this);
    }

    private void bindViews() {
        creditCardList = (ExpandableHeightListView) findViewById(R.id.list_credit_card);
        sendButton = (Button)findViewById(R.id.btn_send_data_credit_card);

        // Names and abbreviations are read as two separate resource arrays and handed to the
        // adapter together in one setData call.
        String [] bankNames = activity.getResources().getStringArray(R.array.credit_card_bank_name);
        String [] bankAbbrs = activity.getResources().getStringArray(R.array.credit_card_bank_abbreviation);

        adapter = new CreditCardAdapter(activity);
        adapter.setData(bankNames, bankAbbrs);
        creditCardList.setAdapter(adapter);
        creditCardList.setExpanded(true);
    }

    public ArrayList<IdName> getCheckCreditCardDao() {
        // Delegates to the adapter; this view keeps no card list of its own.
        return  adapter.getCards();
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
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

    public void setBtnSendOnClickListener(OnClickListener listener) {
        sendButton.setOnClickListener(listener);
    }


    public void setBtnSendEnable(boolean trueOrFalse) {
        sendButton.setEnabled(trueOrFalse);
    }
}
