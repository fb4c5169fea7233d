/*
 * Checks that SearchActivity lists the coins cached by the main screen's load, narrows them by the
 * typed query regardless of case, and opens DetailActivity with the id of a clicked result. The
 * test first waits until CoinCache.shouldSearch reports false, after which all 120 coins are
 * expected in the list.
 */
package com.brinelio.coinmarket.views;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.brinelio.coinmarket.Host;
import com.brinelio.coinmarket.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import storage.CoinCache;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
    @Rule
    public final Host.Server server = new Host.Server();

    @Test
    public void narrowsTheCachedCoinsAndOpensTheDetailOfAResult() throws Exception {
        MainActivity main = MainActivityTest.launch(Robolectric.buildActivity(MainActivity.class));
        // The cache is filled in the background after the first page shows, so launch alone isn't
        // enough.
        Host.await(() -> !CoinCache.shouldSearch(RuntimeEnvironment.getApplication()));
        main.onOptionsItemSelected(new RoboMenuItem(R.id.search));
        Intent search = shadowOf(main).getNextStartedActivity();
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class, search).setup().get();
        assertEquals(120, activity.adapter.getItemCount());

        ((EditText) activity.findViewById(R.id.query)).setText("wREt");
        assertEquals(1, activity.adapter.getItemCount());
        ((EditText) activity.findViewById(R.id.query)).setText("Cash");
        assertEquals(30, activity.adapter.getItemCount());

        // findViewById gives the first container in the view tree, which is expected to be the
        // first result's row.
        activity.findViewById(R.id.container).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(activity.adapter.coins.get(0).getId(), detail.getStringExtra("id"));
    }
}
