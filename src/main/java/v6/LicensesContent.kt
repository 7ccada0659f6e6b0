/*
 * Puts the licences screen into the given activity as its Compose content and wires the screen's
 * back action to finish that same activity.
 */
package v6

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent

/**
 * LicenseActivity's content (R8 had merged it, as case 22, into app.api.hashing.ProgressCallback,
 * whose other branches serve other screens): the licences screen, whose back button closes the
 * activity.
 */
fun setLicensesContent(activity: ComponentActivity) {
    activity.setContent {
        LicensesScreen(onBackPressed = { activity.finish() })
    }
}
