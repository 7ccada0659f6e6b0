/*
 * Producer that resolves its media source through CollectionUtils.resolve and returns the result.
 * Kind 0, kind 1 and any other kind all make the same call, so kind does not change the outcome.
 */
package app.state;

import functions.Function0;

import helpers.CollectionUtils;

import media.MediaSource;

public final class SourceCollector implements Function0 {
    public final int kind;
    public final MediaSource source;

    public SourceCollector(MediaSource mediaSource, int i) {
        this.kind = i;
        this.source = mediaSource;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return CollectionUtils.resolve(this.source);
            case 1:
                return CollectionUtils.resolve(this.source);
            default:
                return CollectionUtils.resolve(this.source);
        }
    }
}
