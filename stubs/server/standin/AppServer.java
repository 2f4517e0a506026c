/*
 * Stand-in for the app's server (the endpoints of api.BaseApiService). JDK only; all state is in
 * memory and starts from the same seed on every start. Replies are JSON with "status" and
 * "message"; every value is a string, balances are whole numbers ("1500").
 *
 * Run:   java stubs/server/standin/AppServer.java [port]     (else -DPORT / env PORT, else 8090)
 * Tests: AppServer server = AppServer.start(0); server.url(); ...; server.stop();
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import javax.imageio.ImageIO;

public class AppServer {

    /** Returned as version_code by menu. */
    public volatile String currentVersionCode = "1";
    /** A client whose version_code is below this gets status "update". */
    public volatile int minimumVersionCode = 1;
    /** How many of the six daily tasks the tasks call lists (0 to 6); a server may list fewer. */
    public volatile int taskCount = 6;

    static final String PACKAGE = "com.business.insuraces2018";
    static final int TASK_REWARD = 10;
    static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("dd-MMM-yyyy", Locale.ENGLISH);
    /** Six daily tasks: name, then the totals for impression, install, video, click. */
    static final Object[][] TASKS = {
            {"Task 1", 5, 2, 5, 5}, {"Task 2", 6, 2, 5, 6}, {"Task 3", 8, 3, 6, 6},
            {"Task 4", 8, 3, 6, 8}, {"Task 5", 10, 4, 8, 8}, {"Task 6", 10, 4, 10, 10}};
    static final String[] KINDS = {"Impression", "Install", "Video", "Click"};
    static final List<String> POST_PATHS = List.of("login", "menu", "share", "wallet", "faq", "policy", "team",
            "balance_request", "balance_transfer", "domestic_request", "paytm_request", "history", "tasks",
            "task_config", "video_task", "click_task");

    static class User {
        String id, mobile, password, name, referralCode, sponsor, token;
        boolean blocked;
        final List<Object[]> credits = new ArrayList<>();   // {kind, amount}
        final List<String[]> history = new ArrayList<>();   // {title, amount, status, date}, oldest first
        final Map<String, int[]> counters = new HashMap<>(); // task -> {success, fail} per KINDS, 8 ints

        User(String id, String mobile, String password, String name, String code, String sponsor) {
            this.id = id; this.mobile = mobile; this.password = password; this.name = name;
            this.referralCode = code; this.sponsor = sponsor;
        }

        int sum(String kind) {
            int total = 0;
            for (Object[] c : credits) if (kind == null || kind.equals(c[0])) total += (Integer) c[1];
            return total;
        }

        int withdrawn(String status) {
            int total = 0;
            for (String[] h : history) if (status == null || status.equals(h[2])) total += Integer.parseInt(h[1]);
            return total;
        }

        int balance() { return sum(null) - withdrawn(null); }

        int[] counter(String task) { return counters.computeIfAbsent(task, t -> new int[8]); }
    }

    private final HttpServer http;
    private final Map<String, User> users = new LinkedHashMap<>();
    private final List<String[]> faqs = new ArrayList<>();
    private final List<String[]> policies = new ArrayList<>();
    private final List<String[]> vouchers = new ArrayList<>(); // {name, amount, charge, finalAmount}
    private final SecureRandom random = new SecureRandom();

    private AppServer(int port) throws IOException {
        seed();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public static AppServer start(int port) throws IOException {
        System.setProperty("java.awt.headless", "true");
        return new AppServer(port);
    }

    public String url() { return "http://127.0.0.1:" + http.getAddress().getPort() + "/"; }

    public void stop() { http.stop(0); }

    public static void main(String[] args) throws IOException {
        String port = args.length > 0 ? args[0] : System.getProperty("PORT", System.getenv("PORT"));
        AppServer server = start(port != null ? Integer.parseInt(port) : 8090);
        System.out.println("App server stand-in listening on " + server.url());
    }

    // ---------------------------------------------------------------- seed

    private void seed() {
        User demo = add(new User("1", "9876543210", "demo1234", "Demo User", "DEMO01", ""));
        demo.credits.add(new Object[]{"welcome", 500});
        demo.credits.add(new Object[]{"task", 800});
        demo.credits.add(new Object[]{"install", 200});
        demo.credits.add(new Object[]{"referral", 200});
        demo.credits.add(new Object[]{"friend", 200});
        demo.history.add(new String[]{"Paytm payout", "500", "Paid", LocalDate.now().minusDays(7).format(DATE)});
        // Today Task 1 is done: its video and click quotas are full, worth 100 coins.
        int[] task1 = demo.counter("Task 1");
        task1[4] = 5;
        task1[6] = 5;
        task1[7] = 1;
        demo.credits.add(new Object[]{"task", 10 * TASK_REWARD});

        User asha = add(new User("2", "9123456780", "asha1234", "Asha", "ASHA02", "DEMO01"));
        asha.credits.add(new Object[]{"welcome", 500});
        asha.credits.add(new Object[]{"referral", 100});
        User ravi = add(new User("3", "9000000003", "ravi1234", "Ravi", "RAVI03", "DEMO01"));
        ravi.credits.add(new Object[]{"welcome", 500});
        ravi.blocked = true;
        User meera = add(new User("4", "9000000004", "meera1234", "Meera", "MEERA4", "ASHA02"));
        meera.credits.add(new Object[]{"welcome", 500});

        faqs.add(new String[]{"How do I earn coins?", "Open Today Work, pick a task and finish its video and click quotas. Every completed ad earns " + TASK_REWARD + " coins.", "Earning"});
        faqs.add(new String[]{"When can I redeem?", "From 500 coins. 100 coins are worth 1 Rupee.", "Redeem"});
        faqs.add(new String[]{"How does the referral work?", "Share your referral code. Every friend who joins with it adds coins to your wallet.", "Referral"});
        faqs.add(new String[]{"Why did my task not count?", "A video has to be watched to the end. A skipped video counts as a fail.", "Tasks"});

        policies.add(new String[]{"Term Life Insurance", "Pays a fixed sum to your family if you die during the policy term. Low premium, no maturity benefit.", "Life"});
        policies.add(new String[]{"Health Insurance", "Covers hospital bills up to the sum insured, including cashless treatment at network hospitals.", "Health"});
        policies.add(new String[]{"Motor Insurance", "Third-party cover is compulsory by law; a comprehensive policy also covers damage to your own vehicle.", "Motor"});
        policies.add(new String[]{"Travel Insurance", "Covers medical emergencies, lost baggage and trip cancellation while you travel.", "Travel"});
        policies.add(new String[]{"Home Insurance", "Protects the building and its contents against fire, theft and natural disasters.", "Home"});

        vouchers.add(new String[]{"Paytm", "500", "1", "4"});
        vouchers.add(new String[]{"Amazon Pay", "1000", "1", "9"});
        vouchers.add(new String[]{"Google Play", "1000", "2", "8"});
        vouchers.add(new String[]{"Flipkart", "2000", "2", "18"});
    }

    private User add(User user) {
        users.put(user.id, user);
        return user;
    }

    // ---------------------------------------------------------------- HTTP

    private synchronized void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceAll("^/+|/+$", "");
            Map<String, String> p = params(ex);
            String host = "http://" + ex.getRequestHeaders().getFirst("Host") + "/";
            if (path.equals("logo")) {
                send(ex, 200, "image/png", logo(p.getOrDefault("name", "")));
                return;
            }
            int code = 200;
            Map<String, Object> reply;
            if (path.equals("vouchers")) {
                reply = vouchers(host);
            } else if (!POST_PATHS.contains(path)) {
                code = 404;
                reply = reply("fail", "Unknown path /" + path);
            } else if (!ex.getRequestMethod().equals("POST")) {
                code = 405;
                reply = reply("fail", "Use POST for /" + path);
            } else {
                reply = route(path, p, host);
            }
            send(ex, code, "application/json; charset=utf-8", json(reply).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private Map<String, Object> route(String path, Map<String, String> p, String host) {
        if (path.equals("login")) return login(p.get("mobile"), p.get("password"));
        User user = null;
        if (p.containsKey("token")) {
            for (User u : users.values()) if (p.get("token").equals(u.token)) user = u;
        } else if (p.containsKey("user_id")) {
            user = users.get(p.get("user_id"));
        }
        if (user == null) return reply("session_expired", "Your session has expired. Please log in again.");
        switch (path) {
            case "menu": return menu(user, p.get("version_code"), host);
            case "share": return reply("success", "Earn coins every day with Insurance 2018! Join with my referral code "
                    + user.referralCode + ": " + referralLink(user));
            case "wallet": return wallet(user);
            case "faq": return list("Frequently asked questions", faqs, "title", "answer", "type");
            case "policy": return list("Insurance policies", policies, "title", "answer", "type");
            case "team": return team(user);
            case "balance_request": return balanceRequest(user);
            case "balance_transfer": return payout(user, p.get("points"), "Paytm transfer to " + p.get("mobile"),
                    "Your transfer of {n} points to Paytm is requested.");
            case "domestic_request": return payout(user, p.get("amount"), p.get("payment_type") + " voucher",
                    "Your " + p.get("payment_type") + " request of {n} coins is received. You will get " + p.get("final_amount") + ".");
            case "paytm_request": return payout(user, p.get("amount"), "Paytm payout",
                    "Your Paytm request of {n} coins is received.");
            case "history": return history(user);
            case "tasks": return tasks(user);
            case "task_config": return taskConfig(user, p.get("task_name"));
            case "video_task": return taskResult(user, p.get("task_name"), p.get("status"), 2);
            default: return taskResult(user, p.get("task_name"), p.get("status"), 3);
        }
    }

    // ---------------------------------------------------------------- endpoints

    private Map<String, Object> login(String mobile, String password) {
        for (User u : users.values()) {
            if (u.mobile.equals(mobile) && u.password.equals(password)) {
                if (u.blocked) return reply("fail", "This account is blocked.");
                byte[] bytes = new byte[16];
                random.nextBytes(bytes);
                StringBuilder token = new StringBuilder();
                for (byte b : bytes) token.append(String.format("%02x", b));
                u.token = token.toString();
                Map<String, Object> r = reply("success", "Welcome back, " + u.name + "!");
                r.put("user_id", u.id);
                r.put("token", u.token);
                r.put("name", u.name);
                r.put("mobile", u.mobile);
                r.put("referral_code", u.referralCode);
                r.put("referral_link", referralLink(u));
                r.put("balance", String.valueOf(u.balance()));
                r.put("notify_message", "Finish all six tasks today to earn the most coins.");
                r.put("task_seconds", "15");
                return r;
            }
        }
        return reply("fail", "Wrong mobile number or password.");
    }

    private Map<String, Object> menu(User user, String versionCode, String host) {
        int version;
        try {
            version = Integer.parseInt(versionCode.trim());
        } catch (RuntimeException e) {
            version = 0;
        }
        String market = "market://details?id=" + PACKAGE;
        if (version < minimumVersionCode) {
            Map<String, Object> r = reply("update", "Please update the app to continue.");
            r.put("package_name", market);
            return r;
        }
        Map<String, Object> r = reply("success", "Menu loaded");
        r.put("balance", String.valueOf(user.balance()));
        r.put("banner", List.of("ca-app-pub-3940256099942544/6300978111"));
        r.put("full", List.of("ca-app-pub-3940256099942544/1033173712"));
        r.put("video", List.of("ca-app-pub-3940256099942544/5224354917"));
        r.put("facebook", "https://www.facebook.com/");
        r.put("youtube", "https://www.youtube.com/");
        r.put("static_message", "Complete your daily tasks and redeem from 500 coins.");
        Map<String, Object> join = new LinkedHashMap<>();
        join.put("join_description", "Join our Telegram channel for daily tips and offers.");
        join.put("join_link", "https://t.me/");
        join.put("join_logo", host + "logo?name=join");
        r.put("join_app", join);
        Map<String, Object> fb = new LinkedHashMap<>();
        fb.put("facebook_Banner", "standin-facebook-banner");
        fb.put("facebook_interestitial", "standin-facebook-interstitial");
        fb.put("facebook_Native", "standin-facebook-native");
        r.put("facebook_ad", fb);
        r.put("package_name", market);
        r.put("version_code", currentVersionCode);
        return r;
    }

    private Map<String, Object> wallet(User user) {
        Map<String, Object> r = reply("success", "Wallet of " + user.name);
        r.put("total_credit", String.valueOf(user.sum(null)));
        r.put("my_credit", String.valueOf(user.sum("task")));
        r.put("welcome_coin", String.valueOf(user.sum("welcome")));
        r.put("friend_credit", String.valueOf(user.sum("friend")));
        r.put("install_credit", String.valueOf(user.sum("install")));
        r.put("referral_credit", String.valueOf(user.sum("referral")));
        r.put("pending_withdrawal", String.valueOf(user.withdrawn("Pending")));
        r.put("total_withdrawal", String.valueOf(user.withdrawn(null)));
        return r;
    }

    private Map<String, Object> list(String message, List<String[]> rows, String... keys) {
        List<Object> content = new ArrayList<>();
        for (String[] row : rows) {
            Map<String, Object> item = new LinkedHashMap<>();
            for (int i = 0; i < keys.length; i++) item.put(keys[i], row[i]);
            content.add(item);
        }
        Map<String, Object> r = reply("success", message);
        r.put("content", content);
        return r;
    }

    private Map<String, Object> vouchers(String host) {
        List<String[]> rows = new ArrayList<>();
        for (String[] v : vouchers) {
            rows.add(new String[]{v[0], v[1], v[2], v[3], host + "logo?name=" + v[0].replace(" ", "+")});
        }
        return list("Gift vouchers", rows, "name", "amount", "charge", "finalAmount", "logo");
    }

    private List<User> members(User sponsor) {
        List<User> out = new ArrayList<>();
        for (User u : users.values()) if (u.sponsor.equals(sponsor.referralCode)) out.add(u);
        return out;
    }

    private int downline(User user) {
        int n = 0;
        for (User m : members(user)) n += 1 + downline(m);
        return n;
    }

    private Map<String, Object> team(User user) {
        List<User> members = members(user);
        List<String[]> rows = new ArrayList<>();
        for (User m : members) {
            rows.add(new String[]{m.id, m.mobile, m.name, m.blocked ? "1" : "0", String.valueOf(members(m).size()),
                    String.valueOf(downline(m)), String.valueOf(downline(user))});
        }
        String message = members.isEmpty() ? "Nobody has joined with your code " + user.referralCode + " yet."
                : members.size() + (members.size() == 1 ? " friend" : " friends") + " joined with your code " + user.referralCode + ".";
        return list(message, rows, "id", "mobile_no", "username", "block_status", "user_count", "total_user_count",
                "all_total_user");
    }

    private Map<String, Object> balanceRequest(User user) {
        int referral = user.sum("referral") + user.sum("friend");
        Map<String, Object> r = reply("success", "100 points = 1 Rupee. A 2% charge is taken from each transfer.");
        String[][] fields = {{"name", user.name}, {"point", "100"}, {"rate", "1"}, {"currency", "Rupee"},
                {"charge", "2"}, {"charge_type", "percent"}, {"minimum_point_self", "500"}, {"maximum_point_self", "5000"},
                {"minimum_point_referral", "500"}, {"maximum_point_referral", "2000"}, {"minimum_point", "500"},
                {"maximum_point", "5000"}, {"self_coin", String.valueOf(user.sum(null) - referral)},
                {"referral_coin", String.valueOf(referral)}, {"paytmNumber", user.mobile},
                {"paytmMessage", "Points are sent to your Paytm number within 24 hours."}, {"mobile_status", "1"},
                {"barcode_status", "0"}, {"isGmail", "0"}, {"isWhatsApp", "1"}, {"isBarcode", "0"}, {"isSelfReferral", "1"}};
        for (String[] f : fields) r.put(f[0], f[1]);
        return r;
    }

    /** Moves a positive whole amount, at most the balance, from the balance into the history. */
    private Map<String, Object> payout(User user, String value, String title, String message) {
        int amount;
        try {
            amount = Integer.parseInt(value.trim());
        } catch (RuntimeException e) {
            amount = 0;
        }
        if (amount <= 0) return reply("fail", "Enter a whole number of coins above 0.");
        if (amount > user.balance()) return reply("fail", "Not enough coins. Your balance is " + user.balance() + ".");
        user.history.add(new String[]{title, String.valueOf(amount), "Pending", LocalDate.now().format(DATE)});
        Map<String, Object> r = reply("success", message.replace("{n}", String.valueOf(amount)));
        r.put("balance", String.valueOf(user.balance()));
        return r;
    }

    private Map<String, Object> history(User user) {
        List<String[]> rows = new ArrayList<>(user.history);
        Collections.reverse(rows);
        return list(rows.isEmpty() ? "No requests yet." : "Your payout and transfer requests", rows,
                "title", "amount", "status", "date");
    }

    private Map<String, Object> tasks(User user) {
        List<String[]> rows = new ArrayList<>();
        for (int i = 0; i < taskCount; i++) {
            Object[] t = TASKS[i];
            int[] c = user.counter((String) t[0]);
            boolean done = c[4] >= (Integer) t[3] && c[6] >= (Integer) t[4];
            rows.add(new String[]{(String) t[0], done ? "1" : "0"});
        }
        return list("Today's tasks", rows, "name", "isComplete");
    }

    private static Object[] task(String name) {
        for (Object[] t : TASKS) if (t[0].equals(name)) return t;
        return null;
    }

    /** Puts total/success/fail of kind k (index into KINDS) for the task into the reply. */
    private static void counts(Map<String, Object> r, Object[] task, int[] c, int k) {
        r.put("total" + KINDS[k], String.format("%02d", (Integer) task[k + 1]));
        r.put("success" + KINDS[k], String.format("%02d", c[2 * k]));
        r.put("fail" + KINDS[k], String.format("%02d", c[2 * k + 1]));
    }

    private Map<String, Object> taskConfig(User user, String name) {
        Object[] task = task(name);
        if (task == null) return reply("fail", "Unknown task " + name + ".");
        Map<String, Object> r = reply("success", name + " loaded");
        for (int k = 0; k < KINDS.length; k++) counts(r, task, user.counter(name), k);
        return r;
    }

    /** Counts one video (k = 2) or click (k = 3) of a task; a success earns TASK_REWARD coins. */
    private Map<String, Object> taskResult(User user, String name, String status, int k) {
        Object[] task = task(name);
        if (task == null) return reply("fail", "Unknown task " + name + ".");
        if (!"1".equals(status) && !"0".equals(status)) return reply("fail", "Unknown status " + status + ".");
        int[] c = user.counter(name);
        String kind = KINDS[k].toLowerCase(Locale.ENGLISH);
        if (c[2 * k] >= (Integer) task[k + 1]) {
            return reply("fail", "Today's " + kind + " quota for " + name + " is complete. Try again tomorrow.");
        }
        Map<String, Object> r;
        if (status.equals("1")) {
            c[2 * k]++;
            user.credits.add(new Object[]{"task", TASK_REWARD});
            r = reply("success", "Well done! " + TASK_REWARD + " coins added.");
        } else {
            c[2 * k + 1]++;
            r = reply("success", "The " + kind + " was not completed. No coins added.");
        }
        r.put("balance", String.valueOf(user.balance()));
        counts(r, task, c, k);
        return r;
    }

    // ---------------------------------------------------------------- helpers

    private static String referralLink(User user) {
        return "https://play.google.com/store/apps/details?id=" + PACKAGE + "&referrer=" + user.referralCode;
    }

    private static Map<String, Object> reply(String status, String message) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("status", status);
        r.put("message", message);
        return r;
    }

    /** Query string and, for a form post, the url-encoded body. */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        String query = ex.getRequestURI().getRawQuery();
        String body;
        try (InputStream in = ex.getRequestBody()) {
            body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        for (String part : ((query == null ? "" : query) + "&" + body).split("&")) {
            if (part.isEmpty()) continue;
            int eq = part.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? part : part.substring(0, eq), StandardCharsets.UTF_8);
            p.put(key, eq < 0 ? "" : URLDecoder.decode(part.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return p;
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** A 96×96 PNG in one colour derived from the name. */
    private static byte[] logo(String name) throws IOException {
        Color color = Color.getHSBColor((name.hashCode() & 0xffff) / 65536f, 0.6f, 0.85f);
        BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 96; y++) for (int x = 0; x < 96; x++) image.setRGB(x, y, color.getRGB());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** Writes maps, lists and strings as JSON. */
    static String json(Object value) {
        StringBuilder sb = new StringBuilder();
        if (value instanceof Map) {
            sb.append('{');
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                if (sb.length() > 1) sb.append(',');
                sb.append(json(String.valueOf(e.getKey()))).append(':').append(json(e.getValue()));
            }
            return sb.append('}').toString();
        }
        if (value instanceof List) {
            sb.append('[');
            for (Object item : (List<?>) value) {
                if (sb.length() > 1) sb.append(',');
                sb.append(json(item));
            }
            return sb.append(']').toString();
        }
        sb.append('"');
        for (char ch : String.valueOf(value).toCharArray()) {
            switch (ch) {
                case '"': sb.append("\\\""); break;
                case '\\': sb.append("\\\\"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\t': sb.append("\\t"); break;
                default:
                    if (ch < 0x20 || ch == '\u2028' || ch == '\u2029') sb.append(String.format("\\u%04x", (int) ch));
                    else sb.append(ch);
            }
        }
        return sb.append('"').toString();
    }
}
