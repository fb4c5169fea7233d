/*
 * Drives ConsentManager on a built activity and records each bundle it hands to the callback. Each
 * test picks the consent path by switching the consentRequired flag of the consent information.
 */
package app.consent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.os.Bundle;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.UserMessagingPlatform;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ConsentManagerTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final ConsentInformation information = UserMessagingPlatform.getConsentInformation(activity);
    private final ConsentManager manager = new ConsentManager();
    private final List<Bundle> bundles = new ArrayList<>();

    private void request() {
        manager.requestConsent(activity, bundle -> {
            bundles.add(bundle);
            return null;
        });
    }

    @Test
    public void withoutAFormTheBundleHasNoNpa() {
        request();

        assertEquals(1, bundles.size());
        // When consent is not required, the bundle holds no npa entry.
        assertNull(bundles.get(0).getString("npa"));
    }

    @Test
    public void requiredConsentShowsTheFormThenAsksForNonPersonalisedAds() {
        information.consentRequired = true;

        request();

        // The form ran and left the status OBTAINED, and the bundle then asks for non-personalised
        // ads with npa set to 1.
        assertEquals(ConsentInformation.ConsentStatus.OBTAINED, information.getConsentStatus());
        assertEquals("1", bundles.get(0).getString("npa"));
    }

    @Test
    public void resetConsentResetsOnce() {
        information.consentRequired = true;
        request();
        information.consentRequired = false;

        manager.resetConsent(activity, bundle -> null);
        assertEquals(ConsentInformation.ConsentStatus.NOT_REQUIRED, information.getConsentStatus());
        // The flag is cleared once the reset has run.
        assertFalse(ConsentManager.resetRequested);

        information.consentRequired = true;
        request();
        // After that reset, a later request with consent required still leaves the status at
        // NOT_REQUIRED.
        assertEquals(ConsentInformation.ConsentStatus.NOT_REQUIRED, information.getConsentStatus());
    }
}
