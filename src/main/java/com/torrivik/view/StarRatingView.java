/*
 * Shows five star images as a tappable 0 to 5 rating and keeps the current value in rating. Each
 * star's click handler either sets rating to that star's number or, when that number is already
 * selected, clears it to 0. The handler then calls updateStars to repaint. setStar applies a
 * rating from code through the same repaint path. setEnable swaps the handlers between toggling
 * and doing nothing, and bindViews enables them by default.
 */
package com.torrivik.view;

import android.content.Context;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.torrivik.R;
import com.torrivik.view.base.BaseCustomView;
import com.torrivik.view.state.BundleSavedState;

public class StarRatingView extends BaseCustomView {

    private ImageView star1;
    private ImageView star2;
    private ImageView star3;
    private ImageView star4;
    private ImageView star5;

    /**
     * Holds the number of filled stars, from 0 to 5, with 0 meaning none selected. getStar returns
     * it directly.
     */
    private int rating = 0;

    /**
     * bindViews depends on inflateLayout having already added the five star views. It also calls
     * setEnable, which would throw if the star fields were still null.
     */
    public StarRatingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout();
        bindViews();
        applyAttributes(attrs, 0, 0);

    }

    private void applyAttributes(AttributeSet attrs, int defStyle, int defStyleRes) {
    }

    private void inflateLayout() {
        FrameLayout.inflate(getContext(), R.layout.view_star_rating, this);

    }

    private void bindViews() {
        star1 = (ImageView) findViewById(R.id.star_1);
        star2 = (ImageView) findViewById(R.id.star_2);
        star3 = (ImageView) findViewById(R.id.star_3);
        star4 = (ImageView) findViewById(R.id.star_4);
        star5 = (ImageView) findViewById(R.id.star_5);

        // Taps are enabled by default, so the host has to call setEnable(false) to make the rating
        // read-only.
        setEnable(true);
    }

    // updateMode 1 fills stars up to starNo in yellow, updateMode 2 greys out all stars
    public void updateStars(int starNo, int updateMode) {
        // In fill mode, a starNo from 1 to 5 paints stars 1 through starNo yellow and the rest
        // grey. For example, 3 gives three yellow and two grey. Any other starNo, such as 0 or 6,
        // changes no images.
        if(updateMode == 1){
            if(starNo == 1){
                star1.setImageResource(R.drawable.ic_star_yellow);
                star2.setImageResource(R.drawable.ic_star_grey);
                star3.setImageResource(R.drawable.ic_star_grey);
                star4.setImageResource(R.drawable.ic_star_grey);
                star5.setImageResource(R.drawable.ic_star_grey);

            } else if(starNo == 2){
                star1.setImageResource(R.drawable.ic_star_yellow);
                star2.setImageResource(R.drawable.ic_star_yellow);
                star3.setImageResource(R.drawable.ic_star_grey);
                star4.setImageResource(R.drawable.ic_star_grey);
                star5.setImageResource(R.drawable.ic_star_grey);
            } else if(starNo == 3){
                star1.setImageResource(R.drawable.ic_star_yellow);
                star2.setImageResource(R.drawable.ic_star_yellow);
                star3.setImageResource(R.drawable.ic_star_yellow);
                star4.setImageResource(R.drawable.ic_star_grey);
                star5.setImageResource(R.drawable.ic_star_grey);
            } else if(starNo == 4){
                star1.setImageResource(R.drawable.ic_star_yellow);
                star2.setImageResource(R.drawable.ic_star_yellow);
                star3.setImageResource(R.drawable.ic_star_yellow);
                star4.setImageResource(R.drawable.ic_star_yellow);
                star5.setImageResource(R.drawable.ic_star_grey);
            } else if(starNo == 5){
                star1.setImageResource(R.drawable.ic_star_yellow);
                star2.setImageResource(R.drawable.ic_star_yellow);
                star3.setImageResource(R.drawable.ic_star_yellow);
                star4.setImageResource(R.drawable.ic_star_yellow);
                star5.setImageResource(R.drawable.ic_star_yellow);
            }

        } else if(updateMode == 2){
            star1.setImageResource(R.drawable.ic_star_grey);
            star2.setImageResource(R.drawable.ic_star_grey);
            star3.setImageResource(R.drawable.ic_star_grey);
            star4.setImageResource(R.drawable.ic_star_grey);
            star5.setImageResource(R.drawable.ic_star_grey);
        }
    }


    public int getStar() {
        return rating;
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
        return new BundleSavedState(superState);
    }



    public void setEnable(boolean enable) {
        if(enable == true) {
            // Tapping a star that differs from the current rating selects it. Tapping the star
            // that matches the rating clears it. For example, with rating 3, tapping star 3 sets
            // the rating to 0 and greys all stars, while tapping star 4 sets it to 4 and fills
            // four stars.
            star1.setOnClickListener(new OnClickListener() {
                public void onClick(View arg0) {
                    if (rating != 1) {
                        rating = 1;
                        updateStars(1, 1);
                    } else {
                        rating = 0;
                        updateStars(1, 2);
                    }
                }
            });

            star2.setOnClickListener(new OnClickListener() {
                public void onClick(View arg0) {
                    if (rating != 2) {
                        rating = 2;
                        updateStars(2, 1);
                    } else {
                        rating = 0;
                        updateStars(2, 2);
                    }
                }
            });

            star3.setOnClickListener(new OnClickListener() {
                public void onClick(View arg0) {
                    if (rating != 3) {
                        rating = 3;
                        updateStars(3, 1);
                    } else {
                        rating = 0;
                        updateStars(3, 2);
                    }
                }
            });

            star4.setOnClickListener(new OnClickListener() {
                public void onClick(View arg0) {
                    if (rating != 4) {
                        rating = 4;
                        updateStars(4, 1);
                    } else {
                        rating = 0;
                        updateStars(4, 2);
                    }
                }
            });

            star5.setOnClickListener(new OnClickListener() {
                public void onClick(View arg0) {
                    if (rating != 5) {
                        rating = 5;
                        updateStars(5, 1);
                    } else {
                        rating = 0;
                        updateStars(5, 2);
                    }
                }
            });
        } else {
            // Disabling replaces every handler with an empty one, so taps still reach the stars
            // but no longer change rating or the images.
            star1.setOnClickListener(new OnClickListener() {
                public void onClick(View arg0) {
                }
            });

            star2.setOnClickListener(new OnClickListener() {
                public void onClick(View arg0) {
                }
            });

            star3.setOnClickListener(new OnClickListener() {
                public void onClick(View arg0) {
                }
            });

            star4.setOnClickListener(new OnClickListener() {
                public void onClick(View arg0) {
                }
            });

            star5.setOnClickListener(new OnClickListener() {
                public void onClick(View arg0) {
                }
            });
        }
    }

    /**
     * The value is stored without any range check. A value from 0 to 5 repaints the stars, with 0
     * greying them all. Anything else, such as 7 or -1, is kept in rating and returned by getStar,
     * but the images keep their last state.
     */
    public void setStar(int rating) {
        this.rating = rating;
        if(rating == 0){
            updateStars(0, 2);
        } else if(rating == 1){
            updateStars(1, 1);
        }else if(rating == 2) {
            updateStars(2, 1);
        }else if(rating == 3) {
            updateStars(3, 1);
        }else if(rating == 4) {
            updateStars(4, 1);
        }else if(rating == 5) {
            updateStars(5, 1);
        }
    }

}
