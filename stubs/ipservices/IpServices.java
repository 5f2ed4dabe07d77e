// Stand-in for the IP services that the module names (ip-api.com, pv.sohu.com, ip.chinaz.com),
// which can't be reached here: a JDK-only HTTP server on this machine that the JVM uses as its
// HTTP proxy (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=<port>). Each answer is computed from
// the request; anything else is 404.
package ipservices;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;

public class IpServices {
    /** Serves on 127.0.0.1:port (0 picks a free port) until stopped. */
    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", IpServices::answer);
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("IP services stand-in on 127.0.0.1:" + server.getAddress().getPort());
    }

    private static void answer(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String site = uri.getHost() + uri.getPath();
        String requester = exchange.getRemoteAddress().getAddress().getHostAddress();
        String body = null;
        if (site.equals("ip-api.com/json/")) {
            body = "{\"status\":\"success\",\"query\":\"" + requester + "\"}";
        } else if (site.startsWith("ip-api.com/json/")) {
            body = location(uri.getPath().substring("/json/".length()));
        } else if (site.equals("pv.sohu.com/cityjson") && (uri.getQuery() == null || uri.getQuery().equals("ie=utf-8"))) {
            body = "var returnCitySN = {\"cip\": \"" + requester + "\", \"cid\": \"\", \"cname\": \"\"};";
        } else if (site.equals("ip.chinaz.com/getip.aspx")) {
            body = "{ip:'" + requester + "',address:''}";
        }
        byte[] bytes = (body != null ? body : "Not Found").getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(body != null ? 200 : 404, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** ip-api.com's answer for an address: this stand-in holds no location data. */
    private static String location(String ip) {
        if (!ip.matches("[0-9.]+|[0-9a-fA-F:]*:[0-9a-fA-F:.]*")) {
            return "{\"status\":\"fail\",\"message\":\"invalid query\"}";
        }
        String message;
        try {
            InetAddress address = InetAddress.getByName(ip);
            if (address.isSiteLocalAddress()) {
                message = "private range";
            } else if (address.isLoopbackAddress() || address.isAnyLocalAddress() || address.isLinkLocalAddress()
                    || address.isMulticastAddress()) {
                message = "reserved range";
            } else {
                message = "no location data for this address";
            }
        } catch (IOException e) {
            message = "invalid query";
        }
        return "{\"status\":\"fail\",\"message\":\"" + message + "\",\"query\":\"" + ip + "\"}";
    }
}
