// Stand-in for an in-app billing purchase; made only by IabHelper when a test lets a purchase succeed.
package billing;

public class Purchase {
	String mItemType;
	String mOrderId;
	String mPackageName;
	String mSku;
	String mDeveloperPayload;
	String mSignature;

	Purchase(String sku, String developerPayload, String packageName, String orderId) {
		mItemType = "inapp";
		mOrderId = orderId;
		mPackageName = packageName;
		mSku = sku;
		mDeveloperPayload = developerPayload;
		mSignature = "stand-in";
	}

	public String getSku() {
		return mSku;
	}
}
