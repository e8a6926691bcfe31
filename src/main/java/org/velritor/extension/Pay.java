/*
 * Bridges a payment SDK facade to a Haxe game as a lime Extension. onCreate initializes the shared
 * facade with the main activity and the three keys, and the static purchase and getOrderList calls
 * depend on that having run. Each request gets its own listener holding the caller's HaxeObject.
 * The listener turns the SDK's receipt or order list into a JSON string and calls back
 * resultSuccess, resultFailure (message and error code) or resultCancel.
 */
package org.velritor.extension;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.talsavia.pdk.api.PtFacade;
import com.talsavia.pdk.api.PtProduct;
import com.talsavia.pdk.api.PtReceipt;
import com.talsavia.pdk.api.PtResponseListener;
import com.talsavia.pdk.api.PtUserOrder;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velritor.lime.HaxeObject;

public class Pay extends Extension{

    /**
     * Set in onCreate. The static request methods cannot reach this instance field, so they fetch
     * the same singleton through getInstance instead.
     */
    private PtFacade facadeInstance;
    private static final String TAG = "PT";

	/**
	 * These three values are passed to the facade's init in onCreate.
	 */
	public static final String DEVELOPER_ID = "YOUR_DEVELOPER_ID";
	public static final String clientSignKey = "YOUR_CLIENT_SIGN_KEY";
	public static final String clientVerifyKey = "YOUR_CLIENT_VERIFY_KEY";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Init facade
        facadeInstance = PtFacade.getInstance();
        facadeInstance.init(Extension.mainActivity, DEVELOPER_ID, clientSignKey,
                clientVerifyKey);
    }

    //业务回调处理
    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
    	// Returns true for every request code without reading the result code or the intent.
    	return true;
    }

	public static int sampleMethod (int inputValue) {
		// Scales by 100, e.g. 3 gives 300; inputs above 21474836 overflow int and wrap.
		return inputValue * 100;
	}
	//发起购买
	public static void purchase(String productid,int price,int count, String tile, String params, final HaxeObject callBack, String notifyUrl){
		 Log.i(TAG, "purchase...");
		 Log.i(TAG, "productid :" + productid +" count:"+ count);

     // A new listener per call keeps each purchase's result tied to the callBack that asked for
     // it.
     CreateProductListener Listener = new CreateProductListener(callBack);

     // The product is built from productid, tile and price, with a fixed description, currency CNY
     // and fixed remaining values. count is not part of the product but goes to requestPurchase.
     PtProduct product = new PtProduct(productid, tile, "商品描述",
        "CNY", price, 1000, 1.0, 1);

     // params and notifyUrl are passed through unchanged. The outcome reaches the game only
     // through the listener's callbacks, not through this method.
     PtFacade.getInstance().requestPurchase(product, params,
        notifyUrl, count, Listener, false);  
	}
	//获取订单
	 public static void getOrderList(final HaxeObject callBack){
	 	Log.i(TAG, "order list...");
        // 获取订单列表
        GetOrderListListener listener = new GetOrderListListener(callBack);    
        // Nothing is returned here; the orders reach the game only through the listener.
        PtFacade.getInstance().requestReceipteList(listener); 
	 }

    /** Hands the purchase's verified receipt (its fields as JSON, and its status) to the game. */
    static class CreateProductListener implements PtResponseListener<PtReceipt> {
        private final HaxeObject callBack;

        CreateProductListener(HaxeObject callBack) {
            this.callBack = callBack;
        }

        @Override
        public void onCancel() {
            Log.i(TAG, "CreateProductListener,onCancel");
            callBack.call1("resultCancel", "cancel");
        }

        @Override
        public void onFailure(int errorcode, String errormsg) {
            Log.i(TAG, "CreateProductListener,onFailure " + errorcode + " " + errormsg);
            callBack.call2("resultFailure", errormsg, errorcode);
        }

        @Override
        public void onSuccess(PtReceipt receipt) {
            Log.i(TAG, "CreateProductListener,onSuccess " + receipt.getUuid());
            // A JSONException from any put is only printed, so the callback still fires with
            // whatever fields were added before it. The status is sent twice: inside the JSON and
            // as the integer argument.
            JSONObject json = new JSONObject();
            try {
                json.put("product_id", receipt.getProductId());
                json.put("currency", receipt.getCurrency());
                json.put("price", receipt.getPrice());
                json.put("count", receipt.getCount());
                json.put("purchase_date", receipt.getPurchaseDate());
                json.put("generate_date", receipt.getGenerateDate());
                json.put("uuid", receipt.getUuid());
                json.put("gamer_id", receipt.getGamerId());
                json.put("status", receipt.getStatus());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            callBack.call2("resultSuccess", json.toString(), receipt.getStatus());
        }
    }

    /** Hands the gamer's orders (a JSON array, and how many) to the game. */
    static class GetOrderListListener implements PtResponseListener<ArrayList<PtUserOrder>> {
        private final HaxeObject callBack;

        GetOrderListListener(HaxeObject callBack) {
            this.callBack = callBack;
        }

        @Override
        public void onCancel() {
            Log.i(TAG, "GetOrderListListener,onCancel");
            callBack.call1("resultCancel", "cancel");
        }

        @Override
        public void onFailure(int errorcode, String errormsg) {
            Log.i(TAG, "GetOrderListListener,onFailure " + errorcode + " " + errormsg);
            callBack.call2("resultFailure", errormsg, errorcode);
        }

        @Override
        public void onSuccess(ArrayList<PtUserOrder> orderList) {
            JSONArray array = new JSONArray();
            try {
                for (PtUserOrder order : orderList) {
                    JSONObject json = new JSONObject();
                    json.put("product_id", order.getProductId());
                    json.put("currency", order.getCurrency());
                    json.put("price", order.getPrice());
                    json.put("count", order.getCount());
                    json.put("purchase_date", order.getPurchaseDate());
                    json.put("generate_date", order.getGenerateDate());
                    json.put("uuid", order.getUuid());
                    json.put("gamer_id", order.getGamerId());
                    array.put(json);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The count comes from orderList.size(), not from the array, so if a put fails midway
            // the two can differ. An empty list gives "[]" and 0. Unlike the receipt, the order
            // JSON has no status field.
            callBack.call2("resultSuccess", array.toString(), orderList.size());
        }
    }

    /**
     * A non-static inner class, so creating one needs a Pay instance. It sends nothing to the game
     * and only logs each product's id and name.
     */
    class GetProductListener implements PtResponseListener<ArrayList<PtProduct>> {

        @Override
        public void onCancel() {
            Log.i(TAG, "GetProductListener,onCancel");
        }

        @Override
        public void onFailure(int errorcode, String errormsg) {
        	Log.i(TAG, "GetProductListener,onFailure");
        }

        @Override
        public void onSuccess(ArrayList<PtProduct> productList) {
        	for (int i = 0; i<productList.size(); i++){
        		PtProduct prodct = productList.get(i);
        		String productId = prodct.getProductId();
        		prodct.getPrice();
        		prodct.getOriginPrice();
        		prodct.getPercentOff();
        		prodct.getName();
        		prodct.getDescription();
        		prodct.getCurrency();
        		Log.i(TAG, "GetProductListener  onSuccess productId:" + productId + prodct.getName());
        	}
        }
    }      

    @Override
    public void onRestart() {
    }

    @Override
    public void onResume() {
    	Log.i(TAG, "GetProductListener,OnResume");
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
    }
	
}
