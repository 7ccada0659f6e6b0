package app.sylanex

import app.article2.Block

/**
 * Pairs a block with its owner and the add-ons attached to it.
 */
data class BlocksWithAddons(val addonOwner: AddonOwner, val block: Block, val addOn: MutableList<*>)
