/*
 * Shows a list of reward entries in a RecyclerView, each row with a title, a formatted date and
 * points. ListAdapter diffs each submitted list against the previous one using DIffCallback. VH
 * inflates and fills one row's view binding.
 */
package com.zenlara.mentor.ui.adapter

import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.zenlara.mentor.copilotandroid.databinding.PointHistoryItemLayoutBinding
import com.zenlara.mentor.network.model.Reward

class PointHistoryAdapter : ListAdapter<Reward, PointHistoryAdapter.VH>(DIffCallback()) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        return VH.getInstance(parent)
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        val item = getItem(holder.absoluteAdapterPosition)
        holder.bind(item)
    }

    class VH(val binding: PointHistoryItemLayoutBinding) :
        RecyclerView.ViewHolder(binding.root) {
        companion object {

            fun getInstance(parent: ViewGroup): VH {
                return VH(
                    PointHistoryItemLayoutBinding.inflate(
                        LayoutInflater.from(parent.context),
                        parent,
                        false
                    )
                )
            }
        }

        /**
         * A null date makes the !! throw, and the catch also covers any formatting failure; either
         * way the row shows "N/A". A valid date is rendered as two-digit month, day and year
         * separated by slashes.
         */
        fun bind(model: Reward) {
            binding.apply {
                tvTitle.text = model.title
                val dateString = try {
                    DateFormat.format("MM/dd/yy", model.date!!).toString()
                } catch (_: Exception) {
                    "N/A"
                }
                tvDate.text = dateString
                tvDate.isVisible = dateString != null
                // Points always get a leading plus, e.g. 25 becomes "+25".
                tvPoints.text = "+${model.points}"
            }
        }
    }

    class DIffCallback : DiffUtil.ItemCallback<Reward>() {
        /**
         * Rows are matched by id, so an entry keeping its id is treated as the same item even if
         * other fields change. areContentsTheSame then decides whether it is rebound, using
         * Reward's own equals.
         */
        override fun areItemsTheSame(oldItem: Reward, newItem: Reward): Boolean {
            return oldItem.id == newItem.id
        }

        override fun areContentsTheSame(oldItem: Reward, newItem: Reward): Boolean {
            return oldItem == newItem
        }
    }
}
