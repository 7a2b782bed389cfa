/*
 * Drives a two-level expandable list: ReportHeader categories are the groups, and their ReportItem
 * lists are the children. Both come from the DamageReportManager singleton at construction and
 * again on each refreshData. Each group row has thumbs-up and thumbs-down controls. Thumbs-up
 * records every child item as undamaged with the manager, reports the group through
 * OnThumbUpClick, and then reloads the data. Thumbs-down hands the group to OnThumbDownClick.
 * Tapping a child goes to OnCameraRequest, to one of two methods depending on whether that item
 * needs a photo. The icon colours are set from the header's check status.
 */
package com.zenlara.mentor.ui.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlara.mentor.amazon.R;
import com.zenlara.mentor.network.DamageReportManager;
import com.zenlara.mentor.network.model.DVIRReportItem;
import com.zenlara.mentor.network.model.ReportHeader;
import com.zenlara.mentor.network.model.ReportItem;
import com.zenlara.mentor.ui.callback.OnCameraRequest;
import com.zenlara.mentor.ui.callback.OnThumbDownClick;
import com.zenlara.mentor.ui.callback.OnThumbUpClick;

import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class ReportExpandableListAdapter extends BaseExpandableListAdapter {


    private static final Logger log = Logger.getLogger(ReportExpandableListAdapter.class.getSimpleName());
    private OnThumbDownClick mOnThumbDownClick;
    private OnThumbUpClick mOnThumbUpClick ;
    private OnCameraRequest mOnCameraRequest;
    private LayoutInflater mInflater;
    private List<ReportHeader> listDataHeader;
    private Map<ReportHeader, List<ReportItem>> mapDataChild;
    /**
     * Replaced on each getGroupView call and holds only the most recently built group view. The
     * click handlers capture local views, not this field.
     */
    private View mConvertView;

    public ReportExpandableListAdapter(Activity activity,OnThumbDownClick onThumbDownClick ,
                                       OnThumbUpClick onThumbUpClick, OnCameraRequest onCameraRequest) {

        // Both collections are used as the manager returns them. The map is keyed by the header
        // objects in the list, so lookups depend on the two staying in step.
        this.listDataHeader = DamageReportManager.getInstance().getListDataHeader();
        this.mapDataChild = DamageReportManager.getInstance().getListDataChild();
        this.mOnThumbDownClick = onThumbDownClick;
        this.mOnThumbUpClick = onThumbUpClick;
        this.mOnCameraRequest = onCameraRequest;
        this.mInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getGroupCount() {
        return this.listDataHeader.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Counts a null header, or a header with no map entry, as having zero children.
        if ((this.listDataHeader.get(groupPosition) == null)
                || (this.mapDataChild.get(this.listDataHeader.get(groupPosition)) == null)){
            return 0;
        }

        return this.mapDataChild.get(this.listDataHeader.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this.listDataHeader.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Returns null when the group holds exactly one item; otherwise returns the item at
        // childPosition.
        if (this.mapDataChild.get(this.listDataHeader.get(groupPosition)).size() == 1){
            return null;
        }
        return this.mapDataChild.get(this.listDataHeader.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are just positions, which is why hasStableIds reports false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    @SuppressLint("SetTextI18n")
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        this.mConvertView = convertView;

        // A recycled view is reused as given; only a missing one is inflated.
        if (convertView == null) {
            mConvertView = mInflater.inflate(R.layout.dvir_header_view, parent,false);
        }

        final TextView headerTitle = mConvertView.findViewById(R.id.header_title);
        final TextView headerSubTitle = mConvertView.findViewById(R.id.header_sub_title);
        final ImageView upImage = mConvertView.findViewById(R.id.up_image);
        final ImageView downImage = mConvertView.findViewById(R.id.down_image);
        final View upContainer = mConvertView.findViewById(R.id.up_container);
        final View downContainer = mConvertView.findViewById(R.id.down_container);
        // Clears any listener left over from a recycled view and disables the row view itself.
        // Only the up and down containers get handlers below.
        mConvertView.setOnClickListener(null);
        mConvertView.setEnabled(false);

        // A header with no child list is drawn as inert. It shows its category, or "" if the
        // header is null, hides the subtitle, drops both handlers and shows gray icons.
        if (this.mapDataChild.get(this.listDataHeader.get(groupPosition)) == null){
            ReportHeader emptyHeader = this.listDataHeader.get(groupPosition);
            headerTitle.setText(emptyHeader == null ? "" : emptyHeader.getCategory().toString());
            headerSubTitle.setVisibility(View.GONE);
            upContainer.setOnClickListener(null);
            downContainer.setOnClickListener(null);
            upImage.setImageResource(R.drawable.thumbs_up_gray);
            downImage.setImageResource(R.drawable.thumbs_down_gray);
            return mConvertView;
        }

        // Turns the up icon green straight away. For each child it adds a DVIRReportItem with
        // hasDamage false and the child's name to the manager. It then notifies onUpClick with the
        // group position and reloads through refreshData. If the list is missing or empty, only
        // the icon change happens.
        upContainer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                upImage.setImageResource(R.drawable.thumbs_up_green);
                downImage.setImageResource(R.drawable.thumbs_down_white);

                List<ReportItem> itemlist = mapDataChild.get(listDataHeader.get(groupPosition));
                if (itemlist == null || itemlist.isEmpty()){
                    return;
                }

                if (itemlist.size()>= 1){

                    for (ReportItem item : itemlist) {
                        DVIRReportItem reportItem = new DVIRReportItem();
                        reportItem.setHasDamage(false);
                        reportItem.setName(item.getName());
                        DamageReportManager.getInstance().addReportItem(reportItem);
                    }

                    mOnThumbUpClick.onUpClick(groupPosition);
                    refreshData();
                } else {
                    DVIRReportItem item = new DVIRReportItem();
                    item.setHasDamage(false);
                    item.setName(itemlist.get(0).getName());

                    DamageReportManager.getInstance().addReportItem(item);
                    refreshData();
                }
            }
        });

        // The icons change at once. Whenever the group has at least one item, the click is passed
        // to onDownClick with the group position.
        downContainer.setOnClickListener(v-> {
            upImage.setImageResource(R.drawable.thumbs_up_white);
            downImage.setImageResource(R.drawable.thumbs_down_gray);
            List<ReportItem> itemlist = mapDataChild.get(listDataHeader.get(groupPosition));
            if (itemlist != null && itemlist.size() >= 1)
                mOnThumbDownClick.onDownClick(groupPosition);
            else  {
                ReportHeader header=listDataHeader.get(groupPosition);
                itemlist= mapDataChild.get(header);
                if (itemlist==null || itemlist.isEmpty()){
                    log.warn("Attention, item list is null for header:"+header.getCategory());
                    return;
                }
                ReportItem item= itemlist.get(0);
                if (item.isNeedToTakePhoto())
                    mOnCameraRequest.requestImage(item);
                else mOnCameraRequest.categoryDoNotNeedPhoto(item);

            }


        });

        // The subtitle is built only for groups with more than one child. It joins the header's
        // reported items' display names with newlines, without a trailing newline: items A and B
        // give "A\nB". An empty result hides the subtitle.
        headerTitle.setText(listDataHeader.get(groupPosition).getCategory().toString());

        String temp = "";
        if (mapDataChild.get(this.listDataHeader.get(groupPosition)).size() > 1) {
            List<ReportItem> items = listDataHeader.get(groupPosition).getReportedItem();
            if (items != null) {
                for (int i = 0; i < items.size(); i++) {

                    temp = temp + items.get(i).getDisplayName();
                    if (i != (items.size() - 1)) {
                        temp = temp + "\n";
                    }
                }

            }
        }
        if (TextUtils.isEmpty(temp)){
            headerSubTitle.setVisibility(View.GONE);
        }
        else {
            headerSubTitle.setVisibility(View.VISIBLE);
            headerSubTitle.setText(temp);
        }


        // Runs on every bind, so after a refresh the icons follow the stored status: BAD shows
        // gray up and red down, GOOD shows green up and gray down, and anything else shows both
        // gray. The icon set by a click lasts only until the next rebind.
        if (listDataHeader.get(groupPosition).getCheckStatus() == ReportHeader.CheckStatus.BAD) {

            upImage.setImageResource(R.drawable.thumbs_up_gray);
            downImage.setImageResource(R.drawable.thumbs_down_red);
        } else if (listDataHeader.get(groupPosition).getCheckStatus() == ReportHeader.CheckStatus.GOOD) {

            upImage.setImageResource(R.drawable.thumbs_up_green);
            downImage.setImageResource(R.drawable.thumbs_down_gray);
        } else {
            upImage.setImageResource(R.drawable.thumbs_up_gray);
            downImage.setImageResource(R.drawable.thumbs_down_gray);
        }
        return mConvertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        if (convertView == null) {

            convertView = mInflater.inflate(R.layout.dvir_child_view, parent,false);
        }
        TextView textListChild= convertView.findViewById(R.id.child_item);

        // The tap handler captures the item bound here. Items that need a photo go to
        // requestImage, and the rest go to categoryDoNotNeedPhoto.
        if (this.mapDataChild.get(this.listDataHeader.get(groupPosition)) != null){

            final ReportItem item = this.mapDataChild.get(this.listDataHeader.get(groupPosition)).get(childPosition);

            textListChild.setText(item.getDisplayName());
            textListChild.setOnClickListener(v -> {
                if(item.isNeedToTakePhoto())
                    mOnCameraRequest.requestImage(item);
                else mOnCameraRequest.categoryDoNotNeedPhoto(item);

            });
        }

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Fetches both collections from the manager again before redrawing, so changes the manager
     * made (for example after addReportItem) are picked up. It then rebinds every visible group
     * and child.
     */
    public void refreshData(){
        this.listDataHeader = DamageReportManager.getInstance().getListDataHeader();
        this.mapDataChild = DamageReportManager.getInstance().getListDataChild();
        notifyDataSetChanged();
    }
}
