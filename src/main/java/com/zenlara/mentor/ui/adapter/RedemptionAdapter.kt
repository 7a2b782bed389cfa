/*
 * Shows a list of reward redemptions in a RecyclerView. Each row shows the points as a positive
 * number with thousands separators, plus the creation timestamp reformatted to month/day/year.
 * Submitted lists are diffed by id for identity and by equality for content. VH.getInstance
 * inflates rows and bind fills them. A tap forwards the row's current item to showRewardDetail
 * unless its redeem_type is "ECOLAB".
 */
package com.zenlara.mentor.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.zenlara.mentor.amazon.R
import com.zenlara.mentor.copilotandroid.databinding.RedemptionItemLayoutBinding
import com.zenlara.mentor.network.model.UserRewardItem
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class RedemptionAdapter : ListAdapter<UserRewardItem, RedemptionAdapter.VH>(DIffCallback()) {

    /**
     * The owner sets this; while it is null, row taps do nothing.
     */
    var showRewardDetail: ((UserRewardItem) -> Unit)? = null


    class VH(val binding: RedemptionItemLayoutBinding) :
        RecyclerView.ViewHolder(binding.root) {

        companion object {
            fun getInstance(parent: ViewGroup): VH {
                val binding = RedemptionItemLayoutBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
                return VH(binding)
            }
        }

        fun bind(model: UserRewardItem) {
            val formattedPoints =
                String.format("%,d", Math.abs(model.points ?: 0))
            binding.tvTitle.text =
                binding.root.context.getString(R.string.redeem_points_value, formattedPoints)
            val formattedDate = try {
                // The input pattern has milliseconds and no zone; parse reads only a leading
                // match, so trailing text after the milliseconds is ignored.
                val originalFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.getDefault())
                val desiredFormat = SimpleDateFormat("MM/dd/yy", Locale.getDefault())
                val date: Date? = originalFormat.parse(model.createdAt)
                // A null createdAt or unparseable text throws into the catch, which shows the raw
                // value or an empty string instead of failing the bind.
                date?.let { desiredFormat.format(it) } ?: model.createdAt ?: ""
            } catch (e: Exception) {
                model.createdAt ?: ""
            }
            binding.tvDate.text = formattedDate
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        return VH.getInstance(parent)
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        // The item comes from the holder's current absolute position rather than the position
        // argument.
        val item = getItem(holder.absoluteAdapterPosition)
        holder.bind(item)

        holder.binding.redemptionItemContainer.setOnClickListener{
            // The position is read again at tap time because the row may have moved or been
            // removed since binding; NO_POSITION means it is no longer in the list.
            val pos = holder.absoluteAdapterPosition
            if (pos == RecyclerView.NO_POSITION) return@setOnClickListener
            val item = getItem(pos)
            // Rows whose redeem_type is "ECOLAB" never open the detail callback.
            if(item?.redeem_type != "ECOLAB"){
                showRewardDetail?.invoke(item)
            }
        }
    }

    /**
     * Two items with the same id count as one row, which is rebound only when equals reports a
     * change.
     */
    class DIffCallback : DiffUtil.ItemCallback<UserRewardItem>() {
        override fun areItemsTheSame(oldItem: UserRewardItem, newItem: UserRewardItem): Boolean {
            return oldItem.id == newItem.id
        }

        override fun areContentsTheSame(oldItem: UserRewardItem, newItem: UserRewardItem): Boolean {
            return oldItem == newItem
        }
    }

}
