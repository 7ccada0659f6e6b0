/*
 * Wraps raw JSON text; each construction passes itself to Lazies.create through an
 * IndexedProvider.
 */
package app.clientinfo

import app.lambdas.IndexedProvider
import app.support.Lazies

data class Identifier(val rawJson: String) {

    init {
        Lazies.create(IndexedProvider(7, this))
    }
}
