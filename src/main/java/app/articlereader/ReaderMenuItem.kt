/*
 * Lists the seven option rows, one constant per menu action.
 */
package app.articlereader

/**
 * The rows of the article reader's options menu (ReaderMenuHelper.open) that listener.MenuClickListener acts on.
 */
enum class ReaderMenuItem {
    TTS,
    SHARE,
    BOOKMARK,
    PDFREADER,
    PRINT,
    DARKMODE,
    SEARCH
}
