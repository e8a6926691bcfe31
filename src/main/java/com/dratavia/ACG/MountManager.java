/*
 * Finds writable storage roots and reads total, free and internal free space through StatFs.
 * getMountedPath starts the list with the app's data directory and the external storage path. It
 * then reads /proc/mounts and adds each mount point that passes the name filter, is a readable and
 * writable directory, holds over 128 MB, accepts a new file, and differs in total size from every
 * storage already listed. readTotalSize and readBlockSpaceSize return 0 when StatFs fails;
 * getAvailableInternalMemorySize gives whole MB for LoadingUtil's space check.
 */
package com.dratavia.ACG;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class MountManager {
    private static final String TAG = "MountsManager ";
    private static final String TAGTAG = MountManager.class.getSimpleName();
    /**
     * Follows the generated BuildConfig flag, which is false here, so the guarded logs stay
     * silent.
     */
    private static boolean DEBUG = BuildConfig.DEBUG;

    /**
     * 128 MiB, or 134,217,728 bytes; mounts this size or smaller are not listed.
     */
    private static final long FILESIZELIMIT = 128 * 1024 * 1024;

    public static ArrayList<String> getMountedPath(Context context) {
        Log.d(TAGTAG, "MountsManager  getMountedPath");

        ArrayList<String> mList = new ArrayList<String>();
        String command = "cat /proc/mounts";
        Process proc = null;
        try {
            proc = Runtime.getRuntime().exec(command);
        } catch (IOException e) {
            e.printStackTrace();
        }
        InputStreamReader inReader = new InputStreamReader(proc.getInputStream());
        LineNumberReader lineReader = new LineNumberReader(inReader);
        try {
            // sizes already seen, so the same storage is not listed twice
            Set<Long> storageSize = new HashSet<Long>();

            // The data and external paths always come first and second, and their sizes are
            // recorded, so a later mount with the same total size as either one is skipped.
            String datapath = context.getFilesDir().getParent();
            long fileSize = readTotalSize(datapath);
            storageSize.add(fileSize);
            mList.add(datapath);
            String sdcardpath = getSdcardPath();
            storageSize.add(readTotalSize(sdcardpath));
            mList.add(sdcardpath);

            String lines;
            while ((lines = lineReader.readLine()) != null) {
                // A /proc/mounts line lists device, mount point, type and options separated by
                // spaces, so field 1 is the mount point, e.g. "/mnt/usb1" from "/dev/block/sda1
                // /mnt/usb1 vfat rw 0 0".
                String tmpPath = lines.split(" ")[1];
                File mountfile = new File(tmpPath);
                if (DEBUG) {
                    Log.d(TAGTAG, TAG + "find path" + tmpPath);
                }

                if (checkFilePath(tmpPath) && !sdcardpath.equals(tmpPath) && !datapath.equals(tmpPath)
                        && mountfile.exists() && mountfile.isDirectory() && mountfile.canRead()
                        && mountfile.canWrite() && !mList.contains(tmpPath)) {

                    fileSize = readTotalSize(tmpPath);
                    // Probes by creating a file named "ptcancreate" in the mount; the file stays
                    // there after the test.
                    boolean cancreate = canCreateFile(tmpPath, "ptcancreate");
                    if (DEBUG) {
                        Log.d(TAGTAG, TAG + "the path : " + tmpPath + " cancreate:" + cancreate);
                    }
                    // Duplicates are found by total size alone: of two different mounts with equal
                    // capacity, only the first one met is kept.
                    if (fileSize > FILESIZELIMIT && !storageSize.contains(fileSize) && cancreate) {
                        if (DEBUG) {
                            Log.d(TAGTAG, TAG + "the path to add is:" + tmpPath);
                        }
                        mList.add(tmpPath);
                        storageSize.add(fileSize);
                    }
                }
            }
            lineReader.close();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        proc.destroy();

        if (DEBUG) {
            Log.d(TAGTAG, TAG + " getMountedPath() mlist size:" + mList.size());
        }
        return mList;
    }

    /**
     * Plain substring tests on the whole path: it must contain one of "mnt", "sdcard", "storage"
     * or "usb" and none of the excluded segments, so "/mnt/usb1" passes and "/mnt/obb" does not.
     */
    private static boolean checkFilePath(String fileName) {
        return (fileName.contains("mnt") || fileName.contains("sdcard") || fileName.contains("storage") || fileName
                .contains("usb")) && !fileName.contains("/obb") && !fileName.contains("/asec")
                && !fileName.contains("/secure") && !fileName.contains("/tmp") && !fileName.contains("/smb");
    }

    /**
     * Total capacity in bytes, computed as block count times block size in long arithmetic:
     * 1,000,000 blocks of 4096 give 4,096,000,000. Returns 0 when StatFs throws.
     */
    @SuppressWarnings("deprecation")
    private static long readTotalSize(String path) {
        long blockSize = 0;
        long blockCount = 0;
        long spacesize = 0;
        try {
            StatFs stat = new StatFs(path);
            blockSize = stat.getBlockSize();
            blockCount = stat.getBlockCount();
            spacesize = blockCount * blockSize;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return spacesize;
    }

    /**
     * Bytes available to applications, counted from available blocks rather than all free blocks;
     * 0 when StatFs throws.
     */
    @SuppressWarnings("deprecation")
    public static long readBlockSpaceSize(String path) {
        long blockSize = 0;
        long freeBlocks = 0;
        long spacesize = 0;
        try {
            StatFs stat = new StatFs(path);

            blockSize = stat.getBlockSize();
            freeBlocks = stat.getAvailableBlocks();
            spacesize = freeBlocks * blockSize;
            if (DEBUG) {
                Log.d(TAGTAG, TAG + " readBlockSpaceSize blockSize:" + blockSize + " ;freeBlocks:" + freeBlocks
                        + " ;spacesize:" + spacesize + " ;path:" + path);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return spacesize;
    }

    // free space of the data partition in MB
    @SuppressWarnings("deprecation")
    public static long getAvailableInternalMemorySize() {
        // Truncated to whole MB: 1000 free blocks of 4096 bytes make 4,096,000 bytes, which gives
        // 3. Unlike the helpers above, this method does not catch a StatFs failure.
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        return availableBlocks * blockSize / 1024 / 1024;
    }

    private static String getSdcardPath() {
        String path = Environment.getExternalStorageDirectory().getPath();
        if (DEBUG) {
            Log.d(TAGTAG, TAG + " getSdcardPath() path:" + path);
        }
        return path;
    }

    /**
     * Any file already at that name is removed first, so true means createNewFile made a fresh
     * file; an IOException counts as false.
     */
    private static boolean canCreateFile(String path, String name) {
        File file = new File(path + File.separator + name);
        if (file.exists())
            file.delete();
        boolean cancreate = false;
        try {
            cancreate = file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return cancreate;
    }
}
