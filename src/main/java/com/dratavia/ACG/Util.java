/*
 * Static helpers with no shared state: sum a zip archive's uncompressed size in whole megabytes,
 * hand a package file to the system installer after widening its file permissions, return the
 * current time as a millisecond string, and decode a bitmap from the app's assets under a load
 * folder. installApk calls makeParentsExecutable before it checks the file. getAssetsBitmap builds
 * its asset path through getResourceFilePath.
 */
package com.dratavia.ACG;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.text.format.Time;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.model.FileHeader;

public class Util {

    /**
     * Returns the summed uncompressed size of every entry in megabytes, or 0 for a missing file.
     * Two integer divisions truncate: 3,500,000 bytes gives 3,500,000 / 1024 = 3417, then 3417 /
     * 1024 = 3.
     */
    public static long getZipUnCompressSize(String zipfilename)
    {
        File f = new File(zipfilename);
        if(!f.exists())
            return 0;
        long fullLength = 0;  
        try  
        {  
            ZipFile zFile = new ZipFile(zipfilename);  
            zFile.setFileNameCharset("utf-8");  
            @SuppressWarnings("rawtypes")
            List fileHeaderList = zFile.getFileHeaders();  
            for(int i = 0; i < fileHeaderList.size(); i++)  
            {  
                FileHeader fileHeader = (FileHeader)fileHeaderList.get(i);  
                fullLength += fileHeader.getUncompressedSize();  
            }  
        }  
        catch (Exception e)  
        {  
            // keep the size summed up to the failure
        }  
        return fullLength / 1024 / 1024;  
    }

    /**
     * Marks each ancestor directory executable for all users, not only the owner, by cutting the
     * path at every slash after index 0. For /data/x/a.apk it touches /data and /data/x, but
     * neither the root nor the file itself.
     */
    public static void makeParentsExecutable(String s) {
        int i = 1;
        do {
            if(i >= s.length())
                break;
            if(s.charAt(i) == '/')
                (new File(s.substring(0, i))).setExecutable(true, false);
            i++;
        } while(true);
    }

    public static String getCurrentTimeStr() {
        Time time = new Time();
        time.setToNow();
        long l = time.toMillis(false);

        String str = String.valueOf(l);

        return str;
    }

    public static boolean installApk(Context ctx, String s) {
        // The permissions are widened before the existence and .apk checks, so they change even
        // when the method then returns false.
        makeParentsExecutable(s);
        (new File(s)).setReadable(true, false);
        File file = new File(s);
        // Returns false without launching for a missing file, a name not ending in .apk, a null
        // context, or any exception from startActivity.
        if(!file.exists() || !s.endsWith(".apk"))
            return false;
        Uri uri = Uri.fromFile(file);
        Intent intent = new Intent("android.intent.action.VIEW");
        // startActivity needs FLAG_ACTIVITY_NEW_TASK when ctx is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        if (ctx == null)
            return false;
        try {
            ctx.startActivity(intent);
        } catch (Exception e){
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * With isSvrConfig true the name resolves to a load folder under the app's private data
     * directory. With false it is the relative path load/<name> that the asset manager reads,
     * which is what getAssetsBitmap passes.
     */
    private static String getResourceFilePath(Context ctx, String resFile, boolean isSvrConfig){
        if (isSvrConfig){
            return Environment.getDataDirectory() + "/data/" + ctx.getPackageName() + "/load/" + resFile;
        }else {
            return "load/" + resFile;
        }
    }

    /**
     * Returns null when the asset cannot be opened. Otherwise it returns whatever BitmapFactory
     * decodes, which is null for data it cannot decode, and the stream is closed afterwards.
     */
    public static Bitmap getAssetsBitmap(Context ctx, String resFile){
        String fullFilePath = getResourceFilePath(ctx, resFile, false);
        Bitmap bitmap = null;
        InputStream is = null;
        try{
            is = ctx.getAssets().open(fullFilePath);
        }catch (IOException e){
            is = null;
        }

        if(is != null){
            bitmap = BitmapFactory.decodeStream(is);
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return bitmap;
    }
}
