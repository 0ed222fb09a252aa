/*
 * Callback that receives a clicked view and its list position.
 */
package com.torrivik.fragment;

import android.view.View;

public interface OnItemClickListener {
    void onItemClick2(View v, int pos);
}
