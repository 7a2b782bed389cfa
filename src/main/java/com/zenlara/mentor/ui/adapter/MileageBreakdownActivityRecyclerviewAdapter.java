/*
 * Shows per-interval driver statistics (date, trip count, distance, duration) as RecyclerView
 * rows, and builds comma-separated export lines from the same records. setRecords swaps in a new
 * list and redraws every row. onCreateViewHolder inflates a data-binding row, and the holder's
 * bind fills it in. Both the rows and the export read the km-or-mile choice from SessionManager
 * each time they run, and both take their date text from the static getDate, so the screen and the
 * export always show the same date label.
 */
package com.zenlara.mentor.ui.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.zenlara.mentor.amazon.R;
import com.zenlara.mentor.copilotandroid.databinding.ItemMileageBreakdownBinding;
import com.zenlara.mentor.network.SessionManager;
import com.zenlara.mentor.util.DateUtil;
import com.zenlara.mentor.util.Util;
import com.zenlara.mentor.util.uiutil.DateDataFormatter;
import com.zenlara.telematics.api.model.v4.driver.DriverStatsIntervalType;
import com.zenlara.telematics.api.model.v4.driver.DriverStatsRecord;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class MileageBreakdownActivityRecyclerviewAdapter extends RecyclerView.Adapter<MileageBreakdownActivityRecyclerviewAdapter.MileageBreakdownActivityViewHolder> {
   
    /**
     * Starts as an empty list so getItemCount returns 0 before setRecords is called. setRecords
     * may store null here, and getItemCount and getExportData both treat null as no records.
     */
    List<DriverStatsRecord> records = new ArrayList<>();

    private static final String COMMA = ",";
    private static final Logger logger= Logger.getLogger(MileageBreakdownActivityRecyclerviewAdapter.class.getSimpleName());

    public MileageBreakdownActivityRecyclerviewAdapter() {
        
    }

    /**
     * Keeps the caller's list by reference and rebinds every row. Later changes to that list only
     * show up after another notify call.
     */
    public void setRecords(List<DriverStatsRecord> records) {
        this.records = records;
        notifyDataSetChanged();

    }

    @NonNull
    @Override
    public MileageBreakdownActivityViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view to the parent itself.
        ItemMileageBreakdownBinding mileageBreakdownBinding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.item_mileage_breakdown, parent,false);
        return new MileageBreakdownActivityViewHolder(mileageBreakdownBinding);


    }

    @Override
    public void onBindViewHolder(MileageBreakdownActivityViewHolder holder, int position) {
        holder.bind(records.get(position));

    }

    @Override
    public int getItemCount() {
        return records!=null ?records.size() : 0;

    }

    static class MileageBreakdownActivityViewHolder extends RecyclerView.ViewHolder{

        ItemMileageBreakdownBinding binding;

        public MileageBreakdownActivityViewHolder(ItemMileageBreakdownBinding itemView) {
            super(itemView.getRoot());
            binding = itemView;
        }

        void bind(DriverStatsRecord record){

            binding.date.setText(getDate(record));
            binding.tripsCounter.setText(Util.INSTANCE.getTripCounter(record.getTripCount()));
            // The unit is read again on every bind, so rows bound after a settings change use the
            // new unit.
            if(SessionManager.Companion.getInstance().isKm()){
                binding.milesCounter.setText(Util.INSTANCE.getTripKm(record.getTotalDistance()));
            }else {
                binding.milesCounter.setText(Util.INSTANCE.getTripMile(record.getTotalDistance()));
            }

            // Hours are shown as a whole-hour string for non-DAY intervals. If secToHour gives "0"
            // but the distance is above 0, the row shows "1", so a week or month with some driving
            // never reads as zero hours. DAY rows always use the HH:MM:SS form from secToHHMMSS
            // with false, whatever the distance.
            String templeteTime= DateUtil.INSTANCE.secToHour(record.getTotalDuration());
            if (templeteTime.equals("0") && record.getTotalDistance()!=null && record.getTotalDistance().intValue()>0 && record.getIntervalType()!= DriverStatsIntervalType.DAY) {
                binding.hoursCounter.setText("1");
            }
            else if (record.getIntervalType()== DriverStatsIntervalType.DAY)
                binding.hoursCounter.setText(DateUtil.INSTANCE.secToHHMMSS(record.getTotalDuration(), false));
            else  binding.hoursCounter.setText(templeteTime);

            // Applies the binding changes now rather than on the next frame, so a recycled row
            // doesn't briefly show the previous record's values.
            binding.executePendingBindings();


        }
        /**
         * MONTH records are formatted with the flag set to true, and DAY and WEEK records with
         * false. When the formatter returns null, or the interval is any other type, the raw date
         * string is logged and returned unchanged. It is static so that getExportData can produce
         * the same labels without a holder.
         */
        public static String getDate(DriverStatsRecord record) {
            String date = null;
            switch (record.getIntervalType()) {
                case MONTH:
                    date = DateDataFormatter.INSTANCE.getTripDateFormat(record.getDate(),true);
                    if (date != null)
                        return date;
                    logger.info("Month Interval type with wrong date format "+record.getDate());
                    return record.getDate();
                case DAY:
                case WEEK:
                    date = DateDataFormatter.INSTANCE.getTripDateFormat(record.getDate(), false);
                    if (date != null)
                        return date;
                    logger.info("Week or day interval type with wrong date format "+record.getDate());
                    return record.getDate();

                default:
                    logger.info("Unexpected interval type "+record.getIntervalType());
                    return record.getDate();

            }

        }
    }

    /**
     * Each record becomes one line: a blank first column, then date, trip count, distance and
     * duration, where the duration comes from secToHHMMSS with true. For example, a record with 3
     * trips gives " ,<date>,3,<distance>,<duration>". The distance is truncated to an int before
     * conversion. A null record list gives an empty result.
     */
    public List<String> getExportData(){
        List<String> stringList = new ArrayList<>();
        
        if (records == null)
            return stringList;
        for(DriverStatsRecord record : records){
            StringBuilder tempString = new StringBuilder();
            tempString.append(" ");
            tempString.append(COMMA);
            tempString.append(MileageBreakdownActivityViewHolder.getDate(record)).append(COMMA);
            tempString.append(record.getTripCount()).append(COMMA);
            // A missing distance still writes a comma, leaving an empty field so the duration
            // stays in the fifth column.
            if(record.getTotalDistance() == null) {
                tempString.append(COMMA);
            }else if(SessionManager.Companion.getInstance().isKm()) {
                tempString.append(Util.INSTANCE.getTripKmNoFormatter(record.getTotalDistance().intValue())).append(COMMA);
            }else {
                tempString.append(Util.INSTANCE.getTripMileNoFormatter(record.getTotalDistance().intValue())).append(COMMA);
            }
            tempString.append(DateUtil.INSTANCE.secToHHMMSS(record.getTotalDuration(),true));
            stringList.add(tempString.toString());
        }
        return stringList;

    }


}
