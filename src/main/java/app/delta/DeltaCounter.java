/*
 * Holds one mutable int count with value-based equality; equals, hashCode and toString all derive
 * from the count alone.
 */
package app.delta;

import androidx.datastore.preferences.protobuf.S_2;

public final class DeltaCounter {
    /**
     * Public and mutable, so changing it while the object sits in a hash set or map changes its
     * hash.
     */
    public int count;

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof DeltaCounter)) {
            return false;
        }
        return this.count == ((DeltaCounter) other).count;
    }

    @Override
    public final int hashCode() {
        return Integer.hashCode(this.count);
    }

    @Override
    public final String toString() {
        return S_2.q(new StringBuilder("DeltaCounter(count="), this.count, ')');
    }

}
