package app.messaging;

import encoding.NumberedEnum;

/**
 * Message kinds numbered 0 to 3, with UNKNOWN as 0, exposed through NumberedEnum.getNumber.
 */
public enum MessageType implements NumberedEnum
{
    UNKNOWN(0),
    DATA_MESSAGE(1),
    TOPIC(2),
    DISPLAY_NOTIFICATION(3);

    @Override
    public final int getNumber() {
        return this.value;
    }

    public final int value;
    MessageType(final int value) {
        this.value = value;
    }
}
