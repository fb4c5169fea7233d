package com.brinelio.coinmarket;

import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.nio.file.Path;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import coindata.CoinDataServer;

/**
 * Does the host's part for the tests and the launcher: the coin data stand-in, the main looper,
 * the background requests and the services that the app starts.
 */
public final class Host {
    private Host() {
    }

    public static HttpServer startServer() throws IOException {
        return CoinDataServer.start(CoinDataServer.PORT, Path.of("stubs/server/coins.csv"));
    }

    /**
     * Runs the main looper and the started services until done says so, for ten seconds at most.
     */
    public static void await(BooleanSupplier done) throws Exception {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            Intent intent;
            while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
                Class<? extends Service> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
                Robolectric.buildService(type, intent).create().startCommand(0, 1);
            }
            // Time passes on the main looper too, so that frames are laid out and drawn.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("the app did not settle");
            }
            Thread.sleep(20);
        }
    }

    /**
     * Lets the app run for a while, as a screen does before the user looks at it.
     */
    public static void settle() throws Exception {
        long end = System.currentTimeMillis() + 1500;
        await(() -> System.currentTimeMillis() > end);
    }
}
