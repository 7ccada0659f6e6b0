/*
 * Appends a secret string to a string set kept in preferences under the key COOKIE_STORE. store is
 * the only write here, and nothing here reads the set back.
 */
package at.apa.pdfwlclient.cookie;

import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

import app.settings.PreferenceStore;

/**
 * Keeps the secrets the app is handed, each a key and its value joined by "#" (the onboarding keeps
 * a redeemed voucher as CUSTOMER_CODE + "#" + its code), in the app's preferences.
 */
public class CookieStore {
    public static final String CUSTOMER_CODE = "CUSTOMER_CODE";

    private final SharedPreferences prefs;

    public CookieStore(PreferenceStore preferenceStore) {
        this.prefs = preferenceStore.getPrefs();
    }

    public void store(String secret) {
        // The set is copied because the one getStringSet returns must not be changed. Adding a
        // string that is already present leaves the set as it was.
        Set<String> secrets = new HashSet<>(prefs.getStringSet("COOKIE_STORE", new HashSet<>()));
        secrets.add(secret);
        prefs.edit().putStringSet("COOKIE_STORE", secrets).apply();
    }
}
