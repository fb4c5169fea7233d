/*
 * Launches MainActivity against the coin server, lets it run for 1.5 seconds, then prints the
 * title, a line per list row and the paging buttons' state, and saves the drawn decor view as a
 * PNG. The Server rule starts the server before launch and idles the looper and stops it
 * afterwards. Only rows laid out as RecyclerView children are printed, while the Rows figure is
 * the adapter's full count.
 */
package com.brinelio.coinmarket;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brinelio.coinmarket.views.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The README's start: launches MainActivity under Robolectric against the coin data stand-in,
 * prints what the screen shows and saves it to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

    @Rule
    public final Host.Server server = new Host.Server();

    @Test
    public void launch() throws Exception {
        // setup() takes the activity through create, start, resume and visible before settle lets
        // the app work.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.settle();
        View root = activity.getWindow().getDecorView();
        System.out.println("Title: " + activity.getTitle());
        RecyclerView list = root.findViewById(R.id.list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            System.out.println(text(row, R.id.fav) + " " + text(row, R.id.name) + "  " + text(row, R.id.desc)
                    + "  " + text(row, R.id.price) + "  " + text(row, R.id.change24h));
        }
        System.out.println("Rows: " + list.getAdapter().getItemCount()
                + ", prev enabled: " + root.findViewById(R.id.prev).isEnabled()
                + ", next enabled: " + root.findViewById(R.id.next).isEnabled());
        // The decor view's size comes from the layout done while settling; a zero width or height
        // would make createBitmap throw.
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));
        // The path is relative to the working directory, and the target folder has to exist
        // already.
        try (OutputStream out = new FileOutputStream("target/screen.png")) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved to target/screen.png");
    }

    private static CharSequence text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText();
    }
}
