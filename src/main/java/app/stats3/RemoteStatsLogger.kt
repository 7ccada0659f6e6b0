package app.stats3

import android.content.Context
import app.data2.DataManager
import app.settings.AssetsHelper
import app.settings.PreferenceStore
import app.util.DateHelper
import app.util.DeviceHelper
import com.google.gson.GsonBuilder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import stats.AnalyticsProvider
import stats.StatsEventBase
import stats.StatsEventData
import java.time.LocalDate

/**
 * Forwards stats events to the remote device log while it is activated in the preferences.
 */
class RemoteStatsLogger(
    context: Context,
    private val assetsHelper: AssetsHelper,
    private val preferencesHelper: PreferenceStore,
    private val deviceHelper: DeviceHelper,
    private val dateUtil: DateHelper,
    private val dataManager: DataManager
) : StatsEventBase() {

    /**
     * These four fields and clientInfo are assigned only when initialize runs with
     * DEVICE_LOG_ACTIVATED set. sendStatsEvent reads them only after checking the same flag, so
     * initialize must have run with the flag on before any event reaches that point.
     */
    private lateinit var appKey: String
    private lateinit var environment: String
    private lateinit var deviceId: String
    private lateinit var deviceType: String

    /**
     * Sent unchanged as the client identifier in every record, next to appKey and environment.
     */
    private lateinit var clientInfo: String

    /**
     * Placeholder for absent values inside a block that is being written. A field whose block is
     * skipped does not appear in the output at all.
     */
    private val notSet = "(not set)"

    // public events:
    override fun onEvent0(statsEventData: StatsEventData) = sendStatsEvent(statsEventData)

    /**
     * Every event type is forwarded the same way. The event kind travels inside
     * statsEventData.event, not in which override was called.
     */
    override fun onEvent1(statsEventData: StatsEventData) = sendStatsEvent(statsEventData)
    override fun onEvent2(statsEventData: StatsEventData) = sendStatsEvent(statsEventData)
    override fun onEvent3(statsEventData: StatsEventData) = sendStatsEvent(statsEventData)
    override fun onEvent4(statsEventData: StatsEventData) = sendStatsEvent(statsEventData)
    override fun onEvent5(statsEventData: StatsEventData) = sendStatsEvent(statsEventData)
    override fun onEvent6(statsEventData: StatsEventData) = sendStatsEvent(statsEventData)
    override fun onEvent7(statsEventData: StatsEventData) = sendStatsEvent(statsEventData)
    override fun onEvent8(statsEventData: StatsEventData) = sendStatsEvent(statsEventData)
    override fun onEvent9(statsEventData: StatsEventData) = sendStatsEvent(statsEventData)
    override fun onEvent10(statsEventData: StatsEventData) = sendStatsEvent(statsEventData)
    override fun onEvent11(statsEventData: StatsEventData) = sendStatsEvent(statsEventData)
    override fun onEvent12(statsEventData: StatsEventData) = sendStatsEvent(statsEventData)
    override fun onEvent13(statsEventData: StatsEventData) = sendStatsEvent(statsEventData)
    override fun onEvent14(statsEventData: StatsEventData) = sendStatsEvent(statsEventData)
    override fun onEvent15(statsEventData: StatsEventData) = sendStatsEvent(statsEventData)
    override fun onEvent16(statsEventData: StatsEventData) = sendStatsEvent(statsEventData)
    override fun onEvent17(statsEventData: StatsEventData) = sendStatsEvent(statsEventData)
    override fun onEvent18(statsEventData: StatsEventData) = sendStatsEvent(statsEventData)
    override fun onEvent19(statsEventData: StatsEventData) = sendStatsEvent(statsEventData)
    override fun onEvent20(statsEventData: StatsEventData) = sendStatsEvent(statsEventData)
    override fun onEvent21(statsEventData: StatsEventData) = sendStatsEvent(statsEventData)
    override fun onEvent22(statsEventData: StatsEventData) = sendStatsEvent(statsEventData)
    override fun onEvent23(statsEventData: StatsEventData) = sendStatsEvent(statsEventData)
    override fun onEvent24(statsEventData: StatsEventData) = sendStatsEvent(statsEventData)
    override fun onEvent25(statsEventData: StatsEventData) = sendStatsEvent(statsEventData)
    override fun onEvent26(statsEventData: StatsEventData) = sendStatsEvent(statsEventData)
    override fun onEvent27(statsEventData: StatsEventData) = sendStatsEvent(statsEventData)
    override fun onEvent28(statsEventData: StatsEventData) = sendStatsEvent(statsEventData)
    override fun onEvent29(statsEventData: StatsEventData) = sendStatsEvent(statsEventData)
    override fun onEvent30(statsEventData: StatsEventData) = sendStatsEvent(statsEventData)
    override fun onEvent31(statsEventData: StatsEventData) = sendStatsEvent(statsEventData)
    override fun onEvent32(statsEventData: StatsEventData) = sendStatsEvent(statsEventData)
    override fun onEvent33(statsEventData: StatsEventData) = sendStatsEvent(statsEventData)
    override fun onEvent34(statsEventData: StatsEventData) = sendStatsEvent(statsEventData)
    override fun onEvent35(statsEventData: StatsEventData) = sendStatsEvent(statsEventData)
    override fun onEvent36(statsEventData: StatsEventData) = sendStatsEvent(statsEventData)
    override fun onEvent37(statsEventData: StatsEventData) = sendStatsEvent(statsEventData)
    override fun onEvent38(statsEventData: StatsEventData) = sendStatsEvent(statsEventData)
    override fun onEvent39(statsEventData: StatsEventData) = sendStatsEvent(statsEventData)
    override fun onEvent40(statsEventData: StatsEventData) = sendStatsEvent(statsEventData)
    override fun onEvent41(statsEventData: StatsEventData) = sendStatsEvent(statsEventData)
    override fun onEvent42(statsEventData: StatsEventData) = sendStatsEvent(statsEventData)
    override fun onEvent43(statsEventData: StatsEventData) = sendStatsEvent(statsEventData)
    override fun onEvent44(statsEventData: StatsEventData) = sendStatsEvent(statsEventData)
    override fun onEvent45(statsEventData: StatsEventData) = sendStatsEvent(statsEventData)
    override fun onEvent46(statsEventData: StatsEventData) = sendStatsEvent(statsEventData)
    override fun onEvent47(statsEventData: StatsEventData) = sendStatsEvent(statsEventData)
    override fun onEvent48(statsEventData: StatsEventData) = sendStatsEvent(statsEventData)
    override fun onEvent49(statsEventData: StatsEventData) = sendStatsEvent(statsEventData)
    override fun onEvent50(statsEventData: StatsEventData) = sendStatsEvent(statsEventData)
    override fun onEvent51(statsEventData: StatsEventData) = sendStatsEvent(statsEventData)
    override fun onEvent52(statsEventData: StatsEventData) = sendStatsEvent(statsEventData)
    override fun onEvent53(statsEventData: StatsEventData) = sendStatsEvent(statsEventData)
    override fun onEvent54(statsEventData: StatsEventData) = sendStatsEvent(statsEventData)
    override fun onEvent55(statsEventData: StatsEventData) = sendStatsEvent(statsEventData)
    override fun onEvent56(statsEventData: StatsEventData) = sendStatsEvent(statsEventData)
    override fun onEvent57(statsEventData: StatsEventData) = sendStatsEvent(statsEventData)
    override fun onEvent58(statsEventData: StatsEventData) = sendStatsEvent(statsEventData)
    override fun onEvent59(statsEventData: StatsEventData) = sendStatsEvent(statsEventData)
    override fun onEvent60(statsEventData: StatsEventData) = sendStatsEvent(statsEventData)
    override fun onEvent61(statsEventData: StatsEventData) = sendStatsEvent(statsEventData)
    override fun onEvent62(statsEventData: StatsEventData) = sendStatsEvent(statsEventData)
    override fun onEvent63(statsEventData: StatsEventData) = sendStatsEvent(statsEventData)
    override fun onEvent64(statsEventData: StatsEventData) = sendStatsEvent(statsEventData)
    override fun onEvent65(statsEventData: StatsEventData) = sendStatsEvent(statsEventData)
    override fun onEvent66(statsEventData: StatsEventData) = sendStatsEvent(statsEventData)
    override fun onEvent67(statsEventData: StatsEventData) = sendStatsEvent(statsEventData)
    override fun onEvent68(statsEventData: StatsEventData) = sendStatsEvent(statsEventData)
    override fun onEvent69(statsEventData: StatsEventData) = sendStatsEvent(statsEventData)
    override fun onEvent70(statsEventData: StatsEventData) = sendStatsEvent(statsEventData)
    override fun onEvent71(statsEventData: StatsEventData) = sendStatsEvent(statsEventData)
    override fun onEvent72(statsEventData: StatsEventData) = sendStatsEvent(statsEventData)
    override fun onEvent73(statsEventData: StatsEventData) = sendStatsEvent(statsEventData)
    override fun onEvent74(statsEventData: StatsEventData) = sendStatsEvent(statsEventData)
    override fun onEvent75(statsEventData: StatsEventData) = sendStatsEvent(statsEventData)
    override fun onEvent76(statsEventData: StatsEventData) = sendStatsEvent(statsEventData)
    override fun onEvent77(statsEventData: StatsEventData) = sendStatsEvent(statsEventData)
    override fun onEvent78(statsEventData: StatsEventData) = sendStatsEvent(statsEventData)
    override fun onEvent79(statsEventData: StatsEventData) = sendStatsEvent(statsEventData)
    override fun onEvent80(statsEventData: StatsEventData) = sendStatsEvent(statsEventData)
    override fun onEvent81(statsEventData: StatsEventData) = sendStatsEvent(statsEventData)
    override fun onEvent82(statsEventData: StatsEventData) = sendStatsEvent(statsEventData)
    override fun onEvent83(statsEventData: StatsEventData) = sendStatsEvent(statsEventData)
    override fun onEvent84(statsEventData: StatsEventData) = sendStatsEvent(statsEventData)
    override fun onEvent85(statsEventData: StatsEventData) = sendStatsEvent(statsEventData)
    override fun onEvent86(statsEventData: StatsEventData) = sendStatsEvent(statsEventData)
    override fun onEvent87(statsEventData: StatsEventData) = sendStatsEvent(statsEventData)
    override fun onEvent88(statsEventData: StatsEventData) = sendStatsEvent(statsEventData)
    override fun onEvent89(statsEventData: StatsEventData) = sendStatsEvent(statsEventData)
    override fun onEvent90(statsEventData: StatsEventData) = sendStatsEvent(statsEventData)
    override fun onEvent91(statsEventData: StatsEventData) = sendStatsEvent(statsEventData)
    override fun onEvent92(statsEventData: StatsEventData) = sendStatsEvent(statsEventData)
    override fun onEvent93(statsEventData: StatsEventData) = sendStatsEvent(statsEventData)
    override fun onEvent94(statsEventData: StatsEventData) = sendStatsEvent(statsEventData)
    override fun onEvent95(statsEventData: StatsEventData) = sendStatsEvent(statsEventData)
    override fun onEvent96(statsEventData: StatsEventData) = sendStatsEvent(statsEventData)
    override fun onEvent97(statsEventData: StatsEventData) = sendStatsEvent(statsEventData)

    /**
     * trackingOptOut is not read here. Only the preference decides whether the fields are filled.
     * Returns this so the call can be chained.
     */
    override fun initialize(trackingOptOut: Boolean): StatsEventBase {
        // Read once at initialize. Turning the flag on later does not fill the fields until
        // initialize runs again.
        if (preferencesHelper.prefs.getBoolean("DEVICE_LOG_ACTIVATED", false)) {
            appKey = "YOUR_DEVICE_LOG_APP_KEY"
            deviceId = deviceHelper.deviceId
            deviceType = deviceHelper.deviceType
            clientInfo = "NewsReader_Android/8100/8100"
            // Both operands are fixed strings, so the environment is decided by these literals
            // alone, not by any runtime value.
            environment = if ("https://reader.news-service.example".contains("mps-service.test.news-service.example")) {
                "test"
            } else {
                "prod"
            }
        }
        return this
    }

    private fun sendStatsEvent(statsEventData: StatsEventData) {

        // A null issueId becomes an empty section name rather than the placeholder.
        val sectionName = statsEventData.issueId ?: ""

        // Blocks are appended in a fixed order, each ending with "; ". Example: an issue and an
        // article give "[Issue: ...]; [Article: ...]; ". An event with none of the checked ids set
        // gives an empty string.
        var params = ""
        // The guarded id is never null inside its block, so its fallback never applies. The other
        // fields in the block may still fall back to the placeholder.
        if (!statsEventData.issueId.isNullOrEmpty()) {
            params +=
                "[Issue: issueId:${statsEventData.issueId ?: notSet}, " +
                "issueDate:${statsEventData.issueDate ?: notSet}, " +
                "contentType:${statsEventData.contentType ?: notSet}, " +
                "mutationShortcut:${statsEventData.mutationShortcut ?: notSet}, " +
                "mutation:${statsEventData.mutation ?: notSet}, " +
                "subIssueId:${statsEventData.subIssueId ?: notSet}, " +
                "subIssueMutation:${statsEventData.subIssueMutation ?: notSet}, " +
                "subIssueMutationShortcut:${statsEventData.subIssueMutationShortcut ?: notSet}, " +
                "subIssueDate:${statsEventData.subIssueDate ?: notSet}, " +
                "bezugsArt:${statsEventData.bezugsArt ?: notSet}, " +
                "statsId:${statsEventData.statsId ?: notSet}]; "
        }

        // pageDoublePage and adPage have no fallback and are printed as their own values.
        if (!statsEventData.pageId.isNullOrEmpty()) {
            params +=
                "[Page: " +
                "pageId:${statsEventData.pageId ?: notSet}, " +
                "pageNr:${statsEventData.pageNr ?: notSet}, " +
                "pageNrShort:${statsEventData.pageNrShort ?: notSet}, " +
                "pageDoublePage:${statsEventData.pageDoublePage}, " +
                "adPage:${statsEventData.adPage}, " +
                "pageRessortTitle:${statsEventData.pageRessortTitle ?: notSet}, " +
                "pageCID:${statsEventData.pageCID ?: notSet}]; "
        }

        // The caller entry has a space after the colon, unlike the other keys. Anything reading
        // this text must expect that spacing.
        if (!statsEventData.articleId.isNullOrEmpty()) {
            params +=
                "[Article: ArticleId:${statsEventData.articleId ?: notSet}, " +
                "articleTitle:${statsEventData.articleTitle ?: notSet}, " +
                "articleTitleOnly:${statsEventData.articleTitleOnly ?: notSet}, " +
                "articleRessortTitle:${statsEventData.articleRessortTitle ?: notSet}, " +
                "characterCount:${statsEventData.characterCount ?: notSet}, " +
                "articleCID:${statsEventData.articleCID ?: notSet}, " +
                "articleReadingRate:${statsEventData.articleReadingRate ?: notSet}, " +
                "caller: ${statsEventData.caller ?: notSet}]; "
        }

        if (!statsEventData.addOnId.isNullOrEmpty()) {
            params += "[AddonId:${statsEventData.addOnId ?: notSet}]; "
        }

        if (!statsEventData.pushMessageId.isNullOrEmpty()) {
            params += "[PushMessage:${statsEventData.pushMessageId ?: notSet}]; "
        }
        // The payload is added as is. Brackets or semicolons inside it are not escaped and can
        // blur the block boundaries.
        if (!statsEventData.pushPayload.isNullOrEmpty()) {
            params += "[PushPayload:${statsEventData.pushPayload ?: notSet}]; "
        }
        if (!statsEventData.regionShortcut.isNullOrEmpty()) {
            params += "[RegionShortcut:${statsEventData.regionShortcut ?: notSet}]; "
        }
        if (!statsEventData.searchTerm.isNullOrEmpty()) {
            params += "[SearchTerm:${statsEventData.searchTerm ?: notSet}]; "
        }
        if (!statsEventData.url.isNullOrEmpty()) {
            params += "[Url:${statsEventData.url ?: notSet}]; "
        }

        if (!statsEventData.voucherCode.isNullOrEmpty()) {
            params += "[VoucherCode:${statsEventData.voucherCode ?: notSet}]; "
        }

        if (!statsEventData.shelfKey.isNullOrEmpty()) {
            params += "[ShelfKey:${statsEventData.shelfKey ?: notSet}]; "
        }

        if (!statsEventData.widgetName.isNullOrEmpty()) {
            params += "[WidgetName:${statsEventData.widgetName ?: notSet}]; "
        }

        // A purchase block is written only when productId is present. productType alone is never
        // logged.
        if (!statsEventData.productId.isNullOrEmpty()) {
            params +=
                "[InAppPurchase: productId: ${statsEventData.productId ?: notSet}, " +
                "productType: ${statsEventData.productType ?: notSet}]; "
        }

        // The enum constant name is the event type string, so renaming a constant changes what is
        // logged.
        val type = statsEventData.event.name

        // Checked again at send time, so switching the flag off stops sending without another
        // initialize. params is built before this check and simply discarded when the flag is off.
        if (!preferencesHelper.prefs.getBoolean("DEVICE_LOG_ACTIVATED", false)) {
            return
        }

        // LocalDate carries no time of day, so this value is only the current date in the default
        // zone, in whatever format formatDateDefault produces.
        val logDateTime: String = dateUtil.formatDateDefault(LocalDate.now())

        // All values are captured here on the calling thread. The background block only serializes
        // this object and does not read the lateinit fields itself.
        val info = BookmarksViewListener(type, logDateTime, appKey, environment, deviceId,
            deviceType, clientInfo, sectionName, params)

        // ensure this is done in a background thread
        CoroutineScope(Dispatchers.IO).launch {

            val gson = GsonBuilder()
                .disableHtmlEscaping()
                .setPrettyPrinting()
                .create()

            val jsonData = gson.toJson(info)
            // The fixed endpoint type and the 0 and false arguments are passed the same way for
            // every event.
            dataManager.sendOutEntitiesPost(REPOTYPE_AWSENDPOINTS, jsonData, 0, false)
        }
    }

    /**
     * Identifies this logger as the RemoteLog provider to code that picks loggers by provider.
     */
    override val provider: AnalyticsProvider
        get() = AnalyticsProvider.RemoteLog
}
