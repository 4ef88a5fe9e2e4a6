/*
 * Looks up a cached HTTP response in an OkHttp-style disk cache directory and returns its body as
 * a stream. Entries are keyed by the MD5 of the URL: "<key>.0" holds the metadata and "<key>.1"
 * the body. The body is gunzipped when the metadata mentions gzip. Null comes back for an empty
 * URL, a missing file or any read error.
 */
package com.tencent.vasd.utils;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.InputStream;

import okio.BufferedSource;
import okio.ByteString;
import okio.GzipSource;
import okio.Okio;
import okio.Source;

/**
 * 获取OKHttp缓存文件
 */
public class OKHttpFile {

    private static final int ENTRY_METADATA = 0;
    private static final int ENTRY_BODY = 1;

    public static InputStream getCacheFile(File rootDirectory, String imageUrl) {
        if (TextUtils.isEmpty(imageUrl)) return null;
        // The key is the lowercase 32-character hex MD5 of the URL's UTF-8 bytes.
        String key = ByteString.encodeUtf8(imageUrl).md5().hex();
        File metadataFile = new File(rootDirectory.getAbsolutePath(), key + "." + ENTRY_METADATA);
        File fileBody = new File(rootDirectory.getAbsolutePath(), key + "." + ENTRY_BODY);
        if (metadataFile.exists() && fileBody.exists()) {
            try {
                BufferedReader br = new BufferedReader(new FileReader(metadataFile), 1024);
                String line;
                boolean gzip = false;
                while ((line = br.readLine()) != null) {
                    // Any single metadata line that contains both words counts as gzip encoding.
                    if (line.contains("Content-Encoding") && line.contains("gzip")) {
                        gzip = true;
                        break;
                    }
                }
                br.close();
                FileInputStream fileInputStream = new FileInputStream(fileBody);
                // The caller owns the returned stream and must close it, whether it is raw or
                // decompressed.
                if (!gzip) return fileInputStream;
                Source source = Okio.source(fileInputStream);
                Source gzipSource = new GzipSource(source);
                BufferedSource buffer = Okio.buffer(gzipSource);
                return buffer.inputStream();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
