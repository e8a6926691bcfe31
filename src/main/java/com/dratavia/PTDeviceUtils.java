/*
 * Static device helpers: an identifier from a network MAC, a hardware name read from
 * /proc/cpuinfo, and a process restart. reStart acts only after mActivity has been set; it
 * schedules a relaunch through AlarmManager and then ends the process.
 */
package com.dratavia;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class PTDeviceUtils {

    /**
     * Must be set before reStart is called; while it is null, reStart does nothing.
     */
    public static Activity mActivity;

    /**
     * Returns the MAC of the first interface whose name starts with "wlan" or "eth" and that has
     * one, as lowercase hex with no separators. Returns "unknown" if no such interface has one,
     * and null if the interfaces cannot be listed.
     */
    public static String getSerial() {
    boolean onlyWired = false;
    String mac = "";
    Enumeration<NetworkInterface> netInterface;
    try {
            netInterface = NetworkInterface.getNetworkInterfaces();
    }catch (SocketException e){
            e.printStackTrace();
            return null;
    }
    while ( netInterface.hasMoreElements() ){
            NetworkInterface ni = netInterface.nextElement();
            String ncName = ni.getName().toLowerCase();
            if (onlyWired && !ncName.startsWith("eth")){
                    continue;
            }
            if ( !ncName.startsWith("wlan") &&!ncName.startsWith("eth"))
            continue;
            byte[] mac_bytes = null;
            try {
                    mac_bytes = ni.getHardwareAddress();
            }catch (SocketException e){
                    e.printStackTrace();
            }
            if (mac_bytes == null)
                    continue;
            // Integer.toHexString sign-extends a byte, so each branch is built to yield two
            // digits: 0x0A gives "0a", 0x3C gives "3c", and 0xAB, seen as "ffffffab", is cut to
            // "ab". A six-byte address yields twelve characters.
            for (int j=0; j < mac_bytes.length; j++){
                    if ( (mac_bytes[j] & 0x0F) == mac_bytes[j] ){
                            mac += "0" + Integer.toHexString(mac_bytes[j]);
                    }else if ( (mac_bytes[j] & 0x80) != 0 ){
                            mac += Integer.toHexString(mac_bytes[j]).substring(6,8);
                    }else{
                 	   mac += Integer.toHexString(mac_bytes[j]);
                    }
            }
            // Only the first matching interface with a MAC counts, in the order the system
            // enumerates them.
            break;
    }
    if (mac.length() == 0){
            mac = "unknown";
    }
        return mac;
    }

    /**
     * Returns the text after the colon of the first /proc/cpuinfo line that starts with
     * "Hardware", trimmed and followed by "@" and Build.MODEL, so "Hardware : Board1" gives
     * "Board1@" plus the model. Returns "unknown" when no such line is read.
     */
    public static String getModel() {
         String model = null;
         String command = "cat /proc/cpuinfo";
         Process proc = null;
         try {
            proc = Runtime.getRuntime().exec(command);
        } catch (IOException e) {
            e.printStackTrace();
        }
         InputStreamReader inReader = new InputStreamReader(proc.getInputStream());
         LineNumberReader lineReader = new LineNumberReader(inReader);
         String buff;
         while (true) {
             try {
                buff = lineReader.readLine();
            } catch (IOException e) {
                 e.printStackTrace();
                 break;
            }
             if (buff == null){
                 break;
             }
             if (buff.startsWith("Hardware")) {
                model = buff.substring(buff.indexOf(":") + 1, buff.length()).trim();
                 break;
             }
         }

        try {
            lineReader.close();
            inReader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        proc.destroy();
        if (model == null){
            model = "unknown";
        } else {
            model += "@" + Build.MODEL;
        }
        return model;
    }
    
    /**
     * Asks the alarm service to start this package's activity for "ptsdk.action.ORIGINAL_MAIN" 100
     * ms from now, then ends the process with System.exit so that the alarm launches a fresh one.
     * FLAG_CANCEL_CURRENT replaces any earlier pending relaunch, and a mutability flag is required
     * for PendingIntents on Android 12 and later.
     */
    public static void reStart() {
        if (mActivity != null) {
            Intent intent = new Intent();
            intent.setPackage(mActivity.getPackageName());
            intent.setAction("ptsdk.action.ORIGINAL_MAIN");
            PendingIntent pendingIntent = PendingIntent.getActivity(mActivity.getApplicationContext(),
                    0, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            AlarmManager mgr = (AlarmManager) mActivity.getSystemService(Context.ALARM_SERVICE);
            mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, pendingIntent);
            System.exit(0);
        }
    }    
}
