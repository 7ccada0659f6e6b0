package app.fragment

import android.view.ViewGroup
import androidx.fragment.app.Fragment

/**
 * This [FragmentException] is thrown when a Fragment is added through a `<fragment>` tag, or (with [type] 1)
 * to a container view that is not a [androidx.fragment.app.FragmentContainerView].
 */
class WrongContainerException(
    fragment: Fragment,
    private val container: ViewGroup?,
    type: Int
) : FragmentException(fragment, when (type) {
    /**
     * Any type other than 1 gives the <fragment> tag message. A null container prints as "null".
     */
    1 -> "Attempting to add fragment $fragment to container $container which is not a " +
            "FragmentContainerView"
    else -> "Attempting to use <fragment> tag to add fragment $fragment to " +
            "container $container"
})
