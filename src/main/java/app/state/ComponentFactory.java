/*
 * Creates a builder for the context, puts Unit under Constants.DEFAULT_VALUE in its entry map, and
 * returns the ComponentHost the builder produces.
 */
package app.state;

import core.Unit;

import android.content.Context;

public abstract class ComponentFactory {
    public static ComponentHost create(Context context) {
        android.support.v4.media.session.o_2 builder = new android.support.v4.media.session.o_2(context);
        ((EntryMap) builder.d).entries.put(Constants.DEFAULT_VALUE, Unit.INSTANCE);
        return builder.q();
    }
}
