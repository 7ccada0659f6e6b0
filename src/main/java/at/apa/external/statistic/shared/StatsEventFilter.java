/*
 * Declares how a statistics backend states which events it accepts, and supplies a static default
 * list that implementers can hand back. The Firebase filter narrows a copy of this list. The Oewa
 * filter ignores it and returns its own two events. Because of this, an event added here reaches
 * the Firebase default unless it is one of the five events Firebase removes.
 */
package at.apa.external.statistic.shared;

import java.util.Set;

import kotlin.collections.SetsKt;

public interface StatsEventFilter {

	/**
	 * Implementations define the accepted events only through this set; the shared, Firebase and
	 * Oewa defaults differ in nothing else.
	 */
	Set<StatsEvent> getEventFilterList();

	/**
	 * The default body is a static method that takes the receiving filter as $this, so an
	 * implementer has to call it explicitly to use it.
	 */
	final class DefaultImpls {
		/**
		 * $this is never read here, so the result depends only on the constants listed below.
		 */
		public static Set<StatsEvent> getEventFilterList(StatsEventFilter $this) {
			// Kotlin setOf builds a new read-only set on each call. That set keeps insertion order
			// and collapses repeats, so listing an event twice is harmless. The entries cover
			// screens, user actions, deeplinks, push notifications, timed views, issue downloads
			// and remote-logging events.
			return SetsKt.setOf(StatsEvent.AboCodeScreen, StatsEvent.AccessibilityRessortOverview, StatsEvent.AccessibilityShelf, StatsEvent.ArticleViewer, StatsEvent.AudioPlayerPodcast, StatsEvent.AudioPlayerTTS, StatsEvent.AuthenticationView, StatsEvent.Bookmarks, StatsEvent.DashBoard, StatsEvent.EPaperViewer, StatsEvent.Gridshelf, StatsEvent.LiveContent, StatsEvent.Calvitra, StatsEvent.MyIssues, StatsEvent.NewsTicker, StatsEvent.Preferences, StatsEvent.RegionSelect, StatsEvent.Search, StatsEvent.SearchInIssue, StatsEvent.StartScreen, StatsEvent.AboCodeRedeem, StatsEvent.ArticleAddBookmark, StatsEvent.ArticleDeleteBookmark, StatsEvent.ArticleOpenAddonSlideshow, StatsEvent.ArticleOpenAddonVideo, StatsEvent.ArticleOpenAddonWeblink, StatsEvent.ArticleOpenLinkExternal, StatsEvent.ArticleOpenLinkInternal, StatsEvent.ArticlePrint, StatsEvent.ArticleShareFB, StatsEvent.ArticleShareMail, StatsEvent.ArticleShareOther, StatsEvent.ArticleShareTwitter, StatsEvent.ArticleViewerOpenTableOfContents, StatsEvent.AuthentificationViewPerformURLAction, StatsEvent.CustomEventFromWebView, StatsEvent.DashboardActionWidgetPerformURLAction, StatsEvent.DashboardIssueWidgetOpenItem, StatsEvent.DashboardIssueWidgetShowAll, StatsEvent.DashboardRSSWidgetOpenItem, StatsEvent.DashboardRssWidgetPerformURLAction, StatsEvent.DashboardWebWidgetPerformURLAction, StatsEvent.DashboardTopArticleWidgetOpenItem, StatsEvent.DashboardVideocastWidgetOpenItem, StatsEvent.DashboardWidgetOpenLink, StatsEvent.DashboardWidgetOpenPodcast, StatsEvent.DeeplinkUserClicked, StatsEvent.DeeplinkUserClickedOnIssueDeeplink, StatsEvent.DeeplinkUserClickedOnNewsDeeplink, StatsEvent.DeeplinkUserClickedOnOpenShelfDeeplink, StatsEvent.DeeplinkUserClickedOnVoucherDeeplink, StatsEvent.EPaperViewerOpenPageNavigation, StatsEvent.GridShelfChooseDate, StatsEvent.GridShelfOpenDatePicker, StatsEvent.InAppPurchase, StatsEvent.IssueNotAuthorized, StatsEvent.IssueOpen, StatsEvent.IssueSelectedByUser, StatsEvent.NewsTickerAdOpenLink, StatsEvent.OpenSubissueDialog, StatsEvent.OpenWebsite, StatsEvent.PageOpenAddonWeblink, StatsEvent.PageOpenAd, StatsEvent.PreferencesSendFeedback, StatsEvent.PresentArticle, StatsEvent.PresentPDFPage, StatsEvent.PresentAdPage, StatsEvent.PresentNewsTickerChannel, StatsEvent.PresentNewsTickerItem, StatsEvent.PushReceivedBGDownload, StatsEvent.PushUserClickedFGDownload, StatsEvent.PushUserClickedOnLivecontentNotification, StatsEvent.PushUserClickedOnNewsNotification, StatsEvent.PushUserClickedOnMessageNotification, StatsEvent.PushUserClickedOnWebLinkNotification, StatsEvent.ReceivedPushNotification, StatsEvent.RegionChange, StatsEvent.SearchPerformSearchArchive, StatsEvent.SearchPerformSearchIssue, StatsEvent.SearchPerformSearchLocal, StatsEvent.UserLogin, StatsEvent.UserLogout, StatsEvent.TimedPresentArticle, StatsEvent.TimedPresentPDFPage, StatsEvent.TimedPresentArticleInPDF, StatsEvent.TimedAudioPlayerTTSArticle, StatsEvent.TimedAudioPlayerPodcast, StatsEvent.IssueDownloadBegins, StatsEvent.IssueDownloadEnds, StatsEvent.IssueBackgroundDownloadBegins, StatsEvent.IssueBackgroundDownloadEnds, StatsEvent.ActivateRemoteLogging, StatsEvent.ChangeNetworkStatus, StatsEvent.DeactivateRemoteLogging);
		}
	}
}
