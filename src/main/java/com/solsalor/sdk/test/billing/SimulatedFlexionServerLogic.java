/*
 * Simulates billing-server answers for the test servers, working over items and purchases data
 * held in `IData` stores. Each `simulate*` entry point first checks any predefined
 * `OutputResponse`. Query and purchase paths also check whether billing is supported for the item
 * type, and the first non-OK response is sent to the callback's `onError`, ending the call. Only
 * when both checks pass does the method read or change the data stores and report success.
 * Purchase completion adds new purchases to the purchases store. Consuming removes through that
 * store. Queries return filtered copies, so the stores themselves are not changed.
 */
package com.solsalor.sdk.test.billing;

import android.app.Activity;

import com.solsalor.sdk.billing.BillingError;
import com.solsalor.sdk.billing.BillingError.ResponseType;
import com.solsalor.sdk.billing.FlexionBillingCallback;
import com.solsalor.sdk.billing.Item;
import com.solsalor.sdk.billing.ItemType;
import com.solsalor.sdk.billing.OnConsumeFinishedCallback;
import com.solsalor.sdk.billing.OnPurchaseFinishedCallback;
import com.solsalor.sdk.billing.OnQueryBillingSupportedCallback;
import com.solsalor.sdk.billing.OnQueryGetPurchasesFinishedCallback;
import com.solsalor.sdk.billing.OnQueryItemDetailsFinishedCallback;
import com.solsalor.sdk.billing.Purchase;
import com.solsalor.sdk.billing.PurchaseState;
import com.solsalor.sdk.test.billing.IData.IItemsTestData;
import com.solsalor.sdk.test.billing.IData.IPurchasesTestData;
import com.solsalor.sdk.test.billing.IResponses.IIsBillingSupportedResponses;
import com.solsalor.sdk.test.billing.IResponses.IOnConsumePurchaseResponses;
import com.solsalor.sdk.test.billing.IResponses.IOnQueryItemFilterResponses;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**
 * Contains logic that is shared among simulation servers
 * 
 */
class SimulatedFlexionServerLogic {

	/**
	 * Returns an item with that id (or null if not found)
	 * 
	 * @param itemsData
	 * @param itemType
	 * @param itemId
	 * @return Item with the given id
	 */
	public static Item getItem(IItemsTestData itemsData, ItemType itemType, String itemId) {
		return itemsData.get(itemType, itemId);
	}
	
	/**
	 * Utility method
	 * @param itemId
	 * @param itemType
	 * @param itemsData
	 * @return Item with id equal to itemId, from this collection
	 */
	public static Item getItem(String itemId, ItemType itemType, IItemsTestData itemsData) {
		// Same lookup as the other overload with the arguments in a different order; both delegate
		// straight to `itemsData.get(itemType, itemId)`.
		return itemsData.get(itemType, itemId);
	}

	/**
	 * @param item
	 * @param developerPayload
	 * @param purchaseState
	 * @param signatureService 
	 * @return a simulated purchase with the given state
	 */
	private static SimulatedPurchase createValidPurchase(Item item, String developerPayload, PurchaseState purchaseState, SignatureService signatureService) {
		return SimulatedPurchase.create(item, developerPayload, purchaseState, signatureService);
	}

	/**
	 * @param itemsMap
	 * @param itemIds
	 * @return the items map only with the items which ids are contained in itemIds (if itemIds is empty, it then becomes a shallow copy of itemsMap)
	 */
	private static <T> Map<String,T> filter(Map<String,T> itemsMap, Set<String> itemIds) {
		// A new `HashMap` is always built, so callers may remove entries from the result without
		// touching the store's own map; a null `itemsMap` yields an empty map.
		Map<String,T> filteredItems = new HashMap<String,T>();
		if (itemsMap != null) {
			// A null or empty id set means no filter. Ids with no matching entry are skipped, so
			// ids {"a","x"} over a map holding "a" and "b" give a map with only "a".
			if (itemIds != null && itemIds.size() > 0) {
				for (String itemId : itemIds) {
					T item = itemsMap.get(itemId);
					if (item != null) {
						filteredItems.put(itemId, item);
					}
				}
			} else {
				filteredItems.putAll(itemsMap);
			}
		}
		return filteredItems;
	}

	private static Map<String, Item> getFilteredItems(IItemsTestData itemsData, OnQueryItemFilter onQueryItemFilter) {
		// The filter's type selects which of the store's per-type maps is filtered.
		Map<String,Item> allItems = itemsData.getAll(onQueryItemFilter.type);
		return filter(allItems,onQueryItemFilter.itemIds);
	}

	private static Map<String, Purchase> getFilteredPurchases(IPurchasesTestData purchasesData, OnQueryItemFilter onQueryItemFilter) {
		Map<String,Purchase> allPurchases = purchasesData.getAll(onQueryItemFilter.type);
		return filter(allPurchases,onQueryItemFilter.itemIds);
	}
	
	/**
	 * The item is handed to a purchase-options UI manager together with the server `bs`, and
	 * `triggerPurchase` starts the flow from there.
	 */
	public static void launchPurchaseFlow(IFlexionBillingServer bs, Activity activity, Item item, String developerPayload, OnPurchaseFinishedCallback onPurchaseFinishedCallback) {
		PurchaseOptionsUIManager purchaseOptions= new PurchaseOptionsUIManager(activity, bs, item, developerPayload, onPurchaseFinishedCallback);
		purchaseOptions.triggerPurchase();
	}
	
	private static void log(String msg) {
		FSdkTestLog.debug("SimulatedFlexionServerLogic: " + msg);
	}

	private static void removePendingPurchases(Map<String, Purchase> purchases) {
		// An explicit iterator is used because removing entries during a for-each over the entry
		// set would throw a `ConcurrentModificationException`.
		Iterator<Entry<String, Purchase>> iterator = purchases.entrySet().iterator();
		while (iterator.hasNext()) {
			Entry<String, Purchase> purchaseEntry = iterator.next();
			Purchase purchase = purchaseEntry.getValue();
			if (purchase.getState() == PurchaseState.PENDING) {
				iterator.remove();
			}
		}
	}
	
	public static void simulateBillingError(ResponseType type, String msg, FlexionBillingCallback callback) {
		callback.onError(new TestBillingErrorImpl(type, msg));
	}

	public static void simulateConsumePurchase(String purchaseId, IOnConsumePurchaseResponses onConsumePurchaseResponses, IPurchasesTestData purchasesData, OnConsumeFinishedCallback callback) {
		// The predefined response is looked up by purchase id and can force an error before the
		// stored purchase is looked at.
		OutputResponse outputResponse = onConsumePurchaseResponses.getResponse(purchaseId);
		log("simulateConsumePurchase(): USER DEFINED RESPONSE IN XML: " + outputResponse);
		if (throwBillingErrorIfApplicable(outputResponse, callback)) {
			return;
		}
		
		Purchase itemToBeConsumed = purchasesData.get(purchaseId);
		if (itemToBeConsumed != null) {
			// The purchase is consumed in the store before `onSuccess` runs, so a query made from
			// inside the callback no longer sees it.
			purchasesData.consume(itemToBeConsumed);
			callback.onSuccess();
		} else {
			// An unknown purchase id is reported as `ITEM_NOT_OWNED`, not as a request failure.
			simulateBillingError(BillingError.ResponseType.ITEM_NOT_OWNED, "Purchase " + purchaseId + " cannot be consumed because the item is not owned", callback);
		}
	}

	public static void simulateGetItemDetails(ItemType itemType, List<String> itemIds, IOnQueryItemFilterResponses onQueryItemFilterResponses, IIsBillingSupportedResponses isBillingSupportedResponses, IItemsTestData itemsData, OnQueryItemDetailsFinishedCallback callback) {
		OnQueryItemFilter onQueryItemFilter = new OnQueryItemFilter(itemType, itemIds);
		// Checks run in a fixed order: the per-filter predefined response, then the
		// billing-supported response for the type, and only then the items data.
		OutputResponse predefinedResponse = onQueryItemFilterResponses.getResponse(onQueryItemFilter);
		log("simulateGetItemDetails(): USER DEFINED RESPONSE IN XML: " + predefinedResponse);
		if (throwBillingErrorIfApplicable(predefinedResponse, callback)) {
			return;
		}
		if (throwItemNotSupportedErrorIfApplicable(itemType, isBillingSupportedResponses, callback)) {
			return;
		}
		log("All items: " + itemsData);
		log("Using filter with itemids: " + itemIds);
		// Items are filtered by type and by the requested ids; with no ids, every item of the type
		// is returned.
		Map<String, Item> filteredItems = getFilteredItems(itemsData, onQueryItemFilter);
		log("Filtered items: " + (filteredItems != null ? filteredItems.values() : null));
		callback.onSuccess(itemType, filteredItems);
	}

	public static void simulateGetPurchases(ItemType itemType, List<String> itemIds, IOnQueryItemFilterResponses onQueryPurchasedFinishedCallback, IIsBillingSupportedResponses onQueryBillingSupportedCallback, IPurchasesTestData purchasesData, OnQueryGetPurchasesFinishedCallback callback) {
		OnQueryItemFilter onQueryItemFilter = new OnQueryItemFilter(itemType, itemIds);
		OutputResponse predefinedResponse = onQueryPurchasedFinishedCallback.getResponse(onQueryItemFilter);
		log("simulateGetPurchases(): USER DEFINED RESPONSE IN XML: " + predefinedResponse);
		if (throwBillingErrorIfApplicable(predefinedResponse, callback)) {
			return;
		}
		
		if (throwItemNotSupportedErrorIfApplicable(itemType, onQueryBillingSupportedCallback, callback)) {
			return;
		}
		
		log("All purchases: " + purchasesData);
		log("Using filter with itemids: " + itemIds);
		Map<String, Purchase> filteredPurchases = getFilteredPurchases(purchasesData, onQueryItemFilter);
		// Pending purchases are dropped from the filtered copy only, so callers see `PURCHASED`
		// and other non-pending entries while the store still keeps the pending ones.
		removePendingPurchases(filteredPurchases);
		log("Filtered purchases: " + (filteredPurchases != null ? filteredPurchases.values() : null));
		callback.onSuccess(itemType, filteredPurchases);
	}

	public static void simulateIsBillingSupported(ItemType itemType, IIsBillingSupportedResponses isBillingSupportedResponses, OnQueryBillingSupportedCallback onQueryBillingSupportedCallback) {
		// Only the predefined response decides the outcome; no data store is consulted, and a null
		// response counts as supported.
		OutputResponse predefinedResponse = isBillingSupportedResponses.getResponse(itemType);
		log("simulateIsBillingSupported(): USER DEFINED RESPONSE IN XML: " + predefinedResponse);
		if (throwBillingErrorIfApplicable(predefinedResponse, onQueryBillingSupportedCallback)) {
			return;
		}
		onQueryBillingSupportedCallback.onSuccess(itemType);
	}

	public static void simulatePendingPurchase(Item item, String developerPayload, IIsBillingSupportedResponses isBillingSupportedResponse, IPurchasesTestData purchasesData, OnPurchaseFinishedCallback callback, SignatureService signatureService) {
		simulatePurchaseCompletion(PurchaseState.PENDING, item, developerPayload, isBillingSupportedResponse, purchasesData, callback, signatureService);
	}

	private static void simulatePurchaseCompletion(PurchaseState purchaseState, Item item, String developerPayload, IIsBillingSupportedResponses isBillingSupportedResponse, IPurchasesTestData purchasesData, OnPurchaseFinishedCallback callback, SignatureService signatureService) {
		// A purchase is refused outright when the item's type is not billing-supported, before any
		// data is read.
		if (throwItemNotSupportedErrorIfApplicable(item.getType(), isBillingSupportedResponse, callback)) {
			return;
		}
		// A prior purchase blocks a new one only in `PURCHASED` or `PENDING` state; no prior
		// purchase, or one in any other state, lets a new purchase be created.
		Purchase purchase = purchasesData.get(item.getType(), item.getId());
		if (purchase != null && (PurchaseState.PURCHASED == purchase.getState() || PurchaseState.PENDING == purchase.getState())) {
			BillingError.ResponseType responseType;
			String error;
			// Pending wins over owned for the error type: a pending record yields
			// `ITEM_UNAVAILABLE`, and a purchased one yields `ITEM_ALREADY_OWNED`.
			if (PurchaseState.PENDING == purchase.getState()) {
				responseType = BillingError.ResponseType.ITEM_UNAVAILABLE;
				error = "Item " + item.getId() + " is not available due to pending purchase";
			} else {
				responseType = BillingError.ResponseType.ITEM_ALREADY_OWNED;
				error = "Item " + item.getId() + " is already owned";
			}
			simulateBillingError(responseType, error, callback);
		} else {
			// The new purchase is built with the requested state, either `PENDING` or `PURCHASED`,
			// and stored before the callback runs.
			SimulatedPurchase newPurchase = createValidPurchase(item, developerPayload, purchaseState, signatureService);
			purchasesData.add(newPurchase);
			// The callback receives the object returned by `clone()`, not the instance that was
			// added to the store.
			SimulatedPurchase newPurchaseClone = newPurchase.clone();
		
			// The callback method matches the state the purchase was created with: `onPending` for
			// `PENDING`, otherwise `onSuccess`.
			if (purchaseState == PurchaseState.PENDING) {
				callback.onPending(newPurchaseClone);
			} else {
				callback.onSuccess(newPurchaseClone);
			}
		}
	}

	public static void simulateSuccessfulPurchase(Item item, String developerPayload, IIsBillingSupportedResponses isBillingSupportedResponse, IPurchasesTestData purchasesData, OnPurchaseFinishedCallback callback, SignatureService signatureService) {
		simulatePurchaseCompletion(PurchaseState.PURCHASED, item, developerPayload, isBillingSupportedResponse, purchasesData, callback, signatureService);
	}

	private static boolean throwBillingErrorIfApplicable(OutputResponse predefinedResponse, FlexionBillingCallback callback) {
		// A null predefined response means no override, and the caller proceeds; only a non-null,
		// non-OK response raises the error.
		if (predefinedResponse != null && !predefinedResponse.isOk()) {
			callback.onError(predefinedResponse.getBillingError());
			return true;
		}
		return false;
	}

	private static boolean throwItemNotSupportedErrorIfApplicable(ItemType itemType, IIsBillingSupportedResponses isBillingSupportedResponses, FlexionBillingCallback callback) {
		OutputResponse isItemsSupportedPredefinedResponse = isBillingSupportedResponses.getResponse(itemType);
		// Unlike the predefined-response check, this one calls `isOk()` on the looked-up response
		// directly, so the responses source must return a response for every type asked.
		if (!isItemsSupportedPredefinedResponse.isOk()) {
			callback.onError(isItemsSupportedPredefinedResponse.getBillingError());
			return true;
		}
		return false;
	}
}
