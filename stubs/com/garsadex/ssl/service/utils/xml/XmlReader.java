// Stand-in for the Garsadex SSL VPN SDK's com.garsadex.ssl.service.utils.xml.XmlReader (no registry serves
// the SDK): reads a gateway XML answer into maps: each element is a key; an element with child elements maps
// to a Map of them, any other to its trimmed text.
package com.garsadex.ssl.service.utils.xml;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import java.io.StringReader;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

public final class XmlReader {

    private XmlReader() {
    }

    public static Map<String, Object> parse(String xml) throws Exception {
        Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new InputSource(new StringReader(xml))).getDocumentElement();
        Map<String, Object> result = new LinkedHashMap<String, Object>();
        result.put(root.getTagName(), valueOf(root));
        return result;
    }

    private static Object valueOf(Element element) {
        Map<String, Object> children = new LinkedHashMap<String, Object>();
        NodeList nodes = element.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node node = nodes.item(i);
            if (node.getNodeType() == Node.ELEMENT_NODE) {
                children.put(((Element) node).getTagName(), valueOf((Element) node));
            }
        }
        if (children.isEmpty()) {
            return element.getTextContent().trim();
        }
        return children;
    }
}
