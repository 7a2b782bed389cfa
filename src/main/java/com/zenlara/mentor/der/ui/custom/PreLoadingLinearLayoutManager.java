package com.zenlara.mentor.der.ui.custom;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A LinearLayoutManager that lays out rows ahead of the visible area: the given number of pages
 * (one page = the list's visible height, or width when horizontal) beyond what is on screen.
 */
public class PreLoadingLinearLayoutManager extends LinearLayoutManager {
    private int pages = 1;

    public PreLoadingLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public int getPages() {
        return pages;
    }

    public void setPages(int pages) {
        this.pages = pages;
    }

    @Override
    protected void calculateExtraLayoutSpace(@NonNull RecyclerView.State state, @NonNull int[] extraLayoutSpace) {
        int page = getOrientation() == VERTICAL
                ? getHeight() - getPaddingTop() - getPaddingBottom()
                : getWidth() - getPaddingLeft() - getPaddingRight();
        extraLayoutSpace[0] = page * pages;
        extraLayoutSpace[1] = page * pages;
    }
}
