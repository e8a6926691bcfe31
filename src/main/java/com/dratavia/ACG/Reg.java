/*
 * Static holders for a storage path and an APK path, both null until other code assigns them.
 */
package com.dratavia.ACG;

public class Reg
{
	public static String storPath=null;
	public static String storApkPath=null;//保存APK路径
}
