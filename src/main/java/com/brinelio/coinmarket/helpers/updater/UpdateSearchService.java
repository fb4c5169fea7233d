/*
 * Runs one list request per start and stops itself when either callback arrives.
 */
package com.brinelio.coinmarket.helpers.updater;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.brinelio.coinmarket.models.Coin;

import java.util.List;

import api.CoinApi;

import storage.CoinCache;

/**
 * Caches the top "max_coins" coins for search. A failure caches nothing, so the next launch tries
 * again.
 */
public class UpdateSearchService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        CoinApi.fetchCoinListAsync(this, 1, intent.getIntExtra("max_coins", 200), new CoinApi.ListCallback() {
            @Override
            public void onSuccess(List<Coin> coins) {
                CoinCache.saveSearchCoins(UpdateSearchService.this, coins);
                // stopSelf with this start id stops the service only if no later start came in
                // meanwhile.
                stopSelf(startId);
            }

            @Override
            public void onError() {
                stopSelf(startId);
            }
        });
        // If the process dies before the answer comes, the service is not restarted.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
