package app.article

/**
 * A row of the article tiles list: NewsTilesKt.SectionsList draws each kind (tiles with large,
 * medium, small or no images, the other articles, the other issues, an ad, a spacer, an issue's end).
 */
abstract class ArticleRow

/** The rows' other name (the Kotlin rows extend it). */
typealias ListRow = ArticleRow
