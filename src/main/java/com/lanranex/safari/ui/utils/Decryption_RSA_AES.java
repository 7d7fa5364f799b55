package com.lanranex.safari.ui.utils;

import android.util.Base64;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Opens a signed-in reader's page. A page is "key:iv:text", each part Base64: the AES key
 * encrypted with RSA, the IV, and the text encrypted with AES/CBC. The RSA private key is the one
 * the login handed out, kept by SharedPreference.createSession.
 */
public class Decryption_RSA_AES {

    public static String decrypt(String encrypted) throws IOException {
        String[] parts = encrypted.split(":");
        if (parts.length != 3) {
            throw new IOException("Not an encrypted page");
        }
        try {
            byte[] privateKey = Base64.decode(SharedPreference.sessionManager.getPrivateKey(), Base64.DEFAULT);
            PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(privateKey));
            Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            rsa.init(Cipher.DECRYPT_MODE, key);
            byte[] aesKey = rsa.doFinal(Base64.decode(parts[0], Base64.DEFAULT));
            Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
            aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(aesKey, "AES"), new IvParameterSpec(Base64.decode(parts[1], Base64.DEFAULT)));
            return new String(aes.doFinal(Base64.decode(parts[2], Base64.DEFAULT)), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            throw new IOException("Page could not be decrypted", e);
        }
    }
}
