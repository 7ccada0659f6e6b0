/*
 * Pairs a block with its add-ons and the owner type they belong to.
 */
package app.sylanex

import app.article2.AddOn
import app.article2.Block

data class BlocksWithAddons(val ownerType: AddonOwner, val block: Block, val addons: List<AddOn>)
