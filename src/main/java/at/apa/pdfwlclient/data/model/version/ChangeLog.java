package at.apa.pdfwlclient.data.model.version;

import com.tickaroo.tikxml.annotation.Element;
import com.tickaroo.tikxml.annotation.Xml;

import java.util.List;

/**
 * Model for the changelog xml from the webserver:
 *
 * <?xml version="1.0" encoding="utf-8"?>
 * <changelog>
 * <changelogversion version="1.6.1">
 * ...
 * </changelogversion>
 * <changelogversion version="1.6.0">
 * ...
 * </changelog>
 */
@Xml(name = "changelog")
public class ChangeLog {
    /**
     * Filled from every <changelogversion> child in document order. It stays null when the xml has
     * none, so callers must handle null as well as an empty list.
     */
    @Element
    List<ChangeLogVersion> changeLogVersionList;

    public ChangeLog() { }

    public List<ChangeLogVersion> getChangeLogVersionList() {
        return changeLogVersionList;
    }

    public void setChangeLogVersionList(List<ChangeLogVersion> changeLogVersionList) {
        this.changeLogVersionList = changeLogVersionList;
    }

    @Override
    public String toString() {
        // The list's own toString prints each ChangeLogVersion, and each of those starts with a
        // newline, so every version lands on its own line.
        return "ChangeLog { " + "changeLogVersionList=" + changeLogVersionList + '}';
    }
}
