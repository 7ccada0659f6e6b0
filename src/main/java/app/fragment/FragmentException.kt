/*
 * Base class for runtime exceptions that carry the Fragment they concern along with the message.
 */
package app.fragment

import androidx.fragment.app.Fragment

abstract class FragmentException(
    val fragment: Fragment,
    message: String
) : RuntimeException(message)
