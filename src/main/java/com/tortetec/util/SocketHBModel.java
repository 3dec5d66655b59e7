package com.tortetec.util;

import com.tortetec.cpwb.Logger;
import com.tortetec.nvtkit.NVTKitModel;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * The camera's event link (the "heartbeat socket"): a worker thread holds an HTTP/1.0 GET open on
 * the camera, which writes one event code per line for as long as the link lasts. Each code goes
 * to NVTKitModel.postEvent, and so do "SocketHBModel on" when the link comes up and
 * "SocketHBModel off" when it goes down. NVTKitModel starts it; stopSocketHB ends it.
 */
public class SocketHBModel {

    private static final String TAG = "SocketHBModel";
    private static final int CONNECT_TIMEOUT_MS = 3000;

    private static SocketHBModel current;

    private final String host;
    private final String path;
    private final Socket socket = new Socket();
    private volatile boolean stopped;

    private SocketHBModel(String host, String path) {
        this.host = host;
        this.path = path;
    }

    /** Starts the link to host[:port] (request path e.g. "/?custom=1&cmd=N") unless one is running. */
    public static synchronized void startSocketHB(String host, String path) {
        if (current != null) {
            return;
        }
        current = new SocketHBModel(host, path);
        final SocketHBModel link = current;
        new Thread(new Runnable() {
            @Override
            public void run() {
                link.run();
            }
        }, TAG).start();
    }

    public static synchronized void stopSocketHB() {
        if (current == null) {
            return;
        }
        current.stopped = true;
        try {
            current.socket.close();
        } catch (IOException e) {
            Logger.i(TAG, "close: " + e);
        }
        current = null;
    }

    private void run() {
        boolean up = false;
        try {
            int colon = host.lastIndexOf(':');
            String name = colon < 0 ? host : host.substring(0, colon);
            int port = colon < 0 ? 80 : Integer.parseInt(host.substring(colon + 1));
            socket.connect(new InetSocketAddress(name, port), CONNECT_TIMEOUT_MS);
            OutputStream out = socket.getOutputStream();
            out.write(("GET " + path + " HTTP/1.0\r\nHost: " + host + "\r\n\r\n").getBytes("UTF-8"));
            out.flush();
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
            String line = in.readLine();
            if (line == null || !line.contains(" 200")) {
                Logger.i(TAG, "refused: " + line);
                return;
            }
            // Headers end at the first empty line.
            while ((line = in.readLine()) != null && !line.isEmpty()) {
            }
            if (stopped) {
                return;
            }
            up = true;
            NVTKitModel.postEvent("SocketHBModel on");
            while ((line = in.readLine()) != null) {
                line = line.trim();
                if (!line.isEmpty()) {
                    Logger.i(TAG, "event " + line);
                    NVTKitModel.postEvent(line);
                }
            }
        } catch (IOException e) {
            Logger.i(TAG, "link to " + host + ": " + e);
        } finally {
            try {
                socket.close();
            } catch (IOException e) {
                Logger.i(TAG, "close: " + e);
            }
            synchronized (SocketHBModel.class) {
                if (current == this) {
                    current = null;
                }
            }
            if (up) {
                NVTKitModel.postEvent("SocketHBModel off");
            }
        }
    }
}
