/*
 * Models one simulated purchase that is either built in code or read from XML. The public full
 * constructor builds a fixed-order JSON string from the fields and signs it with the given
 * SignatureService. It then runs validateXml, so the token and time must be set and the time must
 * not lie in the future. XML loading instead goes through the no-argument constructor, then
 * parseXml and validateXml via XmlParserUtil; parseXml does not fill devPayload, toJson or
 * signature. Equality, hashing and ordering all use only the token, so two purchases with the same
 * token count as one in sets.
 */
package com.solsalor.sdk.test.billing;

import com.solsalor.sdk.billing.Item;
import com.solsalor.sdk.billing.ItemType;
import com.solsalor.sdk.billing.Purchase;
import com.solsalor.sdk.billing.PurchaseState;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;

class SimulatedPurchase implements Purchase, Comparable<Purchase>, Serializable, XmlParserUtil.IXmlParser {

    private final static String TAG = SimulatedPurchase.class.getCanonicalName();
    private static final long serialVersionUID = 1L;
    /**
     * XML purchase times use day, month and four-digit year, then hours and minutes in 24-hour
     * form. The formatter is one static instance shared by every purchase.
     */
    private static final SimpleDateFormat DATE_FORMATTER = new SimpleDateFormat("dd-MM-yyyy HH:mm", Locale.getDefault());

    private ItemType type;
    private String orderId;
    private String itemId;
    private Date purchaseTime;
    private PurchaseState state;
    private String devPayload;
    private String token;
    private String toJson;
    private String signature;

    public SimulatedPurchase() {
        // default constructor for reflective instantiation by XmlParserUtil
    }

    @Override
    public SimulatedPurchase clone() {
        // Uses the private constructor, so the stored JSON and signature are copied as they are
        // instead of being rebuilt and re-signed, and no validation runs.
        return new SimulatedPurchase(type, orderId, itemId, purchaseTime, state, devPayload, token, toJson, signature);
    }

    @Override
    public int compareTo(Purchase o) {
        // Orders by token string. A null token on either side throws NullPointerException.
        return this.getToken().compareTo(o.getToken());
    }

    public SimulatedPurchase(ItemType type, String orderId, String itemId, PurchaseState state, String devPayload, String token, SignatureService signer) {
        // Stamps the purchase with the current moment, which always passes the not-in-future check
        // in validateXml.
        this(type, orderId, itemId, new Date(), state, devPayload, token, signer);
    }

    public SimulatedPurchase(ItemType type, String orderId, String itemId, Date purchaseTime, PurchaseState state, String devPayload, String token, SignatureService signer) {
        this.type = type;
        this.orderId = orderId;
        this.itemId = itemId;
        this.purchaseTime = purchaseTime;
        this.state = state;
        this.devPayload = devPayload;
        this.token = token;
        // All fields must be set before this step, since constructPurchaseData reads them through
        // the getters. The JSON must also exist before signing, because the signature covers
        // exactly this string.
        this.toJson = constructPurchaseData();
        this.signature = signer.sign(toJson);
        // Runs last and throws IllegalArgumentException for a null token or a future time. A null
        // purchaseTime has already failed inside constructPurchaseData with NullPointerException.
        validateXml();
    }

    private SimulatedPurchase(ItemType type, String orderId, String itemId, Date purchaseTime, PurchaseState state, String devPayload, String token, String toJson, String signature) {
        this.type = type;
        this.orderId = orderId;
        this.itemId = itemId;
        this.purchaseTime = purchaseTime;
        this.state = state;
        this.devPayload = devPayload;
        this.token = token;
        this.toJson = toJson;
        this.signature = signature;
    }

    /**
     * Default purchase, for testing purposes only.
     *
     * @param token Token for which this should be mocked
     * @param signer SignatureService to use for signature calculation
     */
    public SimulatedPurchase(String token, SignatureService signer) {
        this(ItemType.IN_APP, "default_orderId", "default_item_id", new Date(), PurchaseState.PURCHASED,
                "default_developer_payload", token, signer);
    }

    private String constructPurchaseData() {
        // State is written as the enum ordinal and time as epoch milliseconds, giving
        // {"developerPayload":"p","orderId":"o","productId":"i","purchaseState":<ordinal>,"purchaseTime":<millis>,"purchaseToken":"t"}.
        // A null string appears as the quoted text null, and a null state throws
        // NullPointerException.
        return "{\"" +
                JsonKey.DEVELOPER_PAYLOAD + "\":\"" + getDeveloperPayload() + "\",\"" +
                JsonKey.ORDER_ID + "\":\"" + getOrderId() + "\",\"" +
                JsonKey.PRODUCT_ID + "\":\"" + getItemId() + "\",\"" +
                JsonKey.PURCHASE_STATE + "\":" + getState().ordinal() + "," +
                "\"" + JsonKey.PURCHASE_TIME + "\":" + getPurchaseTime().getTime() + "," +
                "\"" + JsonKey.PURCHASE_TOKEN + "\":\"" + getToken() + "\"}";
    }

    public static SimulatedPurchase create(Item item, String developerPayload, PurchaseState purchaseState, SignatureService signer) {
        // Order id and token come fresh from IDGenerator, and the purchase time is now.
        return new SimulatedPurchase(item.getType(), IDGenerator.newOrderID(), item.getId(), purchaseState, developerPayload, IDGenerator.newTokenID(), signer);
    }

    private Date parsePurchaseTime(String dateStr) throws ParseException {
        // A missing or empty attribute falls back to the current time instead of failing.
        if (dateStr == null || dateStr.length() == 0) {
            return new Date();
        }
        return DATE_FORMATTER.parse(dateStr);
    }

    @Override
    public boolean equals(Object o) {
        // Compares tokens only; o must be a Purchase with a non-null token to be equal.
        if (!(o instanceof Purchase)) {
            return false;
        }
        return ((Purchase) o).getToken().equals(this.getToken());
    }

    @Override
    public String getDeveloperPayload() {
        return devPayload;
    }

    @Override
    public String getItemId() {
        return itemId;
    }

    @Override
    public ItemType getItemType() {
        return type;
    }

    @Override
    public String getOrderId() {
        return orderId;
    }

    @Override
    public Date getPurchaseTime() {
        return purchaseTime;
    }

    @Override
    public String getSignature() {
        return signature;
    }

    @Override
    public PurchaseState getState() {
        return state;
    }

    @Override
    public String getToken() {
        return token;
    }

    @Override
    public int hashCode() {
        // Matches equals: the same token gives the same hash. A null token throws
        // NullPointerException.
        return this.getToken().hashCode();
    }

    @Override
    public void parseXml(XmlPullParser xpp, String namespace) throws Exception {
        // A missing type or state attribute makes Enum.valueOf throw. XmlParserUtil.newInstance
        // wraps that in an exception naming the tag.
        type = ItemType.valueOf(xpp.getAttributeValue(namespace, "type"));
        orderId = xpp.getAttributeValue(namespace, "orderId");
        itemId = xpp.getAttributeValue(namespace, "itemId");
        state = PurchaseState.valueOf(xpp.getAttributeValue(namespace, "state"));
        token = xpp.getAttributeValue(namespace, "token");
        // A time not in the formatter's pattern throws ParseException.
        purchaseTime = parsePurchaseTime(xpp.getAttributeValue(namespace, "purchaseTime"));
    }

    @Override
    public String toJson() {
        return toJson;
    }

    @Override
    public String toString() {
        return "SimulatedPurchase{" +
                "type=" + type +
                ", orderId='" + orderId + '\'' +
                ", itemId='" + itemId + '\'' +
                ", purchaseTime=" + purchaseTime +
                ", state=" + state +
                ", devPayload='" + devPayload + '\'' +
                ", token='" + token + '\'' +
                ", toJson='" + toJson + '\'' +
                ", signature='" + signature + '\'' +
                '}';
    }

    public void updateToState(PurchaseState state) {
        // Changes only the state field. toJson and signature still describe the state they were
        // built with.
        this.state = state;
    }

    @Override
    public void validateXml() {
        if (token == null) {
            throw new IllegalArgumentException("Purchase token cannot be null!!" + this);
        }
        if (purchaseTime == null) {
            throw new IllegalArgumentException("Purchase time cannot be null!!" + this);
        }
        // Compared against the clock at the moment of the check, so any time up to now is
        // accepted.
        if (purchaseTime.after(new Date())) {
            throw new IllegalArgumentException("Purchase time cannot be set in future!!" + this);
        }
    }

    @Override
    public String xmlTagName() {
        return "purchase";
    }

    /**
     * Key names written by constructPurchaseData into the purchase JSON.
     */
    private class JsonKey {
        static final String DEVELOPER_PAYLOAD = "developerPayload";
        static final String ORDER_ID = "orderId";
        static final String PRODUCT_ID = "productId";
        static final String PURCHASE_STATE = "purchaseState";
        static final String PURCHASE_TIME = "purchaseTime";
        static final String PURCHASE_TOKEN = "purchaseToken";
    }
}
