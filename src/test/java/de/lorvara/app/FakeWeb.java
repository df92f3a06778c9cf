package de.lorvara.app;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

/**
 * Answers the app's HTTP inside the test JVM: every http and https request (Volley's, Parse's)
 * goes through this proxy, which answers from the test's table of URL prefixes, else 404. https
 * arrives as CONNECT and is served with the test certificate in fakeweb.p12, which the JVM trusts.
 */
public class FakeWeb {

    /** An answer: the status and body, or null to drop the connection. */
    public interface Answer {
        String[] answer(String method, String url, String body);
    }

    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    private final Map<String, Answer> answers = Collections.synchronizedMap(new LinkedHashMap<String, Answer>());
    private final AtomicInteger open = new AtomicInteger();
    private volatile long lastActivity;
    private final ServerSocket server;
    private final SSLContext tls;

    public FakeWeb() throws Exception {
        // Robolectric puts Conscrypt first, whose EC parameters the JDK's TLS can't take.
        Provider sunEc = Security.getProvider("SunEC");
        Security.removeProvider("SunEC");
        Security.insertProviderAt(sunEc, 1);
        KeyStore keys = KeyStore.getInstance("PKCS12");
        keys.load(FakeWeb.class.getResourceAsStream("/fakeweb.p12"), "fakeweb".toCharArray());
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
        kmf.init(keys, "fakeweb".toCharArray());
        TrustManagerFactory tmf = TrustManagerFactory.getInstance("PKIX");
        tmf.init(keys);
        tls = SSLContext.getInstance("TLS", "SunJSSE");
        tls.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
        HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());

        server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        final Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(InetAddress.getLoopbackAddress(), server.getLocalPort()));
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                return Collections.singletonList(proxy);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
        Thread acceptor = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Socket socket = server.accept();
                    open.incrementAndGet();
                    new Thread(() -> serve(socket)).start();
                } catch (IOException closed) {
                    return;
                }
            }
        });
        acceptor.setDaemon(true);
        acceptor.start();
    }

    /** Answers every request whose URL starts with prefix; a later prefix wins over an earlier. */
    public FakeWeb on(String prefix, Answer answer) {
        answers.remove(prefix);
        answers.put(prefix, answer);
        return this;
    }

    public FakeWeb on(String prefix, int status, String body) {
        return on(prefix, (method, url, requestBody) -> new String[]{String.valueOf(status), body});
    }

    public void close() throws IOException {
        ProxySelector.setDefault(null);
        server.close();
    }

    /**
     * Runs the main looper until the app's requests are answered and nothing is left to do.
     */
    public void settle() throws InterruptedException {
        long start = System.currentTimeMillis();
        while (System.currentTimeMillis() < start + 10000) {
            shadowOf(Looper.getMainLooper()).idle();
            if (open.get() == 0 && System.currentTimeMillis() - Math.max(start, lastActivity) > 300) {
                return;
            }
            Thread.sleep(20);
        }
    }

    private void serve(Socket socket) {
        try {
            lastActivity = System.currentTimeMillis();
            InputStream in = socket.getInputStream();
            String[] request = readHead(in);
            String base = "";
            if (request[0].startsWith("CONNECT ")) {
                String host = request[0].split(" ")[1];
                socket.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                SSLSocket secure = (SSLSocket) tls.getSocketFactory().createSocket(socket, host.split(":")[0], socket.getPort(), true);
                secure.setUseClientMode(false);
                socket = secure;
                in = secure.getInputStream();
                request = readHead(in);
                base = "https://" + host.replace(":443", "");
            }
            String[] line = request[0].split(" ");
            byte[] body = new byte[Integer.parseInt(request[1])];
            for (int read = 0; read < body.length; ) {
                read += in.read(body, read, body.length - read);
            }
            String url = base + line[1];
            requests.add(line[0] + " " + url + (body.length > 0 ? " " + new String(body, StandardCharsets.UTF_8) : ""));
            String[] answer = {"404", "{}"};
            synchronized (answers) {
                for (Map.Entry<String, Answer> entry : answers.entrySet()) {
                    if (url.startsWith(entry.getKey())) {
                        answer = entry.getValue().answer(line[0], url, new String(body, StandardCharsets.UTF_8));
                    }
                }
            }
            if (answer != null) {
                byte[] out = answer[1].getBytes(StandardCharsets.UTF_8);
                OutputStream os = socket.getOutputStream();
                os.write(("HTTP/1.1 " + answer[0] + " X\r\nContent-Type: application/json; charset=utf-8\r\nContent-Length: "
                        + out.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
                os.write(out);
                os.flush();
            }
        } catch (Exception e) {
            // a dropped connection is an answer too
        } finally {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
            lastActivity = System.currentTimeMillis();
            open.decrementAndGet();
        }
    }

    /** The request line and the body's length. */
    private static String[] readHead(InputStream in) throws IOException {
        String first = null;
        int length = 0;
        while (true) {
            ByteArrayOutputStream line = new ByteArrayOutputStream();
            for (int c = in.read(); c != '\n'; c = in.read()) {
                if (c < 0) {
                    throw new IOException("closed");
                }
                if (c != '\r') {
                    line.write(c);
                }
            }
            String text = line.toString("ISO-8859-1");
            if (text.isEmpty()) {
                return new String[]{first, String.valueOf(length)};
            }
            if (first == null) {
                first = text;
            } else if (text.toLowerCase().startsWith("content-length:")) {
                length = Integer.parseInt(text.substring(15).trim());
            }
        }
    }
}
