package oauth

import net.openid.appauth.AuthorizationException
import net.openid.appauth.AuthState
import net.openid.appauth.AuthorizationResponse
import net.openid.appauth.TokenResponse
import android.content.Context
import org.json.JSONException
import timber.log.Timber
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicReference
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

/**
 * Persists an [AuthState] in shared preferences and keeps the last read or written
 * state in memory, so that [readState] only reads the preferences while nothing is cached.
 */
class AuthStateStore(context: Context) {
    private val prefs = context.getSharedPreferences("AuthState", Context.MODE_PRIVATE)
    private val lock = ReentrantLock()
    private val cachedState = AtomicReference<AuthState?>()

    /**
     * Never returns null: when nothing is stored or the stored JSON is invalid, an empty AuthState
     * is returned, and it is cached too.
     */
    fun readState(): AuthState {
        if (cachedState.get() != null) {
            return cachedState.get()!!
        }

        Timber.i("OAuth -> readState")

        // The lock only serializes preference access; two threads can both get here and parse the
        // state independently.
        var state: AuthState = lock.withLock {
            val currentState = prefs.getString("state", null)
            if (currentState == null) {
                AuthState()
            } else {
                try {
                    AuthState.jsonDeserialize(currentState)
                } catch (ex: JSONException) {
                    Timber.w("OAuth -> Failed to deserialize stored auth state - discarding")
                    AuthState()
                }
            }
        }

        // another thread may have cached a state in the meantime; that one wins
        while (!cachedState.compareAndSet(null, state)) {
            if (cachedState.get() != null) {
                state = cachedState.get()!!
                break
            }
        }
        return state
    }

    fun writeState(state: AuthState) {
        Timber.w("OAuth -> replace -> " + state)
        Timber.i("OAuth -> writeState")
        lock.withLock {
            val editor = prefs.edit()
            editor.putString("state", state.jsonSerializeString())

            // commit() writes synchronously; the cache is only updated after the write has
            // succeeded, so it never gets ahead of the preferences.
            check(editor.commit()) { "Failed to write state to shared prefs" }
        }
        cachedState.set(state)
    }

    fun updateAfterAuthorization(
        response: AuthorizationResponse?,
        exception: AuthorizationException?
    ) {
        Timber.w("OAuth -> updateAfterAuthorization response=$response, ex=$exception"
        )
        // Reads before validating the arguments, so invalid arguments still fill the cache.
        val current = readState()
        // AppAuth's update: exactly one of the two must be non-null; an error other than an
        // authorization error leaves the state unchanged, a new response clears the earlier
        // tokens and error.
        current.update(response, exception)

        writeState(current)
    }

    /** Applies the token response (or its error) of the code exchange to the stored state. */
    fun updateAfterTokenResponse(response: TokenResponse?, exception: AuthorizationException?) {
        val current = readState()
        current.update(response, exception)
        writeState(current)
    }

    companion object {
        private val instanceRef: AtomicReference<WeakReference<AuthStateStore?>?> =
            AtomicReference<WeakReference<AuthStateStore?>?>(WeakReference<AuthStateStore?>(null))

        /**
         * Unsynchronized check-then-set: concurrent first calls can create separate stores, each
         * with its own cache over the same preferences.
         */
        fun getInstance(context: Context): AuthStateStore {
            var store: AuthStateStore? = instanceRef.get()!!.get()
            if (store == null) {
                store = AuthStateStore(context)
                instanceRef.set(WeakReference<AuthStateStore?>(store))
            }
            return store
        }
    }
}
