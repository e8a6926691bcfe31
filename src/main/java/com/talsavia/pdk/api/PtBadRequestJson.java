/*
 * Holds the fields of an error reply from the store API and can parse one from JSON text.
 * getFromJson reads only err_desc and error and uses the two-argument constructor. On parsed
 * objects the code, date and signature fields therefore keep their defaults.
 */
package com.talsavia.pdk.api;

import org.json.JSONException;
import org.json.JSONObject;

class PtBadRequestJson {

    public static final String ERROR_CODE = "err_code";
    public static final String ERROR_DESC = "err_desc";
    public static final String REQUEST_DATE = "request_date";
    public static final String SIGN_TYPE = "sign_type";
    public static final String SIGN = "sign";
    public static final String ERROR = "error";

    private String err_code;
    private String err_desc;
    private long request_date;
    private String sign_type;
    private String sign;
    private String error;

    /**
     * error stays null with this constructor.
     */
    public PtBadRequestJson(String err_code, String err_desc, long request_date, String sign_type, String sign) {
        this.err_code = err_code;
        this.err_desc = err_desc;
        this.request_date = request_date;
        this.sign_type = sign_type;
        this.sign = sign;
    }

    /**
     * Constructor for this bad response data.
     *
     * @param err_desc
     *            information about this error
     * @param error
     *            type of error
     */
    public PtBadRequestJson(String err_desc, String error) {
        // err_code, sign_type and sign stay null and request_date stays 0.
        this.err_desc = err_desc;
        this.error = error;
    }

    /**
     * error code of the request
     *
     * @return
     */
    public String getErrCode() {
        return err_code;
    }

    /**
     * information about this error
     *
     * @return
     */
    public String getErrDesc() {
        return err_desc;
    }

    /**
     * request date
     *
     * @return
     */
    public double getRequestData() {
        // The stored long is widened to double.
        return request_date;
    }

    /**
     * sign type
     *
     * @return
     */
    public String getSignType() {
        return sign_type;
    }

    /**
     * signature
     *
     * @return
     */
    public String getSign() {
        return sign;
    }

    /**
     * type of error
     *
     * @return
     */
    public String getError() {
        return error;
    }

    /**
     * Both keys are required: getString throws JSONException when either is missing, and null is
     * then returned, as it is for text that is not a JSON object. {"err_desc":"bad
     * token","error":"invalid"} gives an object with those two values.
     */
    protected static PtBadRequestJson getFromJson(String json) {
        PtBadRequestJson bad_request = null;
        JSONObject jobj = null;
        try {
            jobj = new JSONObject(json);
            String desc = jobj.getString(ERROR_DESC);
            String err = jobj.getString(ERROR);
            bad_request = new PtBadRequestJson(desc, err);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return bad_request;
    }

}
