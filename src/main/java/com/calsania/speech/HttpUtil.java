/*
 * Thin HTTPS client helpers built on HttpsURLConnection: a GET and a POST that return the body as
 * text, a POST that streams a 200 response into a file, and a multipart upload of one file plus
 * text fields. Each request method builds a fresh TLS SSLContext with the default key and trust
 * managers and writes the status into httpCode[0]. Each returns a boolean rather than throwing,
 * printing any exception and turning it into false. Text bodies go through readStream. An http URL
 * fails the cast to HttpsURLConnection and also ends as false.
 */
package com.calsania.speech;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

/**
 * HTTPS utility using HttpsURLConnection.
 */
public class HttpUtil {

    /**
     * Returns true only when the response body was read. The status code goes into httpCode[0],
     * so the array needs at least one slot. Any exception is printed and yields false.
     */
    public static boolean httpGet(String url, StringBuffer response, Integer[] httpCode) {
        boolean res = false;
        try {
            URL requestUrl = new URL(url);
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, null, new SecureRandom());
            HttpsURLConnection conn = (HttpsURLConnection) requestUrl.openConnection();
            conn.setSSLSocketFactory(sslContext.getSocketFactory());
            conn.connect();
            // The status is stored before the body is read. For error statuses getInputStream
            // throws, so httpCode[0] still holds the code while the method returns false.
            httpCode[0] = conn.getResponseCode();
            InputStream inputStream = conn.getInputStream();
            res = readStream(inputStream, response);
            inputStream.close();
            conn.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    public static boolean httpPost(String url, String postBody, StringBuffer response, Integer[] httpCode) {
        boolean res = false;
        try {
            URL requestUrl = new URL(url);
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, null, new SecureRandom());
            HttpsURLConnection conn = (HttpsURLConnection) requestUrl.openConnection();
            conn.setSSLSocketFactory(sslContext.getSocketFactory());
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            // Content-Length is counted from the same default-charset bytes written below, so the
            // header matches the body even for non-ASCII text.
            conn.setRequestProperty("Content-Length", String.valueOf(postBody.getBytes().length));
            conn.setUseCaches(false);
            // Asking for the output stream opens the connection, so the following connect call has
            // no further effect.
            OutputStream outputStream = conn.getOutputStream();
            conn.connect();
            outputStream.write(postBody.getBytes());
            outputStream.flush();
            outputStream.close();
            httpCode[0] = conn.getResponseCode();
            InputStream inputStream = conn.getInputStream();
            res = readStream(inputStream, response);
            inputStream.close();
            conn.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    public static boolean downloadFile(String url, String postBody, String fileName, Integer[] httpCode) {
        boolean res = false;
        // Preset to -1 so a failure before any response, such as a malformed URL or refused
        // connection, is distinguishable from a real status.
        httpCode[0] = -1;
        try {
            URL requestUrl = new URL(url);
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, null, new SecureRandom());
            HttpsURLConnection conn = (HttpsURLConnection) requestUrl.openConnection();
            conn.setSSLSocketFactory(sslContext.getSocketFactory());
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Length", String.valueOf(postBody.getBytes().length));
            conn.setUseCaches(false);
            OutputStream outputStream = conn.getOutputStream();
            conn.connect();
            outputStream.write(postBody.getBytes());
            outputStream.flush();
            outputStream.close();
            httpCode[0] = conn.getResponseCode();
            // Only a 200 response is saved. Any other status leaves the body unread, and the
            // method returns false with that status in httpCode[0].
            if (httpCode[0] == HttpURLConnection.HTTP_OK) {
                int bytesRead = -1;
                byte[] buffer = new byte[128];
                InputStream inputStream = new BufferedInputStream(conn.getInputStream());
                // Creates or truncates the target file. If reading fails midway, the finally block
                // closes both streams and the outer catch returns false, leaving a partial file on
                // disk.
                FileOutputStream fileStream = new FileOutputStream(fileName);
                try {
                    while ((bytesRead = inputStream.read(buffer)) != -1) {
                        fileStream.write(buffer, 0, bytesRead);
                    }
                    fileStream.flush();
                } finally {
                    fileStream.close();
                    inputStream.close();
                }
                res = true;
            }
            conn.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    public static boolean postMultipart(String url, Map formParams, String filePath, StringBuffer response, Integer[] httpCode) {
        boolean res = false;
        try {
            URL requestUrl = new URL(url);
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, null, new SecureRandom());
            HttpsURLConnection conn = (HttpsURLConnection) requestUrl.openConnection();
            conn.setSSLSocketFactory(sslContext.getSocketFactory());
            conn.setDoInput(true);//设置是否从HttpsURLConnection读入，默认情况下是true;
            conn.setDoOutput(true);//设置是否使用HttpsURLConnection进行输出，默认情况下是false;
            conn.setUseCaches(false);//Post请求不能使用缓存
            //设定请求的方法
            conn.setRequestMethod("POST");
            conn.setRequestProperty("connection", "Keep-Alive");
            conn.setRequestProperty("Charsert", "UTF-8");
            // The boundary is fixed, so it must not occur inside the file bytes or any field
            // value, or the server will split the body in the wrong place.
            String newBoundary = "---------7d4a6d158c9";
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + newBoundary);
            conn.connect();
            File file = new File(filePath);
            DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
            // writeBytes keeps only the low byte of each char, so the file name, field names and
            // values arrive intact only when they are ASCII.
            dos.writeBytes("--" + newBoundary + "\r\n");
            dos.writeBytes("Content-Disposition: form-data; name=\"attachment\"; filename=\"" + file.getName() + "\"\r\n");
            dos.writeBytes("Content-Type: application/octet-stream\r\n");
            dos.writeBytes("\r\n");
            // The whole file is loaded into memory before writing. A missing file throws here and
            // the method returns false.
            dos.write(readFileBytes(file));
            dos.writeBytes("\r\n");

            // Fields follow the file part in the map's iteration order. Keys and values are cast
            // to String, so any other type throws and ends as false.
            Set keys = formParams.keySet();
            for (Iterator it = keys.iterator(); it.hasNext(); ) {
                String name = (String) it.next();
                String value = (String) formParams.get(name);
                dos.writeBytes("--" + newBoundary + "\r\n");
                dos.writeBytes("Content-Disposition: form-data; name=\"" + name + "\"\r\n");
                dos.writeBytes("\r\n");
                dos.writeBytes(value + "\r\n");
            }

            // The closing delimiter adds -- after the boundary, marking the end of the multipart
            // body.
            dos.writeBytes("--" + newBoundary + "--" + "\r\n");
            dos.writeBytes("\r\n");
            dos.flush();
            dos.close();
            httpCode[0] = conn.getResponseCode();
            InputStream inputStream = conn.getInputStream();
            res = readStream(inputStream, response);
            inputStream.close();
            conn.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    public static boolean moveFile(String srcFileName, String destDirName) {
        File srcFile = new File(srcFileName);
        if (!srcFile.exists() || !srcFile.isFile()) {
            return false;
        }
        File destDir = new File(destDirName);
        if (!destDir.exists()) {
            destDir.mkdirs();
        }
        // The file keeps its name inside destDirName and the result is renameTo's. The mkdirs
        // result is not checked, so a directory that could not be created shows up only as false
        // here.
        return srcFile.renameTo(new File(destDirName + File.separator + srcFile.getName()));
    }

    private static byte[] readFileBytes(File file) throws IOException {
        FileInputStream inputStream = new FileInputStream(file);
        int temp = 0;
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        while ((temp = inputStream.read()) != -1) {
            outputStream.write(temp);
        }
        inputStream.close();
        return outputStream.toByteArray();
    }

    private static boolean readStream(InputStream inputStream, StringBuffer response) {
        String inputLine = "";
        try {
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
            BufferedReader reader = new BufferedReader(inputStreamReader);
            // Decodes with the platform default charset and re-terminates every line with
            // line.separator, so a body without a trailing newline gains one. An empty body still
            // returns true.
            while ((inputLine = reader.readLine()) != null) {
                response.append(inputLine).append(System.getProperty("line.separator"));
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
