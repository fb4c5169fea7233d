/*
 * Holds one coin's market data as plain fields with getters and setters, filled by Gson from JSON
 * and read by the list and detail screens. Identity rests on the id alone: equals and hashCode
 * both ignore every other field, so two instances with the same id but different prices compare
 * equal, and a Coin built with only an id can stand in for a full one wherever only equality
 * matters.
 */
package com.brinelio.coinmarket.models;

import com.google.gson.annotations.SerializedName;

public class Coin {
    private String id, name, symbol, slug;
    private int rank;

    private double availableSupply, maxSupply, totalSupply, priceUsd;
    /**
     * SerializedName maps this field to the JSON key volume_usd_24h, so the Java name can differ
     * from the payload's snake_case key.
     */
    @SerializedName("volume_usd_24h")
    private double volumeUsd24h;
    private double marketCapUsd;
    @SerializedName("percent_change_1h")
    private double percentChange1h;
    @SerializedName("percent_change_24h")
    private double percentChange24h;
    @SerializedName("percent_change_7d")
    private double percentChange7d;

    /**
     * The no-argument constructor lets Gson create instances, and numeric fields left out of the
     * JSON then stay 0, which the detail screen treats as absent.
     */
    public Coin() {
    }

    /**
     * Builds a coin carrying just the id, which is enough wherever only equality matters; all
     * other fields stay null or 0.
     */
    public Coin(String id) {
        this.id = id;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Coin coin = (Coin) o;

        // A null id equals only another null id, and hashCode below maps null to 0 to stay
        // consistent with this.
        return id != null ? id.equals(coin.id) : coin.id == null;
    }

    public double getAvailableSupply() {
        return availableSupply;
    }

    public String getId() {
        return id;
    }

    public double getMarketCapUsd() {
        return marketCapUsd;
    }

    public double getMaxSupply() {
        return maxSupply;
    }

    public String getName() {
        return name;
    }

    public double getPercentChange1h() {
        return percentChange1h;
    }

    public double getPercentChange24h() {
        return percentChange24h;
    }

    public double getPercentChange7d() {
        return percentChange7d;
    }

    public double getPriceUsd() {
        return priceUsd;
    }

    public int getRank() {
        return rank;
    }

    public String getSlug() {
        return slug;
    }

    public String getSymbol() {
        return symbol;
    }

    public double getTotalSupply() {
        return totalSupply;
    }

    public double getVolumeUsd24h() {
        return volumeUsd24h;
    }

    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : 0;
    }

    public void setAvailableSupply(double availableSupply) {
        this.availableSupply = availableSupply;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMarketCapUsd(double marketCapUsd) {
        this.marketCapUsd = marketCapUsd;
    }

    public void setMaxSupply(double maxSupply) {
        this.maxSupply = maxSupply;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPercentChange1h(double percentChange1h) {
        this.percentChange1h = percentChange1h;
    }

    public void setPercentChange24h(double percentChange24h) {
        this.percentChange24h = percentChange24h;
    }

    public void setPercentChange7d(double percentChange7d) {
        this.percentChange7d = percentChange7d;
    }

    public void setPriceUsd(double priceUsd) {
        this.priceUsd = priceUsd;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setSlug(String slug) {
        this.slug = slug;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public void setTotalSupply(double totalSupply) {
        this.totalSupply = totalSupply;
    }

    public void setVolumeUsd24h(double volumeUsd24h) {
        this.volumeUsd24h = volumeUsd24h;
    }
}
