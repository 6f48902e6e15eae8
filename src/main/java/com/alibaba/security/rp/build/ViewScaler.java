package com.alibaba.security.rp.build;

import android.view.View;

import java.math.BigDecimal;

/**
 * Scales one aspect of a view by a zoom rate.
 */
public interface ViewScaler {
    /**
     * Implementations change the view in place; nothing is returned.
     */
    void scale(View view, BigDecimal zoomRate);
}
