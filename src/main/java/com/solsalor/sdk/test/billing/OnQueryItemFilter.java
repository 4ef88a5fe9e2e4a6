/*
 * Describes an input condition made of an item type and a set of item ids, parsed from an input
 * element with itemRef children. Its equals and hashCode compare the type and the id set, so two
 * filters listing the same ids in any order match as keys in
 * AbsResponses.OnQueryItemFilterResponses.
 */
package com.solsalor.sdk.test.billing;

import com.solsalor.sdk.billing.ItemType;

import java.util.HashSet;
import java.util.Set;

import org.xmlpull.v1.XmlPullParser;

class OnQueryItemFilter implements XmlParsers.XmlElement {
    public ItemType type;
    /**
     * Changing this set after the filter is used as a map key changes its hash, so lookups for it
     * would then miss.
     */
    public Set<String> itemIds = new HashSet<String>();

    public static class ItemRef implements XmlParsers.XmlElement {
        String itemId;

        @Override
        public String xmlTagName() {
            return "itemRef";
        }

        @Override
        public void parseXml(XmlPullParser parser, String namespace) throws Exception {
            // Only the id attribute is read; XmlParsers.parseElement then steps to the itemRef end
            // tag.
            this.itemId = parser.getAttributeValue(namespace, "id");
        }

        @Override
        public void validateXml() throws Exception {
            if (this.itemId == null || this.itemId.length() == 0) {
                throw new IllegalArgumentException("itemRef must have a valid id !");
            }
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof OnQueryItemFilter)) {
            return false;
        }
        OnQueryItemFilter that = (OnQueryItemFilter) obj;

        return this.type.equals(that.type) && this.itemIds.equals(that.itemIds);
    }

    @Override
    public int hashCode() {
        int result = 17;
        result = result + type.hashCode();
        result = result * 31 + itemIds.hashCode();
        return result;
    }

    @Override
    public String xmlTagName() {
        return "input";
    }

    @Override
    public void parseXml(XmlPullParser parser, String namespace) throws Exception {
        this.type = XmlParsers.parseItemType(parser, namespace);
        // The parser still stands on the input start tag, which parseElementSet requires; it reads
        // each itemRef child and stops on the input end tag.
        Set<ItemRef> refs = XmlParsers.parseElementSet(parser, ItemRef.class, "input");
        if (refs != null && !refs.isEmpty()) {
            for (ItemRef ref : refs) {
                this.itemIds.add(ref.itemId);
            }
        }

    }

    @Override
    public void validateXml() throws Exception {
        // no need (implicitly valid)
    }

    @Override
    public String toString() {
        return "{Input type: " + type + ", itemIds: " + itemIds + "}";
    }
}
