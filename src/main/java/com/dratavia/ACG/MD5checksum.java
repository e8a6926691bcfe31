/*
 * Computes MD5 digests of files and strings as uppercase hex and compares a file's digest with an
 * expected value. checkMD5 calls getM55, which streams the file in 8 KB blocks through
 * MessageDigest and formats the result with toHexString. stringMD5 hashes a string's bytes and
 * formats them with byteArrayToHex, which produces the same form.
 */
package com.dratavia.ACG;

import android.util.Log;

import java.io.FileInputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5checksum {

    private static final String TAG = "MD5checksum";

    /**
     * The character at index i stands for nibble value i, so 10 maps to 'A'.
     */
    private static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();
    /**
     * MD5 of the file at filePath as uppercase hex. Returns null if the file cannot be opened or
     * the digest fails.
     */
    public static String getM55(String filePath) {
        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream(filePath);
            byte[] buffer = new byte[8192];
            int read = 0;
            String md5 = null;
            try {
                MessageDigest digest = MessageDigest.getInstance("MD5");
                while ((read = inputStream.read(buffer)) != -1) {
                    digest.update(buffer, 0, read);
                }
                md5 = toHexString(digest.digest());
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    inputStream.close();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
            return md5;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        }
    }

    /**
     * Compares without regard to case, so an expected "ab12..." matches a computed "AB12...".
     * Returns false for a null argument or when the file cannot be hashed.
     */
    public static boolean checkMD5(String md5, String uri) {
        if (md5 != null && uri != null) {
            String md5checkvalue = getM55(uri);
            if (md5checkvalue != null) {
                md5checkvalue = md5checkvalue.toLowerCase();
            }
            Log.i("BootReceiver", "MD5check >  " + md5.toLowerCase() + "   " + md5checkvalue + "  uri = " + uri.toLowerCase());
            if (md5checkvalue != null) {
                return md5.toLowerCase().equals(md5checkvalue.toLowerCase());
            }
        }
        return false;
    }

    /**
     * Writes two characters per byte, high nibble first: 0xAB gives "AB" and 0x05 gives "05", so a
     * 16-byte MD5 always becomes 32 characters. The BigInteger form is only logged, and it drops
     * leading zeros.
     */
    public static String toHexString(byte[] b) {
        StringBuffer buff = new StringBuffer(b.length * 2);
        for (int i = 0; i < b.length; i++) {
            buff.append(HEX_DIGITS[(b[i] & 0xF0) >>> 4]);
            buff.append(HEX_DIGITS[b[i] & 0x0F]);
        }
        BigInteger bigint = new BigInteger(1, b);
        Log.i("BootReceiver", "big->" + bigint.toString(16));
        Log.i("BootReceiver", "hex->" + buff.toString());
        return buff.toString();
    }

    /**
     * Hashes the string's bytes in the platform default charset; returns null if MD5 is not
     * available.
     */
    public static String stringMD5(String text) {
        String result = null;
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            byte[] textByteArray = text.getBytes();
            messageDigest.update(textByteArray);
            byte[] resultByteArray = messageDigest.digest();
            result = byteArrayToHex(resultByteArray);
        } catch (NoSuchAlgorithmException nsa) {
        }
        return result;
    }
    public static String byteArrayToHex(byte[] byteArray) {
        char[] hexDigits = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
        char[] resultCharArray = new char[byteArray.length * 2];
        int index = 0;
        for (byte b : byteArray) {
            // b is sign-extended to int before the shift, and the mask keeps only the high nibble:
            // (byte)0xAB becomes 0xFFFFFFAB, >>> 4 gives 0x0FFFFFFA, and & 0xf gives 0xA.
            resultCharArray[index++] = hexDigits[b >>> 4 & 0xf];
            resultCharArray[index++] = hexDigits[b & 0xf];
        }
        return new String(resultCharArray);
    }
}
