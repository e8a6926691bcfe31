/*
 * Static wrapper over the Bugly crash reporting SDK. initParams stores the context that
 * initCrashReport and setUserSceneTag read, so it has to run first. postCatchedException rebuilds
 * a Throwable from a text trace, parsing one frame per line with analyzeStackElement, and reports
 * it. buglyLog routes messages to Bugly's log levels.
 */
package com.dratavia.bugly;

import android.content.Context;

import com.tencent.bugly.crashreport.BuglyLog;
import com.tencent.bugly.crashreport.CrashReport;

public class BuglyAccess {
    private static String appid = "YOUR_BUGLY_APP_ID";
    private static Context appContext = null;

    public static void initCrashReport(String gameId, String appVersion){
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(appContext);
        strategy.setAppChannel(gameId);
        // The channel is the game id, and the version is the game id with appVersion appended: g1
        // and 2.0 give g12.0.
        strategy.setAppVersion(gameId + appVersion);
        CrashReport.initCrashReport(appContext, appid, true, strategy);
    }

    public static void initParams(Context aContext){
        appContext = aContext;
    }

    public static void setUserSceneTag(int usertag){
        CrashReport.setUserSceneTag(appContext, usertag);
    }

    public static void setUserId(String userId) {
        CrashReport.setUserId(userId);
    }
    
    // first line is the message, every further line one stack frame
    @SuppressWarnings("unused")
	public static void postCatchedException(String message){
        String[] ms = message.split("\n");
        Throwable t = null;
        // One slot for each line after the first, so a single-line message posts an empty trace.
        StackTraceElement stackTraceElement[] = new StackTraceElement[ms.length - 1];
        for (int j = 0; j < ms.length; j++){
            if (j == 0)
                t = new Throwable(ms[0]);
            else {
                String ae[] = analyzeStackElement(ms[j]);
                // Integer.parseInt throws NumberFormatException when the text after line is not a
                // number, and nothing here catches it.
                stackTraceElement[j - 1] = new StackTraceElement(ae[0], ae[1], ae[2], Integer.parseInt(ae[3]));
            }
        }
        t.setStackTrace(stackTraceElement);
        CrashReport.postCatchedException(t);
    }

    public static String[] analyzeStackElement(String me){
        int bracketP = me.indexOf("(");
        String cmStr = me.substring(12, bracketP).trim();
        String flStr = me.substring(bracketP + 1, me.length() - 1);    //ends with ")"
        int lastdot = cmStr.lastIndexOf(".");
        String classStr = cmStr.substring(0, lastdot);
        String mStr = cmStr.substring(lastdot + 1);
        int lineNum = flStr.lastIndexOf("line");
        String fStr = flStr.substring(0, lineNum).trim();
        // Skips the word line and the space after it, five characters in all.
        String lineStr = flStr.substring(lineNum + 5);
        String[] re = {classStr, mStr, fStr, lineStr};
        return re;
    }

    public static void testJavaCrash()
    {
        CrashReport.testJavaCrash();
    }

    /**
     * Levels 1 to 5 map to verbose, debug, info, warn and error; any other value is dropped
     * silently.
     */
    public static void buglyLog(int logLevel, String tag, String log){
        if (logLevel == 1){
            BuglyLog.v(tag,log);
        }else if (logLevel == 2){
            BuglyLog.d(tag, log);
        }else if (logLevel == 3){
            BuglyLog.i(tag, log);
        }else if (logLevel == 4){
            BuglyLog.w(tag, log);
        }else if (logLevel == 5){
            BuglyLog.e(tag, log);
        }
    }

    public static native void main();
}
