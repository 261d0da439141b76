/*
 * A CardView that keeps compat shadow padding but pushes the shadow out into its margins, and that
 * also forces its measured width to follow its height times a width-to-height ratio. Every
 * constructor calls init to set the padding flags, setLayoutParams trims the margins when new
 * params arrive, and onMeasure rewrites the width spec before CardView measures. The ratio starts
 * at 1 and changes only through setWidthHeightScale.
 */
package com.obtetro.cardview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.cardview.widget.CardView;

public class NoPaddingCardView2 extends CardView {

    public NoPaddingCardView2(Context context) {
        super(context);
        init();
    }


    /**
     * Width divided by height. At the default of 1 the card is made square, and zero or a negative
     * value skips the width adjustment.
     */
    private float mWidthHeightScale = 1f;

    public NoPaddingCardView2(Context context, final AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NoPaddingCardView2(Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setPreventCornerOverlap(false);
        setUseCompatPadding(true);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        // Each margin shrinks by the shadow padding beyond the content padding, as in
        // NoPaddingCardView.
        // Setting the view's own params again, e.g. after a resize, leaves the margins as they are.
        if (params instanceof MarginLayoutParams && params != getLayoutParams()) {
            MarginLayoutParams marginParams = (MarginLayoutParams) params;
            marginParams.bottomMargin -= (getPaddingBottom() - getContentPaddingBottom());
            marginParams.leftMargin -= (getPaddingLeft() - getContentPaddingLeft());
            marginParams.rightMargin -= (getPaddingRight() - getContentPaddingRight());
            marginParams.topMargin -= (getPaddingTop() - getContentPaddingTop());
        }
        super.setLayoutParams(params);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //宽(x) ÷ 高(y)的值 != 设定的mWidthHeightScale，则按高度重新计算width
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // A zero width or height gives nothing to scale from, so CardView measures from the specs
        // unchanged.
        if (widthSize <= 0 || heightSize <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            int newWidthSize = widthSize;
            if (mWidthHeightScale > 0f) {
                // The float comparison is exact, so any ratio that is not precisely equal is
                // recomputed. Example: height 200 and scale 1.5 give 300, and adding 1 before
                // rounding gives a width of 301.
                if (widthSize / (float) heightSize != mWidthHeightScale) {
                    //计算出对应新high下的width
                    float width = heightSize * mWidthHeightScale;
                    newWidthSize = Math.round(width + 1);
                }
            }
            // Only the width size changes and its mode is kept: an EXACTLY spec forces the new
            // width, while AT_MOST treats it as a cap. The height spec passes through untouched.
            super.onMeasure(MeasureSpec.makeMeasureSpec(newWidthSize, MeasureSpec.getMode(widthMeasureSpec)), heightMeasureSpec);
        }
    }

    /**
     * 设置宽高比（width / height）
     *
     * @param widthHeightScale 宽高比，<= 0 时不调整宽度
     */
    public void setWidthHeightScale(float widthHeightScale) {
        // The value is only stored and takes effect on the next measure pass, because nothing here
        // requests a layout.
        mWidthHeightScale = widthHeightScale;
    }
}
