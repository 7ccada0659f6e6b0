package app.util

import androidx.annotation.StringRes

/**
 * An error an error layout shows: the string resource of its description and the kind of error.
 * ViewHelper.bindErrorLayout puts the description under the generic error title.
 */
open class ErrorState(@StringRes val message: Int, val kind: Int)
