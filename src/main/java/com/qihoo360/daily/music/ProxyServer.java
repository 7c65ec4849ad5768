/*
 * A local HTTP proxy for music streaming: it binds a loopback server socket, rewrites a remote URL
 * to point at that socket, and turns each captured GET request back into one aimed at the real
 * host and port before forwarding it. buildProxyUrl must run before readRequest or connectAndSend,
 * because it sets the host and uri they read. extractHeaderAndBody collects response bytes in a
 * buffer shared across calls until a header can be split off. startServer hands this instance to a
 * ProxyConnectionThread.
 */
package com.qihoo360.daily.music;

import android.content.Context;
import android.os.Environment;

import com.qihoo360.daily.util.MusicCacheHelper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

class ProxyServer {

    ServerSocket serverSocket = null;
    private int port;

    /**
     * Accumulates response bytes across extractHeaderAndBody calls; bufferPos counts how many of
     * its bytes are filled.
     */
    private byte[] buffer = new byte[10240];
    private int bufferPos = 0;

    private String host;
    private URI uri;

    String cacheKey;
    String cacheFilePath;

    Context context;
    boolean storageMounted = false;

    public ProxyServer(Context context, int port) {
        this.context = context;
        this.port = port;
        // 需要缓存 先建立连接
        createServerSocket(this.port);
        // Only a trimmed state equal to MEDIA_MOUNTED sets storageMounted; null, blank and every
        // other state leave it false.
        String status = Environment.getExternalStorageState();
        if (status == null || "".equals(status.trim())){
        	storageMounted = false;
        } else if (status.trim().equals(Environment.MEDIA_MOUNTED)){
        	storageMounted = true;
        } else {
        	storageMounted = false;
        }
    }

    /**
     * Swaps the range start for fileRead and keeps the end, so with fileRead 4096 "Range:
     * bytes=0-999" becomes "Range: bytes=4096-999".
     */
    String rewriteRange(String request, int fileRead) {

        String region = MusicCacheHelper.substringBetween(request, "Range: bytes=", "-");
        request = request.replace("Range: bytes=" + region + "-", "Range: bytes=" + fileRead + "-");

        return request;
    }

    String readRequest(Socket socket) {
        InputStream is;
        String request = "";
        if (socket == null) {
            return request;
        }

        try {
            is = socket.getInputStream();
            byte[] buffer = new byte[1024];
            int len = 0;

            // Reads until the text holds GET, the blank line ending the headers, and a host has
            // been set; end of stream returns the text unrewritten.
            while (true) {
                if ((len = is.read(buffer)) == -1) {
                    return request;
                }
                request = request + new String(buffer, 0, len);
                if (request.contains("GET") && request.contains("\r\n\r\n") && !(host == null || "".equals(host.trim()))) {
                    break;
                }
            }
            request = request.replace("127.0.0.1", host);
            if (uri.getPort() == -1) {
                request = request.replace(":" + port, "");
            } else {
                request = request.replace(":" + port, ":" + uri.getPort());
            }

            // Adds "Range: bytes=0-" when absent, so every forwarded request carries a range that
            // rewriteRange can later change.
            if (!request.contains("Range: bytes=")){
                request = request.replace("\r\n\r\n", "\r\nRange: bytes=" + 0 + "-\r\n\r\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return request;
    }


    Socket connectAndSend(String request) {
        InetSocketAddress new_inetAddress;
        // Without an explicit port in the URI, the connection falls back to port 80.
        if (uri.getPort() != -1) {
            new_inetAddress = new InetSocketAddress(host, uri.getPort());
        } else {
            new_inetAddress = new InetSocketAddress(host, 80);
        }
        Socket new_socket = null;
        OutputStream os;
        try {
            new_socket = new Socket();
            new_socket.connect(new_inetAddress);
            os = new_socket.getOutputStream();
            os.write(request.getBytes());
            os.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return new_socket;
    }

    final List<byte[]> extractHeaderAndBody(String start, String end, byte[] bytes, int read) {
        List<byte[]> result = null;

        // If the new bytes would reach the buffer end, the accumulated bytes are dropped and
        // filling restarts; for example, bufferPos 10000 plus read 300 gives 10300, which is at
        // least 10240.
        if ((bufferPos + read) >= buffer.length) {
            resetBuffer();
        }
        System.arraycopy(bytes, 0, buffer, bufferPos, read);
        bufferPos += read;

        // Indexes found in this string are used as byte offsets into buffer.
        String t_str = new String(buffer);

        if (t_str.contains(start) && t_str.contains(end)) {
            // 复制响应头
            int start_pos = t_str.indexOf(start, 0);
            int end_pos = t_str.indexOf(end, start_pos);

            // Header length runs from the start marker through the end marker; a start at 0 and
            // "\r\n\r\n" at 200 give 204.
            int header_len = end_pos + end.length() - start_pos;
            byte[] header = new byte[header_len];
            System.arraycopy(buffer, start_pos, header, 0, header_len);
            result = new ArrayList<byte[]>();
            result.add(header);

            // rest 是body
            if (bufferPos > header_len) {
                byte[] body = new byte[bufferPos - header_len];
                System.arraycopy(buffer, header_len, body, 0, body.length);
                result.add(body);
            }
            // Null is returned until both markers are seen; once they are, the buffer is cleared
            // for the next response.
            resetBuffer();
        }
        return result;
    }

    private void createServerSocket(int port) {
        try {
            // Backlog of 1, bound to loopback only; on failure serverSocket stays null, which
            // startServer checks.
            serverSocket = new ServerSocket(port, 1, InetAddress.getByName("127.0.0.1"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void resetBuffer() {
        buffer = new byte[10240];
        bufferPos = 0;
    }

    private static boolean isInCacheDir(File file) {
        try {
            String base = new File(MusicCacheHelper.cacheDir).getCanonicalPath();
            // The trailing separator keeps a sibling such as "music2" from matching a base of
            // "music"; canonical paths also resolve "..".
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return file.getCanonicalPath().startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    public String buildProxyUrl(String key, String rawUrl) {

        this.cacheKey = key;

        String path = MusicCacheHelper.cacheDir + File.separator + cacheKey;
        // A key that escapes the cache directory, such as "../x", leaves cacheFilePath null.
        this.cacheFilePath = isInCacheDir(new File(path)) ? path : null;

        uri = URI.create(rawUrl);

        host = uri.getHost();

        String return_url = null;
        if (uri.getPort() != -1) {
            return_url = rawUrl.replace(host + ":" + uri.getPort(), "127.0.0.1:" + port);
        } else {
            return_url = rawUrl.replace(host, "127.0.0.1:" + port);
        }

        return return_url;

    }


    public void startServer() {
        // A port that could not be bound leaves no socket to accept on.
        if (serverSocket == null) {
            return;
        }
        ProxyConnectionThread proxylThread = new ProxyConnectionThread(this);
        proxylThread.start();
    }

}
