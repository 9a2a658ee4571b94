// 本地商店服务端（商店后端的替身）持有的数据：种子数据（seed.json）与运行中产生的用户、购物车、订单等。
// 字段公开，测试可直接读取；改动请在 synchronized (state) 中进行。
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.FileInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import static shopserver.ShopServer.obj;

/**
 * Holds all the data the server answers from: seed lists and settings read by Gson from the seed
 * file, plus runtime maps of users, carts, orders, coupons and activity orders that handlers
 * change under synchronized (state). load moves cut-activity and group-instance times so they
 * count from the moment of loading, and fills in missing dates and photos. Most lookups throw Fail
 * for an unknown id, while shop() falls back to DEFAULT_SHOP or the first shop. Cart, settlement
 * and order totals share lineView and cartData. Order and cut-order reads apply the 30-minute
 * payment timeouts lazily, and markPaid chooses its branch by which map holds the order id.
 */
public class State {
    static final String DEFAULT_SHOP = "01010102";
    static final long HOUR = 3600_000L, DAY = 24 * HOUR;

    // ---------- 种子数据 ----------
    public List<City> cities = new ArrayList<>();
    public List<Shop> shops = new ArrayList<>();
    public List<Classify> classifies = new ArrayList<>();
    public List<String> labels = new ArrayList<>();
    public List<Product> products = new ArrayList<>();
    public List<Promotion> promotions = new ArrayList<>();
    public List<JsonObject> banners = new ArrayList<>();
    public List<Activity> activities = new ArrayList<>();
    public List<Pub> pubs = new ArrayList<>();
    public List<String> pubsRecommend = new ArrayList<>();
    public List<FlashPhase> flashPhases = new ArrayList<>();
    public List<FlashActivity> flashActivities = new ArrayList<>();
    public List<GroupActivity> groupActivities = new ArrayList<>();
    public List<CutActivity> cutActivities = new ArrayList<>();
    public List<CouponActivity> couponActivities = new ArrayList<>();
    public Vip vip = new Vip();
    public JsonArray vipRights = new JsonArray(), vipUrls = new JsonArray(), vipTips = new JsonArray();
    public JsonArray hobbies = new JsonArray(), notifications = new JsonArray(), helpColumns = new JsonArray(), creditCommodities = new JsonArray();
    public List<String> hotWords = new ArrayList<>();
    public Map<String, String> settings = new HashMap<>();
    public Invite invite = new Invite();

    // ---------- 运行数据 ----------
    public Map<String, User> users = new LinkedHashMap<>();
    /** 手机号 → 最近一次下发的短信验证码 */
    public Map<String, String> smsCodes = new HashMap<>();
    /** 微信登录后待绑定手机号的会话 */
    public Map<String, WxSession> wxSessions = new HashMap<>();
    public Map<String, CartLine> cart = new LinkedHashMap<>();
    /** userId → 立即购买的一件商品 */
    public Map<String, CartLine> buyNow = new HashMap<>();
    public Map<String, Order> orders = new LinkedHashMap<>();
    public Map<String, UserCoupon> coupons = new LinkedHashMap<>();
    public Map<String, Address> addresses = new LinkedHashMap<>();
    public List<Evaluation> evaluations = new ArrayList<>();
    public Map<String, GroupInstance> groupInstances = new LinkedHashMap<>();
    public Map<String, GroupOrder> groupOrders = new LinkedHashMap<>();
    public Map<String, CutOrder> cutOrders = new LinkedHashMap<>();
    public Map<String, GiftCard> giftCards = new LinkedHashMap<>();
    public Map<String, VipOrder> vipOrders = new LinkedHashMap<>();
    public List<JsonObject> feedback = new ArrayList<>();
    /** 推送设备 → userId（未登录为 ""） */
    public Map<String, String> devices = new HashMap<>();
    public long seq = 1000;
    public long started = System.currentTimeMillis();

    // ---------- 类型 ----------
    public static class City {
        public String cityId, cityName, provinceName; public boolean open; public int sort;
        public double lat, lng; public List<District> districts = new ArrayList<>();
    }
    public static class District { public String name; public double lat, lng; }
    public static class Shop {
        public String shopId, shopName, shopCityId, shopAddress, tel;
        public String storesScore = "5.0", communityScore = "5.0", logisticsScore = "5.0", synthesizeScore = "5.0";
        public double latitude, longitude;
    }
    public static class Classify {
        public String firstClassifyId, firstClassifyName, firstClassifyThumb;
        public List<JsonObject> seconds = new ArrayList<>();
    }
    public static class Product {
        public String commodityId, commodityName, commoditySize, commodityThumb = "", firstClassifyId = "", secondClassifyId = "";
        public String summary = "", promotionId = "";
        public List<String> labels = new ArrayList<>(), photos = new ArrayList<>(), details = new ArrayList<>();
        public double price, originalPrice, proPrice, astrictPrice, returnMoney;
        public int astrictQty, commLimit, buyAGiveBNum, sold;
        public List<Gift> gifts = new ArrayList<>();
        /** 门店 → 库存 */
        public Map<String, Integer> stock = new HashMap<>();
        public int qty(String shopId) { Integer q = stock.get(shopId); return q == null ? 0 : q; }
    }
    public static class Gift { public String commId; public int commNum; }
    public static class Promotion { public String id, type, name; public double threshold, minus; }
    /** 首页精品（type 1..5）、生活、发现、新人礼等活动；classes 为活动下的分类页签；vip 为会员专享商品 */
    public static class Activity {
        public String id, name, type = "", photo = ""; public boolean find, vip;
        public List<String> commodityIds = new ArrayList<>();
        public List<ActivityClass> classes = new ArrayList<>();
    }
    public static class ActivityClass { public String id, name; public List<String> commodityIds = new ArrayList<>(); }
    public static class Pub {
        public String pubsId, activityName;
        public List<JsonObject> carousel = new ArrayList<>();
        public List<PubActivity> activities = new ArrayList<>();
    }
    public static class PubActivity { public String id, activityName, photo1 = "", photo2 = ""; public List<String> commodityIds = new ArrayList<>(); }
    public static class FlashPhase { public String phaseId, beginTime, endTime; }
    public static class FlashActivity {
        public String activityId, phaseId, commodityId, activityImage = "", activityInfo = "", remark = "";
        /** "0" 为会员专享 */
        public String userLimit = "1";
        public double activityPrice; public int totalVolume, saleVolume, orderLimit = 1;
    }
    public static class GroupActivity {
        public String activityId, commodityId, activityLabel = "", activityInfo = "", activityRemark = "", activityImage = "";
        public double activityPrice; public int personnelLimit, hours = 24, soldOut;
    }
    public static class GroupInstance {
        public String instanceId, activityId, leaderId, storeId; public long begin, end;
        /** 已付款的团员，团长在前 */
        public List<String> members = new ArrayList<>();
    }
    public static class GroupOrder {
        public String orderId, orderCode, userId, instanceId, activityId, storeId; public double amount;
        public long created, paidTime; public boolean pickedUp;
    }
    public static class CutActivity {
        public String activityId, skuId, commActivityName, commActivityPhoto = "";
        public double unitPrice, floorPrice; public int cutTimes = 5, powerFrequency, commNum, days = 7, browseNum, joinNum;
        public long begin, end;
    }
    public static class CutOrder {
        public String orderId, activityId, userId, storeId;
        /** 1 已参与、2 待付款、3 待使用、4 已使用；column1 1 进行中、2 砍价结束、3 支付超时 */
        public String state = "1", column1 = "1";
        public double realTimePrice; public long createTime, expirationTime, changeTime;
        public List<CutHelp> helps = new ArrayList<>();
    }
    public static class CutHelp { public String userId, userName, wxAvatarUrl, create_time; public double helpPrice; }
    public static class CouponActivity {
        public String activity_id, coupon_type, coupon_name, use_rule = "", remark = "", goods_remark = "", android = "", commodityId = "";
        public double face_value, conditionValue; public int goods_category, total = 100, fetched, perUser = 1, days = 30;
        public boolean hidden;
    }
    public static class UserCoupon {
        public String code, activity_id, userId, name, use_rule, begin_date, end_date;
        /** 未使用 / 已使用 / 已过期 / 已作废 */
        public String status = "未使用";
        public double face_value, conditionValue; public long endMs;
    }
    public static class Vip { public String vipId = "", vipName = "", vipImage = ""; public double vipPrice; public int vipTimeLimit = 365; }
    public static class Invite { public List<String> content = new ArrayList<>(); public List<InviteStage> stages = new ArrayList<>(); public int days = 30; }
    public static class InviteStage { public int userNum; public double coupon; }
    public static class User {
        public String userId, mobile = "", nickname = "", avatarUrl = "", userCode, storeId = "", refereeId = "", createDate, openId = "";
        public String vipState = "0", vipEndDate = "", deviceId = "";
        public int birthdayCouponYear;
        public int walletState, passwordState; public double balance, frozenBalance, credit;
        public String birthday = "", area = "", gender = "1", mail = "", info = "";
        public List<String> hobby = new ArrayList<>();
        /** 推荐专家小店：isAudit 4 待申请、2 已开通 */
        public String isAudit = "4", failedCause = "", isValid = "1";
        public Set<String> shopComms = new LinkedHashSet<>(), collects = new LinkedHashSet<>();
        public List<String> searchHistory = new ArrayList<>();
    }
    public static class WxSession { public String session, openId, storeId, refereeId; }
    public static class CartLine {
        public String shoppingCartId, userId, shopId, commodityId, returnMoneyUserId = "", isSelect = "1"; public int number;
    }
    public static class Order {
        public String orderId, userId, shopId, deliveryType, createTime, userName = "", userMobile = "";
        /** 1 待付款、2 待发货、3 待收货、4 待评价、5 已完成、7 已取消、60..64 退货 */
        public String state = "1", returnType = "1", remake = "", column7 = "", distance = "";
        public String consigneeName = "", consigneeMobile = "", province = "", city = "", district = "", street = "";
        public double settleAmount, discountAmount, realTotal;
        public List<Line> lines = new ArrayList<>();
        /** 优惠行：coupon（名称）、price */
        public List<Map<String, Object>> orderCoupon = new ArrayList<>();
        public List<String> couponCodes = new ArrayList<>();
        public long created, paidTime; public boolean deleted;
    }
    public static class Line {
        public String skuId, itemTitle, imageUrl, spec; public int quantity; public double unitPrice;
        public List<Gift> gifts = new ArrayList<>();
    }
    public static class Address {
        public String addressId, userId, name, phoneNum, province, city, district, street = "", detailAddress, latitude, longitude;
        public int sex = 1, addressClassify = 1, isDefault = 2;
    }
    public static class Evaluation {
        public String id, orderId = "", commodityId, commodityName = "", commodityPhoto = "", userId = "", userName = "", userPhone = "", userPhoto = "";
        public String evaluationContent = "", Photos = "", communityGrade = "5", merchantGrade = "5", logisticsGrade = "5", deliveryType = "", isEvaluate = "1";
        public String createTime = "", replyUserName = "", replyContent = "", replyDate = "", merchantId = "", merchantName = "";
    }
    public static class GiftCard {
        public String id, orderId, sendCardUserId, sendCardName, receiveCardName = "", column1 = "", blessing = "";
        /** 1 未使用、2 已查看取货码、3 已使用或已转赠 */
        public String state = "1";
    }
    public static class VipOrder { public String orderId, userId, vipId, storeId, refereeId = ""; public double amount; public long created, paidTime; }

    // ---------- 载入 ----------
    static State load(String seedPath) throws IOException {
        State s;
        try (FileInputStream in = new FileInputStream(seedPath)) {
            s = ShopServer.GSON.fromJson(ShopServer.readAll(in), State.class);
        }
        s.started = System.currentTimeMillis();
        long today = s.dayStart(s.started);
        // 种子里的时间是相对“今天”的天数/小时数
        for (CutActivity a : s.cutActivities) { a.begin = today - DAY; a.end = today + a.days * DAY - 1000; }
        for (GroupInstance g : s.groupInstances.values()) { g.begin = s.started - HOUR; g.end = g.begin + s.groupActivity(g.activityId).hours * HOUR; }
        for (User u : s.users.values()) if (u.createDate == null) u.createDate = s.fmt(s.started - 3 * DAY);
        for (Evaluation e : s.evaluations) {
            if (e.createTime.isEmpty()) e.createTime = s.fmt(s.started - 2 * DAY);
            if (e.commodityPhoto.isEmpty()) e.commodityPhoto = s.product(e.commodityId).commodityThumb;
        }
        return s;
    }

    // ---------- 小工具 ----------
    String id(String prefix) { return prefix + (++seq); }
    long now() { return System.currentTimeMillis(); }
    String fmt(long ms) { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(ms)); }
    String day(long ms) { return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(ms)); }
    long dayStart(long ms) {
        try { return new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(day(ms)).getTime(); } catch (Exception e) { return ms; }
    }
    /** 今天的 "HH:mm:ss" → 毫秒 */
    long todayAt(String hms) {
        try { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(day(now()) + " " + hms).getTime(); } catch (Exception e) { return 0; }
    }
    static String m(double v) { return String.format(Locale.US, "%.2f", v); }
    static double round(double v) { return Math.round(v * 100) / 100.0; }
    /** 整数金额不带小数，如 "10" */
    static String num(double v) { return v == Math.rint(v) ? String.valueOf((long) v) : m(v); }
    String setting(String key) { String v = settings.get(key); return v == null ? "" : v; }

    static double km(double lat1, double lng1, double lat2, double lng2) {
        double r = Math.PI / 180, a = Math.sin((lat2 - lat1) * r / 2), b = Math.sin((lng2 - lng1) * r / 2);
        return 2 * 6371 * Math.asin(Math.sqrt(a * a + Math.cos(lat1 * r) * Math.cos(lat2 * r) * b * b));
    }

    // ---------- 查找 ----------
    User user(String userId) {
        User u = userId == null ? null : users.get(userId);
        if (u == null) throw new ShopServer.Fail("请先登录");
        return u;
    }
    User userOrNull(String userId) { return userId == null ? null : users.get(userId); }
    User byMobile(String mobile) {
        for (User u : users.values()) if (u.mobile.equals(mobile)) return u;
        return null;
    }
    Product product(String id) {
        for (Product p : products) if (p.commodityId.equals(id)) return p;
        throw new ShopServer.Fail("商品不存在");
    }
    Product productOrNull(String id) {
        for (Product p : products) if (p.commodityId.equals(id)) return p;
        return null;
    }
    /** 未知门店（含 "null"）按 MainActivity 的默认门店处理 */
    Shop shop(String id) {
        for (Shop s : shops) if (s.shopId.equals(id)) return s;
        for (Shop s : shops) if (s.shopId.equals(DEFAULT_SHOP)) return s;
        return shops.get(0);
    }
    City city(String id) {
        for (City c : cities) if (c.cityId.equals(id)) return c;
        return null;
    }
    Activity activity(String id) {
        for (Activity a : activities) if (a.id.equals(id)) return a;
        throw new ShopServer.Fail("活动不存在");
    }
    CouponActivity couponActivity(String id) {
        for (CouponActivity a : couponActivities) if (a.activity_id.equals(id)) return a;
        throw new ShopServer.Fail("优惠券活动不存在");
    }
    Order order(String id) {
        Order o = orders.get(id);
        if (o == null || o.deleted) throw new ShopServer.Fail("订单不存在");
        expire(o);
        return o;
    }

    // ---------- 商品的展示字段（各列表实体取其所需） ----------
    Map<String, Object> card(Product p, String shopId) {
        int q = p.qty(shopId);
        Promotion pr = promotion(p.promotionId);
        List<String> describes = new ArrayList<>();
        if (pr != null) describes.add(pr.type + "!@#" + pr.name);
        return obj("commodityId", p.commodityId, "commodityName", p.commodityName, "commoditySize", p.commoditySize,
                "commodityLabel", p.labels.isEmpty() ? "" : p.labels.get(0), "commodityLabels", p.labels,
                "commodityThumb", p.commodityThumb, "commodityUrl", p.commodityThumb,
                "price", m(p.price), "retailPrice", m(p.price), "originalPrice", m(p.originalPrice), "originalPrice1", m(p.originalPrice),
                "proPrice", m(p.proPrice), "astrictPrice", p.astrictPrice > 0 ? m(p.astrictPrice) : "", "astrictQty", p.astrictPrice > 0 ? String.valueOf(p.astrictQty) : "",
                "qty", String.valueOf(q), "inventory", q, "activityDescribe", describes.isEmpty() ? "" : describes.get(0), "activityDescribes", describes,
                "summary", p.summary, "synopsis", p.summary, "cumulativeNum", String.valueOf(p.sold),
                "end", 0, "sort", 0, "str", 0, "isNewRecord", false);
    }
    List<Map<String, Object>> cards(List<String> ids, String shopId) {
        List<Map<String, Object>> l = new ArrayList<>();
        for (String id : ids) { Product p = productOrNull(id); if (p != null) l.add(card(p, shopId)); }
        return l;
    }
    /** 买赠：商品详情/购物车的 activityAbComms */
    List<Map<String, Object>> gifts(Product p, String shopId) {
        List<Map<String, Object>> l = new ArrayList<>();
        for (Gift g : p.gifts) {
            Product gp = productOrNull(g.commId);
            if (gp == null) continue;
            int q = gp.qty(shopId);
            l.add(obj("commId", gp.commodityId, "commName", gp.commodityName, "commNum", String.valueOf(g.commNum), "commPhoto", gp.commodityThumb,
                    "commsize", gp.commoditySize, "qty", String.valueOf(q), "isUseNum", String.valueOf(q > 0 ? q : -1)));
        }
        return l;
    }
    Promotion promotion(String id) {
        for (Promotion p : promotions) if (p.id.equals(id)) return p;
        return null;
    }

    // ---------- 用户身份 ----------
    /** 没有已付款订单的用户享新人价 */
    boolean isNew(User u) {
        if (u == null) return true;
        for (Order o : orders.values()) if (o.userId.equals(u.userId) && o.paidTime > 0) return false;
        return true;
    }
    boolean isVip(User u) {
        return u != null && "1".equals(u.vipState);
    }
    /** 已买件数（未取消的订单），用于限购 */
    int bought(User u, String commodityId) {
        int n = 0;
        if (u == null) return 0;
        for (Order o : orders.values())
            if (o.userId.equals(u.userId) && !o.state.equals("7")) for (Line l : o.lines) if (l.skuId.equals(commodityId)) n += l.quantity;
        return n;
    }

    // ---------- 金额：购物车、结算与下单共用 ----------
    static final class Totals {
        double gross, nul, pul, proLose, promo; final Map<String, Object> promoMap = new LinkedHashMap<>();
        double total() { return round(gross - nul - pul - promo); }
    }

    /** 一行的展示字段与金额（新人价、会员价） */
    Map<String, Object> lineView(CartLine c, User u, Totals t, boolean counted) {
        Product p = product(c.commodityId);
        Map<String, Object> v = card(p, c.shopId);
        double gross = p.price * c.number, nul = 0, pul = 0;
        boolean newPrice = p.astrictPrice > 0 && isNew(u);
        if (newPrice) nul = (p.price - p.astrictPrice) * Math.min(c.number, p.astrictQty);
        else if (p.proPrice > 0) pul = (p.price - p.proPrice) * c.number;
        if (!newPrice) { v.put("astrictPrice", ""); v.put("astrictQty", ""); }
        if (counted) {
            t.gross += gross; t.nul += nul;
            if (isVip(u)) t.pul += pul; else t.proLose += pul;
        }
        v.putAll(obj("shoppingCartId", c.shoppingCartId, "commodityNumber", String.valueOf(c.number), "isSelect", c.isSelect,
                "commodityTotal", m(gross), "remarks", "", "returnMoneyUserId", c.returnMoneyUserId,
                "commLimit", String.valueOf(p.commLimit), "yetCommLimit", String.valueOf(bought(u, p.commodityId)),
                "buyAGiveBNum", p.buyAGiveBNum > 0 ? String.valueOf(p.buyAGiveBNum) : "", "activityAbComms", gifts(p, c.shopId),
                "nulprice", m(nul), "pulprice", m(isVip(u) ? pul : 0)));
        return v;
    }

    /** ShoppingCarListEntity.Data：rows 全部列出，counted 之内的行计入金额 */
    Map<String, Object> cartData(User u, List<CartLine> rows, List<CartLine> counted, Totals t) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (CartLine c : rows) list.add(lineView(c, u, t, counted.contains(c)));
        Map<String, Double> byPromo = new LinkedHashMap<>();
        for (CartLine c : counted) {
            Product p = product(c.commodityId);
            if (promotion(p.promotionId) != null) byPromo.merge(p.promotionId, p.price * c.number, Double::sum);
        }
        for (Map.Entry<String, Double> e : byPromo.entrySet()) {
            Promotion pr = promotion(e.getKey());
            if (e.getValue() >= pr.threshold) {
                t.promo += pr.minus;
                t.promoMap.put(pr.id, obj("saleActivityType", pr.type, "promotionPrice", m(pr.minus)));
            }
        }
        String promotionInfo = t.promoMap.isEmpty() ? "" : ShopServer.GSON.toJson(obj("promotionTotalPrice", m(t.promo), "promotionDetailMap", t.promoMap));
        return obj("commodityList", list, "promotionInfo", promotionInfo, "commodityTotal", m(t.total()),
                "NULPrice", m(t.nul), "PULPrice", m(t.pul), "ALLLPrice", m(t.gross), "ifProLosePrice", m(t.proLose));
    }

    List<CartLine> cartOf(String userId, String shopId) {
        List<CartLine> l = new ArrayList<>();
        for (CartLine c : cart.values()) if (c.userId.equals(userId) && c.shopId.equals(shopId)) l.add(c);
        return l;
    }

    // ---------- 库存 ----------
    void take(Product p, String shopId, int n) {
        if (p.qty(shopId) < n) throw new ShopServer.Fail(p.commodityName + "库存不足");
        p.stock.put(shopId, p.qty(shopId) - n);
        p.sold += n;
    }
    void putBack(Order o) {
        for (Line l : o.lines) {
            Product p = productOrNull(l.skuId);
            if (p == null) continue;
            p.stock.put(o.shopId, p.qty(o.shopId) + l.quantity);
            p.sold -= l.quantity;
            for (Gift g : l.gifts) { Product gp = productOrNull(g.commId); if (gp != null) gp.stock.put(o.shopId, gp.qty(o.shopId) + g.commNum); }
        }
        for (FlashActivity f : flashActivities) if (f.activityId.equals(o.column7)) f.saleVolume--;
    }

    /** 超过 30 分钟未付款的订单自动取消（订单详情页的倒计时） */
    void expire(Order o) {
        if (o.state.equals("1") && now() > o.created + 30 * 60_000L) { o.state = "7"; putBack(o); }
    }

    // ---------- 优惠券 ----------
    UserCoupon issue(CouponActivity a, User u) {
        UserCoupon c = new UserCoupon();
        c.code = id("C"); c.activity_id = a.activity_id; c.userId = u.userId; c.name = a.coupon_name; c.use_rule = a.use_rule;
        c.face_value = a.face_value; c.conditionValue = a.conditionValue;
        c.begin_date = day(now()); c.endMs = dayStart(now()) + a.days * DAY - 1000; c.end_date = day(c.endMs);
        coupons.put(c.code, c);
        a.fetched++;
        return c;
    }
    UserCoupon coupon(String code) {
        UserCoupon c = coupons.get(code);
        if (c == null) throw new ShopServer.Fail("优惠券不存在");
        if (c.status.equals("未使用") && now() > c.endMs) c.status = "已过期";
        return c;
    }

    // ---------- 付款：只由微信支付通知或 0 元订单触发 ----------
    void markPaid(String orderId) {
        if (orders.containsKey(orderId)) {
            Order o = order(orderId);
            if (!o.state.equals("1")) throw new ShopServer.Fail("订单不是待付款状态");
            o.state = "2";
            o.paidTime = now();
            if (o.deliveryType.equals("3")) {
                GiftCard g = new GiftCard();
                g.id = id("G"); g.orderId = o.orderId; g.sendCardUserId = o.userId; g.sendCardName = o.userName;
                giftCards.put(g.id, g);
            }
        } else if (groupOrders.containsKey(orderId)) {
            GroupOrder g = groupOrders.get(orderId);
            GroupInstance in = groupInstances.get(g.instanceId);
            if (g.paidTime > 0) throw new ShopServer.Fail("订单已支付");
            if (in.members.size() >= groupActivity(g.activityId).personnelLimit || now() > in.end) throw new ShopServer.Fail("该团已结束");
            g.paidTime = now();
            in.members.add(g.userId);
            groupActivity(g.activityId).soldOut++;
        } else if (cutOrders.containsKey(orderId)) {
            CutOrder c = cutOrders.get(orderId);
            if (!cutPayable(c)) throw new ShopServer.Fail("订单不是待付款状态");
            c.state = "3";
            cutActivity(c.activityId).commNum--;
        } else if (vipOrders.containsKey(orderId)) {
            VipOrder v = vipOrders.get(orderId);
            if (v.paidTime > 0) throw new ShopServer.Fail("订单已支付");
            v.paidTime = now();
            User u = users.get(v.userId);
            long from = Math.max(now(), isVip(u) ? parseDay(u.vipEndDate) : 0);
            u.vipState = "1";
            u.vipEndDate = day(from + vip.vipTimeLimit * DAY);
        } else throw new ShopServer.Fail("订单不存在");
    }
    long parseDay(String d) {
        try { return new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(d).getTime(); } catch (Exception e) { return 0; }
    }

    /** 砍价到期：进行中的过了截止时间为“砍价结束”，待付款的 30 分钟未付为“支付超时” */
    CutOrder cutRefresh(CutOrder c) {
        if (c.state.equals("1") && c.column1.equals("1") && now() > c.expirationTime) c.column1 = "2";
        if (c.state.equals("2") && c.column1.equals("1") && now() > c.changeTime + 30 * 60_000L) c.column1 = "3";
        return c;
    }
    CutOrder cutOrder(String id) {
        CutOrder c = cutOrders.get(id);
        if (c == null) throw new ShopServer.Fail("砍价订单不存在");
        return cutRefresh(c);
    }
    /** 砍价订单可付款：进行中或待付款，且未支付超时 */
    boolean cutPayable(CutOrder c) {
        return (c.state.equals("1") || c.state.equals("2")) && !cutRefresh(c).column1.equals("3");
    }

    GroupActivity groupActivity(String id) {
        for (GroupActivity a : groupActivities) if (a.activityId.equals(id)) return a;
        throw new ShopServer.Fail("拼团活动不存在");
    }
    CutActivity cutActivity(String id) {
        for (CutActivity a : cutActivities) if (a.activityId.equals(id)) return a;
        throw new ShopServer.Fail("砍价活动不存在");
    }

    /** 微信支付下单参数：只是请求，不会付款 */
    Map<String, Object> payRequest(String orderId) {
        // The sign is only the upper-case hex hashCode of orderId plus nonce, and appid and
        // partnerid are fixed values. WeChat Pay's app payment expects a signature computed with
        // the merchant key, so the real payment service would not accept these parameters.
        String nonce = Long.toHexString(Double.doubleToLongBits(Math.random()));
        return obj("appid", "YOUR_WECHAT_APP_ID", "noncestr", nonce, "package", "Sign=WXPay", "partnerid", "1900000109",
                "prepayid", "wx" + orderId + nonce, "sign", Integer.toHexString((orderId + nonce).hashCode()).toUpperCase(Locale.US),
                "timestamp", String.valueOf(now() / 1000), "orderId", orderId);
    }

    /** 种子中的 JSON 对象补齐缺省字段（"" 或 false） */
    static Map<String, Object> fill(JsonObject src, String... keys) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (String k : keys) m.put(k, k.equals("isNewRecord") ? (Object) false : "");
        for (Map.Entry<String, JsonElement> e : src.entrySet()) m.put(e.getKey(), e.getValue());
        return m;
    }
}
