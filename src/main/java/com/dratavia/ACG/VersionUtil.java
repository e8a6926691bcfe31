/*
 * Compares two version strings part by part, first major, then minor, then patch, and returns 1,
 * -1 or 0 like a comparator. Each part is parsed as an int, so 10 ranks above 9.
 */
package com.dratavia.ACG;

/*
 * Compares three-part version strings; the first and the last character
 * of a version string are not part of the numbers.
 */ 
public class VersionUtil {
	/**
	 * Example: "[1.10.4]" against "[1.9.7]" parses 1,10,4 and 1,9,7. The first parts tie and 10 >
	 * 9, so the result is 1. A null or empty string counts as 0.0.0.
	 */
	public static int compareVersion(String mv,String lv){
		int mv1part=0;
		int mv2part=0;
		int mv3part=0;
		int lv1part=0;
		int lv2part=0;
		int lv3part=0;
		
		mv1part=getVersion1partValue(mv);
		mv2part=getVersion2partValue(mv);
		mv3part=getVersion3partValue(mv);
		lv1part=getVersion1partValue(lv);
		lv2part=getVersion2partValue(lv);
		lv3part=getVersion3partValue(lv);
		
		if(mv1part!=lv1part){
			return mv1part>lv1part?1:-1;
		}
		if(mv2part!=lv2part){
			return mv2part>lv2part?1:-1;
		}
		return mv3part>lv3part?1:mv3part<lv3part?-1:0;
		
	}
	
	private static int getVersion1partValue(String version)
	{
		int resultVersion = 0;
		if (version != null && !version.isEmpty())
		{
			int firstPointIndex = version.indexOf(".");
			// Starts at index 1, so the leading character is skipped, and stops at the first dot.
			String result = version.substring(1, firstPointIndex);
			resultVersion = Integer.parseInt(result);
		}
		return resultVersion;
	}
	private static int getVersion2partValue(String version)
	{
		int resultVersion = 0;
		if (version != null && !version.isEmpty())
		{
			int firstPointIndex = version.indexOf(".");
			int secondPointIndex = version.lastIndexOf(".");
			// The middle part is everything between the first and the last dot.
			String result = version.substring(firstPointIndex + 1, secondPointIndex);
			resultVersion = Integer.parseInt(result);
		}
		return resultVersion;
	}
	private static int getVersion3partValue(String version)
	{
		int resultVersion = 0;
		if (version != null  && !version.isEmpty())
		{
			int secondPointIndex = version.lastIndexOf(".");
			// Ends one short of the length, so the trailing character is dropped.
			String result = version.substring(secondPointIndex+1,version.length()-1);
			resultVersion = Integer.parseInt(result);
		}
		return resultVersion;
	}

}
