/*
 * Hosts the consent notice. Once its view exists, it forces the SDK to show the notice and
 * registers a ConsentEventListener, and it removes that listener again when the view is destroyed.
 */
package app.privacy.consent

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import at.apa.pdfwlclient.R
import io.didomi.sdk.Didomi
import app.privacy.ConsentSdk

internal class PrivacyConsentFragment : Fragment() {
    
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        (inflater.inflate(R.layout.fragment_privacy_consent, container, false)
            ?: throw NullPointerException("rootView")) as ConstraintLayout

    /**
     * The same instance is passed to addEventListener and removeEventListener, so it is kept as a
     * field.
     */
    private val listener = ConsentEventListener(this)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        Didomi.getInstance().forceShowNotice(requireActivity())
        Didomi.getInstance().addEventListener(listener)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        Didomi.getInstance().removeEventListener(listener)
    }

    companion object {
        /**
         * Exposes logTag as a static field. ConsentEventListener imports it as the prefix for its
         * log lines.
         */
        @JvmField
        val logTag = ConsentSdk.Didomi
    }
}
