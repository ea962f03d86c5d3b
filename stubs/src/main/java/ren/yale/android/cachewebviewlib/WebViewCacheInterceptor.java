// Stand-in for CacheWebView (ren.yale.android:cachewebviewlib, not served by any registry):
// a small disk cache of static web resources under <cacheDir>/webcache, bounded by the cache size.
// Written from the calls in com.dorvolin.h5 (MyApplication, WebActivity); not the vendor's code.
package ren.yale.android.cachewebviewlib;

import android.content.Context;
import android.os.Build;
import android.webkit.WebResourceResponse;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class WebViewCacheInterceptor {

    public static class Builder {
        final Context context;
        long cacheSize = 100L * 1024 * 1024;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setCacheSize(long cacheSize) {
            this.cacheSize = cacheSize;
            return this;
        }
    }

    private static final Map<String, String> MIME = new HashMap<String, String>();
    static {
        String[] pairs = {
                "js", "application/javascript", "css", "text/css", "json", "application/json",
                "png", "image/png", "jpg", "image/jpeg", "jpeg", "image/jpeg", "gif", "image/gif",
                "webp", "image/webp", "svg", "image/svg+xml", "ico", "image/x-icon", "bmp", "image/bmp",
                "woff", "font/woff", "woff2", "font/woff2", "ttf", "font/ttf", "otf", "font/otf",
                "mp3", "audio/mpeg", "ogg", "audio/ogg", "wav", "audio/wav", "mp4", "video/mp4",
                "atlas", "text/plain", "txt", "text/plain", "xml", "text/xml"};
        for (int i = 0; i < pairs.length; i += 2) MIME.put(pairs[i], pairs[i + 1]);
    }

    private final File dir;
    private final long maxSize;

    WebViewCacheInterceptor(Builder builder) {
        this.dir = new File(builder.context.getCacheDir(), "webcache");
        this.maxSize = builder.cacheSize;
    }

    /** Returns the cached (or freshly fetched and cached) resource, or null to let the WebView load it. */
    WebResourceResponse intercept(String url, String userAgent) {
        if (url == null) return null;
        String lower = url.toLowerCase(Locale.US);
        if (!lower.startsWith("http://") && !lower.startsWith("https://")) return null;
        String mime = mimeOf(url);
        if (mime == null) return null; // pages (html) and unknown types go to the network
        File file = new File(dir, md5(url));
        try {
            if (!file.isFile() || file.length() == 0) {
                fetch(url, userAgent, file);
            } else {
                file.setLastModified(System.currentTimeMillis());
            }
            InputStream in = new FileInputStream(file);
            trim(); // an open stream stays readable if its file is removed here
            WebResourceResponse response = new WebResourceResponse(mime, "utf-8", in);
            if (Build.VERSION.SDK_INT >= 21) {
                response.setResponseHeaders(Collections.singletonMap("Access-Control-Allow-Origin", "*"));
            }
            return response;
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    private void fetch(String url, String userAgent, File target) throws IOException {
        if (!dir.isDirectory() && !dir.mkdirs()) throw new IOException("cannot create " + dir);
        File tmp = File.createTempFile("fetch", ".tmp", dir);
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            if (userAgent != null) conn.setRequestProperty("User-Agent", userAgent);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) throw new IOException("HTTP " + conn.getResponseCode());
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(tmp);
            try {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            } finally {
                out.close();
                in.close();
            }
            if (!tmp.renameTo(target)) throw new IOException("cannot store " + target);
        } finally {
            tmp.delete();
            if (conn != null) conn.disconnect();
        }
    }

    /** Removes least recently used files until the cache fits in maxSize. */
    private synchronized void trim() {
        File[] files = dir.listFiles();
        if (files == null) return;
        long total = 0;
        for (File f : files) total += f.length();
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        for (int i = 0; i < files.length && total > maxSize; i++) {
            long len = files[i].length();
            if (files[i].delete()) total -= len;
        }
    }

    private static String mimeOf(String url) {
        String path;
        try {
            path = new URL(url).getPath();
        } catch (IOException e) {
            return null;
        }
        int dot = path.lastIndexOf('.');
        if (dot < 0 || dot < path.lastIndexOf('/')) return null;
        return MIME.get(path.substring(dot + 1).toLowerCase(Locale.US));
    }

    private static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) sb.append(String.format("%02x", b & 0xff));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
