/*
 * Holds the settings for each statistics framework as a sealed hierarchy, one data class per
 * framework, and each subclass fixes its StatsFramework through the superclass constructor so
 * callers never pass it. The mutable isDebug flag lives on the shared base and defaults to false.
 */
package at.apa.external.statistic.shared

sealed class StatsWorkerConfig(
    val framework: StatsFramework,
    var isDebug: Boolean = false,
) {
    /**
     * Because equality and copy of a data class use only its own constructor properties, two
     * configs that differ only in isDebug or framework still compare equal.
     */
    data class MappConfig(
        val mappId: String,
        val mappDomain: String,
        val ePaperParam: MappParam,
        val ePaperAppAndroidParam: MappParam,
        val pageTypeParam: MappParam,
        val logInParam: MappParam,
        val mpsStatsIdParam: MappParam,
        val mpsPlatformParam: MappParam,
        val mpsPlatformValueParam: MappParam,
        val mpsIssueIdParam: MappParam,
        val mpsIssueDateParam: MappParam,
        val mpsIssueMutationParam: MappParam,
        val mpsIssueMutationNameParam: MappParam,
        val mpsSubissueIdParam: MappParam,
        val mpsSubissueMutationParam: MappParam,
        val mpsSubissueMutationNameParam: MappParam,
        val mpsArticleIdParam: MappParam,
        val mpsArticleTitleOnlyParam: MappParam,
        val mpsRessortTitleParam: MappParam,
        val mpsPageNrShortParam: MappParam,
        val mpsBezugsartParam: MappParam,
        val mpsIsdoublePageParam: MappParam,
        val mpsDurationParam: MappParam,
    ) : StatsWorkerConfig(
        framework = StatsFramework.Mapp,
    ) {
        /**
         * Each tracking field pairs a parameter name with its value; name may be omitted, value
         * may not.
         */
        data class MappParam(val name: String = "", val value: String)
    }

    data class OewaConfig(
        val offerIdentifier: String,
        val baseUrl: String,
    ) : StatsWorkerConfig(StatsFramework.Oewa)

    data class CxenseConfig(
        val applicationShortcut: String,
        val siteId: String,
        val customerPrefix: String,
        val origin: String,
        val userName: String,
        val apiKey: String,
        val sendAboNumber: Boolean,
    ) : StatsWorkerConfig(StatsFramework.Cxense)

    data class PianoConfig(
        val siteId: String,
        val collectionDomain: String,
        val platform: String,
    ) : StatsWorkerConfig(StatsFramework.PianoAnalytics)

    /**
     * Lookups in eventCodes return null for any StatsEvent without an entry.
     */
    data class IvwConfig(
        val offerIdentifier: String,
        val baseUrl: String,
        val eventCodes: Map<StatsEvent, String>,
    ) : StatsWorkerConfig(StatsFramework.Ivw)
}
