/*
 * Stand-in for the Processing-for-Android engine's XML element (not rebuilt here). parse() hands
 * the text to the platform's pull parser; toString() writes the element back as XML.
 */
package processing.xml;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class XMLElement {
	private String name;
	private final Map<String, String> attributes = new LinkedHashMap<String, String>();
	private final ArrayList<XMLElement> children = new ArrayList<XMLElement>();

	public static XMLElement parse(String xml) throws Exception {
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(new StringReader(xml));
		ArrayDeque<XMLElement> open = new ArrayDeque<XMLElement>();
		XMLElement root = null;
		// Text between tags is dropped in this stub, while Processing's XMLElement keeps it as
		// content.
		for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
			if (event == XmlPullParser.START_TAG) {
				XMLElement element = new XMLElement();
				element.setName(parser.getName());
				for (int i = 0; i < parser.getAttributeCount(); i++)
					element.attributes.put(parser.getAttributeName(i), parser.getAttributeValue(i));
				if (open.isEmpty())
					root = element;
				else
					open.peek().addChild(element);
				open.push(element);
			} else if (event == XmlPullParser.END_TAG) {
				open.pop();
			}
		}
		return root;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getChildCount() {
		return children.size();
	}

	public XMLElement getChild(int index) {
		return children.get(index);
	}

	public void addChild(XMLElement child) {
		children.add(child);
	}

	public int getInt(String attribute) {
		// A missing attribute throws here because parseInt gets null, whereas Processing's
		// getInt(name) returns 0.
		return Integer.parseInt(attributes.get(attribute));
	}

	public float getFloat(String attribute) {
		return Float.parseFloat(attributes.get(attribute));
	}

	public boolean getBoolean(String attribute) {
		return Boolean.parseBoolean(attributes.get(attribute));
	}

	public void setInt(String attribute, int value) {
		attributes.put(attribute, String.valueOf(value));
	}

	public void setFloat(String attribute, float value) {
		attributes.put(attribute, String.valueOf(value));
	}

	public void setBoolean(String attribute, boolean value) {
		attributes.put(attribute, String.valueOf(value));
	}

	public void setString(String attribute, String value) {
		attributes.put(attribute, value);
	}

	@Override
	public String toString() {
		StringBuilder xml = new StringBuilder("<").append(name);
		for (Map.Entry<String, String> a : attributes.entrySet())
			xml.append(' ').append(a.getKey()).append("=\"").append(a.getValue()).append('"');
		if (children.isEmpty())
			return xml.append("/>").toString();
		xml.append('>');
		for (XMLElement child : children)
			xml.append(child);
		return xml.append("</").append(name).append('>').toString();
	}
}
