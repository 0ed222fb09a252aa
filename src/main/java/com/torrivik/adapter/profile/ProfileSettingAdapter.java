/*
 * Builds the profile settings list, one row per string passed to setItems, and gives each row a
 * fixed action chosen by its position. Positions 0 and 5 go through showConfirmDialog, which on
 * Yes signs out, clears the PZ_COOKIE preferences and restarts at IntroActivity. Positions 1 to 4
 * open web pages, another app or the store listing through ACTION_VIEW intents. The order of the
 * strings in items must match the switch in getItemClickListener, because the label comes from the
 * array while the action comes only from the index.
 */
package com.torrivik.adapter.profile;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.torrivik.R;
import com.torrivik.activity.IntroActivity;
import com.torrivik.api.ApiClient;
import com.torrivik.util.AppLog;
import com.torrivik.util.Utils;
import com.torrivik.view.setting.ProfileSettingItemView;
import com.torrivik.view.holder.ProfileSettingViewHolder;
import com.facebook.login.LoginManager;
import com.google.firebase.messaging.FirebaseMessaging;

public class ProfileSettingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Used to build the dialog, start every intent and read preferences, so it must be a live
     * Activity for as long as rows can be clicked.
     */
    private Activity activity;
    /**
     * Row labels; null until setItems is called, which getItemCount reports as zero rows.
     */
    private String[] items;

    public ProfileSettingAdapter(Activity activity) {
        Utils.getInstance().logStep("AdapterProfileSettingConstructor");
        this.activity = activity;
    }

    /**
     * Shows a Yes/No dialog; only "Yes" runs onYes (when given), clears the given editor, commits
     * it synchronously, then opens IntroActivity and finishes the current activity. "No" does
     * nothing.
     */
    private void showConfirmDialog(final Activity activity, String title, String msg, final SharedPreferences.Editor editor, final Runnable onYes) {
        androidx.appcompat.app.AlertDialog.Builder alertDialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(activity);
        alertDialogBuilder.setTitle(title);
        alertDialogBuilder.setMessage(msg);
        alertDialogBuilder.setCancelable(true);
        // On Yes the steps run in this order: the optional onYes callback, logout, clearing and
        // committing the editor, then the activity switch. finish() comes last so the new activity
        // is already started when this one closes.
        alertDialogBuilder.setPositiveButton("Yes",new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,int id) {
                if (onYes != null) {
                    onYes.run();
                }
                LoginManager.getInstance().logOut();
                editor.clear();
                // commit rather than apply writes the cleared preferences before IntroActivity is
                // started.
                editor.commit();
                activity.startActivity(new Intent(activity, IntroActivity.class));
                activity.finish();
            }
        });

        alertDialogBuilder.setNegativeButton("No",new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,int id) {

            }
        });

        alertDialogBuilder.show();
    }

    /**
     * Tries the market: URI first; if no activity handles it, ActivityNotFoundException is caught
     * and the same package is opened as a web page instead. The fallback startActivity is not
     * inside the try.
     */
    private void openPlayStore(Context context, String packageName) {
        Utils.getInstance().logStep("AdapterProfileSettingOpenPlayStore");
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id="+packageName)));
        } catch (android.content.ActivityNotFoundException anfe) {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id="+packageName)));
        }
    }

    /**
     * No notify call is made here, so rows change on screen only when the caller notifies the
     * adapter after setting new items.
     */
    public void setItems(String[] items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        Utils.getInstance().logStep("AdapterProfileSettingGetItemCount");
        if (items == null) {
            return 0;
        }
        return items.length;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        Utils.getInstance().logStep("AdapterProfileSettingOnBindViewHolder");
        // The cast holds because onCreateViewHolder only ever returns ProfileSettingViewHolder.
        ProfileSettingViewHolder holder = (ProfileSettingViewHolder) viewHolder;
        ProfileSettingItemView view = holder.getProfileSettingView();
        view.setTvSettingItem(items[i]);
        // A new listener, with its own preferences editor, is built on every bind, and it captures
        // this position.
        view.setOnClickListener(getItemClickListener(i));
    }

    private void openUrl(String url) {
        Utils.getInstance().logStep("AdapterProfileSettingOpenUrl");
        try {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // If no app can handle the URI, the exception is caught and the click has no visible
            // effect.
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {

        }
    }

    private View.OnClickListener getItemClickListener(final int position) {
        return new View.OnClickListener() {
            // These fields are set up when the listener object is created during binding, not when
            // the row is clicked. Both confirm dialogs get this editor and clear it.
            SharedPreferences p = activity.getSharedPreferences("PZ_COOKIE", 0);
            SharedPreferences.Editor editor = p.edit();

            @Override
            public void onClick(View view) {
                Utils.getInstance().logStep("AdapterProfileSettingProfileSettingClick");
                // Index 0 asks to change country, 1 opens the page link, 2 the store listing, 3
                // the about page, 4 the country-specific terms page and 5 logout. Any index above
                // 5 does nothing.
                switch (position) {
                    case 0:
                        showConfirmDialog(activity, "Change Country", "Are you sure you want to change current country?", editor, null);
                        break;

                    case 1:
                        if (Utils.getInstance().isAppInstalled("com.facebook.katana")) {
                            AppLog.debug("Adapter Profile", "Fake");
                            openUrl("fb://page/000000000000");
                        } else {
                            Uri facebookUri = Uri.parse("https://www.facebook.com/ShopCompare/");
                            Intent facebookIntent = new Intent(Intent.ACTION_VIEW, facebookUri);
                            activity.startActivity(facebookIntent);
                        }
                        break;

                    case 2:
                        openPlayStore(activity, "com.torrivik");
                        AppLog.error("Adapter Profile", "Click 2");
                        break;

                    case 3:
                        Uri aboutUsUri = Uri.parse("https://group.shop-compare.example/about/");
                        Intent aboutUsIntent = new Intent(Intent.ACTION_VIEW, aboutUsUri);
                        activity.startActivity(aboutUsIntent);
                        break;

                    case 4:
                        // The switch on a String throws NullPointerException if getCountryCode
                        // returns null.
                        String country = ApiClient.getInstance().getCountryCode();
                        Uri policyUri;
                        // countries without their own site (TH included) use the default one
                        switch (country) {
                            case "ID":
                                policyUri = Uri.parse("https://id.shop-compare.example/terms-and-conditions");
                                break;
                            case "MY":
                                policyUri = Uri.parse("https://my.shop-compare.example/terms-and-conditions");
                                break;
                            case "SG":
                                policyUri = Uri.parse("https://sg.shop-compare.example/terms-and-conditions");
                                break;
                            case "PH":
                                policyUri = Uri.parse("https://ph.shop-compare.example/terms-and-conditions");
                                break;

                            case "VN":
                                policyUri = Uri.parse("https://vn.shop-compare.example/terms-and-conditions");
                                break;

                            default:
                                policyUri = Uri.parse("https://www.shop-compare.example/terms-and-conditions");
                                break;
                        }

                        Intent policyIntent = new Intent(Intent.ACTION_VIEW, policyUri);
                        activity.startActivity(policyIntent);
                        break;

                    case 5:
                        // The clearing below runs only when the user answers Yes.
                        showConfirmDialog(activity, "Logout", "Are you sure you want to logout?", editor, new Runnable() {
                            @Override
                            public void run() {
                                SharedPreferences preferences = activity.getSharedPreferences(activity.getString(R.string.full_popup), Context.MODE_PRIVATE);
                                preferences.edit().clear().apply();
                                // The country code is read before the PZ_COOKIE clear on the next
                                // line.
                                String countryCode = Utils.getInstance().getCountry();
                                activity.getSharedPreferences("PZ_COOKIE", 0).edit().clear().apply();
                                FirebaseMessaging.getInstance().unsubscribeFromTopic(countryCode + "_AND");
                            }
                        });
                        break;
                }

            }
        };
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        Utils.getInstance().logStep("AdapterProfileSettingOnCreateViewHolder");
        ProfileSettingItemView view = new ProfileSettingItemView(viewGroup.getContext());
        // Each row fills the parent's width and is as tall as its content.
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ProfileSettingViewHolder(view);
    }
}
