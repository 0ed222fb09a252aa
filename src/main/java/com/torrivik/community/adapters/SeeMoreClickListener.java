/*
 * Opens a ProductGroupFragment for a compare row when its see-more button is pressed. It passes
 * the row's product id, which the callback holds as position, and the adapter's container id. The
 * fragment is added to that container under the tag ProductGroupFragment with a back-stack entry,
 * so Back returns to the list.
 */
package com.torrivik.community.adapters;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.torrivik.search.ProductGroupFragment;

class SeeMoreClickListener  implements View.OnClickListener {

    final ProductDetailCallback callback;
    SeeMoreClickListener(ProductDetailCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View view) {
        Bundle bundle = new Bundle();
        // The callback's position is the product id, not a list index.
        bundle.putInt(ProductGroupFragment.PRODUCT_ID_KEY, callback.position);
        bundle.putInt(ProductGroupFragment.CONTAINER_ID_KEY, callback.adapter.containerId);
        Fragment productGroupFragment = ProductGroupFragment.newInstance();
        productGroupFragment.setArguments(bundle);
        FragmentTransaction fragmentManager = callback.adapter.fragmentManager.beginTransaction();
        fragmentManager.add(callback.adapter.containerId, productGroupFragment, "ProductGroupFragment");
        fragmentManager.addToBackStack(null);
        fragmentManager.setTransition(4097);
        fragmentManager.commit();
    }
}
