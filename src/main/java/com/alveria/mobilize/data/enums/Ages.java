/*
 * Age brackets whose bounds are boxed Integers; AGE_21_PLUS has a null maximum, so getMax can
 * return null.
 */
package com.alveria.mobilize.data.enums;

public enum  Ages {
    AGE_UNDER_18( 13, 17 ),
    AGE_18_TO_20( 18, 20 ),
    AGE_21_PLUS( 21, null );

    private Integer mMin;
    private Integer mMax;

    Ages( Integer min, Integer max ) {
        mMin = min;
        mMax = max;
    }

    public Integer getMin() {
        return mMin;
    }

    public Integer getMax() {
        return mMax;
    }
}
