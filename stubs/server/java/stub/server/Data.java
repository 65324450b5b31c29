/*
 * Part of the stand-in for the coach app's backend (see BackendServer): the in-memory data it
 * answers from. It is loaded from a JSON file (stubs/server/data.json) at start and changed by the
 * requests while the server runs; nothing is written back to the file. Fields are public so tests
 * can read what a request stored, or set up a case (e.g. a coach's VIP flag), directly.
 */
package stub.server;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public class Data {

    /** A coach account and profile. password is the MD5 hex of the password. */
    public static class Coach {
        public int id;
        public int schoolId;
        public String loginName;
        public String password;
        public String teacherName;
        public String sex;
        public int age;
        public String cardNumber;
        public String schoolName;
        public String imageUrl;
        public String trainSpace;
        public String trainName;
        public String idNumber;
        public String telephone;
        public String mailbox;
        public String teachTimeOut;
        public String address;
        public String regPrice;
        public int teacherLevel;
        public int teachLimit;
        /** "0" or empty: not VIP. */
        public String vip;
        /** yyyy-MM-dd HH:mm:ss, or null. */
        public String vipTimeLimitString;
        public int defaultAddressId;
        public String pushUserId;
        public String pushChannelId;
    }

    public static class Student {
        public int studentId;
        public String name;
        public String nickName;
        public String sex;
        public int age;
        public String telephone;
        public String mailbox;
        public String imageUrl;
        public String idNumber;
        public String addressName;
        public double latitude;
        public double longitude;
        /** Id of the coach who claimed the student; 0 = not claimed. */
        public int registration;
    }

    /** A coach's product. */
    public static class Product {
        public int productId;
        public int teacherId;
        public String productName;
        public double productPrice;
        public double rebatePrice;
        public String validTime;
        public String productType;
        public String productChildreType;
        public String personalitySub;
        public String productFlowType;
        public String teachCarType;
        public String isShuttle;
        public String productIntroduce;
        public String imageUrl;
        public List<String> introduceImages = new ArrayList<>();
        public String releaseTime;
        public String releaseType;
        public int evaluationCount;
        public double evaluationScore;
        public int attentionId;
    }

    /** A student's purchase: of a coach product (productId) or of a won requirement (requirementId). */
    public static class Order {
        public int orderId;
        public int studentId;
        public int teacherId;
        public int productId;
        public int requirementId;
        public String orderState;
        public String buyTime;
        public String beginTime;
        public double price;
    }

    /** A student-published requirement, shown in the coaches' grab list. */
    public static class Requirement {
        public int productId;
        public int studentId;
        public String productName;
        public String productIntroduce;
        public double productPrice;
        public String productType;
        public String studentReleaseType;
        public String teachCarType;
        public String releaseTime;
    }

    /** A coach's bid on a requirement (productId). state "1" bidding, "2" won, "3" lost. */
    public static class Bid {
        public int bidId;
        public int teacherId;
        public int productId;
        public String content;
        public double price;
        public String state;
        public String time;
    }

    /** A requirement a coach asked to no longer see. */
    public static class Hidden {
        public int teacherId;
        public int productId;
    }

    /** state "1" booked, "2" student asked to cancel, "3" coach asked to cancel, "0" cancelled. */
    public static class Reservation {
        public int reserveId;
        public int orderId;
        public int teacherId;
        public String reserveStartTime;
        public String reserveEndTime;
        public String addressName;
        public String taskType;
        public String state;
    }

    /** One schedule slot of a coach on a date: taskNo 1..20, taskType 1 科目二, 2 科目三, 3 不排班. */
    public static class Slot {
        public int id;
        public String teacherId;
        public String schedulingDate;
        public int taskNo;
        public int taskType;
    }

    public static class Address {
        public int id;
        public int teacherId;
        public String addressName;
        public double longitude;
        public double latitude;
    }

    public static class Contract {
        public String contractType;
        public String title;
        public String content;
    }

    public static class Config {
        public double price;
        public String title;
        public String url;
        public String content;
        public double vipPrice;
        public double registrationPrice;
    }

    /** A VIP payment order issued by getOrderNumber; state "0" unpaid. Nothing here marks it paid. */
    public static class Payment {
        public String tradeNo;
        public String outTradeNo;
        public int teacherId;
        public String attach;
        public int months;
        public double amount;
        public String state;
        public String time;
    }

    /** A solid-colour PNG generated at start and served at its path. color is RRGGBB. */
    public static class Image {
        public String path;
        public String color;
    }

    public List<Coach> coaches = new ArrayList<>();
    public List<Student> students = new ArrayList<>();
    public List<Product> products = new ArrayList<>();
    public List<Order> orders = new ArrayList<>();
    public List<Requirement> requirements = new ArrayList<>();
    public List<Bid> bids = new ArrayList<>();
    public List<Hidden> hidden = new ArrayList<>();
    public List<Reservation> reservations = new ArrayList<>();
    public List<Slot> slots = new ArrayList<>();
    public List<Address> addresses = new ArrayList<>();
    public List<Contract> contracts = new ArrayList<>();
    public Config config = new Config();
    public List<Payment> payments = new ArrayList<>();
    public List<Image> images = new ArrayList<>();

    /** Served files by path (e.g. "images/coach1.png"): seeded images and uploads. */
    public transient Map<String, byte[]> files = new HashMap<>();
    /** The push cloud: queued messages per channel id. */
    public transient Map<String, List<String>> pushQueues = new LinkedHashMap<>();
    /** Channels that polled or were bound through baidupush. */
    public transient Set<String> pushChannels = new LinkedHashSet<>();

    public static Data load(String file) throws IOException {
        Data data;
        try (Reader reader = new InputStreamReader(Files.newInputStream(Paths.get(file)), StandardCharsets.UTF_8)) {
            data = new Gson().fromJson(reader, Data.class);
        }
        data.files = new HashMap<>();
        data.pushQueues = new LinkedHashMap<>();
        data.pushChannels = new LinkedHashSet<>();
        for (Image image : data.images) {
            data.files.put(image.path, solidPng(32, 32, Integer.parseInt(image.color, 16)));
        }
        return data;
    }

    public Coach coach(int id) {
        for (Coach c : coaches) if (c.id == id) return c;
        return null;
    }

    public Student student(int id) {
        for (Student s : students) if (s.studentId == id) return s;
        return null;
    }

    public Product product(int id) {
        for (Product p : products) if (p.productId == id) return p;
        return null;
    }

    public Order order(int id) {
        for (Order o : orders) if (o.orderId == id) return o;
        return null;
    }

    public Requirement requirement(int id) {
        for (Requirement r : requirements) if (r.productId == id) return r;
        return null;
    }

    public Reservation reservation(int id) {
        for (Reservation r : reservations) if (r.reserveId == id) return r;
        return null;
    }

    public Address address(int id) {
        for (Address a : addresses) if (a.id == id) return a;
        return null;
    }

    /** A PNG of one colour, written by hand (signature, IHDR, IDAT, IEND). */
    static byte[] solidPng(int width, int height, int rgb) {
        byte[] raw = new byte[height * (1 + width * 3)];
        int i = 0;
        for (int y = 0; y < height; y++) {
            raw[i++] = 0;
            for (int x = 0; x < width; x++) {
                raw[i++] = (byte) (rgb >> 16);
                raw[i++] = (byte) (rgb >> 8);
                raw[i++] = (byte) rgb;
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream idat = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!deflater.finished()) {
            idat.write(buf, 0, deflater.deflate(buf));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'}, 0, 8);
        byte[] ihdr = {0, 0, 0, 0, 0, 0, 0, 0, 8, 2, 0, 0, 0};
        putInt(ihdr, 0, width);
        putInt(ihdr, 4, height);
        chunk(out, "IHDR", ihdr);
        chunk(out, "IDAT", idat.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] content) {
        byte[] len = new byte[4];
        putInt(len, 0, content.length);
        out.write(len, 0, 4);
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        out.write(typeBytes, 0, 4);
        out.write(content, 0, content.length);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(content);
        byte[] c = new byte[4];
        putInt(c, 0, (int) crc.getValue());
        out.write(c, 0, 4);
    }

    private static void putInt(byte[] b, int off, int v) {
        b[off] = (byte) (v >>> 24);
        b[off + 1] = (byte) (v >>> 16);
        b[off + 2] = (byte) (v >>> 8);
        b[off + 3] = (byte) v;
    }
}
