/*
 * Reads objects from an XmlPullParser into classes that implement IXmlParser. newInstance creates
 * the object through its no-argument constructor, checks the parser is on its start tag, lets the
 * object read its attributes, validates it, and moves to the matching end tag. readSet walks the
 * children of a wrapping tag, builds each one with newInstance, and rejects any element equal to
 * one already read. Failures inside both readers are rethrown as an Exception naming the element
 * or set tag. The overloads without a namespace pass null, which XmlPullParser.require treats as
 * not checking the namespace.
 */
package com.solsalor.sdk.test.billing;

import com.solsalor.sdk.billing.ItemType;

import java.util.HashSet;
import java.util.Set;

import org.xmlpull.v1.XmlPullParser;

class XmlParserUtil {

    static interface IXmlParser {
        String xmlTagName();
        void parseXml(XmlPullParser xpp, String namespace) throws Exception;
        void validateXml() throws Exception;
    }

    static <T extends IXmlParser> T newInstance(XmlPullParser xpp, Class<T> cls)
            throws Exception {
        return newInstance(xpp, cls, null);
    }

    static <T extends IXmlParser> Set<T> readSet(XmlPullParser xpp, Class<T> cls, String setTag)
            throws Exception {
        return readSet(xpp, cls, setTag, null);
    }

    static <T extends IXmlParser> T newInstance(XmlPullParser xpp, Class<T> cls, String namespace)
            throws Exception {
        // Needs an accessible no-argument constructor. A failure here is outside the try, so it is
        // not wrapped.
        T result = cls.newInstance();
        try {
            xpp.require(XmlPullParser.START_TAG, namespace, result.xmlTagName());
            result.parseXml(xpp, namespace);
            result.validateXml();
            // close this tag if it hasn't been yet (no inner tags)
            if (xpp.getEventType() != XmlPullParser.END_TAG) {
                // Only one step is taken, so an element with text or children inside fails the
                // require that follows.
                xpp.next();
            }
            xpp.require(XmlPullParser.END_TAG, namespace, result.xmlTagName());
        } catch (Exception e) {
            throw new Exception("Failed to read element: " + result.xmlTagName(), e);
        }
        return result;
    }

    static <T extends IXmlParser> Set<T> readSet(XmlPullParser xpp, Class<T> cls, String setTag,
            String namespace) throws Exception {
        Set<T> result = new HashSet<>();
        try {
            xpp.require(XmlPullParser.START_TAG, namespace, setTag);
            int eventType;
            // newInstance leaves the parser on each child's end tag, and the next call steps past
            // it. Text events are skipped, so the loop ends on the set's own end tag.
            while ((eventType = xpp.next()) != XmlPullParser.END_TAG) {
                if (eventType == XmlPullParser.START_TAG) {
                    T newElement = newInstance(xpp, cls, namespace);
                    // add it if we encounter this element for the first time
                    if (!result.contains(newElement)) {
                        result.add(newElement);
                    } else {
                        // Duplicates are judged by equals and hashCode; for SimulatedPurchase that
                        // means the same token.
                        throw new IllegalArgumentException("Duplicates of for "
                                + newElement.xmlTagName() + " are not allowed in "
                                + setTag + " set!");
                    }
                }
            }
            xpp.require(XmlPullParser.END_TAG, namespace, setTag);
        } catch (Exception e) {
            throw new Exception("Failed to read set of elements: " + setTag, e);
        }
        return result;
    }

    static ItemType getItemTypeFromAttribute(XmlPullParser xpp, String namespace) {
        String typeStr = xpp.getAttributeValue(namespace, "type");
        // Enum.valueOf throws for an unknown name and also for a missing attribute.
        ItemType type = ItemType.valueOf(typeStr);
        if (type == null) {
            throw new IllegalArgumentException("Invalid item type: " + typeStr);
        }
        return type;
    }
}
