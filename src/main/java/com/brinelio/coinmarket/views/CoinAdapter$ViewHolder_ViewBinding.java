package com.brinelio.coinmarket.views;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.brinelio.coinmarket.R;

import binding.ViewBinder;

/**
 * Binds each row field to its view id. The container is bound as a plain View and the rest as
 * TextView. The text strings name the field being bound.
 */
public class CoinAdapter$ViewHolder_ViewBinding implements Unbinder {
  public CoinAdapter.ViewHolder target;

  public CoinAdapter$ViewHolder_ViewBinding(CoinAdapter.ViewHolder target, View source) {
    this.target = target;

    target.container = ViewBinder.requireView(source, R.id.container, "field 'container'");
    target.fav = ViewBinder.requireViewAsType(source, R.id.fav, "field 'fav'", TextView.class);
    target.name = ViewBinder.requireViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.desc = ViewBinder.requireViewAsType(source, R.id.desc, "field 'desc'", TextView.class);
    target.price = ViewBinder.requireViewAsType(source, R.id.price, "field 'price'", TextView.class);
    target.change24h = ViewBinder.requireViewAsType(source, R.id.change24h, "field 'change24h'", TextView.class);
  }
}
