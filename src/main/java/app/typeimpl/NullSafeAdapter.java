/*
 * Wraps a ValueAdapter so JSON nulls are handled here in both directions and only non-null values
 * reach the delegate.
 */
package app.typeimpl;

import Ia.ConfigApplier;
import Ia.SearchView2;
import Ia.ValueAdapter;

public final class NullSafeAdapter extends ValueAdapter {
    public final ValueAdapter delegate;

    public NullSafeAdapter(ValueAdapter delegate) {
        this.delegate = delegate;
    }

    @Override
    public final Object read(ConfigApplier jsonReader) {
        // 9 is the null token
        if (jsonReader.peek() == 9) {
            // Consuming the null token moves the reader past it, so the next read starts at the
            // following value.
            jsonReader.nextNull();
            return null;
        }
        return this.delegate.read(jsonReader);
    }

    @Override
    public final void write(SearchView2 jsonWriter, Object obj) {
        if (obj == null) {
            jsonWriter.nullValue();
        } else {
            this.delegate.write(jsonWriter, obj);
        }
    }

    public String toString() {
        return this.delegate + ".nullSafe()";
    }
}
