/*
 * Makes one annotated range of the privacy text clickable. A click picks its action from the
 * annotation's value: open the external privacy link, open the policy web link, or show the
 * settings panel.
 */
package app.privacy

import android.text.Annotation
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import androidx.fragment.app.FragmentActivity
import app.mvp.BaseFragment
import app.model.api.WebLink
import app.util.UrlHelper

internal class LinkSpan(private val annotation: Annotation, private val presenter: PrivacyPresenter, private val hostActivity: FragmentActivity?) : ClickableSpan() {

    override fun onClick(widget: View) {
        // The link values come from the client settings config that the presenter holds.
        val linkContainer = presenter.clientSettingsHelper.config

        // Dispatch on the annotation value
        if (annotation.value == "privacy_apa_link") {
            // Takes the host activity from the presenter's attached view, not the hostActivity
            // given to this span.
            UrlHelper.openExternalUrlWithDefaults(presenter.urlHelper, (presenter.view as BaseFragment?)?.hostActivity, linkContainer.privacyPolicyLink)
        } else if (annotation.value == "privacy_link") {
            val webLink: WebLink? = linkContainer.privacyPolicyWebLink
            // A null web link leaves the click without effect, and so does any annotation value
            // that none of the three branches matches.
            if(webLink != null)
                presenter.urlHelper.openWebLink(hostActivity, webLink)
        } else if (annotation.value == "privacy_settings") {
            val privacySettingsFragment: PrivacyView? = presenter.view
            // With no view attached, nothing happens; otherwise the view is cast to
            // PrivacySettingsFragment.
            if(privacySettingsFragment != null)
                (privacySettingsFragment as PrivacySettingsFragment).showSettingsPanel()
        }
    }

    override fun updateDrawState(ds: TextPaint) {
        // Turns off the underline that ClickableSpan draws by default.
        ds.isUnderlineText = false
    }
}
