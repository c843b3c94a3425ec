// Stand-in for in-app billing item details: price in micros (as text) and ISO 4217 currency.
package billing;

public class SkuDetails {
	private final String priceMicros;
	private final String currency;

	SkuDetails(String priceMicros, String currency) {
		this.priceMicros = priceMicros;
		this.currency = currency;
	}

	public String getPriceMicros() {
		return priceMicros;
	}

	public String getCurrency() {
		return currency;
	}
}
