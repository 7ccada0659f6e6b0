/*
 * Converts ClientSettings to and from any kotlinx.serialization format, written out in the same
 * shape the serialization plugin generates. The descriptor fixes 38 element keys and their
 * indices. childSerializers, deserialize and serialize all address fields by those same indices.
 * All 38 elements are optional: deserialize starts every field at a fixed default and overwrites
 * only the keys present in the input. serialize leaves out any field still equal to that default
 * unless the encoder asks for defaults. The nullable serializers are built once on the object and
 * shared by all three methods.
 */
@file:OptIn(InternalSerializationApi::class)
// PluginGeneratedSerialDescriptor is not public API of the serialization library
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.model.api

import app.util.NewsIapSubscriptionListSerializer
import app.util.UrlReplacementSerializer
import app.util.WebLinkMenuItemListSerializer
import app.util.WebLinkSerializer
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

/**
 * Holds no mutable state, only serializers built at initialization, so one instance serves every
 * call.
 */
object ClientSettingsSerializer : GeneratedSerializer<ClientSettings> {
    /**
     * Used for element 6 (article_tiles_ads_url), the only plain string element that may be null.
     * The other string elements use the non-null String serializer.
     */
    private val nullableStringSerializer = String.serializer().nullable
    /**
     * Serves element 15 (live_content_share_url_replacement) when it is declared, read and
     * written.
     */
    private val nullableUrlReplacementSerializer = UrlReplacementSerializer.nullable
    /**
     * Serves element 19 (menu_weblinks), a nullable list of WebLinkMenuItem.
     */
    private val nullableWebLinkMenuSerializer = WebLinkMenuItemListSerializer.nullable
    /**
     * One instance serves all seven WebLink elements at indices 23 through 29.
     */
    private val nullableWebLinkSerializer = WebLinkSerializer.nullable
    /**
     * Serves element 31 (news_iap_subscriptions), a nullable list of NewsIapSubscription.
     */
    private val nullableNewsIapSubscriptionListSerializer = NewsIapSubscriptionListSerializer.nullable

    /**
     * The element count passed here must equal the number of addElement calls below (38). Element
     * names are the wire keys, so renaming one changes the format read and written.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("at.apa.pdfwlclient.data.model.api.ClientSettings", this, 38).apply {
        // Each addElement call takes the next index, starting at 0 here. Inserting or removing an
        // element shifts every later index, so the matching array slot in childSerializers, the
        // when branch in deserialize and the index argument in serialize must all move with it.
        addElement("app_auth_additional_parameters", isOptional = true)
        addElement("article_tiles_max_image_tiles", isOptional = true)
        addElement("article_tiles_max_text_tiles", isOptional = true)
        addElement("article_tiles_ads_height", isOptional = true)
        addElement("article_tiles_show_lead", isOptional = true)
        addElement("article_tiles_available", isOptional = true)
        addElement("article_tiles_ads_url", isOptional = true)
        addElement("article_tiles_show_ads_label", isOptional = true)
        addElement("authview_url", isOptional = true)
        addElement("feedback_email", isOptional = true)
        addElement("force_basic_auth_logout", isOptional = true)
        addElement("imprint_url", isOptional = true)
        addElement("livecontent_url", isOptional = true)
        addElement("livecontent_useragent_suffix", isOptional = true)
        addElement("livecontent_hide_openexternal", isOptional = true)
        addElement("live_content_share_url_replacement", isOptional = true)
        addElement("login_available", isOptional = true)
        addElement("menu_archive_categorykey", isOptional = true)
        addElement("menu_shows_subscriptions", isOptional = true)
        addElement("menu_weblinks", isOptional = true)
        addElement("newsticker_url", isOptional = true)
        addElement("offline_imprint_url", isOptional = true)
        addElement("privacy_statement_mps_url", isOptional = true)
        addElement("privacy_statement_url", isOptional = true)
        addElement("abo_user_website_url", isOptional = true)
        addElement("terms_and_conditions_url", isOptional = true)
        addElement("login_password_reset_url", isOptional = true)
        addElement("login_register_user_url", isOptional = true)
        addElement("publisher_test_abo_url", isOptional = true)
        addElement("publisher_manage_login_url", isOptional = true)
        addElement("accessibility_info_url", isOptional = true)
        addElement("news_iap_subscriptions", isOptional = true)
        addElement("regions_available", isOptional = true)
        addElement("login_on_first_app_start", isOptional = true)
        addElement("widget_videoserviceplayer_url", isOptional = true)
        addElement("change_password_enabled", isOptional = true)
        addElement("close_app_url", isOptional = true)
        addElement("online_start_url", isOptional = true)
    }

    /**
     * Array position n must hold the serializer whose type matches descriptor element n and the
     * decode call used for it. For example, positions 1 to 3 are Int for the three article_tiles
     * numbers, position 6 is the nullable String, and positions 23 to 29 are the shared nullable
     * WebLink serializer. The array has 38 entries, one per element.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        // Local non-null serializers are fetched once per call and reused across the many
        // positions of the same type.
        val stringSerializer = String.serializer()
        val intSerializer = Int.serializer()
        val booleanSerializer = Boolean.serializer()
        return arrayOf(
            stringSerializer, intSerializer, intSerializer, intSerializer, booleanSerializer, booleanSerializer,
            nullableStringSerializer, booleanSerializer, stringSerializer, stringSerializer, booleanSerializer, stringSerializer,
            stringSerializer, stringSerializer, booleanSerializer, nullableUrlReplacementSerializer, booleanSerializer, stringSerializer,
            booleanSerializer, nullableWebLinkMenuSerializer, stringSerializer, stringSerializer, stringSerializer, nullableWebLinkSerializer,
            nullableWebLinkSerializer, nullableWebLinkSerializer, nullableWebLinkSerializer, nullableWebLinkSerializer,
            nullableWebLinkSerializer, nullableWebLinkSerializer, stringSerializer, nullableNewsIapSubscriptionListSerializer,
            booleanSerializer, booleanSerializer, stringSerializer, booleanSerializer, stringSerializer, stringSerializer
        )
    }

    /**
     * Reads elements in whatever order the decoder yields them and stores each into the local
     * variable for its index. It then builds ClientSettings positionally from all 38 locals. A key
     * absent from the input leaves its local at the starting value below.
     */
    override fun deserialize(decoder: Decoder): ClientSettings {
        val descriptor = descriptor
        // Opens the structure that endStructure closes after the loop. Every read in between goes
        // through this composite decoder, not the outer one.
        val compositeDecoder = decoder.beginStructure(descriptor)
        // Bit n of i is set once element n (0..31) has been read, and i2 does the same for
        // elements 32..37, since one Int holds only 32 bits.
        var i = 0
        // Stays true until the decoder signals the end, which stops the while loop.
        var flag = true
        var i2 = 0
        // Fields missing from the input keep the model's default values
        var str = ""
        // These starting values are the same ones serialize compares against: 6, 2 and 600 for the
        // tile counts and ads height, true for article_tiles_show_lead, and empty, false or null
        // elsewhere. If one side changes alone, a value equal to the serializer's default is left
        // out on write and then read back as a different value.
        var iOne = 6
        var iTwo = 2
        var iThree = 600
        var bFour = true
        var bFive = false
        var strSix: String? = null
        var bSeven = false
        var str768 = ""
        var str9 = ""
        var bTen = false
        var str11 = ""
        var str12 = ""
        var str13 = ""
        var iFourteen = false
        var urlReplacementFifteen: UrlReplacement? = null
        var bSixteen = false
        var str17 = ""
        var bEighteen = false
        var webLinkNineteen: List<WebLinkMenuItem>? = null
        var str20 = ""
        var str21 = ""
        var str22 = ""
        var webLinkMenuItem23: WebLink? = null
        var webLinkMenuItem24: WebLink? = null
        var webLinkMenuItem25: WebLink? = null
        var webLinkMenuItem26: WebLink? = null
        var webLinkMenuItem27: WebLink? = null
        var webLinkMenuItem28: WebLink? = null
        var webLinkMenuItem29: WebLink? = null
        var strThirty = ""
        var iNewsIapSubscriptionThirtyOne: List<NewsIapSubscription>? = null
        var bThirtyTwo = false
        var bThirtyThree = false
        var str34 = ""
        var bThirtyFive = false
        var str36 = ""
        var str37 = ""
        // A key that appears twice is decoded twice, and the later value overwrites the earlier
        // one.
        while (flag) {
            // Any index other than -1 or 0..37 ends decoding with UnknownFieldException.
            when (val index = compositeDecoder.decodeElementIndex(descriptor)) {
                -1 -> flag = false
                0 -> {
                    str = compositeDecoder.decodeStringElement(descriptor, 0)
                    // Each branch ORs in the bit for its own index, 1 shl n. Index 0 sets 1, and
                    // index 10 sets 1024.
                    i = i or 1
                }
                1 -> {
                    iOne = compositeDecoder.decodeIntElement(descriptor, 1)
                    i = i or 2
                }
                2 -> {
                    iTwo = compositeDecoder.decodeIntElement(descriptor, 2)
                    i = i or 4
                }
                3 -> {
                    iThree = compositeDecoder.decodeIntElement(descriptor, 3)
                    i = i or 8
                }
                4 -> {
                    bFour = compositeDecoder.decodeBooleanElement(descriptor, 4)
                    i = i or 16
                }
                5 -> {
                    bFive = compositeDecoder.decodeBooleanElement(descriptor, 5)
                    i = i or 32
                }
                6 -> {
                    // For nullable elements, the current local value is passed as the previous
                    // value. A JSON null stores null here rather than keeping the default.
                    strSix = compositeDecoder.decodeNullableSerializableElement(descriptor, 6, nullableStringSerializer, strSix)
                    i = i or 64
                }
                7 -> {
                    bSeven = compositeDecoder.decodeBooleanElement(descriptor, 7)
                    i = i or 128
                }
                8 -> {
                    str768 = compositeDecoder.decodeStringElement(descriptor, 8)
                    i = i or 256
                }
                9 -> {
                    str9 = compositeDecoder.decodeStringElement(descriptor, 9)
                    i = i or 512
                }
                10 -> {
                    bTen = compositeDecoder.decodeBooleanElement(descriptor, 10)
                    i = i or 1024
                }
                11 -> {
                    str11 = compositeDecoder.decodeStringElement(descriptor, 11)
                    i = i or 2048
                }
                12 -> {
                    str12 = compositeDecoder.decodeStringElement(descriptor, 12)
                    i = i or 4096
                }
                13 -> {
                    str13 = compositeDecoder.decodeStringElement(descriptor, 13)
                    i = i or 8192
                }
                14 -> {
                    iFourteen = compositeDecoder.decodeBooleanElement(descriptor, 14)
                    i = i or 16384
                }
                15 -> {
                    // The UrlReplacement value is decoded through the shared nullable serializer,
                    // so the decoder drives both its structure and the null case.
                    urlReplacementFifteen = compositeDecoder.decodeNullableSerializableElement(descriptor, 15, nullableUrlReplacementSerializer, urlReplacementFifteen)
                    i = i or 32768
                }
                16 -> {
                    bSixteen = compositeDecoder.decodeBooleanElement(descriptor, 16)
                    i = i or 65536
                }
                17 -> {
                    str17 = compositeDecoder.decodeStringElement(descriptor, 17)
                    i = i or 131072
                }
                18 -> {
                    bEighteen = compositeDecoder.decodeBooleanElement(descriptor, 18)
                    i = i or 262144
                }
                19 -> {
                    // Element 19 decodes a whole list in one call, and the list or null replaces
                    // any earlier value.
                    webLinkNineteen = compositeDecoder.decodeNullableSerializableElement(descriptor, 19, nullableWebLinkMenuSerializer, webLinkNineteen)
                    i = i or 524288
                }
                20 -> {
                    str20 = compositeDecoder.decodeStringElement(descriptor, 20)
                    i = i or 1048576
                }
                21 -> {
                    str21 = compositeDecoder.decodeStringElement(descriptor, 21)
                    i = i or 2097152
                }
                22 -> {
                    str22 = compositeDecoder.decodeStringElement(descriptor, 22)
                    i = i or 4194304
                }
                23 -> {
                    // Elements 23 to 29 all decode WebLink values. Only the index and the target
                    // local differ between these branches.
                    webLinkMenuItem23 = compositeDecoder.decodeNullableSerializableElement(descriptor, 23, nullableWebLinkSerializer, webLinkMenuItem23)
                    i = i or 8388608
                }
                24 -> {
                    webLinkMenuItem24 = compositeDecoder.decodeNullableSerializableElement(descriptor, 24, nullableWebLinkSerializer, webLinkMenuItem24)
                    i = i or 16777216
                }
                25 -> {
                    webLinkMenuItem25 = compositeDecoder.decodeNullableSerializableElement(descriptor, 25, nullableWebLinkSerializer, webLinkMenuItem25)
                    i = i or 33554432
                }
                26 -> {
                    webLinkMenuItem26 = compositeDecoder.decodeNullableSerializableElement(descriptor, 26, nullableWebLinkSerializer, webLinkMenuItem26)
                    i = i or 67108864
                }
                27 -> {
                    webLinkMenuItem27 = compositeDecoder.decodeNullableSerializableElement(descriptor, 27, nullableWebLinkSerializer, webLinkMenuItem27)
                    i = i or 134217728
                }
                28 -> {
                    webLinkMenuItem28 = compositeDecoder.decodeNullableSerializableElement(descriptor, 28, nullableWebLinkSerializer, webLinkMenuItem28)
                    i = i or 268435456
                }
                29 -> {
                    webLinkMenuItem29 = compositeDecoder.decodeNullableSerializableElement(descriptor, 29, nullableWebLinkSerializer, webLinkMenuItem29)
                    i = i or 536870912
                }
                30 -> {
                    strThirty = compositeDecoder.decodeStringElement(descriptor, 30)
                    i = i or 1073741824
                }
                31 -> {
                    iNewsIapSubscriptionThirtyOne = compositeDecoder.decodeNullableSerializableElement(descriptor, 31, nullableNewsIapSubscriptionListSerializer, iNewsIapSubscriptionThirtyOne)
                    // -2147483648 is 1 shl 31, the sign bit of an Int, which is why element 31 is
                    // the last one i can record.
                    i = i or -2147483648
                }
                32 -> {
                    bThirtyTwo = compositeDecoder.decodeBooleanElement(descriptor, 32)
                    // Elements 32 to 37 restart at bit 0 in i2, so index 32 sets 1 and index 37
                    // sets 32 (1 shl (37 - 32)).
                    i2 = i2 or 1
                }
                33 -> {
                    bThirtyThree = compositeDecoder.decodeBooleanElement(descriptor, 33)
                    i2 = i2 or 2
                }
                34 -> {
                    str34 = compositeDecoder.decodeStringElement(descriptor, 34)
                    i2 = i2 or 4
                }
                35 -> {
                    bThirtyFive = compositeDecoder.decodeBooleanElement(descriptor, 35)
                    i2 = i2 or 8
                }
                36 -> {
                    str36 = compositeDecoder.decodeStringElement(descriptor, 36)
                    i2 = i2 or 16
                }
                37 -> {
                    str37 = compositeDecoder.decodeStringElement(descriptor, 37)
                    i2 = i2 or 32
                }
                else -> throw UnknownFieldException(index)
            }
        }
        // Must come after the loop has consumed DECODE_DONE. Formats can use it to check or
        // consume the closing of the structure.
        compositeDecoder.endStructure(descriptor)
        // Arguments are positional and follow element index order 0..37. Swapping two locals of
        // the same type would compile but assign values to the wrong properties.
        return ClientSettings(
            str, iOne, iTwo, iThree, bFour, bFive, strSix, bSeven, str768, str9, bTen, str11, str12, str13, iFourteen,
            urlReplacementFifteen, bSixteen, str17, bEighteen, webLinkNineteen, str20, str21, str22, webLinkMenuItem23,
            webLinkMenuItem24, webLinkMenuItem25, webLinkMenuItem26, webLinkMenuItem27, webLinkMenuItem28, webLinkMenuItem29,
            strThirty, iNewsIapSubscriptionThirtyOne, bThirtyTwo, bThirtyThree, str34, bThirtyFive, str36, str37
        )
    }

    /**
     * Writes each element only when the encoder requests defaults for it or the value differs from
     * the default used in deserialize. Elements are written in index order.
     */
    override fun serialize(encoder: Encoder, value: ClientSettings) {
        val descriptor = descriptor
        val compositeEncoder = encoder.beginStructure(descriptor)
        // shouldEncodeElementDefault is asked per element. For example, with
        // articleTilesMaxImageTiles = 6 and no request for defaults, element 1 is skipped, while 7
        // is written.
        val shouldEncodeElementDefault = compositeEncoder.shouldEncodeElementDefault(descriptor, 0)
        // The empty string is the default for this and every other non-null string element, so a
        // blank value is omitted unless defaults are requested.
        if (shouldEncodeElementDefault || value.appAuthAdditionalParameters != "") {
            compositeEncoder.encodeStringElement(descriptor, 0, value.appAuthAdditionalParameters)
        }
        if (compositeEncoder.shouldEncodeElementDefault(descriptor, 1) || value.articleTilesMaxImageTiles != 6) {
            compositeEncoder.encodeIntElement(descriptor, 1, value.articleTilesMaxImageTiles)
        }
        if (compositeEncoder.shouldEncodeElementDefault(descriptor, 2) || value.articleTilesMaxTextTiles != 2) {
            compositeEncoder.encodeIntElement(descriptor, 2, value.articleTilesMaxTextTiles)
        }
        if (compositeEncoder.shouldEncodeElementDefault(descriptor, 3) || value.articleTilesAdsHeight != 600) {
            compositeEncoder.encodeIntElement(descriptor, 3, value.articleTilesAdsHeight)
        }
        // This condition is inverted because article_tiles_show_lead defaults to true, so only
        // false differs from the default and gets written.
        if (compositeEncoder.shouldEncodeElementDefault(descriptor, 4) || !value.articleTilesShowLead) {
            compositeEncoder.encodeBooleanElement(descriptor, 4, value.articleTilesShowLead)
        }
        // The other boolean elements default to false, so each of them is written only when true
        // or when defaults are requested.
        if (compositeEncoder.shouldEncodeElementDefault(descriptor, 5) || value.articleTilesAvailable) {
            compositeEncoder.encodeBooleanElement(descriptor, 5, value.articleTilesAvailable)
        }
        // For nullable elements null is the default, so a null value is written only when defaults
        // are requested, and then as an explicit null.
        if (compositeEncoder.shouldEncodeElementDefault(descriptor, 6) || value.articleTilesAdsUrl != null) {
            compositeEncoder.encodeNullableSerializableElement(descriptor, 6, nullableStringSerializer, value.articleTilesAdsUrl)
        }
        if (compositeEncoder.shouldEncodeElementDefault(descriptor, 7) || value.articleTilesShowAdsLabel) {
            compositeEncoder.encodeBooleanElement(descriptor, 7, value.articleTilesShowAdsLabel)
        }
        if (compositeEncoder.shouldEncodeElementDefault(descriptor, 8) || value.authViewUrl != "") {
            compositeEncoder.encodeStringElement(descriptor, 8, value.authViewUrl)
        }
        if (compositeEncoder.shouldEncodeElementDefault(descriptor, 9) || value.feedbackEmail != "") {
            compositeEncoder.encodeStringElement(descriptor, 9, value.feedbackEmail)
        }
        if (compositeEncoder.shouldEncodeElementDefault(descriptor, 10) || value.forceBasicAuthLogout) {
            compositeEncoder.encodeBooleanElement(descriptor, 10, value.forceBasicAuthLogout)
        }
        if (compositeEncoder.shouldEncodeElementDefault(descriptor, 11) || value.imprintUrl != "") {
            compositeEncoder.encodeStringElement(descriptor, 11, value.imprintUrl)
        }
        if (compositeEncoder.shouldEncodeElementDefault(descriptor, 12) || value.liveContentUrl != "") {
            compositeEncoder.encodeStringElement(descriptor, 12, value.liveContentUrl)
        }
        if (compositeEncoder.shouldEncodeElementDefault(descriptor, 13) || value.liveContentUserAgentSuffix != "") {
            compositeEncoder.encodeStringElement(descriptor, 13, value.liveContentUserAgentSuffix)
        }
        if (compositeEncoder.shouldEncodeElementDefault(descriptor, 14) || value.liveContentHideOpenExternal) {
            compositeEncoder.encodeBooleanElement(descriptor, 14, value.liveContentHideOpenExternal)
        }
        if (compositeEncoder.shouldEncodeElementDefault(descriptor, 15) || value.liveContentShareUrlReplacement != null) {
            compositeEncoder.encodeNullableSerializableElement(descriptor, 15, nullableUrlReplacementSerializer, value.liveContentShareUrlReplacement)
        }
        if (compositeEncoder.shouldEncodeElementDefault(descriptor, 16) || value.loginAvailable) {
            compositeEncoder.encodeBooleanElement(descriptor, 16, value.loginAvailable)
        }
        if (compositeEncoder.shouldEncodeElementDefault(descriptor, 17) || value.menuArchiveCategoryKey != "") {
            compositeEncoder.encodeStringElement(descriptor, 17, value.menuArchiveCategoryKey)
        }
        if (compositeEncoder.shouldEncodeElementDefault(descriptor, 18) || value.menuShowsSubscriptions) {
            compositeEncoder.encodeBooleanElement(descriptor, 18, value.menuShowsSubscriptions)
        }
        // The list is written through the shared nullable list serializer. An empty but non-null
        // list still counts as non-default and is written.
        if (compositeEncoder.shouldEncodeElementDefault(descriptor, 19) || value.webLinksMenu != null) {
            compositeEncoder.encodeNullableSerializableElement(descriptor, 19, nullableWebLinkMenuSerializer, value.webLinksMenu)
        }
        if (compositeEncoder.shouldEncodeElementDefault(descriptor, 20) || value.newsTickerUrl != "") {
            compositeEncoder.encodeStringElement(descriptor, 20, value.newsTickerUrl)
        }
        if (compositeEncoder.shouldEncodeElementDefault(descriptor, 21) || value.offlineImprintUrl != "") {
            compositeEncoder.encodeStringElement(descriptor, 21, value.offlineImprintUrl)
        }
        if (compositeEncoder.shouldEncodeElementDefault(descriptor, 22) || value.privacyStatementMpsUrl != "") {
            compositeEncoder.encodeStringElement(descriptor, 22, value.privacyStatementMpsUrl)
        }
        if (compositeEncoder.shouldEncodeElementDefault(descriptor, 23) || value.privacyStatementUrl != null) {
            // Elements 23 to 29 follow the same rule, each writing its WebLink only when it is
            // non-null or when defaults are requested.
            compositeEncoder.encodeNullableSerializableElement(descriptor, 23, nullableWebLinkSerializer, value.privacyStatementUrl)
        }
        if (compositeEncoder.shouldEncodeElementDefault(descriptor, 24) || value.aboUserWebsiteUrl != null) {
            compositeEncoder.encodeNullableSerializableElement(descriptor, 24, nullableWebLinkSerializer, value.aboUserWebsiteUrl)
        }
        if (compositeEncoder.shouldEncodeElementDefault(descriptor, 25) || value.termsAndConditionsUrl != null) {
            compositeEncoder.encodeNullableSerializableElement(descriptor, 25, nullableWebLinkSerializer, value.termsAndConditionsUrl)
        }
        if (compositeEncoder.shouldEncodeElementDefault(descriptor, 26) || value.loginPasswordResetUrl != null) {
            compositeEncoder.encodeNullableSerializableElement(descriptor, 26, nullableWebLinkSerializer, value.loginPasswordResetUrl)
        }
        if (compositeEncoder.shouldEncodeElementDefault(descriptor, 27) || value.loginRegisterUserUrl != null) {
            compositeEncoder.encodeNullableSerializableElement(descriptor, 27, nullableWebLinkSerializer, value.loginRegisterUserUrl)
        }
        if (compositeEncoder.shouldEncodeElementDefault(descriptor, 28) || value.publisherTestAboUrl != null) {
            compositeEncoder.encodeNullableSerializableElement(descriptor, 28, nullableWebLinkSerializer, value.publisherTestAboUrl)
        }
        if (compositeEncoder.shouldEncodeElementDefault(descriptor, 29) || value.publisherManageLoginUrl != null) {
            compositeEncoder.encodeNullableSerializableElement(descriptor, 29, nullableWebLinkSerializer, value.publisherManageLoginUrl)
        }
        if (compositeEncoder.shouldEncodeElementDefault(descriptor, 30) || value.accessibilityInfoUrl != "") {
            compositeEncoder.encodeStringElement(descriptor, 30, value.accessibilityInfoUrl)
        }
        if (compositeEncoder.shouldEncodeElementDefault(descriptor, 31) || value.newsIapSubscriptions != null) {
            // A non-null subscription list is written whole, even when it is empty.
            compositeEncoder.encodeNullableSerializableElement(descriptor, 31, nullableNewsIapSubscriptionListSerializer, value.newsIapSubscriptions)
        }
        if (compositeEncoder.shouldEncodeElementDefault(descriptor, 32) || value.regionsAvailable) {
            compositeEncoder.encodeBooleanElement(descriptor, 32, value.regionsAvailable)
        }
        if (compositeEncoder.shouldEncodeElementDefault(descriptor, 33) || value.loginOnFirstAppStart) {
            compositeEncoder.encodeBooleanElement(descriptor, 33, value.loginOnFirstAppStart)
        }
        if (compositeEncoder.shouldEncodeElementDefault(descriptor, 34) || value.widgetVideoServicePlayerUrl != "") {
            compositeEncoder.encodeStringElement(descriptor, 34, value.widgetVideoServicePlayerUrl)
        }
        if (compositeEncoder.shouldEncodeElementDefault(descriptor, 35) || value.isChangePasswordEnabled) {
            compositeEncoder.encodeBooleanElement(descriptor, 35, value.isChangePasswordEnabled)
        }
        if (compositeEncoder.shouldEncodeElementDefault(descriptor, 36) || value.closeAppUrl != "") {
            compositeEncoder.encodeStringElement(descriptor, 36, value.closeAppUrl)
        }
        // This is the last element, index 37. After it the structure is closed.
        if (compositeEncoder.shouldEncodeElementDefault(descriptor, 37) || value.onlineStartUrl != "") {
            compositeEncoder.encodeStringElement(descriptor, 37, value.onlineStartUrl)
        }
        // Pairs with beginStructure above. It must run even when every element was skipped, so the
        // format still emits an empty structure.
        compositeEncoder.endStructure(descriptor)
    }
}
