/*
 * Five plain constants without properties, so each placeholder carries nothing but its name.
 */
package app.util

/**
 * The placeholders of a share-link template, by name: the article reader puts each name between the template's
 * prefix and suffix and fills in the platform, page number, mutation shortcut, issue date and section ("Ressort").
 */
enum class ShareLinkParam {
    MPS_PLATFORM,
    MPS_PAGENR,
    MPS_MUTATIONSHORTCUT,
    MPS_ISSUEDATE,
    MPS_RESSORT
}
