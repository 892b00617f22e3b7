// Stand-in for the app's backend (no such server exists on this machine). One small program with
// in-memory state: the REST API on 127.0.0.1 (RestApi), the M-station pages for requests whose Host
// is m.devhost.example (MStation), the uploaded files, and the XMPP chat server (XmppServer, Chat),
// which shares the same State object.
//
//   java -cp <gson-2.8.5.jar>:<classes> stubserver.StubServer
//        [--http-port 80] [--xmpp-port 5222] [--data stubs/server/data/reference.json] [--log target/stub-server.log]
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.concurrent.Executors;

public final class StubServer {

    /** Appends lines to the log file (stdout without --log); the SMS gateway stand-in writes its codes here. */
    static final class Log {
        private final Path file;

        Log(Path file) throws IOException {
            this.file = file;
            if (file != null && file.toAbsolutePath().getParent() != null) {
                Files.createDirectories(file.toAbsolutePath().getParent());
            }
        }

        synchronized void line(String text) {
            if (file == null) {
                System.out.println(text);
                return;
            }
            try {
                Files.writeString(file, text + "\n", StandardCharsets.UTF_8,
                        StandardOpenOption.CREATE, StandardOpenOption.APPEND);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }

    private final State state;
    private final ReferenceData reference;
    private final RestApi restApi;
    private final Log log;

    StubServer(State state, ReferenceData reference, Log log) {
        this.state = state;
        this.reference = reference;
        this.restApi = new RestApi(state, reference, log);
        this.log = log;
    }

    public static void main(String[] args) throws IOException {
        int httpPort = 80;
        int xmppPort = 5222;
        Path data = Path.of("stubs/server/data/reference.json");
        Path logFile = null;
        for (int i = 0; i < args.length; i++) {
            String value = i + 1 < args.length ? args[i + 1] : null;
            switch (args[i]) {
                case "--http-port" -> httpPort = Integer.parseInt(value);
                case "--xmpp-port" -> xmppPort = Integer.parseInt(value);
                case "--data" -> data = Path.of(value);
                case "--log" -> logFile = Path.of(value);
                default -> throw new IllegalArgumentException("unknown argument: " + args[i]);
            }
            i++;
        }
        Log log = new Log(logFile);
        State state = new State();
        StubServer stubServer = new StubServer(state, ReferenceData.load(data), log);
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), httpPort), 0);
        http.createContext("/", stubServer::handle);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
        new XmppServer(state, log).start(xmppPort);
        log.line("stub server: http on 127.0.0.1:" + httpPort + ", xmpp on 127.0.0.1:" + xmppPort);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            Http.Request request = new Http.Request(exchange.getRequestMethod(), exchange.getRequestURI(),
                    exchange.getRequestHeaders(), exchange.getRequestBody().readAllBytes());
            Http.Reply reply;
            try {
                if (MStation.HOST.equals(request.hostName()) && request.path.startsWith("/resume-exposure/")) {
                    synchronized (state) {
                        reply = Http.Reply.html(MStation.exposure(state, request.path.substring("/resume-exposure/".length())));
                    }
                } else if (MStation.HOST.equals(request.hostName())) {
                    synchronized (state) {
                        reply = Http.Reply.html(MStation.page(reference, state.accountByToken(request.cookie("access-token"))));
                    }
                } else {
                    synchronized (state) {
                        reply = restApi.handle(request);
                    }
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
                reply = Http.Reply.fail(500, "服务器内部错误");
            }
            log.line(request.method + " " + request.host() + exchange.getRequestURI() + " -> " + reply.status());
            exchange.getResponseHeaders().set("Content-Type", reply.contentType());
            exchange.sendResponseHeaders(reply.status(), reply.body().length == 0 ? -1 : reply.body().length);
            exchange.getResponseBody().write(reply.body());
        } finally {
            exchange.close();
        }
    }
}
