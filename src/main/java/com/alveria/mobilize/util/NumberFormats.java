/*
 * Shares a currency formatter using the default locale at class load.
 */
package com.alveria.mobilize.util;

import java.text.NumberFormat;

public class NumberFormats {
    public static final NumberFormat CURRENCY_FORMATTER = NumberFormat.getCurrencyInstance();
}
