// 本地商店服务端：代替 net/ServiceApi.kt 所调用的真实后端（local stand-in for the shop backend）。
// HTTP 分发、两种信封、参数读取与 JSON 小工具；各业务在 Browse / Orders / Account / Promo 中。
package shopserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * Runs a local HTTP shop API bound to 127.0.0.1. The constructor lets Browse, Orders, Account and
 * Promo register handlers into two path tables. serve picks a handler by path and merges the query
 * string, form fields, the params JSON and any JSON body into one Req. It runs the handler while
 * holding the State lock, then wraps the result or a Fail in either the code/msg/data envelope or
 * the ret/errcode/errmsg envelope. Paths under images/ get generated solid-colour PNGs, and
 * qrBase64 builds QR PNGs with the same hand-written PNG chunk writer.
 */
public class ShopServer {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    interface Handler { Object handle(Req r); }

    /** 业务失败：rest 答 code≠"0000"，a/api 答 ret 0 */
    static final class Fail extends RuntimeException {
        Fail(String msg) { super(msg); }
    }

    /** 成功时带提示语的答复 */
    static final class Reply {
        final String msg; final Object data;
        Reply(String msg, Object data) { this.msg = msg; this.data = data; }
    }

    private final HttpServer http;
    private final State state;
    private final Map<String, Handler> rest = new HashMap<>(), aapi = new HashMap<>();

    private ShopServer(HttpServer http, State state) {
        this.http = http;
        this.state = state;
        new Browse(state).routes(this);
        new Orders(state).routes(this);
        new Account(state).routes(this);
        new Promo(state).routes(this);
        http.createContext("/", this::serve);
    }

    /** 启动（port 0 = 任意空闲端口），只绑定 127.0.0.1 */
    public static ShopServer start(int port) throws IOException {
        State state = State.load(System.getProperty("shop.seed", "stubs/shopserver/seed.json"));
        ShopServer s = new ShopServer(HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0), state);
        s.http.start();
        return s;
    }

    public String baseUrl() { return "http://127.0.0.1:" + http.getAddress().getPort() + "/"; }

    public void stop() { http.stop(0); }

    /** 服务端持有的全部数据；测试可直接读（改动时请 synchronized (state)） */
    public State state() { return state; }

    public static void main(String[] args) throws IOException {
        ShopServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("shop server at " + s.baseUrl());
    }

    /** 答 {"code","msg","data"} 的 api/rest/1.0/… 接口（少数 a/api 路径也这样答） */
    void rest(String path, Handler h) { rest.put(path, h); }

    /** 答 {"ret","errcode","errmsg","data"} 的 a/api/… 接口 */
    void aapi(String path, Handler h) { aapi.put(path, h); }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
        if (path.startsWith("images/")) {
            byte[] b = placeholderPng(path);
            ex.getResponseHeaders().set("Content-Type", "image/png");
            ex.sendResponseHeaders(200, b.length);
            try (OutputStream o = ex.getResponseBody()) { o.write(b); }
            return;
        }
        boolean notice = path.equals("wxpay/notify"), isRest = rest.containsKey(path);
        Handler h = notice ? this::payNotice : isRest ? rest.get(path) : aapi.get(path);
        if (h == null) {
            send(ex, 404, "{\"error\":\"no such endpoint\"}");
            return;
        }
        Map<String, Object> out;
        try {
            Req r = new Req(ex);
            Object result;
            synchronized (state) { result = h.handle(r); }
            Reply rp = result instanceof Reply ? (Reply) result : new Reply("成功", result);
            out = notice ? obj("return_code", "SUCCESS") : isRest ? obj("code", "0000", "msg", rp.msg) : obj("ret", 1, "errcode", 0, "errmsg", rp.msg);
            if (rp.data != null) out.put("data", rp.data);
        } catch (Fail f) {
            String m = f.getMessage();
            out = notice ? obj("return_code", "FAIL", "return_msg", m) : isRest ? obj("code", "1001", "msg", m) : obj("ret", 0, "errcode", 1001, "errmsg", m);
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, GSON.toJson(obj("error", e.toString())));
            return;
        }
        send(ex, 200, GSON.toJson(out));
    }

    /** 微信支付结果通知（只有测试发送）：POST wxpay/notify，orderId 为支付的订单 */
    private Object payNotice(Req r) {
        state.markPaid(r.need("orderId"));
        return null;
    }

    private static void send(HttpExchange ex, int status, String body) throws IOException {
        byte[] b = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, b.length);
        try (OutputStream o = ex.getResponseBody()) { o.write(b); }
    }

    /** 一次请求的参数：查询串、表单字段、?params= 的 JSON 与 JSON 请求体合在一起 */
    static final class Req {
        final JsonObject p = new JsonObject();

        Req(HttpExchange ex) throws IOException {
            String raw = ex.getRequestURI().getRawQuery();
            fields(raw);
            String body = readAll(ex.getRequestBody()).trim();
            if (body.startsWith("{")) merge(body);
            else if (!body.isEmpty()) fields(body);
        }

        private void fields(String raw) throws IOException {
            if (raw == null || raw.isEmpty()) return;
            for (String kv : raw.split("&")) {
                int i = kv.indexOf('=');
                String k = URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8");
                String v = i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8");
                if (k.equals("params")) merge(v);
                else p.addProperty(k, v);
            }
        }

        private void merge(String json) {
            try {
                JsonElement e = JsonParser.parseString(json);
                if (e.isJsonObject()) for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) p.add(en.getKey(), en.getValue());
            } catch (RuntimeException ignored) {
                // 非 JSON 的 params 当作没有
            }
        }

        /** 第一个存在的键的文本值，都没有时为 "" */
        String s(String... keys) {
            for (String k : keys) {
                JsonElement e = p.get(k);
                if (e != null && !e.isJsonNull()) return e.isJsonPrimitive() ? e.getAsString() : e.toString();
            }
            return "";
        }

        /** 必填文本 */
        String need(String... keys) {
            String v = s(keys);
            if (v.isEmpty()) throw new Fail("缺少参数" + keys[0]);
            return v;
        }

        int i(String key, int def) { return toInt(s(key), def); }

        JsonObject obj(String key) {
            JsonElement e = p.get(key);
            return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        }

        List<JsonElement> arr(String... keys) {
            for (String k : keys) {
                JsonElement e = p.get(k);
                if (e != null && e.isJsonArray()) { List<JsonElement> l = new ArrayList<>(); e.getAsJsonArray().forEach(l::add); return l; }
            }
            return Collections.emptyList();
        }
    }

    static double toDouble(String v) {
        try { return Double.parseDouble(v.trim()); } catch (NumberFormatException e) { return 0; }
    }

    static int toInt(String v, int def) {
        try { return (int) Double.parseDouble(v.trim()); } catch (NumberFormatException e) { return def; }
    }

    static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) b.write(buf, 0, n);
        return new String(b.toByteArray(), StandardCharsets.UTF_8);
    }

    /** 有序键值表；null 值写成 ""，保证客户端读到的字段都有值 */
    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1] == null ? "" : kv[i + 1]);
        return m;
    }

    /** 分页：pageNo 从 base 开始；越界时为空表 */
    static <T> List<T> page(List<T> all, int pageNo, int pageSize, int base) {
        if (pageSize <= 0) pageSize = 10;
        int from = Math.max(0, (pageNo - base) * pageSize);
        return from >= all.size() ? new ArrayList<T>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + pageSize)));
    }

    /** 二维码 PNG 的 Base64（取货码、券图） */
    static String qrBase64(String text) {
        try {
            BitMatrix b = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 0, 0);
            int k = 4, w = b.getWidth() * k, h = b.getHeight() * k;
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            for (int y = 0; y < h; y++) {
                raw.write(0);
                for (int x = 0; x < w; x++) raw.write(b.get(x / k, y / k) ? 0 : 255);
            }
            return Base64.getEncoder().encodeToString(png(w, h, 0, raw));
        } catch (WriterException | IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** images/… 下的商品图、轮播图：按路径取色的纯色占位图 */
    static byte[] placeholderPng(String path) throws IOException {
        int c = path.hashCode(), n = 120;
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < n; y++) {
            raw.write(0);
            for (int x = 0; x < n; x++) raw.write(new byte[]{(byte) (0x60 | c >> 16 & 0x9f), (byte) (0x60 | c >> 8 & 0x9f), (byte) (0x60 | c & 0x9f)});
        }
        return png(n, n, 2, raw);
    }

    /** colorType 0 = 灰度，2 = RGB，每通道 8 位 */
    private static byte[] png(int w, int h, int colorType, ByteArrayOutputStream raw) throws IOException {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
        chunk(png, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put((byte) 8).put((byte) colorType).put((byte) 0).put((byte) 0).put((byte) 0).array());
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        try (DeflaterOutputStream d = new DeflaterOutputStream(z)) { raw.writeTo(d); }
        chunk(png, "IDAT", z.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(StandardCharsets.US_ASCII));
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array());
        out.write(type.getBytes(StandardCharsets.US_ASCII));
        out.write(data);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    static int pages(int total, int pageSize) {
        if (pageSize <= 0) pageSize = 10;
        return (total + pageSize - 1) / pageSize;
    }
}
