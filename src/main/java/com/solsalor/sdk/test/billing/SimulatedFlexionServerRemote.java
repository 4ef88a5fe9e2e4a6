/*
 * Implements the billing server against items and purchases data fetched asynchronously through a
 * `RemoteDataGateway`. A `SimulatedFlexionServerLocal` is kept for its signature service and
 * predefined responses, and it also answers `isBillingSupported` directly. Each operation builds a
 * gateway callback, asks the gateway for the remote items or purchases data, and does its real
 * work in that callback's `onSuccess`. The work there is usually done by the shared
 * `SimulatedFlexionServerLogic`. Pending-purchase transitions change the fetched purchases data
 * and write it back through the gateway.
 */
package com.solsalor.sdk.test.billing;

import android.app.Activity;
import android.content.Context;

import com.solsalor.sdk.billing.BillingError;
import com.solsalor.sdk.billing.BillingError.ResponseType;
import com.solsalor.sdk.billing.BillingException;
import com.solsalor.sdk.billing.Item;
import com.solsalor.sdk.billing.ItemType;
import com.solsalor.sdk.billing.OnConsumeFinishedCallback;
import com.solsalor.sdk.billing.OnPurchaseFinishedCallback;
import com.solsalor.sdk.billing.OnQueryBillingSupportedCallback;
import com.solsalor.sdk.billing.OnQueryGetPurchasesFinishedCallback;
import com.solsalor.sdk.billing.OnQueryItemDetailsFinishedCallback;
import com.solsalor.sdk.billing.Purchase;
import com.solsalor.sdk.billing.PurchaseState;
import com.solsalor.sdk.test.billing.RemoteDataGateway.IRemoteItemsDataCallback;
import com.solsalor.sdk.test.billing.RemoteDataGateway.IRemotePurchasesDataCallback;

import java.util.List;

class SimulatedFlexionServerRemote implements IFlexionBillingServer {

	private final RemoteDataGateway remoteDataGateway;
	/**
	 * The local server is created first because the gateway's constructor needs its signature
	 * service.
	 */
	private final SimulatedFlexionServerLocal localServer;
	
	/**
	 * Shared between `hasPendingPurchase` and its gateway callback, which writes the answer here.
	 */
	private boolean hasPendingPurchase = false;

	public SimulatedFlexionServerRemote(Context context) {
		localServer = new SimulatedFlexionServerLocal(context);
		remoteDataGateway = new RemoteDataGateway(context, localServer.getSignatureService());
	}

	private static void log(String msg) {
		FSdkTestLog.debug("Simulated Server (connects to remote app): " + msg);
	}

	@Override
	public void consumePurchase(String purchaseToken,
			OnConsumeFinishedCallback onConsumeFinishedCallback) throws BillingException {
		// The handler carries the token, responses and gateway so the consume can be done once the
		// remote purchases data arrives.
		RemoteConsumePurchaseCallbackHandler remoteGetPurchasesCallback = new RemoteConsumePurchaseCallbackHandler(purchaseToken, localServer.getResponses(), remoteDataGateway, onConsumeFinishedCallback);
		
		// this is needed to consume the purchase based on the remote purchases data
		log("consumePurchase(" + purchaseToken + ", " + onConsumeFinishedCallback + ")");
		remoteDataGateway.getRemotePurchasesData(remoteGetPurchasesCallback);
	}

	@Override
	public void dispose() {
		remoteDataGateway.closeConnection();
	}

	@Override
	public void getItemDetails(ItemType itemType, List<String> itemIds,
			OnQueryItemDetailsFinishedCallback callback)
			throws BillingException {
		RemoteGetItemDetailsCallbackHandler remoteGetItemsCallback = new RemoteGetItemDetailsCallbackHandler(itemType, itemIds, callback, localServer, remoteDataGateway);
		
		// this is needed to return the item details based on the remote items data
		log("getItemDetails(" + itemType + ", " + itemIds + "," + callback + ")");
		remoteDataGateway.getRemoteItemsData(remoteGetItemsCallback);
	}

	@Override
	public void getPurchases(final ItemType itemType, final List<String> itemIds,
			final OnQueryGetPurchasesFinishedCallback callback)
			throws BillingException {
		// Responses are read from the local server up front so the anonymous callback can capture
		// them as a final local.
		final SimulatedResponses simulatedResponses = localServer.getResponses();
		log("getPurchases(" + itemType + ", " + itemIds + "," + callback + ")");
		
		IRemotePurchasesDataCallback onItemsSyncFinished = new IRemotePurchasesDataCallback() {
			@Override
			public void onError(Exception e) {
				FSdkTestLog.error("Failed to get purchases from remote flexion test data app", e);
				// A failure to fetch remote data reaches the caller as a `REQUEST_FAILED` billing
				// error, not as an exception.
				SimulatedFlexionServerLogic.simulateBillingError(BillingError.ResponseType.REQUEST_FAILED, "Failed to get purchases from remote flexion test data app", callback);
			}

			@Override
			public void onSuccess(final SimulatedPurchasesDataRemote purchasesData) {
				// this is needed to return the list of items purchased by the client based on the remote purchases data
				SimulatedFlexionServerLogic.simulateGetPurchases(itemType, itemIds, simulatedResponses.onQueryPurchasedFinishedResponses, simulatedResponses.onQueryBillingSupportedResponses, purchasesData, callback);
			}
		};
		remoteDataGateway.getRemotePurchasesData(onItemsSyncFinished);
	}

	@Override
	public boolean hasPendingPurchase(final Item item) {
		// Reset before each query, so an answer left from an earlier item is not returned and a
		// failed fetch (`onError`) leaves the result false.
		hasPendingPurchase = false;
		IRemotePurchasesDataCallback onPurchasesSyncFinished = new IRemotePurchasesDataCallback() {
			@Override
			public void onError(Exception e) {
				FSdkTestLog.error("Failed to update purchases from remote flexion test data app", e);
			}

			@Override
			public void onSuccess(final SimulatedPurchasesDataRemote purchasesData) {
				// Pending means a stored purchase for this item's type and id whose state is
				// `PENDING`; no purchase counts as not pending.
				Purchase purchase = purchasesData.get(item.getType(), item.getId());
				hasPendingPurchase = purchase != null && purchase.getState() == PurchaseState.PENDING;
			}
		};
		log("hasPendingPurchase(" + item + ")");
		remoteDataGateway.getRemotePurchasesData(onPurchasesSyncFinished);
		// Returns whatever the field holds at the moment `getRemotePurchasesData` returns.
		return hasPendingPurchase;
	}

	@Override
	public void isBillingSupported(ItemType itemType,
			OnQueryBillingSupportedCallback onQueryBillingSupportedCallback)
			throws BillingException {
		// TODO remote server calling
		// for now assume local server
		log("isBillingSupported(" + itemType + ", " + onQueryBillingSupportedCallback + ")... will call local server as remote isBillingSupported() is not supported yet!");
		localServer.isBillingSupported(itemType, onQueryBillingSupportedCallback);
	}

	@Override
	public void launchPurchaseFlow(final Activity activity, final String itemId, final ItemType itemType,
			final String developerPayload, final OnPurchaseFinishedCallback callback)
			throws BillingException {
		// the item to purchase is looked up in the remote items data
		IRemoteItemsDataCallback onItemsSyncFinished = new IRemoteItemsDataCallback() {
			
			@Override
			public void onSuccess(final SimulatedItemsDataRemote itemsData) {
				// The item is resolved from the freshly fetched remote items data, not from local
				// test data.
				Item item = itemsData.get(itemType, itemId);
				if (item != null) {
					log("launchPurchaseFlow(" + Utils.className(activity) + ", " + itemId + ", " + itemType + ", " + developerPayload + ", " + callback + ")");
					// This remote server, not the local one, is passed on, so the purchase flow is
					// tied to this server.
					SimulatedFlexionServerLogic.launchPurchaseFlow(SimulatedFlexionServerRemote.this, activity, item, developerPayload, callback);
					} else {
					// An id and type with no matching remote item end the flow with
					// `ITEM_UNAVAILABLE` before any UI is shown.
					SimulatedFlexionServerLogic.simulateBillingError(BillingError.ResponseType.ITEM_UNAVAILABLE, "Item NOT FOUND {ItemId: " + itemId + ", itemType: " + itemType + "}", callback);
				}
			}
			
			@Override
			public void onError(Exception e) {
				FSdkTestLog.error("Failed to validate purchasing item from remote flexion test data app", e);
				SimulatedFlexionServerLogic.simulateBillingError(BillingError.ResponseType.REQUEST_FAILED, "Failed to validate purchasing item from remote flexion test data app", callback);
			}
		};
		remoteDataGateway.getRemoteItemsData(onItemsSyncFinished);
	}
	
	@Override
	public void pendingPurchaseToCanceled(final Item item) {
		IRemotePurchasesDataCallback onPurchasesSyncFinished = new IRemotePurchasesDataCallback() {
			@Override
			public void onError(Exception e) {
				FSdkTestLog.error("Failed to update purchases from remote flexion test data app", e);
			}

			@Override
			public void onSuccess(final SimulatedPurchasesDataRemote purchasesData) {
				Purchase purchase = purchasesData.get(item.getType(), item.getId());
				// Only a purchase still in `PENDING` state is cancelled; anything else is left
				// untouched and nothing is written back.
				if (purchase != null && purchase.getState() == PurchaseState.PENDING) {
					// Cancelling removes the purchase from the per-type map, keyed by its token,
					// and then writes the whole purchases data back to the remote side.
					purchasesData.data.get(item.getType()).remove(purchase.getToken());
					remoteDataGateway.setRemotePurchasesData(purchasesData, null);
				}
			}
		};
		log("pendingPurchaseToCanceled(" + item + ")");
		remoteDataGateway.getRemotePurchasesData(onPurchasesSyncFinished);
	}

	@Override
	public void pendingPurchaseToPurchased(final Item item) {
		IRemotePurchasesDataCallback onPurchasesSyncFinished = new IRemotePurchasesDataCallback() {
			@Override
			public void onError(Exception e) {
				FSdkTestLog.error("Failed to update purchases from remote flexion test data app", e);
			}

			@Override
			public void onSuccess(final SimulatedPurchasesDataRemote purchasesData) {
				Purchase purchase = purchasesData.get(item.getType(), item.getId());
				if (purchase != null && purchase.getState() == PurchaseState.PENDING) {

					// A new purchase is built from the pending one's fields with only the state
					// changed to `PURCHASED`, and it is signed with the local signature service.
					SimulatedPurchase newPurchase = new SimulatedPurchase(purchase.getItemType(), 
							purchase.getOrderId(), 
							purchase.getItemId(), 
							purchase.getPurchaseTime(), 
							PurchaseState.PURCHASED, 
							purchase.getDeveloperPayload(), 
							purchase.getToken(), 
							localServer.getSignatureService());
					
					// Reusing the same token as the key replaces the pending entry in place, not
					// adding a second one.
					purchasesData.data.get(item.getType()).put(purchase.getToken(), newPurchase);
					// The updated data is pushed back with a null callback, so the result of the
					// write is not reported to anyone.
					remoteDataGateway.setRemotePurchasesData(purchasesData, null);
				}
			}
		};
		log("pendingPurchaseToPurchased(" + item + ")");
		remoteDataGateway.getRemotePurchasesData(onPurchasesSyncFinished);
	}

	@Override
	public void simulateBillingError(final ResponseType errorType,
			final String msg, final OnPurchaseFinishedCallback callback) {
		log("simulateBillingError(" + errorType + ", " + msg + ", " + callback + ")");
		SimulatedFlexionServerLogic.simulateBillingError(errorType, msg, callback);
	}

	@Override
	public void simulatePendingPurchase(final Item item,
			final String developerPayload,
			final OnPurchaseFinishedCallback purchaseFinishedCallback) {
		// The anonymous subclass supplies the step to run once the remote purchases data has been
		// fetched; the handler's fields (`payload`, `simulatedResponses`, `TEMP_CALL_BACK`) are
		// used inside it.
		RemoteGetPurchasesCallbackHandler getPurchasesCallbackHandler = new RemoteGetPurchasesCallbackHandler(item, developerPayload, remoteDataGateway, localServer.getResponses(), purchaseFinishedCallback) {
			@Override
			void executeLogicAfterGetFromRemote(SimulatedPurchasesDataRemote purchasesData) {
				// Unlike the local path, the shared logic reports through the handler's
				// `TEMP_CALL_BACK` and not directly through `purchaseFinishedCallback`.
				SimulatedFlexionServerLogic.simulatePendingPurchase(item, payload, simulatedResponses.onQueryBillingSupportedResponses, purchasesData, TEMP_CALL_BACK, localServer.getSignatureService());
			}
		};
		log("simulatePendingPurchase(" + item + ", " + developerPayload + ", " + purchaseFinishedCallback + ")");
		remoteDataGateway.getRemotePurchasesData(getPurchasesCallbackHandler);
	}

	@Override
	public void simulateSuccessfulPurchase(final Item item,
			final String developerPayload,
			final OnPurchaseFinishedCallback purchaseFinishedCallback) {
		RemoteGetPurchasesCallbackHandler getPurchasesCallbackHandler = new RemoteGetPurchasesCallbackHandler(item, developerPayload, remoteDataGateway, localServer.getResponses(), purchaseFinishedCallback) {
			@Override
			void executeLogicAfterGetFromRemote(SimulatedPurchasesDataRemote purchasesData) {
				// Same path as `simulatePendingPurchase` except that the created purchase is in
				// `PURCHASED` state and reported through `onSuccess`.
				SimulatedFlexionServerLogic.simulateSuccessfulPurchase(item, payload, simulatedResponses.onQueryBillingSupportedResponses, purchasesData, TEMP_CALL_BACK, localServer.getSignatureService());
			}
		};
		log("simulateSuccessfulPurchase(" + item + ", " + developerPayload + ", " + purchaseFinishedCallback + ")");
		remoteDataGateway.getRemotePurchasesData(getPurchasesCallbackHandler);
	}	
}
