/*
 * Shows the pages of a quick tour, one PageData per page, through a view-binding layout that holds
 * a close icon. bind fills the title, loads the image with Glide, and sets a description whose
 * links can be tapped. onBindViewHolder shows an extra points-history and redemption-history
 * section only on the page at index 4, and wires the close icon to pass that page's data to
 * closeClb.
 */
package com.zenlara.mentor.ui.adapter

import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.zenlara.mentor.amazon.R
import com.zenlara.mentor.copilotandroid.databinding.DefenderQuicktourPageItemLayoutBinding
import com.zenlara.mentor.network.api.EnvironmentManager
import com.zenlara.mentor.util.MentorValues

class DefenderQuickTourPagerAdapter(
    private var models: List<PageData>,
    private val closeClb: (PageData) -> Unit
) :
    RecyclerView.Adapter<DefenderQuickTourPagerAdapter.MyVieWHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyVieWHolder {
        val binding = DefenderQuicktourPageItemLayoutBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return MyVieWHolder(binding)
    }

    override fun onBindViewHolder(holder: MyVieWHolder, position: Int) {
        // Reads the page at the holder's absolute adapter position, while the section check below
        // uses the position parameter.
        val data = models[holder.absoluteAdapterPosition]
        holder.bind(data)
        // Set on every bind so the callback receives the data of the page currently shown, not the
        // one the holder was first created for.
        holder.binding.imageClose.setOnClickListener {
            closeClb.invoke(data)
        }

        // Only the fifth page, at index 4, shows the history section. Every other page hides it,
        // so a recycled holder does not carry it over.
        if (position == 4){
            holder.binding.pointsHistoryTitle.visibility = View.VISIBLE
            holder.binding.pointsHistoryDesc.visibility = View.VISIBLE
            holder.binding.redemptionHistoryTitle.visibility = View.VISIBLE
            holder.binding.redemptionHistoryDesc.visibility = View.VISIBLE

            // Point-based setups replace the redemption description; otherwise the text from the
            // layout is shown.
            if (data.isPointBase) {
                holder.binding.redemptionHistoryDesc.setText(R.string.second_tab_shows_your_redeemed_rewards_amounts_transfer)
            }
        } else {
            holder.binding.pointsHistoryTitle.visibility = View.GONE
            holder.binding.pointsHistoryDesc.visibility = View.GONE
            holder.binding.redemptionHistoryTitle.visibility = View.GONE
            holder.binding.redemptionHistoryDesc.visibility = View.GONE
        }
    }

    override fun getItemCount(): Int {
        return models.size
    }

    class MyVieWHolder(val binding: DefenderQuicktourPageItemLayoutBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind(pageData: PageData) {
            binding.title.setText(pageData.title)
            // Outside the Defender environment the title is forced to white; inside it, the
            // layout's own title color stays.
            if (!EnvironmentManager.isDefender()) {
                binding.title.setTextColor(MentorValues.getColor(R.color.white_color))
            }

            Glide.with(binding.root)
                .load(pageData.drawable)
                .into(binding.image)

            // LinkMovementMethod lets links inside the description text respond to taps.
            binding.description.setMovementMethod(LinkMovementMethod.getInstance())
            binding.description.setText(pageData.description)
            binding.description.setTextColor(MentorValues.getColor(R.color.white_color))
        }

    }

}
