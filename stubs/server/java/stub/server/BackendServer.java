/*
 * Stand-in for the coach app's own HTTP backend, which can't be had here. It is not that backend:
 * it answers every request the app builds with com.obsatec.coach.network.Interfaces, in the shapes
 * the app's callers parse, computed from the in-memory data of Data (loaded from
 * stubs/server/data.json at start; changes last while it runs and are never written back). It
 * also serves the images it seeds or receives, and the push "cloud" polled by the push stand-in
 * (/push/send, /push/poll).
 *
 * It does not take payments: getOrderNumber issues an unpaid order and pay/notify changes nothing,
 * so nothing here makes a coach VIP (tests may set Data.Coach.vip themselves). Publishing a product
 * is refused for a coach who is not a VIP in force.
 *
 * Seeded login: name "coach", password "123456" (stored as its MD5), coach id 1, not VIP.
 *
 * Run: java stub.server.BackendServer [dataFile [port]] (defaults stubs/server/data.json, 8089).
 * Tests: BackendServer.start(dataFile, 0), port(), data, stop().
 */
package stub.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BackendServer implements HttpHandler {

    public final Data data;
    private HttpServer server;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();

    public BackendServer(Data data) {
        this.data = data;
    }

    public static BackendServer start(String dataFile, int port) throws IOException {
        BackendServer backend = new BackendServer(Data.load(dataFile));
        backend.server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        backend.server.createContext("/", backend);
        backend.server.start();
        return backend;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        String file = args.length > 0 ? args[0] : "stubs/server/data.json";
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 8089;
        BackendServer backend = start(file, port);
        System.out.println("backend stand-in on http://localhost:" + backend.port() + "/");
    }

    // ------------------------------------------------------------------ HTTP

    /** An answer: status, content type and bytes. */
    static class Reply {
        final int status;
        final String type;
        final byte[] body;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    /** One request: path without leading "/", query and form values, uploaded files, base URL. */
    static class Request {
        String path;
        Map<String, String> params = new HashMap<>();
        Map<String, byte[]> files = new HashMap<>();
        String base;

        String param(String key) {
            String v = params.get(key);
            return v == null ? "" : v;
        }

        int intParam(String key, int def) {
            try {
                return Integer.parseInt(param(key).trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }

        double doubleParam(String key) {
            try {
                return Double.parseDouble(param(key).trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            Request req = new Request();
            req.path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
            parseForm(ex.getRequestURI().getRawQuery(), req.params);
            byte[] body = readAll(ex.getRequestBody());
            String contentType = ex.getRequestHeaders().getFirst("Content-Type");
            if (contentType != null && contentType.startsWith("multipart/form-data")) {
                parseMultipart(body, contentType, req);
            } else if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
                parseForm(new String(body, StandardCharsets.UTF_8), req.params);
            }
            String host = ex.getRequestHeaders().getFirst("Host");
            req.base = "http://" + (host != null ? host : "localhost:" + port()) + "/";
            synchronized (data) {
                reply = route(req);
            }
        } catch (RuntimeException e) {
            reply = new Reply(500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        ex.getResponseHeaders().set("Content-Type", reply.type);
        ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply.body);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void parseForm(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(decode(key), decode(value));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    /** Splits a multipart/form-data body: text parts go to params, parts with a filename to files. */
    private static void parseMultipart(byte[] body, String contentType, Request req) {
        int b = contentType.indexOf("boundary=");
        if (b < 0) {
            return;
        }
        String boundary = contentType.substring(b + 9).split(";")[0].trim().replace("\"", "");
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2; // CRLF after the delimiter
            int next = indexOf(body, delimiter, start);
            if (next < 0) {
                break;
            }
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headerEnd < 0 || headerEnd > next) {
                break;
            }
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            int contentStart = headerEnd + 4;
            int contentEnd = next - 2; // CRLF before the next delimiter
            byte[] content = new byte[Math.max(0, contentEnd - contentStart)];
            System.arraycopy(body, contentStart, content, 0, content.length);
            String name = headerValue(headers, "name");
            if (name != null) {
                if (headerValue(headers, "filename") != null) {
                    req.files.put(name, content);
                } else {
                    req.params.put(name, new String(content, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static String headerValue(String headers, String key) {
        for (String line : headers.split("\r\n")) {
            if (!line.toLowerCase().startsWith("content-disposition")) {
                continue;
            }
            for (String piece : line.split(";")) {
                piece = piece.trim();
                if (piece.startsWith(key + "=")) {
                    return piece.substring(key.length() + 1).replace("\"", "");
                }
            }
        }
        return null;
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

    private Reply json(Object value) {
        return new Reply(200, "application/json; charset=utf-8", gson.toJson(value).getBytes(StandardCharsets.UTF_8));
    }

    private static Reply text(String value) {
        return new Reply(200, "text/plain; charset=utf-8", value.getBytes(StandardCharsets.UTF_8));
    }

    /** The answer to a change whose body the app ignores (and the address delete, which reads it). */
    private Reply result(boolean state, String message) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("state", state);
        m.put("message", message);
        return json(m);
    }

    private static Reply notFound(String path) {
        return new Reply(404, "text/plain; charset=utf-8", ("no such path: " + path).getBytes(StandardCharsets.UTF_8));
    }

    // ------------------------------------------------------------------ routing

    Reply route(Request q) {
        switch (q.path) {
            case "teacher/login": return login(q);
            case "teacher/baidupush": return baidupush(q);
            case "teacher/quit": return quit(q);
            case "teacher/modifyPwd": return modifyPwd(q);
            case "teacher/info": return coachInfo(q);
            case "teacher/details": return coachDetails(q);
            case "teacher/modifyHeader": return modifyHeader(q);
            case "teacher/modifyPhone": return modifyPhone(q);
            case "teacher/modifyMailbox": return modifyMailbox(q);
            case "config": return json(data.config);
            case "contract/product": return contract();
            case "pay/orderNumber": return orderNumber(q);
            case "pay/notify": return payNotify(q);
            case "product/list": return productList(q);
            case "product/details": return productDetails(q);
            case "product/publish": return publish(q);
            case "student/productStudents": return productStudents(q);
            case "student/myStudents": return myStudents(q);
            case "student/students": return studentsByType(q);
            case "student/details": return studentDetails(q);
            case "student/claimList": return claimList(q);
            case "student/claim": return claim(q);
            case "student/shuttle": return shuttle(q);
            case "order/list": return orderList(q);
            case "order/updateState": return updateOrderState(q);
            case "order/finish": return finishOrder(q);
            case "grab/all": return grabList(q, "");
            case "grab/list": return grabList(q, q.param("type"));
            case "bid/add": return addBid(q);
            case "bid/delete": return deleteBid(q);
            case "bid/list": return bidList(q);
            case "reserve/list": return reservationList(q);
            case "reserve/cancel": return cancelReservation(q);
            case "schedule/look": return lookSchedule(q);
            case "schedule/modify": return modifySchedule(q);
            case "income/data": return income(q);
            case "address/list": return addressList(q);
            case "address/delete": return deleteAddress(q);
            case "push/send": return pushSend(q);
            case "push/poll": return pushPoll(q);
            default:
                byte[] file = data.files.get(q.path);
                if (file != null) {
                    return new Reply(200, imageType(file), file);
                }
                return notFound(q.path);
        }
    }

    // ------------------------------------------------------------------ helpers

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** "yyyy-M-d" or "yyyy-MM-dd[ HH:mm:ss]" to a date; null when empty or unreadable. */
    private static LocalDate date(String s) {
        if (s == null || s.trim().isEmpty()) {
            return null;
        }
        String[] p = s.trim().split(" ")[0].split("-");
        try {
            return LocalDate.of(Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2]));
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Whether the date of value lies in [begin, end]; an empty bound does not limit. */
    private static boolean inRange(String value, String begin, String end) {
        LocalDate d = date(value);
        LocalDate b = date(begin);
        LocalDate e = date(end);
        if (d == null) {
            return b == null && e == null;
        }
        return (b == null || !d.isBefore(b)) && (e == null || !d.isAfter(e));
    }

    /** Page (from 1) of rows items; an empty list past the end; rows <= 0 means all. */
    private static <T> List<T> page(List<T> list, int page, int rows) {
        if (rows <= 0) {
            return page <= 1 ? list : new ArrayList<T>();
        }
        int from = (Math.max(page, 1) - 1) * rows;
        if (from >= list.size()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(list.subList(from, Math.min(list.size(), from + rows)));
    }

    private static String abs(String base, String url) {
        if (url == null || url.isEmpty() || url.startsWith("http://") || url.startsWith("https://")) {
            return url;
        }
        return base + url;
    }

    private static String imageType(byte[] file) {
        if (file.length > 3 && (file[0] & 0xff) == 0x89 && file[1] == 'P') return "image/png";
        if (file.length > 2 && (file[0] & 0xff) == 0xff && (file[1] & 0xff) == 0xd8) return "image/jpeg";
        if (file.length > 3 && file[0] == 'G' && file[1] == 'I') return "image/gif";
        return "application/octet-stream";
    }

    /** Stores an uploaded image and returns the path it is served at. */
    private String storeImage(String name, byte[] content) {
        String type = imageType(content);
        String ext = type.equals("image/png") ? ".png" : type.equals("image/gif") ? ".gif" : ".jpg";
        String path = "images/" + name + "_" + (data.files.size() + 1) + ext;
        data.files.put(path, content);
        return path;
    }

    private static boolean isVip(Data.Coach c) {
        if (c.vip == null || c.vip.isEmpty() || c.vip.equals("0")) {
            return false;
        }
        return c.vipTimeLimitString != null && c.vipTimeLimitString.compareTo(now()) > 0;
    }

    /** Product-side values of an order: from its product, or from the requirement it won. */
    private String orderProductName(Data.Order o) {
        if (o.productId > 0) {
            Data.Product p = data.product(o.productId);
            return p == null ? null : p.productName;
        }
        Data.Requirement r = data.requirement(o.requirementId);
        return r == null ? null : r.productName;
    }

    private String orderProductType(Data.Order o) {
        if (o.productId > 0) {
            Data.Product p = data.product(o.productId);
            return p == null ? "1" : p.productType;
        }
        Data.Requirement r = data.requirement(o.requirementId);
        return r == null ? "1" : r.productType;
    }

    /** productChildreType: 1 先学后付, 2 先付后学, 3 订制 (a won requirement counts as 订制). */
    private String orderChildType(Data.Order o) {
        Data.Product p = o.productId > 0 ? data.product(o.productId) : null;
        return p == null ? "3" : p.productChildreType;
    }

    /** Income type of an order: 1 套餐, 2 计时, 3 定制, 4 竞标. */
    private String incomeType(Data.Order o) {
        if (o.productId <= 0) {
            return "4";
        }
        Data.Product p = data.product(o.productId);
        if (p == null) {
            return "1";
        }
        if ("3".equals(p.productChildreType)) {
            return "3";
        }
        if ("2".equals(p.productFlowType)) {
            return "1";
        }
        return "2";
    }

    /** The coach's orders, newest purchase first. */
    private List<Data.Order> coachOrders(int teacherId) {
        List<Data.Order> list = new ArrayList<>();
        for (Data.Order o : data.orders) {
            if (o.teacherId == teacherId) {
                list.add(o);
            }
        }
        Collections.sort(list, new Comparator<Data.Order>() {
            @Override
            public int compare(Data.Order a, Data.Order b) {
                return String.valueOf(b.buyTime).compareTo(String.valueOf(a.buyTime));
            }
        });
        return list;
    }

    /** An order joined with its student, read by the app as a Student. */
    private Map<String, Object> studentOfOrder(Data.Order o, String base) {
        Data.Student s = data.student(o.studentId);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("orderId", o.orderId);
        m.put("studentId", o.studentId);
        if (s != null) {
            m.put("name", s.name);
            m.put("studentName", s.name);
            m.put("nickName", s.nickName);
            m.put("sex", s.sex);
            m.put("studentAge", s.age);
            m.put("telephone", s.telephone);
            m.put("mailbox", s.mailbox);
            m.put("idNumber", s.idNumber);
            m.put("imageUrl", abs(base, s.imageUrl));
            m.put("studentUrl", abs(base, s.imageUrl));
            m.put("addressName", s.addressName);
            m.put("latitude", s.latitude);
            m.put("longitude", s.longitude);
            m.put("registration", s.registration);
        }
        m.put("orderState", o.orderState);
        m.put("productName", orderProductName(o));
        m.put("productType", orderProductType(o));
        m.put("productChildreType", orderChildType(o));
        m.put("beginTime", o.beginTime);
        m.put("isShuttle", false);
        return m;
    }

    /** An order read by the app as a Product row (student orders, income). */
    private Map<String, Object> orderRow(Data.Order o, String base) {
        Data.Student s = data.student(o.studentId);
        Data.Product p = o.productId > 0 ? data.product(o.productId) : null;
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("orderId", o.orderId);
        m.put("productId", o.productId > 0 ? o.productId : o.requirementId);
        m.put("teacherId", o.teacherId);
        m.put("studentId", o.studentId);
        m.put("productName", orderProductName(o));
        m.put("productPrice", o.price);
        m.put("productChildreType", orderChildType(o));
        m.put("orderState", o.orderState);
        m.put("buyTime", o.buyTime);
        if (p != null) {
            m.put("teachCarType", p.teachCarType);
            m.put("productFlowType", p.productFlowType);
            m.put("productImageUrl", abs(base, p.imageUrl));
        } else {
            Data.Requirement r = data.requirement(o.requirementId);
            m.put("teachCarType", r == null ? null : r.teachCarType);
            m.put("productImageUrl", s == null ? null : abs(base, s.imageUrl));
        }
        if (s != null) {
            m.put("name", s.name);
            m.put("studentName", s.name);
            m.put("studentUrl", abs(base, s.imageUrl));
        }
        return m;
    }

    private Map<String, Object> productView(Data.Product p, String base) {
        Data.Coach c = data.coach(p.teacherId);
        Set<Integer> buyers = new LinkedHashSet<>();
        int sales = 0;
        for (Data.Order o : data.orders) {
            if (o.productId == p.productId) {
                sales++;
                buyers.add(o.studentId);
            }
        }
        List<String> images = new ArrayList<>();
        for (String url : p.introduceImages) {
            images.add(abs(base, url));
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("productId", p.productId);
        m.put("teacherId", p.teacherId);
        m.put("productName", p.productName);
        m.put("productPrice", p.productPrice);
        m.put("rebatePrice", p.rebatePrice);
        m.put("validTime", p.validTime);
        m.put("productType", p.productType);
        m.put("productChildreType", p.productChildreType);
        m.put("productFlowType", p.productFlowType);
        m.put("teachCarType", p.teachCarType);
        m.put("isShuttle", p.isShuttle);
        m.put("productIntroduce", p.productIntroduce == null ? "" : p.productIntroduce);
        m.put("imageUrl", abs(base, p.imageUrl));
        m.put("introduceImages", images);
        m.put("releaseTime", p.releaseTime);
        m.put("releaseType", p.releaseType);
        m.put("salesCount", sales);
        m.put("salesStudent", buyers.size());
        m.put("evaluationCount", p.evaluationCount);
        m.put("evaluationScore", p.evaluationScore);
        m.put("attentionId", p.attentionId);
        if (c != null) {
            m.put("teacherName", c.teacherName);
            m.put("schoolId", c.schoolId);
            m.put("oldSchoolId", c.schoolId);
            m.put("schoolName", c.schoolName);
            m.put("trainName", c.trainName);
            m.put("vip", c.vip);
        }
        return m;
    }

    private Data.Bid bidOf(int teacherId, int requirementId) {
        for (Data.Bid b : data.bids) {
            if (b.teacherId == teacherId && b.productId == requirementId) {
                return b;
            }
        }
        return null;
    }

    /** A requirement is closed once one of its bids has won. */
    private boolean closed(Data.Requirement r) {
        for (Data.Bid b : data.bids) {
            if (b.productId == r.productId && "2".equals(b.state)) {
                return true;
            }
        }
        return false;
    }

    private boolean hiddenFor(int teacherId, int requirementId) {
        for (Data.Hidden h : data.hidden) {
            if (h.teacherId == teacherId && h.productId == requirementId) {
                return true;
            }
        }
        return false;
    }

    private Map<String, Object> addressView(Data.Address a) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", a.id);
        m.put("addressName", a.addressName);
        m.put("longitude", a.longitude);
        m.put("latitude", a.latitude);
        return m;
    }

    // ------------------------------------------------------------------ coach

    private Reply login(Request q) {
        for (Data.Coach c : data.coaches) {
            if (c.loginName != null && c.loginName.equals(q.param("loginName")) && c.password != null
                    && c.password.equalsIgnoreCase(q.param("password"))) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("id", c.id);
                m.put("schoolId", c.schoolId);
                return json(m);
            }
        }
        // The login screen treats a body that parses to null as a failed login.
        return text("null");
    }

    private Reply baidupush(Request q) {
        Data.Coach c = data.coach(q.intParam("teacherId", 0));
        if (c == null) {
            return result(false, "教练不存在");
        }
        c.pushUserId = q.param("userId");
        c.pushChannelId = q.param("channelId");
        if (!c.pushChannelId.isEmpty()) {
            data.pushChannels.add(c.pushChannelId);
        }
        return result(true, "绑定成功");
    }

    private Reply quit(Request q) {
        Data.Coach c = data.coach(q.intParam("teacherId", 0));
        if (c == null) {
            return result(false, "教练不存在");
        }
        c.pushUserId = null;
        c.pushChannelId = null;
        return result(true, "退出成功");
    }

    private Reply modifyPwd(Request q) {
        Data.Coach c = data.coach(q.intParam("teacherId", 0));
        if (c == null) {
            return result(false, "教练不存在");
        }
        c.password = q.param("password").toLowerCase();
        return result(true, "修改成功");
    }

    private Reply coachInfo(Request q) {
        Data.Coach c = data.coach(q.intParam("teacherId", 0));
        if (c == null) {
            return text("null");
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("teacherName", c.teacherName);
        m.put("vip", c.vip);
        m.put("sex", c.sex);
        m.put("age", c.age);
        m.put("cardNumber", c.cardNumber);
        m.put("schoolName", c.schoolName);
        m.put("imageUrl", abs(q.base, c.imageUrl));
        m.put("trainSpace", c.trainSpace);
        m.put("regPrice", c.regPrice);
        m.put("teacherLevel", c.teacherLevel);
        m.put("idNumber", c.idNumber);
        m.put("telephone", c.telephone);
        m.put("mailbox", c.mailbox);
        m.put("teachLimit", c.teachLimit);
        m.put("teachTimeOut", c.teachTimeOut);
        m.put("address", c.address);
        m.put("vipTimeLimitString", c.vipTimeLimitString);
        return json(m);
    }

    private Reply coachDetails(Request q) {
        Data.Coach c = data.coach(q.intParam("teacherId", 0));
        if (c == null) {
            return text("null");
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", c.id);
        m.put("teacherId", c.id);
        m.put("teacherName", c.teacherName);
        m.put("name", c.teacherName);
        m.put("vip", c.vip);
        m.put("vipTimeLimitString", c.vipTimeLimitString);
        m.put("schoolName", c.schoolName);
        m.put("oldSchoolId", c.schoolId);
        m.put("imageUrl", abs(q.base, c.imageUrl));
        m.put("trainSpace", c.trainSpace);
        return json(m);
    }

    private Reply modifyHeader(Request q) {
        Data.Coach c = data.coach(q.intParam("teacherId", 0));
        byte[] image = q.files.get("headIcon");
        if (c == null || image == null) {
            return result(false, "上传失败");
        }
        c.imageUrl = storeImage("head_" + c.id, image);
        return result(true, abs(q.base, c.imageUrl));
    }

    private Reply modifyPhone(Request q) {
        Data.Coach c = data.coach(q.intParam("teacherId", 0));
        if (c == null) {
            return result(false, "教练不存在");
        }
        c.telephone = q.param("phone");
        return result(true, "修改成功");
    }

    private Reply modifyMailbox(Request q) {
        Data.Coach c = data.coach(q.intParam("teacherId", 0));
        if (c == null) {
            return result(false, "教练不存在");
        }
        c.mailbox = q.param("mailbox");
        return result(true, "修改成功");
    }

    // ------------------------------------------------------------------ contract, pay

    private Reply contract() {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("data", data.contracts);
        return json(m);
    }

    /** Issues a new, unpaid VIP payment order; the body is its trade number as plain text. */
    private Reply orderNumber(Request q) {
        Data.Payment p = new Data.Payment();
        p.outTradeNo = q.param("outTradeNo");
        p.attach = q.param("attach");
        try {
            p.teacherId = Integer.parseInt(p.outTradeNo.split("_")[0]);
        } catch (NumberFormatException e) {
            p.teacherId = 0;
        }
        try {
            p.months = Integer.parseInt(p.attach.split("_")[0]);
        } catch (NumberFormatException e) {
            p.months = 0;
        }
        p.amount = p.months * data.config.vipPrice;
        p.state = "0";
        p.time = now();
        p.tradeNo = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%04d", data.payments.size() + 1);
        data.payments.add(p);
        return text(p.tradeNo);
    }

    /** Reports a payment's state; it changes nothing (the stand-in takes no payments). */
    private Reply payNotify(Request q) {
        for (Data.Payment p : data.payments) {
            if (p.tradeNo.equals(q.param("outTradeNo"))) {
                return result("1".equals(p.state), "1".equals(p.state) ? "已支付" : "未支付");
            }
        }
        return result(false, "订单不存在");
    }

    // ------------------------------------------------------------------ products

    private Reply productList(Request q) {
        int teacherId = q.intParam("teacherId", 0);
        List<Data.Product> mine = new ArrayList<>();
        for (Data.Product p : data.products) {
            if (p.teacherId == teacherId) {
                mine.add(p);
            }
        }
        Collections.sort(mine, new Comparator<Data.Product>() {
            @Override
            public int compare(Data.Product a, Data.Product b) {
                int c = String.valueOf(b.releaseTime).compareTo(String.valueOf(a.releaseTime));
                return c != 0 ? c : b.productId - a.productId;
            }
        });
        List<Object> rows = new ArrayList<>();
        for (Data.Product p : page(mine, q.intParam("page", 1), q.intParam("rows", 10))) {
            rows.add(productView(p, q.base));
        }
        return json(rows);
    }

    private Reply productDetails(Request q) {
        Data.Product p = data.product(q.intParam("productId", 0));
        return p == null ? text("null") : json(productView(p, q.base));
    }

    private Reply publish(Request q) {
        Data.Coach c = data.coach(q.intParam("teacherId", 0));
        if (c == null) {
            return result(false, "教练不存在");
        }
        if (!isVip(c)) {
            return result(false, "您还不是vip教练，不能发布产品！");
        }
        Data.Product p = new Data.Product();
        int id = 0;
        for (Data.Product other : data.products) {
            id = Math.max(id, other.productId);
        }
        p.productId = id + 1;
        p.teacherId = c.id;
        p.productName = q.param("productName");
        p.productPrice = q.doubleParam("productPrice");
        p.validTime = q.param("validTime");
        p.productType = q.param("productType");
        p.productIntroduce = q.param("productIntroduce");
        p.productChildreType = q.param("productChildreType");
        p.personalitySub = q.param("personalitySub");
        p.productFlowType = q.param("productFlowType");
        p.teachCarType = q.param("teachCarType");
        p.isShuttle = q.param("isShuttle");
        p.releaseTime = now();
        p.releaseType = "0";
        for (String key : new String[]{"imageOne", "imageTwo", "imageThree"}) {
            byte[] image = q.files.get(key);
            if (image != null) {
                p.introduceImages.add(storeImage("product_" + p.productId + "_" + key, image));
            }
        }
        p.imageUrl = p.introduceImages.isEmpty() ? "" : p.introduceImages.get(0);
        data.products.add(p);
        return result(true, "发布成功");
    }

    // ------------------------------------------------------------------ students

    /** Buyers of one product, filtered by a part of the name. */
    private Reply productStudents(Request q) {
        int productId = q.intParam("productId", 0);
        String name = q.param("name");
        List<Object> rows = new ArrayList<>();
        for (Data.Order o : coachOrders(q.intParam("teacherId", 0))) {
            Data.Student s = data.student(o.studentId);
            if (o.productId == productId && s != null && (name.isEmpty() || (s.name != null && s.name.contains(name)))) {
                rows.add(studentOfOrder(o, q.base));
            }
        }
        return json(page(rows, q.intParam("page", 1), q.intParam("rows", 10)));
    }

    /** orderState filter: "1" studying (not 6), "2" graduated (6), "3" or "" all. */
    private static boolean stateMatches(String filter, Data.Order o) {
        if ("1".equals(filter)) return !"6".equals(o.orderState);
        if ("2".equals(filter)) return "6".equals(o.orderState);
        return true;
    }

    private Reply myStudents(Request q) {
        List<Object> rows = new ArrayList<>();
        for (Data.Order o : coachOrders(q.intParam("teacherId", 0))) {
            if (stateMatches(q.param("orderState"), o)) {
                rows.add(studentOfOrder(o, q.base));
            }
        }
        return json(page(rows, q.intParam("page", 1), q.intParam("rows", 10)));
    }

    /** type "1" all, "2".."4" productChildreType "1".."3"; orderState as myStudents. */
    private Reply studentsByType(Request q) {
        String type = q.param("type");
        List<Object> rows = new ArrayList<>();
        for (Data.Order o : coachOrders(q.intParam("teacherId", 0))) {
            if (childTypeMatches(type, o) && stateMatches(q.param("orderState"), o)) {
                rows.add(studentOfOrder(o, q.base));
            }
        }
        return json(page(rows, q.intParam("page", 1), q.intParam("rows", 10)));
    }

    private boolean childTypeMatches(String type, Data.Order o) {
        if (type.isEmpty() || type.equals("1")) {
            return true;
        }
        try {
            return String.valueOf(Integer.parseInt(type) - 1).equals(orderChildType(o));
        } catch (NumberFormatException e) {
            return true;
        }
    }

    private Reply studentDetails(Request q) {
        Data.Order o = data.order(q.intParam("orderId", 0));
        return o == null ? text("null") : json(studentOfOrder(o, q.base));
    }

    private Reply claimList(Request q) {
        String name = q.param("name");
        List<Object> rows = new ArrayList<>();
        for (Data.Student s : data.students) {
            if (name.isEmpty() || (s.name != null && s.name.contains(name))) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("studentId", s.studentId);
                m.put("name", s.name);
                m.put("studentName", s.name);
                m.put("sex", s.sex);
                m.put("studentAge", s.age);
                m.put("telephone", s.telephone);
                m.put("imageUrl", abs(q.base, s.imageUrl));
                m.put("registration", s.registration);
                rows.add(m);
            }
        }
        return json(page(rows, q.intParam("page", 1), q.intParam("rows", 10)));
    }

    private Reply claim(Request q) {
        Data.Student s = data.student(q.intParam("studentId", 0));
        if (s == null) {
            return result(false, "学员不存在");
        }
        if (s.registration > 0) {
            return result(false, "该学员已被认领");
        }
        s.registration = q.intParam("teacherId", 0);
        return result(true, "认领成功");
    }

    /** Students to pick up: orders not finished of this coach's products with pick-up. */
    private Reply shuttle(Request q) {
        List<Object> rows = new ArrayList<>();
        for (Data.Order o : coachOrders(q.intParam("teacherId", 0))) {
            Data.Product p = o.productId > 0 ? data.product(o.productId) : null;
            if (p != null && "1".equals(p.isShuttle) && !"6".equals(o.orderState)) {
                rows.add(studentOfOrder(o, q.base));
            }
        }
        return json(page(rows, q.intParam("page", 1), 0));
    }

    // ------------------------------------------------------------------ orders

    private Reply orderList(Request q) {
        List<Object> rows = new ArrayList<>();
        for (Data.Order o : coachOrders(q.intParam("teacherId", 0))) {
            if (childTypeMatches(q.param("type"), o) && orderMatches(q.param("order"), o)) {
                rows.add(orderRow(o, q.base));
            }
        }
        return json(page(rows, q.intParam("page", 1), q.intParam("rows", 10)));
    }

    /** order filter: "1" 已使用 (contact confirmed, orderState past 1 and 2), "2" 未使用 (1 or 2), "" all. */
    private static boolean orderMatches(String order, Data.Order o) {
        boolean unused = "1".equals(o.orderState) || "2".equals(o.orderState);
        if ("1".equals(order)) return !unused;
        if ("2".equals(order)) return unused;
        return true;
    }

    /** The coach's step on an order: 1→2, 3→7, 4→8, 5→9, 11→12 (the student's steps are not here). */
    private Reply updateOrderState(Request q) {
        Data.Order o = data.order(q.intParam("orderId", 0));
        if (o == null) {
            return result(false, "订单不存在");
        }
        Map<String, String> next = new HashMap<>();
        next.put("1", "2");
        next.put("3", "7");
        next.put("4", "8");
        next.put("5", "9");
        next.put("11", "12");
        String to = next.get(o.orderState);
        if (to == null) {
            return result(false, "订单当前状态不能修改");
        }
        o.orderState = to;
        return result(true, "修改成功");
    }

    private Reply finishOrder(Request q) {
        Data.Order o = data.order(q.intParam("orderId", 0));
        if (o == null) {
            return result(false, "订单不存在");
        }
        o.orderState = "6";
        return result(true, "已结业");
    }

    // ------------------------------------------------------------------ grab, bids

    /** type "" all, "1" 学驾 (productType 1 or 5), "2" 陪练 (6), "3" 模拟考 (7). */
    private static boolean grabTypeMatches(String type, Data.Requirement r) {
        switch (type) {
            case "1": return "1".equals(r.productType) || "5".equals(r.productType);
            case "2": return "6".equals(r.productType);
            case "3": return "7".equals(r.productType);
            default: return true;
        }
    }

    private Reply grabList(Request q, String type) {
        int teacherId = q.intParam("teacherId", 0);
        List<Data.Requirement> open = new ArrayList<>();
        for (Data.Requirement r : data.requirements) {
            if (!closed(r) && !hiddenFor(teacherId, r.productId) && grabTypeMatches(type, r)) {
                open.add(r);
            }
        }
        Collections.sort(open, new Comparator<Data.Requirement>() {
            @Override
            public int compare(Data.Requirement a, Data.Requirement b) {
                int c = String.valueOf(b.releaseTime).compareTo(String.valueOf(a.releaseTime));
                return c != 0 ? c : b.productId - a.productId;
            }
        });
        List<Object> rows = new ArrayList<>();
        for (Data.Requirement r : page(open, q.intParam("page", 1), q.intParam("rows", 10))) {
            Data.Student s = data.student(r.studentId);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("productId", r.productId);
            m.put("studentId", r.studentId);
            if (s != null) {
                m.put("studentName", s.name);
                m.put("studentUrl", abs(q.base, s.imageUrl));
                m.put("studentSex", s.sex);
                m.put("studentAge", s.age);
            }
            m.put("productName", r.productName);
            m.put("productIntroduce", r.productIntroduce);
            m.put("productPrice", r.productPrice);
            m.put("productType", r.productType);
            m.put("studentReleaseType", r.studentReleaseType);
            m.put("teachCarType", r.teachCarType);
            m.put("releaseTime", r.releaseTime);
            m.put("isBidding", bidOf(teacherId, r.productId) == null ? "0" : "1");
            rows.add(m);
        }
        return json(rows);
    }

    private Reply addBid(Request q) {
        Data.Requirement r = data.requirement(q.intParam("productId", 0));
        Data.Coach c = data.coach(q.intParam("teacherId", 0));
        if (r == null || c == null) {
            return result(false, "需求不存在");
        }
        Data.Bid b = new Data.Bid();
        int id = 0;
        for (Data.Bid other : data.bids) {
            id = Math.max(id, other.bidId);
        }
        b.bidId = id + 1;
        b.teacherId = c.id;
        b.productId = r.productId;
        b.content = q.param("content");
        b.price = q.doubleParam("price");
        b.state = "1";
        b.time = now();
        data.bids.add(b);
        return result(true, "抢单成功");
    }

    /** "不再显示": the requirement leaves this coach's grab list; a running bid of the coach on it is dropped. */
    private Reply deleteBid(Request q) {
        int teacherId = q.intParam("teacherId", 0);
        int productId = q.intParam("productId", 0);
        if (data.requirement(productId) == null) {
            return result(false, "需求不存在");
        }
        if (!hiddenFor(teacherId, productId)) {
            Data.Hidden h = new Data.Hidden();
            h.teacherId = teacherId;
            h.productId = productId;
            data.hidden.add(h);
        }
        for (int i = data.bids.size() - 1; i >= 0; i--) {
            Data.Bid b = data.bids.get(i);
            if (b.teacherId == teacherId && b.productId == productId && "1".equals(b.state)) {
                data.bids.remove(i);
            }
        }
        return result(true, "操作成功");
    }

    private Reply bidList(Request q) {
        int teacherId = q.intParam("teacherId", 0);
        String state = q.param("state");
        List<Data.Bid> mine = new ArrayList<>();
        for (Data.Bid b : data.bids) {
            if (b.teacherId == teacherId && (state.isEmpty() || state.equals(b.state))) {
                mine.add(b);
            }
        }
        Collections.sort(mine, new Comparator<Data.Bid>() {
            @Override
            public int compare(Data.Bid a, Data.Bid b) {
                int c = String.valueOf(b.time).compareTo(String.valueOf(a.time));
                return c != 0 ? c : b.bidId - a.bidId;
            }
        });
        List<Object> rows = new ArrayList<>();
        for (Data.Bid b : page(mine, q.intParam("page", 1), q.intParam("rows", 10))) {
            Data.Requirement r = data.requirement(b.productId);
            Data.Student s = r == null ? null : data.student(r.studentId);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("productId", b.productId);
            m.put("state", b.state);
            m.put("productPrice", b.price);
            m.put("content", b.content);
            m.put("productName", r == null ? "" : r.productName);
            m.put("productIntroduce", r == null ? "" : r.productIntroduce);
            m.put("productType", r == null ? "" : r.productType);
            if (s != null) {
                m.put("studentName", s.name);
                m.put("studentUrl", abs(q.base, s.imageUrl));
                m.put("studentAge", String.valueOf(s.age));
            }
            rows.add(m);
        }
        return json(rows);
    }

    // ------------------------------------------------------------------ reservations, schedule

    /** The coach's reservations not cancelled, by start time, within [start, end] by date. */
    private Reply reservationList(Request q) {
        int teacherId = q.intParam("teacherId", 0);
        List<Data.Reservation> mine = new ArrayList<>();
        for (Data.Reservation r : data.reservations) {
            if (r.teacherId == teacherId && !"0".equals(r.state)
                    && inRange(r.reserveStartTime, q.param("start"), q.param("end"))) {
                mine.add(r);
            }
        }
        Collections.sort(mine, new Comparator<Data.Reservation>() {
            @Override
            public int compare(Data.Reservation a, Data.Reservation b) {
                return String.valueOf(a.reserveStartTime).compareTo(String.valueOf(b.reserveStartTime));
            }
        });
        List<Object> rows = new ArrayList<>();
        for (Data.Reservation r : page(mine, q.intParam("page", 1), q.intParam("rows", 10))) {
            Data.Order o = data.order(r.orderId);
            Data.Student s = o == null ? null : data.student(o.studentId);
            Data.Product p = o == null || o.productId <= 0 ? null : data.product(o.productId);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("reserveId", r.reserveId);
            m.put("orderId", r.orderId);
            m.put("reserveStartTime", r.reserveStartTime);
            m.put("reserveEndTime", r.reserveEndTime);
            m.put("addressName", r.addressName);
            m.put("taskType", r.taskType);
            m.put("state", r.state);
            m.put("productFlowType", p == null ? null : p.productFlowType);
            if (s != null) {
                m.put("studentName", s.name);
                m.put("studentUrl", abs(q.base, s.imageUrl));
                m.put("teacherPhone", s.telephone);
            }
            rows.add(m);
        }
        return json(rows);
    }

    /** Sets the reservation's state to the one sent: "3" coach asks to cancel, "0" cancellation confirmed. */
    private Reply cancelReservation(Request q) {
        Data.Reservation r = data.reservation(q.intParam("reserveId", 0));
        if (r == null) {
            return result(false, "预约不存在");
        }
        r.state = q.param("state");
        return result(true, "操作成功");
    }

    private Reply lookSchedule(Request q) {
        LocalDate day = date(q.param("date"));
        List<Object> rows = new ArrayList<>();
        for (Data.Slot s : data.slots) {
            if (s.teacherId.equals(q.param("teacherId")) && day != null && day.equals(date(s.schedulingDate))) {
                rows.add(s);
            }
        }
        return json(rows);
    }

    /** Stores slots "taskNo_taskType,..." for every date from start to end (only start when end is empty). */
    private Reply modifySchedule(Request q) {
        LocalDate from = date(q.param("start"));
        LocalDate to = date(q.param("end"));
        if (from == null) {
            return result(false, "日期错误");
        }
        if (to == null) {
            to = from;
        }
        String teacherId = q.param("teacherId");
        int id = 0;
        for (Data.Slot s : data.slots) {
            id = Math.max(id, s.id);
        }
        for (LocalDate day = from; !day.isAfter(to); day = day.plusDays(1)) {
            for (String item : q.param("slots").split(",")) {
                String[] p = item.split("_");
                if (p.length != 2) {
                    continue;
                }
                int taskNo = Integer.parseInt(p[0].trim());
                int taskType = Integer.parseInt(p[1].trim());
                Data.Slot slot = null;
                for (Data.Slot s : data.slots) {
                    if (s.teacherId.equals(teacherId) && s.taskNo == taskNo && day.equals(date(s.schedulingDate))) {
                        slot = s;
                    }
                }
                if (slot == null) {
                    slot = new Data.Slot();
                    slot.id = ++id;
                    slot.teacherId = teacherId;
                    slot.schedulingDate = day.toString();
                    slot.taskNo = taskNo;
                    data.slots.add(slot);
                }
                slot.taskType = taskType;
            }
        }
        return result(true, "排班成功");
    }

    // ------------------------------------------------------------------ income

    /** type "5": the summary; "1".."4": {incomeCount, orderCount, incomeList} of that income type. */
    private Reply income(Request q) {
        String type = q.param("type");
        List<Data.Order> orders = new ArrayList<>();
        for (Data.Order o : coachOrders(q.intParam("teacherId", 0))) {
            if (inRange(o.buyTime, q.param("begin"), q.param("end"))) {
                orders.add(o);
            }
        }
        if (type.equals("5")) {
            int[] counts = new int[5];
            double[] sums = new double[5];
            double total = 0;
            for (Data.Order o : orders) {
                int t = Integer.parseInt(incomeType(o));
                counts[t]++;
                sums[t] += o.price;
                total += o.price;
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("orderCount", orders.size());
            m.put("incomeCount", total);
            String[] names = {null, "One", "Two", "Three", "Four"};
            for (int t = 1; t <= 4; t++) {
                m.put("product" + names[t] + "Count", counts[t]);
                m.put("product" + names[t] + "Sum", sums[t]);
            }
            return json(m);
        }
        List<Object> rows = new ArrayList<>();
        double total = 0;
        for (Data.Order o : orders) {
            if (incomeType(o).equals(type)) {
                Map<String, Object> row = orderRow(o, q.base);
                row.put("productType", type);
                rows.add(row);
                total += o.price;
            }
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("incomeCount", total);
        m.put("orderCount", rows.size());
        m.put("incomeList", page(rows, q.intParam("page", 1), q.intParam("rows", 10)));
        return json(m);
    }

    // ------------------------------------------------------------------ addresses

    private Reply addressList(Request q) {
        Data.Coach c = data.coach(q.intParam("teacherId", 0));
        List<Object> rows = new ArrayList<>();
        for (Data.Address a : data.addresses) {
            if (c != null && a.teacherId == c.id) {
                rows.add(addressView(a));
            }
        }
        Data.Address def = c == null ? null : data.address(c.defaultAddressId);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("defaultAddress", def == null ? null : addressView(def));
        m.put("addressList", page(rows, q.intParam("page", 1), q.intParam("rows", 10)));
        return json(m);
    }

    private Reply deleteAddress(Request q) {
        Data.Address a = data.address(q.intParam("id", 0));
        if (a == null) {
            return result(false, "地址不存在");
        }
        data.addresses.remove(a);
        Data.Coach c = data.coach(a.teacherId);
        if (c != null && c.defaultAddressId == a.id) {
            c.defaultAddressId = 0;
        }
        return result(true, "删除成功");
    }

    // ------------------------------------------------------------------ push cloud

    /** Queues message for channelId, or for every known channel when channelId is empty. */
    private Reply pushSend(Request q) {
        String channel = q.param("channelId");
        List<String> targets = new ArrayList<>();
        if (channel.isEmpty()) {
            targets.addAll(data.pushChannels);
        } else {
            targets.add(channel);
        }
        for (String target : targets) {
            List<String> queue = data.pushQueues.get(target);
            if (queue == null) {
                queue = new ArrayList<>();
                data.pushQueues.put(target, queue);
            }
            queue.add(q.param("message"));
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("state", true);
        m.put("count", targets.size());
        return json(m);
    }

    /** The channel's queued messages, which are then forgotten. */
    private Reply pushPoll(Request q) {
        String channel = q.param("channelId");
        if (!channel.isEmpty()) {
            data.pushChannels.add(channel);
        }
        List<String> queue = data.pushQueues.remove(channel);
        return json(queue == null ? new ArrayList<String>() : queue);
    }
}
