/*
 * Stand-in for the promo server behind JVRHelper.home_static_left_url and home_static_right_url
 * (an ad service, not rebuilt): serves on loopback the two JSON lists of promoted apps that
 * HomeActivity parses, and the icons that their app_icon URLs name.
 */
package promo;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class PromoServer {

    /** The app's own package: each list holds it once, and the home screen filters it out. */
    private static final String OWN = "com.talverel.dev.binocularcamera.simulator";
    private static final File ICONS = new File("stubs/server/promo/icons");

    /** Name, package and icon of each promoted app. */
    private static final String[][] LEFT = {
            {"Star Compass", "com.example.starcompass", "compass"},
            {"Binocular Camera", OWN, "own"}};
    private static final String[][] RIGHT = {
            {"Binocular Camera", OWN, "own"},
            {"Night Sky", "com.example.nightsky", "sky"},
            {"Pocket Level", "com.example.pocketlevel", "level"}};

    private final HttpServer server;

    public PromoServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/home_static_left.php", e -> send(e, 200, list(LEFT).getBytes(StandardCharsets.UTF_8)));
        server.createContext("/home_static_right.php", e -> send(e, 200, list(RIGHT).getBytes(StandardCharsets.UTF_8)));
        server.createContext("/icons/", e -> {
            File icon = new File(ICONS, new File(e.getRequestURI().getPath()).getName());
            if (icon.isFile()) {
                send(e, 200, Files.readAllBytes(icon.toPath()));
            } else {
                send(e, 404, new byte[0]);
            }
        });
        server.start();
    }

    /** The URL of a path on this server, such as "home_static_left.php". */
    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/" + path;
    }

    public void stop() {
        server.stop(0);
    }

    private String list(String[][] apps) {
        StringBuilder json = new StringBuilder("{\"data\":[");
        for (int i = 0; i < apps.length; i++) {
            json.append(i > 0 ? "," : "")
                    .append("{\"app_name\":\"").append(apps[i][0])
                    .append("\",\"package_name\":\"").append(apps[i][1])
                    .append("\",\"app_icon\":\"").append(url("icons/" + apps[i][2] + ".png"))
                    .append("\"}");
        }
        return json.append("]}").toString();
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
