/*
 * A stand-in for the shop server, which cannot be had here.
 *
 * A small working replacement, JDK only, bound to 127.0.0.1. Its in-memory state is seeded from a
 * plain data file (system property shop.data, default stubs/server/shop-data.txt relative to the
 * working directory). Every request is a POST of form fields and every reply is
 * {"server_response":[...]}, computed from the request and the state.
 *
 * Fixed links: /login, /signup, /forgot. Every other page is /api/<PAGE> (the login reply lists
 * them). Placeholder images: GET /images/<name> for each image name in the data file.
 *
 * By hand, from the project root: java stubs/server/shopserver/ShopServer.java [port]
 * In-process: ShopServer s = ShopServer.start(0); ... s.baseUrl() ...; s.stop();
 */
package shopserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public class ShopServer {

    private static final int PAGE_SIZE = 10;

    /** Every page name in GlobalFields.page_* except SIGNUP, which is the fixed sign-up link. */
    private static final List<String> PAGES = Arrays.asList(
            "SLIDER", "CATEGORIES", "POPUP", "GET_PRODUCTS", "TOP_PRODUCTS", "ADD_TO_CART",
            "ADD_TO_WISHLIST", "UPDATE_QUNATITY", "DELETE_CART", "DELETE_WISHLIST", "VIEW_CART",
            "VIEW_WISHLIST", "PLACE_ORDER", "SEARCH", "UPDATE_PROFILE", "GET_USER_INFO",
            "CONTACT_US", "TOTAL_COUNT");

    static class User {
        String username, email, password, fname, lname, address1, address2, city, state, zip,
                phone, company, status, enrolldate;
        int points;
        /** product id -> quantity, in the order added. */
        final Map<String, Integer> cart = new LinkedHashMap<>();
        final Set<String> wishlist = new LinkedHashSet<>();
        final List<String> orders = new ArrayList<>();
    }

    static class Category {
        String id, parentId, name, catType, image;
        final List<Category> subs = new ArrayList<>();
    }

    static class Product {
        String id, subcatId, cmc, name, type, description;
        int points, maxQty;
        List<String> images;
    }

    private final HttpServer server;
    private final ExecutorService executor;
    private final String baseUrl;

    private String[] shop;
    private final List<User> users = new ArrayList<>();
    private final Map<String, User> tokens = new HashMap<>();
    private final List<Category> categories = new ArrayList<>();
    private final Map<String, Category> subcategories = new LinkedHashMap<>();
    private final Map<String, Product> products = new LinkedHashMap<>();
    private final List<String> sliders = new ArrayList<>();
    private final List<String[]> popups = new ArrayList<>();
    private final Set<String> imageNames = new LinkedHashSet<>();
    private final Map<String, byte[]> pngCache = new HashMap<>();
    private final List<String> messages = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();
    private int nextOrder = 1001;

    private ShopServer(int port, Path data) throws IOException {
        load(data);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        executor = Executors.newFixedThreadPool(4);
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** Starts a server on 127.0.0.1; port 0 picks a free one. */
    public static ShopServer start(int port) throws IOException {
        return new ShopServer(port, Paths.get(System.getProperty("shop.data", "stubs/server/shop-data.txt")));
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** For example "http://127.0.0.1:8080/". */
    public String baseUrl() {
        return baseUrl;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        ShopServer s = start(port);
        System.out.println("Shop server stand-in running at " + s.baseUrl());
    }

    // ---------------------------------------------------------------- seed data

    private void load(Path data) throws IOException {
        if (!Files.isRegularFile(data)) {
            throw new IOException("shop data file not found: " + data.toAbsolutePath());
        }
        for (String line : Files.readAllLines(data, StandardCharsets.UTF_8)) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] f = line.split("\\|", -1);
            switch (f[0]) {
                case "shop":
                    shop = f;
                    imageNames.add(f[2]);
                    break;
                case "user": {
                    User u = new User();
                    u.username = f[1];
                    u.email = f[2];
                    u.password = f[3];
                    u.fname = f[4];
                    u.lname = f[5];
                    u.address1 = f[6];
                    u.address2 = f[7];
                    u.city = f[8];
                    u.state = f[9];
                    u.zip = f[10];
                    u.phone = f[11];
                    u.company = f[12];
                    u.status = f[13];
                    u.enrolldate = f[14];
                    u.points = Integer.parseInt(f[15]);
                    users.add(u);
                    break;
                }
                case "category":
                case "subcategory": {
                    Category c = new Category();
                    boolean sub = f[0].equals("subcategory");
                    int i = 1;
                    c.id = f[i++];
                    c.parentId = sub ? f[i++] : "";
                    c.name = f[i++];
                    c.catType = f[i++];
                    c.image = f[i];
                    imageNames.add(c.image);
                    if (sub) {
                        for (Category parent : categories) {
                            if (parent.id.equals(c.parentId)) {
                                parent.subs.add(c);
                            }
                        }
                        subcategories.put(c.id, c);
                    } else {
                        categories.add(c);
                    }
                    break;
                }
                case "product": {
                    Product p = new Product();
                    p.id = f[1];
                    p.subcatId = f[2];
                    p.cmc = f[3];
                    p.name = f[4];
                    p.points = Integer.parseInt(f[5]);
                    p.maxQty = Integer.parseInt(f[6]);
                    p.type = f[7];
                    p.images = Arrays.asList(f[8].split(","));
                    p.description = f[9];
                    imageNames.addAll(p.images);
                    products.put(p.id, p);
                    break;
                }
                case "slider":
                    sliders.add(f[1]);
                    imageNames.add(f[1]);
                    break;
                case "popup":
                    popups.add(f);
                    imageNames.add(f[4]);
                    break;
                default:
                    throw new IOException("unknown record in " + data + ": " + line);
            }
        }
        if (shop == null) {
            throw new IOException("no shop record in " + data);
        }
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/images/")) {
                byte[] png = image(path.substring("/images/".length()));
                if (png == null) {
                    send(ex, 404, "text/plain; charset=utf-8", "no such image".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, "image/png", png);
                }
                return;
            }
            if (!ex.getRequestMethod().equals("POST")) {
                send(ex, 405, "text/plain; charset=utf-8", "POST only".getBytes(StandardCharsets.UTF_8));
                return;
            }
            Map<String, String> form = readForm(ex);
            String reply = route(path, form, ex.getRequestHeaders().getFirst("SecretKey"));
            if (reply == null) {
                send(ex, 404, "text/plain; charset=utf-8", "no such page".getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 200, "application/json; charset=utf-8", reply.getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> readForm(HttpExchange ex) throws IOException {
        Map<String, String> form = new HashMap<>();
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        try (InputStream in = ex.getRequestBody()) {
            byte[] chunk = new byte[4096];
            int n;
            while ((n = in.read(chunk)) > 0) {
                buf.write(chunk, 0, n);
            }
        }
        String body = new String(buf.toByteArray(), StandardCharsets.UTF_8);
        String query = ex.getRequestURI().getRawQuery();
        for (String text : new String[] {query == null ? "" : query, body}) {
            for (String pair : text.split("&")) {
                if (pair.isEmpty()) {
                    continue;
                }
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                form.put(URLDecoder.decode(key, StandardCharsets.UTF_8),
                        URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private synchronized String route(String path, Map<String, String> form, String token) {
        switch (path) {
            case "/login":
                return login(form);
            case "/signup":
                return signup(form);
            case "/forgot":
                return forgot(form);
            default:
                break;
        }
        if (!path.startsWith("/api/") || !PAGES.contains(path.substring(5))) {
            return null;
        }
        User user = token == null ? null : tokens.get(token);
        if (user == null) {
            return failure("Your session is not valid, please log in again");
        }
        switch (path.substring(5)) {
            case "SLIDER":
                return slider();
            case "CATEGORIES":
                return categories();
            case "POPUP":
                return popup();
            case "TOP_PRODUCTS":
                return topProducts();
            case "GET_PRODUCTS":
                return getProducts(form);
            case "SEARCH":
                return search(form);
            case "ADD_TO_CART":
                return addToCart(user, form);
            case "UPDATE_QUNATITY":
                return updateQuantity(user, form);
            case "DELETE_CART":
                return deleteCart(user, form);
            case "VIEW_CART":
                return viewCart(user);
            case "ADD_TO_WISHLIST":
                return addToWishlist(user, form);
            case "DELETE_WISHLIST":
                return deleteWishlist(user, form);
            case "VIEW_WISHLIST":
                return viewWishlist(user);
            case "TOTAL_COUNT":
                return totalCount(user);
            case "PLACE_ORDER":
                return placeOrder(user, form);
            case "GET_USER_INFO":
                return userInfo(user);
            case "UPDATE_PROFILE":
                return updateProfile(user, form);
            case "CONTACT_US":
                return contactUs(user, form);
            default:
                return null;
        }
    }

    // ---------------------------------------------------------------- account pages

    private String login(Map<String, String> form) {
        String name = field(form, "email");
        String password = form.containsKey("password") ? form.get("password") : "";
        if (name.isEmpty() || password.isEmpty()) {
            return failure("Please enter your username and password");
        }
        User user = findUser(name);
        if (user == null) {
            return failure("No account found for " + name);
        }
        if (!user.password.equals(password)) {
            return failure("Incorrect password");
        }
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder token = new StringBuilder();
        for (byte b : bytes) {
            token.append(String.format("%02x", b));
        }
        tokens.put(token.toString(), user);

        Map<String, Object> config = obj("name", shop[1], "logo", imageUrl(shop[2]),
                "primary_color", shop[3], "animation", shop[6], "secondary_color", shop[4],
                "light_color", shop[5], "base_url", baseUrl, "images_url", baseUrl + "images/",
                "tokken", token.toString());
        List<Object> files = new ArrayList<>();
        files.add(obj("page", "SIGNUP", "link", "signup"));
        for (String page : PAGES) {
            files.add(obj("page", page, "link", "api/" + page));
        }
        return reply(list(obj("config", config), obj("files", files)));
    }

    /** Sign-up form fields, named after Signup.java's variables in lowercase. */
    private static final List<String> SIGNUP_FIELDS = Arrays.asList(
            "username", "selectstore", "firstname", "lastname", "address1", "address2", "city",
            "state", "password");

    private String signup(Map<String, String> form) {
        for (String key : SIGNUP_FIELDS) {
            if (field(form, key).isEmpty()) {
                return failure("Please fill in " + key);
            }
        }
        String username = field(form, "username");
        String email = field(form, "email");
        if (username.contains(" ")) {
            return failure("A username cannot contain spaces");
        }
        if (findUser(username) != null) {
            return failure("The username " + username + " is already taken");
        }
        if (!email.isEmpty() && findUser(email) != null) {
            return failure("The email " + email + " is already registered");
        }
        User u = new User();
        u.username = username;
        u.email = email;
        u.password = form.get("password");
        u.fname = field(form, "firstname");
        u.lname = field(form, "lastname");
        u.address1 = field(form, "address1");
        u.address2 = field(form, "address2");
        u.city = field(form, "city");
        u.state = field(form, "state");
        u.zip = "";
        u.phone = "";
        u.company = field(form, "selectstore");
        u.status = "Active";
        u.enrolldate = LocalDate.now().toString();
        u.points = 0;
        users.add(u);
        return success("Your account " + username + " has been created, you can log in now");
    }

    private String forgot(Map<String, String> form) {
        String email = field(form, "email");
        if (email.isEmpty()) {
            return failure("Please enter your email");
        }
        for (User u : users) {
            if (!u.email.isEmpty() && u.email.equalsIgnoreCase(email)) {
                return success("Password reset instructions have been sent to " + u.email);
            }
        }
        return failure("No account found for " + email);
    }

    /** A user whose username or email matches, ignoring case, or null. */
    private User findUser(String name) {
        for (User u : users) {
            if (u.username.equalsIgnoreCase(name) || (!u.email.isEmpty() && u.email.equalsIgnoreCase(name))) {
                return u;
            }
        }
        return null;
    }

    private String userInfo(User u) {
        return reply(list(obj("EmployeeNumber", u.username, "fname", u.fname, "lname", u.lname,
                "address1", u.address1, "address2", u.address2, "city", u.city, "state", u.state,
                "zip", u.zip, "phone", u.phone, "email", u.email, "password", u.password,
                "points", String.valueOf(u.points), "company", u.company, "status", u.status,
                "enrolldate", u.enrolldate)));
    }

    private String updateProfile(User u, Map<String, String> form) {
        for (String key : new String[] {"fname", "lname", "address1", "city", "state", "zip",
                "phone_number", "user_name", "email"}) {
            if (field(form, key).isEmpty()) {
                return failure("Please fill in " + key);
            }
        }
        String username = field(form, "user_name");
        String email = field(form, "email");
        User other = findUser(username);
        if (other != null && other != u) {
            return failure("The username " + username + " is already taken");
        }
        other = findUser(email);
        if (other != null && other != u) {
            return failure("The email " + email + " is already registered");
        }
        u.fname = field(form, "fname");
        u.lname = field(form, "lname");
        u.address1 = field(form, "address1");
        u.address2 = field(form, "address2");
        u.city = field(form, "city");
        u.state = field(form, "state");
        u.zip = field(form, "zip");
        u.phone = field(form, "phone_number");
        u.username = username;
        u.email = email;
        String newPassword = form.containsKey("new_password") ? form.get("new_password") : "";
        if (!newPassword.isEmpty()) {
            u.password = newPassword;
        }
        return success("Your profile has been updated");
    }

    private String contactUs(User u, Map<String, String> form) {
        for (String key : new String[] {"question", "name", "phone", "email", "des"}) {
            if (field(form, key).isEmpty()) {
                return failure("Please fill in " + key);
            }
        }
        messages.add(u.username + ": [" + field(form, "question") + "] " + field(form, "des")
                + " / " + field(form, "comments") + " (" + field(form, "name") + ", "
                + field(form, "email") + ", " + field(form, "phone") + ")");
        return success("Thank you, your message number " + messages.size() + " has been sent");
    }

    // ---------------------------------------------------------------- catalogue pages

    private String slider() {
        List<Object> entries = new ArrayList<>();
        for (String image : sliders) {
            entries.add(obj("slider", imageUrl(image)));
        }
        return reply(entries);
    }

    private String popup() {
        List<Object> entries = new ArrayList<>();
        for (String[] p : popups) {
            entries.add(obj("Title", p[1], "Description", p[2], "Button", p[3],
                    "Image", imageUrl(p[4]), "Duration", p[5]));
        }
        return reply(entries);
    }

    private String categories() {
        List<Object> entries = new ArrayList<>();
        for (Category c : categories) {
            List<Object> subs = new ArrayList<>();
            for (Category s : c.subs) {
                subs.add(obj("name", s.name, "id", s.id, "cat_type", s.catType, "image", imageUrl(s.image)));
            }
            entries.add(obj("name", c.name, "image", imageUrl(c.image), "id", c.id,
                    "cat_type", c.catType, "sub_cat", subs));
        }
        return reply(entries);
    }

    /** The first product of each sub-category. */
    private String topProducts() {
        List<Object> entries = new ArrayList<>();
        Set<String> seen = new LinkedHashSet<>();
        for (Product p : products.values()) {
            if (seen.add(p.subcatId)) {
                entries.add(productEntry(p));
            }
        }
        if (entries.isEmpty()) {
            return failure("No products found");
        }
        return reply(entries);
    }

    private String getProducts(Map<String, String> form) {
        Category sub = subcategories.get(field(form, "subcat_id"));
        if (sub == null) {
            return failure("Unknown sub-category " + field(form, "subcat_id"));
        }
        List<Product> found = new ArrayList<>();
        for (Product p : products.values()) {
            if (p.subcatId.equals(sub.id)) {
                found.add(p);
            }
        }
        return page(found, form, "No products found in " + sub.name);
    }

    private String search(Map<String, String> form) {
        String text = field(form, "search").toLowerCase(Locale.ROOT);
        long from = number(field(form, "pointsfrom"), 0);
        long to = number(field(form, "pointsto"), 0);
        List<Product> found = new ArrayList<>();
        for (Product p : products.values()) {
            boolean textMatches = text.isEmpty()
                    || p.name.toLowerCase(Locale.ROOT).contains(text)
                    || p.description.toLowerCase(Locale.ROOT).contains(text)
                    || p.cmc.toLowerCase(Locale.ROOT).contains(text);
            if (textMatches && p.points >= from && (to <= 0 || p.points <= to)) {
                found.add(p);
            }
        }
        return page(found, form, "No products match your search");
    }

    /** One page of products with top-level totalPages; pages count from 1 ("" and "0" mean 1). */
    private String page(List<Product> found, Map<String, String> form, String noneMessage) {
        int totalPages = (found.size() + PAGE_SIZE - 1) / PAGE_SIZE;
        int page = (int) Math.max(1, number(field(form, "page"), 1));
        if (found.isEmpty()) {
            return failure(noneMessage);
        }
        if (page > totalPages) {
            return failure("No more products: there are " + totalPages + " pages");
        }
        List<Object> entries = new ArrayList<>();
        for (Product p : found.subList((page - 1) * PAGE_SIZE, Math.min(found.size(), page * PAGE_SIZE))) {
            entries.add(productEntry(p));
        }
        Map<String, Object> top = obj("totalPages", String.valueOf(totalPages));
        top.put("server_response", entries);
        return json(top);
    }

    private Map<String, Object> productEntry(Product p) {
        List<Object> images = new ArrayList<>();
        for (String image : p.images) {
            images.add(obj("href", imageUrl(image)));
        }
        return obj("id", p.id, "cmc_number", p.cmc, "description", p.description, "name", p.name,
                "points", String.valueOf(p.points), "image", imageUrl(p.images.get(0)),
                "cat_type", p.type, "max_qty", String.valueOf(p.maxQty), "images", images);
    }

    // ---------------------------------------------------------------- cart, wishlist, order

    /** Null when the quantity is allowed, else the failure text. Merchandise has no upper cap. */
    private static String checkQuantity(Product p, int quantity) {
        if (p.maxQty <= 0) {
            return p.name + " is out of stock";
        }
        if (quantity < 1) {
            return "The quantity must be at least 1";
        }
        if (!p.type.equals("merchandise") && quantity > p.maxQty) {
            return "At most " + p.maxQty + " of " + p.name + " can be ordered";
        }
        return null;
    }

    private String addToCart(User u, Map<String, String> form) {
        Product p = products.get(field(form, "product_id"));
        if (p == null) {
            return failure("Unknown product " + field(form, "product_id"));
        }
        long quantity = number(field(form, "quantity"), -1);
        if (quantity < 1) {
            return failure("The quantity must be at least 1");
        }
        int inCart = u.cart.containsKey(p.id) ? u.cart.get(p.id) : 0;
        String refused = checkQuantity(p, (int) Math.min(Integer.MAX_VALUE, inCart + quantity));
        if (refused != null) {
            if (inCart > 0 && p.maxQty > 0) {
                refused += " (you already have " + inCart + " in your cart)";
            }
            return failure(refused);
        }
        u.cart.put(p.id, inCart + (int) quantity);
        return success(p.name + " added to your cart");
    }

    private String updateQuantity(User u, Map<String, String> form) {
        String id = field(form, "product_id");
        Product p = products.get(id);
        if (p == null || !u.cart.containsKey(id)) {
            return failure("This item is not in your cart");
        }
        long quantity = number(field(form, "quantity"), -1);
        String refused = checkQuantity(p, (int) Math.max(-1, Math.min(Integer.MAX_VALUE, quantity)));
        if (refused != null) {
            return failure(refused);
        }
        u.cart.put(id, (int) quantity);
        return reply(list(obj("quantity", String.valueOf(quantity), "product_id", id,
                "Points", String.valueOf(p.points * quantity), "grandTotal", String.valueOf(cartTotal(u)))));
    }

    private String deleteCart(User u, Map<String, String> form) {
        if (u.cart.remove(field(form, "product_id")) == null) {
            return failure("This item is not in your cart");
        }
        return success("The item has been removed from your cart");
    }

    /** Each row's points is the line total: unit points times quantity. */
    private String viewCart(User u) {
        if (u.cart.isEmpty()) {
            Map<String, Object> top = obj("grandTotal", "0");
            top.put("server_response", list(obj("failure", "Your cart is empty")));
            return json(top);
        }
        List<Object> rows = new ArrayList<>();
        for (Map.Entry<String, Integer> e : u.cart.entrySet()) {
            Product p = products.get(e.getKey());
            rows.add(obj("model_number", p.cmc, "image", imageUrl(p.images.get(0)),
                    "product_name", p.name, "points", String.valueOf(p.points * e.getValue()),
                    "quantity", String.valueOf(e.getValue()), "prod_type", p.type,
                    "cmc_number", p.cmc, "product_id", p.id, "max_qty", String.valueOf(p.maxQty)));
        }
        Map<String, Object> top = obj("grandTotal", String.valueOf(cartTotal(u)));
        top.put("server_response", rows);
        return json(top);
    }

    private long cartTotal(User u) {
        long total = 0;
        for (Map.Entry<String, Integer> e : u.cart.entrySet()) {
            total += (long) products.get(e.getKey()).points * e.getValue();
        }
        return total;
    }

    private String addToWishlist(User u, Map<String, String> form) {
        Product p = products.get(field(form, "product_id"));
        if (p == null) {
            return failure("Unknown product " + field(form, "product_id"));
        }
        if (!u.wishlist.add(p.id)) {
            return failure(p.name + " is already in your wishlist");
        }
        return success(p.name + " added to your wishlist");
    }

    private String deleteWishlist(User u, Map<String, String> form) {
        if (!u.wishlist.remove(field(form, "product_id"))) {
            return failure("This item is not in your wishlist");
        }
        return success("The item has been removed from your wishlist");
    }

    private String viewWishlist(User u) {
        if (u.wishlist.isEmpty()) {
            return failure("Your wishlist is empty");
        }
        List<Object> rows = new ArrayList<>();
        for (String id : u.wishlist) {
            Product p = products.get(id);
            rows.add(obj("product_id", p.id, "product_name", p.name, "cmc_number", p.cmc,
                    "points", String.valueOf(p.points), "image", imageUrl(p.images.get(0)),
                    "prod_type", p.type));
        }
        return reply(rows);
    }

    /** total_cart is the number of cart rows, total_wishlist the number of wishlist rows. */
    private String totalCount(User u) {
        return reply(list(obj("total_cart", String.valueOf(u.cart.size()),
                "total_wishlist", String.valueOf(u.wishlist.size()),
                "total_points", String.valueOf(u.points))));
    }

    private String placeOrder(User u, Map<String, String> form) {
        if (u.cart.isEmpty()) {
            return failure("Your cart is empty");
        }
        for (String key : new String[] {"firstname", "lastname", "address1", "city", "state", "zip",
                "email", "phone_number", "delivery"}) {
            if (field(form, key).isEmpty()) {
                return failure("Please fill in " + key);
            }
        }
        for (Map.Entry<String, Integer> e : u.cart.entrySet()) {
            String refused = checkQuantity(products.get(e.getKey()), e.getValue());
            if (refused != null) {
                return failure(refused);
            }
        }
        long total = cartTotal(u);
        if (total > u.points) {
            return failure("You have insufficient points: the order costs " + total
                    + " points and you have " + u.points);
        }
        int number = nextOrder++;
        u.points -= (int) total;
        u.orders.add(number + ": " + u.cart + " for " + total + " points, " + field(form, "delivery")
                + " to " + field(form, "firstname") + " " + field(form, "lastname") + ", "
                + field(form, "address1") + ", " + field(form, "city") + " " + field(form, "state")
                + " " + field(form, "zip"));
        u.cart.clear();
        return success("Your order " + number + " has been placed: " + total
                + " points were deducted, " + u.points + " points left");
    }

    // ---------------------------------------------------------------- small helpers

    private static String field(Map<String, String> form, String key) {
        String value = form.get(key);
        return value == null ? "" : value.trim();
    }

    /** A whole number from text such as "1500" or "1500.0"; fallback when empty or not a number. */
    private static long number(String text, long fallback) {
        try {
            return text.isEmpty() ? fallback : (long) Math.floor(Double.parseDouble(text));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private String imageUrl(String name) {
        return baseUrl + "images/" + name;
    }

    private static Map<String, Object> obj(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    private static List<Object> list(Object... items) {
        return new ArrayList<>(Arrays.asList(items));
    }

    private static String reply(List<Object> entries) {
        return json(obj("server_response", entries));
    }

    private static String failure(String text) {
        return reply(list(obj("failure", text)));
    }

    private static String success(String text) {
        return reply(list(obj("success", text)));
    }

    /** Writes strings, maps and lists; there is no JSON null, a missing value is written as "". */
    private static String json(Object value) {
        StringBuilder sb = new StringBuilder();
        writeJson(sb, value);
        return sb.toString();
    }

    private static void writeJson(StringBuilder sb, Object value) {
        if (value instanceof Map) {
            sb.append('{');
            boolean first = true;
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                if (!first) {
                    sb.append(',');
                }
                first = false;
                writeJson(sb, String.valueOf(e.getKey()));
                sb.append(':');
                writeJson(sb, e.getValue());
            }
            sb.append('}');
        } else if (value instanceof List) {
            sb.append('[');
            boolean first = true;
            for (Object item : (List<?>) value) {
                if (!first) {
                    sb.append(',');
                }
                first = false;
                writeJson(sb, item);
            }
            sb.append(']');
        } else {
            String s = value == null ? "" : value.toString();
            sb.append('"');
            for (int i = 0; i < s.length(); i++) {
                char c = s.charAt(i);
                switch (c) {
                    case '"':
                        sb.append("\\\"");
                        break;
                    case '\\':
                        sb.append("\\\\");
                        break;
                    case '\n':
                        sb.append("\\n");
                        break;
                    case '\r':
                        sb.append("\\r");
                        break;
                    case '\t':
                        sb.append("\\t");
                        break;
                    default:
                        if (c < 0x20 || c == '\u2028' || c == '\u2029') {
                            sb.append(String.format("\\u%04x", (int) c));
                        } else {
                            sb.append(c);
                        }
                }
            }
            sb.append('"');
        }
    }

    // ---------------------------------------------------------------- placeholder images

    /** A 64x64 PNG in one colour taken from the name, for names the data file uses; else null. */
    private synchronized byte[] image(String name) {
        if (!imageNames.contains(name)) {
            return null;
        }
        byte[] png = pngCache.get(name);
        if (png == null) {
            CRC32 crc = new CRC32();
            crc.update(name.getBytes(StandardCharsets.UTF_8));
            long h = crc.getValue();
            int r = 40 + (int) (h & 0xaf), g = 40 + (int) ((h >> 8) & 0xaf), b = 40 + (int) ((h >> 16) & 0xaf);
            png = solidPng(64, 64, r, g, b);
            pngCache.put(name, png);
        }
        return png;
    }

    private static byte[] solidPng(int width, int height, int r, int g, int b) {
        byte[] raw = new byte[height * (1 + 3 * width)];
        for (int y = 0, i = 0; y < height; y++) {
            raw[i++] = 0;
            for (int x = 0; x < width; x++) {
                raw[i++] = (byte) r;
                raw[i++] = (byte) g;
                raw[i++] = (byte) b;
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream idat = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        while (!deflater.finished()) {
            idat.write(chunk, 0, deflater.deflate(chunk));
        }
        deflater.end();

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'}, 0, 8);
        byte[] header = new byte[13];
        putInt(header, 0, width);
        putInt(header, 4, height);
        header[8] = 8;  // bit depth
        header[9] = 2;  // colour type RGB
        pngChunk(out, "IHDR", header);
        pngChunk(out, "IDAT", idat.toByteArray());
        pngChunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void pngChunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        byte[] length = new byte[4];
        putInt(length, 0, data.length);
        out.write(length, 0, 4);
        out.write(typeBytes, 0, 4);
        out.write(data, 0, data.length);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        byte[] sum = new byte[4];
        putInt(sum, 0, (int) crc.getValue());
        out.write(sum, 0, 4);
    }

    private static void putInt(byte[] bytes, int at, int value) {
        bytes[at] = (byte) (value >>> 24);
        bytes[at + 1] = (byte) (value >>> 16);
        bytes[at + 2] = (byte) (value >>> 8);
        bytes[at + 3] = (byte) value;
    }
}
