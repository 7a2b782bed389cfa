/*
 * Shows predefined comments as rows, each with a title and a check icon that mirrors the item's
 * selected flag in the shared model list. Tapping an ordinary row flips that flag in place and
 * then scans the whole list, so the listener enables the done button while at least one item is
 * selected and disables it when none is. Tapping a row whose item is of the "other" type changes
 * no selection and only notifies the listener, if one was given.
 */
package com.zenlara.mentor.dvcr.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenlara.mentor.amazon.R;
import com.zenlara.mentor.dvcr.ui.model.PredefinedCommentItemModel;
import com.zenlara.mentor.dvcr.utils.StringUtil;

import java.util.List;

public class ReportPredefinedCommentAdapter
        extends RecyclerView.Adapter<ReportPredefinedCommentAdapter.SubCategoryCommentViewHolder> {

    /**
     * Held by reference, so selection changes are written into the caller's own model objects.
     */
    private List<PredefinedCommentItemModel> commentItemList;
    private OnOtherClickedListener callback;

    public ReportPredefinedCommentAdapter(List<PredefinedCommentItemModel> commentItemList, OnOtherClickedListener callback) {
        super();
        this.commentItemList = commentItemList;
        this.callback = callback;
    }

    @NonNull
    @Override
    public SubCategoryCommentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches the row itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.dvir_predefined_comment_item, parent, false);
        return new SubCategoryCommentViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull SubCategoryCommentViewHolder holder, int position) {
        final PredefinedCommentItemModel currentItem = commentItemList.get(position);

        // The title is looked up as a string resource by the item's name key, with the item's own
        // name passed as the second argument.
        holder.commentTitle.setText(StringUtil.getStringResourceByName(currentItem.getItemNameKey(), currentItem.getItemName()));
        holder.checkIcon.setVisibility(currentItem.isSelected() ? View.VISIBLE : View.INVISIBLE);
        // The listener captures this position's model object, and each bind replaces the listener,
        // so a recycled holder always acts on its current item.
        holder.itemContainer.setOnClickListener(v -> {
            if (currentItem.isTypeOther()) {
                if (callback != null) {
                    callback.onOtherClicked();
                }
            } else {
                // Toggling updates the check icon here; binding also sets it from the model.
                currentItem.setSelected(!currentItem.isSelected());
                holder.checkIcon.setVisibility(currentItem.isSelected() ? View.VISIBLE : View.INVISIBLE);
                handleDoneButtonState();
            }
        });
    }

    /**
     * Done is enabled as soon as any item is selected, and the loop stops at the first one. For
     * example, with three items where only the second is selected, it stops after two checks and
     * enables. With no item selected, or an empty list, it disables.
     */
    private void handleDoneButtonState() {
        boolean isEnabled = false;
        for (PredefinedCommentItemModel item: commentItemList) {
            if (item.isSelected()) {
                isEnabled = true;
                break;
            }
        }
        if (isEnabled) {
            callback.enableDoneButton();
        } else {
            callback.disableDoneButton();
        }
    }

    @Override
    public int getItemCount() {
        return commentItemList.size();
    }

    static class SubCategoryCommentViewHolder extends RecyclerView.ViewHolder {

        private View itemContainer;
        private TextView commentTitle;
        private ImageView checkIcon;

        SubCategoryCommentViewHolder(@NonNull View itemView) {
            super(itemView);
            itemContainer = itemView.findViewById(R.id.container);
            commentTitle = itemView.findViewById(R.id.item_title);
            checkIcon = itemView.findViewById(R.id.check_icon);
        }
    }

    /**
     * Implemented by the screen hosting the list: one call is for the "other" row and two set the
     * done button state.
     */
    public interface OnOtherClickedListener {
        void onOtherClicked();
        void enableDoneButton();
        void disableDoneButton();
    }
}
