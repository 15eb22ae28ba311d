package com.pelvibex.ukongm.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

/**
 * The app's encoding of pay data and pay passwords on the wire: Base64 of the text; a pay
 * password goes with a random key of its entry in front ("key:password").
 */
public class UKEncryption {
    private static final String CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    private static final SecureRandom random = new SecureRandom();

    public static String getRandomString(int length) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < length; i++) {
            b.append(CHARS.charAt(random.nextInt(CHARS.length())));
        }
        return b.toString();
    }

    public static String encodePwd(String pwd) {
        return encodePwd(pwd, "");
    }

    public static String encodePwd(String pwd, String key) {
        return Base64.encodeToString((key + ":" + pwd).getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /** The server's pay data: Base64 of its text. */
    public static String UK_decode(String data, String key) {
        return new String(Base64.decode(data, Base64.DEFAULT), StandardCharsets.UTF_8);
    }
}
