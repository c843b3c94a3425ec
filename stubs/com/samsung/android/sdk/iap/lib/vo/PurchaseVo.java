// Stand-in for a Samsung IAP purchase record.
package com.samsung.android.sdk.iap.lib.vo;

public class PurchaseVo {
	private final String itemId;
	private final String purchaseId;

	public PurchaseVo(String itemId, String purchaseId) {
		this.itemId = itemId;
		this.purchaseId = purchaseId;
	}

	public String dump() {
		return "ItemId: " + itemId + "\nPurchaseId: " + purchaseId;
	}
}
