/*
 * Maps one changelogversion element to a ChangeLogVersion and back. The constructor registers the
 * binders: the "version" attribute goes to the version field, and each "change" child goes to
 * changeList through the Change adapter from the config. fromXml reads in two stages, first the
 * element's attributes and then its children and text. The same strict or lenient rule from
 * config.exceptionOnUnreadXml() decides whether unmapped input throws or is skipped. toXml writes
 * the attribute first and then the children, the same order in which they are read.
 */
package at.apa.pdfwlclient.data.model.version;

import com.tickaroo.tikxml.TikXmlConfig;
import com.tickaroo.tikxml.TypeConverterNotFoundException;
import com.tickaroo.tikxml.XmlReader;
import com.tickaroo.tikxml.XmlWriter;
import com.tickaroo.tikxml.typeadapter.AttributeBinder;
import com.tickaroo.tikxml.typeadapter.ChildElementBinder;
import com.tickaroo.tikxml.typeadapter.TypeAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * TypeAdapter for ChangeLogVersion.java
 */

public class ChangeLogVersion$$TypeAdapter implements TypeAdapter<ChangeLogVersion> {

    /**
     * Holds only "version"; every other attribute name falls through to the skip-or-throw branch
     * in fromXml.
     */
    private Map<String, AttributeBinder<ChangeLogVersion>> attributeBinders = new HashMap<>();
    private Map<String, ChildElementBinder<ChangeLogVersion>> childElementBinders = new HashMap<>();

    public ChangeLogVersion$$TypeAdapter() {
        this.attributeBinders.put("version", new AttributeBinder<ChangeLogVersion>() {
            @Override
            public void fromXml(XmlReader reader, TikXmlConfig config, ChangeLogVersion changeLogVersion) throws IOException {
                try {
                    // The raw attribute text goes through the String converter registered in the
                    // config, so a custom converter can change the stored value.
                    changeLogVersion.version = config.getTypeConverter(String.class).read(reader.nextAttributeValue());
                } catch (TypeConverterNotFoundException e) {
                    // Caught before the general Exception handler so that it is passed on as is
                    // rather than wrapped.
                    throw e;
                } catch (Exception e) {
                    // Any other converter failure is wrapped, so callers only need to handle
                    // IOException.
                    throw new IOException(e);
                }
            }
        });
        this.childElementBinders.put("change", new ChildElementBinder<ChangeLogVersion>() {
            @Override
            public void fromXml(XmlReader reader, TikXmlConfig config, ChangeLogVersion changeLogVersion) throws IOException {
                // Created on the first "change" child; an entry without changes keeps changeList
                // null.
                if (changeLogVersion.changeList == null) {
                    changeLogVersion.changeList = new ArrayList<Change>();
                }
                // The Change adapter consumes the child; fromXml then closes it with endElement.
                changeLogVersion.changeList.add(config.getTypeAdapter(Change.class).fromXml(reader, config));
            }
        });
    }

    public ChangeLogVersion fromXml(XmlReader reader, TikXmlConfig config) throws IOException {
        ChangeLogVersion changeLogVersion = new ChangeLogVersion();
        AttributeBinder<ChangeLogVersion> attributeBinder;
        ChildElementBinder<ChangeLogVersion> childElementBinder;

        // Consume possible existing attributes
        while (reader.hasAttribute()) {
            String attributeName = reader.nextAttributeName();
            // For example, version="1.6.1" sets version to "1.6.1". An extra id="7" throws in
            // strict mode and is skipped in lenient mode.
            attributeBinder = this.attributeBinders.get(attributeName);
            if (attributeBinder != null) {
                attributeBinder.fromXml(reader, config, changeLogVersion);
            } else {
                // Namespace declarations are skipped even in strict mode.
                if (!config.exceptionOnUnreadXml() || attributeName.startsWith("xmlns")) {
                    reader.skipAttributeValue();
                } else {
                    throw new IOException(
                        "Could not map the xml attribute with the name '" + attributeName + "' at path " + reader.getPath() + " to java class. Have you " +
                        "annotated such a field in your java class to map this xml attribute? Otherwise you can turn this error message off with " + "TikXml.Builder().exceptionOnUnreadXml(false).build().");
                }
            }
        }

        // Runs until the reader has neither a child element nor text content left.
        while (true) {
            if (reader.hasElement()) {
                reader.beginElement();
                String tagName = reader.nextElementName();

                // Bind the child tagName to a java field
                childElementBinder = this.childElementBinders.get(tagName);
                if (childElementBinder != null) {
                    childElementBinder.fromXml(reader, config, changeLogVersion);
                    reader.endElement();
                    continue;
                }

                if (config.exceptionOnUnreadXml()) {
                    throw new IOException(
                        "Could not map the xml element with the tag name <" + tagName + "> at path '" + reader
                            .getPath() + "' to java class. Have you annotated such a field in your java class to map this xml attribute? Otherwise you can turn this error message off with TikXml.Builder().exceptionOnUnreadXml(false).build().");
                }
                // In lenient mode the unmapped child and its whole subtree are discarded.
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
                // Text inside changelogversion has no field, so it is only ever skipped or
                // rejected.
                reader.skipTextContent();
            }
        }

        return changeLogVersion;
    }

    public void toXml(XmlWriter writer, TikXmlConfig config, ChangeLogVersion value, String elementName) throws IOException {

        // A null value produces no output at all.
        if (value == null) {
            return;
        }

        // The ChangeLog adapter passes "changelogversion" explicitly; the default name is used
        // only when no name is supplied.
        if (elementName == null) {
            writer.beginElement("changelogversion");
        } else {
            writer.beginElement(elementName);
        }

        // Write attributes
        String version = value.version;
        // A null version is left out of the output, so reading it back also gives null.
        if (version != null) {
            try {
                writer.attribute("version", config.getTypeConverter(String.class).write(version));
            } catch (TypeConverterNotFoundException e) {
                throw e;
            } catch (Exception e) {
                // Converter errors are wrapped the same way as when reading.
                throw new IOException(e);
            }
        }

        // Write child elements

        List<Change> changeList = value.changeList;
        if (changeList != null) {
            int size = changeList.size();
            for (int i = 0; i < size; i++) {
                Change nestedChange = changeList.get(i);
                // Each entry is written under the fixed tag "change", the key the reader binds
                // back to changeList.
                config.getTypeAdapter(Change.class).toXml(writer, config, nestedChange, "change");
            }
        }

        // Closes whichever tag was opened above, the default one or the one passed in.
        writer.endElement();
    }

}
