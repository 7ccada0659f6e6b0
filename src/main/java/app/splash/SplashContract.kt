/*
 * Declares the callbacks the splash presenter makes on its screen. The screen also exposes
 * getString, so the presenter can read string resources through it.
 */
package app.splash

/**
 * What the splash presenter tells its screen.
 */
interface SplashContract {

    interface View {
        /** The device was registered with the backend: the init calls follow. */
        fun onRegistrationSuccessful()

        /** The registered device was updated on the backend: the init calls follow. */
        fun onPatchDeviceSuccessful()

        /** The backend does not know the stored device id (invalid_grant_deviceid). */
        fun onInvalidDevice()

        /** All init calls are done (or may be skipped): the start goes on to the next screen. */
        fun onInitManagerComplete()

        fun hideSplashScreen()

        fun getString(resId: Int): String
    }
}
