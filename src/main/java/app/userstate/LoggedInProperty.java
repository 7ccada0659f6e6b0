/*
 * A UserProperty holding one logged-in flag, with equality, hashing and printing based only on
 * that flag. It is immutable once constructed.
 */
package app.userstate;

import app.api.hashing.SharedUtils;

public final class LoggedInProperty extends UserProperty {
    public final boolean loggedIn;

    public LoggedInProperty(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof LoggedInProperty)) {
            return false;
        } else {
            LoggedInProperty property = (LoggedInProperty)other;
            return this.loggedIn == property.loggedIn;
        }
    }

    @Override
    public final int hashCode() {
        // This returns 1231 for true and 1237 for false.
        return Boolean.hashCode(this.loggedIn);
    }

    @Override
    public final String toString() {
        // The prefix is UPLoggedIn. SharedUtils.appendFlagAndChar receives the builder, the flag
        // and ')', and returns the finished text.
        StringBuilder builder = new StringBuilder("UPLoggedIn(loggedIn=");
        return SharedUtils.appendFlagAndChar(builder, this.loggedIn, ')');
    }
}
