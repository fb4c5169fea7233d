package com.brinelio.coinmarket.views;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;

import com.brinelio.coinmarket.R;

import binding.ClickListener;
import binding.ViewBinder;

/**
 * Connects DetailActivity fields and click handlers to views in its layout. It keeps the two
 * clickable views in its own fields.
 */
public class DetailActivity_ViewBinding implements Unbinder {
  public DetailActivity target;

  public View view;

  public View removeFav;

  public DetailActivity_ViewBinding(DetailActivity target, View source) {
    this.target = target;

    target.name = ViewBinder.requireViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.desc = ViewBinder.requireViewAsType(source, R.id.desc, "field 'desc'", TextView.class);
    target.price = ViewBinder.requireViewAsType(source, R.id.price, "field 'price'", TextView.class);
    target.marketCap = ViewBinder.requireViewAsType(source, R.id.marketCap, "field 'marketCap'", TextView.class);
    target.volume24h = ViewBinder.requireViewAsType(source, R.id.volume24h, "field 'volume24h'", TextView.class);
    target.circulatingSupply = ViewBinder.requireViewAsType(source, R.id.circulatingSupply, "field 'circulatingSupply'", TextView.class);
    target.totalSupply = ViewBinder.requireViewAsType(source, R.id.totalSupply, "field 'totalSupply'", TextView.class);
    target.maxSupply = ViewBinder.requireViewAsType(source, R.id.maxSupply, "field 'maxSupply'", TextView.class);
    target.change1h = ViewBinder.requireViewAsType(source, R.id.change1h, "field 'change1h'", TextView.class);
    target.change24h = ViewBinder.requireViewAsType(source, R.id.change24h, "field 'change24h'", TextView.class);
    target.change7d = ViewBinder.requireViewAsType(source, R.id.change7d, "field 'change7d'", TextView.class);
    target.toolbar = ViewBinder.requireViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.loading = ViewBinder.requireView(source, R.id.loading, "field 'loading'");
    // This view is both a field and a click target, so the text names the field and the method.
    removeFav = ViewBinder.requireView(source, R.id.removeFav, "field 'removeFav' and method 'onRemoveFav'");
    target.removeFav = removeFav;
    // A tap on this view calls onRemoveFav on the activity.
    removeFav.setOnClickListener(new ClickListener() {

      @Override
      public void doClick(View v) {
        target.onRemoveFav();
      }
    });
    target.adFrame = ViewBinder.requireView(source, R.id.adFrame, "field 'adFrame'");
    // This view is bound only for its click. It is kept here but never assigned to the activity,
    // and a tap calls externalView.
    view = ViewBinder.requireView(source, R.id.view, "method 'externalView'");
    view.setOnClickListener(new ClickListener() {

      @Override
      public void doClick(View v) {
        target.externalView();
      }
    });
  }
}
