/*
 * Serves the loopback proxy in an endless loop that handles one player connection at a time. For
 * each connection it forwards the rewritten request upstream and streams the reply back, appending
 * it to the song's cache file. The first upstream connection is read only until the response
 * header is complete, and that header goes to the player. A complete cache file is then replayed
 * in full. A partial file is replayed, the request's Range is moved past it, and a second
 * connection fetches the rest. Success sets the cache flag; any exception clears it and asks
 * PlayerService to stop.
 */
package com.qihoo360.daily.music;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.qihoo360.daily.util.DebugLog;
import com.qihoo360.daily.util.MusicCacheHelper;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.List;

class ProxyConnectionThread extends Thread {

    final ProxyServer proxy;

    ProxyConnectionThread(ProxyServer proxyServer) {
        this.proxy = proxyServer;
    }

    @Override
    public void run() {
        while (true) {
            Socket socket = null;
            Socket new_socket = null;
            FileInputStream fis = null;
            FileOutputStream fos = null;
            try {
                // accept blocks until the player connects, and each connection is handled
                // completely before the next accept.
                socket = proxy.serverSocket.accept();
                // The returned request already has its host, port and Range rewritten by
                // ProxyServer.readRequest.
                String request = proxy.readRequest(socket);
                DebugLog.log("proxylRequest: " + request);
                new_socket = proxy.connectAndSend(request);
                InputStream in = new_socket.getInputStream();
                byte[] buffer = new byte[1024];
                int bytesRead = 0;
                List<byte[]> result = null;
                // Reads until extractHeaderAndBody recognises a full header. Body bytes that
                // arrive with this first response are discarded, because the body is requested
                // again on a second connection below.
                while ((bytesRead = in.read(buffer)) != -1 && result == null) {
                    DebugLog.log("first bytesRead:" + bytesRead);
                    result = proxy.extractHeaderAndBody("HTTP/", "\r\n\r\n", buffer, bytesRead);
                }

                OutputStream os = null;
                os = socket.getOutputStream();

                // Only this first header reaches the player, so the player sees the headers of the
                // original request, not those of the later range request.
                if (result != null && result.size() > 0) {
                    os.write(result.get(0));
                    os.flush();
                }

                File cacheFile = null;
                boolean hasCache = false;
                 // Cache details come from the most recent buildProxyUrl call. Without mounted
                 // storage or a cache path, the stream is relayed without caching.
                 if (proxy.storageMounted && proxy.cacheFilePath != null){
                	 cacheFile = new File(proxy.cacheFilePath);
                     SharedPreferences sp = proxy.context.getSharedPreferences("cache", Context.MODE_PRIVATE);
                     hasCache = sp.getBoolean(proxy.cacheKey, false);
                 }
                // A cache file flagged complete is sent in full after the header, and the
                // connection closes without contacting upstream again.
                if (hasCache && cacheFile.exists() && cacheFile.length() != 0) {
                    fis = new FileInputStream(cacheFile);
                    byte[] buffer2 = new byte[1024];
                    int size;
                    while ((size = fis.read(buffer2)) != -1) {
                        DebugLog.log("缓存 bytesRead:" + size);
                        os.write(buffer2, 0, size);
                    }
                    os.flush();
                    fis.close();
                    os.close();
                    new_socket.close();
                    socket.close();
                    continue;
                }


                // A file without the completion flag is a partial download. Its bytes go to the
                // player and fileRead counts them; for example, 5000 cached bytes turn "Range:
                // bytes=0-" into "Range: bytes=5000-".
                if (cacheFile != null && proxy.storageMounted){ // 本地没缓存完成
                    if (cacheFile.exists()) {
                        int fileRead = 0;
                        fis = new FileInputStream(cacheFile);
                        byte[] buffer2 = new byte[1024];
                        int size;
                        while ((size = fis.read(buffer2)) != -1) {
                            DebugLog.log("文件存在，但是没有完成。继续缓存 bytesRead:" + size);
                            os.write(buffer2, 0, size);
                            fileRead += size;
 	                        DebugLog.log("fileRead:" + fileRead);
                        }
                        DebugLog.log("文件存在，但是没有完成。继续缓存 bytesRead ok:" + size);
                        fis.close();
                        request = proxy.rewriteRange(request, fileRead);
                    } else {
                        // When there is no file yet, the cache directory is created if needed and
                        // an empty file is made so the append stream below can open it.
                        File file = new File(MusicCacheHelper.cacheDir);
                        if (!file.exists()) {
                            file.mkdirs();
                        }
                        cacheFile.createNewFile();
                    }
                }

                // 请求远端数据并转发
                new_socket.close();
                // A fresh connection carries the request, which may now have a shifted Range.
                new_socket = proxy.connectAndSend(request);
                in = new_socket.getInputStream();
                buffer = new byte[1024];
                List<byte[]> result2 = null;

                fos = null;
                boolean writeHeadToProxy = false;
                // Opened in append mode so that new bytes follow any partial content already
                // replayed.
                if (cacheFile != null && cacheFile.exists() && proxy.storageMounted) {
                    fos = new FileOutputStream(cacheFile, true);
                }
                while ((bytesRead = in.read(buffer)) != -1) {
                    DebugLog.log("发送请求 bytesRead:" + bytesRead);
                    // The first read only feeds the header parser and is not forwarded. Once a
                    // header is found, the next read writes the body bytes that followed the
                    // header and then its own bytes. The second response's header therefore
                    // reaches neither the player nor the file.
                    if (result2 == null) {
                        result2 = proxy.extractHeaderAndBody("HTTP/", "\r\n\r\n", buffer, bytesRead);
                        continue;
                    } else if (writeHeadToProxy == false) {
                        if (result2.size() > 1) {
                            os.write(result2.get(1));
                            if (fos != null) {
                                fos.write(result2.get(1));
                            }
                        }
                        writeHeadToProxy = true;
                    }
                    os.write(buffer, 0, bytesRead);
                    if (fos != null) {
                        fos.write(buffer, 0, bytesRead);
                    }
                }

                if (os != null) {
                    os.flush();
                    os.close();
                }

                if (fos != null) {
                    fos.flush();
                    fos.close();
                }

                if (in != null) {
                    in.close();
                }
                if (new_socket != null) {
                    new_socket.close();
                }
                if (socket != null) {
                    socket.close();
                }
                // The key is marked complete only after the whole upstream body has been relayed
                // without an exception.
                if (cacheFile != null && cacheFile.exists() && proxy.storageMounted) {
                    SharedPreferences sp = proxy.context.getSharedPreferences("cache", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putBoolean(proxy.cacheKey, true);
                    editor.commit();
                }
            } catch (Exception e) {
                e.printStackTrace();
                closeQuietly(fis);
                closeQuietly(fos);
                closeQuietly(new_socket);
                closeQuietly(socket);
                SharedPreferences sp = proxy.context.getSharedPreferences("cache", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                editor.putBoolean(proxy.cacheKey, false);
                editor.commit();

                Intent intent = new Intent(proxy.context,PlayerService.class);
                intent.putExtra("action", "com.qihoo.stop");
                proxy.context.startService(intent);
            }
        }
    }

    /**
     * Closes a socket or any other Closeable, ignoring null and any error raised while closing.
     */
    private static void closeQuietly(Object c) {
        try {
            if (c instanceof Socket) {
                ((Socket) c).close();
            } else if (c instanceof Closeable) {
                ((Closeable) c).close();
            }
        } catch (Exception ignored) {
        }
    }
}
