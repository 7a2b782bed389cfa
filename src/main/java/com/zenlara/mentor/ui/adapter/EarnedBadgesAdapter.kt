/*
 * Lists earned badges with a ListAdapter, which diffs each submitted list through DIffCallback to
 * decide which rows change. VH.getInstance inflates a row, and bind loads the badge logo with
 * Glide, then sets the title, description and an "awarded" date line. Row clicks are wired only in
 * the Defender environment and are forwarded to clickListener, which setonClickListener installs.
 */
package com.zenlara.mentor.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.zenlara.mentor.amazon.R
import com.zenlara.mentor.copilotandroid.databinding.EarnedBadgeItemLayoutBinding
import com.zenlara.mentor.network.api.EnvironmentManager
import com.zenlara.mentor.network.model.EarnedBadge
import java.text.SimpleDateFormat
import java.util.Locale

class EarnedBadgesAdapter : ListAdapter<EarnedBadge, EarnedBadgesAdapter.VH>(DIffCallback()) {

    /**
     * When null, taps are ignored. It is read at click time, so it can be set before or after rows
     * are bound.
     */
    var clickListener: ((badge: EarnedBadge) -> Unit)? = null

    fun setonClickListener(listener: (badge: EarnedBadge) -> Unit) {
        this.clickListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        return VH.getInstance(parent)
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        // Takes the badge from the holder's current adapter position rather than the position
        // parameter.
        val model = getItem(holder.adapterPosition)
        holder.bind(model)

        // Outside the Defender environment no click listener is attached, so badge rows there do
        // not respond to taps.
        if (EnvironmentManager.isDefender()) {
            holder.itemView.setOnClickListener {
                // The position is read again at click time because rows may have moved since
                // binding. NO_POSITION means the row is being removed or is not laid out yet.
                val pos = holder.adapterPosition
                if (pos != RecyclerView.NO_POSITION) {
                    clickListener?.invoke(getItem(pos))
                }
            }
        }
    }

    class VH(val binding: EarnedBadgeItemLayoutBinding) :
        RecyclerView.ViewHolder(binding.root) {

        companion object {
            fun getInstance(parent: ViewGroup): VH {
                return VH(
                    EarnedBadgeItemLayoutBinding.inflate(
                        LayoutInflater.from(parent.context),
                        parent,
                        false
                    )
                )
            }
        }

        fun bind(model: EarnedBadge) {
            Glide.with(binding.ivEarnedBadgeLogo)
                .load(model.imgUri)
                .into(binding.ivEarnedBadgeLogo)
            binding.tvTitle.text = model.title
            binding.tvDescription.text = model.description

            var formattedDate: String
            try {
                // Expects timestamps with milliseconds and no time zone. On success the date is
                // reformatted as month abbreviation, day and year and uppercased in the default
                // locale.
                val fromUser = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.getDefault())
                val myFormat = SimpleDateFormat("MMM dd, yyyy", Locale.getDefault())
                val date = fromUser.parse(model.earnedDate)
                formattedDate = if (date != null) {
                    myFormat.format(date).uppercase(Locale.getDefault())
                } else {
                    model.earnedDate.uppercase(Locale.getDefault())
                }
            } catch (e: Exception) {
                formattedDate = model.earnedDate
            }
            // awarded_x is a string template that takes the formatted date as its single argument.
            binding.tvDate.text = binding.root.context.getString(R.string.awarded_x, formattedDate)
        }

    }

    class DIffCallback : DiffUtil.ItemCallback<EarnedBadge>() {
        /**
         * Two badges are treated as the same row when their ids match, so an updated badge with
         * the same id is rebound in place rather than replaced.
         */
        override fun areItemsTheSame(oldItem: EarnedBadge, newItem: EarnedBadge): Boolean {
            return oldItem.id == newItem.id
        }

        override fun areContentsTheSame(oldItem: EarnedBadge, newItem: EarnedBadge): Boolean {
            // Relies on EarnedBadge's equals to decide whether a row with a matching id needs
            // rebinding.
            return oldItem == newItem
        }
    }
}
