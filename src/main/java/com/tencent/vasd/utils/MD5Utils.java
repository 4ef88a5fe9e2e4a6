/*
 * Computes MD5 digests as hex strings for a string, for the bytes of an InputStream, and for a
 * file fetched over HTTP. The string variant formats through bytesToHex with a choice of letter
 * case, and returns an empty string when hashing fails. The stream and URL variants feed the
 * digest in 8 KB chunks and build lowercase hex inline, returning null on failure. ResourceUtils
 * compares the stream and URL results with configured hashes.
 */
package com.tencent.vasd.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The type Md 5 utils.
 */
public class MD5Utils {

    /**
     * Get md 5 string.
     *
     * @param value the value
     * @return the string
     */
    public static String getMD5(String value) {
        // Defaults to uppercase, so the result is 32 characters such as
        // "900150983CD24FB0D6963F7D28E17F72" for "abc".
        return getMD5(value, true);
    }

    /**
     * Gets md 5.
     *
     * @param value   the value
     * @param capital the capital
     * @return the md 5
     */
    public static String getMD5(String value, boolean capital) {
        // Stays empty if anything in the try throws; for example, a null value makes getBytes
        // throw, and the catch absorbs it.
        String result = "";
        try {
            // 创建MD5算法消息摘要
            MessageDigest md = MessageDigest.getInstance("MD5");
            // 产生16字节的MD5码
            byte b[] = md.digest(value.getBytes());
            result = bytesToHex(b, capital);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;

    }

    /**
     * Bytes to hex string.
     *
     * @param b       the b
     * @param capital the capital
     * @return the string
     */
    public static String bytesToHex(byte[] b, boolean capital) {
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < b.length; i++) {
            // A Java byte is signed, so 0xF0 reads as -16; adding 256 gives 240, which prints as
            // "f0".
            int k = b[i];
            if (k < 0) {
                k += 256;
            }
            // Pads values below 16 so that each byte yields exactly two characters: 10 becomes
            // "0a" rather than "a". This keeps an MD5 result at 32 characters.
            if (k < 16) {
                buf.append("0");
            }
            buf.append(Integer.toHexString(k));
        }
        // Integer.toHexString already emits lowercase, so only the capital branch changes the
        // text.
        if (capital) {
            return buf.toString().toUpperCase();
        } else {
            return buf.toString().toLowerCase();
        }
    }

    /**
     * 获取文件md5
     *
     * @param inputStream
     */
    public static String getFileMD5(InputStream inputStream) {
        MessageDigest messageDigest;
        try {
            messageDigest = MessageDigest.getInstance("MD5");
            // The whole stream is first copied to a temporary file, and the digest is read from
            // that copy. The caller's stream is read to its end but is not closed here.
            FileInputStream fileInputStream = converToFileInputStream(inputStream);
            byte[] buffer = new byte[8192];
            int len = 0;
            while ((len = fileInputStream.read(buffer)) != -1) {
                messageDigest.update(buffer, 0, len);
            }
            fileInputStream.close();
            byte[] bytes = messageDigest.digest();
            StringBuilder builder = new StringBuilder();
            for (byte b : bytes) {
                // Adding 0x100 forces three hex digits, and the first is then dropped: 0x0a
                // becomes 0x10a, then "10a", then "0a". The output is always lowercase.
                builder.append(Integer.toString((b & 0xff) + 0x100, 16).substring(1));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException | IOException e) {
            System.out.println("cal md5 error: " + e.getLocalizedMessage());
            // Returns null rather than an empty string, so callers must test for null before
            // comparing.
            return null;
        }
    }


    private static FileInputStream converToFileInputStream(InputStream inputStream) throws IOException {
        // The temp file is unlinked once it is open for reading; where the platform refuses that,
        // it is removed when the JVM exits.
        File outFile = File.createTempFile("temp", ".tmp");
        outFile.deleteOnExit();
        // The try-with-resources closes the writer before the file is reopened for reading, so
        // every copied byte is on disk first.
        try (FileOutputStream fileOutputStream = new FileOutputStream(outFile)) {
            byte[] buffer = new byte[1024];
            int len = 0;
            while ((len = inputStream.read(buffer)) != -1) {
                fileOutputStream.write(buffer, 0, len);
            }
        }
        FileInputStream fileInputStream = new FileInputStream(outFile);
        outFile.delete();
        return fileInputStream;
    }

    /**
     * 通过URL获取网络文件md5值
     *
     * @param urlString
     */
    public static String getURLFileMD5(String urlString) {
        MessageDigest messageDigest;
        InputStream inputStream = null;
        try {
            URL url = new URL(urlString);
            HttpURLConnection httpUrl = (HttpURLConnection) url.openConnection();
            // Bounds only the connection phase, at 3 seconds; reading the body has no limit set
            // here.
            httpUrl.setConnectTimeout(3000);
            httpUrl.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/57.0.2987.110 Safari/537.36");
            // A failed connection, or an HTTP error status, surfaces here as an IOException, and
            // the method then returns null.
            inputStream = httpUrl.getInputStream();
            messageDigest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int len = 0;
            while ((len = inputStream.read(buffer)) != -1) {
                messageDigest.update(buffer, 0, len);
            }
            inputStream.close();
            byte[] bytes = messageDigest.digest();
            StringBuilder builder = new StringBuilder();
            for (byte b : bytes) {
                builder.append(Integer.toString((b & 0xff) + 0x100, 16).substring(1));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException | IOException e) {
            System.out.println("cal md5 error: " + e.getLocalizedMessage());
            return null;
        } finally {
            try {
                // Runs on every path, including after an exception thrown before the stream was
                // opened, when it is still null.
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                System.out.println("cal md5 error: " + e.getLocalizedMessage());
                // a failed close discards the result
                return null;
            }
        }
    }
}
