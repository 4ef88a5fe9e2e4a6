/*
 * Builds one HTTP request on a connection opened in the constructor, gathers parameters, multipart
 * form fields, file paths and headers through chained add calls, and runs it on a shared thread
 * pool when send is called. sendRequest writes a multipart body (form fields, then files, then the
 * closing boundary) when any field or file was added, and a URL-encoded body for POST parameters,
 * then reads the whole response as one string. The result or failure is posted to the main thread,
 * and the connection is disconnected afterwards, so each instance serves a single request. A
 * separate static path downloads and decodes bitmaps on the same pool.
 */
package com.wellevia.global.core.web.net;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Pair;

import com.wellevia.global.base.utils.LogUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class FairyHttpEngine {

    /**
     * Shared by every instance and by loadBitmap; a cached pool creates threads as needed and
     * reuses idle ones, so concurrent sends do not queue behind each other.
     */
    private static Executor executor = Executors.newCachedThreadPool();

    /**
     * Bound to the main looper so that sendRequest's results reach the callback on the UI thread.
     */
    private Handler handler;

    /**
     * Created once in the constructor; headers must be added through it before send, because
     * request properties cannot change once the connection has connected.
     */
    private HttpURLConnection connection;

    private HttpCallback<String> callback;

    private List<Pair<String, String>> fileParts = new ArrayList<Pair<String, String>>();

    private List<Pair<String, String>> formParams = new ArrayList<Pair<String, String>>();

    private List<Pair<String, String>> params = new ArrayList<Pair<String, String>>();

    private UploadProgress progressTracker;

    /**
     * Running total across all files of this request and never reset, so progress for the second
     * file continues from where the first ended.
     */
    private long uploadedBytes = 0;

    private long totalBytes = 0;

    public enum HttpMethod {
        POST, GET
    }

    /**
     * Any exception here is only printed, leaving connection null if opening failed.
     */
    public FairyHttpEngine(String url, HttpMethod httpMethod) {
        try {
            handler = new Handler(Looper.getMainLooper());
            connection = openConnection(url, httpMethod);
            if (httpMethod == HttpMethod.GET) {
                connection.setRequestMethod("GET");
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            } else {
                connection.setRequestMethod("POST");
            }
            connection.setRequestProperty("contentType", "utf-8");
            connection.setUseCaches(false);
            // A chunk length of -1 makes HttpURLConnection fall back to its default chunk size.
            connection.setChunkedStreamingMode(-1);
            progressTracker = new UploadProgress();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Kept in insertion order here, but encoding goes through getParamMap, so a repeated name
     * keeps only its last value.
     */
    public FairyHttpEngine addParam(String name, String value) {
        params.add(new Pair<String, String>(name, value));
        return this;
    }

    public FairyHttpEngine addFormField(String name, String value) {
        formParams.add(new Pair<String, String>(name, value));
        return this;
    }

    public FairyHttpEngine addHeader(String name, String value) {
        connection.addRequestProperty(name, value);
        return this;
    }

    /**
     * The value is a local file path; the key becomes the part name, and a null key falls back to
     * "pic" plus the one-based index.
     */
    public FairyHttpEngine addFile(String key, String value) {
        if (fileParts == null) {
            fileParts = new ArrayList<Pair<String, String>>();
        }
        fileParts.add(new Pair<String, String>(key, value));
        return this;
    }

    /**
     * Sixteen random bytes, encoded URL-safe without padding or line breaks, give a 22-character
     * boundary (128 bits in 6-bit groups rounds up to 22) made only of letters, digits, '-' and
     * '_'.
     */
    private static String generateBoundary() {
        final Random rand = new Random();
        byte[] randomBytes = new byte[16];
        rand.nextBytes(randomBytes);
        return Base64.encodeToString(randomBytes, Base64.NO_WRAP | Base64.URL_SAFE | Base64.NO_PADDING);
    }

    /**
     * url 参数拼装
     */
    private String encodeParams() {
        // Joins name=value pairs with '&', encoding each side as UTF-8 with null turned into an
        // empty string; for example a=1 and "b c"=x give a=1&b+c=x, in HashMap order rather than
        // insertion order.
        boolean first = true;
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, String> entry : getParamMap().entrySet()) {
            if (first) {
                first = false;
            } else {
                builder.append("&");
            }
            try {
                builder.append(URLEncoder.encode(entry.getKey() != null ? entry.getKey() : "", "UTF-8"));
                builder.append("=");
                builder.append(
                        URLEncoder.encode(entry.getValue() != null ? entry.getValue() : "", "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return builder.toString();
    }

    private void sendRequest() {
        try {
            LogUtil.logDebug(
                    "FairyHttpEngine Http request " + connection.getRequestMethod() + " sent:" + connection.getURL().toString());
            // Only the paths are needed so computeTotalSize can sum the file sizes up front as the
            // progress denominator.
            List<String> files = new ArrayList<String>();
            for (int i = 0, N = fileParts.size(); i < N; i++) {
                files.add(fileParts.get(i).second);
            }
            progressTracker.computeTotalSize(files);
            if (fileParts.size() > 0 || formParams.size() > 0) {
                String boundary = generateBoundary();
                connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
                // Getting the output stream connects, so the multipart Content-Type above must be
                // set before this call.
                DataOutputStream output = new DataOutputStream(connection.getOutputStream());
                writeFormFields(boundary, output);
                writeFileParts(boundary, output);
                writeString(output, "--" + boundary + "--");
                output.flush();
            }
            if (params.size() > 0 && "POST".equals(connection.getRequestMethod())) {
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                DataOutputStream dos = new DataOutputStream(connection.getOutputStream());
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(dos, "UTF-8"));
                writer.write(encodeParams());
                writer.flush();
                writer.close();
                dos.close();
            }

            LogUtil.logDebug("FairyHttpEngine [" + connection.getURL().toString() + " params] "
                    + (params != null ? params.toString() : null));
            // getResponseCode completes the exchange and may block up to the 10-second read
            // timeout; for an error status getInputStream below throws an IOException, which
            // reaches onError.
            int responseCode = connection.getResponseCode();
            LogUtil.logDebug("FairyHttpEngine [" + connection.getURL().toString() + " responseCode] "
                    + responseCode);
            BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            final StringBuilder builder = new StringBuilder();
            String line = "";
            // readLine drops line terminators, so a multi-line response arrives joined without
            // newlines.
            while ((line = in.readLine()) != null) {
                builder.append(line);
            }
            LogUtil.logDebug(
                    "FairyHttpEngine [" + connection.getURL().toString() + " response] " + builder.toString());
            postToMain(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(builder.toString());
                }
            });
        } catch (final IOException ioe) {
            postToMain(new Runnable() {
                @Override
                public void run() {
                    callback.onError(ioe);
                    ioe.printStackTrace();
                }
            });
        } catch (final Exception ex) {
            postToMain(new Runnable() {
                @Override
                public void run() {
                    callback.onError(ex);
                    ex.printStackTrace();
                }
            });
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Returns the image subtype from the file's MIME type, or "jpg" when it is unknown.
     */
    public static String getImageSuffix(String pathName) {
        // With inJustDecodeBounds set, decodeFile reads only the header and fills outMimeType
        // without allocating pixels; substring(6) drops "image/", so "image/png" yields "png",
        // while an unreadable or non-image file gives "jpg".
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(pathName, options);
        String suffix = options.outMimeType;
        if (!TextUtils.isEmpty(suffix)) {
            return suffix.substring(6, suffix.length());
        } else {
            return "jpg";
        }
    }

    /**
     * Each file becomes one part: boundary line, Content-Disposition with part name and generated
     * filename, a blank line, the raw bytes, then CRLF. A path that cannot be opened throws before
     * its part starts and ends the request in onError.
     */
    private void writeFileParts(String boundary, DataOutputStream output) throws IOException {
        // 开始上传文件
        for (int i = 0, N = fileParts.size(); i < N; i++) {
            Pair<String, String> entry = fileParts.get(i);
            File file = new File(entry.second);// 获取文件
            FileInputStream fileInputStream = new FileInputStream(file);
            try {
                // 制作参数
                writeString(output, "--" + boundary + "\r\n");
                String uploadName = (entry.first != null ? entry.first : "pic" + (i + 1));
                String sufix = getImageSuffix(entry.second);//获取图片格式
                // The sent filename is a fresh UUID plus the detected suffix, e.g. "<uuid>.png",
                // so the local file name is not sent.
                String tempName = UUID.randomUUID().toString();// 获取一个唯一的UUID
                String imagName = tempName + "." + sufix;// 保证统一性，给图片命名
                writeString(output, "Content-Disposition: form-data; "
                        + "name=" + "\"" + uploadName + "\"" + "; " + "filename" + "=\"" + imagName
                        + "\"\r\n");
                writeString(output, "\r\n");
                // 文件内容
                byte[] buffer = new byte[8192];
                int byteRead = 0;
                // Copies in 8192-byte chunks, reporting the cumulative uploadedBytes after each; a
                // 20000-byte file alone gives reports at 8192, 16384 and 20000.
                while ((byteRead = fileInputStream.read(buffer)) != -1) {
                    output.write(buffer, 0, byteRead);
                    output.flush();
                    uploadedBytes += byteRead;
                    progressTracker.notifyProgress(uploadedBytes);
                }
                output.flush();
                output.writeBytes("\r\n");
                output.flush();
            } finally {
                fileInputStream.close();
            }
        }
    }

    /**
     * Stores the callback and runs sendRequest on the shared pool, returning at once; call it once
     * per instance, after all add calls.
     */
    public void send(HttpCallback<String> callback) {
        this.callback = callback;
        Runnable task = new Runnable() {
            @Override
            public void run() {
                sendRequest();
            }
        };
        executor.execute(task);
    }

    /**
     * A null string throws NullPointerException here, which sendRequest reports through onError.
     */
    private void writeString(DataOutputStream output, String inputStr) throws IOException {
        byte[] bytes;
        bytes = inputStr.getBytes("utf8");
        output.write(bytes);
    }

    private void postToMain(Runnable task) {
        handler.post(task);
    }

    /**
     * Each field is written as a text part with no Content-Type header, ended by CRLF before the
     * next boundary.
     */
    private void writeFormFields(String boundary, DataOutputStream output) throws IOException {
        for (int i = 0, N = formParams.size(); i < N; i++) {
            // formParams 里装的是 一对对的 key-value
            Pair<String, String> entry = formParams.get(i);
            writeString(output, "--" + boundary + "\r\n");
            writeString(output, "Content-Disposition: form-data; " + "name=" + "\"" + entry.first + "\"\r\n");
            writeString(output, "\r\n");
            writeString(output, entry.second);
            writeString(output, "\r\n");
            output.flush();
        }
    }

    public HashMap<String, String> getParamMap() {
        HashMap<String, String> paramMap = new HashMap<String, String>();
        for (int i = 0, N = params.size(); i < N; i++) {
            Pair<String, String> entry = params.get(i);
            paramMap.put(entry.first, entry.second);
        }
        return paramMap;
    }

    /**
     * doOutput is enabled only for POST, so no body can be written for a GET; connect and read
     * each time out after 10 seconds (10 * 1000 ms).
     */
    private HttpURLConnection openConnection(String url, HttpMethod method) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        if (method == HttpMethod.POST) {
            connection.setDoOutput(true);
        }
        connection.setDoInput(true);
        connection.setRequestProperty("Connection", "Keep-Alive");
        connection.setRequestProperty("Cache-Control", "no-cache");
        connection.setConnectTimeout(10 * 1000);
        connection.setReadTimeout(10 * 1000);
        return connection;
    }

    public static void loadBitmap(final String url, final HttpCallback<Bitmap> callback) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                downloadBitmap(url, callback);
            }
        };
        executor.execute(task);
    }

    /**
     * Only HTTP 200 is decoded; any other status, an undecodable body or an exception goes to
     * onError. Unlike sendRequest, the callback runs on the pool thread rather than the main
     * thread.
     */
    private static void downloadBitmap(String urlPath, HttpCallback<Bitmap> callback) {
        HttpURLConnection conn = null;
        try {
            URL url = new URL(urlPath);
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestProperty("Connection", "Keep-Alive");
            int responseCode = conn.getResponseCode();
            LogUtil.logError("FairyHttpEngine [" + urlPath + " request responseCode]" + responseCode);
            if (responseCode == HttpURLConnection.HTTP_OK) {
                InputStream is = conn.getInputStream();
                Bitmap bitmap;
                try {
                    bitmap = BitmapFactory.decodeStream(is);
                } finally {
                    is.close();
                }

                if (bitmap != null) {
                    callback.onSuccess(bitmap);
                } else {
                    callback.onError(new IOException("Bitmap could not be decoded"));
                }
            } else {
                callback.onError(new IOException("Unexpected response code " + responseCode));
            }
        } catch (IOException e) {
            e.printStackTrace();
            callback.onError(e);
        } catch (Exception e) {
            e.printStackTrace();
            callback.onError(e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
