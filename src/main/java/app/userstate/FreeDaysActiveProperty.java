/*
 * A UserProperty holding one free-days flag, with equality, hashing and printing based only on
 * that flag. It is immutable once constructed.
 */
package app.userstate;

import app.api.hashing.SharedUtils;

public final class FreeDaysActiveProperty extends UserProperty {

    public FreeDaysActiveProperty(boolean freeDaysActive) {
        this.freeDaysActive = freeDaysActive;
    }

    public final boolean freeDaysActive;

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof FreeDaysActiveProperty)) {
            return false;
        } else {
            FreeDaysActiveProperty property = (FreeDaysActiveProperty)other;
            return this.freeDaysActive == property.freeDaysActive;
        }
    }

    @Override
    public final int hashCode() {
        // This returns 1231 for true and 1237 for false.
        return Boolean.hashCode(this.freeDaysActive);
    }

    @Override
    public final String toString() {
        // The printed prefix is UPFreeDaysActive rather than the class name. The builder, flag and
        // ')' go to SharedUtils.appendFlagAndChar, whose result is returned.
        StringBuilder builder = new StringBuilder("UPFreeDaysActive(freeDaysActive=");
        return SharedUtils.appendFlagAndChar(builder, this.freeDaysActive, ')');
    }
}
