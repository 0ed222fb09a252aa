/*
 * Fills a LinearLayout with 70 by 70 pixel thumbnails of image files, each with a delete button,
 * in three variants. One variant also shows or hides a scroll view and sets a RecyclerView's
 * bottom padding, one keeps an add button first, and one is plain. filePaths and indexs are
 * caller-owned lists that the delete handlers edit in place, so the caller sees the removals. Each
 * call clears the layout and indexs first, so it can be rerun after filePaths changes.
 */
package com.torrivik.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.torrivik.R;

import java.io.File;
import java.util.ArrayList;

public class ImageReviewBuilder {

    /**
     * indexs holds the build-time position of every path still present, in the same order as
     * filePaths. A delete handler finds its current position by looking up its tag there, which
     * keeps positions right after earlier deletes have shifted the list. Paths [a,b,c] give indexs
     * [0,1,2]; deleting b leaves [0,2] and [a,c], and deleting c then finds tag 2 at position 1.
     */
    public void populateImageReviews(Context context, LinearLayout imageReview, HorizontalScrollView imageReviewScrollView, RecyclerView recyclerView, ArrayList<Integer> indexs, ArrayList<String> filePaths){

        LinearLayout myLayout = imageReview;
        imageReview.removeAllViews();
        indexs.clear();
        // With no paths the loop never runs, so the scroll view's visibility and the padding keep
        // whatever they had before the call.
        for(int index=0; index< filePaths.size(); index++) {

            File file = new File(filePaths.get(index));

            BitmapFactory.Options bmOptions = new BitmapFactory.Options();
            // decodeFile loads the image at full size before it is shrunk, and createScaledBitmap
            // forces 70 by 70 pixels without keeping the aspect ratio.
            Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), bmOptions);
            // A file that cannot be decoded gives a null bitmap here, and its row is left blank.
            if (bitmap != null) bitmap = Bitmap.createScaledBitmap(bitmap, 70, 70, true);

            LayoutInflater imageInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated without a parent; the view is attached only by the addView at the end of
            // this pass.
            final View view = imageInflater.inflate(R.layout.image_with_badge_delete, null, false);

            ImageView imageBadge = (ImageView) view.findViewById(R.id.image_review);
            final Button btnDelete = (Button) view.findViewById(R.id.btnDelete);

            imageBadge.setImageBitmap(bitmap);

            // The tag is this path's position at build time, and it stays fixed while the path's
            // position moves after later deletes.
            btnDelete.setTag(index);

            indexs.add(index);

            btnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    myLayout.removeView(view);
                    int viewTag = Integer.parseInt(btnDelete.getTag().toString());
                    int indexRemove = indexs.indexOf(viewTag);
                    AppLog.debug("indexRemove", ""+btnDelete.getTag());
                    // indexRemove is an int, so ArrayList.remove treats it as a position, not as
                    // an Integer value. filePaths is then cut at the same position to keep both
                    // lists aligned.
                    indexs.remove(indexRemove);

                    filePaths.remove(indexRemove);


                    if(filePaths.size() <= 0){
                        imageReviewScrollView.setVisibility(View.GONE);
                        recyclerView.setPadding(0,0,0, Utils.getInstance().dpToPx(45f));
                    }
                }
            });

            if(filePaths.size() > 0){
                imageReviewScrollView.setVisibility(View.VISIBLE);
                recyclerView.setPadding(0,0,0, Utils.getInstance().dpToPx(129f));
            }

            myLayout.addView(view);
        }

    }

    /**
     * The add button goes back in first so it stays ahead of every thumbnail. A file that cannot
     * be decoded gets no thumbnail and no delete button.
     */
    public void populateImageReviewsWithButton(Context context, LinearLayout linearLayout, ArrayList<Integer> indexs, ImageButton addButton, ArrayList<String> filePaths){

        LinearLayout myLayout = linearLayout;
        linearLayout.removeAllViews();
        linearLayout.addView(addButton);
        indexs.clear();
        for(int index=0; index< filePaths.size(); index++) {

            File file = new File(filePaths.get(index));

            BitmapFactory.Options bmOptions = new BitmapFactory.Options();
            Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), bmOptions);

            // A skipped file still keeps its path and its tag, so each tag stays at the
            // position of its path.
            indexs.add(index);
            if(bitmap != null) {
                bitmap = Bitmap.createScaledBitmap(bitmap, 70, 70, true);

                LayoutInflater imageInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                final View view = imageInflater.inflate(R.layout.image_with_badge_delete, null, false);

                ImageView imageBadge = (ImageView) view.findViewById(R.id.image_review);
                final Button btnDelete = (Button) view.findViewById(R.id.btnDelete);

                imageBadge.setImageBitmap(bitmap);

                btnDelete.setTag(index);

                btnDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        myLayout.removeView(view);
                        int viewTag = Integer.parseInt(btnDelete.getTag().toString());
                        // Undecodable files leave entries in indexs too, so the position found
                        // here still lines up with filePaths. For example, paths [a,bad,c] give
                        // indexs [0,1,2], and deleting c removes position 2.
                        int indexRemove = indexs.indexOf(viewTag);
                        AppLog.debug("indexRemove", "" + btnDelete.getTag());

                        indexs.remove(indexRemove);

                        filePaths.remove(indexRemove);

                    }
                });
                linearLayout.addView(view);
            }
        }

    }

    /**
     * Same thumbnail and delete flow as populateImageReviews, but it changes no other view's
     * visibility or padding.
     */
    public void populateImageReviewsSimple(Context context, LinearLayout imageReview, ArrayList<Integer> indexs, ArrayList<String> filePaths){

        LinearLayout myLayout = imageReview;
        imageReview.removeAllViews();
        indexs.clear();
        for(int index=0; index< filePaths.size(); index++) {

            File file = new File(filePaths.get(index));

            BitmapFactory.Options bmOptions = new BitmapFactory.Options();
            Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), bmOptions);
            // Scaled only if the file can be decoded.
            if (bitmap != null) bitmap = Bitmap.createScaledBitmap(bitmap, 70, 70, true);

            LayoutInflater imageInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final View view = imageInflater.inflate(R.layout.image_with_badge_delete, null, false);

            ImageView imageBadge = (ImageView) view.findViewById(R.id.image_review);
            final Button btnDelete = (Button) view.findViewById(R.id.btnDelete);

            imageBadge.setImageBitmap(bitmap);

            btnDelete.setTag(index);

            indexs.add(index);

            btnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    myLayout.removeView(view);
                    int viewTag = Integer.parseInt(btnDelete.getTag().toString());
                    int indexRemove = indexs.indexOf(viewTag);
                    AppLog.debug("indexRemove", ""+btnDelete.getTag());
                    indexs.remove(indexRemove);

                    // Removed at the matching position, so indexs and filePaths keep the same
                    // length and order.
                    filePaths.remove(indexRemove);
                }
            });

            myLayout.addView(view);
        }

    }
}
