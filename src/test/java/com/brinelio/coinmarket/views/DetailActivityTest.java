/*
 * Drives DetailActivity against the coin server: opening it for an id, binding a hand-made Coin,
 * and removing a favourite. open passes the id in the "id" extra and waits until the loading view
 * is gone, which happens after a failed load as well as a good one, as the unknown-coin test
 * shows. Each test resets the cached number format first, so a decimals setting left by earlier
 * code doesn't change the expected strings.
 */
package com.brinelio.coinmarket.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;

import com.brinelio.coinmarket.Host;
import com.brinelio.coinmarket.R;
import com.brinelio.coinmarket.models.Coin;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import app.consent.CurrencyFormatter;

import storage.CoinStorage;

@RunWith(RobolectricTestRunner.class)
public class DetailActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Rule
    public final Host.Server server = new Host.Server();

    @Before
    public void resetFormat() {
        CurrencyFormatter.resetNumberFormat(context);
    }

    private static DetailActivity open(String id) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class).putExtra("id", id);
        DetailActivity activity = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
        // Waits for the loading view only; the ad arrives separately, hence the extra wait on
        // nativeAd in the first test.
        Host.await(() -> activity.loading.getVisibility() == View.GONE);
        return activity;
    }

    @Test
    public void showsTheCoinFromTheServerWithAnAd() throws Exception {
        DetailActivity activity = open("harborcash");
        Host.await(() -> activity.nativeAd != null);

        assertEquals("1. HARS", activity.name.getText().toString());
        assertEquals("$68,000", activity.price.getText().toString());
        // The expected figure equals 68,000 × 711,572,755, grouped with commas.
        assertEquals("Market cap: $48,386,947,340,000", activity.marketCap.getText().toString());
        assertEquals("Circulating supply: 711,572,755 HARS", activity.circulatingSupply.getText().toString());
        assertEquals(View.GONE, activity.maxSupply.getVisibility());
        assertEquals("Change 7d: -3.27%", activity.change7d.getText().toString());
        assertEquals(View.VISIBLE, activity.adFrame.getVisibility());
        // The ad frame is shown while the ad's media view stays hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.media).getVisibility());

        // The view button starts an ACTION_VIEW intent; only the ending "/harborcash/" of its URL
        // is checked.
        activity.findViewById(R.id.view).performClick();
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertTrue(web.getDataString().endsWith("/harborcash/"));

        // The home item finishes the activity instead of starting another.
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void showsTheConnectionErrorForAnUnknownCoin() throws Exception {
        // An id the server doesn't know is expected to end in the connection-error toast.
        open("nothing");

        assertEquals(context.getString(R.string.connection_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void convertsTheCurrencyHidesZeroValuesAndColoursChanges() throws Exception {
        // EUR is chosen and its stored rate is 0.5, so dollar values are halved: price 3 gives
        // 1.5€ and volume 10 gives 5€.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("currency", "EUR").apply();
        CoinStorage.saveExchangeRate(context, "EUR", 0.5f);
        // No id extra and no wait; bindCoin is then called directly with a hand-made coin.
        DetailActivity activity = Robolectric.buildActivity(DetailActivity.class).setup().get();
        Coin coin = new Coin("x");
        coin.setSymbol("X");
        coin.setPriceUsd(3);
        coin.setVolumeUsd24h(10);
        coin.setPercentChange1h(1);
        coin.setPercentChange24h(-1);

        activity.bindCoin(coin);

        assertEquals("1.5€", activity.price.getText().toString());
        assertEquals("Volume 24h: 5€", activity.volume24h.getText().toString());
        // Market cap and total supply were never set, so their zero values are expected to hide
        // those rows.
        assertEquals(View.GONE, activity.marketCap.getVisibility());
        assertEquals(View.GONE, activity.totalSupply.getVisibility());
        // Colours follow the sign: 1 gives positive, -1 negative, and the unset 7d change of 0
        // neutral.
        assertEquals(context.getColor(R.color.positive), activity.change1h.getCurrentTextColor());
        assertEquals(context.getColor(R.color.negative), activity.change24h.getCurrentTextColor());
        assertEquals(context.getColor(R.color.neutral), activity.change7d.getCurrentTextColor());
    }

    @Test
    public void removesAFavourite() throws Exception {
        // Stored before opening, so the remove button is expected visible from the start.
        CoinStorage.addFavorite(context, new Coin("wrentoken"));
        DetailActivity activity = open("wrentoken");
        assertEquals(View.VISIBLE, activity.removeFav.getVisibility());

        activity.removeFav.performClick();

        // The click removes the favourite from storage and hides the button at once, with no wait
        // needed.
        assertFalse(CoinStorage.isFavorite(context, "wrentoken"));
        assertEquals(View.GONE, activity.removeFav.getVisibility());
    }
}
