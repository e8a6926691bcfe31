/*
 * Downloads one file over HTTP into a temporary file beside its target and resumes from the bytes
 * already stored, then checks an optional MD5 and renames the temp file to the final name.
 * startDownload sets the two paths in fields and starts a worker thread that runs download, which
 * reports progress and its outcome through the Callback. The static helpers unzip an archive after
 * checking that no entry leaves the output directory, delete files or directory trees, and take
 * the last path segment of a URL.
 */
package com.dratavia.ACG;

import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.model.FileHeader;

public class LoadingUtil {
    String TAG = "Loading";

    /**
     * Failure codes passed to Callback.onDownloadFailed.
     */
    public static int NO_DOWNLOAD_URL = 1;
    public static int NET_ERROR = 2;
    public static int FILE_ERROR = 3;
    public static int MD5_NOT_CORRECT = 4;
    public static int SPACE_NOT_ENOUGH = 5;
    public static int NET_ERROR_VERSIONMESSAGE = 6;
    public static int DOWNLOAD_SPACE_NOT_ENOUGH = 7;
    public static int WRITE_ERROR = 8;
    public static int FILE_RANGE_ERROR = 9;

    /**
     * Receives every event from download, on the worker thread rather than the caller's.
     */
    Callback mCallback;

    /**
     * Target path (directory plus last URL segment) and its "_tmp" companion; each startDownload
     * call replaces both, and the worker thread reads them.
     */
    String mFileName;
    String mTempFile;

    public LoadingUtil(Callback callback) {
        mCallback = callback;
    }

    public void startDownload(final String url, final String path, final String md5, final boolean goon) {
        mFileName = path + getFileName(url);
        mTempFile = mFileName + "_tmp";

        // With goon false the old temp file is removed, so the request asks for "bytes=0-" and the
        // download starts over; with goon true the file is kept and the download resumes.
        if (!goon) {
            File tempfile = new File(mTempFile);
            if (tempfile.exists())
                tempfile.delete();
        }
        File tmpFile = new File(mTempFile);
        File parent = tmpFile.getParentFile();

        if (!parent.exists()) {
            parent.mkdirs();
        }
        // The directory is made readable for all users (the installer reads the apk) and
        // writable by the owner only.
        parent.setWritable(true, true);
        parent.setReadable(true, false);
        new Thread("PTUPDDLD") {
            public void run() {
                Log.i(TAG, "URL is sssss: " + url);
                download(url, md5);
            }
        }.start();
    }

    /**
     * Length of the temp file, which is also the offset the next request resumes from; 0 when
     * there is no temp file.
     */
    private long getDownloadedSize() {
        File tmpFile = new File(mTempFile);
        if (!tmpFile.exists()) {
            return 0;
        }
        return tmpFile.length();
    }

    /**
     * Steps in order: request with a Range from the stored length, check the status, work out the
     * whole size, check free space, append the body, then verify and rename.
     */
    private void download(String strUrl, String wantMd5) {
        if (strUrl == null) {
            mCallback.onDownloadFailed(NO_DOWNLOAD_URL);
            return;
        }
        try {

            HttpURLConnection conn;
            conn = (HttpURLConnection) new URL(strUrl).openConnection();
            conn.setRequestProperty("Connection", "close");
            conn.setConnectTimeout(60 * 1000);
            conn.setReadTimeout(60 * 1000);
            conn.setRequestProperty("User-Agent", "liter");

            // resume from what is already in the temp file
            long startPos = getDownloadedSize();
            // For example, 300000 stored bytes give "bytes=300000-", which asks the server for the
            // rest.
            String sProperty = "bytes=" + startPos + "-";
            conn.setRequestProperty("RANGE", sProperty);

            Log.i(TAG, "URL is is: " + strUrl);

            // 416 means the requested start cannot be satisfied, for example when the temp file
            // already holds the whole file; it is reported without touching the file.
            if (conn.getResponseCode() == 416) {
                mCallback.onDownloadFailed(FILE_RANGE_ERROR);
                return;
            } else if (conn.getResponseCode() < 200 || conn.getResponseCode() >= 400) {
                Log.i(TAG, "URL is error, the responsecode is: " + conn.getResponseCode());
                mCallback.onDownloadFailed(NET_ERROR);
                return;
            }
            // A server that ignores the range answers 200 with the whole file: it replaces what is
            // stored.
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                startPos = 0;
            }

            // fileSize stays -1 when neither header is found, and the check below turns that into
            // NET_ERROR.
            long fileSize = -1;
            String sCurrentLine = "";
            String sTotalString = "";
            // Header names are compared case-sensitively, and whichever of the two headers comes
            // first gives the size. Field 0 may be the status line, which has no key.
            for (int i = 0; (sCurrentLine = conn.getHeaderFieldKey(i)) != null || i == 0; i++) {
                if ("Content-Length".equals(sCurrentLine)) {
                    sTotalString = conn.getHeaderField(sCurrentLine);
                    fileSize = Long.parseLong(sTotalString);
                    break;
                }
                if ("Content-Range".equals(sCurrentLine)) {
                    String datastr = conn.getHeaderField(sCurrentLine);
                    // A value such as "bytes 100-999/1000" splits into "bytes 100-999" and "1000";
                    // with startPos 100 this gives 900.
                    String[] datas = datastr.split("/");
                    if (!datas[1].isEmpty()) {
                        // the total less the stored bytes, as Content-Length gives
                        fileSize = Long.parseLong(datas[1]) - startPos;
                    }
                    break;
                }
            }
            if (fileSize <= 0) {
                conn.disconnect();
                mCallback.onDownloadFailed(NET_ERROR);
                return;
            }
            // From here on, fileSize is the size of the whole file: a 206 with 900 remaining after
            // 100 stored bytes gives 1000, and after a 200 the header value is kept because
            // startPos is 0.
            fileSize += startPos;
            // Both sides are in whole MB, truncated: a 1,500,000,000-byte file counts as 1430 MB
            // and fails when 1430 MB or less is free. The whole size is compared, not just the
            // part still to fetch.
            if ((fileSize / 1024 / 1024) >= MountManager.getAvailableInternalMemorySize()) {
                conn.disconnect();
                mCallback.onDownloadFailed(DOWNLOAD_SPACE_NOT_ENOUGH);
                return;
            }
            RandomAccessFile progressFile = null;
            try {
                // "rw" mode creates the file if it is missing; the seek places writes after the
                // stored bytes, or at the start after a 200.
                progressFile = new RandomAccessFile(mTempFile, "rw");
                progressFile.seek(startPos);
            } catch (Exception e) {
                mCallback.onDownloadFailed(WRITE_ERROR);
                e.printStackTrace();
                return;
            }
            InputStream is = conn.getInputStream();
            byte[] buffer = new byte[200 * 1024];
            int offset = 0;
            // Stops once fileSize bytes are stored, even if the server sends more, or when read
            // returns -1 at the end of the stream. Each chunk of up to 200 KB is written and then
            // reported with the running total.
            while (startPos < fileSize && ((offset = is.read(buffer, 0, buffer.length)) > 0)) {
                progressFile.write(buffer, 0, offset);
                startPos += offset;
                Log.e("onDownloading", "  " + startPos);
                mCallback.onDownloading(startPos, fileSize);
            }
            progressFile.close();
            conn.disconnect();
            // A stream that ends before fileSize keeps the temp file for the next try.
            if (startPos < fileSize) {
                mCallback.onDownloadFailed(NET_ERROR);
                return;
            }
        } catch (NumberFormatException e) {
            mCallback.onDownloadFailed(NET_ERROR);
            e.printStackTrace();
            return;
        } catch (MalformedURLException e) {
            mCallback.onDownloadFailed(NET_ERROR);
            e.printStackTrace();
            return;
        } catch (IOException e) {
            mCallback.onDownloadFailed(NET_ERROR);
            e.printStackTrace();
            return;
        }

        // The temp file becomes the final file only after the whole file arrived. A null or empty
        // md5 skips the check, and on a mismatch the temp file is kept.
        if (wantMd5 != null && wantMd5.length() > 0) {
            if (MD5checksum.checkMD5(wantMd5, mTempFile)) {
                new File(mTempFile).renameTo(new File(mFileName));
                mCallback.onDownloadFinished(mFileName);
            } else {
                mCallback.onDownloadFailed(MD5_NOT_CORRECT);
            }
        } else {
            new File(mTempFile).renameTo(new File(mFileName));
            mCallback.onDownloadFinished(mFileName);
        }

    }

    // returns 0 if the zip is missing, 1 if invalid, 2 on error, -1 on success
    public static int unZip(String zipFilename, String outputFile,
                            String destPassword) {
        // Names inside the archive are read as UTF-8; destPassword is used only when the archive
        // is encrypted.
        File zipFile = new File(zipFilename);
        if (!zipFile.exists()) {
            return 0;
        }
        try {
            ZipFile zFile = new ZipFile(zipFilename);
            zFile.setFileNameCharset("utf-8");
            if (!zFile.isValidZipFile()) {
                return 1;
            }
            File destDir = new File(outputFile);
            if (destDir.isDirectory() && !destDir.exists()) {
                destDir.mkdir();
            }
            if (zFile.isEncrypted()) {
                zFile.setPassword(destPassword.toCharArray());
            }

            // Every entry is checked before anything is written, so a single entry that resolves
            // outside the output directory rejects the whole archive with 1 and nothing is
            // extracted.
            File baseDir = destDir.getCanonicalFile();
            for (Object header : zFile.getFileHeaders()) {
                if (!isInsideDir(baseDir, ((FileHeader) header).getFileName())) {
                    return 1;
                }
            }

            // Extraction failures, such as a wrong password, arrive as exceptions and return 2.
            zFile.extractAll(outputFile);
        } catch (Exception e) {
            e.printStackTrace();
            return 2;
        }
        return -1;
    }

    /**
     * Resolves the entry against baseDir as a canonical path and accepts it only if it is baseDir
     * itself or lies beneath it. With base "/data/out", "a/b.txt" resolves to "/data/out/a/b.txt"
     * and passes, while "../x" resolves to "/data/x" and fails; the added separator stops
     * "/data/out2/f" from matching.
     */
    private static boolean isInsideDir(File baseDir, String entryName) throws IOException {
        String base = baseDir.getPath();
        String target = new File(baseDir, entryName).getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return target.equals(base) || target.startsWith(prefix);
    }

    /**
     * Deletes depth first, because a directory must be empty before it can be deleted; a path that
     * does not exist is ignored.
     */
    public static void deleteAllFilesOfDir(String filePath) {
        File path = new File(filePath);
        if (path.exists()) {
            if (path.isFile()) {
                path.delete();
            } else {
                File[] files = path.listFiles();
                for (int i = 0; i < files.length; i++) {
                    deleteAllFilesOfDir(files[i].getAbsolutePath());
                }
                path.delete();
            }
        }
    }
    /**
     * Removes only a regular file; a directory or a missing path is left alone.
     */
    public static void deleteFile(String filePath) {
        File path = new File(filePath);
        if (path.exists() && path.isFile()) {
           path.delete();
        }
    }
    
    public static String getFileName(String titlePath) {
        int index = titlePath.lastIndexOf("/");
        String titleName = titlePath.substring(index + 1, titlePath.length());
        return titleName;
    }
}
