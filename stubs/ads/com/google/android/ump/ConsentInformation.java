// Stand-in for the User Messaging Platform's consent information: the status lives in memory.
// Consent is not required unless a test sets consentRequired, which also makes a form available.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;

public class ConsentInformation {
    final Context application;
    /**
     * Whether the user's region asks for consent.
     */
    public boolean consentRequired = false;
    /**
     * Lost when the process ends, while the real platform keeps consent on the device across
     * launches.
     */
    private int consentStatus = ConsentStatus.UNKNOWN;

    ConsentInformation(Context application) {
        this.application = application;
    }

    /**
     * Settles an unknown status from consentRequired, then reports success.
     */
    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters parameters,
                                         OnConsentInfoUpdateSuccessListener onSuccess,
                                         OnConsentInfoUpdateFailureListener onFailure) {
        if (consentStatus == ConsentStatus.UNKNOWN) {
            consentStatus = consentRequired ? ConsentStatus.REQUIRED : ConsentStatus.NOT_REQUIRED;
        }
        // Never calls onFailure and ignores the parameters, while the real update asks a server
        // and can fail.
        onSuccess.onConsentInfoUpdateSuccess();
    }

    public int getConsentStatus() {
        return consentStatus;
    }

    void setConsentStatus(int consentStatus) {
        this.consentStatus = consentStatus;
    }

    public boolean isConsentFormAvailable() {
        return consentRequired;
    }

    /**
     * Forgets the user's answer.
     */
    public void reset() {
        consentStatus = ConsentStatus.UNKNOWN;
    }

    public static final class ConsentStatus {
        public static final int UNKNOWN = 0;
        public static final int NOT_REQUIRED = 1;
        public static final int REQUIRED = 2;
        public static final int OBTAINED = 3;

        private ConsentStatus() {
        }
    }

    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError error);
    }
}
