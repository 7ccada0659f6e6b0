/*
 * Event kinds, each bound to the fixed number given in its declaration, which getNumber returns.
 */
package app.messaging;

import encoding.NumberedEnum;

public enum EventType implements NumberedEnum
{
    UNKNOWN_EVENT(0),
    MESSAGE_DELIVERED(1),
    MESSAGE_OPEN(2);

    @Override
    public final int getNumber() {
        return this.value;
    }

    public final int value;
    EventType(final int value) {
        this.value = value;
    }
}
