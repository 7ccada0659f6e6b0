package app.settings

/**
 * The reader an issue opens in; PreferenceStore keeps it by name, and a missing or unknown name
 * reads back as AlwaysAsk.
 */
enum class PreferredReaderType {
    AlwaysAsk,
    PDFReader,
    ArticleReader,
    ArticleTiles,
    Accessibility,
}
