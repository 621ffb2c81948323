/*
 * Loads an XML file from disk into a DOM document and looks up named entries in it, laid out as
 * Android values resources are. loadDocument resolves the path, trying a ".xml" suffix second,
 * parses the file and returns null on any failure; parse only forwards to it. Every lookup goes
 * through findElement, which takes the first element of a tag whose name attribute matches, and
 * every returned text passes through unescape. getStringArray gives null for a missing entry,
 * while readStringArray and getSkinValues turn that into an empty array, so callers choose the
 * variant by how they handle absence.
 */
package net.elrilin.weather.animation;

import android.content.Context;

import com.zalrotra.common.Utilities;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

/**
 * Reads theme and animation data files from asset packs. The files use the layout of Android
 * values resources: {@code <string name="x">} and {@code <string-array name="x"><item>}, so the
 * same entry names work here and in an installed package's resources.
 * <p>
 * Written in Java so that arrays come back as platform types: callers treat the entries either as
 * nullable or as plain strings.
 */
public final class XmlParser {

    /**
     * Private so the class is never instantiated; every member is static.
     */
    private XmlParser() {
    }

    /**
     * Parses the file at {@code path}, or at {@code path + ".xml"} when the first does not exist.
     * Returns null when neither exists or the file is not well-formed XML.
     */
    public static Document loadDocument(Context context, String path) {
        File file = new File(path);
        // The exact path wins: when both "a" and "a.xml" exist, "a" is read.
        if (!file.isFile()) {
            file = new File(path + ".xml");
        }
        if (!file.isFile()) {
            // The message names the path as given, without the suffix tried second.
            Utilities.logMessage(context, "[xml] file not found: " + path);
            return null;
        }
        // The stream is closed by try-with-resources on every path, and any failure from opening,
        // configuring or parsing, apart from the feature setting handled inside, is logged and
        // turned into null.
        try (InputStream in = new FileInputStream(file)) {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // Pack files are downloaded data: no DTDs or external entities.
            try {
                factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
            } catch (ParserConfigurationException ignored) {
                // Not supported by the platform parser, which does not load external entities.
            }
            factory.setExpandEntityReferences(false);
            DocumentBuilder builder = factory.newDocumentBuilder();
            Document document = builder.parse(in);
            // Merges adjacent text nodes under the root, so the text of each entry sits in single
            // nodes.
            document.getDocumentElement().normalize();
            return document;
        } catch (Exception e) {
            Utilities.logMessage(context, "[xml] error parsing " + file.getPath() + ": " + e.getMessage());
            return null;
        }
    }

    /** The animation data document at {@code path}; see {@link #loadDocument}. */
    public static Document parse(Context context, String path) {
        return loadDocument(context, path);
    }

    /** The text of {@code <string name="name">}, or null when there is no such entry. */
    public static String getString(String name, Document document) {
        Element element = findElement(document, name, "string");
        return element == null ? null : unescape(element.getTextContent());
    }

    /**
     * The items of {@code <string-array name="name">} (or {@code <array>}), or null when there is
     * no such entry.
     */
    public static String[] getStringArray(String name, Document document) {
        Element element = findElement(document, name, "string-array");
        if (element == null) {
            // Falls back to <array> only when no <string-array> has the name, so a <string-array>
            // match always wins.
            element = findElement(document, name, "array");
        }
        if (element == null) {
            return null;
        }
        // Collects <item> descendants at any depth, in document order; an entry without items
        // gives an empty array, not null.
        NodeList items = element.getElementsByTagName("item");
        String[] values = new String[items.getLength()];
        for (int i = 0; i < values.length; i++) {
            values[i] = unescape(items.item(i).getTextContent());
        }
        return values;
    }

    /** Like {@link #getStringArray}, but a missing entry gives an empty array. */
    public static String[] readStringArray(String name, Document document) {
        String[] values = getStringArray(name, document);
        return values == null ? new String[0] : values;
    }

    /** The values of the theme entry "wb_skin_N"; empty when the entry is missing. */
    public static String[] getSkinValues(String name, Document document) {
        return readStringArray(name, document);
    }

    private static Element findElement(Document document, String name, String tag) {
        // Searches the whole document, so when names are duplicated the first element in document
        // order is the one returned.
        NodeList nodes = document.getElementsByTagName(tag);
        for (int i = 0; i < nodes.getLength(); i++) {
            Element element = (Element) nodes.item(i);
            if (name.equals(element.getAttribute("name"))) {
                return element;
            }
        }
        return null;
    }

    /** Resource-style text: trimmed, surrounding quotes removed, \n \t \' \" \@ \\ escapes resolved. */
    private static String unescape(String text) {
        String s = text == null ? "" : text.trim();
        // Only a matched pair of outer quotes is stripped, so "hi" becomes hi; a lone quote
        // character stays, because the length check needs at least two characters.
        if (s.length() >= 2 && s.startsWith("\"") && s.endsWith("\"")) {
            s = s.substring(1, s.length() - 1);
        }
        // Text with no backslash is returned without building a copy.
        if (s.indexOf('\\') < 0) {
            return s;
        }
        StringBuilder out = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            // Each backslash consumes the next character: \n and \t become a newline and a tab,
            // and any other character, such as ' or \, is kept as itself. A backslash at the very
            // end has nothing after it and is copied unchanged.
            if (c == '\\' && i + 1 < s.length()) {
                char next = s.charAt(++i);
                switch (next) {
                    case 'n':
                        out.append('\n');
                        break;
                    case 't':
                        out.append('\t');
                        break;
                    default:
                        out.append(next);
                }
            } else {
                out.append(c);
            }
        }
        return out.toString();
    }
}
