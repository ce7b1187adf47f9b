package d.a.a.a;

import android.content.Context;
import android.content.ContextWrapper;

/**
 * Stand-in for an obfuscated library's context wrapper that can't be had under this name:
 * RegisterActivity.attachBaseContext wraps its base context with it. This one wraps it plainly.
 */
public class g {

    public static Context a(Context base) {
        return new ContextWrapper(base);
    }
}
