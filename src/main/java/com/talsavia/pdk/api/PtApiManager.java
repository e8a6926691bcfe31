/*
 * Builds requests for the game store's HTTP API but does not send them and keeps no state. Order
 * creation and card charging get form-encoded bodies, with UrlEncodedFormEntity joining the pairs
 * as name=value text separated by &. Order checks, product and receipt lists, card payment status
 * and gamer info get GET URLs whose values pass through URLEncoder. sign and sign_type arrive
 * already computed from the caller and are only placed next to the other parameters.
 */
package com.talsavia.pdk.api;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;

class PtApiManager{
    private static final String TAG = "PtApiManager";

    /**
     * appendAttr, notify_url, channel and imei are left out of the body when null. Every other
     * field is always written, in this order, and count is sent as its decimal string.
     */
    protected static HttpEntity getProductRequestApi(String app_id, String appendAttr, String token, String product, int count, String notify_url,
                                                      String channel, String imei,  String version, String timestamp,
                                                      String serial, String source, String sign, String sign_type){
        Debug.d(TAG, " getProductRequestApi()");
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new BasicNameValuePair("app", app_id));
        if(appendAttr != null)
            pairs.add(new BasicNameValuePair("appendAttr", appendAttr));
        if(notify_url != null)
            pairs.add(new BasicNameValuePair("notify_url", notify_url));
        if(channel != null)
            pairs.add(new BasicNameValuePair("channel", channel));
        if(imei != null)
        pairs.add(new BasicNameValuePair("imei", imei));
        pairs.add(new BasicNameValuePair("token", token));
        pairs.add(new BasicNameValuePair("product", product));
        pairs.add(new BasicNameValuePair("count", String.valueOf(count)));
        pairs.add(new BasicNameValuePair("version", String.valueOf(version)));
        pairs.add(new BasicNameValuePair("timestamp", timestamp));
        pairs.add(new BasicNameValuePair("serial", serial));
        pairs.add(new BasicNameValuePair("source", source));
        pairs.add(new BasicNameValuePair("sign", sign));
        pairs.add(new BasicNameValuePair("sign_type", sign_type));
        // Stays null if the entity cannot be built because of an unsupported encoding, so callers
        // must check for null before sending.
        HttpEntity requestEntity = null;
        try {
            requestEntity = new UrlEncodedFormEntity(pairs);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return requestEntity;

    }

    /**
     * URLEncoder turns spaces into + and reserved characters into percent escapes, so an order a
     * b&c is sent as a+b%26c. URLEncoder.encode throws NullPointerException on a null value, so
     * every argument must be non-null.
     */
    protected static String getProductQueryApi(String app_id, String token, String order, String version, String serial, String sign, String sign_type){
        Debug.d(TAG, " getProductRequestApi()");
        String q1 = "app=" + URLEncoder.encode(app_id);
        String q2 = "&token=" + URLEncoder.encode(token);
        String q3 = "&order=" + URLEncoder.encode(order);
        String q4 = "&version=" + URLEncoder.encode(String.valueOf(version));
        String q5 = "&serial=" + URLEncoder.encode(serial);
        String q6 = "&sign=" + URLEncoder.encode(sign);
        String q7 = "&sign_type=" + URLEncoder.encode(sign_type);
        return "https://play.gamestore.example/api/v1/order/check/?" + q1 + q2 + q3 + q4 + q5 + q6 + q7;
    }

    /**
     * Form body for a prepaid card charge: partner code, card number and password, the card's face
     * amount and the amount to charge (both as decimal strings), then the signature fields and the
     * app id. It returns null on an unsupported encoding, like getProductRequestApi.
     */
    protected static HttpEntity getYeepayChargecardQueryApi(String order, String zfpartner, String card_number, String card_psw,
                                                            int cardAmount, int chargeAmount, String sign, String sign_type, String app_id){
        Debug.d(TAG, " getYeepayChargecardQueryApi()");
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new BasicNameValuePair("frp_id", zfpartner));
        pairs.add(new BasicNameValuePair("card_no", card_number));
        pairs.add(new BasicNameValuePair("card_pwd", card_psw));
        pairs.add(new BasicNameValuePair("card_amt", String.valueOf(cardAmount)));
        pairs.add(new BasicNameValuePair("amt", String.valueOf(chargeAmount)));
        pairs.add(new BasicNameValuePair("sign", sign));
        pairs.add(new BasicNameValuePair("sign_type", sign_type));
        pairs.add(new BasicNameValuePair("app", app_id));
        HttpEntity requestEntity = null;
        try {
            requestEntity = new UrlEncodedFormEntity(pairs);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return requestEntity;
    }

    /**
     * product must be non-null, because contains is called on it before any encoding.
     */
    protected static String getProductListApi(String app_id, String product, String token,
                                          String serial, int version, String sign, String sign_type){
        Debug.d(TAG, " getProductListApi()");
        StringBuilder sb = new StringBuilder();
        sb.append("https://play.gamestore.example");
        sb.append("/api/v1/product/query/?");
        sb.append("app=" + URLEncoder.encode(app_id));
        // Commas in a product list stay literal: each id is encoded alone and joined with a raw
        // comma, so a,b c becomes product=a,b+c rather than a%2Cb+c. split drops trailing empty
        // items, so a,b, sends only a and b.
        if(product.contains(",")){
            String[] pary = product.split(",");
            for (int i = 0; i < pary.length; i++){
                if(i == 0)
                    sb.append("&product=" + URLEncoder.encode(pary[i]));
                else
                    sb.append("," + URLEncoder.encode(pary[i]));
            }
        }else
            sb.append("&product=" + URLEncoder.encode(product));
        sb.append("&token=" + URLEncoder.encode(token));
        sb.append("&serial=" + URLEncoder.encode(serial));
        sb.append("&version=" + URLEncoder.encode(String.valueOf(version)));
        sb.append("&sign=" + URLEncoder.encode(sign));
        sb.append("&sign_type=" + URLEncoder.encode(sign_type));
        return sb.toString();
    }

    /**
     * Receipt query URL, with the same encoding rules and non-null requirement as
     * getProductQueryApi.
     */
    protected static String getReceipteListApi(String app_id, String token,
                                               String serial, String sign, String sign_type, String version){
        Debug.d(TAG, " getReceipteListApi()");
        String q1 = "app=" + URLEncoder.encode(app_id);
        String q2 = "&token=" + URLEncoder.encode(token);
        String q3 = "&serial=" + URLEncoder.encode(serial);
        String q4 = "&version=" + URLEncoder.encode(String.valueOf(version));
        String q5 = "&sign=" + URLEncoder.encode(sign);
        String q6 = "&sign_type=" + URLEncoder.encode(sign_type);
        return "https://play.gamestore.example/api/v1/receipt/query/?" + q1 + q2 + q3 + q4 + q5 + q6;

    }

    /**
     * Card payment status URL, keyed by the card order number.
     */
    protected static String getYeepayChargedCardPayStatusApi(String app_id, String order_num, String signature, String signType){
        Debug.d(TAG, " getYeepayChargedCardStatusApi()");
        String q1 = "app=" + URLEncoder.encode(app_id);
        String q2 = "&card_order=" + URLEncoder.encode(order_num);
        String q3 = "&sign=" + URLEncoder.encode(signature);
        String q4 = "&sign_type=" + URLEncoder.encode(signType);
        return "https://play.gamestore.example/api/v1/yeepay/card/query/?" + q1 + q2 + q3 + q4;
    }

    /**
     * Gamer info URL; its values are encoded the same way as in the other query builders.
     */
    protected static String getUserInfoApi(String app_id, String token, String serial, String version, String sign, String sign_type){
        Debug.d(TAG, " getUserInfoApi()");
        String q1 = "app=" + URLEncoder.encode(app_id);
        String q2 = "&token=" + URLEncoder.encode(token);
        String q3 = "&serial=" + URLEncoder.encode(serial);
        String q4 = "&version=" + URLEncoder.encode(String.valueOf(version));
        String q5 = "&sign=" + URLEncoder.encode(sign);
        String q6 = "&sign_type=" + URLEncoder.encode(sign_type);
        return "https://play.gamestore.example/api/v1/gamer/query/?" + q1 + q2 + q3 + q4 + q5 + q6;

    }

}
