/*
 * Wires DetailActivity's annotated view fields to the views under source, and routes the removeFav
 * and view buttons to onRemoveFav and externalView. Each lookup fails with an error naming the
 * field or method when the id is missing from the layout. unbind nulls every field and detaches
 * both click listeners. It can run only once, since a second call finds target cleared and throws.
 */
package com.brinelio.coinmarket.views;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;

import com.brinelio.coinmarket.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class DetailActivity_ViewBinding implements Unbinder {
  public DetailActivity target;

  /**
   * Held so unbind can remove the click listener set on the external-view button.
   */
  public View view;

  /**
   * Held for the same reason as view, and also copied into the activity's removeFav field.
   */
  public View removeFav;

  public DetailActivity_ViewBinding(DetailActivity target, View source) {
    this.target = target;

    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.desc = Utils.findRequiredViewAsType(source, R.id.desc, "field 'desc'", TextView.class);
    target.price = Utils.findRequiredViewAsType(source, R.id.price, "field 'price'", TextView.class);
    target.marketCap = Utils.findRequiredViewAsType(source, R.id.marketCap, "field 'marketCap'", TextView.class);
    target.volume24h = Utils.findRequiredViewAsType(source, R.id.volume24h, "field 'volume24h'", TextView.class);
    target.circulatingSupply = Utils.findRequiredViewAsType(source, R.id.circulatingSupply, "field 'circulatingSupply'", TextView.class);
    target.totalSupply = Utils.findRequiredViewAsType(source, R.id.totalSupply, "field 'totalSupply'", TextView.class);
    target.maxSupply = Utils.findRequiredViewAsType(source, R.id.maxSupply, "field 'maxSupply'", TextView.class);
    target.change1h = Utils.findRequiredViewAsType(source, R.id.change1h, "field 'change1h'", TextView.class);
    target.change24h = Utils.findRequiredViewAsType(source, R.id.change24h, "field 'change24h'", TextView.class);
    target.change7d = Utils.findRequiredViewAsType(source, R.id.change7d, "field 'change7d'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.loading = Utils.findRequiredView(source, R.id.loading, "field 'loading'");
    removeFav = Utils.findRequiredView(source, R.id.removeFav, "field 'removeFav' and method 'onRemoveFav'");
    target.removeFav = removeFav;
    // DebouncingOnClickListener ignores clicks that follow one another too closely, so a double
    // tap calls onRemoveFav once.
    removeFav.setOnClickListener(new DebouncingOnClickListener() {

      @Override
      public void doClick(View v) {
        target.onRemoveFav();
      }
    });
    target.adFrame = Utils.findRequiredView(source, R.id.adFrame, "field 'adFrame'");
    // The view button has no field in the activity, only a method binding, so the reference is
    // kept here alone.
    view = Utils.findRequiredView(source, R.id.view, "method 'externalView'");
    view.setOnClickListener(new DebouncingOnClickListener() {

      @Override
      public void doClick(View v) {
        target.externalView();
      }
    });
  }

  @Override
  public void unbind() {
    DetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.name = null;
    target.desc = null;
    target.price = null;
    target.marketCap = null;
    target.volume24h = null;
    target.circulatingSupply = null;
    target.totalSupply = null;
    target.maxSupply = null;
    target.change1h = null;
    target.change24h = null;
    target.change7d = null;
    target.toolbar = null;
    target.loading = null;
    target.removeFav = null;
    target.adFrame = null;

    // Listeners are cleared before the references are dropped, so a late click cannot reach an
    // activity whose bindings are gone.
    removeFav.setOnClickListener(null);
    removeFav = null;
    view.setOnClickListener(null);
    view = null;
  }
}
