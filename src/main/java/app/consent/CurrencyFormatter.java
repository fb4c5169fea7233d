/*
 * Turns a number and a currency code into display text. formatCurrency chooses a prefix or suffix
 * for the code, and getNumberFormat supplies the digits from a static NumberFormat that is built
 * once and then reused. Because the format is cached, a changed decimals preference only takes
 * effect after resetNumberFormat clears the cache and rebuilds it.
 */
package app.consent;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import java.text.NumberFormat;

/**
 * Formats amounts with a currency symbol or code, using a shared NumberFormat
 * whose fraction digits come from the "decimals" preference.
 */
public final class CurrencyFormatter {
    public static final CurrencyFormatter INSTANCE = new CurrencyFormatter();
    public static NumberFormat numberFormat = null;

    public final void logMessage(String msg) {
    }

    public final void logException(Exception e) {
    }

    /**
     * A null currency falls back to a "$" prefix. CAD and AUD are prefixed, EUR, GBP and JPY get a
     * symbol suffix, and any other code follows the number after a space, so 2.5 with "CHF" gives
     * "2.5 CHF" in an English locale.
     */
    public static final String formatCurrency(Context context, double value, String currency) {
        String finalResult;
        if (currency == null) {
            finalResult = "$" + CurrencyFormatter.getNumberFormat(context).format(value);
        } else {
            switch (currency) {
                case "CAD":
                    finalResult = "Can$" + CurrencyFormatter.getNumberFormat(context)
                            .format(value);
                    break;
                case "AUD": {
                    finalResult = "$" + CurrencyFormatter.getNumberFormat(context)
                            .format(value);
                    break;
                }
                case "EUR": {
                    finalResult = CurrencyFormatter.getNumberFormat(context)
                                    .format(value)
                            + '\u20AC';
                    break;
                }
                case "GBP": {
                    finalResult = CurrencyFormatter.getNumberFormat(context)
                                    .format(value)
                            + '\u00A3';
                    break;
                }
                case "JPY": {
                    finalResult = CurrencyFormatter.getNumberFormat(context)
                                    .format(value)
                            + '\u00A5';
                    break;
                }
                default: {
                    finalResult = CurrencyFormatter.getNumberFormat(context)
                                    .format(value)
                            + ' '
                            + currency;
                }
            }
        }
        return finalResult;
    }

    public static final NumberFormat getNumberFormat(Context context) {
        if (CurrencyFormatter.numberFormat == null) {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
            int decimals;
            try {
                // The preference is stored as a string and parsed; a non-numeric value throws, and
                // the catch turns that into 6 digits.
                String decString = preferences.getString("decimals", "6");
                if (decString != null) {
                    Log.e("CRYPTO", "decimals: " + decString);
                    decimals = Integer.parseInt(decString);
                } else {
                   decimals = 6;
                }
            } catch (Exception ignored) {
                decimals = 6;
            }
            // getInstance uses the default locale, so grouping and decimal separators follow the
            // device; with decimals set to 2, 3.14159 formats as 3.14.
            CurrencyFormatter.numberFormat = NumberFormat.getInstance();
            numberFormat.setMaximumFractionDigits(decimals);
        }
        return CurrencyFormatter.numberFormat;
    }

    public static final void resetNumberFormat(Context context) {
        // Nulling the field forces the next call to reread the preference, and the call right
        // after it rebuilds the format immediately.
        CurrencyFormatter.numberFormat = null;
        CurrencyFormatter.getNumberFormat(context);
    }
}
