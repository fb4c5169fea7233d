// Stand-in for Google Mobile Ads' AdMob adapter: the key that the network extras are filed under.
package com.google.ads.mediation.admob;

/**
 * Empty here; the real AdMobAdapter is a working mediation adapter class.
 */
public final class AdMobAdapter {
}
