/*
 * Lists the driver-index events of one category, given by the "type" extra, for the driver given
 * by the "eid" extra. It reads the session manager's driver summary event map by eid and takes the
 * first active event whose type matches case-insensitively and carries data. One item_event_detail
 * row is inflated per data item into event_container. The header text and image are chosen by
 * exact match against four category constants; unknown types are only logged. The close icon
 * finishes the activity.
 */
package com.zenlara.mentor.coaching.ui.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;

import com.zenlara.mentor.amazon.R;
import com.zenlara.mentor.coaching.model.driverIndexModel.CoachingSessionDriverIndexActiveEventDataItemModel;
import com.zenlara.mentor.coaching.model.driverIndexModel.CoachingSessionDriverIndexActiveEventModel;
import com.zenlara.mentor.coaching.model.driverIndexModel.CoachingSessionDriverIndexEventRootModel;
import com.zenlara.mentor.copilotandroid.databinding.ItemEventDetailBinding;
import com.zenlara.mentor.network.SessionManager;
import com.zenlara.mentor.ui.activity.EdBaseActivity;

import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class EventDetailActivity extends EdBaseActivity {
    private static final Logger logger = Logger.getLogger(EventDetailActivity.class.getSimpleName());
    /**
     * The category constants are matched exactly by the header switch, while the event filter
     * compares against `getEventType` ignoring case.
     */
    public static final String INCIDENT = "incident";
    public static final String COLLISION = "collision";
    public static final String ROAD_RISK = "vrm";
    public static final String LICENSE = "license";
    /**
     * The empty defaults matter because `finish()` below does not stop `onCreate`; with missing
     * extras, the lookup finds nothing and the switch falls to its warning branch.
     */
    private String type = "";
    private String eid = "";
    private LinearLayout eventContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_detail);

        // Both extras must be present, otherwise the screen is closed; execution still continues
        // through the rest of this method.
        if (getIntent() == null || !getIntent().hasExtra("type") || !getIntent().hasExtra("eid")) {
            logger.error("EventDetailActivity: type or eid can not be null");
            finish();
        } else {
            type = getIntent().getStringExtra("type");
            eid = getIntent().getStringExtra("eid");
        }

        eventContainer = findViewById(R.id.event_container);

        Map<String, CoachingSessionDriverIndexEventRootModel> driverIndexEventRootModelMap = SessionManager.Companion.getInstance().getDriverSummaryEventMap();

        // Events are displayed only when a root model exists for this eid and its active-event
        // list is non-null; otherwise only an info log is written.
        if (driverIndexEventRootModelMap != null && driverIndexEventRootModelMap.get(eid) != null
                && driverIndexEventRootModelMap.get(eid).getDriverIndexActiveEventModels() != null) {
            displayEventList(driverIndexEventRootModelMap.get(eid).getDriverIndexActiveEventModels());
        } else {
            logger.info("There is no driver index activity summary");
        }

        FrameLayout closeBtn = findViewById(R.id.close_icon);
        closeBtn.setOnClickListener(view -> {
            finish();
        });

        TextView eventCategory = findViewById(R.id.category);
        ImageView eventImage = findViewById(R.id.event_image);

        // String switch uses `equals`, so "VRM" would not match `ROAD_RISK` here even though the
        // event filter accepts it.
        switch (type) {
            case ROAD_RISK:
                eventCategory.setText(getResources().getString(R.string.road_risk));
                eventImage.setImageResource(R.drawable.road_risk_default);
                break;
            case COLLISION:
                eventCategory.setText(getResources().getString(R.string.collisions));
                eventImage.setImageResource(R.drawable.collision_default);
                break;
            case INCIDENT:
                eventCategory.setText(getResources().getString(R.string.incidents));
                eventImage.setImageResource(R.drawable.incident_default);
                break;
            case LICENSE:
                eventCategory.setText(getResources().getString(R.string.license_violations_one_line));
                eventImage.setImageResource(R.drawable.license_default);
                break;
            default:
                logger.warn("Unsupported category type!!," + type);
                break;
        }

    }

    /**
     * Events of the matching type with null data or a null item list are skipped, so a later event
     * of the same type can still be shown. Only the first usable event is rendered.
     */
    private void displayEventList(List<CoachingSessionDriverIndexActiveEventModel> list) {
        for (CoachingSessionDriverIndexActiveEventModel event : list) {
            if (event.getEventType().equalsIgnoreCase(type)) {
                if (event.getData() == null || event.getData().getData() == null) {
                    continue;
                }

                LayoutInflater inflater = LayoutInflater.from(eventContainer.getContext());
                // Clears earlier rows so the container holds only this event's items.
                eventContainer.removeAllViews();
                for (CoachingSessionDriverIndexActiveEventDataItemModel data : event.getData().getData()) {
                    // Inflated without attaching to the container, so each row is added explicitly
                    // with `addView` below.
                    ItemEventDetailBinding binding = DataBindingUtil.inflate(inflater, R.layout.item_event_detail, eventContainer, false);
                    binding.eventDate.setText(data.getDate());
                    binding.eventHeader.setText(data.getEventCode());
                    binding.eventDescription.setText(data.getDescription());
                    binding.eventValue.setText(data.getValue());
                    eventContainer.addView(binding.getRoot());
                }

                // Stops after the first usable event, so later events of the same type are
                // ignored.
                break;
            }
        }
    }

}
