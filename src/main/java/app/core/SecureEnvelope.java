/*
 * Hybrid encryption: a fresh AES session key encrypts the data, and the public key from
 * KeyStoreHelper encrypts that session key; the two parts are concatenated. decrypt runs encrypt,
 * wraps the bytes with KeyStoreHelper.wrapPayload and encodes them as a string. decryptQuietly
 * turns any failure into an empty string.
 */
package app.core;

import android.content.Context;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.cert.CertificateException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;

public class SecureEnvelope {
   public static byte[] encrypt(Context context, byte[] data) throws CertificateException, InvalidKeySpecException, NoSuchAlgorithmException, NullPointerException, IOException, InvalidKeyException, NoSuchPaddingException, IllegalBlockSizeException, BadPaddingException {
      KeyGenerator keyGenerator = KeyGenerator.getInstance("AES");
      if (keyGenerator == null) {
         return null;
      } else {
         // A 256-bit key, generated anew on every call, so each call uses its own session key.
         keyGenerator.init(256);
         byte[] sessionKey = keyGenerator.generateKey().getEncoded();
         PublicKey publicKey = KeyStoreHelper.getPublicKey(context);
         // Without a public key there is nothing to protect the session key with, so null is
         // returned.
         if (publicKey == null) {
            return null;
         } else {
            // Result: the session key protected with the public key, followed by the data protected with the session key.
            byte[] encryptedKey = CipherUtils.encryptKey(sessionKey, publicKey);
            byte[] encryptedData = CipherUtils.encryptData(sessionKey, data);
            byte[] result = new byte[encryptedKey.length + encryptedData.length];
            System.arraycopy(encryptedKey, 0, result, 0, encryptedKey.length);
            System.arraycopy(encryptedData, 0, result, encryptedKey.length, encryptedData.length);
            return result;
         }
      }
   }

   public static String decrypt(Context context, byte[] data) throws InvalidKeyException, IOException, InvalidKeySpecException, NoSuchPaddingException, NoSuchAlgorithmException, IllegalBlockSizeException, BadPaddingException, CertificateException {
      byte[] payload = KeyStoreHelper.wrapPayload(encrypt(context, data));
      // An empty string stands for a null payload.
      return payload != null ? CipherUtils.encodeToString(payload) : "";
   }

   public static String decryptQuietly(Context context, byte[] data) {
      try {
         return decrypt(context, data);
      } catch (Throwable e) {
         e.printStackTrace();
         return "";
      }
   }
}
