/*
 * Measures and places children in wrapped rows by walking them twice in the same way. onMeasure
 * adds up row widths and heights to size the group, and onLayout repeats the walk with the final
 * width to position each child. Both passes skip GONE children, count margins in a child's
 * footprint and wrap only when a row already holds a child, so the two passes must change together
 * or children land outside the measured area. The LayoutParams overrides give every child
 * MarginLayoutParams, which both passes cast to.
 */
package com.velviza.apputil;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

/**
 * A ViewGroup that places its children left to right and starts a new row when the next child
 * does not fit in the width left, as tag chips do. Children keep their measured size and their
 * margins; rows and the chips within a row are kept apart by a small gap.
 */
public class FlowLayout extends ViewGroup {
    private int horizontalSpacing;
    private int verticalSpacing;

    public FlowLayout(Context context) {
        this(context, null);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Converts 4dp to pixels once for the display density; at density 2.0 the gap is 8 px. The
        // cast truncates any fraction.
        int spacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4,
                context.getResources().getDisplayMetrics());
        horizontalSpacing = spacing;
        verticalSpacing = spacing;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // Without a width limit everything goes on one row.
        int maxRowWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : widthSize - getPaddingLeft() - getPaddingRight();

        // Running state: the current row's width and height, the height of finished rows with
        // their gaps, and the widest finished row.
        int rowWidth = 0;
        int rowHeight = 0;
        int usedHeight = 0;
        int widestRow = 0;
        boolean rowHasChild = false;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // Children are measured against the group's own specs with nothing counted as used, so
            // one child may be as wide as the whole group.
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams params = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + params.leftMargin + params.rightMargin;
            int childHeight = child.getMeasuredHeight() + params.topMargin + params.bottomMargin;
            // The gap goes only between children, never before the first child of a row.
            int neededWidth = rowHasChild ? rowWidth + horizontalSpacing + childWidth : childWidth;
            // A child always goes onto an empty row even when it is wider than the limit, so an
            // oversized child gets a row of its own. Example: limit 100, row 60, gap 8, child 40
            // gives 108 > 100, so the child starts a new row of width 40.
            if (rowHasChild && neededWidth > maxRowWidth) {
                widestRow = Math.max(widestRow, rowWidth);
                // Adds the finished row's height plus one gap; no gap follows the last row.
                usedHeight += rowHeight + verticalSpacing;
                rowWidth = childWidth;
                rowHeight = childHeight;
            } else {
                rowWidth = neededWidth;
                rowHeight = Math.max(rowHeight, childHeight);
            }
            rowHasChild = true;
        }
        // Closes the last row. With no visible children, the wanted size is only the padding.
        if (rowHasChild) {
            widestRow = Math.max(widestRow, rowWidth);
            usedHeight += rowHeight;
        }
        int wantedWidth = widestRow + getPaddingLeft() + getPaddingRight();
        int wantedHeight = usedHeight + getPaddingTop() + getPaddingBottom();
        // resolveSize fits the wanted size to the parent's spec: an EXACTLY size wins, and AT_MOST
        // caps the wanted size.
        setMeasuredDimension(resolveSize(Math.max(wantedWidth, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(wantedHeight, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Right edge for content in the group's own coordinates; child positions are relative to
        // the group.
        int maxRight = right - left - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int rowHeight = 0;
        boolean rowHasChild = false;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams params = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + params.leftMargin + params.rightMargin;
            int childHeight = child.getMeasuredHeight() + params.topMargin + params.bottomMargin;
            int startX = rowHasChild ? x + horizontalSpacing : x;
            // Same wrap rule as in onMeasure, applied to the width actually given, so rows break
            // at the same children when that width equals the measured one.
            if (rowHasChild && startX + childWidth > maxRight) {
                x = getPaddingLeft();
                y += rowHeight + verticalSpacing;
                rowHeight = 0;
                startX = x;
            }
            // Margins shift the child inside its slot, and the slot's width already includes them.
            int childLeft = startX + params.leftMargin;
            int childTop = y + params.topMargin;
            child.layout(childLeft, childTop, childLeft + child.getMeasuredWidth(),
                    childTop + child.getMeasuredHeight());
            // x moves past the right margin; the next child's gap is added on the next pass of the
            // loop.
            x = startX + childWidth;
            rowHeight = Math.max(rowHeight, childHeight);
            rowHasChild = true;
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Params that fail this check are replaced through generateLayoutParams, which keeps the
        // MarginLayoutParams casts in both passes valid.
        return p instanceof MarginLayoutParams;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        if (p instanceof MarginLayoutParams) {
            // Margins are copied when present; otherwise only width and height carry over and the
            // margins start at zero.
            return new MarginLayoutParams((MarginLayoutParams) p);
        }
        return new MarginLayoutParams(p);
    }
}
