/*
 * Fetches the detail of each stored favourite in parallel and counts the answers on the main
 * thread. Once the last answer arrives, it writes the fresh data. The broadcast goes out in every
 * case, including when there are no favourites at all.
 */
package com.brinelio.coinmarket.helpers.updater;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.brinelio.coinmarket.models.Coin;

import java.util.ArrayList;
import java.util.List;

import api.CoinApi;

import storage.CoinStorage;

/**
 * Refreshes the stored favourites from the server, then tells MainActivity that the update ended,
 * whether it succeeded or not.
 */
public class UpdateService extends Service {
    public static final String ACTION_UPDATE_FAVS = "com.example.coinmarket.action.UPDATE_FAVS";

    public static void start(Context context) {
        context.startService(new Intent(context, UpdateService.class));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        List<Coin> favorites = CoinStorage.loadFavorites(this);
        if (favorites.isEmpty()) {
            // With no favourites no request would ever answer, so the end is reported here.
            finish(startId);
            return START_NOT_STICKY;
        }
        List<Coin> fresh = new ArrayList<>();
        // A one-element array lets the anonymous callbacks decrement a shared count. All callbacks
        // run on the main thread, so no lock is needed.
        int[] pending = {favorites.size()};
        for (Coin favorite : favorites) {
            CoinApi.fetchDetail(this, favorite.getId(), new CoinApi.DetailCallback() {
                @Override
                public void onSuccess(Coin coin) {
                    fresh.add(coin);
                    done();
                }

                @Override
                public void onError() {
                    done();
                }

                // With 3 favourites and one failure, the count goes 3, 2, 1, 0 and two fresh coins
                // are stored; the failed coin keeps its old data.
                private void done() {
                    // The last answer stores what was fetched.
                    if (--pending[0] == 0) {
                        CoinStorage.updateCoins(UpdateService.this, fresh);
                        finish(startId);
                    }
                }
            });
        }
        return START_NOT_STICKY;
    }

    private void finish(int startId) {
        Intent intent = new Intent(ACTION_UPDATE_FAVS);
        // Limits delivery to this app's own receivers.
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
        stopSelf(startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
