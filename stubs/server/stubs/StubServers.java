/*
 * Test stand-in, not product code: starts the small working replacements for the app's backend
 * (Backend, 127.0.0.1:9999) and the campus card-data service (CardService, 127.0.0.1:443), which
 * do not exist here. Both are HTTPS with the certificate in the keystore named by the system
 * property "stub.keystore" (JKS or PKCS12, password "changeit"); the host names are mapped to
 * 127.0.0.1 by -Djdk.net.hosts.file. Data files come from the folder in "stub.data"
 * (default stubs/data). Nothing here talks to anything but 127.0.0.1.
 */
package stubs;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServers {
    public static final int BACKEND_PORT = 9999;
    public static final int CARD_PORT = 443;

    private static boolean started;
    private static Backend backend;
    private static CardService cards;
    private static HttpsServer backendServer, cardServer;

    private StubServers() {}

    /** Starts both servers once per JVM (later calls do nothing). All threads are daemons. */
    public static synchronized void start() {
        if (started) return;
        final Throwable[] failure = new Throwable[1];
        // Threads inherit daemon status from their creator, so the servers' dispatcher threads are
        // created from a daemon thread and never keep the JVM alive.
        Thread starter = new Thread(() -> {
            try {
                startServers();
            } catch (Throwable t) {
                failure[0] = t;
            }
        }, "stub-servers-start");
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IllegalStateException("interrupted while starting stub servers", e);
        }
        if (failure[0] != null) {
            stopQuietly();
            throw new IllegalStateException("stub servers failed to start: " + failure[0], failure[0]);
        }
        started = true;
    }

    private static void startServers() throws Exception {
        SSLContext ssl = sslContext();
        // A loopback address of its own (stub.ip, default 127.0.0.1) lets parallel runs coexist.
        InetAddress loopback = InetAddress.getByName(System.getProperty("stub.ip", "127.0.0.1"));
        ExecutorService pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server-worker");
            t.setDaemon(true);
            return t;
        });

        backend = new Backend();
        backendServer = HttpsServer.create(new InetSocketAddress(loopback, BACKEND_PORT), 50);
        backendServer.setHttpsConfigurator(new HttpsConfigurator(ssl));
        backendServer.createContext("/", backend);
        backendServer.setExecutor(pool);

        cards = new CardService(dataDir().resolve("card_records.tsv"));
        cardServer = HttpsServer.create(new InetSocketAddress(loopback, CARD_PORT), 50);
        cardServer.setHttpsConfigurator(new HttpsConfigurator(ssl));
        cardServer.createContext("/", cards);
        cardServer.setExecutor(pool);

        backendServer.start();
        cardServer.start();
    }

    private static void stopQuietly() {
        if (backendServer != null) backendServer.stop(0);
        if (cardServer != null) cardServer.stop(0);
        backendServer = cardServer = null;
    }

    private static SSLContext sslContext() throws Exception {
        String path = System.getProperty("stub.keystore");
        if (path == null || path.isEmpty()) throw new IllegalStateException("system property stub.keystore is not set");
        char[] password = "changeit".toCharArray();
        KeyStore ks = KeyStore.getInstance("JKS");
        try (InputStream in = new FileInputStream(path)) {
            ks.load(in, password);
        } catch (IOException notJks) {
            ks = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(path)) {
                ks.load(in, password);
            }
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, password);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    static Path dataDir() {
        return Paths.get(System.getProperty("stub.data", "stubs/data"));
    }

    private static Backend backend() {
        start();
        return backend;
    }

    private static CardService cards() {
        start();
        return cards;
    }

    // ---------------- backend state, for tests ----------------

    /** Messages received by /feedback/input.php, oldest first (a copy). */
    public static List<Backend.Feedback> feedback() {
        return backend().feedbackCopy();
    }

    /** True once an upload for this e-mail has been stored. */
    public static boolean hasBackup(String email) {
        return backend().hasBackup(email);
    }

    /** The stored backup bytes for this e-mail, or null. */
    public static byte[] backup(String email) throws IOException {
        return backend().backup(email);
    }

    /** Stores a backup as if the user had uploaded it (for restore tests). */
    public static void putBackup(String email, byte[] data) throws IOException {
        backend().putBackup(email, data);
    }

    /** True if an account with this e-mail exists. */
    public static boolean hasUser(String email) {
        return backend().user(email) != null;
    }

    /** The account's current token (changes at every login), or null. */
    public static String userToken(String email) {
        Backend.User u = backend().user(email);
        return u == null ? null : u.token;
    }

    /** The account's nickname ("" until changed), or null if no such account. */
    public static String userNickname(String email) {
        Backend.User u = backend().user(email);
        return u == null ? null : u.nickname;
    }

    /** The account's sex flag, or null if no such account. */
    public static Boolean userSex(String email) {
        Backend.User u = backend().user(email);
        return u == null ? null : u.sex;
    }

    // ---------------- card service, for tests ----------------

    /**
     * Adds a record to the card that the token belongs to (school and card number are taken from
     * the data file). time is "HH:mm:ss"; transMoney a decimal text such as "6.50". Returns the new
     * record's id (one above the card's highest id, unique across cards); times is one above the card's highest.
     */
    public static int addCardRecord(String token, int daysAgo, String time, String dealName, String transMoney,
                                    String transSite) {
        return cards().addRecord(token, daysAgo, time, dealName, transMoney, transSite);
    }

    /** Card queries received so far, as "host/path?rawQuery", oldest first (a copy). */
    public static List<String> cardQueries() {
        return cards().queriesCopy();
    }

    /** Forgets users, backups, feedback, added card records and logged queries. */
    public static synchronized void reset() throws IOException {
        backend().reset();
        cards().load();
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("stub backend on https://127.0.0.1:" + BACKEND_PORT + ", card service on https://127.0.0.1:"
                + CARD_PORT + " (Ctrl-C to stop)");
        Thread.currentThread().join();
    }
}
