/*
 * Lists the ways to earn reward points. Each row shows a rule's description and its point value
 * with a leading plus sign, such as "+50" for 50 points. Submitted lists are diffed by rule name
 * for identity and by equality for content, so two rules that share a name are treated as the same
 * row.
 */
package com.zenlara.mentor.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.zenlara.mentor.copilotandroid.databinding.RewardItemLayoutBinding
import com.zenlara.mentor.network.model.RewardRule

class RewardPointHowToEarnAdapter :
    ListAdapter<RewardRule, RewardPointHowToEarnAdapter.VH>(DIffCallback()) {

    class VH(val binding: RewardItemLayoutBinding) :
        RecyclerView.ViewHolder(binding.root) {

        companion object {
            fun getInstance(parent: ViewGroup): VH {
                val binding = RewardItemLayoutBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
                return VH(binding)
            }
        }

        fun bind(model: RewardRule) {
            binding.tvTitle.text = model.desc
            // This is plain string concatenation, so the points value appears exactly as its
            // toString gives it, after the "+".
            binding.tvPoints.text = "+" + model.points
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        return VH.getInstance(parent)
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        // The item is looked up by the holder's current adapterPosition instead of the position
        // argument.
        val item = getItem(holder.adapterPosition)
        holder.bind(item)
    }

    class DIffCallback : DiffUtil.ItemCallback<RewardRule>() {
        override fun areItemsTheSame(oldItem: RewardRule, newItem: RewardRule): Boolean {
            // The rule name is the only identity key for matching rows across list updates.
            return oldItem.name == newItem.name
        }

        override fun areContentsTheSame(oldItem: RewardRule, newItem: RewardRule): Boolean {
            return oldItem == newItem
        }
    }

}
