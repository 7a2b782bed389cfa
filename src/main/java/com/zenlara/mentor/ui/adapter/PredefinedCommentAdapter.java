/*
 * Shows a list of predefined comments, each with a check icon that marks whether it is selected.
 * Tapping an ordinary item flips the selected flag on its PredefinedCommentData and updates the
 * icon in place. It then tells the listener to enable or disable the done button, depending on
 * whether any item is still selected. Tapping the item whose type is "other" toggles nothing and
 * only calls onOtherClicked.
 */
package com.zenlara.mentor.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenlara.mentor.amazon.R;
import com.zenlara.mentor.network.model.PredefinedCommentData;

import java.util.List;

public class PredefinedCommentAdapter extends RecyclerView.Adapter<PredefinedCommentAdapter.MyViewHolder> {

    /**
     * Held by reference: the selection state lives inside these objects, so the caller sees every
     * toggle without any copying back.
     */
    private List<PredefinedCommentData> mPredefinedCommentList;
    private LayoutInflater mInflater;
    private OnOtherClickedListener mListener;

    public PredefinedCommentAdapter(Activity activity, List<PredefinedCommentData> predefinedCommentList, OnOtherClickedListener listener){
        this.mPredefinedCommentList = predefinedCommentList;
        this.mInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.mListener = listener;

    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView title;
        private View itemContainer;
        private ImageView checkIcon;

        MyViewHolder(View view){
            super(view);
            itemContainer = view.findViewById(R.id.container);
            title = view.findViewById(R.id.item_title);
            checkIcon = view.findViewById(R.id.check_icon);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
        View view = mInflater.inflate(R.layout.dvir_predefined_comment_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // The click lambda captures this item and holder from the current bind rather than looking
        // the position up again when tapped.
        final PredefinedCommentData PredefinedComment = mPredefinedCommentList.get(position);

        holder.title.setText(PredefinedComment.getItem().getDisplayName());
        holder.checkIcon.setVisibility( PredefinedComment.isSelected()?View.VISIBLE:View.INVISIBLE );

        holder.itemContainer.setOnClickListener(v -> {
            if (PredefinedComment.getItem().isTypeOther()){
                if (mListener != null){
                    mListener.onOtherClicked();
                }
            } else {
                // The icon is updated directly instead of through a notify call, so only this row
                // changes.
                PredefinedComment.setSelected(!PredefinedComment.isSelected());
                holder.checkIcon.setVisibility( PredefinedComment.isSelected()?View.VISIBLE:View.INVISIBLE );
                handleDoneButtonState();
            }

        });
    }

    /**
     * Stops at the first selected entry and enables the button; the button is disabled only if
     * none is selected. This path uses the listener without a null check, so a listener is
     * required for taps on ordinary items.
     */
    private void handleDoneButtonState() {
        for (PredefinedCommentData data : mPredefinedCommentList) {
            if (data.isSelected()){
                mListener.enableDoneButton();
                return;
            }
        }
        mListener.disableDoneButton();
    }

    @Override
    public int getItemCount() {
        return mPredefinedCommentList.size();
    }

    /**
     * onOtherClicked is only called for the "other" item. The enable and disable calls follow each
     * toggle of any other item.
     */
    public interface OnOtherClickedListener{
        void onOtherClicked();
        void enableDoneButton();
        void disableDoneButton();
    }
}
