package com.obtetro.cardview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.cardview.widget.CardView;

public class NoPaddingCardView extends CardView {

  public NoPaddingCardView(Context context) {
    super(context);
    init();
  }

  public NoPaddingCardView(Context context, final AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public NoPaddingCardView(Context context, final AttributeSet attrs, final int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init();
  }

  /**
   * Compat padding reserves shadow space as padding on every API level. Corner-overlap prevention
   * is off, so rounded corners do not add inner padding.
   */
  private void init() {
    setPreventCornerOverlap(false);
    setUseCompatPadding(true);
  }

  @Override
  public void setLayoutParams(ViewGroup.LayoutParams params) {
    // Each margin shrinks by the shadow padding beyond the content padding, so the shadow sits in
    // the margin. Example: padding 10 and content padding 2 take 8 off that margin.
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
}
