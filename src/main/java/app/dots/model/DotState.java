/*
 * Each constant carries a fixed default size; declaration order gives ACTIVE ordinal 0 through
 * SMALL ordinal 3.
 */
package app.dots.model;

/**
 * The kinds of dot DotsIndicatorView draws, largest first; defaultSize is the size in dp used when
 * the layout gives none.
 */
public enum DotState {
    ACTIVE(8f),
    INACTIVE(7f),
    MEDIUM(6f),
    SMALL(4f);

    public final float defaultSize;

    DotState(float defaultSize) {
        this.defaultSize = defaultSize;
    }
}
