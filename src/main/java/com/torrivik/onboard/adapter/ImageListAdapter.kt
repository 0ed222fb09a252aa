/*
 * Shows a list of Banner items in a RecyclerView, with one OnBoardImageViewHolder per item. Each
 * holder wraps a newly inflated OnboardSignupImageBinding that is not attached to the parent, and
 * binding passes the banner at that position to the holder. The item count follows the list's
 * current size.
 */
package com.torrivik.onboard.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.torrivik.banner.Banner
import com.torrivik.onboard.OnboardSignupImageBinding
import com.torrivik.view.holder.OnBoardImageViewHolder

class ImageListAdapter(private val listData: ArrayList<Banner>): RecyclerView.Adapter<OnBoardImageViewHolder>() {

    override fun getItemCount(): Int {
        return listData.count()
    }

    override fun onBindViewHolder(holder: OnBoardImageViewHolder, position: Int) {
        val banner = listData[position]
        holder.bind(banner)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OnBoardImageViewHolder {
        val packageCell = OnboardSignupImageBinding
            .inflate(LayoutInflater.from(parent.context), parent, false)
        return OnBoardImageViewHolder(packageCell)
    }

}
