/*
 * Six plain constants, one per value the share templates can hold, carrying nothing but their
 * names.
 */
package app.util

/**
 * The placeholders of the share text and subject templates, by name: the article reader fills in the app name,
 * issue date, mutation name, article title and lead, and page number.
 */
enum class TemplatePlaceholder {
    APP_NAME,
    ISSUE_DATE,
    MUTATION_NAME,
    ARTICLE_TITLE,
    ARTICLE_LEAD,
    PAGE_NUMBER
}
