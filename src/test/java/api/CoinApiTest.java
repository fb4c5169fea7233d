/*
 * Exercises CoinApi against the local server that the Host.Server rule runs for each test. Every
 * callback is collected into two lists, and Host.await waits until they fill. One test checks a
 * page's size, rank order and field mapping, then a failing detail request. The other stops the
 * server and expects only errors.
 */
package api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.brinelio.coinmarket.Host;
import com.brinelio.coinmarket.models.Coin;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CoinApiTest {
    @Rule
    public final Host.Server server = new Host.Server();
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<Coin> coins = new ArrayList<>();
    private final List<String> errors = new ArrayList<>();

    private final CoinApi.ListCallback listCallback = new CoinApi.ListCallback() {
        @Override
        public void onSuccess(List<Coin> result) {
            coins.addAll(result);
        }

        @Override
        public void onError() {
            errors.add("list");
        }
    };

    private final CoinApi.DetailCallback detailCallback = new CoinApi.DetailCallback() {
        @Override
        public void onSuccess(Coin coin) {
            coins.add(coin);
        }

        @Override
        public void onError() {
            errors.add("detail");
        }
    };

    @Test
    public void fetchesAPageInRankOrderAndFailsForAnUnknownCoin() throws Exception {
        CoinApi.fetchCoinListAsync(context, 101, 100, listCallback);
        Host.await(() -> !coins.isEmpty());
        // Start 101 with limit 100 yields 20 coins, so the served data ends at rank 120.
        assertEquals(20, coins.size());
        for (int i = 0; i < coins.size(); i++) {
            assertEquals(101 + i, coins.get(i).getRank());
        }
        Coin first = coins.get(0);
        assertEquals("asterchain", first.getSlug());
        assertEquals("ASTX", first.getSymbol());
        // These values show that the underscored names map onto the camel-case getters.
        assertEquals(3134933236.0, first.getMarketCapUsd(), 0);
        assertEquals(565360368.0, first.getVolumeUsd24h(), 0);
        assertEquals(689282908.0, first.getMaxSupply(), 0);
        assertEquals(13.93, first.getPercentChange24h(), 0);

        // An id the server doesn't know must end in onError, not in onSuccess.
        CoinApi.fetchDetail(context, "nothing", detailCallback);
        Host.await(() -> !errors.isEmpty());
        assertEquals("detail", errors.get(0));
    }

    @Test
    public void aServerThatIsDownEndsInOnError() throws Exception {
        server.stop();
        CoinApi.fetchCoinListAsync(context, 1, 100, listCallback);
        CoinApi.fetchDetail(context, "harborcash", detailCallback);

        // Both requests fail to connect, so each reports one error.
        Host.await(() -> errors.size() == 2);
        assertTrue(coins.isEmpty());
    }
}
