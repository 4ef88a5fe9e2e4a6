/*
 * Reads test configuration elements from an XmlPullParser. Each element type implements
 * XmlElement, giving its tag name, its own parse step and a validation step. parseElement creates
 * the element through its no-argument constructor, runs parse and validate, and checks that the
 * cursor ends on the element's closing tag. parseElementSetWithTag repeats this for every child of
 * a wrapping tag and rejects a child equal to one already read.
 */
package com.solsalor.sdk.test.billing;

import com.solsalor.sdk.billing.ItemType;

import java.util.HashSet;
import java.util.Set;

import org.xmlpull.v1.XmlPullParser;

/**
 * Helpers for XML parsing
 */
class XmlParsers {

    static ItemType parseItemType(XmlPullParser parser, String namespace) {
        final String typeStr = parser.getAttributeValue(namespace, "type");
        final ItemType type = ItemType.valueOf(typeStr);

        if (type == null) {
            throw new IllegalArgumentException("Invalid item type: " + typeStr);
        }
        return type;
    }

    static <T extends XmlElement> T parseElement(XmlPullParser parser, Class<T> clazz, String namespace) throws Exception {
        // Needs an accessible no-argument constructor, and a failure here is not wrapped by the
        // catch below.
        T element = clazz.newInstance();

        try {
            parser.require(XmlPullParser.START_TAG, namespace, element.xmlTagName());
            element.parseXml(parser, namespace);
            element.validateXml();

            // An element whose parseXml read only attributes is still on its start tag, so one
            // step moves it to the end tag; one that consumed its children is already there.
            if (parser.getEventType() != XmlPullParser.END_TAG) {
                parser.next();
            }
            parser.require(XmlPullParser.END_TAG, namespace, element.xmlTagName());
        } catch (Exception ex) {
            throw new Exception("Failed to read element: " + element.xmlTagName(), ex);
        }

        return element;

    }

    static <T extends XmlElement> Set<T> parseElementSet(XmlPullParser parser, Class<T> clazz, String setTagName) throws Exception {
        // A null namespace makes require match the tag name in any namespace.
        return parseElementSetWithTag(parser, clazz, setTagName, null);
    }

    static <T extends XmlElement> Set<T> parseElementSetWithTag(XmlPullParser parser, Class<T> clazz, String setTagName, String namespace) throws Exception {
        Set<T> set = new HashSet<>();

        try {
            parser.require(XmlPullParser.START_TAG, namespace, setTagName);
            while (parser.next() != XmlPullParser.END_TAG) {
                if (parser.getEventType() == XmlPullParser.START_TAG) {
                    T element = parseElement(parser, clazz, namespace);

                    if (set.contains(element)) {
                        throw new IllegalArgumentException("Duplicates of for " + element.xmlTagName() +
                                " are not allowed in " + setTagName + " set!");
                    }
                    set.add(element);
                }
            }
            parser.require(XmlPullParser.END_TAG, namespace, setTagName);
        } catch (Exception e) {
            throw new Exception("Failed to read set of elements: " + setTagName, e);
        }

        return set;

    }

    interface XmlElement {
        String xmlTagName();

        void parseXml(XmlPullParser parser, String namespace) throws Exception;

        void validateXml() throws Exception;
    }
}
