/*
 * Stand-in for the IM servers that IMLoginManager reaches: the login (access) server at
 * SystemConfigSp's LOGINSERVER, whose GET access_server/login/ names the message server
 * ({"ip","port"}, as MsgServerAddrsEntity reads it), and that message server on 127.0.0.1, which
 * takes one JSON line {"account","pwd"} a connection, checks it against the accounts it keeps and
 * answers one line {"code"}: 0 logged in, 1 wrong account or password. Each login is printed on
 * stdout. It keeps one demo account, printed when it starts.
 */
package com.zaldemex.host;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.RuntimeEnvironment;

public final class ImServer {

    public static final String DEMO_ACCOUNT = "demo", DEMO_PWD = "demo1234";
    /** The config.properties key that points LoginActivity at the login server. */
    public static final String CONFIG_KEY = "im_login_server";

    private static HttpServer loginServer;
    private static int loginPort;
    private static ServerSocket msgServer;
    private static final Map<String, String> accounts = new ConcurrentHashMap<>();
    private static final List<String> logins = new CopyOnWriteArrayList<>();

    private ImServer() {
    }

    /**
     * The install hook: starts both servers once per JVM (the login server again if it was
     * stopped) and adds CONFIG_KEY to config.properties in the app's external files folder,
     * keeping the file's other keys.
     */
    public static synchronized void install() {
        try {
            if (msgServer == null) {
                msgServer = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
                daemon("im-msg-server", ImServer::acceptLogins);
                accounts.put(DEMO_ACCOUNT, DEMO_PWD);
            }
            if (loginServer == null) {
                loginServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), loginPort), 0);
                loginServer.createContext("/access_server/login/", ImServer::msgServerAddrs);
                loginServer.start();
                if (loginPort == 0) {
                    loginPort = loginServer.getAddress().getPort();
                    System.out.println("im server: login server " + url() + ", message server 127.0.0.1:"
                            + msgServer.getLocalPort() + ", account " + DEMO_ACCOUNT + " / " + DEMO_PWD);
                }
            }
            File config = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "config.properties");
            config.getParentFile().mkdirs();
            Properties properties = new Properties();
            if (config.isFile()) {
                try (InputStream in = new FileInputStream(config)) {
                    properties.load(in);
                }
            }
            properties.setProperty(CONFIG_KEY, url());
            try (OutputStream out = new FileOutputStream(config)) {
                properties.store(out, null);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The login server's address, as LOGINSERVER holds it. */
    public static String url() {
        return "http://127.0.0.1:" + loginPort + "/access_server/login/";
    }

    /** Takes the login server down (connections are refused) until the next install. */
    public static synchronized void stopLoginServer() {
        if (loginServer != null) {
            loginServer.stop(0);
            loginServer = null;
        }
    }

    /** The accounts that logged in, in order. */
    public static List<String> logins() {
        return logins;
    }

    private static void msgServerAddrs(HttpExchange exchange) throws IOException {
        JsonObject addrs = new JsonObject();
        addrs.addProperty("ip", "127.0.0.1");
        addrs.addProperty("port", msgServer.getLocalPort());
        byte[] body = addrs.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static void acceptLogins() {
        while (true) {
            try {
                Socket socket = msgServer.accept();
                daemon("im-msg-login", () -> login(socket));
            } catch (IOException e) {
                return;
            }
        }
    }

    private static void login(Socket socket) {
        try (socket) {
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
            JsonObject request = new JsonParser().parse(in.readLine()).getAsJsonObject();
            String account = request.get("account").getAsString();
            boolean ok = request.get("pwd").getAsString().equals(accounts.get(account));
            if (ok) {
                logins.add(account);
            }
            System.out.println("im server: " + account + (ok ? " logged in" : " refused, wrong account or password"));
            socket.getOutputStream().write(("{\"code\":" + (ok ? 0 : 1) + "}\n").getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            System.out.println("im server: bad login request: " + e);
        }
    }

    private static void daemon(String name, Runnable work) {
        Thread thread = new Thread(work, name);
        thread.setDaemon(true);
        thread.start();
    }
}
