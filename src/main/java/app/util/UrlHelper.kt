/*
 * Builds the web addresses the app loads and acts on the special links that its web views hand
 * back. Address building goes through buildWidgetUrl, which appends device, subscription, region,
 * free-day and SSO values for a list of UrlParameter keys, then a consent fragment. The many
 * get…Url methods pick a base address from client settings or a widget, choose the parameter list
 * and the send-user-data flag, and then insert extra query text in front of that fragment through
 * appendBeforeFragment. handleInAppBrowserAction reads the scheme of a clicked link and turns it
 * into navigation events, activity starts, dialogs or background coroutines. The companion holds
 * the stateless helpers: query parameter filtering, MPS link unwrapping and mail intents.
 */
package app.util

import timber.log.Timber

import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Pair
import androidx.core.net.MailTo
import androidx.fragment.app.FragmentActivity
import app.article2.AddOn
import app.article2.SubIssue
import app.common.MainBaseFragment
import app.common.ShelfListener
import app.data2.DataManager
import app.model.api.WebLink
import app.mvp.BaseActivity
import app.events.GoToLiveContent
import app.events.GoToMyIssues
import app.events.GoToNewsTicker
import app.events.NavigationHolder
import app.events.OpenAuthView
import app.privacy.PrivacyManager
import app.push.Widget
import app.settings.AboLoginManager
import app.settings.AssetsHelper
import app.settings.ClientSettingsHelper
import app.settings.PreferenceStore
import app.stats.StatisticsManager
import app.stats.StatsWrapperUrl
import app.stats.StatsWrapperWidgetLink
import at.apa.pdfwlclient.ui.audio.AudioPodcastPlaylistActivity
import at.apa.pdfwlclient.ui.inappwebview.InAppWebViewActivity
import at.apa.pdfwlclient.ui.search.SearchActivity
import androidx.appcompat.app.AlertDialog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import at.apa.external.statistic.shared.StatsEvent
import java.io.File
import java.lang.ref.WeakReference
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.util.Locale
import at.apa.pdfwlclient.R

/**
 * Holds no mutable state of its own; every address is rebuilt from the injected stores on each
 * call, so a change in credentials, device data or consent shows up in the next address built.
 */
class UrlHelper constructor(
    private val application: Application,
    val settingsStore: DataManager,
    val credentials: PreferenceStore,
    private val appConfig: AssetsHelper,
    private val endpoints: ClientSettingsHelper,
    val subscriptionState: AboLoginManager,
    val eventBus: StatisticsManager,
    val dateHelper: DateHelper,
    private val consentManager: PrivacyManager
) {
    /**
     * Parameter list used by buildUrlWithDefaults; it is created on first access and is the same
     * UrlParameter.defaults list that categoryList holds.
     */
    val defaultRegions: Lazy<List<UrlParameter>> = lazy { UrlParameter.defaults }
    /**
     * Parameter list that getCategoryList returns to the live video, podcast, videocast and web
     * widget builders.
     */
    val categoryList: Lazy<List<UrlParameter>> = lazy { UrlParameter.defaults }

    companion object {

        /**
         * Opens an address through openExternalUrl and ignores its callback result.
         */
        fun openExternalUrlWithDefaults(urlHelper: UrlHelper, context: Context, url: String) {
            urlHelper.openExternalUrl(context, url) {}
        }

        /**
         * Opens an address in the app's own browser; refreshWebView and navigationTitle are passed
         * unchanged to LoadAndShowTitleCoroutine, which runs on the IO dispatcher, so this call
         * returns before anything is shown.
         */
        fun openInternalUrlInAppBrowser(
            urlHelper: UrlHelper,
            context: Context?, url: String?, useInternalBrowser: Boolean, refreshWebView: Boolean = false, navigationTitle: String? = null,
            callback: (String?) -> Unit = {}
        ) {
            // A null context or address, or an empty address, only logs a warning and starts
            // nothing, so the callback is never invoked in those cases.
            if (context != null && url != null) {
                if (url.isEmpty()) {
                    Timber.w("UrlHelper -> openInternalUrlInInAppBrowser -> url is empty: $url")
                } else {
                    CoroutineScope(Dispatchers.IO).launch {
                        LoadAndShowTitleCoroutine(
                            urlHelper,
                            url,
                            refreshWebView,
                            context,
                            useInternalBrowser,
                            navigationTitle,
                            callback
                        ).load()
                    }
                }
            } else {
                Timber.w("UrlHelper -> openInternalUrlInInAppBrowser -> url or context null: context=$context, url=$url")
            }
        }

        /**
         * Removes the query parameters aboNo, aboPassword and tokenSSO so that an address can be
         * logged, keeping every other parameter in its original order. For example
         * "…/p?a=1&aboNo=5&b=2" becomes "…/p?a=1&b=2".
         */
        fun stripSensitiveQueryParams(url: String): String {
            val parsedUrl = Uri.parse(url)
            val sensitiveParams: Set<String> = setOf("aboNo", "aboPassword", "tokenSSO")

            // The query is cleared and rebuilt by name; getQueryParameter returns only the first
            // value of a name, so "a=1&a=2" comes back as a single "a=1".
            val builder = parsedUrl.buildUpon().clearQuery()

            for (param in parsedUrl.queryParameterNames) {
                if (!sensitiveParams.contains(param)) {
                    builder.appendQueryParameter(param, parsedUrl.getQueryParameter(param))
                }
            }

            return builder.build().toString()
        }

        /**
         * Unwraps an MPS.openLink…:// link to the address held in its url parameter and adds the
         * default user parameters to it; any other input is returned unchanged.
         */
        suspend fun resolveMpsUrl(urlHelper: UrlHelper, url: String): String {
            val actualUrl = getUrlParameterFromMpsUrl(url)
            if (actualUrl != null) {
                val tag = Uri.parse(url).getQueryParameter("noparameter")
                // The parameter noparameter=1 asks for the bare inner address; any other value, or
                // no value, goes through buildAuthenticatedUrl with the app's send-user-data
                // setting.
                return if (tag != null && tag == "1") {
                    actualUrl
                } else {
                    urlHelper.buildAuthenticatedUrl(actualUrl, urlHelper.appConfig.isSendUserDataToWebViews())
                }
            }

            return url
        }

        /**
         * Rewrites an address so that it carries exactly one errorCode, aboResultCode and
         * customerErrorCode, always at the end of the query. Old copies are dropped first, so
         * calling it twice does not duplicate them, and a null code is sent as an empty value,
         * e.g. "errorCode=&aboResultCode=7&customerErrorCode=".
         */
        fun appendErrorMessageToUrl(url: String, aboResultCode: String?, errorCode: String?, customerErrorCode: String?): String {
            val urlObj = Uri.parse(url)
            val paramNameSet = urlObj.queryParameterNames
            val b = urlObj.buildUpon().clearQuery()
            for (paramName in paramNameSet) {
                if ("errorCode" != paramName
                    && "aboResultCode" != paramName
                    && "customerErrorCode" != paramName
                ) {
                    b.appendQueryParameter(paramName, urlObj.getQueryParameter(paramName))
                }
            }
            // The error code passes through stripCdata() before it is appended; Uri.Builder
            // percent-encodes all three values.
            val errorCodeValue = if (null != errorCode) errorCode.stripCdata() else ""
            b.appendQueryParameter("errorCode", errorCodeValue)
            b.appendQueryParameter("aboResultCode", aboResultCode ?: "")
            b.appendQueryParameter("customerErrorCode", customerErrorCode ?: "")
            val urlWithParams: String = b.build().toString()
            Timber.d("UrlHelper -> appendErrorMessageToUrl: $urlWithParams")
            return urlWithParams
        }

        /**
         * Adds key=value to raw address text without encoding, so callers must encode values that
         * need it. A null or empty value adds nothing.
         */
        fun appendParameter(buffer: StringBuilder, key: String, value: String?) {
            if (value != null && value.isNotEmpty()) {
                val delimiter = if (buffer.contains("?")) "&" else "?"
                buffer.append("$delimiter$key=$value")
            }
        }

        fun getUrlParameterFromMpsUrl(widgetUrl: String): String? {
            if (widgetUrl.startsWith("MPS.openLinkExternal://", ignoreCase = true) ||
                widgetUrl.startsWith("MPS.openLinkInternal://", ignoreCase = true) ||
                widgetUrl.startsWith("MPS.openLinkInternalSimple://", ignoreCase = true)
            ) {
                val urlObj = Uri.parse(widgetUrl)
                val actualUrl = urlObj.getQueryParameter("url")
                if (null == actualUrl) {
                    Timber.e("UrlHelper -> getUrlParameterFromMpsUrlAction returned null for url: $widgetUrl")
                }
                return actualUrl
            } else {
                return null
            }
        }

        /**
         * Opens a mail composer through a chooser; each extra is set only when its value is
         * non-empty, so any subset of recipient, subject and body can be given.
         */
        fun sendMail(context: Context, to: String?, subject: String?, body: String?) {
            val intent = Intent(Intent.ACTION_SENDTO).apply {
                // ACTION_SENDTO with a bare mailto: address limits the chooser to apps that handle
                // mail.
                data = Uri.parse("mailto:")
                if (!to.isNullOrEmpty()) putExtra(Intent.EXTRA_EMAIL, arrayOf(to))
                if (!subject.isNullOrEmpty()) putExtra(Intent.EXTRA_SUBJECT, subject)
                if (!body.isNullOrEmpty()) putExtra(Intent.EXTRA_TEXT, body)
            }
            context.startActivity(Intent.createChooser(intent, "Send mail..."))
        }
    }

    /**
     * Adds the UrlParameter.defaults set; the flag decides whether the device id and subscription
     * number are included (see buildWidgetUrl).
     */
    suspend fun buildAuthenticatedUrl(baseUrl: String, urlEncodeParameter: Boolean): String {
        return buildWidgetUrl(baseUrl, urlEncodeParameter, UrlParameter.defaults)
    }

    /**
     * The live content page's address as it is shared (BookmarksMenuProvider's share item): the
     * client settings' liveContentShareUrlReplacement (oldValue -> newValue) applied when it is
     * set, else the address unchanged.
     */
    fun prepareLiveContentShareUrl(url: String): String {
        // String.replace changes every occurrence of oldValue, not only the first.
        val replacement = endpoints.settings.liveContentShareUrlReplacement ?: return url
        return url.replace(replacement.oldValue, replacement.newValue)
    }

    /**
     * Starts LoadAndShowFreeDaysCoroutine on the IO dispatcher with this helper, the address and
     * the callback. A null or empty address only logs a warning.
     */
    fun openExternalUrl(context: Context?, url: String?, callback: (String?) -> Unit) {
        if (context != null && url != null) {
            if (url.isEmpty()) {
                Timber.w("UrlHelper -> openExternalUrl -> url is empty: $url")
            } else {
                CoroutineScope(Dispatchers.IO).launch {
                    LoadAndShowFreeDaysCoroutine(
                        this@UrlHelper,
                        url,
                        context,
                        callback
                    ).load()
                }
            }
        } else {
            Timber.w("UrlHelper -> openExternalUrl -> url or context null: context=$context, url=$url")
        }
    }

    /**
     * When openInternal is set, showInternalNavigation is passed as the useInternalBrowser
     * argument; otherwise the external route is used with a callback that does nothing.
     */
    fun openWebLink(activity: FragmentActivity, webLink: WebLink) {
        if (webLink.openInternal) {
            openInternalUrlInAppBrowser(this, activity, webLink.url, webLink.showInternalNavigation)
        } else {
            openExternalUrl(activity, webLink.url) {}
        }
    }

    /**
     * Adds the default parameters under the app's send-user-data setting. The log line records the
     * base address, not the result.
     */
    suspend fun getSecondaryNavigationUrl(baseUrl: String): String {
        val sendEncodedData: Boolean = appConfig.isSendUserDataToWebViews()
        val websiteUrl: String = buildAuthenticatedUrl(baseUrl, sendEncodedData)
        Timber.d("UrlHelper -> prepareSecondaryNavigationWebsiteUrl: $baseUrl")
        return websiteUrl
    }

    /**
     * Dispatches a link clicked in a web view by its scheme, ignoring case, and returns true when
     * the app took the link. It returns false only in the final branch, when the address is
     * neither a media-services link nor a .pdf path, so that the caller can load it itself. Links
     * with a known scheme but missing parameters still return true and do nothing.
     */
    fun handleInAppBrowserAction(
        context: Context,
        shelfListenerRef: WeakReference<ShelfListener>?,
        url: String,
        refreshDataOnLoad: Boolean
    ): Boolean {
        val shelfViewModel = shelfListenerRef?.get()
        // Search and podcast starts need a FragmentActivity, which is taken from the listener: a
        // MainBaseFragment gives its host activity and a BaseActivity gives itself. Any other
        // listener, or a cleared weak reference, gives null and those two actions are skipped.
        val activity: FragmentActivity? = when (shelfViewModel) {
            is MainBaseFragment -> shelfViewModel.requireActivity()
            is BaseActivity -> shelfViewModel
            else -> null
        }

        val urlObj = Uri.parse(url)
        Timber.d("UrlHelper -> resolveGeneralInAppBrowserActions: $urlObj")
        if (url.startsWith("MPS.showShelf://", ignoreCase = true)) {
            val mutation = urlObj.getQueryParameter("categoryKey")
            val issueDate = urlObj.getQueryParameter("categoryDashboardKey")
            // categoryKey takes priority: it opens OpenGridShelf, and categoryDashboardKey is only
            // read when categoryKey is absent. Both jobs run on the Main dispatcher.
            if (mutation != null) {
                CoroutineScope(Dispatchers.Main).launch {
                    OpenGridShelf(
                        this@UrlHelper,
                        mutation,
                        activity
                    )()
                }
            } else if (issueDate != null) {
                CoroutineScope(Dispatchers.Main).launch {
                    ShelfDialogJob(
                        this@UrlHelper,
                        issueDate,
                        activity
                    ).run()
                }
            } else {
                Timber.w("UrlHelper -> MPS.showShelf:// has wrong or no queryParameter")
            }
        } else if (url.startsWith("MPS.showLocalIssues://", ignoreCase = true)) {
            // These navigation schemes post an event through NavigationHolder and then call
            // onLoadFinished so that the caller's loading state ends.
            NavigationHolder.send(GoToMyIssues)
            shelfListenerRef?.get()?.onLoadFinished()
        } else if (url.startsWith("MPS.showAuthView://", ignoreCase = true)) {
            NavigationHolder.send(OpenAuthView(urlObj))
            shelfListenerRef?.get()?.onLoadFinished()
        } else if (url.startsWith("MPS.showLiveContent://", ignoreCase = true)) {
            val channelId = urlObj.getQueryParameter("channel")
            val anchor = urlObj.getQueryParameter("anchor")
            Timber.d("showLiveContent: channelId=$channelId , anchor=$anchor")
            NavigationHolder.send(
                GoToLiveContent(
                    channelId,
                    anchor
                )
            )
            shelfListenerRef?.get()?.onLoadFinished()
        } else if (url.startsWith("MPS.showNewsticker://", ignoreCase = true)) {
            val newstickerChannelId = urlObj.getQueryParameter("channelId")
            Timber.d("showNewsticker: channelId=$newstickerChannelId")
            NavigationHolder.send(GoToNewsTicker(newstickerChannelId))
            shelfListenerRef?.get()?.onLoadFinished()
        } else if (url.startsWith("MPS.search://", ignoreCase = true)) {
            val searchText = urlObj.getQueryParameter("term")
            // The search is started only for a non-empty term, and only when an activity could be
            // resolved above.
            if ((searchText != null) && (searchText.length > 0)) {
                if (activity != null) {
                    SearchActivity.start(
                        activity,
                        searchText,
                        null,
                        null
                    )
                }
            }
        } else if (url.startsWith("MPS.playPodcast://", ignoreCase = true)) {
            val podcastUrl = urlObj.getQueryParameter("url")
            if ((podcastUrl != null) && (podcastUrl.length > 0)) {
                if (activity != null) {
                    AudioPodcastPlaylistActivity.start(
                        activity,
                        podcastUrl
                    )
                }
            }
        } else if (url.startsWith("MPS.reload://", ignoreCase = true)) {
            // A reload only signals onLoadStarted to the listener; the reload itself is left to
            // that listener.
            shelfListenerRef?.get()?.onLoadStarted()
        } else if (url.startsWith("MPS.logout://", ignoreCase = true)) {
            // A logout runs RefreshJob on the IO dispatcher, without waiting for it to finish.
            CoroutineScope(Dispatchers.IO).launch {
                RefreshJob(
                    this@UrlHelper
                ).run()
            }
        } else if (url.startsWith("MPS.logStatisticsEvent://", ignoreCase = true)) {
            val actionQueryParameter = "action"
            val action = urlObj.getQueryParameter(actionQueryParameter)
            // The action value is sent as a custom web view statistics event; a link without
            // action is taken but nothing is sent.
            if (action != null) {
                val event = StatsWrapperUrl(
                    StatsEvent.CustomEventFromWebView,
                    action
                )
                eventBus.sendStatistic(event)
            }
        } else if (url.startsWith("MPS.showApp://", ignoreCase = true)) {
            val applicationIdKey = "appUrl"
            val applicationId = urlObj.getQueryParameter(applicationIdKey) ?: ""
            // appUrl is used as a package name. When no launch intent exists for it (an absent
            // parameter becomes ""), the branch below may offer storeUrl instead.
            val intent = context.packageManager.getLaunchIntentForPackage(applicationId)
            if (intent != null) {
                intent.addCategory(Intent.CATEGORY_LAUNCHER)
                context.startActivity(intent)
                Timber.i("MPS.showApp - Opening app with package name: $applicationId")
            } else {
                val googlePlayLinkQueryKey = "storeUrl"
                val googlePlayLink = urlObj.getQueryParameter(googlePlayLinkQueryKey)
                // Without storeUrl nothing happens. With it, a dialog asks for confirmation and
                // only the OK button opens storeUrl with ACTION_VIEW.
                if (googlePlayLink != null) {
                    val action = {
                        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(googlePlayLink)))
                    }
                    val builder = AlertDialog.Builder(context)
                    val message = context.getString(R.string.url_error_message)
                    builder.setMessage(message)
                    val okButtonLabel = R.string.ok_button_label
                    builder.setPositiveButton(
                        okButtonLabel,
                        { _, _ -> action() }
                    )
                    val cancelButtonLabel = R.string.cancel_button_label
                    builder.setNegativeButton(
                        cancelButtonLabel,
                        DismissClickListener(0)
                    )
                    builder.show()
                }
            }
        } else if (url.startsWith("MPS.openIssue://", ignoreCase = true)) {
            val issueId = urlObj.getQueryParameter("issueId")
            val articleId = urlObj.getQueryParameter("articleId")
            val pageId = urlObj.getQueryParameter("pageId")
            val mutationShort = urlObj.getQueryParameter("mutationShortcut")
            val validIssueDate = urlObj.getQueryParameter("date")
            // A pagePosition that is missing or not an integer becomes -1, e.g. "pagePosition=abc"
            // logs a warning and yields -1.
            val setPagePosition: Int = try {
                val pagePositionString = "pagePosition"
                val pagePositionValue = urlObj.getQueryParameter(pagePositionString) ?: "-1"
                pagePositionValue.toInt()
            } catch (e: NumberFormatException) {
                Timber.w("MPS.openIssue -> setPagePosition is not valid")
                -1
            }
            Timber.d("MPS.openIssue -> issueId: $issueId, mutationShortcut: $mutationShort, date: $validIssueDate, pageId: $pageId, articleId: $articleId, pagePosition: $setPagePosition")
            // mutationShortcut has priority and is sent together with date. issueId is used only
            // without a mutationShortcut, and then date is not passed. With neither, the link is
            // taken and nothing is opened.
            if (mutationShort != null) {
                shelfListenerRef?.get()?.onShelfUpdated(setPagePosition, null, pageId, articleId, mutationShort, validIssueDate)
            } else if (issueId != null) {
                shelfListenerRef?.get()?.onShelfUpdated(setPagePosition, issueId, pageId, articleId, null, null)
            }
        } else if (url.startsWith("MPS.consumeVoucher://", ignoreCase = true)) {
            val voucherCode = urlObj.getQueryParameter("voucherCode")
            if (voucherCode != null) {
                // Redeeming a voucher runs on the IO dispatcher and gets the weak listener
                // reference, so the listener is not held while the job runs.
                CoroutineScope(Dispatchers.IO).launch {
                    ConsumeVoucherCoroutine(
                        this@UrlHelper,
                        voucherCode,
                        context,
                        shelfListenerRef
                    ).execute()
                }
            }
        } else if (url.startsWith("MPS.openLinkExternal://", ignoreCase = true)) {
            openExternalUrl(context, url) {}
        } else if (url.startsWith("MPS.openLinkInternal://", ignoreCase = true)) {
            // The internal variant is opened without the internal browser and forwards
            // refreshDataOnLoad; the Simple variant below uses the internal browser and never
            // refreshes.
            openInternalUrlInAppBrowser(this, context, url, false, refreshDataOnLoad)
        } else if (url.startsWith("MPS.openLinkInternalSimple://", ignoreCase = true)) {
            openInternalUrlInAppBrowser(this, context, url, true)
        } else if (url.startsWith("MPS.mailTo://", ignoreCase = true)) {
            val mpsEmail = urlObj.getQueryParameter("email")
            val mpsSubject = urlObj.getQueryParameter("subject")
            val mpsBody = urlObj.getQueryParameter("text")
            sendMail(context, mpsEmail, mpsSubject, mpsBody)
        } else if (url.startsWith("mailto:", ignoreCase = true)) {
            if (MailTo.isMailTo(url)) {
                val mailTo = MailTo.parse(url)
                sendMail(context, mailTo.to, mailTo.subject, mailTo.body)
            } else {
                Timber.w("url is not a valid mailTo-Url: $url")
            }
        } else if (url.startsWith("tel:", ignoreCase = true)) {
            context.startActivity(
                Intent(
                    Intent.ACTION_DIAL,
                    Uri.parse(url)
                )
            )
        } else {
            var validMediaServicesUrl: String = ""
            var mediaServicesTestUrl: String = "edition.test.example"
            var mediaServicesUrl: String = "edition.prod.example"
            if ("https://paper.newsservice.example".contains("service.test.example")) {
                validMediaServicesUrl = mediaServicesTestUrl
            } else {
                validMediaServicesUrl = mediaServicesUrl
            }
            // The media-services marker is a host name followed by the media_services_path
            // resource; an address containing it anywhere is given to ACTION_VIEW from the calling
            // context.
            validMediaServicesUrl = validMediaServicesUrl + context.getString(R.string.media_services_path)
            if (url.contains(validMediaServicesUrl)) {
                val pdfUrlShare = Intent(Intent.ACTION_VIEW)
                val pdfUrl = url
                pdfUrlShare.data = Uri.parse(pdfUrl)
                context.startActivity(pdfUrlShare)
            } else if (urlObj.path?.endsWith(".pdf") == true) {
                val pdfUrl = url
                val pdfUrlShare = Intent(Intent.ACTION_VIEW, Uri.parse(pdfUrl))
                pdfUrlShare.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                application.startActivity(pdfUrlShare)
            } else {
                // This is the only path that returns false; every branch above falls through to
                // true.
                return false
            }
        }

        return true
    }

    /**
     * Appends the stored consent string as the fragment "#cmpimport=<string>", but only when the
     * string is non-empty and the CMP name reported by the privacy manager matches the compared
     * value.
     */
    fun appendConsentString(buffer: StringBuilder) {
        val currentConsentString: String =
            credentials.getGoogleConsentString() ?: ""
        // An absent consent string is treated as "", so nothing is appended at all.
        if (currentConsentString.length > 0) {
            val newConsentString: String? =
                consentManager.getCmpName()
            // The consent string is read a second time here and appended as it is, without URL
            // encoding.
            if ("ConsentManager" == newConsentString) {
                val newString: String =
                    credentials.getGoogleConsentString()
                        ?: ""
                val deviceIdentifierString: Array<String> =
                    arrayOf("#cmpimport=$newString")
                for (i: Int in 0 until deviceIdentifierString.size) {
                    buffer.append(deviceIdentifierString[i])
                }
            } else if ("Didomi" == newConsentString) {
            }
        }
    }

    /**
     * Appends one query parameter for each entry in parameters, in list order, through
     * appendParameter, so null or empty values are skipped; the consent fragment is then appended
     * last. Device and region are read once from the database before the loop. The flag does not
     * encode anything: it decides whether DEVICE_ID and ABO_NO are sent at all.
     */
    suspend fun buildWidgetUrl(
        baseUrl: String,
        urlEncodeParameter: Boolean,
        parameters: List<UrlParameter>
    ): String {
        // An empty list returns the base address as it is, without the consent fragment either.
        if (parameters.isEmpty()) return baseUrl

        // A missing device leaves out every device-derived value (client version, device id,
        // device type, locale, device free days), while the other parameters are still added.
        val device = settingsStore.databaseHelper.getDevice()
        val region = settingsStore.databaseHelper.getSelectedRegion()

        val buffer = StringBuilder(baseUrl)

        for (parameter in parameters) {
            val value = when (parameter) {
                UrlParameter.CLIENT_VERSION -> device?.clientVersion?.let { Uri.encode(it) }
                // The device id and the subscription number are sent only when the flag is true;
                // the number is also left out when it is empty.
                UrlParameter.DEVICE_ID -> if (urlEncodeParameter) device?.id else null
                UrlParameter.ABO_NO -> if (urlEncodeParameter && credentials.getAbonummer().isNotEmpty()) credentials.getAbonummer() else null
                UrlParameter.DEVICE_TYPE -> device?.deviceType
                UrlParameter.APP_PLATFORM -> "Android"
                UrlParameter.LOCALE -> device?.locale?.let { Uri.encode(it) }
                // Only when SHOW_FREEDAYS is true (default "true"): the device's free-days end and
                // dateHelper.userFreeDaysEnd are combined through
                // DateHelper.latestFutureDateOfTwo, and a null result leaves the parameter out.
                UrlParameter.FREEDAYS_EXPIRED_DATE -> if (appConfig.getPropertyAsBoolean(
                        "SHOW_FREEDAYS",
                        "true"
                    )
                ) {
                    val validDeviceFreeDays: ZonedDateTime? =
                        device?.freedaysExpiredTime?.toZonedDateTime()
                    val bestFreeDaysFromDownload: ZonedDateTime? =
                        DateHelper.latestFutureDateOfTwo(
                            validDeviceFreeDays,
                            dateHelper.userFreeDaysEnd
                        )
                    // Formats in English as weekday, month, day, time, the literal GMT, the offset
                    // and the year. The XXX pattern prints an offset like "+01:00", and "Z" for a
                    // zero offset, so the text reads "GMT+01:00" or "GMTZ".
                    val freeDaysFormat = DateTimeFormatter.ofPattern("EEE MMM dd HH:mm:ss 'GMT'XXX yyyy", Locale.ENGLISH)
                    val freedaysExpiredDate: String? =
                        bestFreeDaysFromDownload?.let { freeDaysFormat.format(it) }
                    // The date contains spaces, colons and "+", so it is percent-encoded before
                    // being appended raw.
                    freedaysExpiredDate?.let { Uri.encode(it) }
                } else null

                UrlParameter.REGION -> if (region != null) region.shortCut else null
                UrlParameter.TOKEN_SSO -> credentials.getSsoToken()
                UrlParameter.HAS_SUBSCRIPTION -> {
                    // HAS_SUBSCRIPTION is never empty, so it is always present as "1" or "0";
                    // APP_PLATFORM is likewise always "Android".
                    if (subscriptionState.isLoggedIn()) "1" else "0"
                }
            }
            appendParameter(buffer, parameter.key, value)
        }
        // The consent fragment goes last so that appendBeforeFragment can later insert query text
        // in front of "#cmpimport=".
        appendConsentString(buffer)
        val urlWithParameters: String = buffer.toString()

        return urlWithParameters
    }

    /**
     * Runs booleanBranch on the Main dispatcher with the two callbacks and returns at once.
     */
    fun launchWithCallbacks(onTrue: () -> Unit, onFalse: () -> Unit) {
        CoroutineScope(Dispatchers.Main).launch {
            booleanBranch(
                this@UrlHelper,
                onTrue,
                onFalse
            )
        }
    }

    fun trackDashboardOpenLink(url: String, text: String) {
        val decodedUrl = Uri.decode(url)
        if (decodedUrl.isNotEmpty()) {
            var domain = Uri.parse(decodedUrl).buildUpon().clearQuery().toString()
            domain = domain.lowercase(Locale.getDefault())
            // Only one trailing slash is removed, and only after the query is gone; any fragment
            // stays part of the domain string.
            if (domain[domain.length - 1] == '/') {
                domain = domain.substring(0, domain.length - 1)
            }
            val title = text.lowercase(Locale.getDefault())
            val statEvent = StatsWrapperWidgetLink(
                StatsEvent.DashboardWidgetOpenLink,
                title,
                domain
            )
            eventBus.sendStatistic(statEvent)
        }
    }

    /**
     * Always passes true, so the device id and a non-empty subscription number are included
     * regardless of the app setting.
     */
    suspend fun getAboUserWebsiteUrl(baseUrl: String): String {
        val isSendEncodedDataToWebView: Boolean = true
        val websiteUrl: String = buildAuthenticatedUrl(baseUrl, isSendEncodedDataToWebView)
        Timber.d("UrlHelper -> getAboUserWebsiteUrl: $websiteUrl")

        return websiteUrl
    }

    /**
     * Adds issueDate, formatted through dateHelper.formatDateDefault, and issueMutation from the
     * sub-issue when they exist; a null subIssue adds only the consent fragment.
     */
    fun appendIssueParameters(subIssue: SubIssue?, url: String): String {
        val builder = StringBuilder(url)
        val issueDate = subIssue?.issueDate?.let { dateHelper.formatDateDefault(it) }
        if (issueDate != null) {
            appendParameter(builder, "issueDate", issueDate)
        }
        val mutation = subIssue?.mutationShortcut
        if (mutation != null) {
            appendParameter(builder, "issueMutation", mutation)
        }
        appendConsentString(builder)
        val urlWithParameters = builder.toString()
        return urlWithParameters
    }

    /**
     * The live video, podcast and videocast builders share one pattern: the widget address, the
     * app's send-user-data setting and getCategoryList() are given to buildWidgetUrl.
     */
    suspend fun getDashboardLiveVideoWidgetUrl(widget: Widget): String {
        val widgetUrl = widget.url
        val isSendEncodedDataToWebView: Boolean =
            appConfig.isSendUserDataToWebViews()

        val urlWithParameters: String = buildWidgetUrl(
            widgetUrl,
            isSendEncodedDataToWebView,
            getCategoryList()
        )
        Timber.d("UrlHelper -> getDashboardLiveVideoWidgetUrl: $urlWithParameters")
        return urlWithParameters
    }

    suspend fun getDashboardPodcastWidgetUrl(widgetUrl: String): String {
        val isSendEncodedDataToWebView: Boolean =
            appConfig.isSendUserDataToWebViews()

        val urlWithParameters: String = buildWidgetUrl(
            widgetUrl,
            isSendEncodedDataToWebView,
            getCategoryList()
        )
        Timber.d("UrlHelper -> getDashboardPodcastWidgetUrl: $urlWithParameters")
        return urlWithParameters
    }

    /**
     * Unlike the other widget builders, the RSS widget uses the UrlParameter.defaults list through
     * buildAuthenticatedUrl instead of getCategoryList().
     */
    suspend fun getDashboardRssWidgetUrl(widget: Widget): String {
        val widgetUrl: String = widget.url
        val isSendEncodedDataToWebView: Boolean =
            appConfig.isSendUserDataToWebViews()

        val urlWithParameters: String =
            buildAuthenticatedUrl(widgetUrl, isSendEncodedDataToWebView)
        Timber.d("UrlHelper -> getDashboardRssWidgetUrl: $urlWithParameters")
        return urlWithParameters
    }

    suspend fun getDashboardVideocastWidgetUrl(widget: Widget): String {
        val widgetUrl = widget.url
        val isSendEncodedDataToWebView: Boolean =
            appConfig.isSendUserDataToWebViews()

        val urlWithParameters: String = buildWidgetUrl(
            widgetUrl,
            isSendEncodedDataToWebView,
            getCategoryList()
        )
        Timber.d("UrlHelper -> getDashboardVideocastWidgetUrl: $urlWithParameters")
        return urlWithParameters
    }

    /**
     * Builds the widget address with the category parameters. When LOCATION_PERMISSION_ENABLED is
     * true (default "false") and coordinates are stored, it inserts latitude and longitude in
     * front of the consent fragment. With no stored coordinates, the address is returned with no
     * location parameters.
     */
    suspend fun getDashboardWebWidgetUrl(widget: Widget): String {
        val widgetUrl = widget.url
        var lastCapturedLocation: Pair<Double, Double>? = null
        val isSendEncodedDataToWebView: Boolean = appConfig.isSendUserDataToWebViews()

        var urlWithParameters: String = buildWidgetUrl(
            widgetUrl,
            isSendEncodedDataToWebView,
            getCategoryList()
        )

        val locationServicesActivated: Boolean = appConfig.getPropertyAsBoolean(
            "LOCATION_PERMISSION_ENABLED",
            "false"
        )
        if (locationServicesActivated) {
            val locationString: String? = credentials.getLocationCoordinates()
            if (locationString != null) {
                // Coordinates are stored as "a,b". A value with fewer than two parts throws an
                // IndexOutOfBoundsException, and a non-number throws a NumberFormatException, out
                // of this suspend function.
                val latitudeAndOr_LongitudeArray: Array<String> =
                    locationString.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                val longitude: Double =
                    latitudeAndOr_LongitudeArray[0].toDouble()
                val latitude: Double =
                    latitudeAndOr_LongitudeArray[1].toDouble()
                val pair: Pair<Double, Double> = Pair(longitude, latitude)
                lastCapturedLocation = pair
            }

            lastCapturedLocation?.let {
                val tempUrlBuffer =
                    StringBuilder(urlWithParameters)
                // The first stored number is sent as latitude and the second as longitude;
                // "48.2,16.3" gives "&latitude=48.2&longitude=16.3".
                appendBeforeFragment(tempUrlBuffer, "&latitude=${it.first}")
                appendBeforeFragment(tempUrlBuffer, "&longitude=${it.second}")
                urlWithParameters = tempUrlBuffer.toString()
            }
        }

        Timber.d("UrlHelper -> getDashboardWebWidgetUrl: $urlWithParameters")
        return urlWithParameters
    }

    /**
     * Puts extra query text in front of the consent fragment so that it stays in the query:
     * "h?a=1#cmpimport=X" plus "&b=2" gives "h?a=1&b=2#cmpimport=X". With no fragment the text is
     * simply appended, so callers must make sure a "?" already exists.
     */
    private fun appendBeforeFragment(buffer: StringBuilder, text: String) {
        val fragmentStart = buffer.indexOf("#cmpimport=")
        if (fragmentStart < 0) buffer.append(text) else buffer.insert(fragmentStart, text)
    }

    /**
     * Same as buildAuthenticatedUrl with the app's send-user-data setting, but reads the list from
     * defaultRegions.
     */
    suspend fun buildUrlWithDefaults(baseUrl: String): String {
        val sendEncodedData: Boolean = appConfig.isSendUserDataToWebViews()
        val regularUrl: String = buildWidgetUrl(
            baseUrl,
            sendEncodedData,
            defaultRegions.value
        )
        return regularUrl
    }

    /**
     * Suspends until SaveImprintCoroutine has run for this address and target file.
     */
    suspend fun downloadFile(url: String, targetFile: File) {
        SaveImprintCoroutine(this, url, targetFile).execute()
    }

    fun getCategoryList(): List<UrlParameter> {
        return categoryList.value
    }

    /**
     * Uses the imprint address from the client settings and the app's send-user-data setting with
     * the default parameters.
     */
    suspend fun getImprintUrl(): String {
        val baseUrl = endpoints.settings.imprintUrl
        val sendEncodedData: Boolean = appConfig.isSendUserDataToWebViews()
        val websiteUrl = buildAuthenticatedUrl(baseUrl, sendEncodedData)
        Timber.d("UrlHelper -> getImprintUrl: $websiteUrl")
        return websiteUrl
    }

    /**
     * The auth view address always gets the user data (flag true); the issue mutation and date
     * follow as raw, unencoded parameters and are left out when empty.
     */
    suspend fun getIssueBasedAuthUrl(issueMutation: String, issueDate: String): String {
        val defaultAuthUrl: String = endpoints.settings.authViewUrl
        val isSendEncodedDataToWebView = true
        val authenticatedAuthUrl: String =
            buildAuthenticatedUrl(defaultAuthUrl, isSendEncodedDataToWebView)
        val urlBuffer = StringBuilder(authenticatedAuthUrl)
        if (issueMutation.length > 0) {
            appendBeforeFragment(urlBuffer, "&issueMutation=$issueMutation")
        }
        if (issueDate.length > 0) {
            appendBeforeFragment(urlBuffer, "&issueDate=$issueDate")
        }
        val authUrlWithIssueParameters: String = urlBuffer.toString()
        Timber.d("UrlHelper -> getIssueBasedAuthUrl: $authUrlWithIssueParameters")
        return authUrlWithIssueParameters
    }

    /**
     * Builds a live content channel address with the default parameters, adds credentials when the
     * live content setting asks for them, and finally adds the anchor.
     */
    suspend fun getLiveContentUrl(channelUrl: String, anchor: String?): String {
        val sendEncodedData: Boolean = appConfig.isSendUserDataToWebViews()
        val authenticatedChannelUrl: String =
            buildAuthenticatedUrl(channelUrl, sendEncodedData)
        val urlBuffer = StringBuilder(authenticatedChannelUrl)
        // Credentials are added only when LIVE_CONTENT_SHOULD_SEND_ABO_NO_AND_ABO_PWD is true
        // (default "false") and a subscription number exists; the password is percent-encoded,
        // while the number is not.
        if (appConfig.getPropertyAsBoolean(
                "LIVE_CONTENT_SHOULD_SEND_ABO_NO_AND_ABO_PWD",
                "false"
            )
        ) {
            if (credentials.getAbonummer().length > 0) {
                appendBeforeFragment(urlBuffer, "&aboPassword=" + Uri.encode(credentials.getAboPassword()))
                // buildWidgetUrl sends ABO_NO only when the send-user-data flag is true, so aboNo
                // is added here only in the other case.
                if (!appConfig.isSendUserDataToWebViews()) {
                    appendBeforeFragment(urlBuffer, "&aboNo=" + credentials.getAbonummer())
                }
            }
        }
        // The anchor is appended with a plain append, after everything else including any consent
        // fragment, and only when it is non-empty.
        if (anchor != null && anchor.length != 0) {
            urlBuffer.append("#$anchor")
        }
        val liveContentUrlWithParameters: String = urlBuffer.toString()
        Timber.tag(getCallerLocation())
        // Credentials are removed from the logged URL.
        Timber.d("UrlHelper -> getLiveContentUrl: ${stripSensitiveQueryParams(liveContentUrlWithParameters)}")
        return liveContentUrlWithParameters
    }

    /**
     * Auth view address with user data always included, plus loginOnly=1 in front of the consent
     * fragment.
     */
    suspend fun getLoginOnlyAuthUrl(): String {
        val defaultAuthUrl: String = endpoints.settings.authViewUrl
        val isSendEncodedDataToWebView = true
        val authenticatedAuthUrl: String =
            buildAuthenticatedUrl(defaultAuthUrl, isSendEncodedDataToWebView)
        val authUrlWithLoginOnlyParameter: String =
            StringBuilder(authenticatedAuthUrl).also { appendBeforeFragment(it, "&loginOnly=1") }.toString()
        Timber.d("UrlHelper -> getLoginOnlyAuthUrl: $authUrlWithLoginOnlyParameter")
        return authUrlWithLoginOnlyParameter
    }

    /**
     * Sends only the selected region's shortcut, with the user data flag off, and then calls
     * appendConsentString on the result.
     */
    suspend fun getRegionUrl(regionUrl: String): String {
        val parameters: List<UrlParameter> = listOf(UrlParameter.REGION)
        val isSendEncodedDataToWebView = false
        val authenticatedRegionUrl: String =
            buildWidgetUrl(regionUrl, isSendEncodedDataToWebView, parameters)
        val regionUrlWithParameters: StringBuilder = StringBuilder(authenticatedRegionUrl)
        appendConsentString(regionUrlWithParameters)
        val stringRegionUrlWithParameters: String = regionUrlWithParameters.toString()
        return stringRegionUrlWithParameters
    }

    /**
     * The online start document (ClientSettings.onlineStartUrl) with the user parameters, as the
     * imprint's URL is built.
     */
    suspend fun getStartUrl(): String {
        val baseUrl = endpoints.settings.onlineStartUrl
        val sendEncodedData: Boolean = appConfig.isSendUserDataToWebViews()
        val startUrl = buildAuthenticatedUrl(baseUrl, sendEncodedData)
        Timber.d("UrlHelper -> getStartUrl: ${stripSensitiveQueryParams(startUrl)}")
        return startUrl
    }

    /**
     * Auth view address for voucher redemption: user data is always included, voucherOnly=1 is
     * always added, and an unencoded voucherCode is added only when it is non-empty.
     */
    suspend fun getVoucherAuthUrlWithCode(voucherCode: String?): String {
        val authUrl: String = endpoints.settings.authViewUrl
        val isSendEncodedDataToWebView = true
        val authenticatedAuthUrl: String =
            buildAuthenticatedUrl(authUrl, isSendEncodedDataToWebView)
        val urlBuffer: StringBuilder = StringBuilder(authenticatedAuthUrl)
        if (voucherCode != null && voucherCode.length != 0) {
            appendBeforeFragment(urlBuffer, "&voucherCode=$voucherCode")
        }
        appendBeforeFragment(urlBuffer, "&voucherOnly=1")
        var authUrlWithCodeParameter: String = urlBuffer.toString()
        Timber.d("UrlHelper -> getVoucherAuthUrlWithCode (Voucher): $authUrlWithCodeParameter")
        return authUrlWithCodeParameter
    }

    /**
     * Opens an add-on's link, or shows an information dialog when hasAddon is false. callback runs
     * only on the hasAddon path and right after the open is started, not after it finishes.
     */
    fun openWebLinkInContext(
        context: BaseActivity,
        linkFile: AddOn,
        hasAddon: Boolean,
        callback: () -> Unit
    ) {
        if (hasAddon) {
            val link = linkFile.filename ?: ""
            // The link goes external when it has the openLinkExternal scheme or when isExternal is
            // true; a null isExternal counts as internal.
            if (!link.startsWith(
                    "MPS.openLinkExternal://",
                    ignoreCase = true
                ) && linkFile.isExternal != true
            ) {
                if (link.startsWith("MPS.openLinkInternal://", ignoreCase = true)) {
                    openInternalUrlInAppBrowser(this, context, link, false, false)
                } else if (link.startsWith("MPS.openLinkInternalSimple://", ignoreCase = true)) {
                    openInternalUrlInAppBrowser(this, context, link, true, false)
                } else {
                    // A link that has no MPS internal scheme is opened directly in
                    // InAppWebViewActivity, without the authenticated-URL step of the coroutine
                    // path.
                    context.startActivity(InAppWebViewActivity.createWebViewIntent(context, false, link, null, 0x14))
                }
            } else {
                openExternalUrl(context, link) {}
            }
            callback()
        } else {
            // Without the add-on the user only sees url_dialog_message with an OK button; nothing
            // is opened and callback is not called.
            val builder = AlertDialog.Builder(context)
            val message = context.resources.getString(R.string.url_dialog_message)
            builder.setMessage(message)
            builder.setCancelable(true)
            val okButton = R.string.ok_button_label
            builder.setPositiveButton(
                okButton,
                DismissClickListener(12)
            ).create().show()
        }
    }
}
