/*
 * Carries the active-currency count that Gson fills from the active_currencies field of the global
 * reply.
 */
package com.brinelio.coinmarket.models;

/**
 * The global status of the market, as the coin data server sends it.
 */
public class GlobalStatus {
    private int activeCurrencies;

    public int getActiveCurrencies() {
        return activeCurrencies;
    }
}
