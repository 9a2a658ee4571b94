// 本地商店服务端（商店后端的替身）：登录、会员、钱包与资产、资料、推荐专家小店、推送、消息、帮助、反馈、
// 系统配置、收货地址、优惠券。
package shopserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.Random;

import shopserver.ShopServer.Fail;
import shopserver.ShopServer.Reply;
import shopserver.ShopServer.Req;
import shopserver.State.Address;
import shopserver.State.City;
import shopserver.State.CouponActivity;
import shopserver.State.District;
import shopserver.State.Shop;
import shopserver.State.User;
import shopserver.State.UserCoupon;
import shopserver.State.VipOrder;
import shopserver.State.WxSession;

import static shopserver.ShopServer.obj;
import static shopserver.ShopServer.page;
import static shopserver.ShopServer.pages;

class Account {
    private static final String R = "api/rest/1.0/";
    private final State st;
    private final Random random = new Random();

    Account(State st) { this.st = st; }

    void routes(ShopServer s) {
        s.aapi("a/api/app/sms/code", this::smsCode);
        s.aapi("a/api/app/sms/register/code", this::registerCode);
        s.aapi("a/api/app/user/login", this::login);
        s.aapi("a/api/app/user/code", this::wxLogin);
        s.aapi("a/api/app/user/register", this::bindPhone);
        s.aapi("a/api/vip/user", this::vipInfo);
        s.aapi("a/api/vip/tip", r -> st.vipTips);
        s.aapi("a/api/vip/right", r -> fillAll(st.vipRights, "image", "name", "id", "image2", "seq", "info", "image3", "isSelected"));
        s.aapi("a/api/vip/right/url", r -> fillAll(st.vipUrls, "androidUrl", "h5Url", "id", "image", "image2", "info", "iosUrl", "mpUrl", "name", "seq"));
        s.aapi("a/api/vip/birthday/coupon/check", r -> obj("birthdayCoupon", birthdayDue(st.userOrNull(r.s("userId")))));
        s.aapi("a/api/vip/birthday/coupon/acquire", this::birthdayCoupon);
        s.aapi("a/api/vip/pay", this::vipPay);
        s.aapi("a/api/vip/record", this::vipInvites);
        s.aapi("a/api/vip/hobby", r -> st.hobbies);
        s.aapi("a/api/wallet/info", this::wallet);
        s.aapi("a/api/wallet/open", this::openWallet);
        s.aapi("a/api/user/asset", this::asset);
        s.aapi("a/api/user/profile/get", this::profile);
        s.aapi("a/api/user/profile/update", this::updateProfile);
        s.rest(R + "userShop/findUserShop", this::userShop);
        s.rest(R + "userShop/addUserShopComm", this::addShopProduct);
        s.aapi("a/api/sdk/android/push/device/bind", this::bindDevice);
        s.aapi("a/api/sdk/android/user/logout", this::logout);
        s.aapi("a/api/push/list", this::notifications);
        s.aapi("a/api/cms/column/list", r -> obj("list", st.helpColumns));
        s.aapi("a/api/cms/article/detail", this::helpArticle);
        s.rest(R + "seektable/addFeedback", this::feedback);
        s.rest(R + "system/getSetValue", this::setting);
        s.aapi("a/api/credit/commodity/list", r -> obj("list", page(list(st.creditCommodities), r.i("pageNo", 0), r.i("pageSize", 10), 0)));
        s.aapi("a/api/address/list", this::addresses);
        s.aapi("a/api/h5/address/edit", this::saveAddress);
        s.aapi("a/api/address/define", this::defineAddress);
        s.aapi("a/api/address/detail", this::address);
        s.aapi("a/api/app/coupon/activity", this::couponCentre);
        s.aapi("a/api/coupon/acquire", r -> acquire(r.need("activity_id"), r.s("userId")));
        s.aapi("a/api/coupon/list", this::myCoupons);
        s.aapi("a/api/coupon/detail", this::couponDetail);
        s.aapi("a/api/coupon/activity/detail", this::couponActivityDetail);
        s.aapi("a/api/coupon/config", r -> obj("activityId", r.s("activityId"), "android", st.couponActivity(r.need("activityId")).android));
        s.aapi("a/api/coupon/suggest", this::usableCoupons);
        s.aapi("a/api/coupon/commodity/list", this::productCoupons);
        s.aapi("a/api/coupon/commodity/acquire", r -> acquire(r.need("activityId"), r.s("userId")));
    }

    private static List<JsonObject> list(com.google.gson.JsonArray a) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : a) l.add(e.getAsJsonObject());
        return l;
    }

    private static List<Object> fillAll(com.google.gson.JsonArray a, String... keys) {
        List<Object> l = new ArrayList<>();
        for (JsonObject o : list(a)) {
            Map<String, Object> m = State.fill(o, keys);
            if (m.get("seq").equals("")) m.put("seq", 0);
            if (m.containsKey("isSelected")) m.put("isSelected", false);
            l.add(m);
        }
        return l;
    }

    // ---------- 登录 ----------
    /** 下发验证码：每个手机号一个随机 6 位码，测试从 state().smsCodes 读取 */
    private String sendCode(String mobile) {
        if (!mobile.matches("1\\d{10}")) throw new Fail("请输入正确的手机号");
        String code = String.format("%06d", random.nextInt(1_000_000));
        st.smsCodes.put(mobile, code);
        System.out.println("[shop server] SMS code for " + mobile + ": " + code);
        return code;
    }

    private void checkCode(String mobile, String code) {
        if (code.isEmpty() || !code.equals(st.smsCodes.get(mobile))) throw new Fail("用户名或验证码输入错误,请重新输入");
        st.smsCodes.remove(mobile);
    }

    private Object smsCode(Req r) {
        sendCode(r.need("mobile"));
        return null;
    }

    private Object registerCode(Req r) {
        if (!st.wxSessions.containsKey(r.need("session"))) throw new Fail("微信登录已失效，请重新登录");
        sendCode(r.need("mobile"));
        return null;
    }

    /** 未注册的手机号登录时创建用户 */
    private User userFor(String mobile, String storeId, String refereeId) {
        User u = st.byMobile(mobile);
        if (u != null) return u;
        u = new User();
        u.userId = st.id("U"); u.mobile = mobile; u.nickname = mobile; u.userCode = st.id("YQ");
        u.storeId = storeId; u.refereeId = refereeId; u.createDate = st.fmt(st.now());
        st.users.put(u.userId, u);
        return u;
    }

    private Map<String, Object> userView(User u, String member, String session) {
        return obj("avatarUrl", u == null ? "" : u.avatarUrl, "member", member, "mobile", u == null ? "" : u.mobile, "nickname", u == null ? "" : u.nickname,
                "session", session, "userId", u == null ? "" : u.userId, "userCode", u == null ? "" : u.userCode);
    }

    private Object login(Req r) {
        String mobile = r.need("mobile");
        checkCode(mobile, r.s("code"));
        return userView(userFor(mobile, r.s("store_id"), r.s("refereeId")), "registered", "");
    }

    /** 微信授权码代表一个微信身份；没绑定手机号的身份得到待绑定会话（member "unregistered"） */
    private Object wxLogin(Req r) {
        String openId = "wx_" + r.need("code");
        for (User u : st.users.values()) if (u.openId.equals(openId)) return userView(u, "registered", "");
        WxSession w = new WxSession();
        w.session = st.id("WS"); w.openId = openId; w.storeId = r.s("store_id"); w.refereeId = r.s("refereeId");
        st.wxSessions.put(w.session, w);
        return userView(null, "unregistered", w.session);
    }

    private Object bindPhone(Req r) {
        WxSession w = st.wxSessions.get(r.need("session"));
        if (w == null) throw new Fail("微信登录已失效，请重新登录");
        String mobile = r.need("mobile");
        checkCode(mobile, r.s("code"));
        // 门店与邀请人以微信登录时带来的为准（扫码邀请的门店）
        User u = userFor(mobile, w.storeId.isEmpty() ? r.s("store_id") : w.storeId, w.refereeId);
        u.openId = w.openId;
        st.wxSessions.remove(w.session);
        return userView(u, "registered", "");
    }

    // ---------- 会员 ----------
    private boolean vipNow(User u) {
        if (st.isVip(u) && st.parseDay(u.vipEndDate) + State.DAY <= st.now()) u.vipState = "0";
        return st.isVip(u);
    }

    private Object vipInfo(Req r) {
        User u = st.userOrNull(r.s("userId"));
        boolean vip = u != null && vipNow(u);
        return obj("vipTimeLimit", st.vip.vipTimeLimit, "vipId", st.vip.vipId, "vipImage", st.vip.vipImage, "userImage", u == null ? "" : u.avatarUrl,
                "vipName", st.vip.vipName, "vipPrice", st.vip.vipPrice, "userNickname", u == null ? "" : u.nickname,
                "vipState", vip ? "1" : "0", "vipEndDate", vip ? u.vipEndDate : "");
    }

    /** 会员在生日当月可领一次生日券 */
    private boolean birthdayDue(User u) {
        if (u == null || !vipNow(u) || u.birthday.length() < 7) return false;
        Calendar c = Calendar.getInstance();
        return u.birthdayCouponYear != c.get(Calendar.YEAR) && ShopServer.toInt(u.birthday.substring(5, 7), 0) == c.get(Calendar.MONTH) + 1;
    }

    private Object birthdayCoupon(Req r) {
        User u = st.user(r.s("userId"));
        if (!birthdayDue(u)) throw new Fail("暂无可领取的生日券");
        for (CouponActivity a : st.couponActivities) if (a.hidden) st.issue(a, u);
        u.birthdayCouponYear = Calendar.getInstance().get(Calendar.YEAR);
        return new Reply("领取成功", null);
    }

    /** 开通/续费会员：生成待付款的会员订单，付款通知到达后才成为会员 */
    private Object vipPay(Req r) {
        User u = st.user(r.s("userId"));
        if (!r.need("vipId").equals(st.vip.vipId)) throw new Fail("会员卡不存在");
        VipOrder v = new VipOrder();
        v.orderId = st.id("V"); v.userId = u.userId; v.vipId = st.vip.vipId; v.amount = st.vip.vipPrice; v.created = st.now();
        v.storeId = st.shop(r.s("storeId")).shopId; v.refereeId = r.s("refereeId");
        st.vipOrders.put(v.orderId, v);
        return st.payRequest(v.orderId);
    }

    /** 经我的会员邀请码开通会员的人 */
    private Object vipInvites(Req r) {
        User me = st.user(r.s("userId"));
        List<Object> l = new ArrayList<>();
        for (VipOrder v : st.vipOrders.values())
            if (v.paidTime > 0 && v.refereeId.equals(me.userId)) {
                User u = st.users.get(v.userId);
                l.add(obj("date", st.fmt(v.paidTime), "mobile", u.mobile, "nickname", u.nickname, "avatar", u.avatarUrl, "storeId", v.storeId));
            }
        return obj("total", l.size(), "list", l);
    }

    // ---------- 钱包、资产、资料 ----------
    private Object wallet(Req r) {
        User u = st.user(r.s("userId"));
        return obj("balance", u.balance, "passwordState", u.passwordState, "frozenBalance", u.frozenBalance, "state", u.walletState, "userId", u.userId);
    }

    private Object openWallet(Req r) {
        User u = st.user(r.s("userId"));
        if (u.walletState == 1) throw new Fail("钱包已开通");
        u.walletState = 1;
        return new Reply("钱包开通成功", null);
    }

    private Object asset(Req r) {
        User u = st.user(r.s("userId"));
        int n = 0;
        for (UserCoupon c : st.coupons.values()) if (c.userId.equals(u.userId) && st.coupon(c.code).status.equals("未使用")) n++;
        return obj("coupon", n, "balance", u.balance, "credit", u.credit, "favorite", u.collects.size());
    }

    private Object profile(Req r) {
        User u = st.user(r.s("userId"));
        return obj("birthday", u.birthday, "area", u.area, "gender", u.gender, "mail", u.mail, "hobby", u.hobby, "info", u.info);
    }

    /** 生日设置后不能再改 */
    private Object updateProfile(Req r) {
        User u = st.user(r.s("userId"));
        String birthday = r.s("birthday");
        if (!u.birthday.isEmpty() && !birthday.isEmpty() && !birthday.equals(u.birthday)) throw new Fail("生日设置后不能修改");
        if (u.birthday.isEmpty()) u.birthday = birthday;
        u.area = r.s("area"); u.gender = r.s("gender"); u.mail = r.s("mail"); u.info = r.s("info");
        u.hobby = new ArrayList<>();
        for (JsonElement e : r.arr("hobby")) u.hobby.add(e.getAsString());
        return new Reply("资料提交成功", null);
    }

    private Object userShop(Req r) {
        User u = st.user(r.s("userId"));
        return obj("resultShopUser", obj("isNewRecord", false, "isAudit", u.isAudit, "failedCause", u.failedCause, "isValid", u.isValid));
    }

    /** 加入我的小店：只有已开通小店的推荐专家可以 */
    private Object addShopProduct(Req r) {
        User u = st.user(r.s("userId"));
        if (!u.isAudit.equals("2")) throw new Fail("您还没有开通小店");
        u.shopComms.add(st.product(r.need("commodityId")).commodityId);
        return new Reply("添加成功", null);
    }

    // ---------- 推送与消息 ----------
    private Object bindDevice(Req r) {
        String device = r.need("deviceId"), userId = r.s("userId");
        st.devices.put(device, userId);
        User u = st.userOrNull(userId);
        if (u != null) u.deviceId = device;
        return null;
    }

    /** 退出登录：解除推送绑定 */
    private Object logout(Req r) {
        String userId = r.s("userId");
        for (Map.Entry<String, String> e : st.devices.entrySet()) if (e.getValue().equals(userId)) e.setValue("");
        User u = st.userOrNull(userId);
        if (u != null) u.deviceId = "";
        return null;
    }

    /** 发给该用户或所有人的消息，pageNo 从 0 开始 */
    private Object notifications(Req r) {
        String userId = r.s("userId");
        List<Object> l = new ArrayList<>();
        for (JsonObject o : list(st.notifications))
            if (!o.has("userId") || o.get("userId").getAsString().isEmpty() || o.get("userId").getAsString().equals(userId))
                l.add(State.fill(o, "extraParam", "id", "title", "type", "content", "createDate"));
        int pageNo = r.i("pageNo", 0), size = r.i("pageSize", 10);
        return obj("total", String.valueOf(l.size()), "totalPage", String.valueOf(pages(l.size(), size)), "pageNo", pageNo,
                "pageSize", String.valueOf(size), "list", page(l, pageNo, size, 0));
    }

    private Object helpArticle(Req r) {
        String id = r.s("id");
        for (JsonObject c : list(st.helpColumns))
            if (c.has("articles")) for (JsonObject a : list(c.getAsJsonArray("articles"))) if (id.isEmpty() || a.get("id").getAsString().equals(id)) return a;
        throw new Fail("文章不存在");
    }

    /** 意见反馈：FeedbackBean{userId,content} */
    private Object feedback(Req r) {
        JsonObject f = new JsonObject();
        f.addProperty("userId", st.user(r.s("userId")).userId);
        f.addProperty("content", r.need("content"));
        f.addProperty("createDate", st.fmt(st.now()));
        st.feedback.add(f);
        return new Reply("感谢您的反馈", null);
    }

    private Object setting(Req r) {
        String key = r.need("setupKey");
        if (!st.settings.containsKey(key)) throw new Fail("配置不存在");
        return obj("setupValue", st.setting(key));
    }

    // ---------- 收货地址 ----------
    private Address addr(String id, User u) {
        Address a = st.addresses.get(id);
        if (a == null || (u != null && !a.userId.equals(u.userId))) throw new Fail("地址不存在");
        return a;
    }

    private List<Address> addressesOf(User u) {
        List<Address> l = new ArrayList<>();
        for (Address a : st.addresses.values()) if (a.userId.equals(u.userId)) { if (a.isDefault == 1) l.add(0, a); else l.add(a); }
        return l;
    }

    /** pageNo 从 0 开始；pageCount 为总页数 */
    private Object addresses(Req r) {
        List<Address> all = addressesOf(st.user(r.s("userId")));
        List<Object> out = new ArrayList<>();
        int size = r.i("pageSize", 10);
        for (Address a : page(all, r.i("pageNo", 0), size, 0))
            out.add(obj("addressId", a.addressId, "name", a.name, "phoneNum", a.phoneNum, "address", a.province + " " + a.city + " " + a.district,
                    "detailAddress", a.detailAddress, "province", a.province, "city", a.city, "district", a.district, "street", a.street,
                    "addressClassify", a.addressClassify, "isDefault", a.isDefault));
        return obj("pageCount", pages(all.size(), size), "addressList", out);
    }

    /** 新增（addressId 为 ""）或修改；坐标取所选区县（或城市）的位置；第一个地址为默认 */
    private Object saveAddress(Req r) {
        User u = st.user(r.s("userId"));
        Address a = r.s("addressId").isEmpty() ? new Address() : addr(r.s("addressId"), u);
        if (a.addressId == null) {
            a.addressId = st.id("AD"); a.userId = u.userId;
            a.isDefault = addressesOf(u).isEmpty() ? 1 : 2;
            st.addresses.put(a.addressId, a);
        }
        a.name = r.need("name"); a.phoneNum = r.need("phoneNum"); a.province = r.s("province"); a.city = r.s("city"); a.district = r.s("district");
        a.detailAddress = r.s("detailAddress"); a.sex = r.i("gender", 1); a.addressClassify = r.i("addressClassify", 1);
        Shop fallback = st.shop(State.DEFAULT_SHOP);
        double lat = fallback.latitude, lng = fallback.longitude;
        for (City c : st.cities)
            if (c.cityName.equals(a.city)) {
                lat = c.lat; lng = c.lng;
                for (District d : c.districts) if (d.name.equals(a.district)) { lat = d.lat; lng = d.lng; }
            }
        a.latitude = String.valueOf(lat); a.longitude = String.valueOf(lng);
        return new Reply("保存成功", null);
    }

    /** defaultType 1 设为默认，2 删除 */
    private Object defineAddress(Req r) {
        User u = st.user(r.s("userId"));
        Address a = addr(r.need("addressId"), u);
        if (r.s("defaultType").equals("2")) {
            st.addresses.remove(a.addressId);
            List<Address> rest = addressesOf(u);
            if (a.isDefault == 1 && !rest.isEmpty()) rest.get(0).isDefault = 1;
            return new Reply("删除成功", null);
        }
        for (Address x : addressesOf(u)) x.isDefault = 2;
        a.isDefault = 1;
        return new Reply("设置成功", null);
    }

    private Object address(Req r) {
        Address a = addr(r.need("addressId"), null);
        return obj("name", a.name, "phoneNum", a.phoneNum, "address", a.province + " " + a.city + " " + a.district, "detailAddress", a.detailAddress,
                "province", a.province, "city", a.city, "district", a.district, "sex", a.sex, "addressClassify", a.addressClassify,
                "latitude", a.latitude, "longitude", a.longitude);
    }

    // ---------- 优惠券 ----------
    private int held(CouponActivity a, User u) {
        int n = 0;
        if (u != null) for (UserCoupon c : st.coupons.values()) if (c.userId.equals(u.userId) && c.activity_id.equals(a.activity_id)) n++;
        return n;
    }

    private boolean canFetch(CouponActivity a, User u) {
        return a.fetched < a.total && held(a, u) < a.perUser;
    }

    /** 领券中心：goods_category 0 为推荐（全部），其余为该品类 */
    private Object couponCentre(Req r) {
        User u = st.userOrNull(r.s("userId"));
        int cat = r.i("goods_category", 0);
        List<Object> l = new ArrayList<>();
        for (CouponActivity a : st.couponActivities)
            if (!a.hidden && (cat == 0 || a.goods_category == cat))
                l.add(obj("activity_id", a.activity_id, "face_value", a.face_value, "coupon_type", a.coupon_type, "coupon_name", a.coupon_name,
                        "use_rule", a.use_rule, "dispatch_total_rate", Math.round(100.0 * (a.total - a.fetched) / a.total), "user_enable_fetch", canFetch(a, u)));
        return obj("activities", l);
    }

    private Object acquire(String activityId, String userId) {
        User u = st.user(userId);
        CouponActivity a = st.couponActivity(activityId);
        if (a.hidden) throw new Fail("优惠券不存在");
        if (a.fetched >= a.total) throw new Fail("优惠券已领完");
        if (held(a, u) >= a.perUser) throw new Fail("您已领取过该优惠券");
        st.issue(a, u);
        return new Reply("领取成功", null);
    }

    private static final String[] STATUS = {"未使用", "已使用", "已过期", "已作废"};

    /** couponType 0..3 为状态，4 为全部；pageNo 从 0 开始 */
    private Object myCoupons(Req r) {
        User u = st.user(r.s("userId"));
        int type = r.i("couponType", 4), size = r.i("pageSize", 10);
        List<Object> l = new ArrayList<>();
        for (UserCoupon c : st.coupons.values())
            // st.coupon 先把到期的未使用券记为已过期，「全部」里也如此
            if (c.userId.equals(u.userId) && st.coupon(c.code) == c && (type < 0 || type > 3 || c.status.equals(STATUS[type])))
                l.add(0, obj("code", c.code, "activity_id", c.activity_id, "name", c.name, "face_value", c.face_value, "conditionValue", c.conditionValue,
                        "use_rule", c.use_rule, "begin_date", c.begin_date, "end_date", c.end_date, "status", c.status));
        return obj("total_page", pages(l.size(), size), "coupons", page(l, r.i("pageNo", 0), size, 0));
    }

    private Map<String, Object> couponDetailView(CouponActivity a, String name, String begin, String end, String code) {
        return obj("name", name, "use_rule", a.use_rule, "begin_date", begin, "end_date", end, "remark", a.remark, "goods_remark", a.goods_remark,
                "image", "data:image/png;base64," + ShopServer.qrBase64(code));
    }

    private Object couponDetail(Req r) {
        UserCoupon c = st.coupon(r.need("code"));
        return couponDetailView(st.couponActivity(c.activity_id), c.name, c.begin_date, c.end_date, c.code);
    }

    private Object couponActivityDetail(Req r) {
        CouponActivity a = st.couponActivity(r.need("activityId"));
        return couponDetailView(a, a.coupon_name, st.day(st.now()), st.day(st.dayStart(st.now()) + a.days * State.DAY - 1000), a.activity_id);
    }

    /** 本单可用：未使用、未过期、满足门槛 */
    private Object usableCoupons(Req r) {
        User u = st.user(r.s("userId"));
        JsonObject tran = r.obj("tran");
        double total = tran.has("total") ? tran.get("total").getAsDouble() : 0;
        List<Object> l = new ArrayList<>();
        for (UserCoupon c : st.coupons.values())
            if (c.userId.equals(u.userId) && st.coupon(c.code).status.equals("未使用") && c.conditionValue <= total)
                l.add(obj("code", c.code, "name", c.name, "face_value", c.face_value, "begin_date", c.begin_date, "end_date", c.end_date));
        return obj("coupons", page(l, r.i("pageNo", 0), r.i("pageSize", 10), 0));
    }

    /** 商品详情页的可领券 */
    private Object productCoupons(Req r) {
        String id = r.need("commodityId");
        User u = st.userOrNull(r.s("userId"));
        List<Object> l = new ArrayList<>();
        for (CouponActivity a : st.couponActivities)
            if (a.commodityId.equals(id))
                l.add(obj("activityId", a.activity_id, "enable_fetch", canFetch(a, u), "activityFaceValue", a.face_value, "activityUseRule", a.use_rule,
                        "activityName", a.coupon_name, "activityImage", "", "commodityId", id, "activityType", a.coupon_type));
        return l;
    }
}
