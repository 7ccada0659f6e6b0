/*
 * Live view of a set of Inner values as a set of Outer values. Writes and membership checks
 * convert their arguments with toInner and pass them to the delegate, while reads convert results
 * with toOuter. Nothing is copied, so changes made through the view and through the delegate are
 * visible in both, and lookups only agree when the two functions invert each other.
 */
package app.collections

internal class MappedSet<Outer, Inner>(
    private val delegate: MutableSet<Inner>,
    private val toOuter: (Inner) -> Outer,
    private val toInner: (Outer) -> Inner
) : MutableSet<Outer> {
    override val size: Int
        get() = delegate.size

    override fun add(element: Outer): Boolean {
        return delegate.add(toInner(element))
    }

    override fun addAll(elements: Collection<Outer>): Boolean {
        return delegate.addAll(elements.map(toInner))
    }

    override fun clear() {
        delegate.clear()
    }

    override fun remove(element: Outer): Boolean {
        return delegate.remove(toInner(element))
    }

    override fun removeAll(elements: Collection<Outer>): Boolean {
        return delegate.removeAll(elements.map(toInner))
    }

    override fun retainAll(elements: Collection<Outer>): Boolean {
        return delegate.retainAll(elements.map(toInner))
    }

    override fun contains(element: Outer): Boolean {
        return delegate.contains(toInner(element))
    }

    override fun containsAll(elements: Collection<Outer>): Boolean {
        return delegate.containsAll(elements.map(toInner))
    }

    /**
     * Builds a converted snapshot of the delegate, used by equals and toString.
     */
    fun Collection<Inner>.convertTo(): Collection<Outer> = map(toOuter)

    override fun isEmpty(): Boolean {
        return delegate.isEmpty()
    }

    /**
     * Each element is converted lazily on next(), and remove() deletes the current element from
     * the delegate.
     */
    override fun iterator(): MutableIterator<Outer> {
        return object : MutableIterator<Outer> {
            private val delegateIterator = delegate.iterator()

            override fun hasNext(): Boolean = delegateIterator.hasNext()

            override fun next(): Outer = toOuter(delegateIterator.next())

            override fun remove() = delegateIterator.remove()
        }
    }

    override fun hashCode(): Int {
        return delegate.hashCode()
    }

    override fun equals(other: Any?): Boolean {
        return when {
            // Compares the converted elements with the other set by mutual containsAll, so neither
            // order nor the other set's class matters.
            other == null || other !is Set<*> -> false
            else -> delegate.convertTo().let { other.containsAll(it) && it.containsAll(other) }
        }
    }

    override fun toString(): String {
        return delegate.convertTo().toString()
    }
}
