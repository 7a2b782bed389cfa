/*
 * Backs a searchable country picker. The caller supplies the full country list with setData and
 * the list to show with setFilteredCountries. The Filter from getFilter then replaces the shown
 * list with the countries whose English name contains the typed text. Each row shows a flag,
 * English name and phone code. Tapping a row hands that country to the OnItemClickListener given
 * at construction.
 */
package com.zenlara.mentor.ui.adapter.smsAdaoter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.zenlara.mentor.amazon.R;
import com.zenlara.mentor.network.model.smsModel.CountryModel;
import com.zenlara.mentor.util.MentorValues;

import java.util.ArrayList;
import java.util.List;

public class SmsCountrySelectionAdapter extends RecyclerView.Adapter<SmsCountrySelectionAdapter.SmsCountrySelectionViewHolder> implements Filterable {

    /**
     * Full source list that every filter run searches. setData replaces it.
     */
    private List<CountryModel> countries = new ArrayList<>();
    /**
     * The list actually displayed. It stays null until setFilteredCountries or a filter result
     * sets it, and getItemCount reports 0 meanwhile.
     */
    private List<CountryModel> filteredCountries;
    private OnItemClickListener listener;

    public SmsCountrySelectionAdapter(OnItemClickListener onItemClickListener){
        listener = onItemClickListener;
    }

    /**
     * Does not notify the adapter, so the screen only changes after setFilteredCountries or a
     * filter run.
     */
    public void setData(List<CountryModel> countryModelList){
        countries = countryModelList;
    }

    /**
     * Replaces the displayed list and redraws all rows at once.
     */
    public void setFilteredCountries(List<CountryModel> countryModelList){
        filteredCountries = countryModelList;
        this.notifyDataSetChanged();
    }

    @NonNull
    @Override
    public SmsCountrySelectionAdapter.SmsCountrySelectionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_country, parent, false);
        return new SmsCountrySelectionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SmsCountrySelectionAdapter.SmsCountrySelectionViewHolder holder, int position) {
        // The position indexes the filtered list, not the full one, so row 0 is the first match.
        holder.bind(filteredCountries.get(position));
    }

    @Override
    public int getItemCount() {
        // Null means nothing has been published yet, so the list shows no rows instead of failing.
        if(filteredCountries != null)
            return filteredCountries.size();
        else
            return 0;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String input = charSequence.toString();
                List<CountryModel> result;
                // Blank or whitespace-only input shows the whole source list, the same list object
                // passed to setData.
                if(input.trim().isEmpty())
                    result= countries;
                else{
                    List<CountryModel> filteredList= new ArrayList<>();
                    for(CountryModel countryModel: countries){
                        // The match is a case-insensitive substring test on the English name.
                        // Typing "GER" lowercases to "ger" and matches both "Germany" and
                        // "Algeria".
                        if(countryModel.getEnglishName().toLowerCase().contains(input.toLowerCase())){
                            filteredList.add(countryModel);
                        }
                    }
                    result=filteredList;
                }
                FilterResults filterResults= new FilterResults();
                // performFiltering runs on the Filter's worker thread. publishResults then assigns
                // the field on the main thread before notifying.
                filterResults.values=result;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // The list produced in performFiltering becomes the displayed list, and every row
                // is redrawn.
                filteredCountries = (ArrayList<CountryModel>) filterResults.values;
                notifyDataSetChanged();
            }

        };
    }

    class SmsCountrySelectionViewHolder extends RecyclerView.ViewHolder {
        ConstraintLayout smsItem;
        ImageView flagImg;
        TextView countryName;
        TextView countryCode;

        public SmsCountrySelectionViewHolder(View itemView) {
            super(itemView);
            smsItem = itemView.findViewById(R.id.sms_item);
            flagImg = itemView.findViewById(R.id.flag_img);
            countryName = itemView.findViewById(R.id.country_name);
            countryCode = itemView.findViewById(R.id.country_code);
        }

        public void bind(CountryModel countryModel) {
            // The flag drawable is found from the country's name key, not from the displayed
            // English name.
            flagImg.setImageResource(MentorValues.INSTANCE.getCountryFlagId(countryModel.getCountryNameKey()));
            countryName.setText(countryModel.getEnglishName());
            countryCode.setText(countryModel.getPhoneCode());
            // The listener is set on every bind, so a recycled row always reports the country it
            // currently shows.
            smsItem.setOnClickListener(view -> listener.onItemClick(countryModel));
        }
    }

    public interface OnItemClickListener {
        void onItemClick(CountryModel countryModel);
    }
}
