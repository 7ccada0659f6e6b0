/*
 * Holds one changelog entry, made up of a version string and a list of changes. The generated
 * adapter reads and writes these package-private fields directly.
 */
package at.apa.pdfwlclient.data.model.version;

import com.tickaroo.tikxml.annotation.Attribute;
import com.tickaroo.tikxml.annotation.Element;
import com.tickaroo.tikxml.annotation.Xml;

import java.util.List;

@Xml(name = "changelogversion")
public class ChangeLogVersion {

    @Element
    List<Change> changeList;

    @Attribute(name = "version")
    String version;

    public ChangeLogVersion() { }

    public List<Change> getChangeList() {
        return changeList;
    }

    public String getVersion() {
        return version;
    }

    public void setChangeList(List<Change> changeList) {
        this.changeList = changeList;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    @Override
    public String toString() {
        // The leading newline puts each entry on its own line when a list of entries is printed.
        return "\nChangeLogVersion { " + "version='" + version + '\'' + ", changeList=" + changeList + '}';
    }
}
