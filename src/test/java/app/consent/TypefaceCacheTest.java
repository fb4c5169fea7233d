/*
 * Checks that TypefaceCache loads a font from the app's assets and returns the very same Typeface
 * instance when the same path is asked for again, instead of loading it a second time.
 */
package app.consent;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.graphics.Typeface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TypefaceCacheTest {

    @Test
    public void loadsEachFontFromTheAssetsOnce() {
        Context context = RuntimeEnvironment.getApplication();

        Typeface font = TypefaceCache.loadTypeface(context, "fonts/AndroidClock.ttf");

        assertNotNull(font);
        assertSame(font, TypefaceCache.loadTypeface(context, "fonts/AndroidClock.ttf"));
    }
}
