// 本地商店服务端（商店后端的替身）：购物车、结算、下单、订单、支付请求、取货码、礼品卡、评价。
package shopserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import shopserver.ShopServer.Fail;
import shopserver.ShopServer.Reply;
import shopserver.ShopServer.Req;
import shopserver.State.CartLine;
import shopserver.State.CutOrder;
import shopserver.State.Evaluation;
import shopserver.State.FlashActivity;
import shopserver.State.FlashPhase;
import shopserver.State.GiftCard;
import shopserver.State.Gift;
import shopserver.State.GroupOrder;
import shopserver.State.Line;
import shopserver.State.Order;
import shopserver.State.Product;
import shopserver.State.Shop;
import shopserver.State.Totals;
import shopserver.State.User;
import shopserver.State.UserCoupon;

import static shopserver.ShopServer.obj;
import static shopserver.ShopServer.page;
import static shopserver.ShopServer.pages;
import static shopserver.State.m;
import static shopserver.State.round;

class Orders {
    private static final String R = "api/rest/1.0/";
    /** 订单列表页签 → 订单状态 */
    private static final Map<String, List<String>> TABS = new LinkedHashMap<>();
    static {
        TABS.put("unpaid", Arrays.asList("1"));
        TABS.put("waitshipments", Arrays.asList("2", "9"));
        TABS.put("unconfirmed", Arrays.asList("3"));
        TABS.put("completed", Arrays.asList("4", "5"));
        TABS.put("returnOrder", Arrays.asList("60", "61", "62", "63", "64"));
        TABS.put("canceled", Arrays.asList("7"));
    }
    private final State st;

    Orders(State st) { this.st = st; }

    void routes(ShopServer s) {
        s.rest(R + "shoppingCartNew/add", this::addToCart);
        s.rest(R + "shoppingCartNew/addAtonce", this::buyNow);
        s.rest(R + "shoppingCartNew/newFind2", this::cart);
        s.rest(R + "shoppingCartNew/edit", this::editLine);
        s.rest(R + "shoppingCartNew/isSelect", this::select);
        s.rest(R + "shoppingCartNew/apiCartSettlement1", this::settlement);
        s.rest(R + "shoppingCartNew/number", this::cartCount);
        s.rest(R + "commodityActivity/limitCommNum", this::limit);
        s.rest(R + "order/commitOrder", this::commit);
        s.rest(R + "order/list", this::list);
        s.rest(R + "order/detail", r -> obj("orders", detail(st.order(r.need("orderId")))));
        s.rest(R + "order/overview", this::overview);
        s.rest(R + "order/cancel", this::cancel);
        s.rest(R + "order/delete", this::delete);
        s.rest(R + "order/commitReturn", this::commitReturn);
        s.rest(R + "order/orderPriceZero", this::priceZero);
        s.rest(R + "order/queryUserPayOrderCount", r -> obj("data", !st.isNew(st.userOrNull(r.s("userId")))));
        s.rest(R + "order/pickupCode", this::pickupCode);
        s.rest(R + "order/findGiftCardList", this::giftCards);
        s.rest(R + "order/findGiftCard", this::giftCard);
        s.rest(R + "order/isCreateCode", this::revealCode);
        s.rest(R + "order/createBlessing", this::blessing);
        s.rest(R + "shop/giftCardList", this::giftCardShops);
        s.aapi("a/api/sdk/pay/unified/order", this::payRequest);
        s.rest(R + "order/findEvaluateComm", this::waitComment);
        s.rest(R + "evaluate/evaluateList", this::productEvaluations);
        s.rest(R + "evaluate/overEvaluateList", this::myEvaluations);
        s.rest(R + "evaluate/addall", this::addEvaluation);
        s.rest(R + "evaluate/isEvaluate", this::isEvaluated);
        s.rest(R + "evaluate/evaluateDetails", this::evaluation);
    }

    // ---------- 购物车 ----------
    private CartLine line(String id) {
        CartLine c = st.cart.get(id);
        if (c == null) throw new Fail("购物车中没有该商品");
        return c;
    }

    /** 加入购物车：已有则数量 +1 */
    private Object addToCart(Req r) {
        User u = st.user(r.s("userId"));
        Product p = st.product(r.need("commodityId"));
        String shopId = st.shop(r.s("shopId")).shopId;
        CartLine c = null;
        for (CartLine x : st.cartOf(u.userId, shopId)) if (x.commodityId.equals(p.commodityId)) c = x;
        if ((c == null ? 0 : c.number) + 1 > p.qty(shopId)) throw new Fail("库存不足");
        if (c == null) {
            c = new CartLine();
            c.shoppingCartId = st.id("SC"); c.userId = u.userId; c.shopId = shopId; c.commodityId = p.commodityId;
            st.cart.put(c.shoppingCartId, c);
        }
        c.number++;
        c.returnMoneyUserId = r.s("returnMoneyUserId");
        return new Reply("添加成功", null);
    }

    /** 立即购买：记下这一件，结算与下单用 type "2" 取它 */
    private Object buyNow(Req r) {
        User u = st.user(r.s("userId"));
        Product p = st.product(r.need("commodityId"));
        String shopId = st.shop(r.s("shopId")).shopId;
        int n = Math.max(1, ShopServer.toInt(r.s("number"), 1));
        if (n > p.qty(shopId)) throw new Fail("库存不足");
        CartLine c = new CartLine();
        c.shoppingCartId = st.id("BN"); c.userId = u.userId; c.shopId = shopId; c.commodityId = p.commodityId; c.number = n;
        c.returnMoneyUserId = r.s("returnMoneyUserId");
        st.buyNow.put(u.userId, c);
        return null;
    }

    private List<CartLine> selected(String userId, String shopId) {
        List<CartLine> l = new ArrayList<>();
        for (CartLine c : st.cartOf(userId, shopId)) if (c.isSelect.equals("1") && st.product(c.commodityId).qty(shopId) > 0) l.add(c);
        return l;
    }

    /** 购物车：全部行；金额只算选中且有货的行 */
    private Object cart(Req r) {
        User u = st.user(r.s("userId"));
        String shopId = st.shop(r.s("shopId")).shopId;
        return st.cartData(u, st.cartOf(u.userId, shopId), selected(u.userId, shopId), new Totals());
    }

    /** number "" 时按 type 加(1)减(2)一件；"0" 删除；其他值直接设为该数量 */
    private Object editLine(Req r) {
        CartLine c = line(r.need("shoppingCartId"));
        String number = r.s("number");
        int qty = st.product(c.commodityId).qty(c.shopId);
        if (number.equals("0")) { st.cart.remove(c.shoppingCartId); return new Reply("删除成功", null); }
        int n = number.isEmpty() ? c.number + (r.s("type").equals("2") ? -1 : 1) : ShopServer.toInt(number, 0);
        if (n < 1) throw new Fail("数量不能小于1");
        if (n > qty) throw new Fail("您最多只能购买" + qty + "件");
        c.number = n;
        if (!r.s("returnMoneyUserId").isEmpty()) c.returnMoneyUserId = r.s("returnMoneyUserId");
        return null;
    }

    /** type "1" 选中、"2" 取消；无货的行不能选中 */
    private Object select(Req r) {
        boolean on = r.s("type").equals("1");
        for (String id : r.need("shoppingCartId").split(",")) {
            CartLine c = st.cart.get(id.trim());
            if (c != null && (!on || st.product(c.commodityId).qty(c.shopId) >= c.number)) c.isSelect = on ? "1" : "0";
        }
        return null;
    }

    /** 结算的行：type "1" 购物车选中行，"2" 立即购买的一件 */
    private List<CartLine> checkoutLines(User u, String shopId, String type) {
        if (type.equals("2")) {
            CartLine c = st.buyNow.get(u.userId);
            if (c == null) throw new Fail("请选择商品");
            return Collections.singletonList(c);
        }
        List<CartLine> l = selected(u.userId, shopId);
        if (l.isEmpty()) throw new Fail("您还没有选择产品");
        return l;
    }

    private Object settlement(Req r) {
        User u = st.user(r.s("userId"));
        List<CartLine> l = checkoutLines(u, st.shop(r.s("shopId")).shopId, r.s("type"));
        return st.cartData(u, l, l, new Totals());
    }

    private Object cartCount(Req r) {
        User u = st.userOrNull(r.s("userId"));
        int n = 0;
        if (u != null) for (CartLine c : st.cartOf(u.userId, st.shop(r.s("shopId")).shopId)) n += c.number;
        return obj("number", String.valueOf(n));
    }

    /** 限购：已买件数加本次数量不能超过 commLimit */
    private Object limit(Req r) {
        User u = st.user(r.s("userId"));
        for (JsonElement e : r.arr("items")) {
            JsonObject o = e.getAsJsonObject();
            Product p = st.product(str(o, "skuId"));
            int n = ShopServer.toInt(str(o, "quantity"), 1);
            if (p.commLimit > 0 && st.bought(u, p.commodityId) + n > p.commLimit) throw new Fail(p.commodityName + "每人限购" + p.commLimit + "件");
        }
        return null;
    }

    static String str(JsonObject o, String... keys) {
        for (String k : keys) if (o.has(k) && !o.get(k).isJsonNull()) return o.get(k).getAsString();
        return "";
    }

    // ---------- 下单 ----------
    private Object commit(Req r) {
        User u = st.user(r.s("userId"));
        Order o = r.s("activityId").isEmpty() ? cartOrder(r, u) : flashOrder(r, u);
        return obj("orderId", o.orderId);
    }

    private Order newOrder(User u, String shopId, String deliveryType) {
        Order o = new Order();
        o.orderId = st.id("O"); o.userId = u.userId; o.shopId = shopId; o.deliveryType = deliveryType;
        o.created = st.now(); o.createTime = st.fmt(o.created);
        o.userName = u.nickname.isEmpty() ? u.mobile : u.nickname; o.userMobile = u.mobile;
        o.consigneeName = o.userName; o.consigneeMobile = u.mobile;
        return o;
    }

    private Line orderLine(Product p, int n, double unitPrice) {
        Line l = new Line();
        l.skuId = p.commodityId; l.itemTitle = p.commodityName; l.imageUrl = p.commodityThumb; l.spec = p.commoditySize;
        l.quantity = n; l.unitPrice = unitPrice;
        return l;
    }

    /** 购物车或立即购买下单：金额由结算行算出，优惠券与到店自取立减从应付中扣除 */
    private Order cartOrder(Req r, User u) {
        String shopId = st.shop(r.s("stationId")).shopId, type = r.s("commitType");
        List<CartLine> lines = checkoutLines(u, shopId, type.isEmpty() ? "1" : type);
        Totals t = new Totals();
        st.cartData(u, lines, lines, t);
        Order o = newOrder(u, shopId, r.s("deliveryType").isEmpty() ? "1" : r.s("deliveryType"));
        if (!r.s("consigneeName").isEmpty()) o.consigneeName = r.s("consigneeName");
        if (!r.s("consigneeMobile").isEmpty()) o.consigneeMobile = r.s("consigneeMobile");
        o.province = r.s("province"); o.city = r.s("city"); o.district = r.s("district"); o.street = r.s("street");
        o.distance = r.s("distance"); o.remake = r.s("remake");
        if (t.nul > 0) o.orderCoupon.add(obj("coupon", "新人有礼", "price", m(t.nul)));
        if (t.pul > 0) o.orderCoupon.add(obj("coupon", st.vip.vipName + "会员", "price", m(t.pul)));
        for (Map.Entry<String, Object> e : t.promoMap.entrySet()) o.orderCoupon.add(obj("coupon", st.promotion(e.getKey()).name, "price", m(st.promotion(e.getKey()).minus)));
        double total = t.total(), couponOff = 0, selfOff = 0;
        List<UserCoupon> used = new ArrayList<>();
        boolean selfGet = false;
        for (JsonElement e : r.arr("coupon")) {
            String code = str(e.getAsJsonObject(), "code");
            if (code.equals("00000000")) { selfGet = true; continue; }
            UserCoupon c = st.coupon(code);
            if (!c.userId.equals(u.userId) || !c.status.equals("未使用")) throw new Fail("优惠券不可用");
            if (c.conditionValue > total) throw new Fail("未满足优惠券使用条件");
            couponOff += c.face_value;
            used.add(c);
            o.orderCoupon.add(obj("coupon", c.name, "price", m(c.face_value)));
        }
        double money = ShopServer.toDouble(st.setting("oneself_take_money"));
        if (selfGet && o.deliveryType.equals("2") && total - couponOff >= 59) {
            selfOff = money;
            o.orderCoupon.add(obj("coupon", "到店自取立减", "price", m(selfOff)));
        }
        for (CartLine c : lines) if (st.product(c.commodityId).qty(shopId) < c.number) throw new Fail(st.product(c.commodityId).commodityName + "库存不足");
        for (CartLine c : lines) {
            Product p = st.product(c.commodityId);
            st.take(p, shopId, c.number);
            Line l = orderLine(p, c.number, p.price);
            if (p.buyAGiveBNum > 0 && c.number >= p.buyAGiveBNum)
                for (Gift g : p.gifts) {
                    Product gp = st.productOrNull(g.commId);
                    if (gp != null && gp.qty(shopId) >= g.commNum) { st.take(gp, shopId, g.commNum); gp.sold -= g.commNum; l.gifts.add(g); }
                }
            o.lines.add(l);
        }
        for (UserCoupon c : used) { c.status = "已使用"; o.couponCodes.add(c.code); }
        o.settleAmount = t.gross;
        o.realTotal = Math.max(0, round(total - couponOff - selfOff));
        o.discountAmount = round(o.settleAmount - o.realTotal);
        if (type.equals("2")) st.buyNow.remove(u.userId);
        else for (CartLine c : lines) st.cart.remove(c.shoppingCartId);
        st.orders.put(o.orderId, o);
        return o;
    }

    /** 秒杀下单：一件，秒杀价；场次进行中、会员专享、每人限购与剩余数量都要满足 */
    private Order flashOrder(Req r, User u) {
        String id = r.s("activityId");
        FlashActivity f = null;
        for (FlashActivity x : st.flashActivities) if (x.activityId.equals(id)) f = x;
        if (f == null) throw new Fail("秒杀活动不存在");
        FlashPhase ph = null;
        for (FlashPhase x : st.flashPhases) if (x.phaseId.equals(f.phaseId)) ph = x;
        if (ph == null || st.now() < st.todayAt(ph.beginTime) || st.now() > st.todayAt(ph.endTime)) throw new Fail("秒杀未开始或已结束");
        if (f.userLimit.equals("0") && !st.isVip(u)) throw new Fail("会员专享，请先开通会员");
        int mine = 0;
        for (Order o : st.orders.values()) if (o.userId.equals(u.userId) && o.column7.equals(f.activityId) && !o.state.equals("7")) mine++;
        if (mine >= f.orderLimit) throw new Fail("每人限购" + f.orderLimit + "件");
        if (f.saleVolume >= f.totalVolume) throw new Fail("已抢光");
        Product p = st.product(f.commodityId);
        String shopId = st.shop(u.storeId).shopId;
        st.take(p, shopId, 1);
        f.saleVolume++;
        Order o = newOrder(u, shopId, "7");
        o.column7 = f.activityId;
        o.remake = r.s("remake");
        o.lines.add(orderLine(p, 1, f.activityPrice));
        o.settleAmount = p.price;
        o.realTotal = f.activityPrice;
        o.discountAmount = round(p.price - f.activityPrice);
        o.orderCoupon.add(obj("coupon", "秒杀优惠", "price", m(o.discountAmount)));
        st.orders.put(o.orderId, o);
        return o;
    }

    // ---------- 订单 ----------
    private Map<String, Object> summary(Order o) {
        List<Object> lines = new ArrayList<>();
        int n = 0;
        for (Line l : o.lines) {
            List<Object> gifts = new ArrayList<>();
            for (Gift g : l.gifts) gifts.add(obj("skuId", g.commId, "itemTitle", st.product(g.commId).commodityName, "quantity", String.valueOf(g.commNum)));
            lines.add(obj("activityLable", "", "activityRules", "", "imageUrl", l.imageUrl, "isNewRecord", false, "itemTitle", l.itemTitle,
                    "quantity", String.valueOf(l.quantity), "skuId", l.skuId, "unitPrice", m(l.unitPrice), "giftComm", gifts));
            n += l.quantity;
        }
        Shop s = st.shop(o.shopId);
        return obj("createTime", o.createTime, "deliveryType", o.deliveryType, "id", o.orderId, "isNewRecord", false, "orderDetail", lines,
                "orderId", o.orderId, "realTotal", m(o.realTotal), "remake", o.remake, "returnType", o.returnType, "skuQuantity", String.valueOf(n),
                "state", o.state, "stationName", s.shopName, "column7", o.column7);
    }

    /** 订单详情：主商品 mzCommType "1"（后随赠品 "3"），普通商品 "2" */
    private Map<String, Object> detail(Order o) {
        Map<String, Object> d = summary(o);
        List<Object> lines = new ArrayList<>();
        for (Line l : o.lines) {
            lines.add(obj("activityLable", "", "activityRules", "", "imageUrl", l.imageUrl, "isNewRecord", false, "itemTitle", l.itemTitle,
                    "quantity", String.valueOf(l.quantity), "skuId", l.skuId, "unitPrice", m(l.unitPrice), "mzCommType", l.gifts.isEmpty() ? "2" : "1", "mainCommId", ""));
            for (Gift g : l.gifts) {
                Product gp = st.product(g.commId);
                lines.add(obj("activityLable", "", "activityRules", "", "imageUrl", gp.commodityThumb, "isNewRecord", false, "itemTitle", gp.commodityName,
                        "quantity", String.valueOf(g.commNum), "skuId", gp.commodityId, "unitPrice", m(0), "mzCommType", "3", "mainCommId", l.skuId));
            }
        }
        Shop s = st.shop(o.shopId);
        d.putAll(obj("orderDetail", lines, "address", s.shopAddress, "city", o.city, "province", o.province, "district", o.district, "street", o.street,
                "consigneeMobile", o.consigneeMobile, "consigneeName", o.consigneeName, "discountAmount", m(o.discountAmount),
                "settleAmount", m(o.settleAmount), "lat", String.valueOf(s.latitude), "lng", String.valueOf(s.longitude),
                "stationId", s.shopId, "tel", s.tel, "userName", o.userName, "orderCoupon", o.orderCoupon));
        return d;
    }

    private List<Order> ordersOf(User u) {
        List<Order> l = new ArrayList<>();
        for (Order o : st.orders.values()) if (o.userId.equals(u.userId) && !o.deleted) { st.expire(o); l.add(0, o); }
        return l;
    }

    /** 订单列表：state 为 all/unpaid/waitshipments/unconfirmed/completed/returnOrder/canceled，pageNo 从 1 开始 */
    private Object list(Req r) {
        User u = st.user(r.s("userId"));
        List<String> states = TABS.get(r.s("state"));
        List<Order> l = new ArrayList<>();
        for (Order o : ordersOf(u)) if (states == null || states.contains(o.state)) l.add(o);
        int pageNo = Math.max(1, r.i("pageNo", 1)), size = r.i("pageSize", 10);
        List<Object> out = new ArrayList<>();
        for (Order o : page(l, pageNo, size, 1)) out.add(summary(o));
        return obj("count", l.size(), "pageNo", pageNo, "pageSize", size, "totalPage", pages(l.size(), size), "orders", out);
    }

    /** 各页签的订单数 */
    private Object overview(Req r) {
        List<Order> mine = ordersOf(st.user(r.s("userId")));
        Map<String, Object> d = obj("all", mine.size());
        for (Map.Entry<String, List<String>> e : TABS.entrySet()) {
            int n = 0;
            for (Order o : mine) if (e.getValue().contains(o.state)) n++;
            d.put(e.getKey(), n);
        }
        return d;
    }

    /** 待付款、待发货的订单可取消，库存退回 */
    private Object cancel(Req r) {
        Order o = st.order(r.need("orderId"));
        if (!o.state.equals("1") && !o.state.equals("2")) throw new Fail("当前订单不能取消");
        o.state = "7";
        st.putBack(o);
        return new Reply("订单已取消", obj("orders", detail(o)));
    }

    private Object delete(Req r) {
        Order o = st.order(r.need("orderId"));
        if (!Arrays.asList("5", "7", "60", "63", "64").contains(o.state)) throw new Fail("当前订单不能删除");
        o.deleted = true;
        return new Reply("删除成功", null);
    }

    private Object commitReturn(Req r) {
        Order o = st.order(r.need("orderId"));
        if (!o.state.equals("5") || !o.returnType.equals("1")) throw new Fail("当前订单不能申请退货");
        o.state = "61";
        return new Reply("已提交申请", null);
    }

    /** 应付 0 元的订单（普通、秒杀、砍价）直接完成支付 */
    private Object priceZero(Req r) {
        String id = r.need("orderId");
        CutOrder c = st.cutOrders.get(id);
        double due = c != null ? c.realTimePrice : st.order(id).realTotal;
        if (due > 0) throw new Fail("订单金额不为0，请使用微信支付");
        st.markPaid(id);
        return new Reply("支付成功", null);
    }

    /** 微信统一下单：只给出调起支付的参数，付款结果只由 wxpay/notify 通知 */
    private Object payRequest(Req r) {
        String id = r.need("orderId");
        String owner;
        if (st.cutOrders.containsKey(id)) {
            CutOrder c = st.cutOrders.get(id);
            if (!st.cutPayable(c)) throw new Fail("订单不是待付款状态");
            owner = c.userId;
        } else {
            Order o = st.order(id);
            if (!o.state.equals("1")) throw new Fail("订单不是待付款状态");
            owner = o.userId;
        }
        if (!owner.equals(r.s("userId"))) throw new Fail("订单不存在");
        return st.payRequest(id);
    }

    /** 取货码：普通/秒杀订单号、拼团订单编号或砍价订单号，已付款才有 */
    private Object pickupCode(Req r) {
        String id = r.need("orderId");
        String shopId = null;
        if (st.orders.containsKey(id)) {
            Order o = st.order(id);
            if (o.state.equals("1") || o.state.equals("7")) throw new Fail("订单未支付");
            shopId = o.shopId;
        }
        for (GroupOrder g : st.groupOrders.values())
            if (g.orderCode.equals(id) || g.orderId.equals(id)) {
                if (g.paidTime == 0) throw new Fail("订单未支付");
                shopId = g.storeId;
            }
        CutOrder c = st.cutOrders.get(id);
        if (c != null) {
            if (!c.state.equals("3") && !c.state.equals("4")) throw new Fail("订单未支付");
            shopId = c.storeId;
        }
        if (shopId == null) throw new Fail("订单不存在");
        return obj("code", ShopServer.qrBase64(id), "address", st.shop(shopId).shopAddress);
    }

    // ---------- 礼品卡 ----------
    private List<Object> cardLines(GiftCard g) {
        List<Object> l = new ArrayList<>();
        for (Line x : st.orders.get(g.orderId).lines)
            l.add(obj("skuId", x.skuId, "imageUrl", x.imageUrl, "itemTitle", x.itemTitle, "quantity", String.valueOf(x.quantity)));
        return l;
    }

    private GiftCard card(String id) {
        GiftCard g = st.giftCards.get(id);
        if (g == null) throw new Fail("礼品卡不存在");
        return g;
    }

    /** state 1 未使用、2 待取货（已看过取货码）、3 已使用 */
    private Object giftCards(Req r) {
        String userId = r.need("sendCardUserId"), state = r.s("state");
        List<GiftCard> l = new ArrayList<>();
        for (GiftCard g : st.giftCards.values()) if (g.sendCardUserId.equals(userId) && (state.isEmpty() || g.state.equals(state))) l.add(g);
        int pageNo = Math.max(1, r.i("pageNo", 1)), size = r.i("pageSize", 10);
        List<Object> out = new ArrayList<>();
        for (GiftCard g : page(l, pageNo, size, 1))
            out.add(obj("id", g.id, "orderId", g.orderId, "state", g.state, "sendCardName", g.sendCardName, "receiveCardName", g.receiveCardName,
                    "column1", g.column1, "orderDetail", cardLines(g)));
        return obj("totalPage", pages(l.size(), size), "orders", out);
    }

    private Object giftCard(Req r) {
        GiftCard g = card(r.need("id"));
        return obj("data", obj("orderId", g.orderId, "sendCardName", g.sendCardName, "state", g.state, "orderList", obj("orderDetail", cardLines(g))));
    }

    /** 查看取货码：卡片变为待取货 */
    private Object revealCode(Req r) {
        GiftCard g = card(r.need("id"));
        if (!g.sendCardUserId.equals(r.s("userId"))) throw new Fail("礼品卡不存在");
        if (g.state.equals("3")) throw new Fail("礼品卡已使用");
        g.state = "2";
        return null;
    }

    private Object blessing(Req r) {
        GiftCard g = card(r.need("id"));
        if (!g.state.equals("1")) throw new Fail("礼品卡不能转赠");
        g.blessing = r.s("blessing");
        return null;
    }

    /** 可提货门店：同城，近者在前 */
    private Object giftCardShops(Req r) {
        return obj("shopList", new Browse(st).shops(r.s("shopCityId"), "", "", ShopServer.toDouble(r.s("latitude")), ShopServer.toDouble(r.s("longitude"))));
    }

    // ---------- 评价 ----------
    private boolean evaluated(String orderId, String commodityId) {
        for (Evaluation e : st.evaluations) if (e.orderId.equals(orderId) && e.commodityId.equals(commodityId)) return true;
        return false;
    }

    /** 待评价（状态 4）订单中还没评价的商品 */
    private List<Line> waiting(Order o) {
        List<Line> l = new ArrayList<>();
        if (o.state.equals("4")) for (Line x : o.lines) if (!evaluated(o.orderId, x.skuId)) l.add(x);
        return l;
    }

    private Object waitComment(Req r) {
        User u = st.user(r.s("userId"));
        List<Object> all = new ArrayList<>();
        for (Order o : ordersOf(u))
            for (Line x : waiting(o)) all.add(obj("orderId", o.orderId, "commodityId", x.skuId, "commodityName", x.itemTitle, "commodityPhoto", x.imageUrl, "spec", x.spec));
        int size = r.i("pageSize", 10);
        return obj("totalPage", pages(all.size(), size), "commList", page(all, Math.max(1, r.i("pageNo", 1)), size, 1));
    }

    private Map<String, Object> evaluationView(Evaluation e) {
        return obj("id", e.id, "orderId", e.orderId, "commodityId", e.commodityId, "commodityName", e.commodityName, "communityName", e.commodityName,
                "commodityPhoto", e.commodityPhoto, "userPhoto", e.userPhoto, "userPhone", e.userPhone, "userName", e.userName,
                "evaluationContent", e.evaluationContent, "Photos", e.Photos, "communityGrade", e.communityGrade, "merchantGrade", e.merchantGrade,
                "logisticsGrade", e.logisticsGrade, "deliveryType", e.deliveryType, "createTime", e.createTime,
                "replyUserName", e.replyUserName, "replyContent", e.replyContent, "replyDate", e.replyDate);
    }

    /** 商品评价，count 为总条数 */
    private Object productEvaluations(Req r) {
        String id = r.need("commodityId");
        List<Evaluation> l = new ArrayList<>();
        for (Evaluation e : st.evaluations) if (e.commodityId.equals(id)) l.add(0, e);
        List<Object> out = new ArrayList<>();
        for (Evaluation e : page(l, Math.max(1, r.i("pageNo", 1)), r.i("pageSize", 10), 1)) out.add(evaluationView(e));
        return obj("count", l.size(), "evaluateList", out);
    }

    private Object myEvaluations(Req r) {
        User u = st.user(r.s("userId"));
        List<Evaluation> l = new ArrayList<>();
        for (Evaluation e : st.evaluations) if (e.userId.equals(u.userId)) l.add(0, e);
        List<Object> out = new ArrayList<>();
        for (Evaluation e : page(l, Math.max(1, r.i("pageNo", 1)), r.i("pageSize", 10), 1)) out.add(evaluationView(e));
        return obj("count", l.size(), "evaluateList", out);
    }

    /** 评价一件待评价商品；订单的商品都评价后订单变为已完成 */
    private Object addEvaluation(Req r) {
        User u = st.user(r.s("userId"));
        Order o = st.order(r.need("orderId"));
        String id = r.need("commodityId");
        if (!o.userId.equals(u.userId)) throw new Fail("订单不存在");
        boolean open = false;
        for (Line x : waiting(o)) open |= x.skuId.equals(id);
        if (!open) throw new Fail("该商品不能评价或已评价");
        Product p = st.product(id);
        Evaluation e = new Evaluation();
        e.id = st.id("E"); e.orderId = o.orderId; e.commodityId = id; e.commodityName = p.commodityName; e.commodityPhoto = p.commodityThumb;
        e.userId = u.userId; e.userName = r.s("userName").isEmpty() ? u.nickname : r.s("userName"); e.userPhone = u.mobile;
        e.userPhoto = r.s("userPhoto").isEmpty() ? u.avatarUrl : r.s("userPhoto");
        e.evaluationContent = r.s("evaluationContent"); e.Photos = r.s("Photos"); e.deliveryType = o.deliveryType;
        e.communityGrade = r.s("communityGrade").isEmpty() ? "5" : r.s("communityGrade");
        e.merchantGrade = r.s("merchantGrade").isEmpty() ? "5" : r.s("merchantGrade");
        e.logisticsGrade = r.s("logisticsGrade").isEmpty() ? "5" : r.s("logisticsGrade");
        e.merchantId = o.shopId; e.merchantName = st.shop(o.shopId).shopName; e.createTime = st.fmt(st.now());
        st.evaluations.add(e);
        if (waiting(o).isEmpty()) o.state = "5";
        return new Reply("评价成功", null);
    }

    /** 订单的商品是否都已评价 */
    private Object isEvaluated(Req r) {
        Order o = st.order(r.need("orderId"));
        boolean all = true;
        for (Line x : o.lines) all &= evaluated(o.orderId, x.skuId);
        return obj("isEvaluate", all ? "1" : "0");
    }

    private Object evaluation(Req r) {
        String id = r.need("evaluateId");
        for (Evaluation e : st.evaluations) if (e.id.equals(id)) return evaluationView(e);
        throw new Fail("评价不存在");
    }
}
