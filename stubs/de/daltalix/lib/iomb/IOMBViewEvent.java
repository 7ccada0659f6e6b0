package de.daltalix.lib.iomb;

/**
 * Stand-in for de.infonline.lib.iomb.IOMBViewEvent of the INFOnline IOMb SDK (anonymised as
 * de.daltalix.lib, not served here): a view event with its type and category.
 */
public final class IOMBViewEvent {

    /** Stand-in for IOMBViewEvent.Type. */
    public enum Type {
        Appeared
    }

    public final Type type;
    public final String category;

    public IOMBViewEvent(Type type, String category) {
        this.type = type;
        this.category = category;
    }
}
