package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Stands in for the app-maker platform's REST API, which can't be had here: it serves the
 * endpoints of the app's AppmakerstoreApi (stubs/README.md lists them) for one app, from the data
 * file stubs/server-data.json. It keeps the take-away carts in memory, one per gadget and
 * Authorization header (requests without a token share the cart of the one anonymous device;
 * a login or sign-up takes the carts of its own header over under the new token), and computes
 * every answer from the data and the carts: pages of the catalogue, the product before and after
 * another, discounted prices, cart counts, and the refusal of quantities over the stock. It also serves the events and program steps of the data's gadgets, and keeps the
 * devices registered for pushes in memory (getDevices()), and the users (seeded from the data)
 * with their login tokens. Errors are the app's ErrorResponse:
 * {"error": {"code": ..., "message": ...}}.
 * Uses only the JDK's HTTP server and Gson; start() listens on 127.0.0.1 on a free port.
 */
public class ApiServer {
    private static final int PAGE_SIZE = 10;
    private static final Pattern ID = Pattern.compile("/(\\d+)(?=/|$)");

    private final JsonObject data;
    private final HttpServer http;
    /** Every catalogue item by id, and its parent: a category's id, or -(gadget id) at the top. */
    private final Map<Long, JsonObject> items = new HashMap<>();
    private final Map<Long, Long> parents = new HashMap<>();
    private final Map<String, List<Line>> carts = new HashMap<>();
    /** The users (seeded from the data, with their passwords) and the user of each login token. */
    private final List<JsonObject> users = new ArrayList<>();
    private final Map<String, JsonObject> sessions = new HashMap<>();
    /** The order details of each cart's last update, and the orders made. */
    private final Map<String, JsonObject> details = new HashMap<>();
    private final List<JsonObject> orders = new ArrayList<>();
    private long lastItemId;
    private final List<String> devices = Collections.synchronizedList(new ArrayList<>());

    /** A cart item: a product (in a priced size or not), or a sub-product choice of one. */
    private static class Line {
        long itemId;
        JsonObject product;
        JsonObject size;
        JsonObject choice;
        int quantity;
        final List<Line> subProducts = new ArrayList<>();
    }

    private static class ApiError extends RuntimeException {
        final int status;
        final String code;

        ApiError(int status, String code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }
    }

    public static ApiServer start() throws IOException {
        return new ApiServer("stubs/server-data.json");
    }

    private ApiServer(String dataFile) throws IOException {
        data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(dataFile)), UTF_8)).getAsJsonObject();
        for (Map.Entry<String, JsonElement> shop : data.getAsJsonObject("takeAway").entrySet()) {
            index(shop.getValue().getAsJsonObject().getAsJsonArray("items"), -Long.parseLong(shop.getKey()));
        }
        data.getAsJsonArray("users").forEach(user -> users.add(user.getAsJsonObject()));
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** The data the answers are computed from; a test changes it to set up its case. */
    public JsonObject getData() {
        return data;
    }

    /** The orders made, in order: each with its details and items besides the checkout's answer. */
    public List<JsonObject> getOrders() {
        return orders;
    }

    /** The registration ids sent to POST /devices, in order. */
    public List<String> getDevices() {
        return devices;
    }

    private void index(JsonArray children, long parent) {
        for (JsonElement child : children) {
            JsonObject item = child.getAsJsonObject();
            long id = item.get("id").getAsLong();
            items.put(id, item);
            parents.put(id, parent);
            if (item.has("items")) {
                index(item.getAsJsonArray("items"), id);
            }
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        if (exchange.getRequestURI().getPath().startsWith("/img/")) {
            image(exchange);
            return;
        }
        int status = 200;
        JsonElement answer;
        try {
            answer = answer(exchange);
        } catch (ApiError e) {
            status = e.status;
            answer = error(e.code, e.getMessage());
        } catch (RuntimeException e) {
            status = 400;
            answer = error("bad_request", String.valueOf(e));
        }
        // Image addresses in the data name this server as {server}.
        byte[] body = answer == null ? new byte[0] : new Gson().toJson(answer).replace("{server}", getUrl()).getBytes(UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(answer == null ? 204 : status, answer == null ? -1 : body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    /** The images of the data: a strip in a light colour of its own for each address. */
    private static void image(HttpExchange exchange) throws IOException {
        BufferedImage image = new BufferedImage(128, 32, BufferedImage.TYPE_INT_RGB);
        Graphics graphics = image.getGraphics();
        graphics.setColor(new Color(exchange.getRequestURI().getPath().hashCode() & 0x7F7F7F | 0x808080));
        graphics.fillRect(0, 0, 128, 32);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        exchange.sendResponseHeaders(200, png.size());
        exchange.getResponseBody().write(png.toByteArray());
        exchange.close();
    }

    private static JsonObject error(String code, String message) {
        JsonObject error = new JsonObject();
        error.addProperty("code", code);
        error.addProperty("message", message);
        JsonObject response = new JsonObject();
        response.add("error", error);
        return response;
    }

    private JsonElement answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String route = exchange.getRequestMethod() + " " + ID.matcher(path).replaceAll("/#");
        String body = new String(exchange.getRequestBody().readAllBytes(), UTF_8);
        switch (route) {
            case "GET /app/credentials":
                return data.get("credentials");
            case "GET /app/content":
                if (data.get("blocked").getAsBoolean()) {
                    throw new ApiError(403, "app_blocked", "This app is blocked");
                }
                return data.get("content");
            case "GET /app/status":
                return data.get("status");
            case "POST /devices":
                devices.add(params(body).get("registration_id"));
                return null;
            case "POST /user/login":
            case "POST /user/sign_up":
            case "GET /user/profile":
            case "PUT /user/profile":
                return account(route, exchange, body);
        }
        List<Long> ids = new ArrayList<>();
        Matcher matcher = ID.matcher(path);
        while (matcher.find()) {
            ids.add(Long.parseLong(matcher.group(1)));
        }
        if (route.equals("GET /gadgets/#/events/#") || route.equals("GET /gadgets/#/program/steps/#")) {
            String kind = route.contains("events") ? "event" : "program step";
            JsonObject ofGadget = data.getAsJsonObject(route.contains("events") ? "events" : "programSteps")
                    .getAsJsonObject(ids.get(0).toString());
            JsonElement found = ofGadget == null ? null : ofGadget.get(ids.get(1).toString());
            if (found == null) {
                throw new ApiError(404, kind.replace(' ', '_') + "_not_found", "No " + kind + " " + ids.get(1));
            }
            return found;
        }
        if (!route.contains(" /gadgets/#/take_away/")) {
            throw new ApiError(404, "not_found", "No endpoint " + route);
        }
        long gadget = ids.get(0);
        JsonObject shop = shop(gadget);
        String cartKey = gadget + " " + exchange.getRequestHeaders().getFirst("Authorization");
        List<Line> cart = carts.computeIfAbsent(cartKey, key -> new ArrayList<>());
        switch (route) {
            case "GET /gadgets/#/take_away/items": {
                Map<String, String> query = params(exchange.getRequestURI().getRawQuery());
                long parent = Long.parseLong(query.get("parent"));
                int page = Integer.parseInt(query.get("page"));
                JsonArray children = (parent == 0 ? shop : item(gadget, parent)).getAsJsonArray("items");
                JsonArray pageItems = new JsonArray();
                for (int i = (page - 1) * PAGE_SIZE; children != null && i < Math.min(children.size(), page * PAGE_SIZE); i++) {
                    pageItems.add(view(children.get(i).getAsJsonObject()));
                }
                JsonObject wrapper = new JsonObject();
                wrapper.add("items", pageItems);
                return wrapper;
            }
            case "GET /gadgets/#/take_away/items/#":
                return view(item(gadget, ids.get(1)));
            case "GET /gadgets/#/take_away/items/#/next":
            case "GET /gadgets/#/take_away/items/#/prev":
                return view(neighbour(item(gadget, ids.get(1)), route.endsWith("next") ? 1 : -1));
            case "POST /gadgets/#/take_away/cart":
                return addToCart(gadget, cart, JsonParser.parseString(body).getAsJsonObject().getAsJsonObject("item"));
            case "POST /gadgets/#/take_away/cart/quick": {
                Map<String, String> form = params(body);
                return addRemoveFast(cart, item(gadget, Long.parseLong(form.get("product_id"))),
                        Boolean.parseBoolean(form.get("added")));
            }
            case "GET /gadgets/#/take_away/cart":
                return cartView(shop, cart);
            case "PUT /gadgets/#/take_away/cart": {
                JsonObject update = JsonParser.parseString(body).getAsJsonObject().getAsJsonObject("cart");
                JsonObject answer = updateCart(shop, cart, update);
                details.put(cartKey, update);
                return answer;
            }
            case "POST /gadgets/#/take_away/checkout":
                return checkout(shop, cart, details.remove(cartKey), params(body).get("payment"));
            case "DELETE /gadgets/#/take_away/cart/product/#":
            case "DELETE /gadgets/#/take_away/cart/size/#":
            case "DELETE /gadgets/#/take_away/cart/sub_product/#":
                remove(cart, line(cart, ids.get(1), route.split("/")[5]));
                return null;
            default:
                throw new ApiError(404, "not_found", "No endpoint " + route);
        }
    }

    /**
     * Login and sign-up answer a new token; the profile (the user without the password) is that
     * of the request's token, and saving it changes the fields it is given.
     */
    private JsonElement account(String route, HttpExchange exchange, String body) {
        if (route.startsWith("POST")) {
            Map<String, String> form = params(body);
            JsonObject user = users.stream().filter(known -> known.get("email").getAsString().equals(form.get("email")))
                    .findFirst().orElse(null);
            if (route.endsWith("sign_up")) {
                if (user != null) {
                    throw new ApiError(422, "email_taken", "This email is already registered");
                }
                user = new JsonObject();
                for (String key : new String[]{"email", "password", "first_name"}) {
                    user.addProperty(key, form.get(key));
                }
                users.add(user);
            } else if (user == null || !user.get("password").getAsString().equals(form.get("password"))) {
                throw new ApiError(401, "wrong_credentials", "Wrong email or password");
            }
            String token = UUID.randomUUID().toString();
            sessions.put(token, user);
            // The device's carts and their order details (those of the request's own header) stay
            // its own under the new token.
            String device = " " + exchange.getRequestHeaders().getFirst("Authorization");
            for (String cartKey : new ArrayList<>(carts.keySet())) {
                if (cartKey.endsWith(device)) {
                    String loggedIn = cartKey.substring(0, cartKey.length() - device.length()) + " Token token=" + token;
                    carts.put(loggedIn, carts.remove(cartKey));
                    details.put(loggedIn, details.remove(cartKey));
                }
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("token", token);
            return answer;
        }
        JsonObject user = sessions.get(String.valueOf(exchange.getRequestHeaders().getFirst("Authorization"))
                .replace("Token token=", ""));
        if (user == null) {
            throw new ApiError(401, "not_logged_in", "Please log in");
        }
        if (route.startsWith("PUT")) {
            JsonParser.parseString(body).getAsJsonObject().entrySet().stream()
                    .filter(field -> !field.getKey().equals("password"))
                    .forEach(field -> user.add(field.getKey(), field.getValue()));
        }
        JsonObject profile = user.deepCopy();
        profile.remove("password");
        return profile;
    }

    private static Map<String, String> params(String encoded) {
        Map<String, String> params = new HashMap<>();
        for (String pair : encoded == null ? new String[0] : encoded.split("&")) {
            String[] keyValue = pair.split("=", 2);
            params.put(URLDecoder.decode(keyValue[0], UTF_8), keyValue.length > 1 ? URLDecoder.decode(keyValue[1], UTF_8) : "");
        }
        return params;
    }

    private JsonObject shop(long gadget) {
        JsonObject shop = data.getAsJsonObject("takeAway").getAsJsonObject(String.valueOf(gadget));
        if (shop == null) {
            throw new ApiError(404, "gadget_not_found", "No take-away gadget " + gadget);
        }
        return shop;
    }

    private JsonObject item(long gadget, long id) {
        Long parent = parents.get(id);
        while (parent != null && parent > 0) {
            parent = parents.get(parent);
        }
        if (parent == null || -parent != gadget) {
            throw new ApiError(404, "item_not_found", "No item " + id);
        }
        return items.get(id);
    }

    /** The product before (step -1) or after (1) the given one among its category's products, in a circle. */
    private JsonObject neighbour(JsonObject product, int step) {
        long parent = parents.get(product.get("id").getAsLong());
        List<JsonObject> siblings = new ArrayList<>();
        for (JsonElement sibling : parent > 0 ? items.get(parent).getAsJsonArray("items")
                : shop(-parent).getAsJsonArray("items")) {
            if (!sibling.getAsJsonObject().has("items")) {
                siblings.add(sibling.getAsJsonObject());
            }
        }
        return siblings.get((siblings.indexOf(product) + step + siblings.size()) % siblings.size());
    }

    private static float discounted(float price, int discount) {
        return price * (100 - discount) / 100;
    }

    /**
     * An item as the app gets it: a category with the count of its products, or a product with
     * its category's name and its prices after the discount ("initialPrice" before it).
     */
    private JsonObject view(JsonObject item) {
        JsonObject view = item.deepCopy();
        view.remove("items");
        if (item.has("items")) {
            int products = 0;
            for (JsonElement child : item.getAsJsonArray("items")) {
                products += child.getAsJsonObject().has("items") ? 0 : 1;
            }
            view.addProperty("productsCount", products);
            return view;
        }
        int discount = item.get("discount").getAsInt();
        view.addProperty("initialPrice", item.get("price").getAsFloat());
        view.addProperty("price", discounted(item.get("price").getAsFloat(), discount));
        long parent = parents.get(item.get("id").getAsLong());
        if (parent > 0) {
            view.add("categoryName", items.get(parent).get("name"));
        }
        if (view.has("pricedSizes")) {
            for (JsonElement size : view.getAsJsonArray("pricedSizes")) {
                JsonObject priced = size.getAsJsonObject();
                priced.addProperty("price", discounted(priced.get("price").getAsFloat(), discount));
            }
        }
        return view;
    }

    private static JsonObject choice(Iterable<JsonElement> choices, long id) {
        for (JsonElement choice : choices) {
            if (choice.getAsJsonObject().get("id").getAsLong() == id) {
                return choice.getAsJsonObject();
            }
        }
        throw new ApiError(404, "choice_not_found", "No size or sub-product " + id);
    }

    private static String type(Line line) {
        return line.choice != null ? "sub_product" : line.size != null ? "size" : "product";
    }

    /** The units of the product the cart holds, with the quantities of some of its items changed. */
    private static int quantity(List<Line> cart, JsonObject product, Map<Line, Integer> changes) {
        int quantity = 0;
        for (Line line : cart) {
            quantity += line.product == product ? changes.getOrDefault(line, line.quantity) : 0;
        }
        return quantity;
    }

    private static boolean inStock(JsonObject product, int quantity) {
        return product.get("remainingQuantityNotLimited").getAsBoolean()
                || quantity <= product.get("remainingQuantity").getAsInt();
    }

    private Line newLine(JsonObject product, JsonObject size, JsonObject choice, int quantity) {
        Line line = new Line();
        line.itemId = ++lastItemId;
        line.product = product;
        line.size = size;
        line.choice = choice;
        line.quantity = quantity;
        return line;
    }

    /** The cart's item of the product in that size (or none) with no sub-products. */
    private static Line plainLine(List<Line> cart, JsonObject product, JsonObject size) {
        for (Line line : cart) {
            if (line.product == product && line.size == size && line.subProducts.isEmpty()) {
                return line;
            }
        }
        return null;
    }

    private static JsonObject counts(List<Line> cart, int added) {
        JsonObject counts = new JsonObject();
        counts.addProperty("itemsCount", cart.stream().mapToInt(line -> line.quantity).sum());
        counts.addProperty("itemsAdded", added);
        return counts;
    }

    private JsonObject addToCart(long gadget, List<Line> cart, JsonObject entity) {
        JsonObject product = item(gadget, entity.get("productId").getAsLong());
        JsonObject size = entity.has("pricedSizeId")
                ? choice(product.getAsJsonArray("pricedSizes"), entity.get("pricedSizeId").getAsLong()) : null;
        List<JsonElement> offered = new ArrayList<>();
        if (product.has("subproducts")) {
            for (JsonElement group : product.getAsJsonArray("subproducts")) {
                group.getAsJsonObject().getAsJsonArray("children").forEach(offered::add);
            }
        }
        List<JsonObject> choices = new ArrayList<>();
        for (JsonElement id : entity.has("subProductIds") ? entity.getAsJsonArray("subProductIds") : new JsonArray()) {
            choices.add(choice(offered, id.getAsLong()));
        }
        int quantity = entity.get("quantity").getAsInt();
        if (!inStock(product, quantity(cart, product, Collections.emptyMap()) + quantity)) {
            return counts(cart, 0);
        }
        Line line = choices.isEmpty() ? plainLine(cart, product, size) : null;
        if (line == null) {
            cart.add(line = newLine(product, size, null, 0));
        }
        line.quantity += quantity;
        for (JsonObject choice : choices) {
            line.subProducts.add(newLine(null, null, choice, quantity));
        }
        return counts(cart, quantity);
    }

    private JsonObject addRemoveFast(List<Line> cart, JsonObject product, boolean added) {
        Line line = plainLine(cart, product, null);
        if (added) {
            if (!inStock(product, quantity(cart, product, Collections.emptyMap()) + 1)) {
                return counts(cart, 0);
            }
            if (line == null) {
                cart.add(line = newLine(product, null, null, 0));
            }
            line.quantity++;
            return counts(cart, 1);
        }
        if (line == null) {
            return counts(cart, 0);
        }
        if (--line.quantity == 0) {
            cart.remove(line);
        }
        return counts(cart, -1);
    }

    private JsonObject cartView(JsonObject shop, List<Line> cart) {
        JsonObject view = shop.getAsJsonObject("tax").deepCopy();
        JsonArray cartItems = new JsonArray();
        for (Line line : cart) {
            cartItems.add(cartItem(line));
        }
        view.add("items", cartItems);
        return view;
    }

    private JsonObject cartItem(Line line) {
        JsonObject item = new JsonObject();
        item.addProperty("itemId", line.itemId);
        item.addProperty("itemType", type(line));
        item.addProperty("quantity", line.quantity);
        if (line.choice != null) {
            item.add("subProduct", line.choice);
            item.add("price", line.choice.get("price"));
            item.add("initialPrice", line.choice.get("price"));
            return item;
        }
        int discount = line.product.get("discount").getAsInt();
        float price = (line.size != null ? line.size : line.product).get("price").getAsFloat();
        item.add("product", view(line.product));
        item.add("size", line.size);
        item.addProperty("discount", discount);
        item.addProperty("initialPrice", price);
        item.addProperty("price", discounted(price, discount));
        JsonArray subProducts = new JsonArray();
        for (Line subProduct : line.subProducts) {
            subProducts.add(cartItem(subProduct));
        }
        item.add("subProducts", subProducts);
        return item;
    }

    private static Line find(List<Line> lines, long itemId, String type) {
        for (Line line : lines) {
            Line found = line.itemId == itemId && type(line).equals(type) ? line : find(line.subProducts, itemId, type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static Line line(List<Line> cart, long itemId, String type) {
        Line line = find(cart, itemId, type);
        if (line == null) {
            throw new ApiError(404, "cart_item_not_found", "No " + type + " " + itemId + " in the cart");
        }
        return line;
    }

    private static void remove(List<Line> lines, Line line) {
        lines.remove(line);
        for (Line other : lines) {
            remove(other.subProducts, line);
        }
    }

    /**
     * Sets the quantities of the cart's items, or refuses them all when a product's would pass
     * its stock.
     */
    private JsonObject updateCart(JsonObject shop, List<Line> cart, JsonObject entity) {
        JsonObject quantities = entity.getAsJsonObject("quantities");
        Map<Line, Integer> changes = new HashMap<>();
        for (String[] kind : new String[][]{{"products", "product"}, {"sizes", "size"}, {"subProducts", "sub_product"}}) {
            if (quantities.has(kind[0])) {
                for (Map.Entry<String, JsonElement> entry : quantities.getAsJsonObject(kind[0]).entrySet()) {
                    changes.put(line(cart, Long.parseLong(entry.getKey()), kind[1]), entry.getValue().getAsInt());
                }
            }
        }
        for (Line line : cart) {
            if (!inStock(line.product, quantity(cart, line.product, changes))) {
                throw new ApiError(422, "quantity_not_available", "Only " + line.product.get("remainingQuantity")
                        + " of " + line.product.get("name").getAsString() + " are available");
            }
        }
        changes.forEach((line, quantity) -> line.quantity = quantity);
        return cartView(shop, cart);
    }

    /**
     * Records the cart's items as an order with the details of its last update and the payment, and
     * empties the cart. Answers the order's number (from 1001) with its delivery and payment.
     */
    private JsonObject checkout(JsonObject shop, List<Line> cart, JsonObject orderDetails, String payment) {
        if (cart.isEmpty() || orderDetails == null) {
            throw new ApiError(422, "cart_not_ready", "The cart is empty or its order details were not sent");
        }
        JsonObject order = new JsonObject();
        order.addProperty("orderNumber", 1001 + orders.size());
        order.add("deliveryType", orderDetails.get("deliveryType"));
        order.add("deliveryLocation", orderDetails.get("deliveryLocation"));
        order.addProperty("payment", payment);
        JsonObject recorded = order.deepCopy();
        recorded.add("details", orderDetails);
        recorded.add("items", cartView(shop, cart).get("items"));
        orders.add(recorded);
        cart.clear();
        return order;
    }
}
