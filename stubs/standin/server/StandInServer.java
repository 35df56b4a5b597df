package standin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the game's servers (guard config server, object storage, login/account server),
 * which are not rebuilt: a plain HTTP server on this machine's loopback that answers the routes
 * that the example game's calls reach, with fixed answers, and keeps a line for each call.
 */
public class StandInServer {
    private static final String GUARD_CONFIG = "{\\\"detect\\\":0,\\\"self_debug\\\":0,\\\"times_per_day\\\":3,"
            + "\\\"cheatCounter\\\":4,\\\"detectlist\\\":[],\\\"ClickEventConfig\\\":{\\\"clickProp\\\":100,"
            + "\\\"clickUpLimit\\\":2,\\\"clickEventPeriod\\\":[{\\\"EventStart\\\":0,\\\"EventEnd\\\":86400}]}}";

    private final HttpServer server;
    private final List<String> calls = new CopyOnWriteArrayList<>();

    public StandInServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::answer);
        server.start();
    }

    public String url() {
        return "http://localhost:" + server.getAddress().getPort();
    }

    /** One line per call: method, path and the status answered. */
    public List<String> calls() {
        return calls;
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try (InputStream in = exchange.getRequestBody()) {
            in.readAllBytes();
        }
        String body;
        if (path.equals("/getconfig")) {
            body = "{\"result\":0,\"data\":{\"aheConfig\":\"" + GUARD_CONFIG + "\"}}";
        } else if (path.equals("/newapi/ahe/getCosConfig")) {
            body = "{\"result\":0,\"data\":{\"bucket\":\"guard\",\"uploadHost\":\"" + url()
                    + "\",\"cdnHost\":\"" + url() + "\"}}";
        } else if (exchange.getRequestMethod().equals("PUT")) {
            body = "";
        } else if (path.equals("/user/qrcode/exist")) {
            body = "{\"code\":0,\"result\":{\"exist\":1}}";
        } else {
            body = null;
        }
        byte[] bytes = null == body ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
        int status = null == body ? 404 : 200;
        calls.add(exchange.getRequestMethod() + " " + path + " -> " + status);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
