/*
 * Base view holder for form element rows in a RecyclerView. Subclasses bind a view model through
 * setView and report user actions through the callback interface. Shared helpers switch error
 * borders, collapse or restore rows, and turn color names and hidden flags into view values.
 */
package com.zenlara.mentor.der.model.view;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenlara.mentor.amazon.R;
import com.zenlara.mentor.util.MentorValues;
import com.zenlara.mentor.util.Util;

import org.apache.log4j.Logger;

public abstract class BaseElementViewHolder extends RecyclerView.ViewHolder {

    private final Logger logger = Logger.getLogger(BaseElementViewHolder.class.getSimpleName());

    public BaseElementViewHolder(View itemView) {
        super(itemView);

    }

    /**
     * Binds a row; the callback is how the row reports answer changes and other actions back to
     * its owner.
     */
    public abstract void setView(BaseViewModel viewModel,
                                 UserUpdateAnswerCallBack updateAnswerCallBack);

    /**
     * Every method has an empty default, so an implementer overrides only the actions its rows can
     * trigger, and the rest do nothing.
     */
    public interface UserUpdateAnswerCallBack {
        default void userUpdateAnswer(String newAnswer, String elementId) {}
        default void takePhoto(String photoName) {}
        default void showPhoto(int position) {}
        default void deletePhoto(int position) {}
        default void openSubList(MultiSelectViewModel viewModel, MultiSelectorItem item) {}
        default void startGic(String gicCaptureId, String gicCaptureLink, String gicCaptureStatus, long gicCaptureExpiryTimeStamp) {}
        default void startGeoLactationActivity(String latitude, String longitude) {}
    }

    public void showRedBorderItem(View view, boolean isError) {
        if (isError) {
            view.setBackground(MentorValues.INSTANCE.getDrawable(R.drawable.round_corner_event_red_stroke_pink_fill_btn));
        } else {
            view.setBackground(MentorValues.INSTANCE.getDrawable(R.drawable.round_corner_grey_stroke));
        }
    }

    /**
     * Uses the same error drawable as showRedBorderItem, but the non-error state restores a plain
     * gray background instead of a gray stroke.
     */
    public void showRedBorderContainer(View view, boolean isError) {
        if (isError) {
            view.setBackground(MentorValues.INSTANCE.getDrawable(R.drawable.round_corner_event_red_stroke_pink_fill_btn));
        } else {
            view.setBackground(MentorValues.INSTANCE.getDrawable(R.drawable.gray_background));
        }
    }

    /**
     * Hiding sets GONE and also zeroes the size and margins, so the row leaves no gap. Showing
     * restores full width, wrapped height and 5dp top and bottom margins. The view's layout params
     * must be MarginLayoutParams or the cast throws.
     */
    public void setViewItemHide(View view, boolean isHide){

        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        if (isHide){
            view.setVisibility(View.GONE);
            params.width = 0;
            params.height = 0;
            params.setMargins(0, 0, 0, 0);
        } else {
            view.setVisibility(View.VISIBLE);
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.setMargins(0,
                    Util.INSTANCE.pxFromDp(5),
                    0, Util.INSTANCE.pxFromDp(5));
        }

        view.setLayoutParams(params);
    }

    /**
     * Returns 0 for null, empty or unparsable names; for example "#FF0000" gives opaque red, while
     * "notacolor" gives 0.
     */
    public static int getColorCodeByName(String colorName) {
        int color = 0;
        if (colorName != null && !colorName.isEmpty()) {
            try {
                color = Color.parseColor(colorName);
            } catch (Exception error) {
                // unparsable color names fall back to 0
            }
        }

        return color;
    }

    public void showTextColor(TextView textView, Integer color){
        if (color != null){
            textView.setTextColor(color);
        }
    }

    public int isHidden(boolean isHidden){
        int hiddenView = View.GONE;
        if (!isHidden){
            hiddenView = View.VISIBLE;
        }

        return hiddenView;
    }
}
