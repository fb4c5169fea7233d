/*
 * Keeps two cached values in a preferences file of its own, separate from CoinStorage's data file:
 * the server's coin count and the JSON of the search list.
 */
package storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.brinelio.coinmarket.models.Coin;
import com.brinelio.coinmarket.models.GlobalStatus;

import java.util.List;

/**
 * Caches the number of coins on the server and the coin list that search runs over.
 */
public final class CoinCache {
    private static final String COINS = "coins";
    private static final String SEARCH = "search";

    private CoinCache() {
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(context.getPackageName() + ".cache", Context.MODE_PRIVATE);
    }

    public static void saveStatus(Context context, GlobalStatus status) {
        preferences(context).edit().putInt(COINS, status.getActiveCurrencies()).apply();
    }

    public static int countCoins(Context context) {
        // Returns 0 until saveStatus has run.
        return preferences(context).getInt(COINS, 0);
    }

    /**
     * True until the search list has been cached.
     */
    public static boolean shouldSearch(Context context) {
        // Checks for the key, not its content, so even an empty saved list counts as cached.
        return !preferences(context).contains(SEARCH);
    }

    public static void saveSearchCoins(Context context, List<Coin> coins) {
        // Uses CoinStorage's plain Gson, so the stored JSON carries the Java field names rather
        // than the server's underscored ones.
        preferences(context).edit().putString(SEARCH, CoinStorage.GSON.toJson(coins, CoinStorage.COIN_LIST)).apply();
    }

    public static List<Coin> loadSearchCoins(Context context) {
        return CoinStorage.GSON.fromJson(preferences(context).getString(SEARCH, "[]"), CoinStorage.COIN_LIST);
    }
}
