package me.zendezo.woodhhs.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import me.zendezo.woodhhs.MainApplication;

/**
 * An ImageView that measures square: as wide as it is given, or, with CONSTANT, the constant
 * size in dp on both sides.
 */
public class SquareImageView extends ImageView {

    public enum MeasureType {
        WIDTH,
        CONSTANT
    }

    private MeasureType measureType = MeasureType.WIDTH;
    private int constantSize;

    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMeasureType(MeasureType measureType) {
        this.measureType = measureType;
        requestLayout();
    }

    public void setConstantSize(int constantSize) {
        this.constantSize = constantSize;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int size = measureType == MeasureType.CONSTANT
                ? MainApplication.dpToPx(constantSize) : getMeasuredWidth();
        setMeasuredDimension(size, size);
    }
}
