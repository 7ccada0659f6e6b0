/*
 * Lazy value published into b by compare-and-set against the UninitializedValue sentinel. When
 * several threads race, every caller returns the one value that got stored.
 */
package app.core2;

import java.io.Serializable;
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

import kotlin.jvm.functions.Function0;

public final class SafeLazy implements Lazy, Serializable {
    public static final AtomicReferenceFieldUpdater UPDATER = AtomicReferenceFieldUpdater.newUpdater(SafeLazy.class, Object.class, "b");
    public volatile Function0 initializer;
    // Named "b" because UPDATER looks this field up by name.
    public volatile Object b;

    @Override // app.core2.Lazy
    public final boolean isInitialized() {
        return this.b != UninitializedValue.INSTANCE;
    }

    @Override // app.core2.Lazy
    public final Object getValue() {
        Object value = this.b;
        UninitializedValue uninitializedValue = UninitializedValue.INSTANCE;
        if (value != uninitializedValue) {
            return value;
        }
        Function0 function0 = this.initializer;
        // initializer is set to null only after a successful store, so b is read again instead of
        // computing a new value.
        if (function0 == null) {
            return this.b;
        }
        // Several threads may reach this line and each run the initializer. Only the first
        // compareAndSet wins, and the others drop their own result and return the stored one.
        Object objInvoke = function0.invoke();
        do {
            if (UPDATER.compareAndSet(this, uninitializedValue, objInvoke)) {
                this.initializer = null;
                return objInvoke;
            }
        } while (UPDATER.get(this) == uninitializedValue);
        return this.b;
    }

    @Override
    public final String toString() {
        if (isInitialized()) {
            return String.valueOf(getValue());
        }
        return "Lazy value not initialized yet.";
    }
}
