package cloud.zentetro.common.init;

import android.content.Context;
import android.util.Base64;

import co.belvodex.turbo.free.vpn.unblock.proxy.R;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The API's encryption of requests and answers: AES/CBC/PKCS5Padding with the app's API key
 * (string resource api_crypto_key) and a 16-character IV that travels in the Enciv header.
 */
public class CryptoUtils {

    public static byte[] encrypt(Context context, String plainText, String iv) {
        try {
            return cipher(context, Cipher.ENCRYPT_MODE, iv).doFinal(plainText.getBytes(StandardCharsets.UTF_8));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Decrypts base64 text; null when it does not decrypt with the key and iv.
     */
    public static String decrypt(Context context, String base64, String iv) {
        try {
            return new String(cipher(context, Cipher.DECRYPT_MODE, iv).doFinal(Base64.decode(base64, Base64.NO_WRAP)),
                    StandardCharsets.UTF_8);
        } catch (GeneralSecurityException e) {
            return null;
        }
    }

    private static Cipher cipher(Context context, int mode, String iv) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(context.getString(R.string.api_crypto_key).getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
        return cipher;
    }
}
