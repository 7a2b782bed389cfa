/*
 * Shows circle members as a ranked list, with one CircleMemberItem view per row. onBindViewHolder
 * passes setupUser the member, the activity, the circle id, a one-based rank and the sort flag.
 * The rank follows the order of the list given to the constructor, and this adapter never reorders
 * it.
 */
package com.zenlara.mentor.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView

import com.zenlara.mentor.amazon.R
import com.zenlara.mentor.custom.CircleMemberItem
import com.zenlara.mentor.network.model.CircleUser

class CircleLeaderBoardAdapter(private val mActivity: FragmentActivity, private val mItemList: List<CircleUser>, private val mCircleId:String, private val sortByDriverIndex:Boolean) : RecyclerView.Adapter<CircleLeaderBoardAdapter.MyHolder>() {

    /**
     * Created once in init from the activity and reused for every row.
     */
    private val mInflater: LayoutInflater

    inner class MyHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var userItem: CircleMemberItem

        init {
            userItem = itemView.findViewById(R.id.user_item)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyHolder {
        val view = mInflater.inflate(R.layout.item_circle_user, parent, false)
        return MyHolder(view)
    }

    override fun getItemCount(): Int {
        return mItemList.size
    }

    override fun onBindViewHolder(holder: MyHolder, position: Int) {
        val item = mItemList[position]
        // The rank is position plus one, so the first row gets 1 and the tenth gets 10.
        holder.userItem.setupUser(item, mActivity, mCircleId, position + 1, sortByDriverIndex)
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getItemViewType(position: Int): Int {
        return position
    }

    init {
        mInflater = LayoutInflater.from(mActivity)
    }
}
