/*
 * Stores and reads one phone number in a private SharedPreferences file, under the key KEY_PNUM.
 */
package com.talsavia.pdk.api;

import android.content.Context;
import android.content.SharedPreferences;

class PtSPManager {
	private static String PT_PHONE_INFO_PRE = "ptPdk_phone_info";
	private static String KEY_PNUM = "phone_num";
	
	public static void savePhoneNum(Context mContext, String phoneNum){
		SharedPreferences sp = mContext.getSharedPreferences(
				PT_PHONE_INFO_PRE, Context.MODE_PRIVATE);
		if(sp != null){
			SharedPreferences.Editor edit = sp.edit();
			edit.putString(KEY_PNUM, phoneNum);
			// commit blocks until the write finishes and returns whether it succeeded; that result
			// is ignored here.
			edit.commit();
		}
	}

	public static String getPhoneNum(Context mContext){
		SharedPreferences sp = mContext.getSharedPreferences(
				PT_PHONE_INFO_PRE, Context.MODE_PRIVATE);
		String phoneNum = null;
		if(sp != null){
			// Returns null until savePhoneNum has stored a number.
			phoneNum = sp.getString(KEY_PNUM, null);
		}
		return phoneNum;
	}
}
