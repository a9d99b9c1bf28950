/*
 * Runs a loopback HTTP server whose accept thread starts one daemon thread per connection. A
 * CONNECT request is answered with 200 and the same socket is switched to server-side TLS under a
 * per-host certificate cached in factories; other connections are read as plain HTTP. Both paths
 * feed the keep-alive loop, which parses each request, reads its body and writes back what
 * routes.dispatch returns.
 */
package standin;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

/**
 * Stand-in for the outside services the app calls: an HTTP proxy on 127.0.0.1 that answers
 * CONNECT with TLS under a certificate it makes for the asked host, signed by its own CA, and
 * answers every request (HTTPS or plain http) from {@link Routes}. Host sets the JVM up to use it.
 */
public final class StandIn {

    /** One request as the stand-in read it. Header names keep the case the client sent. */
    public static final class Request {
        public final String method, url, host, path;
        public final Map<String, String> query;
        public final List<String[]> headers;
        byte[] body;

        Request(String method, String url, List<String[]> headers) {
            this.method = method;
            this.url = url;
            this.headers = headers;
            String rest = url.substring(url.indexOf("://") + 3);
            int slash = rest.indexOf('/');
            host = (slash < 0 ? rest : rest.substring(0, slash)).replaceFirst(":\\d+$", "");
            String target = slash < 0 ? "/" : rest.substring(slash);
            int q = target.indexOf('?');
            path = q < 0 ? target : target.substring(0, q);
            query = q < 0 ? null : params(target.substring(q + 1));
        }

        public String header(String name) {
            for (String[] h : headers) {
                if (h[0].equalsIgnoreCase(name)) {
                    return h[1];
                }
            }
            return null;
        }

        public String text() {
            return new String(body, StandardCharsets.UTF_8);
        }

        public String param(String name) {
            return query == null ? null : query.get(name);
        }

        /** The fields of a form-urlencoded body. */
        public Map<String, String> form() {
            return params(text());
        }
    }

    static Map<String, String> params(String text) {
        Map<String, String> out = new LinkedHashMap<>();
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            out.put(URLDecoder.decode(key, StandardCharsets.UTF_8),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return out;
    }

    private final HeldCertificate ca = new HeldCertificate.Builder().certificateAuthority(0).build();
    private final Map<String, SSLSocketFactory> factories = new ConcurrentHashMap<>();
    private final ServerSocket server;
    private final Routes routes;

    public StandIn(Routes routes) throws IOException {
        this.routes = routes;
        server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        daemon(() -> {
            while (true) {
                try {
                    Socket socket = server.accept();
                    daemon(() -> serve(socket));
                } catch (IOException e) {
                    return;
                }
            }
        });
    }

    public int port() {
        return server.getLocalPort();
    }

    /** Saves the CA as a PKCS12 trust store with the given password. */
    public File writeTrustStore(String password) throws Exception {
        KeyStore store = KeyStore.getInstance("PKCS12");
        store.load(null, null);
        store.setCertificateEntry("stand-in-ca", ca.certificate());
        File file = File.createTempFile("stand-in-ca", ".p12");
        file.deleteOnExit();
        try (OutputStream out = new FileOutputStream(file)) {
            store.store(out, password.toCharArray());
        }
        return file;
    }

    private static void daemon(Runnable task) {
        Thread thread = new Thread(task, "stand-in");
        thread.setDaemon(true);
        thread.start();
    }

    private SSLSocketFactory factory(String host) {
        return factories.computeIfAbsent(host, h -> {
            HeldCertificate cert = new HeldCertificate.Builder().commonName(h).addSubjectAlternativeName(h)
                    .signedBy(ca).build();
            HandshakeCertificates certificates = new HandshakeCertificates.Builder()
                    .heldCertificate(cert, ca.certificate()).build();
            try {
                // The default provider: under Robolectric that is Conscrypt, and the JDK's own
                // TLS fails to start once Conscrypt is installed.
                SSLContext context = SSLContext.getInstance("TLS");
                context.init(new KeyManager[]{certificates.keyManager()}, null, null);
                return context.getSocketFactory();
            } catch (GeneralSecurityException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    private void serve(Socket raw) {
        try (Socket socket = raw) {
            // Read unbuffered up to the end of the CONNECT head, so no byte of the ClientHello is lost.
            InputStream in = socket.getInputStream();
            String first = readLine(in);
            if (first != null && first.startsWith("CONNECT ")) {
                String authority = first.split(" ")[1];
                while (!readLine(in).isEmpty()) {
                    // the CONNECT headers are not needed
                }
                OutputStream out = socket.getOutputStream();
                out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                out.flush();
                String host = authority.replaceFirst(":\\d+$", "");
                // A layered socket switched to server mode (Conscrypt has no server-mode variant).
                SSLSocket tls = (SSLSocket) factory(host).createSocket(socket, host, socket.getPort(), true);
                tls.setUseClientMode(false);
                SSLParameters parameters = tls.getSSLParameters();
                // Only http/1.1 is offered through ALPN, so a client that would otherwise pick
                // HTTP/2 with a real service talks HTTP/1.1 here.
                parameters.setApplicationProtocols(new String[]{"http/1.1"});
                tls.setSSLParameters(parameters);
                String base = "https://" + (authority.endsWith(":443") ? host : authority);
                loop(new BufferedInputStream(tls.getInputStream()), tls.getOutputStream(), base, null);
            } else {
                loop(new BufferedInputStream(in), socket.getOutputStream(), "http://localhost", first);
            }
        } catch (SocketException e) {
            // the client went away
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Keep-alive loop: one request after the other on the same connection. */
    private void loop(InputStream in, OutputStream out, String base, String first) throws IOException {
        while (true) {
            String line = first != null ? first : readLine(in);
            first = null;
            if (line == null) {
                return;
            }
            if (line.isEmpty()) {
                continue;
            }
            String[] parts = line.split(" ");
            List<String[]> headers = new ArrayList<>();
            for (String h = readLine(in); h != null && !h.isEmpty(); h = readLine(in)) {
                int colon = h.indexOf(':');
                headers.add(new String[]{h.substring(0, colon).trim(), h.substring(colon + 1).trim()});
            }
            String url = parts[1].startsWith("/") ? base + parts[1] : parts[1];
            Request request = new Request(parts[0], url, headers);
            if ("100-continue".equalsIgnoreCase(request.header("Expect"))) {
                out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                out.flush();
            }
            request.body = readBody(in, request);
            Routes.Response response = routes.dispatch(request);
            // The reason phrase is "OK" for 200 and "Error" for every other status, unlike real
            // servers, which send the standard phrase for each code. Each answer carries
            // Content-Length and is never chunked.
            String head = "HTTP/1.1 " + response.status + " " + (response.status == 200 ? "OK" : "Error") + "\r\n"
                    + "Content-Type: " + response.type + "\r\nContent-Length: " + response.body.length + "\r\n\r\n";
            out.write(head.getBytes(StandardCharsets.US_ASCII));
            out.write(response.body);
            out.flush();
            if ("close".equalsIgnoreCase(request.header("Connection"))) {
                return;
            }
        }
    }

    private static byte[] readBody(InputStream in, Request request) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        if ("chunked".equalsIgnoreCase(request.header("Transfer-Encoding"))) {
            for (int size = chunkSize(in); size > 0; size = chunkSize(in)) {
                body.write(in.readNBytes(size));
                readLine(in);
            }
            while (!readLine(in).isEmpty()) {
                // trailers
            }
        } else if (request.header("Content-Length") != null) {
            body.write(in.readNBytes(Integer.parseInt(request.header("Content-Length"))));
        }
        return body.toByteArray();
    }

    private static int chunkSize(InputStream in) throws IOException {
        return Integer.parseInt(readLine(in).split(";")[0].trim(), 16);
    }

    /** One line without its CRLF, or null at the end of the stream. */
    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int b = in.read(); b != '\n'; b = in.read()) {
            if (b < 0) {
                return line.size() == 0 ? null : line.toString(StandardCharsets.ISO_8859_1);
            }
            if (b != '\r') {
                line.write(b);
            }
        }
        return line.toString(StandardCharsets.ISO_8859_1);
    }
}
