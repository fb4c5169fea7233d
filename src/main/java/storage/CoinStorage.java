/*
 * Persists the favourites as one JSON array of Coin objects under a single key, and each rate as
 * one float per currency, both in the app's .data preferences. Every change loads the whole list,
 * edits that copy and writes it back with apply, which saves in the background. isFavorite,
 * addFavorite, removeFavorite and updateCoins all match coins through Coin.equals.
 */
package storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.brinelio.coinmarket.models.Coin;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Keeps the favourite coins, with their last known data, and the exchange rates in the app's
 * data preferences.
 */
public final class CoinStorage {
    /**
     * Package-private so CoinCache writes coin lists in the same format.
     */
    static final Gson GSON = new Gson();
    static final Type COIN_LIST = new TypeToken<List<Coin>>() {
    }.getType();
    private static final String FAVORITES = "favorites";

    private CoinStorage() {
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(context.getPackageName() + ".data", Context.MODE_PRIVATE);
    }

    public static List<Coin> loadFavorites(Context context) {
        // Returns a fresh list on each call; without a stored value the list is empty.
        return GSON.fromJson(preferences(context).getString(FAVORITES, "[]"), COIN_LIST);
    }

    private static void saveFavorites(Context context, List<Coin> favorites) {
        preferences(context).edit().putString(FAVORITES, GSON.toJson(favorites, COIN_LIST)).apply();
    }

    public static boolean isFavorite(Context context, String id) {
        // Builds a Coin from the id alone to search with, and Coin.equals decides how it matches.
        return loadFavorites(context).contains(new Coin(id));
    }

    /**
     * Returns true when the coin was not a favourite yet.
     */
    public static boolean addFavorite(Context context, Coin coin) {
        List<Coin> favorites = loadFavorites(context);
        if (favorites.contains(coin)) {
            return false;
        }
        favorites.add(coin);
        saveFavorites(context, favorites);
        return true;
    }

    /**
     * Removes the favourite with the coin's id; returns true when there was one.
     */
    public static boolean removeFavorite(Context context, Coin coin) {
        List<Coin> favorites = loadFavorites(context);
        if (!favorites.remove(coin)) {
            return false;
        }
        saveFavorites(context, favorites);
        return true;
    }

    /**
     * Stores the fresh data of those coins that are favourites.
     */
    public static void updateCoins(Context context, List<Coin> coins) {
        List<Coin> favorites = loadFavorites(context);
        boolean changed = false;
        for (Coin coin : coins) {
            // Coins that are not favourites are skipped, so a coin unfavourited while its fetch
            // was in flight is not added back.
            int index = favorites.indexOf(coin);
            if (index >= 0) {
                favorites.set(index, coin);
                changed = true;
            }
        }
        // Skips the write when nothing matched.
        if (changed) {
            saveFavorites(context, favorites);
        }
    }

    /**
     * How many units of the currency one US dollar buys; 1 until a rate is stored.
     */
    public static float getExchangeRate(Context context, String currency) {
        // Stored under rate_ plus the currency code, for example rate_EUR.
        return preferences(context).getFloat("rate_" + currency, 1f);
    }

    public static void saveExchangeRate(Context context, String currency, float rate) {
        preferences(context).edit().putFloat("rate_" + currency, rate).apply();
    }
}
