/*
 * Stand-in for the company's backend (part of the stand-in server in stubs/server): the work
 * behind every api route, done on the seed data held in memory. Replies are computed from the
 * request and the data; nothing is canned, nothing is paid, no mail or SMS is sent.
 */
package stubs.server;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Serves every api route from tables held in memory: the constructor copies each list-valued seed
 * entry into its own table of row copies, and call, rows and the two payment pages are
 * synchronized on this object, so no two requests interleave their changes. call rejects a wrong
 * apiKey before routing and returns null for a route it does not know. Each handler then reads or
 * changes the rows and answers with a Reply whose code is "1" with text or Gson-written JSON, "0"
 * with an error text, or "2" when order finds the profile incomplete. Rows are matched through
 * id(), so a stored 3.0 and a sent "3" count as the same id. A cart made by add_to_cart becomes a
 * Pending order with a Pending transaction in order, and no code in this class ever marks an order
 * or a transaction as paid.
 */
final class Backend {

    /** One api reply: status_code and message (text, or JSON already written into a string). */
    static final class Reply {
        final String code;
        final String message;

        Reply(String code, String message) {
            this.code = code;
            this.message = message;
        }

        String toJson() {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("status_code", code);
            m.put("message", message);
            return StandInServer.GSON.toJson(m);
        }
    }

    private final String apiKey;
    private final Map<String, List<Map<String, Object>>> tables = new LinkedHashMap<>();

    @SuppressWarnings("unchecked")
    Backend(Map<String, Object> seed) {
        apiKey = String.valueOf(seed.get("apiKey"));
        for (Map.Entry<String, Object> e : seed.entrySet()) {
            if (e.getValue() instanceof List) {
                List<Map<String, Object>> rows = new ArrayList<>();
                for (Object o : (List<Object>) e.getValue()) {
                    rows.add(new LinkedHashMap<>((Map<String, Object>) o));
                }
                tables.put(e.getKey(), rows);
            }
        }
    }

    String apiKey() {
        return apiKey;
    }

    /** A copy of one table's rows, for tests that check what the server stored. */
    synchronized List<Map<String, Object>> rows(String table) {
        List<Map<String, Object>> copy = new ArrayList<>();
        for (Map<String, Object> r : t(table)) copy.add(new LinkedHashMap<>(r));
        return copy;
    }

    // ------------------------------------------------------------------ dispatch

    synchronized Reply call(String route, Map<String, String> p) {
        if (!apiKey.equals(p.get("apiKey"))) return fail("Invalid api key");
        switch (route) {
            case "api/get_events": return getEvents(p);
            case "api/get_event_details": return getEventDetails(p);
            case "api/get_event_tickets": return getEventTickets(p);
            case "api/add_to_cart": return addToCart(p);
            case "api/get_cart": return getCart(p);
            case "api/order": return order(p);
            case "api/get_ticket": return getTicket(p);
            case "api/send_ticket": return sendTicket(p);
            case "api/order_list": return orderList(p);
            case "api/order_details": return orderDetails(p);
            case "api/get_cms": return getCms(p);
            case "api/gallery_category_list": return galleryCategoryList();
            case "api/gallery_list": return galleryList(p);
            case "api/video_list": return videoList();
            case "api/city_list": return cityList();
            case "api/enquiry": return enquiry(p);
            case "api/feedback": return feedback(p);
            case "api/customer/login": return customerLogin(p);
            case "api/customer/register": return register(p);
            case "api/customer/forgot_password": return forgotPassword("customers", p);
            case "api/customer/get_profile": return getProfile("customers", "customer_id", p);
            case "api/customer/profile_update": return profileUpdate("customers", "customer_id", p);
            case "api/customer/get_transaction": return getTransaction(p);
            case "api/customer/get_wallet": return getWallet(p);
            case "api/staff/login": return staffLogin(p);
            case "api/staff/forgot_password": return forgotPassword("staff", p);
            case "api/staff/change_password": return changePassword(p);
            case "api/staff/commission_list": return commissionList(p);
            case "api/staff/reporting_list": return reportingList(p);
            case "api/staff/reporting_add": return reportingAdd(p);
            case "api/staff/reporting_details": return reportingDetails(p);
            case "api/staff/staff_list": return staffList();
            case "api/staff/get_profile": return getProfile("staff", "staff_id", p);
            case "api/staff/profile_update": return profileUpdate("staff", "staff_id", p);
            default: return null;
        }
    }

    // ------------------------------------------------------------------ events

    private Reply getEvents(Map<String, String> p) {
        String city = param(p, "city_id");
        String status = param(p, "status");
        boolean allCities = city.isEmpty() || city.equals("0") || city.equalsIgnoreCase("null");
        List<Map<String, Object>> events = new ArrayList<>();
        for (Map<String, Object> e : t("events")) {
            if (!allCities && !id(e.get("city_id")).equals(city)) continue;
            if (!id(e.get("status")).equals(status)) continue;
            events.add(e);
        }
        return list(pick(events, "event_id", "title", "address", "event_date", "event_time", "thumbnail", "offer_name"),
                "No events found.");
    }

    private Reply getEventDetails(Map<String, String> p) {
        Map<String, Object> e = find("events", "event_id", param(p, "event_id"));
        if (e == null) return fail("Event not found.");
        Map<String, Object> city = find("cities", "city_id", id(e.get("city_id")));
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("event_id", e.get("event_id"));
        m.put("title", s(e, "title"));
        m.put("featured_image", s(e, "featured_image"));
        m.put("city_name", city == null ? "" : s(city, "city_name"));
        m.put("state_name", city == null ? "" : s(city, "state_name"));
        m.put("country_name", city == null ? "" : s(city, "country_name"));
        m.put("address", s(e, "address"));
        m.put("date_time", dateTime(s(e, "event_date"), s(e, "event_time")));
        m.put("price_min_max", priceRange(e));
        m.put("category_name", s(e, "category_name"));
        m.put("synopsis", s(e, "synopsis"));
        m.put("term_condition", s(e, "term_condition"));
        String eventId = id(e.get("event_id"));
        m.put("aArtist", StandInServer.GSON.toJson(pick(where("artists", "event_id", eventId), "artist_id", "name", "photo")));
        m.put("aSponsors", StandInServer.GSON.toJson(pick(where("sponsors", "event_id", eventId), "sponsor_id", "category", "logo")));
        return ok(m);
    }

    private String priceRange(Map<String, Object> event) {
        List<Map<String, Object>> tickets = where("tickets", "event_id", id(event.get("event_id")));
        if (tickets.isEmpty()) return "Price not announced";
        double min = Double.MAX_VALUE, max = 0;
        for (Map<String, Object> tk : tickets) {
            min = Math.min(min, d(tk, "price"));
            max = Math.max(max, d(tk, "price"));
        }
        return min == max ? rs(min) : rs(min) + " - " + rs(max);
    }

    private Reply getEventTickets(Map<String, String> p) {
        Map<String, Object> e = find("events", "event_id", param(p, "event_id"));
        if (e == null) return fail("Event not found.");
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("event_id", e.get("event_id"));
        m.put("title", s(e, "title"));
        m.put("address", s(e, "address"));
        m.put("event_date", s(e, "event_date"));
        m.put("event_time", s(e, "event_time"));
        List<Object> tickets = new ArrayList<>();
        for (Map<String, Object> tk : where("tickets", "event_id", id(e.get("event_id")))) {
            Map<String, Object> x = new LinkedHashMap<>();
            x.put("ticket_id", tk.get("ticket_id"));
            x.put("category", s(tk, "category"));
            x.put("price", money(d(tk, "price")));
            x.put("description", s(tk, "description"));
            tickets.add(x);
        }
        m.put("aTickets", StandInServer.GSON.toJson(tickets));
        return ok(m);
    }

    // ------------------------------------------------------------------ cart and orders

    private Reply addToCart(Map<String, String> p) {
        Map<String, Object> ticket = find("tickets", "ticket_id", param(p, "ticket_id"));
        if (ticket == null) return fail("Please select ticket for booking.");
        Map<String, Object> event = find("events", "event_id", id(ticket.get("event_id")));
        if (event == null || !id(event.get("status")).equals("1")) {
            return fail("Booking is not open for this event.");
        }
        int qty;
        try {
            qty = Integer.parseInt(param(p, "qty"));
        } catch (NumberFormatException ex) {
            qty = 0;
        }
        if (qty < 1 || qty > 50) return fail("Quantity must be between 1 and 50.");
        long customerId = 0;
        String cid = param(p, "customer_id");
        if (!cid.isEmpty() && !cid.equals("0")) {
            Map<String, Object> c = find("customers", "customer_id", cid);
            if (c == null) return fail("Invalid customer.");
            customerId = num(c.get("customer_id"));
        }
        Map<String, Object> o = new LinkedHashMap<>();
        long orderId = nextId("orders", "order_id");
        o.put("order_id", orderId);
        o.put("customer_id", customerId);
        o.put("ticket_id", ticket.get("ticket_id"));
        o.put("qty", (long) qty);
        o.put("price", d(ticket, "price"));
        o.put("staff_id", 0L);
        o.put("device_id", param(p, "device_id"));
        o.put("status", "Cart");
        o.put("payment_status", "Unpaid");
        o.put("order_datetime", now());
        t("orders").add(o);
        return ok(String.valueOf(orderId));
    }

    /**
     * The cart (temp order) for this request, or an error text. A cart made before login is
     * claimed by the first logged-in customer that asks for it; another customer's cart is not
     * found.
     */
    private Object cartFor(String orderId, String customerId) {
        Map<String, Object> o = find("orders", "order_id", orderId);
        if (o == null) return "Cart not found.";
        long owner = num(o.get("customer_id"));
        if (!customerId.isEmpty() && !customerId.equals("0")) {
            Map<String, Object> c = find("customers", "customer_id", customerId);
            if (c == null) return "Invalid customer.";
            long cid = num(c.get("customer_id"));
            if (owner == 0) {
                o.put("customer_id", cid);
            } else if (owner != cid) {
                return "Cart not found.";
            }
        }
        return o;
    }

    @SuppressWarnings("unchecked")
    private Reply getCart(Map<String, String> p) {
        Object found = cartFor(param(p, "order_id"), param(p, "customer_id"));
        if (found instanceof String) return fail((String) found);
        Map<String, Object> o = (Map<String, Object>) found;
        if (!"Cart".equals(s(o, "status"))) return fail("This order is already placed.");
        Map<String, Object> ticket = find("tickets", "ticket_id", id(o.get("ticket_id")));
        Map<String, Object> event = ticket == null ? null : find("events", "event_id", id(ticket.get("event_id")));
        if (event == null) return fail("Cart not found.");
        double total = d(o, "price") * num(o.get("qty"));
        double wallet = walletTotal(num(o.get("customer_id")));
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("order_id", o.get("order_id"));
        m.put("title", s(event, "title"));
        m.put("event_date", s(event, "event_date"));
        m.put("event_time", s(event, "event_time"));
        m.put("address", s(event, "address"));
        m.put("thumbnail", s(event, "thumbnail"));
        m.put("ticket_category", s(ticket, "category"));
        m.put("qty", String.valueOf(num(o.get("qty"))));
        m.put("price", money(d(o, "price")));
        m.put("wallet_amount", money(wallet));
        m.put("billing_amount", money(Math.max(0, total - wallet)));
        return ok(m);
    }

    @SuppressWarnings("unchecked")
    private Reply order(Map<String, String> p) {
        String cid = param(p, "customer_id");
        Map<String, Object> customer = find("customers", "customer_id", cid);
        if (customer == null) return fail("Please login to place the order.");
        Object found = cartFor(param(p, "temp_order_id"), cid);
        if (found instanceof String) return fail((String) found);
        Map<String, Object> o = (Map<String, Object>) found;
        if (!"Cart".equals(s(o, "status"))) {
            // Placed already (e.g. Order tapped twice): the same pending transaction again.
            for (Map<String, Object> tr : where("transactions", "order_id", id(o.get("order_id")))) {
                if ("Pending".equals(s(tr, "status"))) return ok(id(tr.get("transaction_id")));
            }
            return fail("This order is already placed.");
        }
        if (s(customer, "address").trim().isEmpty() || s(customer, "email").trim().isEmpty()) {
            return new Reply("2", "Please complete your profile");
        }
        long staffId = 0;
        String sid = param(p, "staff_id");
        if (!sid.isEmpty() && !sid.equals("0")) {
            Map<String, Object> st = find("staff", "staff_id", sid);
            if (st == null) return fail("Invalid referrer.");
            staffId = num(st.get("staff_id"));
        }
        double total = d(o, "price") * num(o.get("qty"));
        double wallet = Math.min(total, walletTotal(num(customer.get("customer_id"))));
        o.put("staff_id", staffId);
        if (!param(p, "device_id").isEmpty()) o.put("device_id", param(p, "device_id"));
        o.put("status", "Pending");
        o.put("payment_status", "Unpaid");
        o.put("order_datetime", now());
        Map<String, Object> tr = new LinkedHashMap<>();
        long trId = nextId("transactions", "transaction_id");
        tr.put("transaction_id", trId);
        tr.put("customer_id", customer.get("customer_id"));
        tr.put("order_id", o.get("order_id"));
        tr.put("amount", total - wallet);
        tr.put("wallet_amount", wallet);
        tr.put("status", "Pending");
        tr.put("payment_datetime", "");
        tr.put("remark", "Payment for order #" + id(o.get("order_id")));
        t("transactions").add(tr);
        return ok(String.valueOf(trId));
    }

    /** A placed order (not a cart), or null. */
    private Map<String, Object> placedOrder(String orderId) {
        Map<String, Object> o = find("orders", "order_id", orderId);
        return o == null || "Cart".equals(s(o, "status")) ? null : o;
    }

    private Reply getTicket(Map<String, String> p) {
        Map<String, Object> o = placedOrder(param(p, "order_id"));
        if (o == null) return fail("Ticket not available.");
        Map<String, Object> ticket = find("tickets", "ticket_id", id(o.get("ticket_id")));
        Map<String, Object> event = ticket == null ? null : find("events", "event_id", id(ticket.get("event_id")));
        Map<String, Object> customer = find("customers", "customer_id", id(o.get("customer_id")));
        if (event == null) return fail("Ticket not available.");
        boolean paid = "Paid".equalsIgnoreCase(s(o, "payment_status"));
        StringBuilder h = new StringBuilder();
        h.append("<html><body style=\"font-family:sans-serif\">");
        h.append("<h2>").append(esc(s(event, "title"))).append("</h2>");
        if (!paid) {
            h.append("<p style=\"color:#b00000\"><b>Payment pending: this ticket is not valid for entry.</b></p>");
        }
        h.append("<table border=\"1\" cellpadding=\"4\" cellspacing=\"0\">");
        row(h, "Order ID", id(o.get("order_id")));
        row(h, "Name", customer == null ? "" : (s(customer, "first_name") + " " + s(customer, "last_name")).trim());
        row(h, "Date", dateTime(s(event, "event_date"), s(event, "event_time")));
        row(h, "Venue", s(event, "address"));
        row(h, "Ticket", s(ticket, "category"));
        row(h, "Quantity", id(o.get("qty")));
        row(h, "Price", rs(d(o, "price")));
        row(h, "Total", rs(d(o, "price") * num(o.get("qty"))));
        row(h, "Payment", s(o, "payment_status"));
        h.append("</table></body></html>");
        return ok(h.toString());
    }

    private static void row(StringBuilder h, String label, String value) {
        h.append("<tr><th align=\"left\">").append(esc(label)).append("</th><td>")
                .append(esc(value)).append("</td></tr>");
    }

    private Reply sendTicket(Map<String, String> p) {
        Map<String, Object> o = placedOrder(param(p, "order_id"));
        if (o == null) return fail("Ticket not available.");
        Map<String, Object> customer = find("customers", "customer_id", id(o.get("customer_id")));
        String email = customer == null ? "" : s(customer, "email").trim();
        if (email.isEmpty()) return fail("There is no email address in your profile.");
        Map<String, Object> sent = new LinkedHashMap<>();
        sent.put("order_id", o.get("order_id"));
        sent.put("email", email);
        sent.put("datetime", now());
        t("sent_tickets").add(sent);
        return ok("Ticket sent to " + email);
    }

    private Reply orderList(Map<String, String> p) {
        String role = param(p, "role");
        String key;
        if (role.equalsIgnoreCase("customer")) key = "customer_id";
        else if (role.equalsIgnoreCase("staff")) key = "staff_id";
        else return fail("Invalid role.");
        String who = param(p, "customer_id");
        List<Map<String, Object>> found = new ArrayList<>();
        List<Map<String, Object>> orders = t("orders");
        for (int k = orders.size() - 1; k >= 0; k--) {
            Map<String, Object> o = orders.get(k);
            if ("Cart".equals(s(o, "status")) || who.isEmpty() || !id(o.get(key)).equals(who)) continue;
            found.add(o);
        }
        return list(pick(found, "order_id", "order_datetime", "payment_status", "status"), "No orders found.");
    }

    private Reply orderDetails(Map<String, String> p) {
        Map<String, Object> o = placedOrder(param(p, "order_id"));
        if (o == null) return fail("Order not found.");
        Map<String, Object> ticket = find("tickets", "ticket_id", id(o.get("ticket_id")));
        Map<String, Object> event = ticket == null ? null : find("events", "event_id", id(ticket.get("event_id")));
        if (event == null) return fail("Order not found.");
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("order_id", o.get("order_id"));
        m.put("event_details", s(event, "title"));
        m.put("status", s(o, "status"));
        m.put("order_datetime", s(o, "order_datetime"));
        m.put("payment_status", s(o, "payment_status"));
        m.put("ticket_details", s(ticket, "category") + " - " + s(ticket, "description"));
        m.put("qty", id(o.get("qty")));
        m.put("price", rs(d(o, "price")));
        m.put("event_date", s(event, "event_date"));
        m.put("event_time", s(event, "event_time"));
        m.put("address", s(event, "address"));
        m.put("subtotal", rs(d(o, "price") * num(o.get("qty"))));
        return ok(m);
    }

    // ------------------------------------------------------------------ content

    private Reply getCms(Map<String, String> p) {
        Map<String, Object> page = find("cms", "page_name", param(p, "page_name"));
        if (page == null) return fail("Page not found.");
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("page_title", s(page, "page_title"));
        m.put("page_content", s(page, "page_content"));
        return ok(m);
    }

    private Reply galleryCategoryList() {
        return list(pick(t("gallery_categories"), "gallery_id", "title"), "No gallery category found.");
    }

    private Reply galleryList(Map<String, String> p) {
        return list(pick(where("gallery_images", "gallery_id", param(p, "gallery_id")), "image_id", "image"),
                "No images found.");
    }

    private Reply videoList() {
        return list(pick(t("videos"), "video_id", "title", "url", "publish_date"), "No videos found.");
    }

    private Reply cityList() {
        return list(pick(t("cities"), "city_id", "city_name", "state_name", "country_name"), "No cities found.");
    }

    private Reply enquiry(Map<String, String> p) {
        if (param(p, "name").isEmpty()) return fail("Name is required.");
        if (!validEmail(param(p, "email"))) return fail("Valid email is required.");
        if (!validMobile(param(p, "mobile"))) return fail("Valid mobile number is required.");
        if (param(p, "message").isEmpty()) return fail("Message is required.");
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("enquiry_id", nextId("enquiries", "enquiry_id"));
        m.put("name", param(p, "name"));
        m.put("email", param(p, "email"));
        m.put("mobile", param(p, "mobile"));
        m.put("message", param(p, "message"));
        m.put("datetime", now());
        t("enquiries").add(m);
        return ok("Thank you for your enquiry. We will contact you soon.");
    }

    private Reply feedback(Map<String, String> p) {
        if (param(p, "name").isEmpty()) return fail("Name is required.");
        if (!validEmail(param(p, "email"))) return fail("Valid email is required.");
        if (param(p, "message").isEmpty()) return fail("Message is required.");
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("feedback_id", nextId("feedback", "feedback_id"));
        m.put("name", param(p, "name"));
        m.put("email", param(p, "email"));
        m.put("message", param(p, "message"));
        m.put("datetime", now());
        t("feedback").add(m);
        return ok("Thank you for your feedback.");
    }

    // ------------------------------------------------------------------ customers

    private Reply customerLogin(Map<String, String> p) {
        String account = param(p, "login_account");
        Map<String, Object> c = null;
        if (account.equals("bcr_account")) {
            for (Map<String, Object> r : t("customers")) {
                if (s(r, "mobile").equals(param(p, "mobile")) && !s(r, "password").isEmpty()
                        && s(r, "password").equals(p.get("password"))) {
                    c = r;
                }
            }
            if (c == null) return fail("Invalid mobile number or password.");
        } else if (account.equals("google_account") || account.equals("facebook_account")) {
            String email = param(p, "email");
            if (!validEmail(email)) return fail("Valid email is required.");
            for (Map<String, Object> r : t("customers")) {
                if (s(r, "email").equalsIgnoreCase(email)) c = r;
            }
            if (c == null) {
                String name = param(p, "first_name");
                if (name.isEmpty()) name = email.substring(0, email.indexOf('@'));
                c = new LinkedHashMap<>();
                c.put("customer_id", nextId("customers", "customer_id"));
                c.put("first_name", name);
                c.put("last_name", "");
                c.put("mobile", "");
                c.put("email", email);
                c.put("password", "");
                c.put("address", "");
                c.put("login_account", account);
                t("customers").add(c);
            }
        } else {
            return fail("Invalid login account.");
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("customer_id", c.get("customer_id"));
        m.put("first_name", s(c, "first_name"));
        m.put("email", s(c, "email"));
        return ok(m);
    }

    private Reply register(Map<String, String> p) {
        String name = param(p, "name");
        String email = param(p, "email");
        String mobile = param(p, "mobile");
        if (name.isEmpty()) return fail("Name is required.");
        if (!validEmail(email)) return fail("Valid email is required.");
        if (!validMobile(mobile)) return fail("Valid mobile number is required.");
        if (param(p, "password").isEmpty()) return fail("Password is required.");
        if (find("customers", "mobile", mobile) != null) return fail("Mobile number already registered.");
        for (Map<String, Object> r : t("customers")) {
            if (s(r, "email").equalsIgnoreCase(email)) return fail("Email already registered.");
        }
        int sp = name.indexOf(' ');
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("customer_id", nextId("customers", "customer_id"));
        c.put("first_name", sp < 0 ? name : name.substring(0, sp));
        c.put("last_name", sp < 0 ? "" : name.substring(sp + 1).trim());
        c.put("mobile", mobile);
        c.put("email", email);
        c.put("password", p.get("password"));
        c.put("address", "");
        t("customers").add(c);
        return ok("Registration successful. Please login.");
    }

    private Reply forgotPassword(String table, Map<String, String> p) {
        String mobile = param(p, "mobile");
        if (mobile.isEmpty() || find(table, "mobile", mobile) == null) {
            return fail("Mobile number is not registered.");
        }
        return ok("Your password has been sent to your registered mobile.");
    }

    /** get_profile of a customer or a staff member. */
    private Reply getProfile(String table, String key, Map<String, String> p) {
        Map<String, Object> r = find(table, key, param(p, key));
        if (r == null) return fail("Profile not found.");
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("first_name", s(r, "first_name"));
        m.put("last_name", s(r, "last_name"));
        m.put("mobile", s(r, "mobile"));
        m.put("email", s(r, "email"));
        m.put("address", s(r, "address"));
        return ok(m);
    }

    /** profile_update of a customer or a staff member. */
    private Reply profileUpdate(String table, String key, Map<String, String> p) {
        Map<String, Object> r = find(table, key, param(p, key));
        if (r == null) return fail("Profile not found.");
        String mobile = param(p, "mobile");
        String email = param(p, "email");
        if (param(p, "first_name").isEmpty()) return fail("First Name is required.");
        if (!validEmail(email)) return fail("Valid email id is required.");
        if (!validMobile(mobile)) return fail("Valid mobile number is required.");
        for (Map<String, Object> other : t(table)) {
            if (other != r && s(other, "mobile").equals(mobile)) return fail("Mobile number already registered.");
        }
        r.put("first_name", param(p, "first_name"));
        r.put("last_name", param(p, "last_name"));
        r.put("mobile", mobile);
        r.put("email", email);
        r.put("address", param(p, "address"));
        return ok("Profile updated successfully.");
    }

    private Reply getTransaction(Map<String, String> p) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> tr : where("transactions", "customer_id", param(p, "customer_id"))) {
            if (!"Success".equals(s(tr, "status"))) continue;
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("transaction_id", tr.get("transaction_id"));
            m.put("payment_datetime", s(tr, "payment_datetime"));
            m.put("amount", money(d(tr, "amount")));
            m.put("remark", s(tr, "remark"));
            out.add(m);
        }
        return list(out, "No transactions found.");
    }

    private Reply getWallet(Map<String, String> p) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> w : where("wallet", "customer_id", param(p, "customer_id"))) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("wallet_id", w.get("wallet_id"));
            m.put("payment_datetime", s(w, "payment_datetime"));
            m.put("amount", money(d(w, "amount")));
            m.put("remark", s(w, "remark"));
            out.add(m);
        }
        return list(out, "Your wallet has no amount.");
    }

    private double walletTotal(long customerId) {
        double sum = 0;
        if (customerId == 0) return 0;
        for (Map<String, Object> w : where("wallet", "customer_id", String.valueOf(customerId))) {
            sum += d(w, "amount");
        }
        return sum;
    }

    // ------------------------------------------------------------------ staff

    private Reply staffLogin(Map<String, String> p) {
        for (Map<String, Object> r : t("staff")) {
            if (s(r, "mobile").equals(param(p, "mobile")) && s(r, "password").equals(p.get("password"))) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("staff_id", r.get("staff_id"));
                m.put("first_name", s(r, "first_name"));
                m.put("email", s(r, "email"));
                return ok(m);
            }
        }
        return fail("Invalid mobile number or password.");
    }

    private Reply changePassword(Map<String, String> p) {
        Map<String, Object> r = find("staff", "staff_id", param(p, "staff_id"));
        if (r == null) return fail("Staff not found.");
        String newPassword = p.get("new_password") == null ? "" : p.get("new_password");
        if (newPassword.trim().isEmpty()) return fail("New password is required.");
        if (!s(r, "password").equals(p.get("old_password"))) return fail("Old password is wrong.");
        r.put("password", newPassword);
        return ok("Password changed successfully. Please login again.");
    }

    private Reply commissionList(Map<String, String> p) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> c : where("commissions", "staff_id", param(p, "staff_id"))) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("commission_id", c.get("commission_id"));
            m.put("order_id", c.get("order_id"));
            m.put("created_date", s(c, "created_date"));
            m.put("amount", money(d(c, "amount")));
            m.put("remark", s(c, "remark"));
            out.add(m);
        }
        return list(out, "No commission found.");
    }

    private Reply reportingList(Map<String, String> p) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> r : where("reports", "staff_id", param(p, "staff_id"))) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("reporting_id", r.get("reporting_id"));
            m.put("datetime", id(r.get("datetime")));
            m.put("event_name", s(r, "event_name"));
            m.put("status", id(r.get("status")));
            out.add(m);
        }
        return list(out, "No reporting found.");
    }

    private Reply reportingAdd(Map<String, String> p) {
        Map<String, Object> st = find("staff", "staff_id", param(p, "staff_id"));
        if (st == null) return fail("Staff not found.");
        if (param(p, "event_name").isEmpty()) return fail("Event name is required.");
        if (param(p, "report").isEmpty()) return fail("Report is required.");
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("reporting_id", nextId("reports", "reporting_id"));
        r.put("staff_id", st.get("staff_id"));
        r.put("event_name", param(p, "event_name"));
        r.put("datetime", System.currentTimeMillis());
        r.put("status", 0L);
        r.put("report", param(p, "report"));
        t("reports").add(r);
        return ok("Report submitted successfully.");
    }

    private Reply reportingDetails(Map<String, String> p) {
        Map<String, Object> r = find("reports", "reporting_id", param(p, "reporting_id"));
        if (r == null || !id(r.get("staff_id")).equals(param(p, "staff_id"))) return fail("Report not found.");
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("reporting_id", r.get("reporting_id"));
        m.put("event_name", s(r, "event_name"));
        m.put("report", s(r, "report"));
        m.put("datetime", id(r.get("datetime")));
        m.put("status", id(r.get("status")));
        return ok(m);
    }

    private Reply staffList() {
        return list(pick(t("staff"), "staff_id", "first_name", "last_name"), "No staff found.");
    }

    // ------------------------------------------------------------------ payment pages

    /** The payment page for a transaction: answers unpaid, changes nothing. */
    synchronized String paymentPage(String transactionId) {
        Map<String, Object> tr = find("transactions", "transaction_id", transactionId);
        if (tr == null) return null;
        return page("Payment not taken here",
                "Transaction #" + id(tr.get("transaction_id")) + " for order #" + id(tr.get("order_id"))
                        + ", amount " + rs(d(tr, "amount")) + ".",
                "This stand-in server takes no payments. The order stays unpaid.");
    }

    /** The add-money page for a customer's wallet: answers unpaid, adds nothing. */
    synchronized String addMoneyPage(String amount, String customerId) {
        Map<String, Object> c = find("customers", "customer_id", customerId);
        double value;
        try {
            value = Double.parseDouble(amount);
        } catch (NumberFormatException ex) {
            value = 0;
        }
        if (c == null || value <= 0) return null;
        return page("Payment not taken here",
                "Add " + rs(value) + " to the wallet of " + (s(c, "first_name") + " " + s(c, "last_name")).trim() + ".",
                "This stand-in server takes no payments. Nothing is added to the wallet.");
    }

    private static String page(String title, String what, String note) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head>"
                + "<body><h1>" + esc(title) + "</h1><p>" + esc(what) + "</p><p>" + esc(note) + "</p></body></html>";
    }

    // ------------------------------------------------------------------ helpers

    private List<Map<String, Object>> t(String table) {
        return tables.computeIfAbsent(table, k -> new ArrayList<>());
    }

    private Map<String, Object> find(String table, String key, String value) {
        for (Map<String, Object> r : t(table)) {
            if (id(r.get(key)).equals(value.trim())) return r;
        }
        return null;
    }

    private List<Map<String, Object>> where(String table, String key, String value) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> r : t(table)) {
            if (id(r.get(key)).equals(value.trim())) out.add(r);
        }
        return out;
    }

    /** Each row as an object of the given keys: the id as stored (a number stays a number), the others as text. */
    private static List<Object> pick(List<Map<String, Object>> rows, String idKey, String... textKeys) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> r : rows) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put(idKey, r.get(idKey));
            for (String k : textKeys) m.put(k, s(r, k));
            out.add(m);
        }
        return out;
    }

    /** A list reply, or the given text when the list is empty. */
    private static Reply list(List<Object> out, String none) {
        return out.isEmpty() ? fail(none) : ok(out);
    }

    private long nextId(String table, String key) {
        long max = 0;
        for (Map<String, Object> r : t(table)) max = Math.max(max, num(r.get(key)));
        return max + 1;
    }

    /** A value as the text a client sends for it: whole numbers without ".0". */
    private static String id(Object v) {
        if (v == null) return "";
        if (v instanceof Double && (Double) v == Math.rint((Double) v)) return String.valueOf(((Double) v).longValue());
        return String.valueOf(v);
    }

    private static long num(Object v) {
        try {
            return Long.parseLong(id(v).trim());
        } catch (NumberFormatException ex) {
            return 0;
        }
    }

    private static String s(Map<String, Object> r, String key) {
        Object v = r.get(key);
        return v == null ? "" : String.valueOf(v);
    }

    private static double d(Map<String, Object> r, String key) {
        Object v = r.get(key);
        if (v instanceof Number) return ((Number) v).doubleValue();
        try {
            return Double.parseDouble(String.valueOf(v));
        } catch (NumberFormatException ex) {
            return 0;
        }
    }

    private static String param(Map<String, String> p, String key) {
        String v = p.get(key);
        return v == null ? "" : v.trim();
    }

    private static boolean validMobile(String mobile) {
        return mobile.matches("\\d{10}");
    }

    private static boolean validEmail(String email) {
        return email.matches("[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}");
    }

    private static String money(double v) {
        return String.format(Locale.US, "%.2f", v);
    }

    private static String rs(double v) {
        return "Rs." + money(v);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    /** "2026-12-26" and "07:00 PM" as "Sat, 26 Dec 2026, 07:00 PM". */
    private static String dateTime(String date, String time) {
        try {
            Date day = new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(date);
            return new SimpleDateFormat("EEE, dd MMM yyyy", Locale.ENGLISH).format(day) + ", " + time;
        } catch (ParseException ex) {
            return (date + " " + time).trim();
        }
    }

    private static String esc(String v) {
        return v.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static Reply ok(Object message) {
        return new Reply("1", message instanceof String ? (String) message : StandInServer.GSON.toJson(message));
    }

    private static Reply fail(String message) {
        return new Reply("0", message);
    }
}
