/*
 * Shows an invitation to join an event, with a description and a join button, from the
 * item_event_community_invite layout. The constructor inflates the layout and finds both children,
 * and callers then set the description and attach the join action.
 */
package com.torrivik.view;

import android.app.Activity;
import android.os.Parcelable;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.torrivik.R;
import com.torrivik.view.base.BaseCustomView;
import com.torrivik.view.state.BundleSavedState;

public class EventInviteView extends BaseCustomView {
    private Button joinButton;
    private TextView descriptionText;

    public EventInviteView(Activity activity, androidx.fragment.app.FragmentManager fragmentManager, int containerId) {
        super(activity);
        inflateLayout();
        initViews();
    }

    private void inflateLayout() {
        FrameLayout.inflate(getContext(), R.layout.item_event_community_invite, this);
    }

    private void initViews() {
        descriptionText = findViewById(R.id.tv_description_event_community_invite_item);	
        joinButton = findViewById(R.id.btn_description_event_community_invite_item);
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
    
    
	public void setBtnJoinEventOnClickListener(OnClickListener onClickListener) {
		// The button does nothing on tap until a listener is supplied here, and a later call
		// replaces the earlier listener.
		this.joinButton.setOnClickListener(onClickListener);
	}

	public void setDescription(String description) {
		// TextUtils.isEmpty is true for both null and "", so either value leaves the text already
		// shown unchanged rather than clearing it.
		if (!TextUtils.isEmpty(description)) {
			this.descriptionText.setText(description);
		}
	}

	

}
