package oauth

import oauthlib.AuthException
import oauthlib.AuthState
import oauthlib.AuthorizationResponse
import android.content.Context
import app.util.logWarn
import app.util2.Utils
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
                    AuthState.fromJson(currentState)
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
            editor.putString("state", state.toJson())

            // commit() writes synchronously; the cache is only updated after the write has
            // succeeded, so it never gets ahead of the preferences.
            check(editor.commit()) { "Failed to write state to shared prefs" }
        }
        cachedState.set(state)
    }

    fun updateAfterAuthorization(
        response: AuthorizationResponse?,
        exception: AuthException?
    ) {
        Timber.w("OAuth -> updateAfterAuthorization response=$response, ex=$exception"
        )
        // Reads before validating the arguments, so invalid arguments still fill the cache.
        val current = readState()
        Utils.checkArgument(
            "exactly one of authResponse or authException should be non-null",
            (exception != null) xor (response != null)
        )

        if (exception != null) {
            // Exceptions of any other type are dropped, and the stored state is rewritten
            // unchanged.
            if (exception.type == 1) {
                current.authException = exception
            }
        } else {
            // A new authorization response clears any earlier registration, tokens and error.
            current.authResponse = response
            current.registrationResponse = null
            current.tokenResponse = null
            current.refreshToken = null
            current.authException = null
            // Falls back to the scope of the original request when the response names none.
            current.scope = if (response!!.scope != null) response.scope else response.request.scope
        }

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
