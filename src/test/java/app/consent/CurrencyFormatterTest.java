/*
 * Checks where CurrencyFormatter puts each currency's symbol or code and that its number format
 * stays cached until resetNumberFormat rebuilds it from the "decimals" preference. Both tests
 * reset first, so that a format cached by earlier code doesn't decide the digits.
 */
package app.consent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CurrencyFormatterTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void placesEachCurrencysSymbolOrCode() {
        // With no decimals preference set, the expected strings show trailing zeros dropped: 1.5
        // stays 1.5, not 1.50.
        CurrencyFormatter.resetNumberFormat(context);

        assertEquals("$1.5", CurrencyFormatter.formatCurrency(context, 1.5, null));
        assertEquals("Can$1.5", CurrencyFormatter.formatCurrency(context, 1.5, "CAD"));
        assertEquals("$1.5", CurrencyFormatter.formatCurrency(context, 1.5, "AUD"));
        assertEquals("1.5€", CurrencyFormatter.formatCurrency(context, 1.5, "EUR"));
        assertEquals("1.5£", CurrencyFormatter.formatCurrency(context, 1.5, "GBP"));
        assertEquals("1.5¥", CurrencyFormatter.formatCurrency(context, 1.5, "JPY"));
        // CHF is the only case expected with the code after a space; 1234.5 also checks the comma
        // grouping.
        assertEquals("1,234.5 CHF", CurrencyFormatter.formatCurrency(context, 1234.5, "CHF"));
    }

    @Test
    public void takesTheDecimalsFromThePreferenceOnlyWhenReset() {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("decimals", "2").apply();
        CurrencyFormatter.resetNumberFormat(context);
        assertEquals("2.46", CurrencyFormatter.getNumberFormat(context).format(2.4567891));

        // A value that is not a number; the next assert shows the cached format ignores it until a
        // reset.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("decimals", "many").apply();
        assertEquals("2.46", CurrencyFormatter.getNumberFormat(context).format(2.4567891));
        CurrencyFormatter.resetNumberFormat(context);
        // After the reset, "many" is expected to give six fraction digits, so 2.4567891 rounds to
        // 2.456789.
        assertEquals("2.456789", CurrencyFormatter.getNumberFormat(context).format(2.4567891));
        // Without a reset, every call hands back the same cached instance.
        assertSame(CurrencyFormatter.getNumberFormat(context), CurrencyFormatter.getNumberFormat(context));
    }
}
