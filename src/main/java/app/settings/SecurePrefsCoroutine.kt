/*
 * Builds encrypted shared preferences and stores them in preferenceStore.cachedPrefs. The master
 * key comes from MasterKeys, keys are encrypted with AES256-SIV and values with AES256-GCM, and
 * the file is named from the package.
 */
package app.settings

import android.app.Application
import android.content.SharedPreferences
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKeys
import timber.log.Timber
import java.io.IOException
import java.security.GeneralSecurityException

fun securePrefsCoroutine(preferenceStore: PreferenceStore, application: Application) {

    // Only security and I/O failures are caught and turned into null; other exceptions propagate.
    val securePrefs: SharedPreferences? = try {
        val keyGenParameterSpec = MasterKeys.AES256_GCM_SPEC
        val secretKey = MasterKeys.getOrCreate(keyGenParameterSpec)
        EncryptedSharedPreferences.create(
            "${application.packageName}.secure_shared_prefs", secretKey,
            application, EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
            EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
        )
    } catch (e: GeneralSecurityException) {
        Timber.e(e, "Creating secure shared preferences failed")
        null
    } catch (e: IOException) {
        Timber.e(e, "Creating secure shared preferences failed")
        null
    }

    // Assigned even when null, so readers of cachedPrefs must handle a missing store.
    preferenceStore.cachedPrefs = securePrefs
}
