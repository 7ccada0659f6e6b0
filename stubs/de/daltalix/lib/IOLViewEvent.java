package de.daltalix.lib;

/**
 * Stand-in for de.infonline.lib.IOLViewEvent of the INFOnline measurement SDK (anonymised as
 * de.daltalix.lib, not served here): a view event with its type, category code and comment.
 */
public final class IOLViewEvent {

    /** Stand-in for IOLViewEvent.IOLViewEventType. */
    public enum IOLViewEventType {
        Appeared
    }

    public final IOLViewEventType type;
    public final String category;
    public final String comment;

    public IOLViewEvent(IOLViewEventType type, String category, String comment) {
        this.type = type;
        this.category = category;
        this.comment = comment;
    }
}
