/*
 * Maps a changelog XML element to a ChangeLog object and back, using TikXml's XmlReader and
 * XmlWriter. fromXml creates an empty ChangeLog and consumes the element's attributes. It then
 * loops over the child elements, giving each "changelogversion" child to the binder registered in
 * the constructor. That binder asks the config for the ChangeLogVersion adapter and appends the
 * result to the list. Unmapped attributes, children and text are skipped, or cause an IOException
 * when config.exceptionOnUnreadXml() is true. toXml writes the list back, one entry at a time,
 * through the same nested adapter.
 */
package at.apa.pdfwlclient.data.model.version;

import com.tickaroo.tikxml.TikXmlConfig;
import com.tickaroo.tikxml.XmlReader;
import com.tickaroo.tikxml.XmlWriter;
import com.tickaroo.tikxml.typeadapter.ChildElementBinder;
import com.tickaroo.tikxml.typeadapter.TypeAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * TypeAdapter for ChangeLog.java
 */

public class ChangeLog$$TypeAdapter implements TypeAdapter<ChangeLog> {

    /**
     * Keys are exact tag names, so a child named "ChangeLogVersion" finds no binder and is handled
     * as unmapped. The map is filled once in the constructor and only read afterwards.
     */
    private Map<String, ChildElementBinder<ChangeLog>> childElementBinders = new HashMap<>();

    public ChangeLog$$TypeAdapter() {
        this.childElementBinders.put("changelogversion", new ChildElementBinder<ChangeLog>() {
            @Override
            public void fromXml(XmlReader reader, TikXmlConfig config, ChangeLog changeLog) throws IOException {
                // The list is created on the first matching child, so a changelog without any
                // "changelogversion" children leaves the field null rather than an empty list.
                if (changeLog.changeLogVersionList == null) {
                    changeLog.changeLogVersionList = new ArrayList<ChangeLogVersion>();
                }
                // The nested adapter reads the child's attributes and content; fromXml closes the
                // child element afterwards with endElement.
                changeLog.changeLogVersionList.add(config.getTypeAdapter(ChangeLogVersion.class).fromXml(reader, config));
            }
        });
    }

    public ChangeLog fromXml(XmlReader reader, TikXmlConfig config) throws IOException {
        ChangeLog changeLog = new ChangeLog();
        ChildElementBinder<ChangeLog> childElementBinder;

        // Consume possible existing attributes
        while (reader.hasAttribute()) {
            String attributeName = reader.nextAttributeName();
            // No attribute binders exist here, so in strict mode every attribute except xmlns
            // declarations throws: <changelog lang="de"> fails when exceptionOnUnreadXml is true
            // and is skipped when it is false.
            if (!config.exceptionOnUnreadXml() || attributeName.startsWith("xmlns")) {
                reader.skipAttributeValue();
                continue;
            }

            throw new IOException(
                "Could not map the xml attribute with the name '" + attributeName + "' at path " + reader.getPath() + " to java class. Have you " +
                "annotated such a field in your java class to map this xml attribute? Otherwise you can turn this error message off with " + "TikXml.Builder().exceptionOnUnreadXml(false).build().");
        }

        // Exits only when the reader reports neither another child element nor text content.
        while (true) {
            if (reader.hasElement()) {
                reader.beginElement();
                String tagName = reader.nextElementName();

                // Bind the child tagName to a java field
                childElementBinder = this.childElementBinders.get(tagName);
                if (childElementBinder != null) {
                    childElementBinder.fromXml(reader, config, changeLog);
                    // Closing the child here keeps the reader in step for the next hasElement
                    // check.
                    reader.endElement();
                    continue;
                }

                if (config.exceptionOnUnreadXml()) {
                    throw new IOException(
                        "Could not map the xml element with the tag name <" + tagName + "> at path '" + reader
                            .getPath() + "' to java class. Have you annotated such a field in your java class to map this xml attribute? Otherwise you can turn this error message off with TikXml.Builder().exceptionOnUnreadXml(false).build().");
                }
                // Drops the unmapped element together with everything nested inside it.
                reader.skipRemainingElement();
            } else {

                // Read text-content if there's no child element anymore
                if (!reader.hasTextContent()) {
                    break;
                }

                if (config.exceptionOnUnreadXml()) {
                    throw new IOException("Could not map the xml element's text content at path '" + reader.getPath() +
                        " to java class. Have you annotated such a field in your java class to map the xml element's text content? " +
                        "Otherwise you can turn this error message off with TikXml.Builder().exceptionOnUnreadXml(false).build().");
                }
                // Stray text between children is discarded in lenient mode.
                reader.skipTextContent();
            }
        }

        return changeLog;
    }

    public void toXml(XmlWriter writer, TikXmlConfig config, ChangeLog value, String elementName) throws IOException {

        // A null ChangeLog writes nothing, not even an empty element.
        if (value == null) {
            return;
        }

        // A parent adapter can pass its own tag name; without one the root is written as
        // "changelog".
        if (elementName == null) {
            writer.beginElement("changelog");
        } else {
            writer.beginElement(elementName);
        }

        // Write child elements

        List<ChangeLogVersion> changeLogVersionList = value.changeLogVersionList;
        if (changeLogVersionList != null) {
            int size = changeLogVersionList.size();
            for (int i = 0; i < size; i++) {
                ChangeLogVersion nestedChangeLogVersion = changeLogVersionList.get(i);
                // A null entry in the list writes nothing, because the ChangeLogVersion adapter
                // returns early on null.
                config.getTypeAdapter(ChangeLogVersion.class).toXml(writer, config, nestedChangeLogVersion, "changelogversion");
            }
        }

        writer.endElement();
    }

}
