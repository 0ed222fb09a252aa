/*
 * Renders the preference question screen: it greets the member held in ObjectState, shows a
 * three-column grid of categories fetched from the API, and offers male and female buttons. The
 * gender is read from shared preferences when the view is built and written back on each button
 * tap, and the two buttons behave as a radio pair. The category request runs asynchronously, so
 * the grid is empty until the callback passes the data to the adapter. The save button starts
 * disabled and is handed to the adapter; a listener set through setOnClickListener goes to that
 * button.
 */
package com.torrivik.view;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcelable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torrivik.R;
import com.torrivik.hometab.adapter.ForYouCategoryAdapter;
import com.torrivik.api.ApiClient;
import com.torrivik.manager.ObjectState;
import com.torrivik.model2.ForYouCategories;
import com.torrivik.model3.Member;
import com.torrivik.util.AppLog;
import com.torrivik.view.base.BaseCustomView;
import com.torrivik.view.state.BundleSavedState;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ForYouCategoryView extends BaseCustomView {
    private TextView tvGreeting;
    private Button btnSave, btnMale, btnFemale;
    private RecyclerView recyclerView;
    private GridLayoutManager layoutManager;
    private ForYouCategoryAdapter adapter;
    /**
     * Kept for string lookups, the preferences file and the adapter, all of which need the
     * activity rather than a plain context.
     */
    private Activity activity;
    /**
     * Private preferences file named by a string resource; it holds the gender code under another
     * string-resource key.
     */
    private SharedPreferences preferences;

    public ForYouCategoryView(Activity activity) {
        // Views are built on the activity, which strings, preferences and the adapter use too.
        super(activity);
        this.activity = activity;
        // Inflation must precede binding, since bindViews looks up, configures and wires the child
        // views.
        inflateLayout();
        bindViews();
    }

    private void inflateLayout() {
        inflate(getContext(), R.layout.item_for_you_tab_question, this);
    }

    private void bindViews() {
        this.tvGreeting = findViewById(R.id.tv_hi_someone_for_you_tab_item);
        this.btnSave = findViewById(R.id.btn_save_what_you_like_for_you_tab_item);
        // Disabled at start, and nothing in this class enables it; the adapter receives a
        // reference to this button.
        btnSave.setEnabled(false);

        Member member = ObjectState.getInstance().getItemDao();
        // The greeting is set only when a member is cached; otherwise the layout's own text stays.
        if (member != null) {
            // Example: if say_hi is "Hi" and the username is "user1", the greeting reads "Hi
            // user1!".
            tvGreeting.setText(String.valueOf(activity.getString(R.string.say_hi) + " " + member.getUsername() + "!"));
        }

        this.btnMale = findViewById(R.id.btn_gender_male_for_you_tab_item);
        this.btnFemale = findViewById(R.id.btn_gender_female_for_you_tab_item);
        this.recyclerView = findViewById(R.id.recycler_what_you_like_for_you_tab_item);

        // Three columns, so categories fill the grid row by row, three per row.
        this.layoutManager = new GridLayoutManager(getContext(), 3);
        this.adapter = new ForYouCategoryAdapter(activity, btnSave);
        this.recyclerView.setLayoutManager(this.layoutManager);
        this.recyclerView.setAdapter(this.adapter);
        // With nested scrolling off, the grid does not take part in nested scrolling with an
        // enclosing scrolling parent.
        this.recyclerView.setNestedScrollingEnabled(false);

        preferences = activity.getSharedPreferences(activity.getString(R.string.FOR_YOU_MEGA_CATE), Context.MODE_PRIVATE);
        // The empty default keeps equals safe on the first run; any value other than M or F leaves
        // both buttons in their layout's selection state.
        String gender = preferences.getString(activity.getString(R.string.FOR_YOU_GENDER), "");

        if (gender.equals("M")) {
            btnMale.setSelected(true);
            btnFemale.setSelected(false);
        } else if (gender.equals("F")) {
            btnFemale.setSelected(true);
            btnMale.setSelected(false);
        }

        // Retrofit's enqueue runs the call off the main thread and delivers the callbacks on the
        // Android main thread, so the adapter is updated on the UI thread.
        Call<ForYouCategories> forYouCategoriesCall = ApiClient.createDebug(true).getApiService().getForYouCategories();
        forYouCategoriesCall.enqueue(new Callback<ForYouCategories>() {
            @Override
            public void onResponse(Call<ForYouCategories> call, Response<ForYouCategories> response) {
                if (response.isSuccessful()) {
                    final ForYouCategories forYouCategories = response.body();
                    adapter.setForYouData(forYouCategories);
                    // A full refresh is needed because the adapter's whole data set was just
                    // replaced.
                    adapter.notifyDataSetChanged();

                    AppLog.debug("LoadForYouCategorySuccess", "success");
                } else {
                    // A non-2xx response is only logged, and the grid keeps its current data;
                    // appending "" turns a null message into the text null for the logger.
                    AppLog.error("LoadForYouCategoryError", response.message()+"");
                }
            }

            @Override
            public void onFailure(Call<ForYouCategories> call, Throwable t) {
                // Reached on network or conversion errors; only logs, with the same null-safe
                // concatenation.
                AppLog.error("LoadForYouCategoryFailure", t.getMessage()+"");
            }
        });

        btnMale.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Selecting one button clears the other; apply updates the in-memory preferences
                // at once and writes to disk in the background.
                btnMale.setSelected(true);
                btnFemale.setSelected(false);
                preferences.edit().putString(activity.getString(R.string.FOR_YOU_GENDER), "M").apply();
            }
        });
        btnFemale.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Mirror of the male handler, storing F.
                btnFemale.setSelected(true);
                btnMale.setSelected(false);
                preferences.edit().putString(activity.getString(R.string.FOR_YOU_GENDER), "F").apply();
            }
        });
    }

    public ForYouCategoryAdapter getAdapterForYouCategory() {
        return adapter;
    }

    public Button getBtnFemale() {
        return btnFemale;
    }

    public Button getBtnMale() {
        return btnMale;
    }

    public void refreshAdapter() {
        // Redraws every grid item from the adapter's current data.
        if (adapter!= null)
            adapter.notifyDataSetChanged();
    }

    @Override
    protected void onRestoreInstanceState(final Parcelable state) {
        // The state must be the BundleSavedState from onSaveInstanceState, or the cast throws
        // ClassCastException.
        BundleSavedState ss = (BundleSavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        ss.getBundle();
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        final Parcelable superState = super.onSaveInstanceState();

        return new BundleSavedState(superState);
    }

    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        // A listener set on this view goes only to the save button; taps elsewhere in the view do
        // not reach it.
        this.btnSave.setOnClickListener(listener);
    }
}
