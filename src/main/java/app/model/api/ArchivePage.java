/*
 * Mutable serializable holder of an enabled flag and three int dimensions, with a static Companion
 * that supplies its serializer.
 */
package app.model.api;

import kotlinx.serialization.Serializable;

@Serializable
public final class ArchivePage {

    public static final ArchivePageCompanion Companion = new ArchivePageCompanion();
    public boolean enabled;
    public int width;
    public int height;
    public int depth;

}
