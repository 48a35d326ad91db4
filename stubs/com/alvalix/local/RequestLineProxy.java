// Part of the local backend that stands in for the apps' servers (not reachable here): the port
// the apps call. The JDK's HttpServer refuses request targets with characters that java.net.URI
// does not allow (OkHttp leaves "{", "}", "[", "]", "|" unescaped in LoopBack "filter" queries),
// so each request's target is percent-escaped here and passed on, one request per connection.
package com.alvalix.local;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

final class RequestLineProxy {

    private static final String ALLOWED = "-._~:/?#@!$&'()*+,;=%";

    private final ServerSocket server;
    private final int target;
    private volatile boolean running = true;

    RequestLineProxy(int port, int target) throws IOException {
        this.server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        this.target = target;
        Thread accept = new Thread(this::acceptLoop, "local-backend-front");
        accept.setDaemon(true);
        accept.start();
    }

    int port() {
        return server.getLocalPort();
    }

    void stop() throws IOException {
        running = false;
        server.close();
    }

    private void acceptLoop() {
        while (running) {
            try {
                Socket client = server.accept();
                Thread t = new Thread(() -> relay(client), "local-backend-relay");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                if (running) e.printStackTrace();
            }
        }
    }

    private void relay(Socket client) {
        try (Socket back = new Socket(InetAddress.getByName("127.0.0.1"), target); Socket front = client) {
            InputStream in = front.getInputStream();
            OutputStream out = back.getOutputStream();
            String requestLine = line(in);
            if (requestLine == null) return;
            String[] parts = requestLine.split(" ", 3);
            StringBuilder head = new StringBuilder(parts[0]).append(' ').append(escape(parts[1])).append(' ').append(parts[2]).append("\r\n");
            for (String h = line(in); h != null && !h.isEmpty(); h = line(in)) {
                if (!h.toLowerCase().startsWith("connection:")) head.append(h).append("\r\n");
            }
            head.append("Connection: close\r\n\r\n");
            out.write(head.toString().getBytes(StandardCharsets.UTF_8));
            out.flush();
            Thread body = new Thread(() -> copy(in, out), "local-backend-body");
            body.setDaemon(true);
            body.start();
            copy(back.getInputStream(), front.getOutputStream());
        } catch (IOException ignored) {
            // One side went away.
        }
    }

    static String escape(String target) {
        StringBuilder out = new StringBuilder();
        for (byte b : target.getBytes(StandardCharsets.UTF_8)) {
            char c = (char) (b & 0xff);
            if (c < 0x80 && (Character.isLetterOrDigit(c) || ALLOWED.indexOf(c) >= 0)) out.append(c);
            else out.append(String.format("%%%02X", b & 0xff));
        }
        return out.toString();
    }

    private static void copy(InputStream in, OutputStream out) {
        byte[] buf = new byte[8192];
        try {
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
                out.flush();
            }
        } catch (IOException ignored) {
            // Closed.
        }
    }

    private static String line(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1 && c != '\n') {
            if (c != '\r') buf.write(c);
        }
        if (c == -1 && buf.size() == 0) return null;
        return new String(buf.toByteArray(), StandardCharsets.UTF_8);
    }
}
