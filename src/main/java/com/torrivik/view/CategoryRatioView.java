/*
 * Shows a category with an image and a name, using the same item_browse_category layout as
 * BrowseCategoryView but sized as a wide rectangle instead of a square. The constructor inflates
 * the layout and then finds the children that setCategoryName, loadImage and setOnClickListener
 * act on.
 */
package com.torrivik.view;

import android.content.Context;
import android.os.Parcelable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.bumptech.glide.Glide;
import com.torrivik.R;
import com.torrivik.util.Utils;
import com.torrivik.view.base.BaseCustomView;
import com.torrivik.view.state.BundleSavedState;

public class CategoryRatioView extends BaseCustomView {
	private ImageView imageView;
	private CardView cardView;
	private TextView nameText;

	public CategoryRatioView(Context context) {
		super(context);
		inflateLayout();
		initViews();
	}


	private void inflateLayout() {
		FrameLayout.inflate(getContext(), R.layout.item_browse_category, this);
	}

	private void initViews() {
		nameText = findViewById(R.id.tv_category_name);
		imageView = findViewById(R.id.iv_category);
		cardView = findViewById(R.id.card_category);
	}

	public void setCategoryName(String name) {
		this.nameText.setText(Utils.getInstance().getStringResourceByName(name));
	}

	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		BundleSavedState customViewState = (BundleSavedState) state;
		super.onRestoreInstanceState(customViewState.getSuperState());
		customViewState.getBundle();

	}
	@Override
	protected Parcelable onSaveInstanceState() {
		Parcelable superState = super.onSaveInstanceState();
		return new BundleSavedState(superState);
	}

	public void loadImage(String url, final Context context){
		Glide.with(context).load(url).into(imageView);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// Height is fixed at 56% of the width.
		int height = (int) (width * 0.56);
		// An EXACTLY spec makes the superclass lay the children out within the computed height,
		// whatever height the parent offered.
		int ver = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);

		setMeasuredDimension(width, height);
		super.onMeasure(widthMeasureSpec, ver);
	}

	@Override
	public void setOnClickListener(OnClickListener listener) {
		// Listeners go to the inner card, not to this view itself.
		cardView.setOnClickListener(listener);
	}
}
