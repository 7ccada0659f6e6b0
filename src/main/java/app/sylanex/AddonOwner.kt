/*
 * Two values naming the owner of a page block's add-ons.
 */
package app.sylanex

/**
 * What a page block's add-ons belong to in the PDF reader: the news item the block is assigned to,
 * or the block itself.
 */
enum class AddonOwner {
    NEWSITEM,
    BLOCK,
}
