/*
 * Shows a category with an image and a name as a square tile, using the item_browse_category
 * layout. The constructor inflates the layout and then finds the children that setCategoryName,
 * loadImage and setOnClickListener act on, so those calls only work after construction.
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

public class BrowseCategoryView extends BaseCustomView {
	private ImageView imageView;
	private CardView cardView;
	private TextView nameText;

	public BrowseCategoryView(Context context) {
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
		// The argument is used as a resource name, so the text shown is whatever Utils resolves
		// for it, not the argument itself.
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
		MeasureSpec.getSize(heightMeasureSpec);

		// Square: the height follows the width.
		setMeasuredDimension(width, width);
		// Passing the width spec for both axes makes the superclass measure against one
		// constraint, so an exact 300px width also gives an exact 300px height.
		super.onMeasure(widthMeasureSpec, widthMeasureSpec);
	}

	@Override
	public void setOnClickListener(OnClickListener listener) {
		// Listeners are attached to the inner card rather than to this view, so taps fire from the
		// card.
		cardView.setOnClickListener(listener);
	}
}
