/*
 * Helpers over DOM configuration: parsing a file, finding a child element, reading attributes,
 * turning attributes into Properties and filtering file names. getElement and getAttribiutes
 * accept a null element, so lookups can go on after an absent element, and a missing attribute
 * reads as empty text, which isFilled counts as unset.
 */
package palio.config;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public final class ConfigurationUtils
{
    public static Document loadDocumentFromFile(File file) throws Exception
    {
        // Builds a new factory on each call; a missing file or malformed XML throws.
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file);
    }

    /** The first child element of that name, or null when there is none or parent is null. */
    public static Element getElement(Element parent, String name)
    {
        if (parent != null)
            for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling())
                if (node instanceof Element && node.getNodeName().equals(name))
                    return (Element) node;
        return null;
    }

    /** The values in the order of names: all null for a null element, empty for a missing attribute. */
    public static String[] getAttribiutes(Element element, String[] names)
    {
        String[] values = new String[names.length];
        if (element != null)
            for (int i = 0; i < names.length; i++)
                values[i] = element.getAttribute(names[i]);
        return values;
    }

    public static boolean isFilled(String value)
    {
        // Null, "" and whitespace such as "  " all count as not filled.
        return value != null && value.trim().length() > 0;
    }

    public static Properties getProperties(Element element)
    {
        Properties properties = new Properties();
        NamedNodeMap attributes = element.getAttributes();
        for (int i = 0; i < attributes.getLength(); i++)
            properties.setProperty(attributes.item(i).getNodeName(), attributes.item(i).getNodeValue());
        return properties;
    }

    public static Properties createPropertiesForService(Element element, String className)
    {
        Properties properties = getProperties(element);
        // Replaces any attribute named class, so the given class name always wins.
        properties.setProperty("class", className);
        return properties;
    }

    public static FilenameFilter endsWithFilter(final String suffix)
    {
        // The match is case-sensitive, so "A.XML" does not pass a ".xml" filter.
        return (directory, name) -> name.endsWith(suffix);
    }
}
