/*
 * Shows the settings screen and reacts to changes while it is open. A decimals change resets the
 * price format. A currency change fetches that currency's dollar rate and stores it. Tapping the
 * consent entry resets the ad consent.
 */
package com.brinelio.coinmarket.views;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.brinelio.coinmarket.R;

import api.CoinApi;

import app.consent.ConsentManager;
import app.consent.CurrencyFormatter;

import storage.CoinStorage;

/**
 * The currency, the decimals of prices, and the ad consent.
 */
public class SettingsActivity extends PreferenceActivity
        implements SharedPreferences.OnSharedPreferenceChangeListener {

    @Override
    @SuppressWarnings("deprecation")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.settings);
        // The callback ignores the bundle; returning true marks the click as handled.
        findPreference("consent").setOnPreferenceClickListener(preference -> {
            new ConsentManager().resetConsent(this, bundle -> null);
            return true;
        });
        PreferenceManager.getDefaultSharedPreferences(this).registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreate, so changes made after the screen closes no
        // longer reach it.
        PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(this);
        super.onDestroy();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
        if ("decimals".equals(key)) {
            CurrencyFormatter.resetNumberFormat(this);
        } else if ("currency".equals(key)) {
            // The application context outlives the screen, so a rate that arrives after the screen
            // closes is still stored.
            Context context = getApplicationContext();
            String currency = preferences.getString(key, "USD");
            CoinApi.fetchExchangeRate(context, currency, new CoinApi.RateCallback() {
                @Override
                public void onSuccess(float rate) {
                    CoinStorage.saveExchangeRate(context, currency, rate);
                }

                @Override
                public void onError() {
                    // The old rate for that currency stays in place, and a currency never fetched
                    // reads as 1.
                    Toast.makeText(context, R.string.connection_error, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
