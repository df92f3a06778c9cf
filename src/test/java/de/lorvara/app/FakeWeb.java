package de.lorvara.app;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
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

import org.robolectric.RuntimeEnvironment;

/**
 * Answers the app's HTTP inside the test JVM: every http and https request (Volley's, Parse's)
 * goes through this proxy (the JVM's proxy settings), which answers from the test's table of URL
 * prefixes, else 404. https arrives as CONNECT and is served with the test certificate in
 * fakeweb.p12, which the JVM trusts. There is one for the JVM.
 */
public class FakeWeb {

    private static FakeWeb instance;

    /** The JVM's FakeWeb, with no answers and no requests yet. */
    public static synchronized FakeWeb get() throws Exception {
        if (instance == null) {
            instance = new FakeWeb();
        }
        instance.answers.clear();
        instance.requests.clear();
        return instance;
    }

    /** An answer: the status and body, or null to drop the connection. */
    public interface Answer {
        String[] answer(String method, String url, String body);
    }

    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    private final Map<String, Answer> answers = Collections.synchronizedMap(new LinkedHashMap<String, Answer>());
    private final AtomicInteger open = new AtomicInteger();
    private volatile long lastActivity;
    private final SSLContext tls;

    private FakeWeb() throws Exception {
        KeyStore keys = KeyStore.getInstance("PKCS12");
        keys.load(FakeWeb.class.getResourceAsStream("/fakeweb.p12"), "fakeweb".toCharArray());
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
        kmf.init(keys, "fakeweb".toCharArray());
        TrustManagerFactory tmf = TrustManagerFactory.getInstance("PKIX");
        tmf.init(keys);
        tls = SSLContext.getInstance("TLS", "SunJSSE");
        tls.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
        HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());

        ServerSocket server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        // The JVM's own proxy settings, which its ProxySelector reads at each request.
        for (String scheme : new String[]{"http", "https"}) {
            System.setProperty(scheme + ".proxyHost", "127.0.0.1");
            System.setProperty(scheme + ".proxyPort", String.valueOf(server.getLocalPort()));
        }
        System.setProperty("http.nonProxyHosts", "nothing.invalid");
        listen(server, "");
        // Parse's server URL (the parse_server_url setting) is on this machine, which the JVM
        // never reaches through a proxy: it is answered on its own port.
        URL parse = new URL(RuntimeEnvironment.getApplication().getString(R.string.parse_server_url));
        listen(new ServerSocket(parse.getPort(), 50, InetAddress.getLoopbackAddress()), "http://" + parse.getAuthority());
    }

    private void listen(ServerSocket socket, String base) {
        Thread acceptor = new Thread(() -> {
            while (true) {
                try {
                    Socket connection = socket.accept();
                    open.incrementAndGet();
                    new Thread(() -> serve(connection, base)).start();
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

    /**
     * Runs the main looper until the app's requests are answered and nothing is left to do.
     */
    public void settle() throws InterruptedException {
        long start = System.currentTimeMillis();
        while (System.currentTimeMillis() < start + 10000) {
            shadowOf(Looper.getMainLooper()).idle();
            if (open.get() == 0 && System.currentTimeMillis() - Math.max(start, lastActivity) > 500) {
                return;
            }
            Thread.sleep(20);
        }
    }

    private void serve(Socket socket, String base) {
        try {
            lastActivity = System.currentTimeMillis();
            InputStream in = socket.getInputStream();
            String[] request = readHead(in);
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
