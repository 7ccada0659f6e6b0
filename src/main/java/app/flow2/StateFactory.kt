package app.flow2

/**
 * Holds only the shared StateHolder constructor reference.
 */
class StateFactory {
    companion object {
        // Constructor reference that creates a new StateHolder.
        val FACTORY: () -> StateHolder = ::StateHolder
    }
}
