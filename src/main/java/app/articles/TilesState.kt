package app.articles

import app.article.ArticleRow

/** The article tiles screen while its issue loads. */
object LoadingState : UiState()

/** A section of the tiles (an article tiles group of the issue): its chip's data and its rows. */
data class SectionWithViews(
    val sectionId: String,
    val title: String,
    val isFavorited: Boolean,
    val firstPageId: String?,
    val views: List<ArticleRow>,
)
