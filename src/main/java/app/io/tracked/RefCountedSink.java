/*
 * Wraps a sink so that closing it releases one reference on a shared counted source. When that
 * drops the count to zero and the source is already marked for closing, the owning tracker stops
 * tracking the source.
 */
package app.io.tracked;

import streams.ForwardingSink;
import streams.Sink;

import java.io.IOException;

public final class RefCountedSink extends ForwardingSink {
    public boolean closed;
    public final ResourceTracker owner;
    public final CountedSource source;

    public RefCountedSink(Sink sink, ResourceTracker resourceTracker, CountedSource countedSource) {
        super(sink);
        this.owner = resourceTracker;
        this.source = countedSource;
    }

    @Override
    public final void close() throws IOException {
        super.close();
        // The flag stops repeated close calls from decrementing the count more than once. The
        // update happens under the owner's lock so that sinks sharing one source see a consistent
        // count.
        if (!this.closed) {
            this.closed = true;
            synchronized (this.owner) {
                CountedSource countedSource = this.source;
                int i = countedSource.refCount - 1;
                countedSource.refCount = i;
                if (i == 0 && countedSource.pendingClose) {
                    this.owner.untrack(countedSource);
                }
            }
        }
    }
}
