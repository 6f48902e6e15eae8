/*
 * Scales all four paddings of a view by the zoom rate and applies them in one setPadding call.
 * Positive values are scaled and the marker -10 becomes 1.
 */
package com.alibaba.security.rp.build;

import android.view.View;

import java.math.BigDecimal;

/*
* 实现View的Padding比例缩放
* */
public class PaddingScaler implements ViewScaler {
    @Override
    public void scale(View view, BigDecimal zoomRate) {
        // Each side starts at 0, so a padding that is neither positive nor -10 is reset to 0
        // rather than kept.
        int paddingLeft = 0;
        if(view.getPaddingLeft() > 0 ){
            paddingLeft = ScaleHelper.INSTANCE.scale(zoomRate, view.getPaddingLeft());
        } else if(view.getPaddingLeft() == -10){
            paddingLeft = 1;
        }

        int paddingTop = 0;
        if(view.getPaddingTop() > 0 ){
            paddingTop = ScaleHelper.INSTANCE.scale(zoomRate, view.getPaddingTop());
        } else if(view.getPaddingTop() == -10){
            paddingTop = 1;
        }

        int paddingRight = 0;
        if(view.getPaddingRight() > 0 ){
            paddingRight = ScaleHelper.INSTANCE.scale(zoomRate, view.getPaddingRight());
        } else if(view.getPaddingRight() == -10){
            paddingRight = 1;
        }

        int paddingBottom = 0;
        if(view.getPaddingBottom() > 0 ){
            paddingBottom = ScaleHelper.INSTANCE.scale(zoomRate, view.getPaddingBottom());
        } else if(view.getPaddingBottom() == -10){
            paddingBottom = 1;
        }
        // setPadding takes all four sides together, which is why each side is worked out first.
        view.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
    }
}
