// Stand-in for the in-app billing inventory: unpaid, so it owns nothing and knows no item details.
package billing;

public class Inventory {
	public Purchase getPurchase(String sku) {
		return null;
	}

	public SkuDetails getSkuDetails(String sku) {
		return null;
	}
}
