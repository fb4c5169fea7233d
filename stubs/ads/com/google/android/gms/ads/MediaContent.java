// Stand-in for Google Mobile Ads' media of a native ad; the plain test ad has none.
package com.google.android.gms.ads;

public interface MediaContent {
}
