/*
 * Starts with a copy of another instance's entries, Empty by default.
 */
package viewmodel

class MutableCreationExtras(initialExtras: CreationExtras = Empty) :
    CreationExtras() {

    init {
        this.extras.putAll(initialExtras.extras)
    }
}
