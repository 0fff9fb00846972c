package at.cyvovio.l1videolibrary.utils;

import at.cyvovio.util.LaolaIOUtils;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Random;

public class L1VideoUtils {

    /** The saved play position in ms, shared by every manager. */
    public static int SavedVideoTime = 0;

    private static final Random random = new Random();

    /** True when the URL answers a HEAD request with 200. */
    public static boolean fileExists(String url) {
        return LaolaIOUtils.fileExists(url);
    }

    /** True when the URL answers with 200; redirects count as missing. */
    public static boolean fileExists(String url, boolean headRequest) {
        return LaolaIOUtils.fileExists(url, headRequest);
    }

    /** A string of the given number of random digits. */
    public static String generateRandomNumbers(int digits) {
        StringBuilder number = new StringBuilder();
        for (int i = 0; i < digits; i++) {
            number.append(random.nextInt(10));
        }
        return number.toString();
    }

    /** The lower-case hex MD5 of the text. */
    public static String generateMD5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Keeps the stream server's cookies for the segment requests. */
    public static void setDefaultCookieManager() {
        if (!(CookieHandler.getDefault() instanceof CookieManager)) {
            CookieHandler.setDefault(new CookieManager(null, CookiePolicy.ACCEPT_ORIGINAL_SERVER));
        }
    }
}
