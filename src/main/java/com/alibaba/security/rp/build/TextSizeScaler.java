/*
 * Scales a TextView's text size by the zoom rate and by the extra ScaleHelper.INSTANCE.textScale
 * factor; other views are left alone.
 */
package com.alibaba.security.rp.build;

import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import java.math.BigDecimal;

public class TextSizeScaler implements ViewScaler {
    @Override
    public void scale(View view, BigDecimal zoomRate) {
        if(view instanceof TextView){
            TextView textView = (TextView) view;
            float textSize = textView.getTextSize();
            // getTextSize is in pixels, so the new size is set in COMPLEX_UNIT_PX to avoid a
            // second density conversion.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    ScaleHelper.INSTANCE.scale(zoomRate, textSize)* ScaleHelper.INSTANCE.textScale);
        }
    }
}
