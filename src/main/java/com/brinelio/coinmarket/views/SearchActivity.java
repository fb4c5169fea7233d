/*
 * Loads the cached search list once, shows all of it and filters it again on every text change; a
 * tap opens DetailActivity with the coin's id. The full list is never changed, so each filter
 * starts from every cached coin.
 */
package com.brinelio.coinmarket.views;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brinelio.coinmarket.R;
import com.brinelio.coinmarket.models.Coin;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import storage.CoinCache;

/**
 * Searches the coins that UpdateSearchService cached, by name or symbol.
 */
public class SearchActivity extends AppCompatActivity {

    public List<Coin> coins;
    public CoinAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        // An empty list when nothing has been cached yet.
        coins = CoinCache.loadSearchCoins(getApplicationContext());
        adapter = new CoinAdapter(getApplicationContext(), coins, this::openDetail);
        RecyclerView results = findViewById(R.id.results);
        results.setLayoutManager(new LinearLayoutManager(this));
        results.setAdapter(adapter);
        EditText query = findViewById(R.id.query);
        query.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence text, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable text) {
                // Runs after each edit, so every keystroke filters the list anew.
                filter(text.toString());
            }
        });
    }

    /**
     * Shows the coins whose name or symbol holds the query, ignoring case.
     */
    public final void filter(String query) {
        // Locale.ROOT keeps case folding the same on every device, for example for the Turkish
        // dotless i.
        String needle = query.trim().toLowerCase(Locale.ROOT);
        List<Coin> found = new ArrayList<>();
        // An empty or blank query is contained in every name, so clearing the field shows all
        // coins again.
        for (Coin coin : coins) {
            if (coin.getName().toLowerCase(Locale.ROOT).contains(needle)
                    || coin.getSymbol().toLowerCase(Locale.ROOT).contains(needle)) {
                found.add(coin);
            }
        }
        // Replaces what the adapter shows and leaves coins itself untouched.
        adapter.setCoins(found);
    }

    private void openDetail(String id) {
        Intent intent = new Intent(getApplicationContext(), DetailActivity.class);
        intent.putExtra("id", id);
        startActivity(intent);
    }
}
