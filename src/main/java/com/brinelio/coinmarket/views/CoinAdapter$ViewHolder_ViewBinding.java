/*
 * Fills a CoinAdapter.ViewHolder's view fields from a row layout and clears them again on unbind.
 * The constructor looks up each id under the source view and casts to TextView where the field
 * needs it. findRequiredView raises an error naming the field when an id is absent from the
 * layout.
 */
package com.brinelio.coinmarket.views;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.brinelio.coinmarket.R;

import butterknife.internal.Utils;

public class CoinAdapter$ViewHolder_ViewBinding implements Unbinder {
  public CoinAdapter.ViewHolder target;

  public CoinAdapter$ViewHolder_ViewBinding(CoinAdapter.ViewHolder target, View source) {
    this.target = target;

    target.container = Utils.findRequiredView(source, R.id.container, "field 'container'");
    target.fav = Utils.findRequiredViewAsType(source, R.id.fav, "field 'fav'", TextView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.desc = Utils.findRequiredViewAsType(source, R.id.desc, "field 'desc'", TextView.class);
    target.price = Utils.findRequiredViewAsType(source, R.id.price, "field 'price'", TextView.class);
    target.change24h = Utils.findRequiredViewAsType(source, R.id.change24h, "field 'change24h'", TextView.class);
  }

  @Override
  public void unbind() {
    CoinAdapter.ViewHolder target = this.target;
    // A second unbind finds target already null and throws, so each binding can be cleared only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.container = null;
    target.fav = null;
    target.name = null;
    target.desc = null;
    target.price = null;
    target.change24h = null;
  }
}
