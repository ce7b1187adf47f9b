package app.common.config;

import android.text.TextUtils;
import android.util.Patterns;

/**
 * Server addresses and the checks that go with them.
 */
public final class ServerUrls {

    /**
     * The register server's address: by default the stand-in server on this machine
     * (stubs/server), or the system property register.url where it is set.
     */
    public static String registerUrl = System.getProperty("register.url", "http://localhost:8085/register");

    public static boolean isValidEmail(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
}
