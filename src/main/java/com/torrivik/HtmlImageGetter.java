/*
 * Supplies images for HTML rendered into a TextView: getDrawable returns a placeholder at once
 * while Glide loads the real image in the background. The returned LevelListDrawable shows the
 * no-image drawable at level 0; when loading finishes, the callback adds the image as level 1,
 * sizes it, switches to that level and sets the text again so the TextView lays out anew.
 */
package com.torrivik;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.text.Html;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.torrivik.util.AppLog;
import com.torrivik.util.Utils;

public class HtmlImageGetter implements Html.ImageGetter {
    TextView textView;
    /**
     * Sizes in dp; zero, the default, selects the branch that fits the image to the text view's
     * width.
     */
    private int maxWidth;
    private int maxHeight;
    private Activity activity;

    public HtmlImageGetter(TextView textView, Activity activity) {
        this.textView = textView;
        this.activity = activity;
    }

    @Override
    public Drawable getDrawable(String source) {
        AppLog.debug("StringSource", "" + source);
        LevelListDrawable d = new LevelListDrawable();
        Drawable empty = activity.getResources().getDrawable(R.drawable.ic_no_image);
        d.addLevel(0, 0, empty);
        // Bounds start at the placeholder's size so the text reserves room before loading
        // completes.
        d.setBounds(0, 0, empty.getIntrinsicWidth(), empty.getIntrinsicHeight());

        Glide.with(activity)
                .load(source)
                .apply(RequestOptions.fitCenterTransform())
                .into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                        AppLog.error("Resource", "" + Utils.getInstance().getScreenWidth(activity));
                        AppLog.error("ResourceWidth", "" + Utils.getInstance().pxToDpFloat(resource.getIntrinsicWidth()));
                        AppLog.error("ResourceHeight", "" + Utils.getInstance().pxToDpFloat(resource.getIntrinsicHeight()));
                        AppLog.error("ResourceTextView", "" + textView.getWidth());
                        if (maxWidth == 0) {
                            float scale = 1f;
                            Utils.getInstance().getScreenWidth(activity);
                            Utils.getInstance().dpToPx(32.0F);
                            int textViewWidth = textView.getWidth();
                            // Images wider than the text view are shrunk to its width
                            float scalingWidth = textViewWidth > 0 ? (float) resource.getIntrinsicWidth() / (float) textViewWidth : 1f;
                            if (scalingWidth > 1.0f) {
                                scale = scalingWidth;
                            }
                            d.addLevel(1, 1, resource);
                            d.setBounds(0, 0, (int) (resource.getIntrinsicWidth() / scale), (int) (resource.getIntrinsicHeight() / scale));
                            d.setLevel(1);
                        } else {
                            d.addLevel(1, 1, resource);
                            d.setBounds(0, 0, Utils.getInstance().dpToPx(maxWidth), Utils.getInstance().dpToPx(maxHeight));
                            d.setLevel(1);
                        }
                        // Setting the same text again makes the TextView measure with the new
                        // bounds and redraw.
                        CharSequence t = textView.getText();
                        textView.setText(t);
                    }
                });
        return d;
    }
}
