// Stand-in for TopSnackbar: hands on to the design library's Snackbar.
package com.androidadvance.topsnackbar;

import android.graphics.drawable.Drawable;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

public class TSnackbar {

    private final Snackbar snackbar;

    private TSnackbar(Snackbar snackbar) {
        this.snackbar = snackbar;
    }

    public static TSnackbar make(View view, String text, int duration) {
        // Builds a design-library Snackbar, which slides in at the bottom, unlike TopSnackbar,
        // which shows at the top.
        return new TSnackbar(Snackbar.make(view, text, duration));
    }

    /** Puts the drawable left of the text, sizeDp on each side. */
    public TSnackbar setIconLeft(int drawableRes, float sizeDp) {
        TextView textView = snackbar.getView().findViewById(android.support.design.R.id.snackbar_text);
        Drawable icon = ContextCompat.getDrawable(textView.getContext(), drawableRes);
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, sizeDp,
                textView.getResources().getDisplayMetrics());
        icon.setBounds(0, 0, size, size);
        textView.setCompoundDrawables(icon, null, null, null);
        return this;
    }

    public View getView() {
        return snackbar.getView();
    }

    public void show() {
        snackbar.show();
    }
}
