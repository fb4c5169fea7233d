/*
 * Checks that Coin's equals and hashCode look at the id alone: a set price changes nothing, and
 * two coins made without an id equal each other but not a coin that has one.
 */
package com.brinelio.coinmarket.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

public class CoinTest {

    @Test
    public void equalsAndHashesByIdAlone() {
        Coin coin = new Coin("tidecoin");
        coin.setPriceUsd(2);

        assertEquals(new Coin("tidecoin"), coin);
        assertEquals(new Coin("tidecoin").hashCode(), coin.hashCode());
        assertNotEquals(new Coin("rookcoin"), coin);
        assertEquals(new Coin(), new Coin());
        assertNotEquals(new Coin(), coin);
    }
}
