/*
 * Base for screens that show a tapped image in a full-screen overlay. A subclass supplies the
 * overlay's id. The first showExpandedImage call looks the overlay up, puts the drawable in its
 * first child and shows it. A tap on the overlay hides it again.
 */
package me.zendezo.woodhhs;

import android.graphics.drawable.Drawable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

public abstract class ExpandableImageActivity extends AppCompatActivity {
    /**
     * Used for large image expanding
     */
    private LinearLayout expandedImageView = null;

    public void showExpandedImage(Drawable imageDrawable) {
        if (expandedImageView == null) {
            // The overlay is looked up lazily, so the first call must come after setContentView.
            expandedImageView = findViewById(getExpandedImageViewId());
        }

        if (imageDrawable == null) return;
        if (expandedImageView.getChildCount() == 0) return; // Needs an ImageView child

        ((ImageView) expandedImageView.getChildAt(0)).setImageDrawable(imageDrawable);
        expandedImageView.setVisibility(View.VISIBLE);
        expandedImageView.setOnClickListener((click) -> {
            expandedImageView.setVisibility(View.GONE);
        });
    }

    /**
     * Passes along whatever drawable the view holds. A view with no drawable is ignored by the
     * null check above.
     */
    public void showExpandedImage(ImageView imageView) {
        showExpandedImage(imageView.getDrawable());
    }

    public abstract int getExpandedImageViewId();
}
