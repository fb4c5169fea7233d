/*
 * Binds MainActivity's view fields from a source view and wires the next and prev buttons to the
 * activity's next and prev methods. The constructor looks up each view by id, and the required
 * lookups throw when an id is missing from source. unbind clears every field and both listeners,
 * and a second call throws.
 */
package com.brinelio.coinmarket.views;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;

import com.brinelio.coinmarket.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class MainActivity_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and cleared by unbind; null marks the bindings as already cleared.
     */
    public MainActivity target;

    /**
     * Kept here so unbind can still detach the listener after the activity's field is nulled.
     */
    public View nextView;

    public View prevView;

    public MainActivity_ViewBinding(MainActivity target, View source) {
        this.target = target;

        target.list = Utils.findRequiredViewAsType(source, R.id.list, "field 'list'", RecyclerView.class);
        target.loading = Utils.findRequiredView(source, R.id.loading, "field 'loading'");
        target.buttons = Utils.findRequiredView(source, R.id.buttons, "field 'buttons'");
        target.swipeRefresh = Utils.findRequiredViewAsType(source, R.id.swipeRefresh, "field 'swipeRefresh'", SwipeRefreshLayout.class);
        nextView = Utils.findRequiredView(source, R.id.next, "field 'next' and method 'next'");
        target.next = nextView;
        // DebouncingOnClickListener ignores a click that follows too closely on one it already
        // handled, so a quick double tap calls next once.
        nextView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.next();
            }
        });
        prevView = Utils.findRequiredView(source, R.id.prev, "field 'prev' and method 'prev'");
        target.prev = prevView;
        prevView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.prev();
            }
        });
        target.adFrame = Utils.findRequiredView(source, R.id.adFrame, "field 'adFrame'");
        target.rationaleAd = Utils.findRequiredView(source, R.id.rationaleAd, "field 'rationaleAd'");
        target.removeAds = Utils.findRequiredView(source, R.id.removeAds, "field 'removeAds'");
        target.continueWithAd = Utils.findRequiredView(source, R.id.continueWithAd, "field 'continueWithAd'");
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    }

    @Override
    public void unbind() {
        MainActivity target = this.target;
        // Reading the target into a local first lets the field be nulled before the views are
        // cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.list = null;
        target.loading = null;
        target.buttons = null;
        target.swipeRefresh = null;
        target.next = null;
        target.prev = null;
        target.adFrame = null;
        target.rationaleAd = null;
        target.removeAds = null;
        target.continueWithAd = null;
        target.toolbar = null;

        // Listeners are removed through the kept views, since the activity's fields are already
        // null.
        nextView.setOnClickListener(null);
        nextView = null;
        prevView.setOnClickListener(null);
        prevView = null;
    }
}
