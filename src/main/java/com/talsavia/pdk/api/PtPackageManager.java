/*
 * Reads the host app's icon and label from the PackageManager and sorts the default display into
 * size classes. isBigSize and getSizeType compare raw pixel sizes with fixed ranges through
 * between and nearMax. A size counts toward the larger class once it is past the midpoint of a
 * range. A null Context throws, while a null Activity gives a default result.
 */
package com.talsavia.pdk.api;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

class PtPackageManager {

    /**
     * Returns null when the app's own ApplicationInfo cannot be found; pm is already set by then,
     * so info alone decides the result.
     */
    public static Drawable getAppIcon(Context context) {
        PackageManager pm = null;
        Drawable bmp = null;
        ApplicationInfo info = null;
        try {
            pm = context.getPackageManager();
            info = pm.getApplicationInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        if (pm != null && info != null) {
            bmp = pm.getApplicationIcon(info);
        }
        return bmp;
    }

    /**
     * Same lookup as getAppIcon. The label comes back as a CharSequence and is cast to String, and
     * the method gives null when the lookup fails.
     */
    public static String getApplicationName(Context context) {
        PackageManager pm = null;
        String cn = null;
        ApplicationInfo info = null;
        try {
            pm = context.getPackageManager();
            info = pm.getApplicationInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        if (pm != null && info != null) {
            cn = (String) pm.getApplicationLabel(info);
        }
        return cn;
    }

    /**
     * Returns true when width > 1500 or height > 900 pixels, and also for a null activity because
     * flag starts as true. The first test covers widths 1501..1920, nearer 1920 than 1080, and
     * heights 901..1080. The second test covers anything larger. For example, 1280x720 fails both
     * and gives false, while 1600x900 gives true through its width (320 from 1920, 520 from 1080).
     */
    public static boolean isBigSize(Activity activity) {
        boolean flag = true;
        if (activity != null) {
            WindowManager windowmanager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
            Display display = windowmanager.getDefaultDisplay();
            // These are pixel sizes in the current orientation, so the same device can give
            // different results after rotating.
            int height = display.getHeight();
            int width = display.getWidth();

            if ((between(1920, 1080, width) && nearMax(1920, 1080, width)) || (between(1080, 720, height) && nearMax(1080, 720, height))) {
                flag = true;
            } else if (width > 1920 || height > 1080) {
                flag = true;
            } else {
                flag = false;
            }

            DisplayMetrics dm = new DisplayMetrics();
            display.getMetrics(dm);
        }
        return flag;
    }

    /**
     * Returns 0 for a null activity. Otherwise height > 900 gives 1, height 631..900 gives 2, and
     * anything else gives 3, e.g. 800 gives 2.
     */
    public static int getSizeType(Activity activity) {
        int sizeType = 0;
        if (activity != null) {
            WindowManager windowmanager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
            Display display = windowmanager.getDefaultDisplay();
            int height = display.getHeight();
            int width = display.getWidth();
            // A height of exactly 900 is 180 from each end, so nearMax is false and the method
            // falls through to sizeType 2.
            if (between(1080, 720, height) && nearMax(1080, 720, height)) {
                sizeType = 1;
            } else if (height > 1080) {
                sizeType = 1;
            } else if (height > 720 || (between(720, 540, height) && nearMax(720, 540, height))) {
                sizeType = 2;
            } else {
                sizeType = 3;
            }
            DisplayMetrics dm = new DisplayMetrics();
            display.getMetrics(dm);
        }
        return sizeType;
    }

    /**
     * 是否在最大值和最小值之间
     */
    private static boolean between(int maxValue, int minValue, int values) {
        boolean b;
        if (maxValue >= values && minValue <= values) {
            b = true;
        } else {
            b = false;
        }
        return b;
    }

    /**
     * 是否更接近最大值
     */
    private static boolean nearMax(int maxValue, int minValue, int values) {
        boolean b;
        if ((maxValue - values) < (values - minValue)) {
            b = true;
        } else {
            b = false;
        }
        return b;
    }
}
