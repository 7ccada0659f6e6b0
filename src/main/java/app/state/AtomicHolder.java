package app.state;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public final class AtomicHolder {
    // The updater finds the field by its name "a"
    public static final AtomicReferenceFieldUpdater UPDATER =
            AtomicReferenceFieldUpdater.newUpdater(AtomicHolder.class, Object.class, "a");

    public volatile Object a;
}
