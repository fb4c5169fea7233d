/*
 * Runs the main coin list screen: it shows one page of up to 100 coins from the coin API, or the
 * stored favorites, and mixes in native and interstitial ads unless ads are removed. Startup first
 * fetches global status. Either outcome then builds the list, loads the first page and asks for ad
 * consent, whose extras feed every later ad request. Paging works through start, the offset on
 * screen, and tempStart, the offset requested, which loadCoins either commits or rolls back. Most
 * user actions pass through maybeShowAdThen, which may put an interstitial before the action runs.
 */
package com.brinelio.coinmarket.views;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.AdChoicesView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.brinelio.coinmarket.R;
import com.brinelio.coinmarket.helpers.updater.UpdateSearchService;
import com.brinelio.coinmarket.helpers.updater.UpdateService;
import com.brinelio.coinmarket.models.Coin;
import com.brinelio.coinmarket.models.GlobalStatus;

import java.util.ArrayList;
import java.util.List;

import api.CoinApi;

import app.consent.ConsentManager;

import storage.AdRemovalState;
import storage.CoinCache;
import storage.CoinStorage;

public class MainActivity extends AppCompatActivity {

    /**
     * Action the receiver built in onStart listens for; on receipt it clears the busy state and
     * redraws favorites if they are shown.
     */
    private static final String ACTION_UPDATE_FAVS = "com.example.coinmarket.action.UPDATE_FAVS";

    @BindView(R.id.list)
    RecyclerView list;
    @BindView(R.id.loading)
    View loading;
    @BindView(R.id.buttons)
    View buttons;
    @BindView(R.id.swipeRefresh)
    SwipeRefreshLayout swipeRefresh;
    @BindView(R.id.next)
    View next;
    @BindView(R.id.prev)
    View prev;
    @BindView(R.id.adFrame)
    View adFrame;
    @BindView(R.id.rationaleAd)
    View rationaleAd;
    @BindView(R.id.removeAds)
    View removeAds;
    @BindView(R.id.continueWithAd)
    View continueWithAd;
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    /**
     * Created by setupList, so it is null until the global status request returns; code that
     * touches it either checks for null or builds the list first.
     */
    public CoinAdapter adapter;

    /**
     * Last page returned by the coin API; shownCoins points either at this same list or at a copy
     * of the favorites.
     */
    public List<Coin> coins = new ArrayList<>();

    /**
     * True while a page load or favorites update runs; next and prev ignore taps while it is set,
     * and load callbacks or the favorites broadcast clear it.
     */
    public boolean inProgress = false;
    public boolean showFavs = false;
    /**
     * 1-based offset of the page on screen; it changes only when a page load succeeds.
     */
    public int start = 1;
    /**
     * Offset loadCoins asks the API for; next and prev set it, and a failed load resets it to
     * start, so a failed page turn leaves the shown page as it was.
     */
    public int tempStart = 1;

    /**
     * Id of the last tapped coin, kept across recreation so openDetail can still use it after an
     * interstitial.
     */
    public String clickedId;
    /**
     * Native ad on screen; released in onDestroy and in onResume when ads turn out to be removed.
     */
    public NativeAd nativeAd;

    /**
     * Network extras from the consent step, attached to every native and interstitial request.
     */
    public Bundle adRequestExtras = new Bundle();

    public BroadcastReceiver receiver;

    /**
     * Set in onPause so onResume reloads only when returning to the screen, not on the first
     * resume after onCreate.
     */
    public boolean paused = false;

    public List<Coin> shownCoins = new ArrayList<>();

    /**
     * Null until the first interstitial loads; while it is null, maybeShowAdThen never shows the
     * rationale.
     */
    public InterstitialAd interstitialAd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }

        // Keys match those written in onSaveInstanceState. A missing offset restores as the field
        // default of 1.
        if (savedInstanceState != null) {
            inProgress = savedInstanceState.getBoolean("inProgress", false);
            showFavs = savedInstanceState.getBoolean("showFavs", false);
            start = savedInstanceState.getInt("start", 1);
            tempStart = savedInstanceState.getInt("tempStart", 1);
            clickedId = savedInstanceState.getString("clickedId", null);
        }

        loading.setVisibility(View.VISIBLE);

        // The search update service starts only when the cache reports a search refresh is due.
        if (CoinCache.shouldSearch(getApplicationContext())) {
            Intent intent = new Intent(this, UpdateSearchService.class);
            intent.putExtra("max_coins", 200);
            intent.setPackage(getPackageName());
            startService(intent);
        }

        // Both outcomes of the status request go on to build the list, load the first page and ask
        // for consent, so a failed fetch only skips caching the status.
        CoinApi.fetchGlobalStatusAsync(getApplicationContext(), new CoinApi.GlobalCallback() {
            @Override
            public void onSuccess(GlobalStatus globalStatus) {
                // The callback can arrive after the activity is closing; touching its views then
                // is skipped.
                if (isDestroyed() || isFinishing()) {
                    return;
                }
                globalStatus.getActiveCurrencies();
                CoinCache.saveStatus(getApplicationContext(), globalStatus);
                setupList();
                loadCoins();
                requestConsent();
            }

            @Override
            public void onError() {
                if (isDestroyed() || isFinishing()) {
                    return;
                }
                setupList();
                loadCoins();
                requestConsent();
            }
        });

        // The callback given to checkConsent opens the settings screen; it returns null because
        // the callback type expects a value.
        AdRemovalState.instance.checkConsent(this, data -> {
            openSettings();
            return null;
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The field is null when no native ad has loaded yet.
        if (nativeAd != null) {
            nativeAd.destroy();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent to the running activity reloads the page at tempStart; the list is built
        // first if the status callback has not done so yet.
        loading.setVisibility(View.VISIBLE);
        if (adapter == null) {
            setupList();
        }
        loadCoins();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_settings) {
            // Settings and search wait behind a possible interstitial, while the filter toggles at
            // once and only counts toward the next ad.
            maybeShowAdThen(this::openSettings);
        } else if (item.getItemId() == R.id.menu_filter) {
            toggleFilter();
            maybeShowAd();
        } else if (item.getItemId() == R.id.search) {
            maybeShowAdThen(this::openSearch);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    public void onResume() {
        super.onResume();

        SharedPreferences settings = getSharedPreferences(getPackageName() + ".data", MODE_PRIVATE);
        // Ads count as removed if either the stored flag or the shared removal state says so;
        // maybeShowAdThen, requestConsent and loadAds repeat the same check.
        boolean removed = settings.getBoolean("adsRemoved", false) || AdRemovalState.instance.isAdsRemoved();

        if (removed) {
            if (nativeAd != null) {
                nativeAd.destroy();
            }
            if (adFrame != null) {
                adFrame.setVisibility(View.GONE);
            }
            if (rationaleAd != null) {
                rationaleAd.setVisibility(View.GONE);
            }
        }

        // Only a return from pause refreshes: favorites are redrawn from storage and an update run
        // starts, otherwise the page at tempStart reloads.
        if (paused) {
            paused = false;
            if (showFavs) {
                showFavorites();
                startUpdate();
            } else {
                showAll();
                loadCoins();
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("inProgress", inProgress);
        outState.putBoolean("showFavs", showFavs);
        outState.putInt("start", start);
        outState.putInt("tempStart", tempStart);
        outState.putString("clickedId", clickedId);
    }

    @Override
    public void onStart() {
        super.onStart();

        // The receiver is built once and reused; it is registered on every start and unregistered
        // on every stop.
        if (receiver == null) {
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent.getAction() != null && intent.getAction().equals(ACTION_UPDATE_FAVS)) {
                        inProgress = false;
                        loading.setVisibility(View.GONE);
                        swipeRefresh.setRefreshing(false);
                        if (showFavs) {
                            showFavorites();
                        }
                    }
                }
            };
        }
        IntentFilter filter = new IntentFilter(ACTION_UPDATE_FAVS);
        // From Android 13 a runtime receiver must declare whether it is exported;
        // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // unregisterReceiver throws when the receiver is not registered; that exception is
        // swallowed here.
        if (receiver != null) {
            try {
                unregisterReceiver(receiver);
            } catch (Exception ignored) {
            }
        }
    }

    public final void onCoinClicked(String id) {
        // The id is stored first because openDetail may run later, from the interstitial's dismiss
        // callback.
        clickedId = id;
        maybeShowAdThen(this::openDetail);
    }

    private void onRefresh() {
        // Pull-to-refresh refreshes whichever view is shown: favorites through the update service,
        // the coin list by reloading tempStart.
        if (showFavs) {
            startUpdate();
        } else {
            loadCoins();
        }
        maybeShowAd();
    }

    @OnClick(R.id.next)
    public void next() {
        if (!inProgress) {
            // Example: from start 101 this requests offset 201; start only becomes 201 if that
            // load succeeds.
            tempStart = start + 100;
            loading.setVisibility(View.VISIBLE);
            loadCoins();
        }
        // The ad counter advances even when the tap is ignored during a load.
        maybeShowAd();
    }

    @OnClick(R.id.prev)
    public void prev() {
        // Example: start 101 asks for offset 1, while start 1 fails the check, so no page before
        // the first is requested.
        if (!inProgress && start >= 100) {
            tempStart = start - 100;
            loading.setVisibility(View.VISIBLE);
            loadCoins();
        }
        maybeShowAd();
    }

    public final void maybeShowAd() {
        maybeShowAdThen(null);
    }

    public final void maybeShowAdThen(Runnable next) {
        SharedPreferences settings = getSharedPreferences(getPackageName() + ".data", MODE_PRIVATE);
        boolean removed = settings.getBoolean("adsRemoved", false) || AdRemovalState.instance.isAdsRemoved();

        // With ads removed the action runs at once and the counter is not touched.
        if (removed) {
            if (next != null) {
                next.run();
            }
            return;
        }
        // Every fourth counted action asks before showing an interstitial
        SharedPreferences.Editor editor = settings.edit();
        int times = settings.getInt("times", 0) + 1;
        editor.putInt("times", times).apply();
        // Example: counts 1 to 3 run next directly; count 4 with no interstitial loaded also runs
        // it directly, and the counter keeps rising, so the next chance is count 8.
        if (times % 4 == 0 && interstitialAd != null) {
            showRationale(next);
            return;
        }
        if (next != null) {
            next.run();
        }
    }

    public final void showRationale(Runnable next) {
        // Shows the prompt with its remove-ads option hidden and hands next to the continue
        // button, so it runs only once the interstitial ends. Each call replaces the button's
        // listener, so only the latest next is kept.
        rationaleAd.setVisibility(View.VISIBLE);
        removeAds.setVisibility(View.GONE);
        continueWithAd.setOnClickListener(view -> showInterstitial(next, view));
    }

    public final void openDetail() {
        Intent intent = new Intent(getApplicationContext(), DetailActivity.class);
        // Passes the id saved by onCoinClicked or restored from saved state.
        intent.putExtra("id", clickedId);
        startActivity(intent);
    }

    private void openSearch() {
        startActivity(new Intent(getApplicationContext(), SearchActivity.class));
    }

    public final void openSettings() {
        startActivity(new Intent(this, SettingsActivity.class));
    }

    public final void requestConsent() {
        SharedPreferences settings = getSharedPreferences(getPackageName() + ".data", MODE_PRIVATE);
        boolean removed = settings.getBoolean("adsRemoved", false) || AdRemovalState.instance.isAdsRemoved();
        if (removed) {
            return;
        }
        // The consent result's extras become adRequestExtras and trigger loadAds; no ad request in
        // this class is made before this callback.
        new ConsentManager().requestConsent(this, extras -> {
            applyAdExtras(extras);
            return null;
        });
    }

    private void applyAdExtras(Bundle extras) {
        adRequestExtras = extras;
        loadAds();
    }

    public final void loadAds() {
        SharedPreferences settings = getSharedPreferences(getPackageName() + ".data", MODE_PRIVATE);
        boolean removed = settings.getBoolean("adsRemoved", false) || AdRemovalState.instance.isAdsRemoved();
        if (removed) {
            // With ads removed the native slot is hidden and neither ad type is requested.
            adFrame.setVisibility(View.GONE);
            return;
        }
        loadNativeAd();
        loadInterstitial();
    }

    public final void loadNativeAd() {
        // A loaded ad goes to onNativeAdLoaded; a load failure hides the ad slot.
        AdLoader adLoader = new AdLoader.Builder(getApplicationContext(), getString(R.string.native_id))
                .forNativeAd(this::onNativeAdLoaded)
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                        adFrame.setVisibility(View.GONE);
                    }
                })
                .build();
        adLoader.loadAd(new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, adRequestExtras).build());
    }

    private void onNativeAdLoaded(NativeAd ad) {
        // An ad that arrives after the screen is gone is released, not shown.
        if (isDestroyed()) {
            ad.destroy();
            return;
        }
        nativeAd = ad;
        populateNativeAd();
    }

    public final void populateNativeAd() {
        // Fills the ad views from nativeAd and registers each with the NativeAdView; setNativeAd
        // comes last, so the SDK sees every asset view when the ad is attached.
        adFrame.setVisibility(View.VISIBLE);

        TextView headline = findViewById(R.id.adHeadline);
        TextView description = findViewById(R.id.adDescription);
        TextView action = findViewById(R.id.adAction);
        ImageView icon = findViewById(R.id.adIcon);
        RatingBar rating = findViewById(R.id.rating);

        headline.setText(nativeAd.getHeadline());
        description.setText(nativeAd.getBody());
        action.setText(nativeAd.getCallToAction());

        // Icon and star rating may be absent; their views are hidden then.
        if (nativeAd.getIcon() != null) {
            icon.setVisibility(View.VISIBLE);
            icon.setImageDrawable(nativeAd.getIcon().getDrawable());
            icon.setBackground(null);
        } else {
            icon.setVisibility(View.GONE);
        }

        if (nativeAd.getStarRating() != null) {
            rating.setVisibility(View.VISIBLE);
            rating.setRating(nativeAd.getStarRating().floatValue());
        } else {
            rating.setVisibility(View.GONE);
        }

        AdChoicesView adChoicesView = findViewById(R.id.adChoices);
        NativeAdView nativeAdView = findViewById(R.id.nativeAd);
        nativeAdView.setHeadlineView(headline);
        nativeAdView.setBodyView(description);
        nativeAdView.setCallToActionView(action);
        nativeAdView.setIconView(icon);
        nativeAdView.setStarRatingView(rating);
        nativeAdView.setAdChoicesView(adChoicesView);
        nativeAdView.setNativeAd(nativeAd);
    }

    public final void loadInterstitial() {
        InterstitialAd.load(getApplicationContext(), getString(R.string.interstitial), new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, adRequestExtras).build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                super.onAdLoaded(interstitialAd);
                // The callback parameter shadows the field, so the activity's field is named
                // through MainActivity.this.
                MainActivity.this.interstitialAd = interstitialAd;
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
            }
        });
    }

    private void showInterstitial(Runnable next, View button) {
        // Dismissal and a failed show both hide the prompt, request a fresh interstitial and run
        // the pending action, so the user's action still happens if the ad cannot show.
        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                super.onAdDismissedFullScreenContent();
                rationaleAd.setVisibility(View.GONE);
                loadInterstitial();
                if (next != null) {
                    next.run();
                }
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                super.onAdFailedToShowFullScreenContent(adError);
                rationaleAd.setVisibility(View.GONE);
                loadInterstitial();
                if (next != null) {
                    next.run();
                }
            }
        });
        interstitialAd.show(this);
    }

    public final void startUpdate() {
        // inProgress stays set until the favorites broadcast clears it.
        inProgress = true;
        UpdateService.start(getApplicationContext());
    }

    public final void setupList() {
        // Starts from empty lists and a new adapter built on shownCoins; later loads hand new
        // lists to the adapter through setCoins.
        coins = new ArrayList<>();
        shownCoins = new ArrayList<>();
        adapter = new CoinAdapter(getApplicationContext(), shownCoins, new CoinAdapter.CoinClickListener() {
            @Override
            public void onCoinClick(String coinId) {
                onCoinClicked(coinId);
            }
        });
        LinearLayoutManager manager = new LinearLayoutManager(getApplicationContext());
        list.setLayoutManager(manager);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(list.getContext(), DividerItemDecoration.VERTICAL);
        list.addItemDecoration(dividerItemDecoration);
        list.setAdapter(adapter);
        swipeRefresh.setOnRefreshListener(this::onRefresh);
        updateNavButtons();
    }

    public final void loadCoins() {
        inProgress = true;
        // Requests 100 coins starting at tempStart.
        CoinApi.fetchCoinListAsync(getApplicationContext(), tempStart, 100, new CoinApi.ListCallback() {
            @Override
            public void onSuccess(List<Coin> results) {
                if (isDestroyed() || isFinishing()) {
                    return;
                }
                inProgress = false;
                // A successful page load switches the screen back to the full list even if
                // favorites were shown.
                showFavs = false;
                swipeRefresh.setRefreshing(false);
                loading.setVisibility(View.GONE);
                if (adapter == null) {
                    setupList();
                }
                coins = results;
                start = tempStart;
                shownCoins = coins;
                adapter.setCoins(shownCoins);
                list.scrollToPosition(0);
                // The page is written to storage and announced by broadcast, then the paging
                // buttons are recomputed for the new start.
                CoinStorage.updateCoins(getApplicationContext(), coins);
                sendUpdateBroadcast();
                updateNavButtons();
            }

            @Override
            public void onError() {
                if (isDestroyed() || isFinishing()) {
                    return;
                }
                inProgress = false;
                swipeRefresh.setRefreshing(false);
                loading.setVisibility(View.GONE);
                Toast.makeText(MainActivity.this, R.string.connection_error, Toast.LENGTH_SHORT).show();
                // Rolls tempStart back so the next load or refresh asks for the page still shown.
                tempStart = start;
            }
        });
    }

    public final void updateNavButtons() {
        int total = CoinCache.countCoins(getApplicationContext());
        // Example: with 250 cached coins, start 101 enables next (201 ≤ 250), but start 201 does
        // not (301 > 250).
        next.setEnabled(start + 100 <= total);
        // prev depends only on start, not on the cached coin count.
        prev.setEnabled(start != 1);
    }

    public final void showAll() {
        buttons.setVisibility(View.VISIBLE);
        showFavs = false;
        // Points shownCoins back at the last loaded page without a new request and shows the
        // paging buttons again.
        shownCoins = coins;
        if (adapter != null) {
            adapter.setCoins(shownCoins);
        }
    }

    public final void showFavorites() {
        buttons.setVisibility(View.GONE);
        showFavs = true;
        // Shows a copy of the stored favorites and hides the paging buttons while favorites are on
        // screen.
        shownCoins = new ArrayList<>(CoinStorage.loadFavorites(getApplicationContext()));
        if (adapter != null) {
            adapter.setCoins(shownCoins);
        }
    }

    public final void toggleFilter() {
        if (showFavs) {
            showAll();
        } else {
            showFavorites();
        }
    }

    public final void sendUpdateBroadcast() {
        // The broadcast stays within this app's package; its action differs from
        // ACTION_UPDATE_FAVS, so this activity's own receiver does not get it.
        Intent intent = new Intent("com.example.coinmarket.action.UPDATE");
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }

}
