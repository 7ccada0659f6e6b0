package app.settings

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import androidx.core.app.NotificationManagerCompat
import timber.log.Timber
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.UUID

/**
 * pro App Settings
 * This class has access to all the settings for shared preferences
 */
class PreferenceStore(private val application: Application) {

	/**
	 * Plain preferences file named after the package and opened private to this app; every setter
	 * and getter below reads or writes it.
	 */
	val prefs: SharedPreferences =
		application.getSharedPreferences(application.packageName + ".shared_prefs", Context.MODE_PRIVATE)

	/**
	 * Stays null until the background init sets it, so removePreference skips the secure store
	 * until then.
	 */
	var cachedPrefs: SharedPreferences? = null

	init {
		// Runs off the main thread so the constructor never blocks on setting up the secure store.
		CoroutineScope(Dispatchers.IO).launch {
			securePrefsCoroutine(this@PreferenceStore, application)
		}
	}

	/*
	 * Setter, Getter and Removal of the Values from Preferences
	 */

	fun setAccessibilityModeUseNever(useMode: Boolean) = prefs.edit().putBoolean("ACCESSIBILITY_MODE_USE_NEVER", useMode).apply()

	fun setAccessibilityModeDialogShowAgain(showAgain: Boolean) = prefs.edit().putBoolean("ACCESSIBILITY_MODE_DIALOG_SHOWAGAIN", showAgain).apply()

	fun setRefreshToken(refreshToken: String?) = prefs.edit().putString("OAUTH2_REFRESH_TOKEN", refreshToken).apply()

	/**
	 * Pins are joined with "##", so a pin containing "##" splits into two when read back.
	 */
	fun setArticleTilesFavouritePins(value: List<String>) = prefs.edit().putString("ARTICLE_TILES_FAVOURITE_PINS", value.joinToString("##")).apply()

	fun setAudioTtsCurrentVoice(currentVoice: String?) = prefs.edit().putString("AUDIO_TTS_CURRENT_VOICE", currentVoice).apply()

	fun setCurrentlyOpenIssueId(issueId: String) = prefs.edit().putString("CURRENTLY_OPEN_ISSUE_ID", issueId).apply()

	// When the grid shelf last reloaded from the backend (GridShelfFragment reloads at most every 15 minutes)
	fun updateLastCheckRestGridshelf() = prefs.edit().putLong("LAST_CHECK_REST_GRIDSHELF", System.currentTimeMillis()).apply()

	/**
	 * Keeps one entry per reader type and issue, stored as "readerType#issueId#articleId" in a
	 * single string set.
	 */
	fun setLastClickedArticleId(readerType: String?, issueId: String, clickedArticleId: String?) {
		val keyPrefix = "${readerType}#${issueId}#"
		val lastOpenedSet: MutableSet<String> = HashSet()
		// A fresh set is built instead of editing the returned one, since SharedPreferences must
		// not have its returned set changed.
		for (item: String in prefs.getStringSet("LAST_CLICKED_ARTICLE_SET",
			HashSet()
		) ?: emptySet()) {
			// Drops the old entry for this prefix, so writing again replaces it rather than adding
			// a duplicate.
			if (item.startsWith(keyPrefix)) continue
			lastOpenedSet.add(item)
		}
		// A null article id is stored as the text "null" after the prefix.
		lastOpenedSet.add(keyPrefix + clickedArticleId)
		// This compares references, not content, so an equal string built at runtime goes to the
		// PDF branch.
		if (readerType === "HTML") {
			Timber.d("ArticleReader ($issueId) -> setLastClickedArticleId($readerType, $issueId, $clickedArticleId)")
		} else {
			Timber.d("PDF ($issueId) -> setLastClickedArticleId($readerType, $issueId, $clickedArticleId)")
		}
		prefs.edit().putStringSet("LAST_CLICKED_ARTICLE_SET", lastOpenedSet).apply()
	}

	fun setLastVerifyLoginCall(value: Long) = prefs.edit().putLong("LAST_VERIFY_LOGIN_CALL", value).apply()

	fun setMaintenanceEmergencyUrl(maintenanceUrl: String) = prefs.edit().putString("MAINTENANCE_EMERGENCY_URL MODE", maintenanceUrl).apply()

	fun setOauthAccessToken(token: String) = prefs.edit().putString("OAUTH2_ACCESS_TOKEN", token).apply()

	fun setPreferredReaderType(preferredReaderType: PreferredReaderType) = prefs.edit().putString("PREFERRED_READER_TYPE", preferredReaderType.name).apply()

	fun setAccessTokenExpiry(accessTokenExpiry: Long) = prefs.edit().putLong("OAUTH2_ACCESS_TOKEN_EXPIRATION_DATE_IN_MILLIS", accessTokenExpiry).apply()

	fun getAbonummer(): String = prefs.getString("KEY_SETTINGS_ABONUMMER", "")?.trim() ?: ""

	fun getAboPassword(): String = prefs.getString("ABO_PASSWORD", "") ?: ""

	fun getAboUserDisplayName(): String? = prefs.getString("ABO_USER_DISPLAY_NAME", null)

	fun getApaStatisticsTrackerUuid(): String? = prefs.getString("APA_STATISTICS_UUID", null)

	fun getAutomaticDeletionDays(): Int = prefs.getInt("SETTINGS_AUTOMATIC_DELETION_NUMBER", 7)

	fun getLastCheckRestGridshelf(): Long = prefs.getLong("LAST_CHECK_REST_GRIDSHELF", 0L)

	/** When the live content tab last loaded its channel list (0 when never). */
	var liveContentTimestamp: Long
		get() = prefs.getLong("LIVECONTENT_TIMESTAMP", 0L)
		set(value) = prefs.edit().putLong("LIVECONTENT_TIMESTAMP", value).apply()

	var bookmarksListId: String
		get() = prefs.getString("BOOKMARKS_LIST_ID", "") ?: ""
		set(value) = prefs.edit().putString("BOOKMARKS_LIST_ID", value).apply()

	var bookmarksServerChangeTime: String
		get() {
			val changeTime = prefs.getString("BOOKMARKS_SERVER_CHANGETIME", "") ?: ""
			Timber.d("BookmarkSync -> getBookmarksServerChangeTime sharedPreference=$changeTime")
			return changeTime
		}
		set(value) = prefs.edit().putString("BOOKMARKS_SERVER_CHANGETIME", value).apply()

	/** Whether the user keeps the bookmark sync on (on unless switched off). */
	fun isBookmarksEnabledByUser(): Boolean = prefs.getBoolean("BOOKMARKS_SYNC_ENABLED_BY_USER", true)

	/** The consent string of the consent manager (CMP), which UrlHelper hands to web pages. */
	fun getGoogleConsentString(): String? = prefs.getString("GOOGLE_CONSENT_STRING", null)

	fun getDeveloperMode(): Boolean = prefs.getBoolean("DEVELOPER MODE", false)

	fun getDownloadSize(defaultValue: Long) =
		prefs.getLong("KEY_SETTINGS_DOWNLOAD_SIZE", defaultValue)

	/**
	 * Returns the article id of the first entry with this reader type and issue, or null if there
	 * is none.
	 */
	fun getLastClickedArticleId(readerType: String?, issueId: String): String? {
		val keyPrefix = "${readerType}#${issueId}#"
		var lastOpenedArticle: String? = null
		for (item: String in prefs.getStringSet("LAST_CLICKED_ARTICLE_SET",
			HashSet()
		) ?: emptySet()) {
			if (!item.startsWith(keyPrefix)) continue
			// entries are stored as "readerType#issueId#articleId"
			lastOpenedArticle = item.split("#".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray().getOrElse(2) { "" }
			break
		}
		Timber.d("getLastClickedArticleId($readerType, $issueId) returns $lastOpenedArticle")
		return lastOpenedArticle
	}

	fun getLocationCoordinates(): String? = prefs.getString("LAST_LOCATION_COORDINATES", null)

	fun getMaintenanceEmergencyUrl(): String = prefs.getString("MAINTENANCE_EMERGENCY_URL MODE", "") ?: ""

	fun getOauthAccessToken(): String = prefs.getString("OAUTH2_ACCESS_TOKEN", "") ?: ""

	/** The backend's own auth token (DataManager.refreshAuthToken keeps it), sent as Bearer with every call. */
	fun getSharedBackendAuthToken(): String = prefs.getString("BACKEND_AUTH_TOKEN", "") ?: ""

	fun setSharedBackendAuthToken(token: String) = prefs.edit().putString("BACKEND_AUTH_TOKEN", token).apply()

	fun getSharedBackendAuthTokenExpiry(): Long = prefs.getLong("BACKEND_AUTH_TOKEN_EXPIRATION_DATE", 0L)

	fun getSsoToken(): String? = prefs.getString("TOKEN_SSO", null)

	/** The push registration token, empty when there is none. */
	fun getPushToken(): String = prefs.getString("PUSH_TOKEN", "") ?: ""
	fun setPushToken(token: String) = prefs.edit().putString("PUSH_TOKEN", token).apply()
	/** Set by the splash once the first start went through (SplashPresenter). */
	val initialAppStartCompleted: Boolean get() = prefs.getBoolean("INITIAL_APP_START_COMPLETED", false)

	/**
	 * Any stored value that is missing or not known, including an empty string, gives AlwaysAsk.
	 */
	fun getPreferredReaderType(): PreferredReaderType {
		val readerType = prefs.getString("PREFERRED_READER_TYPE", "")
		return when (readerType) {
			PreferredReaderType.ArticleReader.name -> PreferredReaderType.ArticleReader
			PreferredReaderType.PDFReader.name -> PreferredReaderType.PDFReader
			PreferredReaderType.ArticleTiles.name -> PreferredReaderType.ArticleTiles
			else -> PreferredReaderType.AlwaysAsk
		}
	}

	fun isAccessibilityModeActive(): Boolean = prefs.getBoolean("ACCESSIBILITY_MODE_ACTIVE", false)

	fun isArticleReaderDarkMode(): Boolean = prefs.getBoolean("ARTICLEREADER_DARKMODE", false)

	// The read-aloud settings (TtsInitListener stores the rate it starts with, 1.2 by default).
	val audioTtsCurrentSpeechRate: Float get() = prefs.getFloat("AUDIO_TTS_CURRENT_SPEECHRATE", 1.2f)
	val audioTtsAutoplayNextItem: Boolean get() = prefs.getBoolean("AUDIO_TTS_AUTOPLAY_NEXT_ITEM", true)

	fun isCrashlyticsLoggingEnabled(): Boolean = prefs.getBoolean("SETTINGS_CRASHLYTICS_LOGGING_ENABELD", false)

	fun isMpsAnalyticsLoggingEnabled(): Boolean = prefs.getBoolean("SETTINGS_MPS_ANALYTICS_LOGGING_ENABELD", false)

	fun isPrivacyDialogShown(): Boolean = prefs.getBoolean("PRIVACY_DIALOG_SHOWN", false)

	/**
	 * The general statistics consent: given once the user has answered the privacy notice; each
	 * tracker's own SETTINGS_STATISTICS_*_LOGGING_ENABLED switch carries that vendor's answer.
	 */
	fun isStatisticsConsentGiven(): Boolean = isPrivacyDialogShown()

	/** Gives this installation its statistics tracker id the first time statistics are set up. */
	fun initStatisticsSettings() {
		if (getApaStatisticsTrackerUuid().isNullOrEmpty()) {
			prefs.edit().putString("APA_STATISTICS_UUID", UUID.randomUUID().toString()).apply()
		}
	}

	/** Whether the system lets this app show push notifications. */
	fun getPushSetting(): PushSetting =
		if (NotificationManagerCompat.from(application).areNotificationsEnabled()) PushSetting.ENABLED else PushSetting.DISABLED

	enum class PushSetting { ENABLED, DISABLED }

	/** What the startup (splash) reached and the message it ends with; the splash clears both at each fresh start. */
	fun setStartupState(state: String) = prefs.edit().putString("STARTUP_STATE", state).apply()

	fun setStartupMessage(message: String) = prefs.edit().putString("STARTUP_MESSAGE", message).apply()

	/** The statistics tracker's server and key, as the application settings give them (the key is kept in the secure store). */
	fun getStatisticsTrackerBaseUrl(): String? = prefs.getString("APA_STATISTICS_TRACKER_BASE_URL", null)

	fun getStatisticsTrackerApiKey(): String? = cachedPrefs?.getString("APA_STATISTICS_TRACKER_API_KEY", null)

	fun updateStatisticsTrackerUuid(uuid: String) = prefs.edit().putString("APA_STATISTICS_UUID", uuid).apply()

	/**
	 * Removes the key from both stores, and from the secure one only once it has been set up.
	 */
	fun removePreference(key: String) {
		if (prefs.contains(key)) {
			prefs.edit().remove(key).apply()
		}
		cachedPrefs?.let { securePrefs ->
			if (securePrefs.contains(key)) {
				securePrefs.edit().remove(key).apply()
			}
		}
	}
}
