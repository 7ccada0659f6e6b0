/*
 * Carries the URL and client settings helpers that LinkSpan reads.
 */
package app.privacy

import app.mvp.BasePresenter
import app.settings.ClientSettingsHelper
import app.util.UrlHelper

class PrivacyPresenter(val urlHelper: UrlHelper, val clientSettingsHelper: ClientSettingsHelper) : BasePresenter<PrivacyView?>() {

}
