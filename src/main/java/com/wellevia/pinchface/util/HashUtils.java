/*
 * String hashing helpers over the UTF-8 bytes of the text, giving MD5 as lowercase hex and SHA-256
 * as unwrapped Base64. Either returns an empty string if the digest algorithm is unavailable.
 */
package com.wellevia.pinchface.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashUtils {
  public static String md5(String text) {
    String md5Str = "";
    try {
      byte[] bytes = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
      md5Str = toHex(bytes);
    } catch (NoSuchAlgorithmException e) {
      e.printStackTrace();
    }
    return md5Str;
  }

  private static String toHex(byte[] data) {
    StringBuilder sb = new StringBuilder(data.length * 2);
    for (byte b : data) {
      int val = b & 0xFF;
      // Pads small values so each byte yields two characters: byte 0x0A gives "0a", not "a", and
      // 16 MD5 bytes become 32 characters.
      if (val < 0x10) {
        sb.append("0");
      }
      sb.append(Integer.toHexString(val));
    }
    return sb.toString();
  }

  public static String sha256Base64(String text) {
    String hash = "";
    try {
      MessageDigest digest = MessageDigest.getInstance("SHA-256");
      digest.update(text.getBytes(StandardCharsets.UTF_8));
      byte[] hashBytes = digest.digest();
      // NO_WRAP omits line breaks, so the 32 digest bytes encode to 44 characters.
      hash = new String(Base64.encode(hashBytes, Base64.NO_WRAP), StandardCharsets.UTF_8);
    } catch (NoSuchAlgorithmException e) {
      e.printStackTrace();
    }
    return hash;
  }
}
