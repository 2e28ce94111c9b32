/*
 * Stand-in for the NateFood app's HTTP backend and image host: not part of the app, used only by
 * the start command and the tests. It answers every endpoint of UserApi, CustomerApi and
 * DeliveryBoyApi on 127.0.0.1 (a free port) from in-memory state seeded from seed.json beside
 * this class, and serves the seed's pictures under /Images/Items/ and /Images/Category/.
 * SMS codes and push messages are not sent anywhere: they go to outboxes readable from here.
 * Codes: 200 with the body the callers read; 401 where a caller handles it and the request
 * carries no session (user or delivery id 0); 400 for an unknown id or a refused request.
 */
package natefood.stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public class BackendServer {

    // ---- state (public fields, read by tests) ----

    public static class Category { public long id; public String categoryName; public String categoryLogo; }

    public static class Item {
        public long id; public long categoryId; public String itemName; public String itemImage;
        public float price; public float offerPrice; public int stock;
    }

    public static class User { public long id; public String name, mobileNo, email, password, fcmToken; }

    public static class DeliveryPerson { public long id; public String name, phoneNumber, password; }

    public static class Address {
        public long id, userId; public String addressLine, landmark, area, city, country; public int postalCode;
    }

    public static class CartLine {
        public long id, userId, itemId; public String itemName, itemImage;
        public float itemPrice, totalPrice; public int quantity;
    }

    public static class OrderLine { public String itemName; public float price; public int quantity; }

    public static class Order {
        public long id, userId, deliveryPersonId;
        public String transactionId, orderType, orderAddress, orderAt, assignTime, completeTime = "";
        public int status;
        public float itemAmount, taxAmount, deliveryCharge, orderAmount, totalAmount;
        public List<OrderLine> items = new ArrayList<OrderLine>();
    }

    /** One message handed to the push stand-in by deliverOrder. */
    public static class Push {
        public String token, title, body; public long orderId;
        public String toString() { return "push to " + token + ": " + title + " - " + body; }
    }

    static class Seed {
        List<Category> categories; List<Item> items; List<User> users;
        List<Address> addresses; List<DeliveryPerson> deliveryPersons;
    }

    /** Thrown by a handler to answer with a code other than 200. */
    static class Refusal extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;
        Refusal(int code, String message) { super(message); this.code = code; }
    }

    private static final String TIME_PATTERN = "yyyy-MM-dd'T'HH:mm:ss.SSSSSS";

    private final Gson gson = new Gson();
    private final Random random = new Random();
    private final Map<Long, Category> categories = new LinkedHashMap<Long, Category>();
    private final Map<Long, Item> items = new LinkedHashMap<Long, Item>();
    private final Map<Long, User> users = new LinkedHashMap<Long, User>();
    private final Map<Long, Address> addresses = new LinkedHashMap<Long, Address>();
    private final Map<Long, DeliveryPerson> deliveryPersons = new LinkedHashMap<Long, DeliveryPerson>();
    private final Map<Long, CartLine> cartLines = new LinkedHashMap<Long, CartLine>();
    private final Map<Long, Order> orders = new LinkedHashMap<Long, Order>();
    private final Map<String, Long> tokens = new HashMap<String, Long>();
    private final Map<String, String> customerOtps = new HashMap<String, String>();
    private final Map<String, String> deliveryOtps = new HashMap<String, String>();
    private final Map<String, String> lastOtps = new HashMap<String, String>();
    private final List<Push> pushes = new ArrayList<Push>();
    private long nextUserId = 1, nextAddressId = 1, nextCartLineId = 1, nextOrderId = 1001, nextDeliveryId = 1;
    private HttpServer http;
    /** A stand-in network outage: requests whose path contains this get no answer (null: none). */
    public volatile String unreachable;

    // ---- start and stop ----

    public static BackendServer start() { return start(0); }

    /** Seeds from seed.json and listens on 127.0.0.1:port (0 = a free port). */
    public static BackendServer start(int port) {
        BackendServer server = new BackendServer();
        server.seed();
        try {
            server.http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        } catch (IOException e) {
            throw new IllegalStateException("cannot listen on 127.0.0.1:" + port, e);
        }
        server.http.createContext("/", server::handle);
        server.http.start();
        return server;
    }

    public String url() { return "http://127.0.0.1:" + http.getAddress().getPort() + "/"; }

    public void stop() { http.stop(0); }

    public static void main(String[] args) {
        BackendServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("NateFood backend stand-in at " + server.url());
    }

    private void seed() {
        InputStream in = BackendServer.class.getResourceAsStream("seed.json");
        if (in == null) throw new IllegalStateException("seed.json not on the classpath beside BackendServer");
        Seed s = gson.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Seed.class);
        for (Category c : s.categories) categories.put(c.id, c);
        for (Item i : s.items) items.put(i.id, i);
        for (User u : s.users) { users.put(u.id, u); nextUserId = Math.max(nextUserId, u.id + 1); }
        for (Address a : s.addresses) { addresses.put(a.id, a); nextAddressId = Math.max(nextAddressId, a.id + 1); }
        for (DeliveryPerson d : s.deliveryPersons) {
            deliveryPersons.put(d.id, d);
            nextDeliveryId = Math.max(nextDeliveryId, d.id + 1);
        }
    }

    // ---- read access and set-up for tests ----

    /** The last 4-digit code sent to that phone (customer or delivery), or null. */
    public synchronized String lastOtp(String phone) { return lastOtps.get(phone); }

    public synchronized List<Push> pushes() { return new ArrayList<Push>(pushes); }

    public synchronized Map<Long, Category> categories() { return categories; }

    public synchronized Map<Long, Item> items() { return items; }

    public synchronized Item item(long itemId) { return items.get(itemId); }

    public synchronized int stockOf(long itemId) { return items.get(itemId).stock; }

    public synchronized void setStock(long itemId, int stock) { items.get(itemId).stock = stock; }

    public synchronized User user(long userId) { return users.get(userId); }

    public synchronized User userByPhone(String phone) {
        for (User u : users.values()) if (phone.equals(u.mobileNo)) return u;
        return null;
    }

    public synchronized String pushToken(long userId) { return users.get(userId).fcmToken; }

    /** Adds a customer as registerUser does; returns it (null if the email or phone is taken). */
    public synchronized User addUser(String name, String phone, String email, String password) {
        if (takenEmail(email, 0) || userByPhone(phone) != null) return null;
        User u = new User();
        u.id = nextUserId++; u.name = name; u.mobileNo = phone; u.email = email; u.password = password;
        users.put(u.id, u);
        return u;
    }

    public synchronized List<Address> addresses(long userId) {
        List<Address> list = new ArrayList<Address>();
        for (Address a : addresses.values()) if (a.userId == userId) list.add(a);
        return list;
    }

    public synchronized List<CartLine> cartLines(long userId) {
        List<CartLine> list = new ArrayList<CartLine>();
        for (CartLine l : cartLines.values()) if (l.userId == userId) list.add(l);
        return list;
    }

    /** Every order, oldest first. */
    public synchronized List<Order> orders() { return new ArrayList<Order>(orders.values()); }

    public synchronized Order order(long orderId) { return orders.get(orderId); }

    public synchronized List<Order> ordersOf(long userId) {
        List<Order> list = new ArrayList<Order>();
        for (Order o : orders.values()) if (o.userId == userId) list.add(o);
        return list;
    }

    public synchronized Map<Long, DeliveryPerson> deliveryPersons() { return deliveryPersons; }

    public synchronized DeliveryPerson deliveryPerson(long id) { return deliveryPersons.get(id); }

    /** Adds a delivery person; new orders go to whoever has the fewest undelivered ones. */
    public synchronized DeliveryPerson addDeliveryPerson(String name, String phone, String password) {
        DeliveryPerson d = new DeliveryPerson();
        d.id = nextDeliveryId++; d.name = name; d.phoneNumber = phone; d.password = password;
        deliveryPersons.put(d.id, d);
        return d;
    }

    // ---- HTTP ----

    /** A request as the handlers see it: path segments after /api/, form fields, JSON body. */
    static class Req {
        String method; String[] path; Map<String, String> form = new HashMap<String, String>();
        String body; Map<String, List<String>> headers;
    }

    private void handle(HttpExchange ex) throws IOException {
        int code = 200;
        byte[] out;
        String type = "application/json; charset=utf-8";
        try {
            String rawPath = ex.getRequestURI().getRawPath();
            String down = unreachable;
            if (down != null && rawPath.contains(down)) {
                ex.close();
                return;
            }
            if (rawPath.startsWith("/Images/")) {
                byte[] png = image(ex.getRequestMethod(), rawPath);
                send(ex, png == null ? 404 : 200, png == null ? "text/plain" : "image/png",
                        png == null ? "not found".getBytes(StandardCharsets.UTF_8) : png);
                return;
            }
            Req req = new Req();
            req.method = ex.getRequestMethod();
            req.headers = ex.getRequestHeaders();
            req.body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
            String contentType = ex.getRequestHeaders().getFirst("Content-Type");
            if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
                for (String pair : req.body.split("&")) {
                    if (pair.isEmpty()) continue;
                    int eq = pair.indexOf('=');
                    String k = eq < 0 ? pair : pair.substring(0, eq);
                    String v = eq < 0 ? "" : pair.substring(eq + 1);
                    req.form.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
                }
            }
            String[] parts = rawPath.replaceAll("^/+|/+$", "").split("/");
            for (int i = 0; i < parts.length; i++) parts[i] = URLDecoder.decode(parts[i], "UTF-8");
            req.path = parts;
            Object answer;
            synchronized (this) {
                answer = route(req);
            }
            out = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        } catch (Refusal r) {
            code = r.code;
            out = gson.toJson(Collections.singletonMap("message", r.getMessage())).getBytes(StandardCharsets.UTF_8);
        } catch (RuntimeException e) {
            code = 400;
            out = gson.toJson(Collections.singletonMap("message", "bad request: " + e)).getBytes(StandardCharsets.UTF_8);
        }
        send(ex, code, type, out);
    }

    private static void send(HttpExchange ex, int code, String type, byte[] out) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(code, head ? -1 : out.length);
        OutputStream os = ex.getResponseBody();
        if (!head) os.write(out);
        os.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        for (int n; (n = in.read(b)) != -1; ) buf.write(b, 0, n);
        return buf.toByteArray();
    }

    /** The PNG for a picture the state names, or null. */
    private synchronized byte[] image(String method, String rawPath) throws IOException {
        if (!"GET".equals(method) && !"HEAD".equals(method)) return null;
        String[] parts = rawPath.substring(1).split("/");
        if (parts.length != 3) return null;
        String name = URLDecoder.decode(parts[2], "UTF-8");
        boolean known = false;
        if ("Items".equals(parts[1])) {
            for (Item i : items.values()) known |= name.equals(i.itemImage);
        } else if ("Category".equals(parts[1])) {
            for (Category c : categories.values()) known |= name.equals(c.categoryLogo);
        }
        InputStream in = known ? BackendServer.class.getResourceAsStream("images/" + name) : null;
        if (in == null) return null;
        try {
            return readAll(in);
        } finally {
            in.close();
        }
    }

    private Object route(Req r) {
        if (!"POST".equals(r.method)) throw new Refusal(405, "POST only");
        String[] p = r.path;
        if (p.length == 1 && "userToken".equals(p[0])) return userToken(r);
        if (p.length < 2 || !"api".equals(p[0])) throw new Refusal(404, "no such endpoint");
        String arg = p.length > 2 ? p[2] : null;
        switch (p[1]) {
            // accounts
            case "registerUser": return registerUser(json(r));
            case "loginUser": return loginUser(r);
            case "getuserDetails": return userDetails(id(arg));
            case "updateUser": return updateUser(json(r));
            case "saveToken": return saveToken(r);
            case "sendOtp": return sendOtp(arg, false);
            case "sendDeliveryOtp": return sendOtp(arg, true);
            case "verifyOtp": return verifyOtp(r, customerOtps);
            case "deliveryBoyVerifyOtp": return verifyOtp(r, deliveryOtps);
            case "resetPassword": return resetPassword(r, false);
            case "resetDeliveryBoyPassword": return resetPassword(r, true);
            // addresses
            case "addAddress": return addAddress(json(r));
            case "addressList": return addressList(id(arg));
            case "deleteAddress": return deleteAddress(id(arg));
            // shop
            case "getCategory": return categoryList();
            case "itemByCatId": return itemsByCategory(json(r));
            case "addCartItem": return addCartItem(json(r));
            case "cartItems": return cartItems(id(arg));
            case "updateCartQuantity": return updateCartQuantity(r);
            case "deletecartItem": return cartLines.remove(id(arg)) == null ? 0 : 1;
            case "placeOrder": return placeOrder(json(r));
            case "minusItemQuantity": return minusItemQuantity(json(r));
            case "userOrderList": return userOrders(id(arg));
            case "viewreciept": return receipt(id(arg));
            // delivery
            case "loginDeliveryBoy": return loginDeliveryBoy(r);
            case "customerOrdersList": return deliveryOrders(id(arg));
            case "deliverOrder": return deliverOrder(r);
            case "earningHistory": return earnings(id(arg));
            default: throw new Refusal(404, "no such endpoint");
        }
    }

    // ---- accounts ----

    private Object userToken(Req r) {
        if (!"password".equals(r.form.get("grant_type"))) throw new Refusal(400, "unsupported_grant_type");
        User u = userByPhone(str(r.form.get("username")));
        if (u == null || !u.password.equals(r.form.get("password"))) throw new Refusal(401, "invalid_grant");
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, u.id);
        Map<String, Object> answer = new LinkedHashMap<String, Object>();
        answer.put("access_token", token);
        answer.put("token_type", "bearer");
        // The token is kept in the tokens map for as long as the server runs, and nothing here
        // ever checks its age. So expires_in is only reported, whereas in a bearer-token answer it
        // gives the seconds after which the token should stop being accepted.
        answer.put("expires_in", 86399);
        return answer;
    }

    /** LoginActivity handles only 200 and 400, so a missing or foreign token is a 400 too. */
    private Object loginUser(Req r) {
        String auth = str(first(r.headers.get("Authorization")));
        Long tokenUser = auth.startsWith("Bearer ") ? tokens.get(auth.substring(7).trim()) : null;
        User u = userByPhone(str(r.form.get("Username")));
        if (tokenUser == null || u == null || u.id != tokenUser || !u.password.equals(r.form.get("Password"))) {
            throw new Refusal(400, "login failed");
        }
        return Collections.singletonMap("id", u.id);
    }

    private Object registerUser(JsonObject j) {
        String name = jstr(j, "Name"), phone = jstr(j, "MobileNo"), email = jstr(j, "Email"), password = jstr(j, "Password");
        if (name == null || phone == null || password == null || name.isEmpty() || phone.isEmpty()) {
            throw new Refusal(400, "name, phone and password are needed");
        }
        if (takenEmail(email, 0)) return 101;
        if (userByPhone(phone) != null) return 102;
        addUser(name, phone, email, password);
        return 100;
    }

    private Object userDetails(long userId) {
        User u = user(userId, true);
        Map<String, Object> answer = new LinkedHashMap<String, Object>();
        answer.put("name", u.name);
        answer.put("mobileNo", u.mobileNo);
        answer.put("email", u.email);
        return answer;
    }

    /** Keeps the password when none is sent; an email or phone of another user is refused (400). */
    private Object updateUser(JsonObject j) {
        User u = user(jlong(j, "Id"), false);
        String name = jstr(j, "Name"), phone = jstr(j, "MobileNo"), email = jstr(j, "Email"), password = jstr(j, "Password");
        if (takenEmail(email, u.id)) throw new Refusal(400, "email in use");
        User other = phone == null ? null : userByPhone(phone);
        if (other != null && other != u) throw new Refusal(400, "phone number in use");
        if (name != null) u.name = name;
        if (phone != null && !phone.isEmpty()) u.mobileNo = phone;
        if (email != null) u.email = email;
        if (password != null && !password.isEmpty()) u.password = password;
        return 1;
    }

    /** LoginActivity sends an empty Authorization header here, so it is not checked. */
    private Object saveToken(Req r) {
        User u = user(num(r.form.get("Id")), false);
        u.fcmToken = r.form.get("Token");
        return 1;
    }

    /** 2 for a number with no account, else 1 after a fresh code went to the SMS outbox. */
    private Object sendOtp(String phone, boolean delivery) {
        boolean known = false;
        if (delivery) {
            for (DeliveryPerson d : deliveryPersons.values()) known |= d.phoneNumber.equals(phone);
        } else {
            known = phone != null && userByPhone(phone) != null;
        }
        if (!known) return 2;
        String code = String.valueOf(1000 + random.nextInt(9000));
        (delivery ? deliveryOtps : customerOtps).put(phone, code);
        lastOtps.put(phone, code);
        System.out.println("SMS to " + phone + ": your code is " + code);
        return 1;
    }

    private Object verifyOtp(Req r, Map<String, String> sent) {
        String code = sent.get(str(r.form.get("MobileNumber")));
        return code != null && code.equals(r.form.get("Otp")) ? 1 : 0;
    }

    private Object resetPassword(Req r, boolean delivery) {
        String phone = str(r.form.get("MobileNumber")), password = str(r.form.get("Password"));
        if (password.isEmpty()) throw new Refusal(400, "empty password");
        if (delivery) {
            for (DeliveryPerson d : deliveryPersons.values()) {
                if (d.phoneNumber.equals(phone)) { d.password = password; return 1; }
            }
            throw new Refusal(400, "unknown number");
        }
        User u = userByPhone(phone);
        if (u == null) throw new Refusal(400, "unknown number");
        u.password = password;
        return 1;
    }

    // ---- addresses ----

    /** Id 0 adds an address for UserId; another Id updates that address of that user. */
    private Object addAddress(JsonObject j) {
        User u = user(jlong(j, "UserId"), false);
        long id = jlong(j, "Id");
        Address a;
        if (id == 0) {
            a = new Address();
            a.id = nextAddressId++;
            a.userId = u.id;
            addresses.put(a.id, a);
        } else {
            a = addresses.get(id);
            if (a == null || a.userId != u.id) throw new Refusal(400, "unknown address " + id);
        }
        a.addressLine = jstr(j, "AddressLine");
        a.landmark = jstr(j, "Landmark");
        a.area = jstr(j, "Area");
        a.city = jstr(j, "City");
        a.country = jstr(j, "Country");
        a.postalCode = (int) jlong(j, "Postalcode");
        return 1;
    }

    private Object addressList(long userId) {
        user(userId, true);
        List<Object> list = new ArrayList<Object>();
        for (Address a : addresses(userId)) {
            Map<String, Object> m = new LinkedHashMap<String, Object>();
            m.put("id", a.id);
            m.put("addressLine", a.addressLine);
            m.put("landmark", a.landmark);
            m.put("area", a.area);
            m.put("city", a.city);
            m.put("postalCode", a.postalCode);
            m.put("country", a.country);
            list.add(m);
        }
        return list;
    }

    private Object deleteAddress(long id) {
        if (addresses.remove(id) == null) throw new Refusal(400, "unknown address " + id);
        return 1;
    }

    // ---- shop ----

    private Object categoryList() {
        List<Object> list = new ArrayList<Object>();
        for (Category c : categories.values()) {
            Map<String, Object> m = new LinkedHashMap<String, Object>();
            m.put("id", c.id);
            m.put("categoryName", c.categoryName);
            m.put("categoryLogo", c.categoryLogo);
            list.add(m);
        }
        return list;
    }

    /** quantity is the stock; isExists is 1 where the item is in that user's cart. */
    private Object itemsByCategory(JsonObject j) {
        long categoryId = jlong(j, "CategoryId"), userId = jlong(j, "UserId");
        if (!categories.containsKey(categoryId)) throw new Refusal(400, "unknown category " + categoryId);
        List<Object> list = new ArrayList<Object>();
        for (Item i : items.values()) {
            if (i.categoryId != categoryId) continue;
            int inCart = 0;
            for (CartLine l : cartLines(userId)) if (l.itemId == i.id) inCart = 1;
            Map<String, Object> m = new LinkedHashMap<String, Object>();
            m.put("id", i.id);
            m.put("itemName", i.itemName);
            m.put("itemImage", i.itemImage);
            m.put("price", i.price);
            m.put("quantity", i.stock);
            m.put("offerPrice", i.offerPrice);
            m.put("isExists", inCart);
            list.add(m);
        }
        return list;
    }

    /** Stores the line as sent (the app sends the price after the discount); a second add of the
     * same item adds to that line's quantity. An item out of stock is refused (400). */
    private Object addCartItem(JsonObject j) {
        User u = user(jlong(j, "UserId"), true);
        Item item = items.get(jlong(j, "ItemId"));
        if (item == null) throw new Refusal(400, "unknown item " + jlong(j, "ItemId"));
        if (item.stock <= 0) throw new Refusal(400, "out of stock");
        int quantity = Math.max(1, (int) jlong(j, "Quantity"));
        for (CartLine l : cartLines(u.id)) {
            if (l.itemId == item.id) {
                l.quantity += quantity;
                l.totalPrice = l.itemPrice * l.quantity;
                return 1;
            }
        }
        CartLine l = new CartLine();
        l.id = nextCartLineId++;
        l.userId = u.id;
        l.itemId = item.id;
        l.itemName = jstr(j, "ItemName") != null ? jstr(j, "ItemName") : item.itemName;
        l.itemImage = jstr(j, "ItemImage") != null ? jstr(j, "ItemImage") : item.itemImage;
        l.itemPrice = j.has("ItemPrice") ? j.get("ItemPrice").getAsFloat() : item.price - item.offerPrice;
        l.quantity = quantity;
        l.totalPrice = j.has("TotalPrice") ? j.get("TotalPrice").getAsFloat() : l.itemPrice * quantity;
        cartLines.put(l.id, l);
        return 1;
    }

    private Object cartItems(long userId) {
        user(userId, true);
        List<Object> list = new ArrayList<Object>();
        for (CartLine l : cartLines(userId)) {
            Item item = items.get(l.itemId);
            Map<String, Object> m = new LinkedHashMap<String, Object>();
            m.put("id", l.id);
            m.put("itemName", l.itemName);
            m.put("itemImage", l.itemImage);
            m.put("itemPrice", l.itemPrice);
            m.put("quantity", l.quantity);
            m.put("totalPrice", l.totalPrice);
            m.put("itemId", l.itemId);
            m.put("stocks", item == null ? 0 : item.stock);
            list.add(m);
        }
        return list;
    }

    /** A quantity below 1 or above the stock is refused (400). */
    private Object updateCartQuantity(Req r) {
        CartLine l = cartLines.get(num(r.form.get("CartItemId")));
        if (l == null) throw new Refusal(400, "unknown cart line " + r.form.get("CartItemId"));
        int quantity = (int) num(r.form.get("Quantity"));
        Item item = items.get(l.itemId);
        if (quantity < 1 || (item != null && quantity > item.stock)) throw new Refusal(400, "quantity out of range");
        l.quantity = quantity;
        l.totalPrice = r.form.containsKey("TotalPrice") ? Float.parseFloat(r.form.get("TotalPrice")) : l.itemPrice * quantity;
        return 1;
    }

    /** Stores the order as sent, empties the cart, assigns the delivery person with the fewest
     * undelivered orders; answers the new order id. */
    private Object placeOrder(JsonObject j) {
        User u = user(jlong(j, "UserId"), true);
        JsonArray lines = j.has("Items") && j.get("Items").isJsonArray() ? j.getAsJsonArray("Items") : new JsonArray();
        if (lines.size() == 0) throw new Refusal(400, "no items");
        if (deliveryPersons.isEmpty()) throw new Refusal(400, "no delivery person");
        Order o = new Order();
        o.id = nextOrderId++;
        o.userId = u.id;
        o.orderType = jstr(j, "OrderType");
        o.itemAmount = jfloat(j, "ItemAmount");
        o.taxAmount = jfloat(j, "TaxAmount");
        o.deliveryCharge = jfloat(j, "DeliveryCharge");
        o.orderAmount = jfloat(j, "OrderAmount");
        o.totalAmount = jfloat(j, "TotalAmount");
        o.orderAddress = jstr(j, "OrderAddress");
        o.status = (int) jlong(j, "Status");
        for (JsonElement e : lines) {
            JsonObject line = e.getAsJsonObject();
            OrderLine ol = new OrderLine();
            ol.itemName = jstr(line, "Itemname");
            ol.price = jfloat(line, "Price");
            ol.quantity = (int) jlong(line, "Quantity");
            o.items.add(ol);
        }
        Date now = now();
        o.orderAt = new SimpleDateFormat(TIME_PATTERN).format(now);
        o.assignTime = o.orderAt;
        o.transactionId = "TXN" + new SimpleDateFormat("yyyyMMddHHmmss").format(now) + o.id;
        DeliveryPerson best = null;
        int bestOpen = Integer.MAX_VALUE;
        for (DeliveryPerson d : deliveryPersons.values()) {
            int open = 0;
            for (Order other : orders.values()) if (other.deliveryPersonId == d.id && other.status != 4) open++;
            if (open < bestOpen) { best = d; bestOpen = open; }
        }
        o.deliveryPersonId = best.id;
        orders.put(o.id, o);
        for (CartLine l : cartLines(u.id)) cartLines.remove(l.id);
        return o.id;
    }

    /** Stocks: [{ItemId, Quantity}]; all or nothing, an unknown item or too little stock is a 400. */
    private Object minusItemQuantity(JsonObject j) {
        JsonArray stocks = j.has("Stocks") && j.get("Stocks").isJsonArray() ? j.getAsJsonArray("Stocks") : new JsonArray();
        Map<Long, Integer> wanted = new LinkedHashMap<Long, Integer>();
        for (JsonElement e : stocks) {
            long itemId = jlong(e.getAsJsonObject(), "ItemId");
            Integer before = wanted.get(itemId);
            wanted.put(itemId, (before == null ? 0 : before) + (int) jlong(e.getAsJsonObject(), "Quantity"));
        }
        for (Map.Entry<Long, Integer> w : wanted.entrySet()) {
            Item item = items.get(w.getKey());
            if (item == null) throw new Refusal(400, "unknown item " + w.getKey());
            if (item.stock < w.getValue()) throw new Refusal(400, "not enough stock of item " + w.getKey());
        }
        for (Map.Entry<Long, Integer> w : wanted.entrySet()) items.get(w.getKey()).stock -= w.getValue();
        return 1;
    }

    /** Newest first, with the delivery person once assigned. */
    private Object userOrders(long userId) {
        user(userId, false);
        List<Object> list = new ArrayList<Object>();
        for (Order o : ordersOf(userId)) {
            Map<String, Object> m = new LinkedHashMap<String, Object>();
            m.put("id", o.id);
            m.put("transaction_id", o.transactionId);
            m.put("status", o.status);
            m.put("orderAmount", o.orderAmount);
            m.put("orderAt", o.orderAt);
            DeliveryPerson d = deliveryPersons.get(o.deliveryPersonId);
            if (d != null) {
                Map<String, Object> boy = new LinkedHashMap<String, Object>();
                boy.put("name", d.name);
                boy.put("phoneNumber", d.phoneNumber);
                m.put("deliveryBoy", boy);
            }
            list.add(0, m);
        }
        return list;
    }

    private Object receipt(long orderId) {
        Order o = orders.get(orderId);
        if (o == null) throw new Refusal(400, "unknown order " + orderId);
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("taxAmount", o.taxAmount);
        m.put("deliveryCharge", o.deliveryCharge);
        m.put("itemAmount", o.itemAmount);
        m.put("totalAmount", o.totalAmount);
        List<Object> lines = new ArrayList<Object>();
        for (OrderLine ol : o.items) {
            Map<String, Object> line = new LinkedHashMap<String, Object>();
            line.put("itemname", ol.itemName);
            line.put("quantity", ol.quantity);
            line.put("price", ol.price);
            lines.add(line);
        }
        m.put("item", lines);
        return m;
    }

    // ---- delivery ----

    private Object loginDeliveryBoy(Req r) {
        String phone = str(r.form.get("Username")), password = str(r.form.get("Password"));
        for (DeliveryPerson d : deliveryPersons.values()) {
            if (d.phoneNumber.equals(phone) && d.password.equals(password)) return Collections.singletonMap("id", d.id);
        }
        throw new Refusal(400, "login failed");
    }

    /** Orders assigned to that person and not yet delivered (status != 4), oldest first. */
    private Object deliveryOrders(long deliveryId) {
        if (deliveryId == 0) throw new Refusal(401, "no delivery session");
        if (!deliveryPersons.containsKey(deliveryId)) throw new Refusal(400, "unknown delivery person " + deliveryId);
        List<Object> list = new ArrayList<Object>();
        for (Order o : orders.values()) {
            if (o.deliveryPersonId != deliveryId || o.status == 4) continue;
            User u = users.get(o.userId);
            Map<String, Object> m = new LinkedHashMap<String, Object>();
            m.put("orderId", o.id);
            m.put("name", u == null ? null : u.name);
            m.put("orderAmount", o.orderAmount);
            m.put("orderAddress", o.orderAddress);
            m.put("fcmToken", u == null ? null : u.fcmToken);
            m.put("phoneNumber", u == null ? null : u.mobileNo);
            list.add(m);
        }
        return list;
    }

    private Object deliverOrder(Req r) {
        Order o = orders.get(num(r.form.get("OrderId")));
        if (o == null) throw new Refusal(400, "unknown order " + r.form.get("OrderId"));
        if (o.status == 4) throw new Refusal(400, "order " + o.id + " already delivered");
        o.status = 4;
        o.completeTime = new SimpleDateFormat(TIME_PATTERN).format(now());
        Push push = new Push();
        push.token = r.form.get("FcmToken");
        push.title = "Order Delivered";
        push.body = "Your order " + o.id + " has been delivered.";
        push.orderId = o.id;
        pushes.add(push);
        System.out.println(push);
        return 1;
    }

    /** That person's orders, newest first; completeTime is "" until delivered. */
    private Object earnings(long deliveryId) {
        if (!deliveryPersons.containsKey(deliveryId)) throw new Refusal(400, "unknown delivery person " + deliveryId);
        List<Object> list = new ArrayList<Object>();
        for (Order o : orders.values()) {
            if (o.deliveryPersonId != deliveryId) continue;
            Map<String, Object> m = new LinkedHashMap<String, Object>();
            m.put("orderId", o.id);
            m.put("deliveryCharge", o.deliveryCharge);
            m.put("assignTime", o.assignTime);
            m.put("completeTime", o.completeTime);
            m.put("status", o.status);
            list.add(0, m);
        }
        return list;
    }

    // ---- helpers ----

    /** The user with that id; id 0 (no session) is a 401 where the caller handles it, else 400. */
    private User user(long userId, boolean noSessionIs401) {
        if (userId == 0 && noSessionIs401) throw new Refusal(401, "no session");
        User u = users.get(userId);
        if (u == null) throw new Refusal(400, "unknown user " + userId);
        return u;
    }

    private boolean takenEmail(String email, long exceptUserId) {
        if (email == null || email.trim().isEmpty()) return false;
        for (User u : users.values()) {
            if (u.id != exceptUserId && email.trim().equalsIgnoreCase(u.email == null ? "" : u.email.trim())) return true;
        }
        return false;
    }

    private JsonObject json(Req r) {
        JsonObject j = r.body.trim().isEmpty() ? null : gson.fromJson(r.body, JsonObject.class);
        if (j == null) throw new Refusal(400, "JSON body needed");
        return j;
    }

    private static String jstr(JsonObject j, String key) {
        JsonElement e = j.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static long jlong(JsonObject j, String key) {
        JsonElement e = j.get(key);
        return e == null || e.isJsonNull() ? 0 : e.getAsLong();
    }

    private static float jfloat(JsonObject j, String key) {
        JsonElement e = j.get(key);
        return e == null || e.isJsonNull() ? 0 : e.getAsFloat();
    }

    private static long id(String pathValue) {
        if (pathValue == null) throw new Refusal(404, "id missing in the path");
        return num(pathValue);
    }

    private static long num(String value) {
        try {
            return Long.parseLong(str(value).trim());
        } catch (NumberFormatException e) {
            throw new Refusal(400, "not a number: " + value);
        }
    }

    /** Now, in whole seconds: the app parses the six fraction digits as milliseconds. */
    private static Date now() { return new Date(System.currentTimeMillis() / 1000 * 1000); }

    private static String str(String s) { return s == null ? "" : s; }

    private static String first(List<String> values) { return values == null || values.isEmpty() ? null : values.get(0); }
}
