/*
 * Builds request signatures and decodes signed responses. buildSignature concatenates the
 * advertising id, resolution, ad unit id, OS version, network type, language and a fixed secret,
 * then returns the lowercase hex SHA-256 of that string. The same secret, as bytes, is the
 * Blowfish key used by decryptBlowfish. hexToString converts hex text to characters before
 * NetService Base64-decodes and decrypts it.
 */
package com.caldaza.ads.utils;

import android.content.Context;
import android.util.Log;

import com.caldaza.ads.AdConfig;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class SignUtils {
    private final static String TAG = "i";

    private static final String SECRET = "SECRET_KEY_PLACEHOLDER";

    public static String buildSignature(Context context) {
        String resolution = AdSettings.getResolution(context);
        Log.d(TAG, "resolution sign: " + resolution);

        try {
            // Null values are concatenated as the text "null", so the hashed string still has a
            // defined form.
            return SHA256(AppUtils.getAdvertisingId(context)
                    + resolution
                    + AdConfig.getAdUnitId()
                    + AppUtils.getOsVersion(context)
                    + AppUtils.getNetworkType(context)
                    + AppUtils.getDeviceLanguage(context)
                    + SECRET);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns an empty string if hashing fails.
        return "";
    }


    private static String SHA256(String text) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            byte[] digest = md.digest(text.getBytes("UTF-8"));
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < digest.length; i++) {
                String hex = Integer.toHexString(0xff & digest[i]);
                // Pads single-digit bytes so each byte yields two characters, for example 0x0a
                // becomes "0a"; a successful digest is therefore always 64 characters.
                if (hex.length() == 1) hexString.append('0');
                hexString.append(hex);
            }
            return hexString.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }


    static String decryptBlowfish(byte[] encryptedBytes) {
        try {
            SecretKeySpec ks = new SecretKeySpec(SECRET.getBytes(), "Blowfish");
            // With NoPadding, the input length must be a multiple of Blowfish's 8-byte block;
            // otherwise doFinal throws and null is returned.
            Cipher cipher = Cipher.getInstance("Blowfish/ECB/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, ks);
            byte[] original = cipher.doFinal(encryptedBytes);
            return new String(original, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /* converting hex value to ASCII value */
    static String hexToString(String txtInHex) throws NumberFormatException {
        try {
            StringBuilder s = new StringBuilder("");
            int next;
            // Each pair of hex digits becomes one char, so "4869" gives "Hi". An odd length or a
            // non-hex pair throws inside the loop, which is caught, so "" is returned instead of a
            // NumberFormatException.
            for (int i = 0; i < txtInHex.length(); i = next) {
                next = i + 2;
                s.append((char) Integer.parseInt(txtInHex.substring(i, next), 16));
            }
            return s.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }


}
