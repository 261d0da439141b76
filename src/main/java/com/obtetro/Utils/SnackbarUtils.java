/*
 * Utility methods that build Material Snackbars with a fixed look: rounded corners, side and
 * bottom margins, a highlighted action color and a fixed message size. The two factory methods
 * create a Snackbar on the given view, apply the same setters, and wrap the optional action so
 * that a tap dismisses the bar before the caller's listener runs. initSnackBar only returns the
 * bar, and the caller must call show(), while showSnackBar shows it at once. Each setter returns
 * early on a null Snackbar and changes the bar's root view or its message and action child views.
 */
package com.obtetro.Utils;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.material.snackbar.Snackbar;
import com.picfun.polycoloring.six.cn.mi.R;

public class SnackbarUtils {

    /**
     * Cached result of CommonUtils.dip2px(10), used for the left, right and bottom margins. Zero
     * means it has not been computed yet, so each entry point fills it in on first use.
     */
    private static int margin;

    /**
     * Returns the same instance when the background is already a GradientDrawable. A ColorDrawable
     * is replaced by a new GradientDrawable carrying its color, so corners can be rounded. Any
     * other type, or null, gives null, and then no radius is applied.
     */
    private static GradientDrawable getRadiusDrawable(Drawable drawable) {
        GradientDrawable backgroundDrawable = null;
        if (drawable instanceof GradientDrawable) {
            backgroundDrawable = (GradientDrawable) drawable;
        } else if (drawable instanceof ColorDrawable) {
            int color = ((ColorDrawable) drawable).getColor();
            backgroundDrawable = new GradientDrawable();
            backgroundDrawable.setColor(color);
        }
        return backgroundDrawable;
    }

    /**
     * Builds but does not show the bar, so the caller must call show(). Unlike showSnackBar, it
     * also sets the message size to 14 and adds an action only when actionText is non-empty.
     */
    public static Snackbar initSnackBar(final View view, String text, int duration, String actionText, final View.OnClickListener actionListener) {
        if (margin == 0) {
            margin = CommonUtils.dip2px(10);
        }
        final Snackbar snackbar = Snackbar.make(view, text, duration);
        SnackbarUtils.setSnackbarRadius(snackbar, 12f);
        setSnackbarMargin(snackbar, margin, 0, margin, margin);
        setSnackbarActionColor(snackbar, Color.parseColor("#FFE082"));
        setSnackbarTextSize(snackbar, 14f);
        if (actionText != null && !TextUtils.isEmpty(actionText)) {
            // The wrapper dismisses the bar first and then forwards the click, so a null listener
            // still leaves a working close button.
            snackbar.setAction(actionText, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    snackbar.dismiss();
                    if (actionListener != null) {
                        actionListener.onClick(v);
                    }
                }
            });
        }
        return snackbar;
    }

    /**
     * Shows the bar before returning, and always installs the action wrapper whatever actionText
     * is.
     */
    public static Snackbar showSnackBar(final View view, String text, int duration, String actionText, final View.OnClickListener actionListener) {
        if (margin == 0) {
            margin = CommonUtils.dip2px(10);
        }
        final Snackbar snackbar = Snackbar.make(view, text, duration);
        setSnackbarActionColor(snackbar, Color.parseColor("#FFE082"));
        setSnackbarRadius(snackbar, 12f);
        setSnackbarMargin(snackbar, margin, 0, margin, margin);
        snackbar.setAction(actionText, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                snackbar.dismiss();
                if (actionListener != null) {
                    actionListener.onClick(v);
                }
            }
        });
        snackbar.show();
        return snackbar;
    }

    public static void setSnackbarRadius(Snackbar snackbar, float radius) {
        if (snackbar == null) {
            return;
        }
        // The radius must be set on the drawable that the view actually uses, so the result of
        // getRadiusDrawable is set back as the background.
        GradientDrawable backgroundDrawable = getRadiusDrawable(snackbar.getView().getBackground());
        if (backgroundDrawable != null) {
            backgroundDrawable.setCornerRadius(radius);
            snackbar.getView().setBackgroundDrawable(backgroundDrawable);
        }
    }

    public static void setSnackbarBackgroundColor(Snackbar snackbar, int backgroundColor) {
        if (snackbar == null) {
            return;
        }
        // View.setBackgroundColor puts a plain ColorDrawable in place of a GradientDrawable, so
        // calling this after setSnackbarRadius loses the rounded corners.
        snackbar.getView().setBackgroundColor(backgroundColor);
    }

    public static void setSnackbarTextColor(Snackbar snackbar, int messageColor) {
        if (snackbar == null) {
            return;
        }
        // snackbar_text is the bar's message TextView, and the three text setters below look it up
        // each time rather than caching it.
        TextView tv = snackbar.getView().findViewById(R.id.snackbar_text);
        tv.setTextColor(messageColor);
    }

    public static void setSnackbarTextSize(Snackbar snackbar, float textSize) {
        if (snackbar == null) {
            return;
        }
        TextView tv = snackbar.getView().findViewById(R.id.snackbar_text);
        tv.setTextSize(textSize);
    }

    public static void setSnackBarTextViewPadding(Snackbar snackbar, int left, int top, int right, int bottom) {
        if (snackbar == null) {
            return;
        }
        TextView tv = snackbar.getView().findViewById(R.id.snackbar_text);
        tv.setPadding(left, top, right, bottom);
    }

    public static void setSnackbarMargin(Snackbar snackbar, int left, int top, int right, int bottom) {
        if (margin == 0) {
            margin = CommonUtils.dip2px(10);
        }
        if (snackbar == null) {
            return;
        }
        // The margins are written into the root view's existing layout params object, which is
        // assumed to be a MarginLayoutParams.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) snackbar.getView().getLayoutParams();
        layoutParams.setMargins(left, top, right, bottom);
    }


    public static void setSnackbarActionColor(Snackbar snackbar, int actionColor) {
        if (snackbar == null) {
            return;
        }
        Button button = snackbar.getView().findViewById(R.id.snackbar_action);
        button.setTextColor(actionColor);
    }

    public static void setSnackBarActionText(Snackbar snackbar, String actionText) {
        if (snackbar == null) {
            return;
        }
        Button button = snackbar.getView().findViewById(R.id.snackbar_action);
        button.setText(actionText);
    }

    public static void setSnackbarAlpha(Snackbar snackbar, float alpha) {
        if (snackbar == null) {
            return;
        }
        snackbar.getView().setAlpha(alpha);
    }

    public static void setSnackbarDuration(Snackbar snackbar, int duration) {
        if (snackbar == null) {
            return;
        }
        snackbar.setDuration(duration);
    }

}
