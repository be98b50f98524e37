/*
 * Drives the button that expands or shrinks a FlexboxLayout of filter buttons. Expanded, the
 * layout wraps its content and the button shows the filter_less text; collapsed, the layout is
 * held at the filter_contracted height and the button shows filter_more. Highlighting colors the
 * button like a selected filter, and while a highlight is set the colors stop following expansion.
 * The constructor starts in the collapsed state.
 */
package me.zendezo.woodhhs.filter;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.ViewGroup;
import android.widget.Button;

import com.google.android.flexbox.FlexboxLayout;

import java.util.Locale;

import me.zendezo.woodhhs.R;

public class FilterMoreButton {

    private FlexboxLayout layout;
    private Button button;
    private boolean isExpanded;
    private boolean isHighlighted;

    public FilterMoreButton(FlexboxLayout flexboxLayout, Button button) {
        layout = flexboxLayout;
        this.button = button;
        setExpanded(false);
        button.setOnClickListener(v -> toggleExpanded());
        if (!Locale.getDefault().getISO3Language().equals("eng")) {
            ViewGroup.LayoutParams params = button.getLayoutParams();
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            button.setLayoutParams(params);
        }
    }

    /**
     * Calling setHighlighted(false) both clears the flag and paints the unselected colors, even
     * while the layout is expanded.
     */
    public void setHighlighted(boolean b) {
        isHighlighted = b;
        GradientDrawable bg = (GradientDrawable) button.getBackground();
        int colorSubstance = button.getContext().getResources().getColor(R.color.colorSubstance);
        if (b) {
            bg.setColor(colorSubstance);
            button.setTextColor(Color.WHITE);
        } else {
            bg.setColor(Color.WHITE);
            button.setTextColor(colorSubstance);
        }
    }

    public void setExpanded(boolean b) {
        isExpanded = b;
        // The colors follow expansion only while the button is not highlighted; following them
        // does not count as a highlight.
        if (!isHighlighted) {
            setHighlighted(b);
            // Needed because the setHighlighted call just above set the flag to b.
            isHighlighted = false;
        }
        ViewGroup.LayoutParams params = layout.getLayoutParams();
        if (b) {
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            params.height = layout.getResources().getDimensionPixelSize(R.dimen.filter_contracted);
        }
        if (b) {
            button.setText(R.string.filter_less);
        } else {
            button.setText(R.string.filter_more);
        }
        layout.setLayoutParams(params);
        layout.requestLayout();
    }

    public void toggleExpanded() {
        isExpanded = !isExpanded;
        setExpanded(isExpanded);
    }

}
