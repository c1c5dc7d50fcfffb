/*
 * Performs blocking HTTP requests and file downloads over HttpURLConnection and returns the
 * outcome as a Response. Settings come from a RequestConfig (url, method, body, download target)
 * and an ExecutorProvider (headers, timeouts, charset). sendRequest and download both get their
 * connection from openConnection, which, for https URLs, installs a new TLS socket factory as the
 * process-wide default for HttpsURLConnection. readStream decodes bodies, success or error, with
 * the provider's charset. download saves the body to a file and reports each chunk to a
 * ProgressListener, whose true return stops the transfer.
 */
package com.quanenix.lib.http;

import android.text.TextUtils;

import com.quanenix.lib.http.executor.ExecutorProvider;
import com.quanenix.lib.http.model.RequestConfig;
import com.quanenix.lib.http.model.Response;
import com.quanenix.lib.utils.LogUtil;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

/**
 * Static-only helper; the private constructor blocks instances.
 */
class HttpHelper {
    private HttpHelper() {
    }

    /**
     * Sends one request and fills a Response with the code, body or error text, and cookies. An
     * IOException is rethrown after the stream is closed. TLS setup failures are only printed, and
     * the response comes back with whatever was set so far. The connection is always disconnected
     * in finally.
     */
    public static Response sendRequest(RequestConfig request, ExecutorProvider settings)
            throws IOException {
        HttpURLConnection connection = null;
        InputStream in = null;
        Response response = new Response();
        try {
            connection = openConnection(request.url);
            // Only a body-carrying method asks for output: Android turns a GET with output into a POST.
            connection.setDoOutput(!"GET".equals(request.method));
            connection.setDoInput(true);
            connection.setRequestMethod(request.method);
            connection.setUseCaches(false);
            connection.setInstanceFollowRedirects(true);
            connection.setRequestProperty("connection", "Keep-Alive");
            // Whitespace is stripped from the content type, so "application/json; charset=utf-8"
            // is sent as "application/json;charset=utf-8".
            if (request.body != null) {
                connection.setRequestProperty("Content-Type", request.body.getContentType().replaceAll("\\s", ""));
            }
            Map<String, String> headers = settings.getHeaders();
            if (headers != null && headers.size() > 0) {
                for (Map.Entry<String, String> entry : headers.entrySet()) {
                    // Surrounding whitespace is trimmed; inner spaces, as in "Bearer token", stay.
                    connection.setRequestProperty(entry.getKey(),
                            entry.getValue().trim());
                }
            }

            // Headers and timeouts must all be set before connect(), because HttpURLConnection
            // rejects request properties once connected.
            connection.setConnectTimeout(settings.getConnectTimeout());
            connection.setReadTimeout(settings.getReadTimeout());

            connection.connect();
            switch (request.method) {
                case "POST":
                case "PUT":
                case "DELETE":
                    // Only these three methods write a body, and each one dereferences
                    // request.body.
                    DataOutputStream dos = new DataOutputStream(connection.getOutputStream());
                    try {
                        // writeTo returns the stream to use from then on, so flush and close act
                        // on the returned one. If it throws, the error is only logged, the
                        // original stream is still flushed and closed, and the response code is
                        // read as usual.
                        dos = request.body.writeTo(dos, settings.getCharset());
                    } catch (Exception e) {
                        LogUtil.error(HttpHelper.class, e.getMessage());
                    } finally {
                        dos.flush();
                        dos.close();
                    }
                    break;
                case "GET":
                default:
                    break;
            }
            response.code = connection.getResponseCode();
            String contentEncoding = connection.getContentEncoding();
            // Only 200 reads the body into message; every other code, including other 2xx, puts
            // "reason: body" into errorMessage instead. Below 400 the body is the input stream (an
            // error stream exists only for error codes).
            if (response.code == 200) {
                in = new BufferedInputStream(connection.getInputStream());
                // The match is exact, so any other Content-Encoding value is read as raw bytes.
                if ("gzip".equals(contentEncoding)) {
                    response.message = readStream(new GZIPInputStream(in), settings.getCharset());
                } else {
                    response.message = readStream(in, settings.getCharset());
                }
            } else {
                in = new BufferedInputStream(response.code < 400 ? connection.getInputStream() : connection.getErrorStream());
                if ("gzip".equals(contentEncoding)) {
                    response.errorMessage = connection.getResponseMessage() + ": " +
                            readStream(new GZIPInputStream(in), settings.getCharset());
                } else {
                    response.errorMessage = connection.getResponseMessage()
                            + ": " + readStream(in, settings.getCharset());
                }
            }
            in.close();
            // The cookie is the first ';' segment of the header, so "SID=abc; Path=/; HttpOnly"
            // gives "SID=abc".
            response.cookieHeader = connection.getHeaderField("set-cookie");
            if (!TextUtils.isEmpty(response.cookieHeader)){
                response.cookie = response.cookieHeader.split(";")[0];
            }
            // Holds every Set-Cookie value as a list, unlike cookieHeader, which is a single
            // string.
            response.headers = connection.getHeaderFields().get("Set-Cookie");
        } catch (NoSuchAlgorithmException | KeyManagementException e) {
            e.printStackTrace();
        } catch (IOException e) {
            if (in != null) {
                in.close();
            }
            throw e;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        // Reached only when no IOException was thrown, so failed requests are not logged here.
        LogUtil.info(HttpHelper.class,
                "url = " + request.url + ",http data = " + response.message);
        return response;
    }

    /**
     * A new SSLContext with default key and trust managers is created on every https call and set
     * as the global default before the connection opens. The protocol is lower-cased first, so
     * "HTTPS" matches too.
     */
    private static HttpURLConnection openConnection(String url)
            throws IOException, KeyManagementException, NoSuchAlgorithmException {
        HttpURLConnection connection;
        URL remoteUrl = new URL(url);
        if (remoteUrl.getProtocol().toLowerCase().equals("https")) {
            SSLContext sc = SSLContext.getInstance("TLS");
            sc.init(null, null, new SecureRandom());
            HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
            connection = (HttpsURLConnection) remoteUrl.openConnection();
        } else {
            connection = (HttpURLConnection) remoteUrl.openConnection();
        }
        return connection;
    }

    /**
     * Downloads config.url into config.downloadDir and returns a Response carrying the saved file.
     * The code becomes 90002 when the listener cancels and 90003 when the directory cannot be
     * made. On IOException the partly written file is deleted and the exception rethrown.
     */
    public static Response download(RequestConfig config, ExecutorProvider settings,
                                    ProgressListener listener) throws IOException {
        HttpURLConnection conn = null;
        BufferedInputStream in = null;
        FileOutputStream fos = null;
        Response response = new Response();
        // The config keeps a reference to this same Response instance.
        config.response = response;
        File file = null;
        try {
            // Each read fills up to this many bytes.
            byte[] buf = new byte[8096];
            conn = openConnection(config.url);
            conn.setConnectTimeout(settings.getConnectTimeout());
            conn.setReadTimeout(settings.getReadTimeout());
            conn.connect();
            // downloadDir is the target directory path.
            File directory = new File(config.downloadDir);
            if (directory.exists() || directory.mkdirs()) {
                response.code = conn.getResponseCode();
                if (response.code == 200) {
                    if (TextUtils.isEmpty(config.fileName)) {
                        // With no file name given, it is taken from the URL path and query. For
                        // example, "/files/get?id=report.pdf" becomes "get?id=report.pdf" after
                        // the last '/', then "report.pdf" after the last '='. With no '=',
                        // lastIndexOf gives -1, so the whole segment is kept.
                        String filename = conn.getURL().getFile();
                        filename = filename.substring(filename.lastIndexOf("/") + 1);
                        config.fileName = filename.substring(filename.lastIndexOf("=") + 1);
                    }
                    file = new File(config.downloadDir + "/" + config.fileName);
                    // Any existing file at this path is removed before writing.
                    file.delete();
                    in = new BufferedInputStream(conn.getInputStream());
                    fos = new FileOutputStream(file.getPath());
                    long current = 0;
                    int bytesRead;
                    boolean cancel = false;
                    // getContentLength is -1 when the server sends no length, and that value is
                    // passed to the listener as total.
                    long totals = conn.getContentLength();
                    while (true) {
                        bytesRead = in.read(buf);
                        // At end of stream, -1 is added here but the loop breaks before it is
                        // reported, so the listener never sees it.
                        current += bytesRead;
                        if (bytesRead <= 0) {
                            break;
                        }

                        if (listener != null) {
                            cancel = listener.onProgress(current, totals);
                        }
                        /**
                         * 写入到文件
						 */
                        fos.write(buf, 0, bytesRead);
                        // The chunk that triggered the cancel has already been written, and the
                        // whole file is deleted just below.
                        if (cancel) {
                            break;
                        }
                    }
                    if (cancel) {
                        response.code = 90002;
                        file.delete();
                    } else {
                        response.file = file;
                    }
                } else {
                    in = new BufferedInputStream(response.code < 400 ? conn.getInputStream() : conn.getErrorStream());
                    // Non-200 responses give no file, only "reason: body" text.
                    response.errorMessage = conn.getResponseMessage() + ": " +
                            readStream(in, settings.getCharset());
                }
            } else {
                response.code = 90003;
            }
        } catch (IOException e) {
            if (file != null) {
                file.delete();
            }
            throw e;
        } catch (NoSuchAlgorithmException | KeyManagementException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                fos.close();
            }

            if (in != null) {
                in.close();
            }

            if (conn != null) {
                try {
                    // Runs whenever a connection was opened; the cancel (90002) and directory
                    // (90003) codes written above are kept.
                    if (response.code != 90002 && response.code != 90003) {
                        // Re-reads the code after a finished transfer. If this throws, the error
                        // is only logged and the earlier code stays.
                        response.code = conn.getResponseCode();
                    }
                    conn.disconnect();
                } catch (IOException e) {
                    LogUtil.error(HttpHelper.class, e.getMessage());
                }
            }
        }
        return response;
    }

    /**
     * Reads the stream until read() returns -1, then decodes all collected bytes at once, so a
     * multi-byte character split across buffer reads still decodes correctly. An unknown charset
     * name throws UnsupportedEncodingException, an IOException.
     */
    private static String readStream(InputStream is, String charset) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len;
        while ((len = is.read(buffer)) != -1) {
            baos.write(buffer, 0, len);
        }
        return new String(baos.toByteArray(), charset);
    }

    /**
     * Called once for each non-empty chunk before it is written, with the running byte count and
     * the Content-Length.
     */
    public interface ProgressListener {
        /** Returns true to cancel the download. */
        boolean onProgress(long current, long total);
    }
}
