/*
 * Drives MainActivity against the coin server through its main paths: the first page with a native
 * ad, a server that is down, paging, favourites with the filter and pull-to-refresh, the rationale
 * shown before every fourth action, removed ads, required consent and a recreate. launch runs
 * setup and waits until the loading view is gone; tests then wait on the fields they need, such as
 * nativeAd, start or inProgress. start is the rank of the first coin on the shown page, and
 * tempStart is expected to equal it again after a request fails.
 */
package com.brinelio.coinmarket.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.brinelio.coinmarket.Host;
import com.brinelio.coinmarket.R;
import com.brinelio.coinmarket.models.Coin;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.UserMessagingPlatform;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import storage.CoinStorage;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Rule
    public final Host.Server server = new Host.Server();

    /**
     * Package-private so that the search and settings tests can bring up a loaded main screen the
     * same way.
     */
    static MainActivity launch(ActivityController<MainActivity> controller) throws Exception {
        MainActivity activity = controller.setup().get();
        Host.await(() -> activity.loading.getVisibility() == View.GONE);
        return activity;
    }

    private static String startedActivity(MainActivity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Takes the next started activity off the shadow's queue, so each call sees a different
        // start; null means none was started, and the short class name is relative to the package,
        // as in ".views.SearchActivity".
        return intent == null ? null : intent.getComponent().getShortClassName();
    }

    @Test
    public void showsTheFirstPageOfCoinsAndAnAd() throws Exception {
        MainActivity activity = launch(Robolectric.buildActivity(MainActivity.class));
        Host.await(() -> activity.nativeAd != null);

        // The first page holds 100 coins; the next holds the remaining 20, matching the 120 the
        // search test counts.
        assertEquals(100, activity.adapter.getItemCount());
        View row = activity.list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("1. HARS", ((TextView) row.findViewById(R.id.name)).getText().toString());
        assertEquals("Harborcash", ((TextView) row.findViewById(R.id.desc)).getText().toString());
        assertEquals("$68,000", ((TextView) row.findViewById(R.id.price)).getText().toString());
        TextView change = row.findViewById(R.id.change24h);
        // A positive 24h change is shown without a plus sign, in the positive colour.
        assertEquals("7.15%", change.getText().toString());
        assertEquals(context.getColor(R.color.positive), change.getCurrentTextColor());
        // fa_star_o is the text expected for a coin that isn't a favourite.
        assertEquals(context.getString(R.string.fa_star_o), ((TextView) row.findViewById(R.id.fav)).getText().toString());
        assertTrue(activity.next.isEnabled());
        // On the first page prev is disabled.
        assertFalse(activity.prev.isEnabled());
        assertEquals(View.VISIBLE, activity.adFrame.getVisibility());
        assertEquals("Test ad", ((TextView) activity.findViewById(R.id.adHeadline)).getText().toString());
    }

    @Test
    public void showsTheConnectionErrorWhenTheServerIsDown() throws Exception {
        // Stopping before launch makes the first request fail: the list stays empty and next stays
        // disabled.
        server.stop();
        MainActivity activity = launch(Robolectric.buildActivity(MainActivity.class));

        assertEquals(context.getString(R.string.connection_error), ShadowToast.getTextOfLatestToast());
        assertEquals(0, activity.adapter.getItemCount());
        assertFalse(activity.next.isEnabled());
    }

    @Test
    public void pagesForwardAndBackAndKeepsThePageOnAFailure() throws Exception {
        MainActivity activity = launch(Robolectric.buildActivity(MainActivity.class));

        activity.next.performClick();
        // Pages hold 100 coins, so the second page starts at rank 101.
        Host.await(() -> activity.start == 101);
        assertEquals(20, activity.adapter.getItemCount());
        assertEquals(101, activity.coins.get(0).getRank());
        // On this last page, with 20 coins, next is disabled and prev enabled.
        assertFalse(activity.next.isEnabled());
        assertTrue(activity.prev.isEnabled());

        activity.prev.performClick();
        Host.await(() -> activity.start == 1 && !activity.inProgress);
        assertEquals(1, activity.coins.get(0).getRank());

        // With the server down, a next click fails: start and tempStart stay 1 and the 100 coins
        // already shown remain.
        server.stop();
        activity.next.performClick();
        Host.await(() -> !activity.inProgress);
        assertEquals(1, activity.start);
        assertEquals(1, activity.tempStart);
        assertEquals(100, activity.adapter.getItemCount());
    }

    @Test
    public void starsAFavouriteAndRefreshesTheFavouritesShown() throws Exception {
        // The stored favourite has price 1; after the refresh it is expected to carry the server's
        // price, 62526.74.
        Coin stale = new Coin("wrentoken");
        stale.setPriceUsd(1);
        CoinStorage.addFavorite(context, stale);
        MainActivity activity = launch(Robolectric.buildActivity(MainActivity.class));

        // Starring row 0, harborcash, makes two favourites, and the filter shows just those with
        // the paging buttons hidden.
        activity.list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.fav).performClick();
        assertTrue(CoinStorage.isFavorite(context, "harborcash"));
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_filter));
        assertEquals(2, activity.adapter.getItemCount());
        assertEquals(View.GONE, activity.buttons.getVisibility());

        // SwipeRefreshLayout keeps its listener in the private mListener field; calling onRefresh
        // directly plays a user's pull.
        SwipeRefreshLayout.OnRefreshListener refresh = ReflectionHelpers.getField(activity.swipeRefresh, "mListener");
        refresh.onRefresh();
        // inProgress is set at once, before the request comes back.
        assertTrue(activity.inProgress);
        Host.await(() -> !activity.inProgress);
        // Index 0 is wrentoken, the first favourite stored, now with the server's price.
        assertEquals(62526.74, activity.shownCoins.get(0).getPriceUsd(), 0);
        assertEquals(View.GONE, activity.loading.getVisibility());

        // A second toggle goes back to the full page of 100.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_filter));
        assertEquals(100, activity.adapter.getItemCount());
    }

    @Test
    public void everyFourthActionShowsTheRationaleBeforeTheAd() throws Exception {
        MainActivity activity = launch(Robolectric.buildActivity(MainActivity.class));
        // Waits for the interstitial ad, which the fourth action needs.
        Host.await(() -> activity.interstitialAd != null);

        // Three search actions start SearchActivity at once; the fourth action, settings, shows
        // the rationale view instead and starts nothing.
        for (int i = 0; i < 3; i++) {
            activity.onOptionsItemSelected(new RoboMenuItem(R.id.search));
            assertEquals(".views.SearchActivity", startedActivity(activity));
        }
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_settings));
        assertEquals(View.VISIBLE, activity.rationaleAd.getVisibility());
        assertNull(startedActivity(activity));

        // Continuing runs the held action: SettingsActivity starts and the rationale view hides.
        activity.continueWithAd.performClick();
        assertEquals(".views.SettingsActivity", startedActivity(activity));
        assertEquals(View.GONE, activity.rationaleAd.getVisibility());
    }

    @Test
    public void withAdsRemovedNoAdLoadsAndActionsRunAtOnce() throws Exception {
        // adsRemoved lives in the "<package>.data" preferences; with it true no native ad loads
        // and even the fourth action starts its activity at once.
        context.getSharedPreferences(context.getPackageName() + ".data", Context.MODE_PRIVATE)
                .edit().putBoolean("adsRemoved", true).apply();
        MainActivity activity = launch(Robolectric.buildActivity(MainActivity.class));

        for (int i = 0; i < 4; i++) {
            activity.onOptionsItemSelected(new RoboMenuItem(R.id.search));
            assertEquals(".views.SearchActivity", startedActivity(activity));
        }
        assertNull(activity.nativeAd);
        assertEquals(View.GONE, activity.adFrame.getVisibility());
    }

    @Test
    public void sendsTheUserToSettingsWhileConsentIsRequired() throws Exception {
        ConsentInformation information = UserMessagingPlatform.getConsentInformation(context);
        // Marks consent as required and runs the update, so the status is required before the
        // activity is created.
        information.consentRequired = true;
        information.requestConsentInfoUpdate(null, null, () -> { }, null);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        // While consent is required, creating the main screen starts SettingsActivity straight
        // away.
        assertEquals(".views.SettingsActivity", startedActivity(activity));
    }

    @Test
    public void keepsItsStateAcrossARecreate() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        MainActivity activity = launch(controller);
        activity.next.performClick();
        Host.await(() -> activity.start == 101);
        // clickedId, showFavs, start and tempStart are all expected back after the recreate.
        activity.onCoinClicked("emberchain");
        activity.toggleFilter();
        // With the server stopped no reload can succeed, so the values checked come from the saved
        // state.
        server.stop();

        MainActivity restored = controller.recreate().get();

        assertEquals(101, restored.start);
        assertEquals(101, restored.tempStart);
        assertTrue(restored.showFavs);
        assertEquals("emberchain", restored.clickedId);

        // An empty saved Bundle, without the offset keys, gives the defaults: start 1 and prev
        // disabled.
        MainActivity withoutOffsets = Robolectric.buildActivity(MainActivity.class).setup(new Bundle()).get();
        Host.await(() -> withoutOffsets.loading.getVisibility() == View.GONE);
        assertEquals(1, withoutOffsets.start);
        assertFalse(withoutOffsets.prev.isEnabled());
    }
}
