/*
 * Holds one card-recharge request as fixed values that are set in the constructor and read through
 * getters. It also builds, from the same inputs, the key=value string a sign is made over. The
 * sign and its type are passed to the constructor rather than computed here.
 */
package com.talsavia.pdk.api;

/**
 * 请求开通易宝充值
 *
 */
 class PtYeepayChargecardRequest{
  
  /**
   * Joins the seven inputs as key=value pairs with "&", keys in ascending order, e.g.
   * amt=10&app=a1&card_amt=50&card_no=123&card_pwd=456&frp_id=f&order=o9. frqID goes under frp_id,
   * and the sign and sign type are not part of the string.
   */
  protected static String getCreateSignSn(String orderSN, String frqID, String cardNo,
      String cardPwd, int cardAmt, int amt, String app) {
    String tmp;
    String res = "";
    tmp = "amt=" + amt;res += tmp;
      tmp = "&app=" + app;res += tmp;
    tmp = "&card_amt=" + cardAmt;res += tmp;
    tmp = "&card_no=" + cardNo;res += tmp;
    tmp = "&card_pwd=" + cardPwd;res += tmp;
    tmp = "&frp_id=" + frqID;res += tmp;
    tmp = "&order=" + orderSN;res += tmp;
    return res;
  }
  
  protected PtYeepayChargecardRequest(String orderSN, String frqID, String cardNo,
      String cardPwd, int cardAmt, int amt, String sign, String signType, String app) {
    mOrderSN = orderSN;
    mFrpID = frqID;
    mCardNo = cardNo;
    mCardPwd  = cardPwd;
    mCardAmt = cardAmt;
    mAmt = amt;
    mSign = sign;
    mSignType = signType;
    mApp = app;
  }

  public String getOrderSN() {
    return mOrderSN;
  }
  
  public String getApp() {
      return mApp;
  }

  public String getFrqID() {
    return mFrpID;
  }

  public String getCardNo() {
    return mCardNo;
  }

  public String getCardPwd() {
    return mCardPwd;
  }
  
  public int getCardAmt() {
      return mCardAmt;
    }

  public int getAmt() {
    return mAmt;
  }

  public String getSign() {
    return mSign;
  }
  
  public String getSign_type() {
    return mSignType;
  }
  
  private String mOrderSN;
  private String mFrpID;
  private String mCardNo;
  private String mCardPwd;
  private int mCardAmt;
  private int mAmt;
  private String mSign;
  private String mSignType;
  private String mApp;
}
