/*
 * Shows a list of coaching form elements in a RecyclerView, with one layout per element type, and
 * collects the user's answers from the same list. setData replaces the list and redraws every row.
 * getItemViewType returns a layout resource id as the view type, and onCreateViewHolder inflates
 * that id directly as a data-binding layout. The holder then binds the element into the layout's
 * variable. getAnswers walks the same list, skips hidden elements, and builds a map from element
 * id to answer, and it can also check that elements are complete.
 */
package com.zenlara.mentor.coaching.ui.adaptor.recyclerviewAdapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.zenlara.mentor.amazon.R;
import com.zenlara.mentor.coaching.util.CoachingSessionElementConstant;
import com.zenlara.mentor.coaching.viewmodel.CoachingSessionCheckBoxViewModel;
import com.zenlara.mentor.coaching.viewmodel.CoachingSessionElementViewModel;
import com.zenlara.mentor.coaching.viewmodel.CoachingSessionSelectViewModel;
import com.zenlara.mentor.dvcr.ui.BaseReportActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class CoachingFormRecyclerViewAdapter extends RecyclerView.Adapter<CoachingFormRecyclerViewAdapter.CoachingFormViewHolder> {

    private static final Logger logger = Logger.getLogger(BaseReportActivity.class.getSimpleName());

    /**
     * Package-private, and it is the single source for positions, view types and answers; adapter
     * positions index straight into it.
     */
    List<CoachingSessionElementViewModel> items = new ArrayList<>();

    /**
     * The caller's list is stored by reference, not copied. notifyDataSetChanged redraws every row
     * because no diff is computed.
     */
    public void setData(List<CoachingSessionElementViewModel> items) {
        this.items = items;
        this.notifyDataSetChanged();
    }

    /**
     * With needToCheckComplete true, any failing element gets a red border and the whole result
     * becomes an empty map. An empty map is also returned when no visible element has an id, so
     * callers cannot tell the two cases apart from the map alone.
     */
    public Map<String, Object> getAnswers(boolean needToCheckComplete) {
        boolean incomplete = false;

        Map<String, Object> answers = new HashMap<>();

        // The loop does not stop at the first incomplete element, so every failing element is
        // marked in one pass.
        for (CoachingSessionElementViewModel element : items) {

            // show holds a nullable Boolean: null counts as shown, and only an explicit false
            // skips the element.
            if (element.show.get() != null && !element.show.get()) {
                continue;
            }

            CoachingSessionElementConstant type = CoachingSessionElementConstant.getType(element.getType());
            String id = element.getId();

            switch (type) {
                case TEXT_AREA:
                case TEXT_BOX:
                case RADIO_BUTTON:
                case DATE_PICKER:

                    // Elements without an id are neither validated nor collected, so they never
                    // get a red border.
                    if (id == null || id.isEmpty())
                        break;

                    // Without the completeness check, the stored value may be null or empty;
                    // HashMap accepts null values.
                    if (needToCheckComplete && !element.canBeComplete()) {
                        element.showRedBoarder(true);
                        incomplete = true;
                    } else {
                        answers.put(id, element.answer.get());
                    }

                    break;
                case SELECT:
                    if (id == null || id.isEmpty())
                        break;

                    if (needToCheckComplete && !element.canBeComplete()) {
                        element.showRedBoarder(true);
                        incomplete = true;
                    } else {
                        // The cast assumes every SELECT element is a
                        // CoachingSessionSelectViewModel; any other subclass with that type throws
                        // ClassCastException.
                        answers.put(id, ((CoachingSessionSelectViewModel) element).getSelectAnswer());
                    }
                    break;
                case CHECK_BOX:
                    if (id == null || id.isEmpty())
                        break;

                    // Check boxes use the subclass's canComplete instead of canBeComplete, and the
                    // cast assumes a CoachingSessionCheckBoxViewModel.
                    if (needToCheckComplete && !((CoachingSessionCheckBoxViewModel) element).canComplete()) {
                        element.showRedBoarder(true);
                        incomplete = true;
                    } else {
                        answers.put(id, ((CoachingSessionCheckBoxViewModel) element).getAnswer());
                    }
                    break;
                case NOT_SUPPORTED:
                    logger.error("In class " + this.getClass().getSimpleName() + " type is " + element.getType() + " id is " + element.getId());
                    break;
                // Display-only types such as LABEL, STATUS or VIDEO reach this branch, so each
                // visible one logs an error on every call.
                default:
                    logger.error("In class " + this.getClass().getSimpleName() + " fall in default case");
                    break;

            }

        }

        // Partial answers are discarded whenever any element failed the check.
        if (incomplete) {
            return new HashMap<>();
        }

        return answers;
    }

    @NonNull
    @Override
    public CoachingFormViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is a layout id from getItemViewType, so it can be passed to inflate as is.
        // attachToRoot is false because RecyclerView attaches the row itself.
        ViewDataBinding binding = DataBindingUtil.inflate(
                LayoutInflater.from(parent.getContext()), viewType, parent, false);
        return new CoachingFormViewHolder(binding);
    }

    @Override
    public int getItemViewType(int position) {
        // Using the layout id as the view type means RecyclerView recycles holders only between
        // rows of the same layout.
        CoachingSessionElementConstant type = CoachingSessionElementConstant.getType(items.get(position).getType());

        switch (type) {
            case TEXT_AREA:
                return R.layout.coaching_session_element_text_area_item;
            case TEXT_BOX:
                return R.layout.coaching_session_element_text_box_item;
            case RADIO_BUTTON:
                return R.layout.coaching_session_element_radio_button_item;
            case DATE_PICKER:
                return R.layout.coaching_session_element_date_picker_item;
            case SELECT:
                return R.layout.coaching_session_element_select_item;
            case CHECK_BOX:
                return R.layout.coaching_session_element_check_box_item;
            case NOT_SUPPORTED:
                // RecyclerView may ask for a position's type many times while scrolling, so this
                // can log repeatedly for one element.
                logger.error("In class " + this.getClass().getSimpleName() + " type is " + items.get(position).getType() + " id is " + items.get(position).getId());
                return R.layout.coaching_session_element_empty_item;
            case STATUS:
                return R.layout.coaching_session_element_status_bar_item;

            case FORM_NAME:
                return R.layout.coaching_session_element_form_name_item;

            case PAGE_NAME:
                return R.layout.coaching_session_element_page_name_item;

            case LABEL:
                return R.layout.coaching_session_element_label_item;

            case GROUP_NAME:
                return R.layout.coaching_session_element_header_item;

            case HTML:
                return R.layout.coaching_session_element_html_item;

            case VIDEO:
                return R.layout.coaching_session_element_video_item;

            case SAVE_AND_COMPLETE:
                return R.layout.coaching_session_element_save_and_complete_button_item;

            // Unknown types fall back to the empty layout rather than throwing.
            default:
                logger.error("In class " + this.getClass().getSimpleName() + " fall in default case");
                return R.layout.coaching_session_element_empty_item;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull CoachingFormViewHolder holder, int position) {
        holder.bind(items.get(position));
    }

    @Override
    public int getItemCount() {
        // Guards against setData(null); getAnswers has no such check.
        if (items != null) {
            return items.size();
        } else {
            return 0;
        }
    }

    /**
     * Keeps the generic ViewDataBinding, so one holder class serves every element layout.
     */
    class CoachingFormViewHolder extends RecyclerView.ViewHolder {
        private ViewDataBinding binding;

        CoachingFormViewHolder(ViewDataBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        void bind(CoachingSessionElementViewModel element) {
            // 1 is the generated binding id of the layouts' view model variable
            binding.setVariable(1, element);
            // Applies the binding now, so the row is measured with the new element's data rather
            // than on the next frame.
            binding.executePendingBindings();
        }
    }
}
