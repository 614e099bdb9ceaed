/*
 * Stand-in for the app's HTTP API server (AppConstants.ApiConfig.API_HOST, the calls of
 * com.zaldemex.link.http.api.ApiService): a JDK HttpServer on 127.0.0.1 that keeps accounts,
 * SMS codes, profiles, contacts, feedback and offered versions in memory and answers in the
 * {errno, msg, data} envelope the app parses. The SMS it would send is printed on stdout.
 */
package com.zaldemex.host;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.RuntimeEnvironment;

public final class ApiServer {

    /** Errors as the app reads them: 3 is a session that is no longer valid (ResultUnwrapper), 12 a phone that another account holds (BaseBindPhoneFragment). */
    public static final int ERR_REQUEST = 1, ERR_CODE = 2, ERR_SESSION = 3, ERR_TOO_FREQUENT = 4, ERR_NO_VERSION = 5,
            ERR_PHONE_REGISTERED = 12, ERR_PHONE_BOUND = 13, ERR_PHONE_NOT_BOUND = 14;
    /** A new code for a phone whose last code is still unused waits SMS_INTERVAL_MS. */
    private static final long SMS_INTERVAL_MS = 60_000, SMS_VALID_MS = 10 * 60_000;

    /** An account: public fields for tests and the start command to read. */
    public static class User {
        public String userId, key, nickname, email, gender = "unknown", phone, avatar;
        public int signUpWithPhone, logins;
        public byte[] portrait;
        String account;
    }

    /** One feedback message as sent. */
    public static class Feedback {
        public String userId, message, email;
    }

    private static class Sms {
        String code;
        long sentAt;
    }

    private static HttpServer server;
    private static String url;
    private static final SecureRandom random = new SecureRandom();
    private static final Gson gson = new Gson();
    private static final Map<String, User> users = new LinkedHashMap<>();
    private static final Map<String, Sms> sms = new HashMap<>();
    private static final Map<String, Map<String, Object>> versions = new HashMap<>();
    private static final Map<String, Map<String, Object>> contacts = new HashMap<>();
    private static final Map<String, byte[]> files = new HashMap<>();
    private static final List<Feedback> feedback = new ArrayList<>();

    private ApiServer() {
    }

    /**
     * The install hook: starts the server once per JVM and points the app at it through the
     * "host" key of config.properties in the app's external files folder (other keys kept),
     * which AppConstants reads.
     */
    public static synchronized String install() {
        try {
            start();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return url;
    }

    private static void start() throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread thread = new Thread(r, "api-server");
                thread.setDaemon(true);
                return thread;
            }));
            server.createContext("/", ApiServer::serve);
            server.start();
            url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        }
        File config = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "config.properties");
        config.getParentFile().mkdirs();
        Properties properties = new Properties();
        if (config.isFile()) {
            try (InputStream in = new FileInputStream(config)) {
                properties.load(in);
            }
        }
        properties.setProperty("host", url);
        try (OutputStream out = new FileOutputStream(config)) {
            properties.store(out, null);
        }
    }

    public static String url() {
        return url;
    }

    /** The code of the last SMS sent to this phone, or null. */
    public static synchronized String lastSmsCode(String phone) {
        Sms last = sms.get(phone);
        return last == null ? null : last.code;
    }

    /** Offers a version of type "android" or "mcu" and serves its file from this server. */
    public static synchronized void offerVersion(String type, int versionCode, String versionName, String info, File file) throws IOException {
        byte[] bytes = Files.readAllBytes(file.toPath());
        String path = "files/" + type + "/" + file.getName();
        files.put("/" + path, bytes);
        Map<String, Object> detail = new LinkedHashMap<>();
        detail.put("versionCode", versionCode);
        detail.put("versionName", versionName);
        detail.put("info", info);
        detail.put("source", url + path);
        detail.put("MD5", md5(bytes));
        versions.put(type, detail);
    }

    public static synchronized User user(String userId) {
        return users.get(userId);
    }

    /** The account that holds this phone, or null. */
    public static synchronized User userByPhone(String phone) {
        for (User user : users.values()) {
            if (phone.equals(user.phone)) {
                return user;
            }
        }
        return null;
    }

    public static synchronized List<Feedback> feedback() {
        return new ArrayList<>(feedback);
    }

    /** The contacts JSON last saved for this device, or null. */
    public static synchronized String contacts(String deviceId) {
        Map<String, Object> contact = contacts.get(deviceId);
        return contact == null ? null : (String) contact.get("content");
    }

    private static void serve(HttpExchange exchange) throws IOException {
        byte[] body;
        String type = "application/json; charset=UTF-8";
        try {
            String path = exchange.getRequestURI().getPath();
            if (!"/".equals(path)) {
                synchronized (ApiServer.class) {
                    body = files.get(path);
                }
                if (body == null) {
                    exchange.sendResponseHeaders(404, -1);
                    exchange.close();
                    return;
                }
                type = "application/octet-stream";
            } else {
                Map<String, String> params = new HashMap<>();
                Map<String, byte[]> parts = new HashMap<>();
                parseForm(exchange.getRequestURI().getRawQuery(), params);
                String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
                byte[] in = readAll(exchange.getRequestBody());
                if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
                    parseForm(new String(in, StandardCharsets.UTF_8), params);
                } else if (contentType != null && contentType.startsWith("multipart/form-data")) {
                    parseMultipart(in, contentType.substring(contentType.indexOf("boundary=") + 9), params, parts);
                }
                Map<String, Object> result = new LinkedHashMap<>();
                try {
                    Object data;
                    synchronized (ApiServer.class) {
                        data = handle(params, parts);
                    }
                    result.put("errno", 0);
                    result.put("msg", "ok");
                    result.put("data", data);
                } catch (ApiError e) {
                    result.put("errno", e.errno);
                    result.put("msg", e.getMessage());
                }
                body = gson.toJson(result).getBytes(StandardCharsets.UTF_8);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Object handle(Map<String, String> params, Map<String, byte[]> parts) {
        String action = params.getOrDefault("action", "");
        String time = params.getOrDefault("time", "");
        String userId = params.getOrDefault("userId", "");
        User user = null;
        if (userId.isEmpty()) {
            if (!md5(time.getBytes(StandardCharsets.UTF_8)).equals(params.get("sign"))) {
                throw new ApiError(ERR_REQUEST, "bad sign");
            }
        } else {
            user = users.get(userId);
            if (user == null || !md5((user.key + time).getBytes(StandardCharsets.UTF_8)).equals(params.get("sign"))) {
                throw new ApiError(ERR_SESSION, "session expired, please log in again");
            }
        }
        switch (action) {
            case "sendSms":
                return sendSms(required(params, "phone"));
            case "login":
                return login(required(params, "type"), required(params, "code"), params.getOrDefault("phone", ""));
            case "version":
                Map<String, Object> detail = versions.get(required(params, "type"));
                if (detail == null) {
                    throw new ApiError(ERR_NO_VERSION, "no version");
                }
                Map<String, Object> info = new LinkedHashMap<>();
                info.put(params.get("type"), detail);
                return info;
            case "feedback":
                Feedback entry = new Feedback();
                entry.userId = userId;
                entry.message = required(params, "message");
                entry.email = params.get("email");
                feedback.add(entry);
                return "ok";
            default:
                break;
        }
        if (user == null) {
            throw new ApiError(ERR_SESSION, "not logged in");
        }
        switch (action) {
            case "profile":
                return profile(user, params, parts.get("portrait"));
            case "bindPhone": {
                String phone = required(params, "phone");
                checkCode(phone, required(params, "code"));
                User holder = userByPhone(phone);
                if (holder != null && holder != user) {
                    throw new ApiError(ERR_PHONE_REGISTERED, "phone already registered");
                }
                if (user.phone != null && !user.phone.equals(phone)) {
                    throw new ApiError(ERR_PHONE_BOUND, "another phone is bound");
                }
                user.phone = phone;
                return phone;
            }
            case "unbindPhone":
                if (user.phone == null || !user.phone.equals(required(params, "phone"))) {
                    throw new ApiError(ERR_PHONE_NOT_BOUND, "phone not bound");
                }
                user.phone = null;
                return "ok";
            case "saveContact": {
                Map<String, Object> contact = new LinkedHashMap<>();
                String deviceId = required(params, "deviceId");
                contact.put("version", Integer.parseInt(params.getOrDefault("version", "0")));
                if (deviceId.matches("\\d{1,9}")) {
                    contact.put("deviceId", Integer.parseInt(deviceId));
                }
                contact.put("content", required(params, "content"));
                contact.put("last_update", System.currentTimeMillis());
                contacts.put(deviceId, contact);
                return "ok";
            }
            case "queryContact": {
                Map<String, Object> contact = contacts.get(required(params, "deviceId"));
                return contact == null ? new LinkedHashMap<>() : contact;
            }
            default:
                throw new ApiError(ERR_REQUEST, "unknown action " + action);
        }
    }

    private static String sendSms(String phone) {
        if (!phone.matches("\\d{5,15}")) {
            throw new ApiError(ERR_REQUEST, "bad phone number");
        }
        Sms last = sms.get(phone);
        long now = System.currentTimeMillis();
        if (last != null && last.code != null && now - last.sentAt < SMS_INTERVAL_MS) {
            throw new ApiError(ERR_TOO_FREQUENT, "too frequent");
        }
        Sms sent = new Sms();
        sent.code = String.format("%06d", random.nextInt(1_000_000));
        sent.sentAt = now;
        sms.put(phone, sent);
        System.out.println("[ApiServer] SMS to " + phone + ": your code is " + sent.code);
        return "sent";
    }

    private static void checkCode(String phone, String code) {
        Sms sent = sms.get(phone);
        if (sent == null || sent.code == null || !sent.code.equals(code) || System.currentTimeMillis() - sent.sentAt > SMS_VALID_MS) {
            throw new ApiError(ERR_CODE, "wrong verification code");
        }
        sent.code = null;
    }

    private static Map<String, Object> login(String type, String code, String phone) {
        User user;
        if ("phone".equals(type)) {
            checkCode(phone, code);
            user = userByPhone(phone);
        } else if ("wechat".equals(type) || "xiaomi".equals(type)) {
            user = null;
            for (User candidate : users.values()) {
                if ((type + ":" + code).equals(candidate.account)) {
                    user = candidate;
                }
            }
        } else {
            throw new ApiError(ERR_REQUEST, "unknown login type");
        }
        if (user == null) {
            user = new User();
            user.userId = String.valueOf(10001 + users.size());
            if ("phone".equals(type)) {
                user.phone = phone;
                user.signUpWithPhone = 1;
            } else {
                user.account = type + ":" + code;
            }
            users.put(user.userId, user);
        }
        byte[] key = new byte[16];
        random.nextBytes(key);
        user.key = md5(key);
        user.logins++;
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("userId", user.userId);
        info.put("key", user.key);
        info.put("nickname", user.nickname);
        info.put("email", user.email);
        info.put("gender", user.gender);
        info.put("phone", user.phone);
        info.put("avatar", user.avatar);
        info.put("phone_isBound", user.phone == null ? 0 : 1);
        info.put("sign_up_with_phone", user.signUpWithPhone);
        info.put("is_first_login", user.logins == 1 ? 1 : 0);
        return info;
    }

    private static String profile(User user, Map<String, String> params, byte[] portrait) {
        String changed = null;
        if (params.containsKey("nickname")) {
            changed = user.nickname = params.get("nickname");
        }
        if (params.containsKey("gender")) {
            if (!params.get("gender").matches("male|female|unknown")) {
                throw new ApiError(ERR_REQUEST, "bad gender");
            }
            changed = user.gender = params.get("gender");
        }
        if (params.containsKey("email")) {
            changed = user.email = params.get("email");
        }
        if (portrait != null) {
            user.portrait = portrait;
            files.put("/files/portrait/" + user.userId, portrait);
            changed = user.avatar = url + "files/portrait/" + user.userId;
        }
        if (changed == null) {
            throw new ApiError(ERR_REQUEST, "nothing to change");
        }
        return changed;
    }

    private static String required(Map<String, String> params, String name) {
        String value = params.get(name);
        if (value == null || value.isEmpty()) {
            throw new ApiError(ERR_REQUEST, "missing " + name);
        }
        return value;
    }

    private static void parseForm(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    /** Text parts go to params, parts with a file name to parts. */
    private static void parseMultipart(byte[] body, String boundary, Map<String, String> params, Map<String, byte[]> parts) {
        byte[] delimiter = ("\r\n--" + boundary.replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        byte[] data = new byte[body.length + 2];
        data[0] = '\r';
        data[1] = '\n';
        System.arraycopy(body, 0, data, 2, body.length);
        int start = indexOf(data, delimiter, 0);
        while (start >= 0) {
            int headerStart = start + delimiter.length + 2;
            int headerEnd = indexOf(data, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headerStart);
            int next = indexOf(data, delimiter, headerStart);
            if (headerEnd < 0 || next < 0) {
                break;
            }
            String headers = new String(data, headerStart, headerEnd - headerStart, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(data, headerEnd + 4, next);
            String name = attribute(headers, "name");
            if (name != null) {
                if (attribute(headers, "filename") != null) {
                    parts.put(name, content);
                } else {
                    params.put(name, new String(content, StandardCharsets.UTF_8));
                }
            }
            start = next;
        }
    }

    private static String attribute(String headers, String name) {
        Matcher matcher = Pattern.compile("[; ]" + name + "=\"([^\"]*)\"").matcher(headers);
        return matcher.find() ? matcher.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    private static String md5(byte[] bytes) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static class ApiError extends RuntimeException {
        final int errno;

        ApiError(int errno, String msg) {
            super(msg);
            this.errno = errno;
        }
    }
}
