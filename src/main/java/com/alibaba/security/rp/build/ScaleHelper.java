package com.alibaba.security.rp.build;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class ScaleHelper {
    public static final ScaleHelper INSTANCE = new ScaleHelper();

    /**
     * Extra factor on scaled text sizes.
     */
    public float textScale = 1.0f;

    /**
     * The value times the rate, rounded half up.
     */
    public int scale(BigDecimal zoomRate, float value) {
        // Example: 3 at rate 1.5 is 4.5, rounded to 5. textScale is not applied here.
        return new BigDecimal(value).multiply(zoomRate).setScale(0, RoundingMode.HALF_UP).intValue();
    }
}
