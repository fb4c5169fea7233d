/*
 * Shows one coin's full market details, opened with the coin id in the intent extra "id", plus a
 * native ad when ads are not removed. onCreate binds the views, then handleIntent starts an
 * asynchronous fetch through CoinApi; on success the coin is cached in CoinStorage and drawn by
 * bindCoin. Ads go through consent first: the callback stores the request extras in prepareAds,
 * setupAds rechecks the removal flag, and loadNativeAd requests an ad. onAdLoaded keeps that ad
 * for populateAd and for release in onDestroy. A remove-favorite button, visible only for
 * favorites, deletes the coin from favorites and broadcasts an update.
 */
package com.brinelio.coinmarket.views;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.AdChoicesView;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.brinelio.coinmarket.R;
import com.brinelio.coinmarket.models.Coin;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import app.consent.ConsentManager;
import app.consent.CurrencyFormatter;

import api.CoinApi;

import storage.AdRemovalState;
import storage.CoinStorage;

import kotlin.Unit;

public class DetailActivity extends AppCompatActivity {

    @BindView(R.id.adFrame)
    View adFrame;
    @BindView(R.id.name)
    TextView name;
    @BindView(R.id.desc)
    TextView desc;
    @BindView(R.id.price)
    TextView price;
    @BindView(R.id.marketCap)
    TextView marketCap;
    @BindView(R.id.volume24h)
    TextView volume24h;
    @BindView(R.id.circulatingSupply)
    TextView circulatingSupply;
    @BindView(R.id.totalSupply)
    TextView totalSupply;
    @BindView(R.id.maxSupply)
    TextView maxSupply;
    @BindView(R.id.change1h)
    TextView change1h;
    @BindView(R.id.change24h)
    TextView change24h;
    @BindView(R.id.change7d)
    TextView change7d;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.loading)
    View loading;
    @BindView(R.id.removeFav)
    View removeFav;
    /**
     * Set by handleIntent from each incoming intent; when the extra is missing it is null and
     * nothing is fetched.
     */
    public String coinId;
    /**
     * Stays null until bindCoin runs, so the external-view button does nothing before the first
     * successful fetch.
     */
    public String coinSlug;
    /**
     * Kept so onDestroy can release the ad; it is only set when the ad arrived before the screen
     * was destroyed.
     */
    public NativeAd nativeAd;
    /**
     * Starts empty and is replaced by the bundle from the consent callback.
     */
    public Bundle adRequestExtras = new Bundle();

    @OnClick(R.id.view)
    public void externalView() {
        // Builds the page address from the slug with a trailing slash and hands it to whatever app
        // handles ACTION_VIEW.
        if (coinSlug != null) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://coinmarketcap.com/currencies/".concat(coinSlug).concat("/"))));
        }
    }

    /**
     * Used both for the launch intent and for onNewIntent, so a reused activity switches to the
     * newly requested coin.
     */
    public final void handleIntent(Intent intent) {
        coinId = intent.getStringExtra("id");
        if (coinId != null) {
            loadCoin();
        }
    }

    /**
     * Ads count as removed when either the adsRemoved flag in the package's .data preferences or
     * AdRemovalState says so; in that case the frame is hidden instead of requesting an ad.
     */
    public final void setupAds() {
        SharedPreferences pref = getSharedPreferences(getPackageName().concat(".data"), MODE_PRIVATE);
        boolean adsRemoved = pref.getBoolean("adsRemoved", false) || AdRemovalState.instance.isAdsRemoved();
        if (adsRemoved) {
            adFrame.setVisibility(View.GONE);
        } else {
            loadNativeAd();
        }
    }

    /**
     * The spinner is shown before the request and hidden in both callbacks, so it goes away after
     * either reply.
     */
    public final void loadCoin() {
        loading.setVisibility(View.VISIBLE);
        CoinApi.fetchDetail(getApplicationContext(), coinId, new CoinApi.DetailCallback() {

            @Override
            public void onError() {
                loading.setVisibility(View.GONE);
                Toast.makeText(DetailActivity.this, R.string.connection_error, Toast.LENGTH_SHORT)
                        .show();
            }

            @Override
            public void onSuccess(Coin coin) {
                loading.setVisibility(View.GONE);
                // updateCoins takes a list, so the single fetched coin is wrapped in a one-item
                // list and stored before it is shown.
                List<Coin> found = new ArrayList<>();
                found.add(coin);
                CoinStorage.updateCoins(getApplicationContext(), found);
                bindCoin(coin);
            }
        });
    }

    public final void loadNativeAd() {
        // The ad unit id comes from the native_detail string resource.
        AdLoader adLoader = new AdLoader.Builder(getApplicationContext(), getString(R.string.native_detail))
                .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {

                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {
                        onAdLoaded(nativeAd);
                    }
                }).withAdListener(new AdListener() {

                    @Override
                    public void onAdFailedToLoad(LoadAdError error) {
                        super.onAdFailedToLoad(error);
                        adFrame.setVisibility(View.GONE);
                    }
                })
                .withNativeAdOptions(new NativeAdOptions.Builder().setMediaAspectRatio(2).build()).build();
        // The current extras are attached under AdMobAdapter as network extras to the request made
        // here.
        AdRequest adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, adRequestExtras).build();
        adLoader.loadAd(adRequest);
    }

    private void onAdLoaded(NativeAd nativeAd) {
        // An ad that arrives after the screen is gone is released, not shown.
        if (isDestroyed()) {
            nativeAd.destroy();
            return;
        }
        this.nativeAd = nativeAd;
        populateAd();
    }

    /**
     * Fills each asset view the ad supplies, and hides the icon, rating and media views when the
     * ad lacks that asset.
     */
    public final void populateAd() {
        adFrame.setVisibility(View.VISIBLE);
        TextView headline = findViewById(R.id.adHeadline);
        TextView desc = findViewById(R.id.adDescription);
        TextView action = findViewById(R.id.adAction);
        ImageView icon = findViewById(R.id.adIcon);
        RatingBar rating = findViewById(R.id.rating);
        headline.setText(nativeAd.getHeadline());
        desc.setText(nativeAd.getBody());
        action.setText(nativeAd.getCallToAction());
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
        MediaView mediaView = findViewById(R.id.media);
        if (nativeAd.getMediaContent() != null) {
            mediaView.setVisibility(View.VISIBLE);
            mediaView.setImageScaleType(ImageView.ScaleType.CENTER_CROP);
            mediaView.setMediaContent(nativeAd.getMediaContent());
        } else {
            mediaView.setVisibility(View.GONE);
        }
        // setNativeAd comes last, after every asset view has been registered with the
        // NativeAdView.
        AdChoicesView adChoicesView = findViewById(R.id.adChoices);
        NativeAdView nativeAdView = findViewById(R.id.nativeAd);
        nativeAdView.setHeadlineView(headline);
        nativeAdView.setBodyView(desc);
        nativeAdView.setCallToActionView(action);
        nativeAdView.setIconView(icon);
        nativeAdView.setStarRatingView(rating);
        nativeAdView.setAdChoicesView(adChoicesView);
        nativeAdView.setMediaView(mediaView);
        nativeAdView.setNativeAd(nativeAd);
    }

    /**
     * Fills every field from the coin and records its slug for externalView. Money values are
     * converted only for non-USD currencies; for example, a market cap of 1,000,000 USD at a rate
     * of 0.9 shows as 900,000, formatted for that currency. In USD the plain number gets a dollar
     * sign.
     */
    public final void bindCoin(Coin coin) {
        coinSlug = coin.getSlug();
        name.setText(String.valueOf(coin.getRank()).concat(". ").concat(coin.getSymbol()));
        desc.setText(coin.getName());
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        String currency = pref.getString("currency", "USD");
        float exchangeRate = CoinStorage.getExchangeRate(getApplicationContext(), currency);
        if (!currency.equalsIgnoreCase("usd")) {
            double priceCy = coin.getPriceUsd() * exchangeRate;
            price.setText(CurrencyFormatter.formatCurrency(getApplicationContext(), priceCy, currency));
        } else {
            price.setText("$".concat(CurrencyFormatter.getNumberFormat(getApplicationContext()).format(coin.getPriceUsd())));
        }
        if (!currency.equalsIgnoreCase("usd")) {
            // Market cap and 24h volume rows are hidden when the value is 0 or less, as happens
            // when the field was absent from the reply.
            if (coin.getMarketCapUsd() > 0) {
                marketCap.setVisibility(View.VISIBLE);
                marketCap.setText(String.format(getString(R.string.market_cap), CurrencyFormatter.formatCurrency(getApplicationContext(), coin.getMarketCapUsd() * exchangeRate, currency)));
            } else {
                marketCap.setVisibility(View.GONE);
            }
        } else {
            if (coin.getMarketCapUsd() > 0) {
                marketCap.setVisibility(View.VISIBLE);
                // USD amounts here use the default-locale NumberFormat, unlike the price, which
                // uses CurrencyFormatter's number format.
                marketCap.setText(String.format(getString(R.string.market_cap), "$".concat(NumberFormat.getInstance().format(coin.getMarketCapUsd()))));
            } else {
                marketCap.setVisibility(View.GONE);
            }
        }
        if (!currency.equalsIgnoreCase("usd")) {
            if (coin.getVolumeUsd24h() > 0) {
                volume24h.setVisibility(View.VISIBLE);
                volume24h.setText(String.format(getString(R.string.volume_24h), CurrencyFormatter.formatCurrency(getApplicationContext(), coin.getVolumeUsd24h() * exchangeRate, currency)));
            } else {
                volume24h.setVisibility(View.GONE);
            }
        } else {
            if (coin.getVolumeUsd24h() > 0) {
                volume24h.setVisibility(View.VISIBLE);
                volume24h.setText(String.format(getString(R.string.volume_24h), "$".concat(NumberFormat.getInstance().format(coin.getVolumeUsd24h()))));
            } else {
                volume24h.setVisibility(View.GONE);
            }
        }
        // Supply rows append a space and the symbol to the locale-formatted count, and are hidden
        // when the count is 0 or less.
        if (coin.getAvailableSupply() > 0) {
            circulatingSupply.setVisibility(View.VISIBLE);
            circulatingSupply.setText(String.format(getString(R.string.circulating_supply), NumberFormat.getInstance().format(coin.getAvailableSupply()).concat(" ").concat(coin.getSymbol())));
        } else {
            circulatingSupply.setVisibility(View.GONE);
        }
        if (coin.getMaxSupply() > 0) {
            maxSupply.setVisibility(View.VISIBLE);
            maxSupply.setText(String.format(getString(R.string.max_supply), NumberFormat.getInstance().format(coin.getMaxSupply()).concat(" ").concat(coin.getSymbol())));
        } else {
            maxSupply.setVisibility(View.GONE);
        }
        if (coin.getTotalSupply() > 0) {
            totalSupply.setVisibility(View.VISIBLE);
            totalSupply.setText(String.format(getString(R.string.total_supply), NumberFormat.getInstance().format(coin.getTotalSupply()).concat(" ").concat(coin.getSymbol())));
        } else {
            totalSupply.setVisibility(View.GONE);
        }
        // Each change row is colored by sign: above zero is positive, below zero is negative, and
        // zero or NaN is neutral. The text is the raw double plus a percent sign.
        double percentChange1h = coin.getPercentChange1h();
        if (percentChange1h > 0) {
            change1h.setTextColor(getResources().getColor(R.color.positive));
        } else if (percentChange1h < 0) {
            change1h.setTextColor(getResources().getColor(R.color.negative));
        } else {
            change1h.setTextColor(getResources().getColor(R.color.neutral));
        }
        change1h.setText(String.format(getString(R.string.change_1h), String.valueOf(percentChange1h).concat("%")));
        double percentChange24h = coin.getPercentChange24h();
        if (percentChange24h > 0) {
            change24h.setTextColor(getResources().getColor(R.color.positive));
        } else if (percentChange24h < 0) {
            change24h.setTextColor(getResources().getColor(R.color.negative));
        } else {
            change24h.setTextColor(getResources().getColor(R.color.neutral));
        }
        change24h.setText(String.format(getString(R.string.change_24h), String.valueOf(percentChange24h).concat("%")));
        double percentChange7d = coin.getPercentChange7d();
        if (percentChange7d > 0) {
            change7d.setTextColor(getResources().getColor(R.color.positive));
        } else if (percentChange7d < 0) {
            change7d.setTextColor(getResources().getColor(R.color.negative));
        } else {
            change7d.setTextColor(getResources().getColor(R.color.neutral));
        }
        change7d.setText(String.format(getString(R.string.change_7d), String.valueOf(percentChange7d).concat("%")));
    }

    // Keeps the extras for the ad request and then sets up the ads
    private Unit prepareAds(Bundle bundle) {
        // The extras must be in place before setupAds, because loadNativeAd builds its request
        // from adRequestExtras.
        adRequestExtras = bundle;
        setupAds();
        return null;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        ButterKnife.bind(this);
        // handleIntent runs right after binding, because loadCoin and its callbacks write to bound
        // views.
        handleIntent(getIntent());
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }
        setTitle(R.string.detail);
        // Ads go through the consent flow only when not removed, and setupAds checks the same
        // flags again once consent returns.
        SharedPreferences pref = getSharedPreferences(getPackageName().concat(".data"), MODE_PRIVATE);
        boolean adsRemoved = pref.getBoolean("adsRemoved", false) || AdRemovalState.instance.isAdsRemoved();
        if (!adsRemoved) {
            // The callback passes the consent bundle on to prepareAds.
            new ConsentManager().requestConsent(this, bundle -> prepareAds(bundle));
        }
        // Decided at creation, and again in onNewIntent for the new coin.
        boolean hasCoin = CoinStorage.isFavorite(getApplicationContext(), coinId);
        removeFav.setVisibility(hasCoin ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Destroy ad if it exists
        if (nativeAd != null) {
            nativeAd.destroy();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
        // The removal button is re-evaluated after handleIntent has replaced coinId, so it matches
        // the new coin.
        removeFav.setVisibility(CoinStorage.isFavorite(getApplicationContext(), coinId) ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow behaves like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @OnClick(R.id.removeFav)
    public void onRemoveFav() {
        // Only the id is known here, so a Coin carrying just that id is passed; Coin's equals and
        // hashCode look at nothing else.
        CoinStorage.removeFavorite(getApplicationContext(), new Coin(coinId));
        removeFav.setVisibility(View.GONE);
        Toast.makeText(this, "Fav removed!", Toast.LENGTH_SHORT).show();
        // Sends the same UPDATE action as CoinAdapter, limited to this package, with the
        // EdgeProvider.LOADING extra set to false.
        Intent intent = new Intent("com.sampledev.coinmarket.action.UPDATE");
        intent.setPackage(getPackageName());
        intent.putExtra("EdgeProvider.LOADING", false);
        sendBroadcast(intent);
    }
}
