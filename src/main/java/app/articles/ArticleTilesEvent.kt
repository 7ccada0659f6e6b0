/*
 * Models the tiles screen's requests as subclasses of one abstract base. Requests without data are
 * singleton objects, matched by identity. The others are classes carrying an article, page id,
 * url, section title or issue name.
 */
package app.articles

import app.article.ArticleTileUIData

/**
 * What the article tiles screen asks of its activity (ArticleTilesEventHandler acts on each).
 */
abstract class ArticleTilesEvent

/** Back: the screen closes. */
object CloseEvent : ArticleTilesEvent()

/** A tile was tapped: its article opens in the article reader. */
class OpenArticleEvent(val article: ArticleTileUIData) : ArticleTilesEvent()

/** The e-paper of a page (a section's first page, another issue's page) opens in the PDF reader. */
class OpenPdfEvent(val pageId: String?) : ArticleTilesEvent()

/** A link in an ad. */
class OpenLinkEvent(val url: String) : ArticleTilesEvent()

/** The bookmark overlay was dismissed. */
object BookmarkDismissEvent : ArticleTilesEvent()

/** A section was pinned (it goes first) or unpinned. */
class AddFavouriteEvent(val sectionTitle: String) : ArticleTilesEvent()

/**
 * Unpins the section with this title; the counterpart of AddFavouriteEvent.
 */
class RemoveFavouriteEvent(val sectionTitle: String) : ArticleTilesEvent()

/** The search, within this issue. */
class OpenSearchEvent(val issueName: String) : ArticleTilesEvent()

/** The audio player below the tiles was stopped. */
object PlayerStoppedEvent : ArticleTilesEvent()
