/*
 * Runs each server request on a pooled background thread and reports the outcome on the main
 * thread. The public fetch methods only build a relative path and a target type. fetch joins that
 * path to the api_url string, downloads the body, parses it with a Gson set for underscored names
 * and posts exactly one callback. Any failure ends in onError and the exception is dropped: a
 * connection problem, an HTTP error status, bad JSON or an empty body.
 */
package api;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.brinelio.coinmarket.R;
import com.brinelio.coinmarket.models.Coin;
import com.brinelio.coinmarket.models.GlobalStatus;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.io.InputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;

/**
 * Client of the coin data server, whose address is the api_url string. Requests run on a
 * background thread; every callback runs on the main thread.
 */
public final class CoinApi {
    /**
     * Maps a Java field such as marketCapUsd to the JSON name market_cap_usd.
     */
    private static final Gson GSON = new GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
            .create();
    /**
     * Creates threads as requests need them and reuses idle ones, so parallel fetches, such as one
     * per favourite, don't queue behind each other.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private CoinApi() {
    }

    /**
     * The coins ranked start .. start + limit - 1.
     */
    public static void fetchCoinListAsync(Context context, int start, int limit, ListCallback callback) {
        // The anonymous subclass keeps List<Coin> at run time, so Gson builds Coin objects rather
        // than generic maps.
        Type type = new TypeToken<List<Coin>>() {
        }.getType();
        fetch(context, "ticker/?start=" + start + "&limit=" + limit, type, callback::onSuccess, callback::onError);
    }

    public static void fetchDetail(Context context, String id, DetailCallback callback) {
        // Encoding keeps an id that holds '/' or spaces inside one path segment.
        fetch(context, "ticker/" + Uri.encode(id) + "/", Coin.class, callback::onSuccess, callback::onError);
    }

    public static void fetchGlobalStatusAsync(Context context, GlobalCallback callback) {
        fetch(context, "global/", GlobalStatus.class, callback::onSuccess, callback::onError);
    }

    /**
     * How many units of the currency one US dollar buys.
     */
    public static void fetchExchangeRate(Context context, String currency, RateCallback callback) {
        fetch(context, "rate/" + Uri.encode(currency) + "/", Float.class, callback::onSuccess, callback::onError);
    }

    private static <T> void fetch(Context context, String path, Type type, Consumer<T> onSuccess, Runnable onError) {
        // The address and the main-thread Handler are both made on the calling thread, before the
        // work moves to the pool.
        String address = context.getString(R.string.api_url) + path;
        Handler main = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(() -> {
            T result;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
                // An HTTP error status such as 404 makes getInputStream throw, so an unknown id
                // reaches onError.
                try (InputStream in = connection.getInputStream()) {
                    result = GSON.fromJson(new String(in.readAllBytes(), StandardCharsets.UTF_8), type);
                } finally {
                    connection.disconnect();
                }
                // Gson returns null for an empty body, and throwing here routes that to onError
                // instead of passing on a null, which the float callback could not unbox.
                if (result == null) {
                    throw new JsonParseException("empty answer from " + address);
                }
            } catch (Exception e) {
                main.post(onError);
                return;
            }
            main.post(() -> onSuccess.accept(result));
        });
    }

    public interface ListCallback {
        void onSuccess(List<Coin> coins);

        void onError();
    }

    public interface DetailCallback {
        void onSuccess(Coin coin);

        void onError();
    }

    public interface GlobalCallback {
        void onSuccess(GlobalStatus globalStatus);

        void onError();
    }

    public interface RateCallback {
        void onSuccess(float rate);

        void onError();
    }
}
