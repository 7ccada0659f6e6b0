/*
 * Holds one serializable statistic record: three required identifiers, a platform and a UTC
 * timestamp that default when omitted, and many optional article, issue, page and subissue details
 * that stay null unless set. resolve hands back the event itself. Equality, hashing and the text
 * form are written by hand over the constructor properties. Because most optional fields are var
 * and all of them feed hashCode, changing one after the event is placed in a hash-based set or map
 * leaves it under a stale hash.
 */
package at.apa.quadano.data.model.statisticevent

import at.apa.quadano.data.model.Platform
import kotlinx.datetime.Clock
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toLocalDateTime
import kotlinx.serialization.Serializable

/**
 * The timestamp default is evaluated anew for each construction and turned into a zone-less
 * LocalDateTime in UTC. When decoding leaves timestamp out, the default is taken at decode time,
 * not at the moment the event occurred.
 */
@Serializable
class MpsStatisticEvent(//REQUIRED
    val appKey: String,
    val deviceId: String,
    val eventName: String,
    val upPlatform: Platform = Platform.ANDROID,
    val timestamp: LocalDateTime = Clock.System.now().toLocalDateTime(TimeZone.UTC),
    //OPTIONAL
    var clientVersion: String? = null,
    var articleCharacterCount: Int? = null,
    var articleCID: String? = null,
    var articleId: String? = null,
    var articleTitle: String? = null,
    var articleChapter: String? = null,
    var caller: String? = null,
    val contentUrl: String? = null,
    var issueDate: String? = null,
    var issueId: String? = null,
    var issueMutation: String? = null,
    var issueName: String? = null,
    var pageChapter: String? = null,
    var pageCID: String? = null,
    var pageId: String? = null,
    var pageNr: String? = null,
    var pagePosition: String? = null,
    var retentionTime: Int? = null,
    var readingRate: Float? = null,
    var subissueDate: String? = null,
    var subissueId: String? = null,
    var subissueMutation: String? = null,
    var subissueName: String? = null,
    var upRegion: String? = null,
    var upLoggedIn: Boolean? = null,
    var upFreedaysActive: Boolean? = null,
    val widgetName: String? = null
) : StatisticEvent() {
    /**
     * A plain event needs no resolving: it stands for itself.
     */
    override fun resolve(): StatisticEvent = this

    /**
     * Two events are equal only if every constructor property matches, including timestamp. Two
     * otherwise identical events created at different instants therefore never compare equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // A subclass instance passes this check, so subclass fields play no part in the
        // comparison.
        if (other !is MpsStatisticEvent) return false
        if (appKey != other.appKey) return false
        if (deviceId != other.deviceId) return false
        if (eventName != other.eventName) return false
        if (upPlatform != other.upPlatform) return false
        if (timestamp != other.timestamp) return false
        if (clientVersion != other.clientVersion) return false
        if (articleCharacterCount != other.articleCharacterCount) return false
        if (articleCID != other.articleCID) return false
        if (articleId != other.articleId) return false
        if (articleTitle != other.articleTitle) return false
        if (articleChapter != other.articleChapter) return false
        if (caller != other.caller) return false
        if (contentUrl != other.contentUrl) return false
        if (issueDate != other.issueDate) return false
        if (issueId != other.issueId) return false
        if (issueMutation != other.issueMutation) return false
        if (issueName != other.issueName) return false
        if (pageChapter != other.pageChapter) return false
        if (pageCID != other.pageCID) return false
        if (pageId != other.pageId) return false
        if (pageNr != other.pageNr) return false
        if (pagePosition != other.pagePosition) return false
        if (retentionTime != other.retentionTime) return false
        // On nullable Float, == goes through equals. As a result NaN equals NaN and 0.0f differs
        // from -0.0f, which keeps this comparison consistent with readingRate's hashCode.
        if (readingRate != other.readingRate) return false
        if (subissueDate != other.subissueDate) return false
        if (subissueId != other.subissueId) return false
        if (subissueMutation != other.subissueMutation) return false
        if (subissueName != other.subissueName) return false
        if (upRegion != other.upRegion) return false
        if (upLoggedIn != other.upLoggedIn) return false
        if (upFreedaysActive != other.upFreedaysActive) return false
        if (widgetName != other.widgetName) return false
        return true
    }

    /**
     * Folds the fields in the same order as equals, using result = 31 * result + fieldHash, with
     * Int overflow wrapping silently. For example, if appKey hashes to 1 and deviceId to 2, result
     * is 33 after the deviceId step. Any field that equals compares must also be folded in here,
     * or equal events could hash differently.
     */
    override fun hashCode(): Int {
        var result = appKey.hashCode()
        result = 31 * result + deviceId.hashCode()
        result = 31 * result + eventName.hashCode()
        result = 31 * result + upPlatform.hashCode()
        result = 31 * result + timestamp.hashCode()
        // A null optional field contributes 0, the same as a value whose own hash is 0. equals
        // still tells the two apart, so only the bucket is shared.
        result = 31 * result + (clientVersion?.hashCode() ?: 0)
        result = 31 * result + (articleCharacterCount?.hashCode() ?: 0)
        result = 31 * result + (articleCID?.hashCode() ?: 0)
        result = 31 * result + (articleId?.hashCode() ?: 0)
        result = 31 * result + (articleTitle?.hashCode() ?: 0)
        result = 31 * result + (articleChapter?.hashCode() ?: 0)
        result = 31 * result + (caller?.hashCode() ?: 0)
        result = 31 * result + (contentUrl?.hashCode() ?: 0)
        result = 31 * result + (issueDate?.hashCode() ?: 0)
        result = 31 * result + (issueId?.hashCode() ?: 0)
        result = 31 * result + (issueMutation?.hashCode() ?: 0)
        result = 31 * result + (issueName?.hashCode() ?: 0)
        result = 31 * result + (pageChapter?.hashCode() ?: 0)
        result = 31 * result + (pageCID?.hashCode() ?: 0)
        result = 31 * result + (pageId?.hashCode() ?: 0)
        result = 31 * result + (pageNr?.hashCode() ?: 0)
        result = 31 * result + (pagePosition?.hashCode() ?: 0)
        result = 31 * result + (retentionTime?.hashCode() ?: 0)
        result = 31 * result + (readingRate?.hashCode() ?: 0)
        result = 31 * result + (subissueDate?.hashCode() ?: 0)
        result = 31 * result + (subissueId?.hashCode() ?: 0)
        result = 31 * result + (subissueMutation?.hashCode() ?: 0)
        result = 31 * result + (subissueName?.hashCode() ?: 0)
        result = 31 * result + (upRegion?.hashCode() ?: 0)
        result = 31 * result + (upLoggedIn?.hashCode() ?: 0)
        result = 31 * result + (upFreedaysActive?.hashCode() ?: 0)
        result = 31 * result + (widgetName?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        // Required strings are wrapped in single quotes, while optional values are printed bare,
        // so an unset field shows as null without quotes.
        return "MpsStatisticEvent(appKey='$appKey', deviceId='$deviceId', eventName='$eventName', " +
                "upPlatform=$upPlatform, timestamp=$timestamp, clientVersion=$clientVersion, " +
                "articleCharacterCount=$articleCharacterCount, articleCID=$articleCID, articleId=$articleId, " +
                "articleTitle=$articleTitle, articleChapter=$articleChapter, contentUrl=$contentUrl, " +
                "issueDate=$issueDate, issueId=$issueId, issueMutation=$issueMutation, issueName=$issueName, " +
                "pageChapter=$pageChapter, pageCID=$pageCID, pageId=$pageId, pageNr=$pageNr, " +
                "pagePosition=$pagePosition, retentionTime=$retentionTime, readingRate=$readingRate, " +
                "subissueDate=$subissueDate, subissueId=$subissueId, subissueMutation=$subissueMutation, " +
                "subissueName=$subissueName, upRegion=$upRegion, upLoggedIn=$upLoggedIn, " +
                "upFreedaysActive=$upFreedaysActive, widgetName=$widgetName)"
    }
}
