package tiles

/** A section of the article tiles: articles, or the e-paper of another issue (which has no pin). */
enum class SectionType { ArticleSection, PDFSection }
