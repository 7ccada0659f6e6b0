/*
 * Mutable serializable request that pairs an ArchiveCriteria range with int start and end indices,
 * and gets its serializer from a static Companion.
 */
package app.model.api;

import kotlinx.serialization.Serializable;

@Serializable
public final class ArchiveCriteriaRequest {

    public static final ArchiveCriteriaRequestCompanion Companion = new ArchiveCriteriaRequestCompanion();
    public ArchiveCriteria range;
    public int startIndex;
    public int endIndex;

}
