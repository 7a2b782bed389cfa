/*
 * Supplies a RecyclerView with one row per DVIRFailItem, inflating the dvir_fail_list_item layout
 * and filling its two text views with the item's fail category and fail content. The list given to
 * the constructor is stored by reference, so the adapter's row count and contents come from that
 * same list object.
 */
package com.zenlara.mentor.ui.adapter.report;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenlara.mentor.amazon.R;
import com.zenlara.mentor.network.model.DVIRFailItem;

import java.util.List;

public class DVIRFailAdapter extends RecyclerView.Adapter<DVIRFailAdapter.MyViewHolder> {
    private LayoutInflater mInflater;
    private List<DVIRFailItem> mFailItems;

    public DVIRFailAdapter(Activity activity, List<DVIRFailItem> failItems){
        mFailItems = failItems;
        // The inflater is taken from the activity once and reused for every row the RecyclerView
        // asks for.
        mInflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public @NonNull MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row view to itself; the parent
        // is passed only so the row's layout params are resolved.
        View view = mInflater.inflate(R.layout.dvir_fail_list_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        holder.bindData(mFailItems.get(position));
    }

    @Override
    public int getItemCount() {
        return mFailItems.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView failCategory;
        private TextView failDesc;
        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            // The two views are looked up once per holder, so each rebind only sets text.
            failCategory = itemView.findViewById(R.id.fail_cat);
            failDesc = itemView.findViewById(R.id.fail_desc);
        }

        public void bindData(DVIRFailItem item){
            failCategory.setText(item.getFailCategory());
            failDesc.setText(item.getFailContent());
        }
    }
}
