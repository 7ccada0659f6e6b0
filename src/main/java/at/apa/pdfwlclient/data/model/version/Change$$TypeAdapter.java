/*
 * Converts between Change objects and XML for TikXml. fromXml first handles the change element's
 * own attributes, then loops over its children. It looks each element name up in
 * childElementBinders and lets the matching binder pass the text to a Change setter. Unknown
 * elements and stray text are skipped or rejected, depending on config.exceptionOnUnreadXml().
 * toXml writes the wrapping element and one child per non-null property. The binder map is filled
 * once in the constructor and only read afterwards, so one adapter instance serves repeated
 * parses.
 */
package at.apa.pdfwlclient.data.model.version;

import com.tickaroo.tikxml.TikXmlConfig;
import com.tickaroo.tikxml.TypeConverterNotFoundException;
import com.tickaroo.tikxml.XmlReader;
import com.tickaroo.tikxml.XmlWriter;
import com.tickaroo.tikxml.typeadapter.ChildElementBinder;
import com.tickaroo.tikxml.typeadapter.TypeAdapter;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Type adapter which is used by TikXml during the parsing process.
 */
public class Change$$TypeAdapter implements TypeAdapter<Change> {

    /**
     * Keys are the child element names that Change declares in its PropertyElement annotations;
     * fromXml handles any name missing here as an unknown element.
     */
    private Map<String, ChildElementBinder<Change>> childElementBinders = new HashMap<>();

    public Change$$TypeAdapter() {

        // Each binder follows the same steps: consume the child's attributes, read its text with
        // the String converter, and pass the result to one Change setter. If the same element
        // appears twice, the setter runs twice and the later text wins.
        childElementBinders.put("image", new ChildElementBinder<Change>() {

            @Override public void fromXml(XmlReader reader, TikXmlConfig config, Change instance) throws IOException {
                // Attributes on a child element carry no data. Names starting with xmlns are
                // always skipped; any other name throws when exceptionOnUnreadXml is on and is
                // skipped when it is off.
                while(reader.hasAttribute()) {
                    String attributeName = reader.nextAttributeName();
                    if(config.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) {
                        throw new IOException("Unread attribute '" + attributeName + "' at path " + reader.getPath());
                    }
                    reader.skipAttributeValue();
                }
                // A missing String converter is rethrown unchanged, so the caller sees
                // TypeConverterNotFoundException; any other converter failure is wrapped in an
                // IOException to fit the throws clause.
                try {
                    instance.setImage(config.getTypeConverter(String.class).read(reader.nextTextContent()));
                } catch(TypeConverterNotFoundException e) {
                    throw e;
                } catch(Exception e) {
                    throw new IOException(e);
                }
            }
        });

        childElementBinders.put("header_en", new ChildElementBinder<Change>() {

            @Override public void fromXml(XmlReader reader, TikXmlConfig config, Change instance) throws IOException {
                while(reader.hasAttribute()) {
                    String attributeName = reader.nextAttributeName();
                    if(config.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) {
                        throw new IOException("Unread attribute '" + attributeName + "' at path " + reader.getPath());
                    }
                    reader.skipAttributeValue();
                }
                try {
                    instance.setHeaderEnglish(config.getTypeConverter(String.class).read(reader.nextTextContent()));
                } catch(TypeConverterNotFoundException e) {
                    throw e;
                } catch(Exception e) {
                    throw new IOException(e);
                }
            }
        });

        // header_en and text_en feed the English setters, and header and text below feed the plain
        // ones; the five binders differ only in key and setter.
        childElementBinders.put("text_en", new ChildElementBinder<Change>() {

            @Override public void fromXml(XmlReader reader, TikXmlConfig config, Change instance) throws IOException {
                while(reader.hasAttribute()) {
                    String attributeName = reader.nextAttributeName();
                    if(config.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) {
                        throw new IOException("Unread attribute '" + attributeName + "' at path " + reader.getPath());
                    }
                    reader.skipAttributeValue();
                }
                try {
                    instance.setTextEnglish(config.getTypeConverter(String.class).read(reader.nextTextContent()));
                } catch(TypeConverterNotFoundException e) {
                    throw e;
                } catch(Exception e) {
                    throw new IOException(e);
                }
            }
        });

        childElementBinders.put("header", new ChildElementBinder<Change>() {

            @Override public void fromXml(XmlReader reader, TikXmlConfig config, Change instance) throws IOException {
                while(reader.hasAttribute()) {
                    String attributeName = reader.nextAttributeName();
                    if(config.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) {
                        throw new IOException("Unread attribute '" + attributeName + "' at path " + reader.getPath());
                    }
                    reader.skipAttributeValue();
                }
                try {
                    instance.setHeader(config.getTypeConverter(String.class).read(reader.nextTextContent()));
                } catch(TypeConverterNotFoundException e) {
                    throw e;
                } catch(Exception e) {
                    throw new IOException(e);
                }
            }
        });

        childElementBinders.put("text", new ChildElementBinder<Change>() {

            @Override public void fromXml(XmlReader reader, TikXmlConfig config, Change instance) throws IOException {
                while(reader.hasAttribute()) {
                    String attributeName = reader.nextAttributeName();
                    if(config.exceptionOnUnreadXml() && !attributeName.startsWith("xmlns")) {
                        throw new IOException("Unread attribute '" + attributeName + "' at path " + reader.getPath());
                    }
                    reader.skipAttributeValue();
                }
                try {
                    instance.setText(config.getTypeConverter(String.class).read(reader.nextTextContent()));
                } catch(TypeConverterNotFoundException e) {
                    throw e;
                } catch(Exception e) {
                    throw new IOException(e);
                }
            }
        });
    }

    /**
     * Builds a fresh Change on each call and returns it even when no child matched, so absent
     * elements leave their fields null.
     */
    @Override public Change fromXml(XmlReader reader, TikXmlConfig config) throws IOException {
        final Change instance = new Change();

        // Attributes on the change element itself have no mapping. An xmlns-prefixed name, or a
        // disabled exceptionOnUnreadXml, skips the value; anything else throws. For example,
        // <change version='2'> fails when the flag is on and parses as if the attribute were
        // absent when it is off.
        while(reader.hasAttribute()) {
            String attributeName = reader.nextAttributeName();
            if(!config.exceptionOnUnreadXml() || attributeName.startsWith("xmlns")) {
                reader.skipAttributeValue();
                continue;
            }
            throw new IOException("Could not map the xml attribute with the name '" + attributeName + "' at path "
                    + reader.getPath() + " to java class. Have you annotated such a field in your java class to map this xml attribute? Otherwise you can turn this error message off with TikXml.Builder().exceptionOnUnreadXml(false).build().");
        }

        // Consumes children until the reader reports neither an element nor text content, then
        // breaks and returns the instance.
        while(true) {
            if(reader.hasElement()) {
                reader.beginElement();

                String elementName = reader.nextElementName();
                ChildElementBinder<Change> childElementBinder = childElementBinders.get(elementName);

                // For a known name the binder reads the content and endElement closes the child.
                // An unknown name such as <footer> throws under exceptionOnUnreadXml; otherwise
                // skipRemainingElement skips its whole subtree in place of endElement.
                if(childElementBinder != null) {
                    childElementBinder.fromXml(reader, config, instance);
                    reader.endElement();
                } else {
                    if(config.exceptionOnUnreadXml()) {
                        throw new IOException("Could not map the xml element with the tag name <" + elementName+ "> at path '" + reader.getPath()+ "' to java class. Have you annotated such a field in your java class to map this xml attribute? Otherwise you can turn this error message off with TikXml.Builder().exceptionOnUnreadXml(false).build().");
                    }
                    // elementName is unknown
                    reader.skipRemainingElement();
                }
            } else if(reader.hasTextContent()) {
                // Bare text directly inside change, outside any child, has no target field, so it
                // throws under the strict setting and is discarded otherwise.
                if(config.exceptionOnUnreadXml()) {
                    throw new IOException("Could not map the xml element's text content at path '" + reader.getPath()
                            + " to java class. Have you annotated such a field in your java class to map the xml element's text content? Otherwise you can turn this error message off with TikXml.Builder().exceptionOnUnreadXml(false).build().");
                }

                reader.skipTextContent();
            } else {
                break;
            }
        }

        return instance;
    }

    /**
     * A null value writes nothing, not even an empty element. The wrapping element is named
     * defaultElement when one is given and change otherwise, so toXml(w, c, v, "item") writes
     * <item>...</item>.
     */
    @Override public void toXml(final XmlWriter writer, final TikXmlConfig config, final Change value, final String defaultElement)
            throws IOException {

        if(value != null) {
            if(defaultElement == null) {
                writer.beginElement("change");
            } else {
                writer.beginElement(defaultElement);
            }

            // Only non-null properties become child elements, in the order image, header_en,
            // text_en, header, text. A null field is left out rather than written empty, so
            // reading the output back leaves it null again.
            if(value.getImage() != null) {
                writer.beginElement("image");

                if(value.getImage() != null) {
                    try {
                        // Converter failures are handled as on the read side:
                        // TypeConverterNotFoundException passes through and any other exception
                        // becomes an IOException.
                        writer.textContent(config.getTypeConverter(String.class).write(value.getImage()));
                    } catch(TypeConverterNotFoundException e) {
                        throw e;
                    } catch(Exception e) {
                        throw new IOException(e);
                    }
                }
                writer.endElement();
            }

            if(value.getHeaderEnglish() != null) {
                writer.beginElement("header_en");

                if(value.getHeaderEnglish() != null) {
                    try {
                        writer.textContent(config.getTypeConverter(String.class).write(value.getHeaderEnglish()));
                    } catch(TypeConverterNotFoundException e) {
                        throw e;
                    } catch(Exception e) {
                        throw new IOException(e);
                    }
                }
                writer.endElement();
            }
            if(value.getTextEnglish() != null) {
                writer.beginElement("text_en");

                if(value.getTextEnglish() != null) {
                    try {
                        writer.textContent(config.getTypeConverter(String.class).write(value.getTextEnglish()));
                    } catch(TypeConverterNotFoundException e) {
                        throw e;
                    } catch(Exception e) {
                        throw new IOException(e);
                    }
                }
                writer.endElement();
            }

            if(value.getHeader() != null) {
                writer.beginElement("header");

                if(value.getHeader() != null) {
                    try {
                        writer.textContent(config.getTypeConverter(String.class).write(value.getHeader()));
                    } catch(TypeConverterNotFoundException e) {
                        throw e;
                    } catch(Exception e) {
                        throw new IOException(e);
                    }
                }
                writer.endElement();
            }

            if(value.getText() != null) {
                writer.beginElement("text");

                if(value.getText() != null) {
                    try {
                        writer.textContent(config.getTypeConverter(String.class).write(value.getText()));
                    } catch(TypeConverterNotFoundException e) {
                        throw e;
                    } catch(Exception e) {
                        throw new IOException(e);
                    }
                }
                writer.endElement();
            }

            // Closes the wrapping element opened above; this call has to come after all the
            // children so that they are nested inside it.
            writer.endElement();
        }
    }
}
