/*
 * Rescales a view's layout width and height, and its four margins when it has them, by a zoom
 * rate, then reapplies the params. Positive pixel values go through ScaleHelper.INSTANCE.scale,
 * and the marker -10 becomes exactly 1. Zero and other negatives, such as MATCH_PARENT (-1) and
 * WRAP_CONTENT (-2), are left as they are.
 */
package com.alibaba.security.rp.build;

import android.view.View;
import android.view.ViewGroup;

import java.math.BigDecimal;

public class LayoutScaler implements ViewScaler {
    @Override
    public void scale(View view, BigDecimal zoomRate) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // A view with no layout params yet is left unscaled rather than given new params.
        if(params == null){
            return ;
        }
        // Only positive widths are scaled, so the -1 and -2 size constants keep their meaning.
        if(params.width > 0 ){
            params.width = ScaleHelper.INSTANCE.scale(zoomRate, params.width);
        } else if(params.width == -10){
            // -10 为 1px 的标记值
            params.width = 1;
        }
        if(params.height > 0 ){
            params.height = ScaleHelper.INSTANCE.scale(zoomRate, params.height);
        } else if(params.height == -10){
            params.height = 1;
        }
        // Only MarginLayoutParams subclasses have margins; plain params get only their size
        // scaled.
        if(params instanceof ViewGroup.MarginLayoutParams){
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) params;
            if(marginLayoutParams.leftMargin > 0 ){
                marginLayoutParams.leftMargin = ScaleHelper.INSTANCE.scale(zoomRate, marginLayoutParams.leftMargin);
            }else if(marginLayoutParams.leftMargin == -10){
                marginLayoutParams.leftMargin = 1;
            }
            if(marginLayoutParams.rightMargin > 0 ){
                marginLayoutParams.rightMargin = ScaleHelper.INSTANCE.scale(zoomRate, marginLayoutParams.rightMargin);
            }else if(marginLayoutParams.rightMargin == -10){
                marginLayoutParams.rightMargin = 1;
            }
            if(marginLayoutParams.topMargin > 0 ){
                marginLayoutParams.topMargin = ScaleHelper.INSTANCE.scale(zoomRate, marginLayoutParams.topMargin);
            }else if(marginLayoutParams.topMargin == -10){
                marginLayoutParams.topMargin = 1;
            }
            if(marginLayoutParams.bottomMargin > 0 ){
                marginLayoutParams.bottomMargin = ScaleHelper.INSTANCE.scale(zoomRate, marginLayoutParams.bottomMargin);
            }else if(marginLayoutParams.bottomMargin == -10){
                marginLayoutParams.bottomMargin = 1;
            }
        }
        // Setting the params again makes the view request a new layout with the changed values.
        view.setLayoutParams(params);
    }
}
