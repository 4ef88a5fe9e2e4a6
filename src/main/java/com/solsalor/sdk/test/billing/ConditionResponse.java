/*
 * Reads one condition element from test XML, pairing an input with the ResponseOutput it should
 * produce. parseXml walks the condition's children, hands the input element to the subclass hook
 * parseXmlInputCondition and the output element to XmlParsers.parseElement, and validateXml then
 * demands that both were found. The nested subclasses read the input as a purchase token
 * attribute, an item type attribute or a whole OnQueryItemFilter.
 */
package com.solsalor.sdk.test.billing;

import com.solsalor.sdk.billing.ItemType;

import org.xmlpull.v1.XmlPullParser;

/**
 * Represents an input condition and its corresponding output.
 *
 * @param <T> The input parameter for a method
 */
abstract class ConditionResponse<T> implements XmlParsers.XmlElement {

    T input;
    ResponseOutput output;

    abstract T parseXmlInputCondition(XmlPullParser parser, String namespace) throws Exception;

    @Override
    public String xmlTagName() {
        return "condition";
    }

    @Override
    public void parseXml(XmlPullParser parser, String namespace) throws Exception {

        // Each child parser leaves the cursor on its own end tag, so the first END_TAG this loop
        // reaches is the condition's closing tag; a repeated input or output overwrites the
        // earlier one.
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() == XmlPullParser.START_TAG) {
                if ("input".equals(parser.getName())) {
                    input = parseXmlInputCondition(parser, namespace);
                } else if ("output".equals(parser.getName())) {
                    output = XmlParsers.parseElement(parser, ResponseOutput.class, namespace);
                }
            }
        }
    }

    @Override
    public String toString() {
        return "INPUT CONDITION: " + input + " --> OUTPUT: " + output;
    }

    @Override
    public void validateXml() throws Exception {
        if (input == null) {
            throw new IllegalArgumentException("Condition cannot have null input!");
        }
        if (output == null) {
            throw new IllegalArgumentException("Condition cannot have null ouput!");
        }
    }

    public static class ConsumePurchaseResponse extends ConditionResponse<String> {

        @Override
        String parseXmlInputCondition(XmlPullParser parser, String namespace) throws Exception {
            parser.require(XmlPullParser.START_TAG, namespace, "input");
            String purchaseToken = parser.getAttributeValue(namespace, "purchaseToken");
            // The input must be empty: this single next() has to land on its end tag, so any text
            // or whitespace inside it fails the require below.
            parser.next();

            parser.require(XmlPullParser.END_TAG, namespace, "input");

            return purchaseToken;
        }
    }

    public static class IsBillingSupportedResponse extends ConditionResponse<ItemType> {

        @Override
        ItemType parseXmlInputCondition(XmlPullParser parser, String namespace) throws Exception {
            parser.require(XmlPullParser.START_TAG, namespace, "input");
            ItemType itemType = XmlParsers.parseItemType(parser, namespace);
            parser.next();

            parser.require(XmlPullParser.END_TAG, namespace, "input");

            return itemType;
        }
    }

    public static class OnQueryItemFilterResponse extends ConditionResponse<OnQueryItemFilter> {

        @Override
        OnQueryItemFilter parseXmlInputCondition(XmlPullParser parser, String namespace) throws Exception {
            // The whole input element, with its itemRef children, is parsed as an
            // OnQueryItemFilter, which also consumes the closing input tag.
            return XmlParsers.parseElement(parser, OnQueryItemFilter.class, namespace);
        }
    }

}
