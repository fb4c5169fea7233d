/*
 * Checks CoinStorage's favourites and AdRemovalState's gate on the consent callback. Favourites
 * are kept in the order added and matched by Coin.equals, which looks at the id alone, so a second
 * add of the same id with another price is refused and removal needs only the id.
 */
package storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import com.brinelio.coinmarket.models.Coin;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.UserMessagingPlatform;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class CoinStorageTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private static Coin coin(String id, double price) {
        Coin coin = new Coin(id);
        coin.setPriceUsd(price);
        return coin;
    }

    @Test
    public void addsRemovesByIdAndRefreshesFavourites() {
        assertTrue(CoinStorage.addFavorite(context, coin("jadecash", 1)));
        // Same id, other price: refused, since favourites match by id.
        assertFalse(CoinStorage.addFavorite(context, coin("jadecash", 2)));
        assertTrue(CoinStorage.addFavorite(context, coin("kelpcoin", 3)));
        assertTrue(CoinStorage.isFavorite(context, "jadecash"));

        // updateCoins refreshes the price of a favourite it finds by id, kelpcoin from 3 to 4, and
        // doesn't add others such as pikecoin.
        CoinStorage.updateCoins(context, Arrays.asList(coin("kelpcoin", 4), coin("pikecoin", 5)));
        // Index 1 is kelpcoin, the second favourite added.
        assertEquals(4, CoinStorage.loadFavorites(context).get(1).getPriceUsd(), 0);
        assertFalse(CoinStorage.isFavorite(context, "pikecoin"));

        assertTrue(CoinStorage.removeFavorite(context, new Coin("jadecash")));
        // The second remove finds nothing and returns false.
        assertFalse(CoinStorage.removeFavorite(context, new Coin("jadecash")));
        assertEquals(Collections.singletonList(new Coin("kelpcoin")), CoinStorage.loadFavorites(context));
    }

    @Test
    public void checkConsentCallsBackOnlyWhenConsentIsRequiredAndAdsShow() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AtomicInteger calls = new AtomicInteger();
        ConsentInformation information = UserMessagingPlatform.getConsentInformation(context);

        // No consent update has run yet, so consent isn't required and the callback is not called.
        AdRemovalState.instance.checkConsent(activity, data -> calls.incrementAndGet());
        assertEquals(0, calls.get());

        information.consentRequired = true;
        information.requestConsentInfoUpdate(activity, null, () -> { }, null);
        // adsRemoved sits on the shared instance, so the finally block sets it back for the tests
        // that follow.
        AdRemovalState.instance.adsRemoved = true;
        try {
            AdRemovalState.instance.checkConsent(activity, data -> calls.incrementAndGet());
            assertEquals(0, calls.get());
        } finally {
            AdRemovalState.instance.adsRemoved = false;
        }
        // Consent required and ads shown: the callback runs exactly once.
        AdRemovalState.instance.checkConsent(activity, data -> calls.incrementAndGet());
        assertEquals(1, calls.get());
    }
}
