/*
 * Runs a single in-app product purchase for the product named by the launching intent's "sku"
 * extra, then closes itself. onCreate picks a key (a shared one or a per-language one), builds an
 * IabHelper and starts its asynchronous setup; the setup callback queries inventory. The inventory
 * callback either consumes a purchase the user already owns or, two seconds later, launches the
 * purchase flow. The result returns through onActivityResult to the helper and then to
 * mPurchaseFinishedListener, which marks the sku as owned in game settings, syncs the store and
 * logs analytics. Price and currency found during the inventory step are kept in fields so the
 * later steps can report them.
 */
package billing;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.applovin.sdk.AppLovinEventService;
import com.applovin.sdk.AppLovinSdk;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.crashlytics.android.answers.PurchaseEvent;
import com.crashlytics.android.answers.StartCheckoutEvent;
import com.cydanix.UIKit.H;
import com.cydanix.kelimeavi.AnalyticsApplication;
import com.cydanix.kelimeavi.GameManager;
import com.cydanix.kelimeavi.Store;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class V3InAppActivity extends Activity {

    // Debug tag, for logging
    protected static final String TAG = "V3InAppActivity";

    // The helper object
    IabHelper mHelper;
    /**
     * Sku of the purchase flow in progress; initiateReq sets it, and the purchase listener
     * compares the returned purchase's sku with it.
     */
    String mySku;
    /**
     * Static, so every instance shares it; each onCreate overwrites it from the "sku" extra, and
     * it is used for consuming and as the analytics item id.
     */
    static String SKU_PREMIUM= "";

    /**
     * First half of the key; getBase64EncodedKeyForShop assigns it according to the language.
     */
    String part1;

    /**
     * Second half of the key; it is joined to part1 around the character from getMiddleBit.
     */
    String part2;

    /**
     * Key used when the intent's "unified" extra is true. It is the same for every language: two
     * literals are reversed and a literal "A" is put between them. The whole key is written to the
     * debug log.
     */
    private String getBase64EncodedKeyForShopUnified(){
        String encodedPublicKey = "";

        encodedPublicKey += new StringBuilder("CKgCBIIMA8QACOAAFEQAB0w9GikhqkgBNAjIBIIM").reverse();
        encodedPublicKey += "A";
        encodedPublicKey += new StringBuilder("BAQADIQIGqypZXmyWqO650ha86RqaTfgOfcl/UGxiDZDU7OwLmtXbM48+cgrATJixqUpPMMn6XPfaVdKimlmDtFJfy2SFI3QtkOXnyNTaXXSogJ1aK9RLDL6bnV5jcWIOu9VXbB58k4mYec/xfdxtSeF7hzAID1X4XisYnfVRqUBx1EMR2c+8ALqYVVNMy+7Y0mOqzHWSyVrv0tq5d+bvhzafY9yj1GakHoqK5MUoasB06VzlxGuTDfl2nWXH0SBtSA6JZYR4Juq+4D2SJMvAabTqXOBXW+f5MFN2X/vvW37SzGO9mWD0X+D152hLceUGgtSKTkMfaQ9cpifroj+91EvhuTpAEQ").reverse();
        Log.d(TAG, encodedPublicKey);
        return encodedPublicKey;
    }

    /**
     * Chooses two reversed literals by H.GlobalLang(), tested in a fixed order, with a default
     * branch for any other value. The key is part1 + middle character + part2, so the branches
     * here must stay in step with getMiddleBit. A branch added to only one of the two methods
     * would pair these halves with the wrong middle character.
     */
    private String getBase64EncodedKeyForShop(){
        if(H.GlobalLang().equalsIgnoreCase("az")){
            part1 =  new StringBuilder("SBtSA6JZYR4Juq+4D2SJMvAabTqXOBXW+f5MFN2X/vvW37SzGO9mWD0X+D152hLceUGgtSKTkMfaQ9cpifroj+91EvhuTpAEQACKgCBIIMA8QACOAAFEQAB0w9GikhqkgBNAjIBIIM").reverse().toString();
            part2 = new StringBuilder("BAQADIQIGqypZXmyWqO650ha86RqaTfgOfcl/UGxiDZDU7OwLmtXbM48+cgrATJixqUpPMMn6XPfaVdKimlmDtFJfy2SFI3QtkOXnyNTaXXSogJ1aK9RLDL6bnV5jcWIOu9VXbB58k4mYec/xfdxtSeF7hzAID1X4XisYnfVRqUBx1EMR2c+8ALqYVVNMy+7Y0mOqzHWSyVrv0tq5d+bvhzafY9yj1GakHoqK5MUoasB06VzlxGuTDfl2nWXH").reverse().toString();
        }else if(H.GlobalLang().equalsIgnoreCase("bu")){
            part1 = new StringBuilder("vhzafY9yj1GakHoqK5MUoasB06VzlxGuTDfl2nWXH0SBtSA6JZYR4Juq+4D2SJMvAabTqXOBXW+f5MFN2X/vvW37SzGO9mWD0X+D152hLceUGgtSKTkMfaQ9cpifroj+91EvhuTpAEQACKgCBIIMA8QACOAAFEQAB0w9GikhqkgBNAjIBIIM").reverse().toString();
            part2 = new StringBuilder("BAQADIQIGqypZXmyWqO650ha86RqaTfgOfcl/UGxiDZDU7OwLmtXbM48+cgrATJixqUpPMMn6XPfaVdKimlmDtFJfy2SFI3QtkOXnyNTaXXSogJ1aK9RLDL6bnV5jcWIOu9VXbB58k4mYec/xfdxtSeF7hzAID1X4XisYnfVRqUBx1EMR2c+8ALqYVVNMy+7Y0mOqzHWSyVrv0tq5d+").reverse().toString();
        }else if(H.GlobalLang().equalsIgnoreCase("br")){
            part1 = new StringBuilder("zAID1X4XisYnfVRqUBx1EMR2c+8ALqYVVNMy+7Y0mOqzHWSyVrv0tq5d+bvhzafY9yj1GakHoqK5MUoasB06VzlxGuTDfl2nWXH0SBtSA6JZYR4Juq+4D2SJMvAabTqXOBXW+f5MFN2X/vvW37SzGO9mWD0X+D152hLceUGgtSKTkMfaQ9cpifroj+91EvhuTpAEQACKgCBIIMA8QACOAAFEQAB0w9GikhqkgBNAjIBIIM").reverse().toString();
            part2 = new StringBuilder("BAQADIQIGqypZXmyWqO650ha86RqaTfgOfcl/UGxiDZDU7OwLmtXbM48+cgrATJixqUpPMMn6XPfaVdKimlmDtFJfy2SFI3QtkOXnyNTaXXSogJ1aK9RLDL6bnV5jcWIOu9VXbB58k4mYec/xfdxtSeF7").reverse().toString();
        }else if(H.GlobalLang().equalsIgnoreCase("gr")){

            part1 = new StringBuilder("wLmtXbM48+cgrATJixqUpPMMn6XPfaVdKimlmDtFJfy2SFI3QtkOXnyNTaXXSogJ1aK9RLDL6bnV5jcWIOu9VXbB58k4mYec/xfdxtSeF7hzAID1X4XisYnfVRqUBx1EMR2c+8ALqYVVNMy+7Y0mOqzHWSyVrv0tq5d+bvhzafY9yj1GakHoqK5MUoasB06VzlxGuTDfl2nWXH0SBtSA6JZYR4Juq+4D2SJMvAabTqXOBXW+f5MFN2X/vvW37SzGO9mWD0X+D152hLceUGgtSKTkMfaQ9cpifroj+91EvhuTpAEQACKgCBIIMA8QACOAAFEQAB0w9GikhqkgBNAjIBIIM").reverse().toString();
            part2 = new StringBuilder("BAQADIQIGqypZXmyWqO650ha86RqaTfgOfcl/UGxiDZDU7").reverse().toString();
        }
        else if(H.GlobalLang().equalsIgnoreCase("hr")){
            part1 = new StringBuilder("CKgCBIIMA8QACOAAFEQAB0w9GikhqkgBNAjIBIIM").reverse().toString();
            part2 = new StringBuilder("BAQADIQIGqypZXmyWqO650ha86RqaTfgOfcl/UGxiDZDU7OwLmtXbM48+cgrATJixqUpPMMn6XPfaVdKimlmDtFJfy2SFI3QtkOXnyNTaXXSogJ1aK9RLDL6bnV5jcWIOu9VXbB58k4mYec/xfdxtSeF7hzAID1X4XisYnfVRqUBx1EMR2c+8ALqYVVNMy+7Y0mOqzHWSyVrv0tq5d+bvhzafY9yj1GakHoqK5MUoasB06VzlxGuTDfl2nWXH0SBtSA6JZYR4Juq+4D2SJMvAabTqXOBXW+f5MFN2X/vvW37SzGO9mWD0X+D152hLceUGgtSKTkMfaQ9cpifroj+91EvhuTpAEQ").reverse().toString();
        }
        else if(H.GlobalLang().equalsIgnoreCase("hu") || H.GlobalLabel().equalsIgnoreCase("ma") || H.GlobalLabel().equalsIgnoreCase("nl")){
            // This branch also matches when H.GlobalLabel(), not the language, is "ma" or "nl",
            // unless an earlier language branch has already matched. getMiddleBit tests the same
            // condition, so those labels get the "t" middle character too.
            part1 = new StringBuilder("kOXnyNTaXXSogJ1aK9RLDL6bnV5jcWIOu9VXbB58k4mYec/xfdxtSeF7hzAID1X4XisYnfVRqUBx1EMR2c+8ALqYVVNMy+7Y0mOqzHWSyVrv0tq5d+bvhzafY9yj1GakHoqK5MUoasB06VzlxGuTDfl2nWXH0SBtSA6JZYR4Juq+4D2SJMvAabTqXOBXW+f5MFN2X/vvW37SzGO9mWD0X+D152hLceUGgtSKTkMfaQ9cpifroj+91EvhuTpAEQACKgCBIIMA8QACOAAFEQAB0w9GikhqkgBNAjIBIIM").reverse().toString();
            part2 = new StringBuilder("BAQADIQIGqypZXmyWqO650ha86RqaTfgOfcl/UGxiDZDU7OwLmtXbM48+cgrATJixqUpPMMn6XPfaVdKimlmDtFJfy2SFI3Q").reverse().toString();
        }
        else if(H.GlobalLang().equalsIgnoreCase("al")){
            part1 = new StringBuilder("m3VziYg2am27YWaukAqepzrVhQwoh6U+0kVXhN4dDg9y5EHfbY8l7Jrw7gp1g1MPZqXy2Eob43dK9tNZ7nqnTPtX3eMR3T0I8KrSfYWRd4p/2Xd1HZHa0pff50dQ5A9Infd9M8mT9JlBFqofZJrQC3sg9C9bK6BFCwR0/4Nvp8fnX4vp6X0nAEQACKgCBIIMA8QACOAAFEQAB0w9GikhqkgBNAjIBIIM").reverse().toString();
            part2 = new StringBuilder("BAQADIQ4IieWQXp+8974rMmNLZccKktYexxTU8Ym8E31/umkEV3hcWFd722FN0IljAOogtinUsV72xjJq1sk2NqBVb2SOzU6r8mn+VLQwiaA4JW8xBFPEVJ4XAxn+SaL1//mZtKIixYleOW4grvMqpKYii+GlRYY5RfQq8O").reverse().toString();
        }
        else if(H.GlobalLang().equalsIgnoreCase("lt")){
            part1 = new StringBuilder("LYzeeXivi/3QS5lcmdFEEJzeQ/63HuiaJACP/xu6+sTBU8TmXaHA70CbbLRBSbZOyWqRgBjLCFF/ufQ5+xeE+Fpfg/sDdoMZj5Yxnxhfcoj1V9OKOgCio1wMT0XTEfKwYV2k5LjlpvoseQgVpDKsFhlQ1DO51bDWxivNrs4oVphH5H1vNnmTKI1SQSOD/ctZoYHqqlckEoN89MUti7vJHFfgn+ZpV60gtdCOhl3EU2wJWbLmQX9Yv0RTrpS9nrklk/r05IHXpL3s0dgp82AEQACKgCBIIMA8QACOAAFEQAB0w9GikhqkgBNAjIBIIM").reverse().toString();
            part2 = new StringBuilder("BAQADIw/WCywtEcKCAGUBxILWG7oG05zcHoIY0p8L5BLfmNQi4AupylsrxrAxIyFrElfDvsNJ").reverse().toString();
        }
        else if(H.GlobalLang().equalsIgnoreCase("kk")){
            part1 = new StringBuilder("xGEN+9A2XyESmP16bOBKl/xPoGtMio+KdnK63ABmnL3Qz+a7bZNsi+41p0QPIK9gEBGo+5/Z+Wl/bQr4BphAEQACKgCBIIMA8QACOAAFEQAB0w9GikhqkgBNAjIBIIM").reverse().toString();
            part2 = new StringBuilder("BAQADIw0rQsx8Z4W17y5bBhxCIOcSQV/buWAAIhci+V7nR5ARI1BMDqwUXOjHDJqB8hbciGm6MylVUpyvZhv4r878S4aDwO1aPy/56i1V+rMKZydLQzL/7AW4UWNdw0TxLcQPMwt0wErQ/ubvwl6NPGZ24DF32nCtV/vMeE80YsOhi5IXhB8c1PjRYfZ+Ngin/ZzPkrp+B9OrenAIZQn6c66do7nau5eXcYwdpPzrzOR+NT+bcOFm0I+m1aJ0WzggkCTVwNr").reverse().toString();
        }
        else if(H.GlobalLang().equalsIgnoreCase(";")){
            part1 = new StringBuilder("").reverse().toString();
            part2 = new StringBuilder("").reverse().toString();

        } else{
            part1 = new StringBuilder("CKgCBIIMA8QACOAAFEQAB0w9GikhqkgBNAjIBIIM").reverse().toString();
            part2 = new StringBuilder("BAQADIQIGqypZXmyWqO650ha86RqaTfgOfcl/UGxiDZDU7OwLmtXbM48+cgrATJixqUpPMMn6XPfaVdKimlmDtFJfy2SFI3QtkOXnyNTaXXSogJ1aK9RLDL6bnV5jcWIOu9VXbB58k4mYec/xfdxtSeF7hzAID1X4XisYnfVRqUBx1EMR2c+8ALqYVVNMy+7Y0mOqzHWSyVrv0tq5d+bvhzafY9yj1GakHoqK5MUoasB06VzlxGuTDfl2nWXH0SBtSA6JZYR4Juq+4D2SJMvAabTqXOBXW+f5MFN2X/vvW37SzGO9mWD0X+D152hLceUGgtSKTkMfaQ9cpifroj+91EvhuTpAEQ").reverse().toString();
        }
        // Returned unchanged when the check below fails.
        String key = "";

        if(part1!="" && part2!=""){
            // getMiddleBit is called here and again for the log line. Both calls read the same
            // settings, so they give the same character.
            key = part1 + getMiddleBit() + part2;
            Log.d(TAG, part1 + getMiddleBit() + part2);
        }

        return key;
    }

    /**
     * Returns the single character that sits between part1 and part2, using the same test order as
     * getBase64EncodedKeyForShop. For example, the "az" language gives part1 + "0" + part2. "bu"
     * and "lt" share "b", "gr" and ";" share "O", and "hr" gives the same "A" as the default.
     */
    private String getMiddleBit(){
        if(H.GlobalLang().equalsIgnoreCase("az")){
            return "0";
        }else if(H.GlobalLang().equalsIgnoreCase("bu")){
            return "b";
        }else if(H.GlobalLang().equalsIgnoreCase("br")){
            return "h";
        }else if(H.GlobalLang().equalsIgnoreCase("gr")){
            return "O";
        }else if(H.GlobalLang().equalsIgnoreCase("hr")){
            return "A";
        }else if(H.GlobalLang().equalsIgnoreCase("hu") || H.GlobalLabel().equalsIgnoreCase("ma") || H.GlobalLabel().equalsIgnoreCase("nl")){
            return "t";
        }else if(H.GlobalLang().equalsIgnoreCase("al")){
            return "F";
        }else if(H.GlobalLang().equalsIgnoreCase("lt")){
            return "b";
        }else if(H.GlobalLang().equalsIgnoreCase("kk")){
            return "/";
        }else if(H.GlobalLang().equalsIgnoreCase(";")){
            return "O";
        }else{
            return "A";
        }
    }




    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent i = getIntent();

        // Defaults to false, so a launch without this extra uses the per-language key.
        boolean unified = i.getBooleanExtra("unified", false);

        String str="";

        if(unified){
            str = getBase64EncodedKeyForShopUnified();
        }else{
            str = getBase64EncodedKeyForShop();
        }

        // The helper is built before setup starts. Later callbacks read mHelper and stop once
        // onDestroy has set it to null.
        mHelper = new IabHelper(this, str);

        // Stored in the static field before setup begins, because the inventory callback consumes
        // by this value.
        SKU_PREMIUM = i.getStringExtra("sku");

        // Start setup. This is asynchronous and the specified listener
        // will be called once setup completes.
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                Log.d(TAG, "Setup finished.");

                // A failed setup only shows an error dialog; the activity stays open and no
                // purchase is launched.
                if (!result.isSuccess()) {
                    // Oh no, there was a problem.
                    complain("Problem setting up in-app billing: " + result);
                    return;
                }

                // Have we been disposed of in the meantime? If so, quit.
                if (mHelper == null) return;

                // IAB is fully set up. Now, let's get an inventory of stuff we own.
                Log.d(TAG, "Setup successful. Querying inventory.");
                // Processing continues in mGotInventoryListener once the query is done.
                mHelper.queryInventoryAsync(mGotInventoryListener);
            }
        });
    }

    // (arbitrary) request code for the purchase flow
    private int RC_REQUEST=10001;

    /**
     * Price in whole currency units, taken from the inventory step. It keeps its previous value,
     * starting at 0.00, when the price cannot be parsed.
     */
    double mPrice = 0.00;
    /**
     * Currency code reported by the product details. This default is replaced only when
     * getCurrency succeeds.
     */
    String mCurrency = "USA";

    /**
     * Filled in the purchase success branch from mPrice and mCurrency, and read in
     * onActivityResult for AppLovin tracking. They stay null until that branch runs.
     */
    BigDecimal big = null;
    Currency currency = null;

    /**
     * Launches the purchase for the intent's "sku" extra and passes the "indexes" extra as the
     * last argument. mySku is set first so mPurchaseFinishedListener can compare the returned
     * purchase with it. Only the delayed runnable in the inventory callback calls this.
     */
    public void initiateReq(){
        Log.d(TAG, "Initiating launchPurchaseFlow Request");

        Intent i = getIntent();

        String ss = i.getStringExtra("sku");
        String indexes = i.getStringExtra("indexes");

        mySku = ss;
        mHelper.launchPurchaseFlow(this, ss, RC_REQUEST, mPurchaseFinishedListener, indexes);
    }

    // Listener that's called when we finish querying the items and subs we own
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        @Override
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            Log.d(TAG, "Query inventory finished.");

            // Have we been disposed of in the meantime? If so, quit.
            if (mHelper == null) return;

            // Is it a failure?
            if (result.isFailure()) {
                complain("Failed to query inventory: " + result);
                return;
            }

            Log.d(TAG, "Query inventory was successful.");

            Intent i = getIntent();

            // Read again from the intent rather than from SKU_PREMIUM; both come from the same
            // extra.
            String skku = i.getStringExtra("sku");

            Log.d(TAG, skku);

            //Check if we have the premium

            Purchase premiumPurchase = inventory.getPurchase(skku);

            // Null when the query returned no details for this sku; the checkout event is then
            // logged without price or currency.
            SkuDetails skuDetails = inventory.getSkuDetails(skku);


            StartCheckoutEvent sce = new StartCheckoutEvent();
            sce.putItemCount(1);

            if(skuDetails != null){
                // Local variable that shadows the field of the same name; the field is set later,
                // in the purchase listener.
                BigDecimal big = null;
                try{
                    // getPriceMicros gives millionths of the price, so "1990000" becomes 1.99. If
                    // parsing fails, mPrice keeps its previous value and this local stays null.
                    mPrice =  Double.parseDouble(skuDetails.getPriceMicros()) / 1000000;
                    big = BigDecimal.valueOf(mPrice);
                }catch(Exception e){

                }

                // Also shadows the field. An unknown code makes Currency.getInstance throw, which
                // leaves it null.
                Currency currency = null;
                try{
                    mCurrency = skuDetails.getCurrency();
                    currency = Currency.getInstance(mCurrency);
                }catch(Exception e){

                }
                if(big != null) sce.putTotalPrice(big);
                if(currency != null) sce.putCurrency(currency);
            }


            //Analytics Answers
            Answers.getInstance().logStartCheckout(sce);

            // An owned purchase is consumed. finish runs right after consumeAsync starts, so
            // mConsumeFinishedListener may run after the activity has closed, which is why it
            // checks mHelper.
            if (premiumPurchase != null && verifyDeveloperPayload(premiumPurchase)) {
                Log.d(TAG, "We are pro. Consuming it.");
                alert("Consuming: " + V3InAppActivity.SKU_PREMIUM);
                // Looks the purchase up again by SKU_PREMIUM, which onCreate set from the same
                // "sku" extra.
                mHelper.consumeAsync(inventory.getPurchase(V3InAppActivity.SKU_PREMIUM), mConsumeFinishedListener);
                Log.d(TAG, "Probably Consumed it");

                finish();
            }else{
                // Handler on the current thread's looper; the purchase flow starts 2000 ms after
                // the inventory result.
                Handler h = new Handler();
                h.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        initiateReq();
                    }
                }, 2000); //2 secs

                Log.d(TAG, "Initial inventory query finished; enabling main UI.");
            }
        }

    };


    // Callback for when a purchase is finished
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        @Override
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {

            // Switch on the billing response code: 0 is success, 1 is the user cancelling, and 3
            // to 8 are errors whose message is logged. Any other code, such as 2, logs nothing but
            // still reaches finish.
            switch(result.getResponse()){
                case 0:
                    // Only a purchase of the sku this activity started is credited. A different
                    // sku is logged as a failure and nothing is granted.
                    if(purchase.getSku().equals(mySku)) {
                        // ready for redeemed purchase
                        H.gameSettings.edit().putBoolean(mySku, true).commit();
                        Log.d(TAG, mySku);
                        // The analytics name is the last dot-separated part of the sku:
                        // "com.game.coins100" gives "coins100". A sku with no dot gives the whole
                        // sku.
                        String[] ss = mySku.split(Pattern.quote("."));

                        String which =  ss[ss.length - 1];

                        // Any sku containing "pro" anywhere is logged as "pro" and turns on pro
                        // mode in the current GameManager.
                        if (mySku.contains("pro")) {
                            which = "pro";
                            GameManager.currentManager.makepro();
                            GameManager.currentManager.pro = true;
                        }

                        AnalyticsApplication application = (AnalyticsApplication) getApplication();
                        Bundle bundle = new Bundle();
                        // The bundle key is spelled "Purhcase". The event name is "purchase_" plus
                        // which, for example "purchase_coins100".
                        bundle.putString("Purhcase", which);

                        application.getFirebaseAnalytics().logEvent("purchase_" + which, bundle);

                        // id needed for redeemed purchase
                        Log.d(TAG, purchase.mDeveloperPayload);
                        Log.d(TAG, purchase.mItemType);
                        Log.d(TAG, purchase.mOrderId);
                        Log.d(TAG, purchase.mPackageName);
                        Log.d(TAG, purchase.mSignature);

                        // Passes the purchase to handleResponse, which syncs the shared Store with
                        // its developer payload.
                        handleResponse(purchase);

                        try{
                            // Copies the inventory-step price into the field that onActivityResult
                            // reads. BigDecimal.valueOf(0.0) succeeds, so an unparsed price is
                            // reported as 0.
                            big = BigDecimal.valueOf(mPrice);
                        }catch(Exception e){
                            big = null;
                        }

                        try{
                            currency = Currency.getInstance(mCurrency);
                        }catch(Exception e){
                            currency = null;
                        }

                        if(big !=null && currency != null) {

                            String currencyCode = currency.getCurrencyCode();
                        }

                        // Price and currency are each added only when present, so the event is
                        // sent even if both are missing.
                        PurchaseEvent pe = new PurchaseEvent();
                        if(big != null){
                            pe.putItemPrice(big);
                        }
                        if(currency != null){
                            pe.putCurrency(currency);
                        }


                        pe.putSuccess(true);

                        // The item id comes from the static SKU_PREMIUM, which equals mySku when
                        // both were read from the same extra.
                        pe.putItemId(SKU_PREMIUM);

                        Answers.getInstance().logPurchase(pe);

                        // Leaves the switch; the finish call below still runs.
                        break;
                    }else{
                        Answers.getInstance().logCustom(new CustomEvent("Purchase Fail")
                                .putCustomAttribute("msg", "sku mismatch"));
                    }
                    break;
                case 1:
                    //Log Cancellation
                    Answers.getInstance().logCustom(new CustomEvent("Purchase Cancel"));
                    break;
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                    Answers.getInstance().logCustom(new CustomEvent("Purchase Fail")
                            .putCustomAttribute("msg", result.getMessage()));
                    break;
            }

            // Every response, including codes with no case, closes the activity.
            finish();
        }
    };

    /**
     * Sends the purchase's developer payload to Store.SyncInventory, with "1" as the second
     * argument. Only the success branch of the purchase listener calls this.
     */
    private void handleResponse(Purchase monitizedPurchase){
        Log.d(TAG, "HELLO");
        Store.myStore().SyncInventory(monitizedPurchase.mDeveloperPayload, "1");
    }




    /**
     * Checked in the inventory callback before an owned purchase is consumed.
     */
    boolean verifyDeveloperPayload(Purchase p) {

        return true;
    }

    /**
     * Reports the outcome of consumeAsync. A success is only logged; a failure shows an error
     * dialog.
     */
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        @Override
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            Log.d(TAG, "Consumption finished. Purchase: " + purchase + ", result: " + result);

            // if we were disposed of in the meantime, quit.
            if (mHelper == null) return;

            if (result.isSuccess()) {
                Log.d(TAG, "Consumption successful. Provisioning.");
            }
            else {
                complain("Error while consuming: " + result);
            }
            Log.d(TAG, "End consumption flow.");
        }
    };


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);

        // Pass on the activity result to the helper for handling
        if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
            // not handled, so handle it ourselves (here's where you'd
            // perform any handling of activity results not related to in-app
            // billing...
            super.onActivityResult(requestCode, resultCode, data);
        }

        else {

            // big and currency are set only in the purchase listener's success branch, so AppLovin
            // receives only purchases that branch credited with a known price and currency. The
            // amount is sent as a decimal string such as "1.99".
            if(big != null && currency!=null){
                AppLovinEventService eventService = AppLovinSdk.getInstance( V3InAppActivity.this ).getEventService();
                Map<String, String> parameters = new HashMap<String, String>();
                parameters.put("amount", String.valueOf(big.doubleValue()));
                parameters.put("currency", currency.getCurrencyCode());
                eventService.trackInAppPurchase(data, parameters);
            }
            Log.i(TAG, "onActivityResult handled by IABUtil.");
            // The activity closes after any billing result, whether or not it was tracked.
            finish();

        }
    }




    @Override
    public void onDestroy() {
        super.onDestroy();
        // Setting mHelper to null is the signal the asynchronous listeners check before using the
        // helper.
        if (mHelper != null) mHelper.dispose();
        mHelper = null;
    }

    /**
     * Logs the message as an error and also shows it to the user in a dialog.
     */
    void complain(String message) {
        Log.e(TAG, "**** TrivialDrive Error: " + message);
        alert("Error: " + message);
    }

    void alert(String message) {
        // Builds a dialog with one neutral OK button; its null listener means pressing it just
        // dismisses the dialog.
        AlertDialog.Builder bld = new AlertDialog.Builder(this);
        bld.setMessage(message);
        bld.setNeutralButton("OK", null);
        Log.d(TAG, "Showing alert dialog: " + message);
        bld.create().show();
    }


}
