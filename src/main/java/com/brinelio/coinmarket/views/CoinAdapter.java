/*
 * Feeds a RecyclerView with one row per Coin, showing rank and symbol, name, price in the user's
 * chosen currency, a colored 24h change and a favorite star. Rows are inflated in
 * onCreateViewHolder and refilled by onBindViewHolder, which reads preferences and CoinStorage on
 * every bind. Tapping the star toggles the favorite in CoinStorage and broadcasts an update, and
 * tapping the row hands the coin id to the CoinClickListener. setCoins swaps the whole list and
 * redraws every row.
 */
package com.brinelio.coinmarket.views;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brinelio.coinmarket.R;
import com.brinelio.coinmarket.models.Coin;

import java.util.List;

import app.consent.CurrencyFormatter;

import storage.CoinStorage;

public class CoinAdapter extends RecyclerView.Adapter<CoinAdapter.ViewHolder> {

    public CoinClickListener listener;
    public Context context;
    /**
     * May be null, and getItemCount treats that as an empty list.
     */
    public List<Coin> coins;

    public CoinAdapter(Context context, List<Coin> coins, CoinClickListener listener) {
        this.context = context;
        this.coins = coins;
        this.listener = listener;
    }

    /**
     * setPackage limits delivery of the UPDATE action to receivers in this app's own package.
     */
    public final void sendUpdateBroadcast() {
        Intent intent = new Intent("com.sampledev.coinmarket.action.UPDATE");
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Set item views based on your views and data model
        final Coin coin = coins.get(position);
        holder.name.setText(String.valueOf(coin.getRank()).concat(". ").concat(coin.getSymbol()));
        holder.desc.setText(coin.getName());
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        // The currency preference is reread on each bind, so a change takes effect as rows are
        // rebound.
        String currency = pref.getString("currency", "USD");
        float exchangeRate = CoinStorage.getExchangeRate(context, currency);
        // The check ignores case. Non-USD prices are converted from the USD price by the stored
        // rate and then formatted for that currency; for example, 2.0 USD at a rate of 0.9 gives
        // 1.8. USD skips the rate and just prefixes a dollar sign.
        if (!currency.equalsIgnoreCase("usd")) {
            double priceCy = coin.getPriceUsd() * exchangeRate;
            holder.price.setText(CurrencyFormatter.formatCurrency(context, priceCy, currency));
        } else {
            holder.price.setText("$".concat(CurrencyFormatter.getNumberFormat(context).format(coin.getPriceUsd())));
        }
        double percentChange24h = coin.getPercentChange24h();
        // Zero falls through to the neutral color, and so does NaN, because every comparison with
        // NaN is false.
        if (percentChange24h > 0) {
            holder.change24h.setTextColor(context.getResources().getColor(R.color.positive));
        } else if (percentChange24h < 0) {
            holder.change24h.setTextColor(context.getResources().getColor(R.color.negative));
        } else {
            holder.change24h.setTextColor(context.getResources().getColor(R.color.neutral));
        }
        // The raw double is printed as is, so -1.5 becomes "-1.5%".
        holder.change24h.setText(String.valueOf(percentChange24h).concat("%"));
        if (CoinStorage.isFavorite(context, coin.getId())) {
            holder.fav.setText(R.string.fa_star);
        } else {
            holder.fav.setText(R.string.fa_star_o);
        }
        // Each bind replaces the holder's previous listeners, so a recycled row never acts on the
        // coin it showed before.
        holder.fav.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                boolean changed;
                // Favorite state is checked in storage at click time rather than read from the
                // star's text.
                if (CoinStorage.isFavorite(context, coin.getId())) {
                    changed = CoinStorage.removeFavorite(context, coin);
                    holder.fav.setText(R.string.fa_star_o);
                } else {
                    changed = CoinStorage.addFavorite(context, coin);
                    holder.fav.setText(R.string.fa_star);
                }
                // The broadcast goes out only when storage reports that the favorites actually
                // changed.
                if (changed) {
                    sendUpdateBroadcast();
                }
            }
        });

        holder.container.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                listener.onCoinClick(coin.getId());
            }
        });
    }

    @Override
    public int getItemCount() {
        return coins != null ? coins.size() : 0;
    }

    // Usually involves inflating a layout from XML and returning the holder
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);

        // Inflate the custom layout
        View itemView = inflater.inflate(R.layout.row_coin, parent, false);

        // Return a new holder instance
        return new ViewHolder(itemView);
    }

    /**
     * Stores the given list reference itself and redraws all rows, because no per-item change is
     * computed.
     */
    public void setCoins(List<Coin> coins) {
        this.coins = coins;
        this.notifyDataSetChanged();
    }

    // Provide a direct reference to each of the views within a data item
    // Used to cache the views within the item layout for fast access
    public static class ViewHolder extends RecyclerView.ViewHolder {
        // Your holder should contain a member variable
        // for any view that will be set as you render a row
        @BindView(R.id.container)
        View container;
        @BindView(R.id.fav)
        TextView fav;
        @BindView(R.id.name)
        TextView name;
        @BindView(R.id.desc)
        TextView desc;
        @BindView(R.id.price)
        TextView price;
        @BindView(R.id.change24h)
        TextView change24h;

        /**
         * ButterKnife.bind fills the annotated fields through the matching
         * CoinAdapter$ViewHolder_ViewBinding, so the row layout must contain every bound id.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public interface CoinClickListener {
        void onCoinClick(String coinId);
    }
}
