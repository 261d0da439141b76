/*
 * Text view that applies a custom typeface named in layout XML. The constructor chain ends in the
 * three-argument form, which reads the fontName attribute, appends ".ttf" and asks the
 * TypeFaceManager singleton for the matching Typeface. Without the attribute, or with it empty,
 * the inherited typeface stays.
 */
package com.obtetro.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.color.by.number.poly.art.puzzle.R;
import com.obtetro.component.TypeFaceManager;

public class FontTextView extends AppCompatTextView
{
    public FontTextView(Context context)
    {
        this(context, null);
    }

    public FontTextView(Context context, AttributeSet attrs)
    {
        // Passes the platform text view style so themed defaults apply when the view is inflated
        // from XML.
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public FontTextView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FontTextView);
        String fontName = typedArray.getString(R.styleable.FontTextView_fontName);
        if (null != fontName && !TextUtils.isEmpty(fontName))
        {
            Typeface typeface = TypeFaceManager.getInstance().getTypefaceByFontName(context, fontName + ".ttf");
            setTypeface(typeface);
        }
        // Recycled only after the font name is read; the TypedArray must not be used after this.
        typedArray.recycle();
    }
}
