/*
 * Holds one shared flag for ad removal and runs the consent check only when that flag is off.
 */
package storage;

import android.app.Activity;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.UserMessagingPlatform;

import kotlin.jvm.functions.Function1;

/**
 * Whether the user bought the removal of ads. The app has no billing, so this stays false unless
 * a test sets it.
 */
public final class AdRemovalState {
    public static final AdRemovalState instance = new AdRemovalState();

    public boolean adsRemoved = false;

    public boolean isAdsRemoved() {
        return adsRemoved;
    }

    /**
     * Calls back when ads are shown and the user's consent is still required.
     */
    public void checkConsent(Activity activity, Function1<ConsentInformation, ?> callback) {
        // With ads removed, no consent is looked up and the callback never runs.
        if (isAdsRemoved()) {
            return;
        }
        // Read through the application context; the callback runs only for REQUIRED, never for an
        // unknown, obtained or not-required status.
        ConsentInformation information = UserMessagingPlatform.getConsentInformation(activity.getApplicationContext());
        if (information.getConsentStatus() == ConsentInformation.ConsentStatus.REQUIRED) {
            callback.invoke(information);
        }
    }
}
