/*
 * Checks SettingsActivity's preferences: choosing a currency fetches and stores its exchange rate,
 * which MainActivity then applies to prices; editing decimals changes the next formatted amount;
 * and the consent entry asks for the consent answer again. Results are read through CoinStorage,
 * CurrencyFormatter and the UMP ConsentInformation.
 */
package com.brinelio.coinmarket.views;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.view.View;
import android.widget.TextView;

import com.brinelio.coinmarket.Host;
import com.brinelio.coinmarket.R;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.UserMessagingPlatform;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.consent.ConsentManager;
import app.consent.CurrencyFormatter;

import storage.CoinStorage;

@RunWith(RobolectricTestRunner.class)
@SuppressWarnings("deprecation")
public class SettingsActivityTest {
    @Rule
    public final Host.Server server = new Host.Server();
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void aChosenCurrencyStoresItsRateAndConvertsThePrices() throws Exception {
        // Reset so the cached format has the default six digits, not a width left by an earlier
        // test.
        CurrencyFormatter.resetNumberFormat(context);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ((ListPreference) settings.findPreference("currency")).setValue("GBP");
        // The rate is fetched in the background; this waits until 0.79f has been stored.
        Host.await(() -> CoinStorage.getExchangeRate(context, "GBP") == 0.79f);

        MainActivity main = MainActivityTest.launch(Robolectric.buildActivity(MainActivity.class));
        // 0.79f widens to 0.790000021… as a double, and times 68,000 that gives 53,720.001459 at
        // six decimals rather than 53,720.
        View row = main.list.findViewHolderForAdapterPosition(0).itemView;
        // 68,000 USD at the stored float rate 0.79f.
        assertEquals("53,720.001459£", ((TextView) row.findViewById(R.id.price)).getText().toString());
    }

    @Test
    public void changedDecimalsShowInTheNextPrice() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // A format is cached before the change, so the 1.23 result shows that editing decimals
        // here rebuilds it, unlike writing the preference directly.
        CurrencyFormatter.getNumberFormat(context);

        ((EditTextPreference) settings.findPreference("decimals")).setText("2");

        assertEquals("1.23 CHF", CurrencyFormatter.formatCurrency(context, 1.23456, "CHF"));
    }

    @Test
    public void adConsentLetsTheUserAnswerAgain() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ConsentInformation information = UserMessagingPlatform.getConsentInformation(context);
        information.consentRequired = true;
        // With consent required, requestConsent ends with the status OBTAINED.
        new ConsentManager().requestConsent(settings, bundle -> null);
        assertEquals(ConsentInformation.ConsentStatus.OBTAINED, information.getConsentStatus());
        // Cleared before the click, so the fresh request the consent entry makes reports
        // NOT_REQUIRED, showing a new answer was sought.
        information.consentRequired = false;

        Preference consent = settings.findPreference("consent");
        // The click listener is called directly, as a tap on the entry would.
        consent.getOnPreferenceClickListener().onPreferenceClick(consent);

        assertEquals(ConsentInformation.ConsentStatus.NOT_REQUIRED, information.getConsentStatus());
    }
}
