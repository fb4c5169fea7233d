/*
 * Drives the host side of the app tests under Robolectric. Server is a JUnit rule that starts the
 * coin data HTTP server from stubs/server/coins.csv before each test and, after it, idles the main
 * looper and stops the server. await repeatedly starts the services the app queued, advances the
 * main looper by 20 ms and checks a condition, so tests call it after any action whose result
 * arrives through a background request. settle is await with a fixed 1.5 second wait.
 */
package com.brinelio.coinmarket;

import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.rules.ExternalResource;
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

    /**
     * Runs the coin data stand-in around each test; stop() takes it down early.
     */
    public static final class Server extends ExternalResource {
        private HttpServer server;

        @Override
        protected void before() throws IOException {
            // The port is fixed, so the previous test's server must be stopped before this one can
            // bind it.
            server = CoinDataServer.start(CoinDataServer.PORT, Path.of("stubs/server/coins.csv"));
        }

        @Override
        protected void after() {
            // Runs what the test's clicks posted, such as ButterKnife's re-enabling of clicks.
            shadowOf(Looper.getMainLooper()).idle();
            stop();
        }

        public void stop() {
            // A delay of 0 stops the server without waiting for exchanges in progress; tests call
            // this mid-test to make the app's requests fail.
            server.stop(0);
        }
    }

    /**
     * Runs the main looper and the started services until done says so, for ten seconds at most.
     */
    public static void await(BooleanSupplier done) throws Exception {
        // A wall-clock deadline; the looper time moved by idleFor does not count toward it.
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            Intent intent;
            // Robolectric only records startService calls, so each queued intent is run here: its
            // class is loaded by name and taken through onCreate and onStartCommand with start id
            // 1.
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
            // A real pause between rounds gives background work time to finish before the next
            // check.
            Thread.sleep(20);
        }
    }

    /**
     * Lets the app run for a while, as a screen does before the user looks at it.
     */
    public static void settle() throws Exception {
        long end = System.currentTimeMillis() + 1500;
        // end is fixed once, so the condition turns true after about 1.5 seconds of looping.
        await(() -> System.currentTimeMillis() > end);
    }
}
