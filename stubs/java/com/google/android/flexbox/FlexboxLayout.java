// Stand-in for Flexbox's FlexboxLayout: lays its children left to right and wraps to a new line
// when the next one does not fit.
package com.google.android.flexbox;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class FlexboxLayout extends ViewGroup {

    private final List<FlexLine> flexLines = new ArrayList<>();

    public FlexboxLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public List<FlexLine> getFlexLines() {
        return flexLines;
    }

    public View getFlexItemAt(int index) {
        return getChildAt(index);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Always wraps children left to right, ignoring flexDirection, flexWrap, justifyContent
        // and alignItems, which the Flexbox library honors; there the default is no wrapping.
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? Integer.MAX_VALUE : MeasureSpec.getSize(widthMeasureSpec);
        int maxWidth = width - getPaddingLeft() - getPaddingRight();
        flexLines.clear();
        FlexLine line = null;
        int lineWidth = 0, lineHeight = 0, height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                // Counted in its line, so that a line's index range still covers its children.
                if (line != null) line.itemCount++;
                continue;
            }
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            if (line == null || line.itemCount > 0 && lineWidth + childWidth > maxWidth) {
                height += lineHeight;
                line = new FlexLine(i);
                flexLines.add(line);
                lineWidth = 0;
                lineHeight = 0;
            }
            line.itemCount++;
            lineWidth += childWidth;
            lineHeight = Math.max(lineHeight, childHeight);
        }
        height += lineHeight + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width == Integer.MAX_VALUE ? lineWidth : width, widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int top = getPaddingTop();
        for (FlexLine line : flexLines) {
            int left = getPaddingLeft();
            int lineHeight = 0;
            for (int i = line.firstIndex; i < line.firstIndex + line.itemCount; i++) {
                View child = getChildAt(i);
                if (child.getVisibility() == GONE) continue;
                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                int x = left + lp.leftMargin;
                int y = top + lp.topMargin;
                child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
                left = x + child.getMeasuredWidth() + lp.rightMargin;
                lineHeight = Math.max(lineHeight, child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
            }
            top += lineHeight;
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Plain margin params, so flex item attributes such as layout_flexGrow are dropped, unlike
        // the library's FlexboxLayout.LayoutParams.
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }
}
