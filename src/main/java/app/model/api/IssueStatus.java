/*
 * Immutable serializable value that carries one isActive flag. Its constructor takes a presence
 * bitmask, so a flag that was not supplied falls back to false. Equality, hashing and the text
 * form all depend only on that flag.
 */
package app.model.api;

import kotlinx.serialization.Serializable;

@Serializable
public final class IssueStatus {

    public static final IssueStatusCompanion Companion = new IssueStatusCompanion();
    public final boolean isActive;

    // Bit 0 of presentFields tells whether isActive was given; otherwise it defaults to false.
    public IssueStatus(int presentFields, boolean isActive) {
        if ((presentFields & 1) == 0) {
            this.isActive = false;
            // The early return means the final field is assigned on exactly one path in each case.
            return;
        }
        this.isActive = isActive;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof IssueStatus)) {
            return false;
        }
        IssueStatus otherStatus = (IssueStatus) other;
        // Any other type, including null, has already returned false above, so only the flag
        // decides equality here.
        return isActive == otherStatus.isActive;
    }

    @Override
    public final int hashCode() {
        // Boolean.hashCode gives 1231 for true and 1237 for false, so two equal statuses always
        // hash alike.
        return Boolean.hashCode(isActive);
    }

    @Override
    public final String toString() {
        return "IssueStatus(isActive=" + isActive + ")";
    }

}
