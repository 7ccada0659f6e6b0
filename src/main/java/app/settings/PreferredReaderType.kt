/*
 * Saved choices are matched by constant name, so renaming a constant makes stored choices read
 * back as AlwaysAsk, and reordering constants shifts the ordinals the settings radio relies on.
 */
package app.settings

/**
 * The reader an issue opens in; PreferenceStore keeps it by name, and a missing or unknown name
 * reads back as AlwaysAsk. The settings' reader choice checks its radio by the ordinal: tiles,
 * PDF, article reader, always ask.
 */
enum class PreferredReaderType {
    ArticleTiles,
    PDFReader,
    ArticleReader,
    AlwaysAsk,
    Accessibility,
}
