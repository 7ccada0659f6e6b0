/*
 * Handles clicks on the native auth screen with a single listener class, where clickId picks the
 * action: open the terms, privacy or imprint links, refresh purchases, open the store's
 * subscription page, or swap in a login or voucher-code screen. Every action reads its data from
 * the NativeAuthFragment passed in, so that fragment must be attached to an activity when the
 * click happens. The screen-switching branches replace the content of AppAuthFrameLayout and push
 * a back-stack entry, so Back returns to the auth screen.
 */
package app.issues

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.lifecycleScope
import app.ui.AboCodeFragment
import app.util.UrlHelper
import at.apa.pdfwlclient.R
import kotlinx.coroutines.launch

class NativeAuthClickListener(
    private val fragment: NativeAuthFragment,
    private val clickId: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (clickId) {
            0 -> {
                fragment.apply {
                    // A null URL in the client settings makes the click do nothing; clickId 1
                    // follows the same rule for the privacy statement URL.
                    clientSettingsHelper.settings.termsAndConditionsUrl?.run { getUrlHelper().openWebLink(requireActivity(), this) }
                }
            }
            1 -> {
                fragment.apply {
                    clientSettingsHelper.settings.privacyStatementUrl?.run { getUrlHelper().openWebLink(requireActivity(), this) }
                }
            }
            // Runs in the fragment's lifecycleScope, so the coroutine is cancelled if the
            // fragment's lifecycle is destroyed before it finishes.
            2 -> fragment.lifecycleScope.launch { UrlHelper.openExternalUrlWithDefaults(fragment.getUrlHelper(), fragment.requireActivity(), fragment.getUrlHelper().getImprintUrl()) }
            3 -> fragment.apply {
                billingManager.refreshPurchasesWithFragment(requireActivity())
            }
            4 -> {
                // setPackage limits the VIEW intent to the Play Store app instead of letting any
                // browser take the link.
                fragment.startActivity(Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/account/subscriptions")).apply { setPackage("com.android.vending") })
            }
            5 -> {
                fragment.apply {
                // These values are copied to locals first because inside the nested apply blocks
                // the receiver is the new login fragment, so bare names there would not read the
                // NativeAuthFragment's values.
                val issueId = this.issueId
                val newsItemId = this.newsItemId
                val aboResultCode = this.aboResultCode
                val aboCustomerErrorMessage = this.aboCustomerErrorMessage
                val aboCustomerErrorCode = this.aboCustomerErrorCode
                val fragment: Fragment
                if (appAuthEnabled) {
                    fragment = oauth.LoginFragment().apply {
                        arguments = Bundle().apply {
                            putString("BUNDLE_ISSUE_ID", issueId)
                            putString("BUNDLE_NEWSITEM_ID", newsItemId)
                            putString("BUNDLE_ABO_RESULTCODE", aboResultCode)
                            putString("BUNDLE_ABO_CUSTOMERERRORMESSAGE", aboCustomerErrorMessage)
                            putString("BUNDLE_ABO_CUSTOMERERRORCODE", aboCustomerErrorCode)
                        }
                    }
                } else {
                    fragment = LoginFragment().apply {
                        arguments = Bundle().apply {
                            putString("BUNDLE_ISSUE_ID", issueId)
                            putString("BUNDLE_NEWSITEM_ID", newsItemId)
                            putString("BUNDLE_ABO_RESULTCODE", aboResultCode)
                            putString("BUNDLE_ABO_CUSTOMERERRORMESSAGE", aboCustomerErrorMessage)
                            putString("BUNDLE_ABO_CUSTOMERERRORCODE", aboCustomerErrorCode)
                        }
                    }
                }
                // The tag differs by login kind, but the back-stack name below is "LoginFragment"
                // in both cases.
                val tag = if (appAuthEnabled) {
                    "AppAuthFragment"
                } else {
                    "LoginFragment"
                }
                requireActivity().supportFragmentManager.beginTransaction()
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                    .replace(R.id.AppAuthFrameLayout, fragment, tag)
                    .addToBackStack("LoginFragment")
                    .commitAllowingStateLoss()
                }
            }
            else -> {
                // Any clickId above 5 lands here; the presenter job uses 6 to open the
                // voucher-code screen, passing only the issue id.
                fragment.apply {
                val issueId = this.issueId
                AboCodeFragment().apply {
                    arguments = Bundle().apply {
                        putString("BUNDLE_ISSUE_ID", issueId)
                    }
                }.run {
                    fragment.requireActivity()
                        .supportFragmentManager
                        .beginTransaction()
                        .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                        .replace(R.id.AppAuthFrameLayout, this, fragment.tag)
                        .addToBackStack("AboCodeFragment")
                        .commitAllowingStateLoss()
                }
                }
            }
        }
    }
}
