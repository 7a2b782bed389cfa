// Stand-in for the percent layouts (percent-support-extends, not served here): reads a child's
// percent attributes ("50%", "50%w" of the parent's width, "50%h" of its height) and sets the
// child's size and margins from them before its parent measures.
package com.zhy.android.percent.support;

import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class PercentLayoutHelper {
    private PercentLayoutHelper() {
    }

    /** Implemented by the layout params of the percent layouts. */
    public interface PercentLayoutParams {
        PercentLayoutInfo getPercentLayoutInfo();
    }

    /** A fraction (0.5f is 50 %) of the parent's width or height; below 0 it is not set. */
    public static class PercentVal {
        public float percent = -1f;
        public boolean isBaseWidth;

        PercentVal(boolean isBaseWidth) {
            this.isBaseWidth = isBaseWidth;
        }
    }

    /** The percent sizes and margins of one child. */
    public static class PercentLayoutInfo {
        public PercentVal widthPercent = new PercentVal(true);
        public PercentVal heightPercent = new PercentVal(false);
        public PercentVal leftMarginPercent = new PercentVal(true);
        public PercentVal topMarginPercent = new PercentVal(false);
        public PercentVal rightMarginPercent = new PercentVal(true);
        public PercentVal bottomMarginPercent = new PercentVal(false);
    }

    static PercentLayoutInfo getPercentLayoutInfo(AttributeSet attrs) {
        PercentLayoutInfo info = new PercentLayoutInfo();
        if (attrs == null) {
            return info;
        }
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            String name = attrs.getAttributeName(i);
            String value = attrs.getAttributeValue(i);
            if ("layout_widthPercent".equals(name)) {
                parse(value, info.widthPercent);
            } else if ("layout_heightPercent".equals(name)) {
                parse(value, info.heightPercent);
            } else if ("layout_marginLeftPercent".equals(name)) {
                parse(value, info.leftMarginPercent);
            } else if ("layout_marginTopPercent".equals(name)) {
                parse(value, info.topMarginPercent);
            } else if ("layout_marginRightPercent".equals(name)) {
                parse(value, info.rightMarginPercent);
            } else if ("layout_marginBottomPercent".equals(name)) {
                parse(value, info.bottomMarginPercent);
            }
        }
        return info;
    }

    private static void parse(String value, PercentVal val) {
        if (value == null) {
            return;
        }
        String text = value.trim();
        int sign = text.indexOf('%');
        // Only "w", "h" or nothing may follow the sign in this stub, so a value such as "50%sw"
        // throws here, unlike percent-support-extends, which also accepts "sw" and "sh" to take
        // the percent of the screen's width or height.
        if (sign <= 0) {
            throw new IllegalArgumentException("the value of a percent attribute must look like 50%, 50%w or 50%h: " + value);
        }
        String base = text.substring(sign + 1);
        if ("w".equals(base)) {
            val.isBaseWidth = true;
        } else if ("h".equals(base)) {
            val.isBaseWidth = false;
        } else if (!base.isEmpty()) {
            throw new IllegalArgumentException("the value of a percent attribute must look like 50%, 50%w or 50%h: " + value);
        }
        val.percent = Float.parseFloat(text.substring(0, sign)) / 100f;
    }

    /** Sets each child's size and margins from its percents of the parent's inner size. */
    static void adjustChildren(ViewGroup parent, int widthMeasureSpec, int heightMeasureSpec) {
        // This stub writes the computed sizes and margins straight into each child's layout params
        // and never puts them back. Percent-support-extends instead keeps each child's original
        // values and restores them after the parent measures.
        int width = View.MeasureSpec.getSize(widthMeasureSpec) - parent.getPaddingLeft() - parent.getPaddingRight();
        int height = View.MeasureSpec.getSize(heightMeasureSpec) - parent.getPaddingTop() - parent.getPaddingBottom();
        for (int i = 0; i < parent.getChildCount(); i++) {
            ViewGroup.LayoutParams params = parent.getChildAt(i).getLayoutParams();
            if (!(params instanceof PercentLayoutParams)) {
                continue;
            }
            PercentLayoutInfo info = ((PercentLayoutParams) params).getPercentLayoutInfo();
            if (info.widthPercent.percent >= 0) {
                params.width = size(info.widthPercent, width, height);
            }
            if (info.heightPercent.percent >= 0) {
                params.height = size(info.heightPercent, width, height);
            }
            if (params instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) params;
                if (info.leftMarginPercent.percent >= 0) {
                    margins.leftMargin = size(info.leftMarginPercent, width, height);
                }
                if (info.topMarginPercent.percent >= 0) {
                    margins.topMargin = size(info.topMarginPercent, width, height);
                }
                if (info.rightMarginPercent.percent >= 0) {
                    margins.rightMargin = size(info.rightMarginPercent, width, height);
                }
                if (info.bottomMarginPercent.percent >= 0) {
                    margins.bottomMargin = size(info.bottomMarginPercent, width, height);
                }
            }
        }
    }

    private static int size(PercentVal val, int width, int height) {
        return Math.round(val.percent * (val.isBaseWidth ? width : height));
    }
}
