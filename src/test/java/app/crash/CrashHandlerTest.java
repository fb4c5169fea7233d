/*
 * Checks that CrashHandler passes an uncaught exception to the platform's pre-handler only on API
 * levels 26 and 27. Reflection puts preHandler's Method into the handler's _preHandler and
 * overwrites Build.VERSION.SDK_INT before each call, and the lambda records what it receives in
 * forwarded; restoreSdk sets the level back to 35 after every test.
 */
package app.crash;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.os.Build;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {
    /**
     * Written by preHandler's lambda; handleOn clears it before each call, so a null afterwards
     * means nothing was forwarded.
     */
    private static Throwable forwarded;

    /**
     * Plays the platform's Thread.getUncaughtExceptionPreHandler.
     */
    public static Thread.UncaughtExceptionHandler preHandler() {
        return (thread, exception) -> forwarded = exception;
    }

    private static void handleOn(int sdk, CrashHandler handler, Throwable exception) throws Exception {
        forwarded = null;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        handler.handleUncaughtException(null, exception);
    }

    @After
    public void restoreSdk() {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
    }

    @Test
    public void forwardsToThePreHandlerOnApi26And27Only() throws Exception {
        CrashHandler handler = new CrashHandler();
        // _preHandler takes a Method; forwarding reaches the lambda by invoking this static
        // preHandler, as the asserts show.
        ReflectionHelpers.setField(handler, "_preHandler", CrashHandlerTest.class.getMethod("preHandler"));
        Throwable exception = new IllegalStateException();

        handleOn(26, handler, exception);
        assertSame(exception, forwarded);
        handleOn(27, handler, exception);
        assertSame(exception, forwarded);
        handleOn(28, handler, exception);
        assertNull(forwarded);
        handleOn(25, handler, exception);
        assertNull(forwarded);
    }

    @Test
    public void aPlatformWithoutAPreHandlerGetsNothing() throws Exception {
        CrashHandler handler = new CrashHandler();

        handleOn(26, handler, new IllegalStateException());

        assertNull(forwarded);
        // A fresh handler finds no pre-handler on this runtime, so even on 26 nothing is forwarded
        // and getPreHandler is null.
        assertNull(handler.getPreHandler());
    }
}
