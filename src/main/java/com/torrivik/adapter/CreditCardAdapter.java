/*
 * Backs a list of checkable card options. setData takes parallel label and value arrays and builds
 * one IdName entry per label, whose id stores the check state: 1 for checked, 0 for unchecked.
 * Each row's checkbox listener writes into that entry, and getCards returns the list so a caller
 * can read which cards were picked. getCount returns 0 until setData has run.
 */
package com.torrivik.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;

import com.torrivik.model.IdName;
import com.torrivik.util.Utils;
import com.torrivik.view.CreditCardSurveyView2;

import java.util.ArrayList;

public class CreditCardAdapter extends BaseAdapter {
    private Activity activity;
    /**
     * Parallel to labels by index; the id is the check flag and the second constructor argument
     * holds the matching value.
     */
    private ArrayList<IdName> cards;
    private String[] labels;
    private String[] values;

    public CreditCardAdapter(Activity activity) {
        Utils.getInstance().logStep("AdapterSelectCreditCardConstructor");
        this.activity = activity;
    }

    public ArrayList<IdName> getCards() {
        return cards;
    }

    public void setData(String[] labels, String[] values){
        this.labels = labels;
        this.values = values;
        cards = new ArrayList<>();
        // Iterates over labels.length, so values must be at least as long; extra values are
        // ignored, and a shorter values array throws ArrayIndexOutOfBoundsException.
        for (int i=0; i<labels.length; i++){
            cards.add(new IdName(0,values[i]));
        }
    }

    @Override
    public int getCount() {
        Utils.getInstance().logStep("AdapterSelectCreditCardGetCount");
        if(labels == null){
            return 0;
        } else {
            return labels.length;
        }
    }

    @Override
    public Object getItem(int position) {
        // Always null, so selections are read through getCards, not through getItem.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Utils.getInstance().logStep("AdapterSelectCreditCardGetView");
        CreditCardSurveyView2 creditCardSurveyView;
        if (convertView == null) {
            creditCardSurveyView = new CreditCardSurveyView2(activity);
            creditCardSurveyView.setText(labels[position]);
            creditCardSurveyView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // position is the final parameter captured by the listener, so toggling row 2
                    // sets cards.get(2) to 1 or 0.
                    if (isChecked) {
                        cards.get(position).setId(1);
                    } else {
                        cards.get(position).setId(0);
                    }
                }
            });
            creditCardSurveyView.setImage(Utils.getInstance().getSurveyImageUrl(values[position]));
        } else {
            creditCardSurveyView = (CreditCardSurveyView2)convertView;
            creditCardSurveyView.setText(labels[position]);
            // A recycled view gets a new listener so toggles update the card at the new position,
            // not the one it was first built for, and then shows that card's own check.
            creditCardSurveyView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        cards.get(position).setId(1);
                    } else {
                        cards.get(position).setId(0);
                    }
                }
            });
            // The listener is attached before setChecked, so if the state changes, the callback
            // writes the card's own value back to that same card.
            creditCardSurveyView.setChecked(cards.get(position).getId() == 1);
            creditCardSurveyView.setImage(Utils.getInstance().getSurveyImageUrl(values[position]));
        }
        return creditCardSurveyView;
    }
}
