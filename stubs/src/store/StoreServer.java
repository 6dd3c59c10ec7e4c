// Stand-in for the store's back end behind every endpoint host of the app (store.example, storefront.example, ...):
// accounts, OTPs, bank details, the catalogue of stubs/catalogue.json, search, shares, orders and images, on 127.0.0.1:80/443.
package store;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.function.Predicate;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StoreServer {
    static final String IMAGE_BASE = "https://store.example/";
    static final int REFERRAL_BONUS = 50;
    static boolean started;
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    static Path dir;
    static JsonObject catalogue;
    static final List<Account> accounts = new ArrayList<>();
    static final Map<String, String> referByPhone = new HashMap<>(), otpByPhone = new HashMap<>();
    static final List<String[]> shares = new ArrayList<>(); // user id, product id, margin
    static final List<Order> orders = new ArrayList<>();
    static final Random random = new Random();

    static class Account {
        String id, email = "", password = "", phone = "", googleId = "", ownCode, referredBy = "";
        int wallet;
        Map<String, String> bank = new HashMap<>();
    }

    static class Order {
        String invoice, userId, date, status = "pending", custname, awb;
        List<Map<String, Object>> lines = new ArrayList<>();
        double total, margin;
    }

    public static synchronized void start() {
        if (started) return;
        try {
            dir = Paths.get(System.getProperty("stub.dir", "stubs"));
            catalogue = JsonParser.parseString(Files.readString(dir.resolve("catalogue.json"))).getAsJsonObject();
            InetAddress lo = InetAddress.getByName("127.0.0.1");
            HttpServer http;
            try {
                http = HttpServer.create(new InetSocketAddress(lo, 80), 0);
            } catch (BindException e) {
                started = true; // another in-process copy answers already
                return;
            }
            HttpsServer https = HttpsServer.create(new InetSocketAddress(lo, 443), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
            for (HttpServer s : new HttpServer[]{http, https}) {
                s.createContext("/", StoreServer::handle);
                s.setExecutor(Executors.newCachedThreadPool(r -> {
                    Thread t = new Thread(r, "store-stub");
                    t.setDaemon(true);
                    return t;
                }));
                s.start();
            }
            started = true;
        } catch (Exception e) {
            throw new IllegalStateException("store stand-in could not start", e);
        }
    }

    public static void main(String[] args) {
        start();
    }

    static SSLContext sslContext() throws Exception {
        char[] pass = "stubpass".toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("stub.keystore", "target/stub/keystore.p12"))) {
            ks.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] body;
        String type = "application/json";
        int code = 200;
        if (path.startsWith("/images/") && path.endsWith(".png") && !path.contains("..")
                && Files.isRegularFile(dir.resolve(path.substring(1)))) {
            body = Files.readAllBytes(dir.resolve(path.substring(1)));
            type = "image/png";
        } else if (path.equals("/sellerpolicy.php")) {
            body = ("<html><body><h2>Seller Policy</h2><p>Resellers set their own margin on top of the listed price."
                    + "</p><p>Orders can be cancelled until they ship; returns are accepted within 7 days.</p></body></html>")
                    .getBytes(StandardCharsets.UTF_8);
            type = "text/html";
        } else {
            Map<String, String> f = form(ex.getRequestURI().getRawQuery());
            f.putAll(form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            Map<String, Object> answer;
            synchronized (StoreServer.class) {
                try {
                    answer = answer(path, f);
                } catch (RuntimeException e) {
                    answer = fail("message", "Bad request: " + e.getMessage());
                }
            }
            if (answer == null) {
                code = 404;
                answer = fail("message", "Unknown request " + path);
            }
            body = GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    static Map<String, String> form(String s) {
        Map<String, String> m = new HashMap<>();
        if (s == null || s.isEmpty()) return m;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i), v = i < 0 ? "" : pair.substring(i + 1);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8).trim());
        }
        return m;
    }

    static Map<String, Object> answer(String path, Map<String, String> f) {
        String uid = f.getOrDefault("user_id", "");
        switch (path) {
            case "/login.php": {
                Account a = find(x -> !x.email.isEmpty() && x.email.equalsIgnoreCase(f.getOrDefault("email", "")));
                if (a == null || a.password.isEmpty() || !a.password.equals(f.getOrDefault("password", "")))
                    return fail("message", "Incorrect email address or password");
                return user(a, "Login successfully");
            }
            case "/login_google.php": {
                String gid = f.getOrDefault("google_id", ""), email = f.getOrDefault("email", "");
                if (gid.isEmpty()) return fail("message", "Google sign-in failed");
                Account a = find(x -> x.googleId.equals(gid));
                if (a == null && !email.isEmpty()) a = find(x -> x.email.equalsIgnoreCase(email));
                if (a == null) {
                    a = create(f.get("refer_code"));
                    a.email = email;
                }
                a.googleId = gid;
                return user(a, "Login successfully");
            }
            case "/signup.php": {
                String email = f.getOrDefault("email", ""), pass = f.getOrDefault("password", "");
                if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+") || pass.isEmpty())
                    return fail("message", "Enter a valid email address and a password");
                if (find(x -> x.email.equalsIgnoreCase(email)) != null) return fail("message", "Email already registered");
                Account a = create(f.get("refer_code"));
                a.email = email;
                a.password = pass;
                return user(a, "Sign up successfully");
            }
            case "/signup_otp.php": {
                String phone = f.getOrDefault("phone", "");
                if (!phone.matches("\\d{10}")) return fail("user", "Please enter a valid 10 digit mobile number");
                referByPhone.put(phone, f.getOrDefault("refer_code", ""));
                return ok("message", "OTP sent to " + phone);
            }
            case "/auto_signup.php": {
                String phone = f.getOrDefault("phone", "");
                if (!referByPhone.containsKey(phone)) return fail("user", "Request an OTP for this number first");
                String otp = String.valueOf(1000 + random.nextInt(9000));
                otpByPhone.put(phone, otp);
                return ok("otp", otp);
            }
            case "/signup_check.php": {
                String phone = f.getOrDefault("phone", "");
                String otp = otpByPhone.get(phone);
                if (otp == null || !otp.equals(f.get("otp"))) return fail("message", "Invalid OTP");
                otpByPhone.remove(phone);
                Account a = find(x -> x.phone.equals(phone));
                if (a == null) {
                    a = create(referByPhone.get(phone));
                    a.phone = phone;
                }
                return user(a, "Sign up successfully");
            }
            case "/wallet_amount.php":
            case "/wallet_amount_phone.php": {
                String email = f.getOrDefault("email", ""), phone = f.getOrDefault("phone", "");
                Account a = path.contains("phone") ? find(x -> !phone.isEmpty() && x.phone.equals(phone))
                        : find(x -> !email.isEmpty() && x.email.equalsIgnoreCase(email));
                return a == null ? fail("message", "User not found") : ok("wallet_amount", String.valueOf(a.wallet));
            }
            case "/myaccount.php": {
                Account a = find(x -> x.id.equals(uid));
                if (a == null) return fail("message", "User not found");
                Map<String, Object> m = ok("message", "Account details");
                m.put("paytm", a.bank.getOrDefault("paytm", ""));
                m.put("ac_no", a.bank.getOrDefault("ac_no", ""));
                m.put("ifsc_code", a.bank.getOrDefault("ifsc_code", ""));
                m.put("phone", a.bank.getOrDefault("phone", a.phone));
                m.put("name", a.bank.getOrDefault("name", ""));
                m.put("email", a.bank.getOrDefault("email", a.email));
                return m;
            }
            case "/myaccount_save.php": {
                Account a = find(x -> x.id.equals(uid));
                if (a == null) return fail("message", "User not found");
                for (String k : new String[]{"name", "phone", "paytm", "ac_no", "ifsc_code", "email"})
                    a.bank.put(k, f.getOrDefault(k, ""));
                return ok("message", "Details Saved");
            }
            case "/product_detail.php": {
                JsonObject p = product("product_code", f.getOrDefault("product_code", ""));
                if (p == null) return fail("message", "No product with code " + f.getOrDefault("product_code", ""));
                Map<String, Object> d = info(p, IMAGE_BASE + s(p.getAsJsonArray("images").get(0)));
                List<String> sizes = strings(p, "sizes"), colours = strings(p, "colours");
                for (int i = 0; i < sizes.size() && i < 10; i++) d.put("size" + (i + 1), sizes.get(i));
                for (int i = 0; i < colours.size() && i < 5; i++) d.put("color" + (i + 1), colours.get(i));
                int n = 4;
                for (Map.Entry<String, JsonElement> e : p.getAsJsonObject("features").entrySet()) {
                    if (n > 5) break;
                    d.put("variant_type" + n, e.getKey());
                    d.put("variant_value" + n++, e.getValue().getAsString());
                }
                d.put("variant_value8", s(p, "weight"));
                return ok("detail", List.of(d));
            }
            case "/product_variants.php": {
                JsonObject p = product("unique_code", f.getOrDefault("unique_code", ""));
                if (p == null) return fail("message", "No product found");
                List<Object> list = new ArrayList<>();
                for (JsonElement v : p.getAsJsonArray("variants"))
                    list.add(info(p, s(v.getAsJsonObject(), "image1")));
                return ok("detail", list);
            }
            case "/share_product.php": {
                JsonObject p = product("product_id", f.getOrDefault("product_id", ""));
                if (find(x -> x.id.equals(uid)) == null || p == null) return fail("message", "Share not recorded");
                shares.add(new String[]{uid, s(p, "product_id"), f.getOrDefault("message", "")});
                return ok("message", "Product shared");
            }
            case "/shared_history.php": {
                if (find(x -> x.id.equals(uid)) == null) return fail("message", "User not found");
                List<Object> list = new ArrayList<>();
                for (int i = shares.size() - 1; i >= 0; i--) {
                    String[] sh = shares.get(i);
                    if (!sh[0].equals(uid)) continue;
                    JsonObject p = product("product_id", sh[1]);
                    list.add(map("product_id", sh[1], "product_name", s(p, "name"),
                            "image1", s(p.getAsJsonArray("images").get(0)), "price", s(p, "price"), "margin", sh[2]));
                }
                if (list.isEmpty()) return fail("message", "No shared products");
                return ok("sharedHistoryChildArrayList", list);
            }
            case "/shared_products.php": {
                if (find(x -> x.id.equals(uid)) == null) return fail("message", "User not found");
                Set<String> ids = new LinkedHashSet<>();
                for (String[] sh : shares) if (sh[0].equals(uid)) ids.add(sh[1]);
                List<Object> list = products(p -> ids.contains(s(p, "product_id")));
                if (list.isEmpty()) return fail("message", "No shared products");
                Map<String, Object> m = ok("total", String.valueOf(list.size()));
                m.put("product", list);
                return m;
            }
            case "/search_list.php": {
                List<Object> l1 = new ArrayList<>(), l2 = new ArrayList<>(), l4 = new ArrayList<>();
                for (JsonElement c : catalogue.getAsJsonArray("categories")) {
                    l1.add(map("mainCat", s(c.getAsJsonObject(), "name")));
                    for (JsonElement sc : c.getAsJsonObject().getAsJsonArray("subcategories"))
                        l2.add(map("pcat1", s(sc.getAsJsonObject(), "name")));
                }
                for (JsonElement p : catalogue.getAsJsonArray("products")) l4.add(map("prodName", s(p.getAsJsonObject(), "name")));
                Map<String, Object> m = ok("message", "");
                m.put("searchedList1", l1);
                m.put("searchedList2", l2);
                m.put("searchedList4", l4);
                return m;
            }
            case "/search_products.php": {
                Map<String, Object> m = ok("message", "");
                m.put("product", products(p -> matches(p, "", f.getOrDefault("keyword", ""))));
                return m;
            }
            case "/size_list.php":
            case "/color_list.php": {
                String key = path.startsWith("/size") ? "sizes" : "colours";
                Set<String> values = new LinkedHashSet<>();
                for (JsonElement e : catalogue.getAsJsonArray("products"))
                    if (matches(e.getAsJsonObject(), f.getOrDefault("category_level", ""), f.getOrDefault("keyword", "")))
                        values.addAll(strings(e.getAsJsonObject(), key));
                List<Object> list = new ArrayList<>();
                for (String v : values) list.add(map(key.equals("sizes") ? "size1" : "color1", v));
                Map<String, Object> m = ok("message", "");
                m.put(key.equals("sizes") ? "sizeList" : "colorList", list);
                return m;
            }
            case "/filtered_products.php": {
                Set<String> sizes = picked(f.get("sizes"), "size"), colours = picked(f.get("colors"), "color");
                List<Object> list = products(p -> matches(p, f.getOrDefault("category_level", ""), f.getOrDefault("keyword", ""))
                        && (sizes.isEmpty() || strings(p, "sizes").stream().anyMatch(sizes::contains))
                        && (colours.isEmpty() || strings(p, "colours").stream().anyMatch(colours::contains)));
                if (list.isEmpty()) return fail("message", "No product matches the selected filter");
                Map<String, Object> m = ok("message", "");
                m.put("product", list);
                return m;
            }
            case "/check_pincode.php": {
                return serviceable(f.getOrDefault("pincode", "")) ? ok("message", "Delivery Available")
                        : fail("message", "Delivery not available at this Pin Code");
            }
            case "/categories.php": {
                List<Object> list = new ArrayList<>();
                for (JsonElement c : catalogue.getAsJsonArray("categories"))
                    list.add(map("cat_id", s(c.getAsJsonObject(), "cat_id"), "category_name", s(c.getAsJsonObject(), "name")));
                return ok("category", list);
            }
            case "/subcategories.php": {
                for (JsonElement c : catalogue.getAsJsonArray("categories")) {
                    if (!s(c.getAsJsonObject(), "cat_id").equals(f.get("cat_id"))) continue;
                    List<Object> list = new ArrayList<>();
                    for (JsonElement sc : c.getAsJsonObject().getAsJsonArray("subcategories"))
                        list.add(map("pcat_id", s(sc.getAsJsonObject(), "pcat_id"), "pcat", s(sc.getAsJsonObject(), "name")));
                    return ok("subcategory", list);
                }
                return fail("message", "No such category");
            }
            case "/products.php": {
                String cat = f.getOrDefault("cat_id", "0"), pcat = f.getOrDefault("pcat_id", "0");
                return ok("product", products(p -> (cat.isEmpty() || cat.equals("0") || s(p, "cat_id").equals(cat))
                        && (pcat.isEmpty() || pcat.equals("0") || s(p, "pcat_id").equals(pcat))));
            }
            case "/featured_products.php":
                return ok("product", products(p -> p.get("featured").getAsBoolean()));
            case "/place_order.php":
                return placeOrder(f);
            case "/order_history.php": {
                if (find(x -> x.id.equals(uid)) == null) return fail("message", "User not found");
                List<Object> list = new ArrayList<>();
                for (int i = orders.size() - 1; i >= 0; i--) {
                    Order o = orders.get(i);
                    if (o.userId.equals(uid))
                        list.add(map("invoice_id", o.invoice, "date", o.date, "total", num(o.total), "status", o.status,
                                "custname", o.custname, "trackID", o.awb, "comp", s(catalogue, "courier")));
                }
                return ok("history", list);
            }
            case "/order_detail.php": {
                Order o = order(f.get("invoice_id"));
                if (o == null) return fail("message", "Order not found");
                List<Object> list = new ArrayList<>();
                for (Map<String, Object> line : o.lines) {
                    Map<String, Object> l = new LinkedHashMap<>(line);
                    l.put("orderStatus", o.status);
                    l.put("shippingcompany", s(catalogue, "courier"));
                    l.put("awbillno", o.awb);
                    list.add(l);
                }
                Map<String, Object> m = ok("margin", num(o.margin));
                m.put("bill_customer", num(o.total + o.margin));
                m.put("product", list);
                return m;
            }
            case "/cancel_order.php": {
                Order o = order(f.get("invoice_id"));
                if (o == null || !o.userId.equals(uid)) return fail("message", "Order not found");
                if (o.status.equals("cancel")) return fail("message", "Order already cancelled");
                if (!o.status.equals("pending")) return fail("message", "This order can no longer be cancelled");
                o.status = "cancel";
                return ok("message", "Order Cancelled");
            }
            case "/return_order.php": {
                Order o = order(f.get("invoice_id"));
                if (o == null) return fail("message", "Order not found");
                if (o.status.equals("cancel")) return fail("message", "A cancelled order cannot be returned");
                if (o.status.startsWith("return")) return fail("message", "Return request already sent");
                o.status = "return_o";
                return ok("message", "Return request sent");
            }
            default:
                return null;
        }
    }

    static Map<String, Object> placeOrder(Map<String, String> f) {
        String uid = f.getOrDefault("user_id", "");
        if (find(x -> x.id.equals(uid)) == null) return fail("message", "Please sign in to place the order");
        if (!serviceable(f.getOrDefault("pincode", "")))
            return fail("message", "Delivery not available at this Pin Code");
        JsonArray cart;
        try {
            cart = JsonParser.parseString(f.getOrDefault("cart", "")).getAsJsonArray();
        } catch (RuntimeException e) {
            cart = new JsonArray();
        }
        if (cart.size() == 0) return fail("message", "Your cart is empty");
        Order o = new Order();
        double goods = 0;
        // The total is the app's cart total: the lines' prices and the first line's shipping charge times its quantity.
        JsonObject first = cart.get(0).getAsJsonObject();
        o.total = number(s(first, "shipCharge")) * number(s(first, "quantity"));
        for (JsonElement e : cart) {
            JsonObject line = e.getAsJsonObject();
            JsonObject p = product("product_id", s(line, "productId"));
            if (p == null) return fail("message", "A product in the cart is no longer available");
            int qty = Math.max(1, (int) Double.parseDouble(s(line, "quantity").isEmpty() ? "1" : s(line, "quantity")));
            double price = Double.parseDouble(s(p, "price")) * qty;
            goods += price;
            o.total += number(s(line, "productPrice"));
            String name = s(p, "name") + (s(line, "productsize").isEmpty() ? "" : ", " + s(line, "productsize"))
                    + (s(line, "prodColor").isEmpty() ? "" : ", " + s(line, "prodColor"));
            o.lines.add(map("name", name, "price", num(price), "image", IMAGE_BASE + s(p.getAsJsonArray("images").get(0)),
                    "qty", String.valueOf(qty)));
        }
        String m = f.getOrDefault("margin", "").replaceAll("[^0-9.%]", "").replaceAll("^\\.+", "");
        try {
            o.margin = m.endsWith("%") ? goods * Double.parseDouble(m.substring(0, m.length() - 1)) / 100
                    : m.isEmpty() ? 0 : Double.parseDouble(m);
        } catch (NumberFormatException e) {
            o.margin = 0;
        }
        o.userId = uid;
        o.custname = f.getOrDefault("name", "");
        o.invoice = "INV" + (1001 + orders.size());
        o.awb = "AWB" + (700001 + orders.size());
        o.date = LocalDate.now().format(DateTimeFormatter.ofPattern("dd-MM-yyyy"));
        orders.add(o);
        Map<String, Object> r = ok("invoice_id", o.invoice);
        r.put("message", "Order placed: " + o.invoice);
        return r;
    }

    static boolean serviceable(String pin) {
        return strings(catalogue, "pincodes").contains(pin);
    }

    static Account create(String referCode) {
        Account a = new Account();
        a.id = String.valueOf(accounts.size() + 1);
        a.ownCode = "RS" + (1000 + accounts.size() + 1);
        Account referrer = find(x -> x.ownCode.equalsIgnoreCase(referCode == null ? "" : referCode));
        if (referrer != null) {
            a.referredBy = referrer.ownCode;
            referrer.wallet += REFERRAL_BONUS;
        }
        accounts.add(a);
        return a;
    }

    static Account find(Predicate<Account> p) {
        for (Account a : accounts) if (p.test(a)) return a;
        return null;
    }

    static Map<String, Object> user(Account a, String message) {
        Map<String, Object> m = ok("message", message);
        m.put("user", List.of(map("user_id", a.id, "email_id", a.email, "ownCode", a.ownCode, "name", a.bank.getOrDefault("name", ""), "phone", a.phone)));
        return m;
    }

    static Order order(String invoice) {
        for (Order o : orders) if (o.invoice.equals(invoice)) return o;
        return null;
    }

    static JsonObject product(String key, String value) {
        for (JsonElement e : catalogue.getAsJsonArray("products"))
            if (s(e.getAsJsonObject(), key).equalsIgnoreCase(value.trim())) return e.getAsJsonObject();
        return null;
    }

    static JsonObject category(JsonObject p) {
        for (JsonElement c : catalogue.getAsJsonArray("categories"))
            if (s(c.getAsJsonObject(), "cat_id").equals(s(p, "cat_id"))) return c.getAsJsonObject();
        return new JsonObject();
    }

    static String subcategory(JsonObject p) {
        for (JsonElement sc : category(p).getAsJsonArray("subcategories"))
            if (s(sc.getAsJsonObject(), "pcat_id").equals(s(p, "pcat_id"))) return s(sc.getAsJsonObject(), "name");
        return "";
    }

    /** Level 1, 2 or 4 asks for an exact category, sub-category or product name; otherwise a part of any of them. */
    static boolean matches(JsonObject p, String level, String keyword) {
        String k = keyword.trim().toLowerCase();
        String cat = s(category(p), "name").toLowerCase(), sub = subcategory(p).toLowerCase(), name = s(p, "name").toLowerCase();
        switch (level) {
            case "1": return cat.equals(k);
            case "2": return sub.equals(k);
            case "4": return name.equals(k);
            default: return k.isEmpty() || cat.contains(k) || sub.contains(k) || name.contains(k)
                    || s(p, "product_code").toLowerCase().contains(k);
        }
    }

    static Set<String> picked(String json, String key) {
        Set<String> out = new LinkedHashSet<>();
        try {
            for (JsonElement e : JsonParser.parseString(json).getAsJsonArray()) out.add(s(e.getAsJsonObject(), key));
        } catch (RuntimeException ignored) {
            // no filter sent
        }
        return out;
    }

    static List<Object> products(Predicate<JsonObject> which) {
        List<Object> list = new ArrayList<>();
        for (JsonElement e : catalogue.getAsJsonArray("products")) {
            JsonObject p = e.getAsJsonObject();
            if (!which.test(p)) continue;
            List<Object> images = new ArrayList<>();
            for (String img : strings(p, "images")) images.add(map("image", IMAGE_BASE + img));
            list.add(map("product_id", s(p, "product_id"), "productUCode", s(p, "unique_code"), "product_name", s(p, "name"),
                    "category_name", s(category(p), "name"), "price", s(p, "price"), "mrp", s(p, "mrp"),
                    "shipCharge", s(p, "ship_charge"), "image1", IMAGE_BASE + strings(p, "images").get(0),
                    "imageCount", String.valueOf(images.size()), "imagearray", images));
        }
        return list;
    }

    static Map<String, Object> info(JsonObject p, String image1) {
        return map("product_id", s(p, "product_id"), "product_name", s(p, "name"), "product_description", s(p, "description"),
                "price", s(p, "price"), "mrp", s(p, "mrp"), "shipCharge", s(p, "ship_charge"),
                "seller_email", s(catalogue, "seller_email"), "image1", image1);
    }

    static List<String> strings(JsonObject o, String key) {
        List<String> out = new ArrayList<>();
        for (JsonElement e : o.getAsJsonArray(key)) out.add(e.getAsString());
        return out;
    }

    static String s(JsonObject o, String key) {
        return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    static String s(JsonElement e) {
        return e.getAsString();
    }

    static double number(String v) {
        return v.trim().isEmpty() ? 0 : Double.parseDouble(v.trim());
    }

    static String num(double d) {
        return d == Math.rint(d) ? String.valueOf((long) d) : String.format(java.util.Locale.ROOT, "%.2f", d);
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static Map<String, Object> ok(String key, Object value) {
        return map("status", "1", key, value);
    }

    static Map<String, Object> fail(String key, String message) {
        return map("status", "0", key, message);
    }
}
