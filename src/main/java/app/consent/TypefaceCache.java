/*
 * Loads each asset typeface once per file name and then returns the cached instance; the
 * synchronized static method keeps lookup and insert under one class lock.
 */
package app.consent;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;

public class TypefaceCache {

    public static HashMap<String, Typeface> typefaces = new HashMap<>();

    public synchronized static Typeface loadTypeface(Context context, String fileName) {
        if (typefaces.get(fileName) == null) {
            typefaces.put(fileName, Typeface.createFromAsset(context.getAssets(), fileName));
        }
        return typefaces.get(fileName);
    }
}
