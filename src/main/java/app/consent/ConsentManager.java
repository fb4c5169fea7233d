/*
 * Runs the consent flow of Google's User Messaging Platform and reports the outcome as an ads
 * extras Bundle through a callback. requestConsent refreshes the consent information, performing a
 * pending reset first, then either loads a form or reports at once. loadConsentForm shows the form
 * only when the status is REQUIRED and reports after the form is dismissed. Every error path
 * reports a bundle without the npa entry instead of failing. The consentInformation and
 * consentForm fields are shared state: these calls write them and their callbacks read them back.
 */
package app.consent;

import android.app.Activity;
import android.os.Bundle;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class ConsentManager {

    /**
     * Static, so a reset requested on any instance is applied by the next requestConsent call on
     * any instance.
     */
    public static boolean resetRequested = false;
    public static final ConsentCompanion companion = new ConsentCompanion(null);

    public ConsentInformation consentInformation;
    public ConsentForm consentForm;

    /**
     * Returns an empty Bundle unless npa is true, in which case it holds the string "npa" set to
     * "1".
     */
    public final Bundle createAdsBundle(boolean npa) {
        Bundle extras = new Bundle();
        if (npa) extras.putString("npa", "1");
        return extras;
    }

    public final void requestConsent(final Activity activity,
                                     final Function1<? super Bundle, Unit> callback) {
        ConsentRequestParameters params = new ConsentRequestParameters.Builder()
                .setTagForUnderAgeOfConsent(false)
                .build();
        consentInformation = UserMessagingPlatform.getConsentInformation(activity.getApplicationContext());

        // The flag is cleared before the reset, so each resetConsent call causes exactly one
        // reset.
        if (resetRequested) {
            resetRequested = false;
            consentInformation.reset();
        }

        consentInformation.requestConsentInfoUpdate(
            activity,
            params,
            () -> {
                ConsentInformation info = consentInformation;
                boolean available = info != null && info.isConsentFormAvailable();
                if (available) {
                    loadConsentForm(activity, callback);
                } else {
                    Bundle bundle = createAdsBundle(false);
                    callback.invoke(bundle);
                }
            },
            error -> {
                Bundle bundle = createAdsBundle(false);
                callback.invoke(bundle);
            }
        );
    }

    public final void loadConsentForm(final Activity activity,
                                      final Function1<? super Bundle, Unit> callback) {
        UserMessagingPlatform.loadConsentForm(
            activity.getApplicationContext(),
            form -> {
                consentForm = form;
                ConsentInformation info = consentInformation;
                // A missing consentInformation yields a null status, which makes both flags false
                // and leads to the reporting branch without npa.
                Integer status = info != null ? info.getConsentStatus() : null;
                boolean isRequired = status != null && status == ConsentInformation.ConsentStatus.REQUIRED;
                boolean isObtained = status != null && status == ConsentInformation.ConsentStatus.OBTAINED;

                if (isRequired) {
                    ConsentForm localForm = consentForm;
                    if (localForm != null) {
                        localForm.show(activity, error -> {
                            // The status is read again after dismissal, since the form may have
                            // changed it; OBTAINED at this point produces the npa entry.
                            boolean obtained = consentInformation != null && consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.OBTAINED;
                            Bundle bundle = createAdsBundle(obtained);
                            callback.invoke(bundle);
                            // The form is reloaded for later use, but its result is not reported
                            // again, so the callback fires once.
                            loadConsentForm(activity, reloaded -> null);
                        });
                    }
                } else {
                    Bundle bundle = createAdsBundle(isObtained);
                    callback.invoke(bundle);
                }
            },
            error -> {
                Bundle bundle = createAdsBundle(false);
                callback.invoke(bundle);
            }
        );
    }

    public final void resetConsent(Activity activity,
                                   Function1<? super Bundle, Unit> callback) {
        // Sets the flag and reuses the normal flow, so the reset happens inside requestConsent
        // before the update request.
        resetRequested = true;
        requestConsent(activity, callback);
    }

    public static final class ConsentCompanion {

        public ConsentCompanion() {}

        public ConsentCompanion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
