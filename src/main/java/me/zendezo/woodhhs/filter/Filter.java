/*
 * Base for a toggle button in the filter bar. Each click flips a selected flag and repaints the
 * button: white text on the substance color when selected, and substance-colored text on white
 * when not. Outside English locales the constructor sets the button width to wrap its content.
 */
package me.zendezo.woodhhs.filter;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.ViewGroup;
import android.widget.Button;

import java.util.Locale;

import me.zendezo.woodhhs.R;

public abstract class Filter {

    private Button button;
    private boolean isSelected;

    public Filter(Button button) {
        this.button = button;
        button.setOnClickListener(v -> toggleButtonSelected());
        if (!Locale.getDefault().getISO3Language().equals("eng")) {
            ViewGroup.LayoutParams params = button.getLayoutParams();
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            button.setLayoutParams(params);
        }
    }

    public Button getButton() {
        return button;
    }

    void setButtonSelected(boolean b) {
        // The button's background must be a GradientDrawable, or this cast fails.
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

    void toggleButtonSelected() {
        isSelected = !isSelected;
        setButtonSelected(isSelected);
    }

}
