/*
 * A test `Item` that can be built in code or filled from an `<item>` XML element's attributes.
 * Identity, equality, hashing and ordering depend only on id and type. The other fields are
 * carried for display and pricing.
 */
package com.solsalor.sdk.test.billing;

import com.solsalor.sdk.billing.Item;
import com.solsalor.sdk.billing.ItemType;

import java.io.Serializable;

import org.xmlpull.v1.XmlPullParser;

class SimulatedItem implements Item, Comparable<Item>, XmlParserUtil.IXmlParser, Serializable {
    private static final long serialVersionUID = 1L;
    /*
    <item
    id="flexion_android_item"
    type="inapp"
    price="$0.99"
    title="Flexion Android"
    description="Flexion Android Description"
    priceAmountMicros="990000"
    priceCurrencyCode="USD"/>
     */
    private String id;
    private ItemType type;
    private String price;
    private String title;
    private String description;
    private Long priceAmountMicros;
    private String priceCurrencyCode;

    /**
     * Used before `parseXml`, which then sets every field from the element's attributes.
     */
    public SimulatedItem() {
    }

    @Override
    public int compareTo(Item other) {
        // Orders by type first, then by id within the same type, so two items of one type with ids
        // "a" and "b" sort "a" before "b".
        if (other.getType().equals(getType())) {
            return getId().compareTo(other.getId());
        } else {
            return getType().compareTo(other.getType());
        }
    }

    public SimulatedItem(String itemId, ItemType itemType) {
        // Fills in fixed test values: price text £99.99 with 99990000 micros (99.99 × 1,000,000)
        // in GBP, and the id reused as the title and as the start of the description.
        this(itemId, itemType, "\u00a399.99", itemId, itemId + " description", 99990000L, "GBP");
    }

    public SimulatedItem(String id, ItemType itemType, String price, String title, String description, Long priceAmountMicros, String priceCurrencyCode) {
        this.id = id;
        this.type = itemType;
        this.price = price;
        this.title = title;
        this.description = description;
        this.priceAmountMicros = priceAmountMicros;
        this.priceCurrencyCode = priceCurrencyCode;
        // Construction fails with `IllegalArgumentException` when the id is null or empty or the
        // type is null.
        validateXml();
    }

    @Override
    public boolean equals(Object item2) {

        // Only another SimulatedItem can be equal. Price, title and description are ignored.
        if (!(item2 instanceof SimulatedItem)) {
            return false;
        }
        SimulatedItem simulatedItem2 = (SimulatedItem) item2;
        return simulatedItem2.getId().equals(getId()) && simulatedItem2.getType().equals(getType());
    }


    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getPrice() {
        return price;
    }

    @Override
    public Long getPriceAmountMicros() {
        return priceAmountMicros;
    }

    @Override
    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public ItemType getType() {
        return type;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        // Hashes the same two fields that `equals` compares, so equal items always share a hash.
        int result = 17 + id.hashCode();
        result = result * prime + type.hashCode();
        return result;
    }

    @Override
    public void parseXml(XmlPullParser xmlParser, String namespace) throws Exception {
        id = xmlParser.getAttributeValue(namespace, "id");
        String itemsTypeAttr = xmlParser.getAttributeValue(namespace, "type");
        // `ItemType.valueOf` needs the attribute to match an enum constant name exactly; an
        // unmatched name throws `IllegalArgumentException`, and a missing attribute throws
        // `NullPointerException`.
        type = ItemType.valueOf(itemsTypeAttr);
        price = xmlParser.getAttributeValue(namespace, "price");
        title = xmlParser.getAttributeValue(namespace, "title");
        description = xmlParser.getAttributeValue(namespace, "description");
        String priceAmountMicrosStr = xmlParser.getAttributeValue(namespace, "priceAmountMicros");
        // A missing or non-numeric `priceAmountMicros` attribute falls back to 0, not failing the
        // parse.
        try {
            priceAmountMicros = Long.valueOf(priceAmountMicrosStr);
        } catch (Exception e) {
            priceAmountMicros = 0L;
        }
        priceCurrencyCode = xmlParser.getAttributeValue(namespace, "priceCurrencyCode");
    }

    @Override
    public String toString() {
        return "Item [id=" + id + ", type=" + type + ", price=" + price + ", title=" + title + ", description=" + description + ", priceAmountMicros=" + priceAmountMicros + ", priceCurrencyCode=" + priceCurrencyCode + "]";
    }

    @Override
    public void validateXml() {
        if (id == null || id.length() < 1) {
            throw new IllegalArgumentException("Item Id cannot be null or empty!!");
        }
        if (type == null) {
            throw new IllegalArgumentException("Item (id: " + id + ") cannot have a null ItemType!!");
        }
    }

    @Override
    public String xmlTagName() {
        return "item";
    }
}
