package app.messaging;

import encoding.NumberedEnum;

/**
 * Operating system kinds numbered 0 to 3, with UNKNOWN_OS as 0, reported by getNumber.
 */
public enum OsType implements NumberedEnum
{
    UNKNOWN_OS(0),
    ANDROID(1),
    IOS(2),
    WEB(3);

    @Override
    public final int getNumber() {
        return this.value;
    }

    public final int value;
    OsType(final int value) {
        this.value = value;
    }
}
