/*
 * Handles one bus event for a MainBaseFragment: kind 0 selects push handling and any other kind
 * selects deeplink handling. Each recognised push records a statistic, cancels the matching system
 * notification, and then opens an issue, navigates in MainActivity, opens a URL or shows a dialog
 * stored in fragment.alertDialog. Each deeplink branch that passes its checks records a statistic
 * and opens an issue, a shelf, the auth view or the news ticker. After either path the bus value
 * is reset to null, which the subscribers' filterNotNull drops, so the reset itself triggers no
 * handling.
 */
package app.common

import at.apa.external.statistic.shared.StatsEvent as StatisticsEvent
import app.events.DeeplinkEventBus
import app.events.PushEventBus
import timber.log.Timber
import app.push.PushMessage
import at.apa.pdfwlclient.data.model.Deeplink
import app.stats.StatsWrapperDefault as DefaultStatsWrapper
import app.stats.StatsWrapperIssue as IssueStatsWrapper
import app.stats.StatsWrapperPush as PushWrapper
import app.stats.StatsWrapperShelfKey as ShelfKeyWrapper
import app.stats.VoucherStatsEvent
import at.apa.pdfwlclient.R
import at.apa.pdfwlclient.ui.main.MainActivity
import androidx.appcompat.app.AlertDialog
import app.util.UrlHelper
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

/**
 * scope appears only in log lines. kind is 0 when created by PushEventSubscriber and 1 when
 * created by DeeplinkEventSubscriber.
 */
class MainEventCollector(val scope: CoroutineScope,
                         val fragment: MainBaseFragment,
                         val kind: Int
): FlowCollector<Any> {

    override suspend fun emit(value: Any) {
        // The value is cast without a check, so kind must match the bus. A non-PushMessage under
        // kind 0, or a non-Deeplink under any other kind, throws ClassCastException.
        when (kind) {
            0 -> {
                val pushMessage = value as PushMessage
                Timber.d("PushEvent -> collect $pushMessage in ${scope.javaClass.simpleName}, ${scope.javaClass.superclass.simpleName}")
                val imageUrl = pushMessage.image
                val messageId = pushMessage.notificationManagerId
                Timber.d("Push -> onPush: $pushMessage")
                val pushType = pushMessage.pushType
                // Any non-empty image URL counts as an image; an empty one reports false in the
                // statistic.
                val hasImage = imageUrl.isNotEmpty()
                // An unrecognised pushType matches no branch: no statistic is sent and no
                // notification is cancelled, but the bus is still cleared below.
                when(pushType) {
                    "PUSHTYPE_ISSUEPUSH" -> {
                        fragment.statsManager.sendStatistic(
                            PushWrapper(
                                StatisticsEvent.PushUserClickedFGDownload,
                                pushMessage.message,
                                pushMessage.issueId,
                                hasImage
                            )
                        )
                        fragment.cancelNotifications(messageId)
                        // Opens the issue with the push's page position, mutation and date, but
                        // with no page or news item id.
                        fragment.openIssueWithParameters(
                            pushMessage.pagePosition,
                            pushMessage.issueId,
                            pageId = null,
                            newsItemId = null,
                            pushMessage.mutationShortCut,
                            pushMessage.issueDate
                        )
                    }

                    "PUSHTYPE_NEWS" -> {
                        fragment.statsManager.sendStatistic(
                            PushWrapper(
                                StatisticsEvent.PushUserClickedOnNewsNotification,
                                pushMessage.message,
                                imagePush = hasImage
                            )
                        )
                        // The notification is cancelled first; the safe cast below then skips
                        // navigation when the host is not a MainActivity.
                        fragment.cancelNotifications(messageId)
                        (fragment.requireActivity() as? MainActivity)?.navigateToNewsTicker(
                            pushMessage.newsTickerChannelId,
                            pushMessage.newsTickerItemId
                        )
                    }

                    "PUSHTYPE_BACKGROUNDPUSH" -> {
                        fragment.statsManager.sendStatistic(
                            PushWrapper(
                                StatisticsEvent.PushReceivedBGDownload,
                                pushMessage.message,
                                pushMessage.issueId
                            )
                        )
                        fragment.cancelNotifications(messageId)
                        // Goes through openIssue, so the local database is skipped and the issue
                        // opens at position 0.
                        fragment.openIssue(pushMessage.issueId)
                    }

                    "PUSHTYPE_LIVECONTENT" -> {
                        fragment.statsManager.sendStatistic(
                            PushWrapper(
                                StatisticsEvent.PushUserClickedOnLivecontentNotification,
                                pushMessage.message,
                                imagePush = hasImage
                            )
                        )
                        fragment.cancelNotifications(messageId)
                        // Stored on the fragment so onDestroyView dismisses it. The dialog is not
                        // cancelable, so the user must choose between going to live content and
                        // cancel.
                        fragment.alertDialog =
                            AlertDialog.Builder(fragment.requireActivity()).setMessage(
                                fragment.getText(
                                    R.string.common_livecontent_changed_maintenance
                                )
                            ).setCancelable(false).setPositiveButton(
                                R.string.common_positive
                            ) { dialogInterface, num ->
                                (fragment.requireActivity() as? MainActivity)?.navigateToLiveContent(null, null)
                            }.setNegativeButton(
                                R.string.common_cancel
                            ) { dialog, _ ->
                                dialog.dismiss()
                            }.create()
                        fragment.alertDialog?.show()
                    }

                    "PUSHTYPE_WEBLINK", "PUSHTYPE_CLEVERPUSH" -> {
                        // Both web push types share this branch, and the URL is opened with
                        // useInternalBrowser set to false.
                        fragment.statsManager.sendStatistic(
                            PushWrapper(
                                StatisticsEvent.PushUserClickedOnWebLinkNotification,
                                pushMessage.message,
                                imagePush = hasImage,
                                url = pushMessage.weblinkUrl
                            )
                        )
                        fragment.cancelNotifications(messageId)
                        UrlHelper.openInternalUrlInAppBrowser(
                            fragment.urlHelper,
                            fragment.requireActivity(),
                            pushMessage.weblinkUrl,
                            useInternalBrowser = false
                        )
                    }

                    "PUSHTYPE_ALERT" -> {
                        fragment.statsManager.sendStatistic(
                            PushWrapper(
                                StatisticsEvent.PushUserClickedOnMessageNotification,
                                pushMessage.message,
                                imagePush = hasImage
                            )
                        )
                        fragment.cancelNotifications(messageId)
                        // Shows the push text itself, with a single button that only dismisses the
                        // dialog.
                        fragment.alertDialog =
                            AlertDialog.Builder(fragment.requireActivity()).setMessage(
                                pushMessage.message
                            ).setCancelable(false).setPositiveButton(
                                R.string.common_positive
                            ) { dialog, _ ->
                                dialog.dismiss()
                            }.create()
                        fragment.alertDialog?.show()
                    }
                }

                val pushEventBus = PushEventBus
                pushEventBus.setPush(null)
            }
            else -> {
                val deeplinkEvent = value as Deeplink
                Timber.d("DeeplinkEvent -> collect $deeplinkEvent in ${scope.javaClass.simpleName}, ${scope.javaClass.superclass.simpleName}")

                Timber.d("Deeplink -> MainBaseFragment.onDeepLink=$deeplinkEvent")
                when(deeplinkEvent) {
                    is Deeplink.OpenIssue -> {
                        // The statistic is sent even without an issue id, using an empty string.
                        // For example, a deeplink with issueId null and pageId set records the
                        // click but opens nothing, because openIssueWithParameters ignores a null
                        // issueId.
                        fragment.statsManager.sendStatistic(
                            IssueStatsWrapper(
                                StatisticsEvent.DeeplinkUserClickedOnIssueDeeplink,
                                deeplinkEvent.issueId ?: "",
                                leftPageId = deeplinkEvent.pageId,
                                articleId = deeplinkEvent.newsItemId
                            )
                        )
                        fragment.openIssueWithParameters(
                            deeplinkEvent.pagePosition,
                            deeplinkEvent.issueId,
                            deeplinkEvent.pageId,
                            deeplinkEvent.newsItemId,
                            deeplinkEvent.mutation,
                            deeplinkEvent.date
                        )
                    }
                    is Deeplink.OpenShelf -> {
                        // A shelf deeplink without a key is dropped entirely. The shelf of the key
                        // is looked up and opened in the fragment's lifecycleScope, so it is
                        // cancelled when the fragment is destroyed.
                        deeplinkEvent.shelfKey?.let { codeNumber ->
                            fragment.statsManager.sendStatistic(ShelfKeyWrapper(shelfKey = codeNumber))
                            fragment.lifecycleScope.launch {
                                fragment.mainBaseFragmentPresenter.openDeepLink(fragment.requireActivity(), codeNumber)
                            }
                        }
                    }
                    is Deeplink.RedeemVoucher -> {
                        // The safe call compared with true treats a null token like an empty one;
                        // both skip the statistic and the auth view.
                        if (deeplinkEvent.voucherToken?.isNotEmpty() == true) {
                            fragment.statsManager.sendStatistic(
                                VoucherStatsEvent(
                                    StatisticsEvent.DeeplinkUserClickedOnVoucherDeeplink,
                                    deeplinkEvent.voucherToken
                                )
                            )
                            // Uses permissionLauncher, whose result is discarded, rather than
                            // loginLauncher.
                            fragment.authViewManager.openAuthViewForIssue(
                                fragment.requireActivity(),
                                fragment.permissionLauncher,
                                deeplinkEvent.voucherToken
                            )
                        }
                    }
                    is Deeplink.OpenNews -> {
                        // A null or empty channel guid drops the deeplink with no statistic and no
                        // navigation.
                        if (deeplinkEvent.newsTickerChannelGuid?.isNotEmpty() == true) {
                            fragment.statsManager.sendStatistic(
                                DefaultStatsWrapper(StatisticsEvent.DeeplinkUserClickedOnNewsDeeplink)
                            )
                            (fragment.requireActivity() as? MainActivity)
                                ?.navigateToNewsTicker(
                                    requireNotNull(deeplinkEvent.newsTickerChannelGuid),
                                    deeplinkEvent.newsTickerItemGuid
                                )
                        }
                    }
                }

                val deeplinkEventBus = DeeplinkEventBus
                // Runs after every branch, including deeplinks dropped for a missing key, token or
                // channel.
                deeplinkEventBus.setDeeplink(null)
            }
        }
    }
}
