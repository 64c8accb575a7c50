/*
 * Stand-in for the host platform's XML helpers over jdom2.
 */
package kd.ebg.egf.common.utils.xml;

import java.io.IOException;
import java.io.StringReader;

import kd.ebg.egf.common.exception.EBServiceException;

import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jdom2.input.SAXBuilder;
import org.jdom2.output.Format;
import org.jdom2.output.XMLOutputter;

public class JDomUtils {

    /**
     * The text is already decoded, so the encoding is not needed to read it.
     */
    public static Element string2Root(String xml, String encoding) {
        try {
            return new SAXBuilder().build(new StringReader(xml)).getRootElement();
        } catch (JDOMException | IOException e) {
            throw new EBServiceException("XML cannot be parsed: " + e.getMessage(), e);
        }
    }

    public static Element addChild(Element parent, String name) {
        Element child = new Element(name);
        parent.addContent(child);
        return child;
    }

    public static Element addChild(Element parent, String name, String text) {
        return addChild(parent, name).setText(text);
    }

    public static String root2StringWithoutXMLDeclaration(Element root, String encoding) {
        Format format = Format.getCompactFormat().setEncoding(encoding).setOmitDeclaration(true);
        return new XMLOutputter(format).outputString(root);
    }
}
