// 本地商店服务端（商店后端的替身）：秒杀、拼团、砍价、新人礼、邀请有礼。
package shopserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import shopserver.ShopServer.Fail;
import shopserver.ShopServer.Reply;
import shopserver.ShopServer.Req;
import shopserver.State.Activity;
import shopserver.State.CutActivity;
import shopserver.State.CutHelp;
import shopserver.State.CutOrder;
import shopserver.State.FlashActivity;
import shopserver.State.FlashPhase;
import shopserver.State.GroupActivity;
import shopserver.State.GroupInstance;
import shopserver.State.GroupOrder;
import shopserver.State.InviteStage;
import shopserver.State.Product;
import shopserver.State.User;

import static shopserver.ShopServer.obj;
import static shopserver.ShopServer.page;
import static shopserver.ShopServer.pages;
import static shopserver.State.m;

class Promo {
    private static final String R = "api/rest/1.0/";
    private final State st;

    Promo(State st) { this.st = st; }

    void routes(ShopServer s) {
        s.aapi("a/api/flash/sale/activity/hot/list", this::flashHot);
        s.aapi("a/api/flash/sale/activity/list", this::flashList);
        s.aapi("a/api/flash/sale/activity/detail", this::flashDetail);
        s.aapi("a/api/group/buying/activity/list", this::groupActivities);
        s.aapi("a/api/group/buying/instance/list", this::openInstances);
        s.aapi("a/api/group/buying/activity/detail", this::groupActivityDetail);
        s.aapi("a/api/group/buying/activity/instance/list", this::activityInstances);
        s.aapi("a/api/sdk/android/group/buying/create/instance", this::createInstance);
        s.aapi("a/api/sdk/android/group/buying/join/instance", this::joinInstance);
        s.aapi("a/api/group/buying/instance/detail", this::instanceDetail);
        s.aapi("a/api/pay/sdk/android/group/buying/unified/order", this::groupPay);
        s.aapi("a/api/group/buying/order/list", this::groupOrders);
        s.aapi("a/api/group/buying/order/detail", r -> groupOrderView(groupOrder(r.need("orderId")), true));
        s.aapi("a/api/app/activityHelpComm/listPhoto", this::cutActivities);
        s.aapi("a/api/app/activityHelpComm/list", this::cutActivities);
        s.rest("a/api/activityHelpComm/detail", this::cutActivityDetail);
        s.rest(R + "activityHelp/preOrder", this::joinCut);
        s.rest(R + "activityHelp/helpActivityDetails", this::cutOrderDetail);
        s.rest(R + "activityHelp/cutPrice", this::cutForFriend);
        s.rest(R + "activityHelp/purchaseNow", this::cutBuyNow);
        s.rest(R + "activityHelp/activityList", this::myCutOrders);
        s.rest(R + "commodity/newUser", this::newPersonGoods);
        s.rest(R + "commodityActivity/inviteActivity", this::invite);
        s.rest(R + "commodityActivity/invitedUsersRankingList", this::ranking);
        s.aapi("a/api/user/findInvitedUsersList", this::invitedUsers);
    }

    // ---------- 秒杀：场次为每天的时段 ----------
    private String clock() { return st.fmt(st.now()).substring(11); }

    private FlashPhase currentPhase() {
        FlashPhase next = null;
        for (FlashPhase p : st.flashPhases) {
            if (st.now() >= st.todayAt(p.beginTime) && st.now() <= st.todayAt(p.endTime)) return p;
            if (next == null && st.now() < st.todayAt(p.beginTime)) next = p;
        }
        return next != null ? next : st.flashPhases.get(0);
    }

    private Map<String, Object> flashView(FlashActivity f) {
        Product p = st.product(f.commodityId);
        return obj("activityId", f.activityId, "activityImage", f.activityImage, "activityInfo", f.activityInfo, "activityPrice", f.activityPrice,
                "commodityId", p.commodityId, "commodityName", p.commodityName, "commodityPrice", p.price, "commoditySize", p.commoditySize,
                "commodityThumb", p.commodityThumb, "phaseId", f.phaseId, "saleRate", f.totalVolume == 0 ? 0 : 100f * f.saleVolume / f.totalVolume,
                "saleVolume", f.saleVolume, "totalVolume", f.totalVolume, "userLimit", f.userLimit);
    }

    private List<Object> flashItems(String phaseId) {
        List<Object> l = new ArrayList<>();
        for (FlashActivity f : st.flashActivities) if (f.phaseId.equals(phaseId)) l.add(flashView(f));
        return l;
    }

    /** 首页秒杀条：进行中的场次，没有则下一场 */
    private Object flashHot(Req r) {
        FlashPhase p = currentPhase();
        return obj("phaseId", p.phaseId, "beginTime", p.beginTime, "endTime", p.endTime, "nowTime", clock(), "list", flashItems(p.phaseId));
    }

    private Object flashList(Req r) {
        String phaseId = r.s("phaseId").isEmpty() ? currentPhase().phaseId : r.s("phaseId");
        List<Object> phases = new ArrayList<>();
        for (FlashPhase p : st.flashPhases) phases.add(obj("beginTime", p.beginTime, "endTime", p.endTime, "phaseId", p.phaseId));
        return obj("nowTime", clock(), "phase", phases, "activity", flashItems(phaseId));
    }

    private Object flashDetail(Req r) {
        String id = r.need("activityId");
        for (FlashActivity f : st.flashActivities)
            if (f.activityId.equals(id))
                for (FlashPhase p : st.flashPhases)
                    if (p.phaseId.equals(f.phaseId))
                        return obj("totalVolume", f.totalVolume, "activityId", f.activityId, "saleVolume", f.saleVolume, "activityPrice", f.activityPrice,
                                "orderLimit", f.orderLimit, "beginTime", p.beginTime, "endTime", p.endTime, "commodityId", f.commodityId,
                                "activityInfo", f.activityInfo, "userLimit", f.userLimit, "nowTime", clock(), "remark", f.remark);
        throw new Fail("秒杀活动不存在");
    }

    // ---------- 拼团 ----------
    private Map<String, Object> groupView(GroupActivity a) {
        Product p = st.product(a.commodityId);
        return obj("commoditySize", p.commoditySize, "thumbPhoto", p.commodityThumb, "personnelLimit", a.personnelLimit, "activityImage", a.activityImage,
                "commodityId", p.commodityId, "activityLabel", a.activityLabel, "activityInfo", a.activityInfo, "soldOut", a.soldOut,
                "commodityPrice", p.price, "activityId", a.activityId, "activityPrice", a.activityPrice, "activityType", "1",
                "commodityName", p.commodityName, "activityRemark", a.activityRemark);
    }

    private Map<String, Object> pageOf(List<?> all, Req r) {
        int pageNo = r.i("pageNo", 0), size = r.i("pageSize", 10);
        return obj("total", all.size(), "totalPage", pages(all.size(), size), "pageNo", pageNo, "pageSize", size, "list", page(all, pageNo, size, 0));
    }

    /** 拼团活动，pageNo 从 0 开始 */
    private Object groupActivities(Req r) {
        List<Object> l = new ArrayList<>();
        for (GroupActivity a : st.groupActivities) l.add(groupView(a));
        return pageOf(l, r);
    }

    private int surplus(GroupInstance g) { return Math.max(0, st.groupActivity(g.activityId).personnelLimit - g.members.size()); }
    private boolean expired(GroupInstance g) { return st.now() > g.end; }
    /** 团长已付款、未满、未过期的团 */
    private boolean open(GroupInstance g) { return !g.members.isEmpty() && surplus(g) > 0 && !expired(g); }

    private GroupInstance instance(String id) {
        GroupInstance g = st.groupInstances.get(id);
        if (g == null) throw new Fail("拼团不存在");
        return g;
    }

    private Map<String, Object> instanceView(GroupInstance g) {
        Map<String, Object> v = groupView(st.groupActivity(g.activityId));
        List<String> avatars = new ArrayList<>();
        for (String id : g.members) avatars.add(st.users.get(id).avatarUrl);
        v.putAll(obj("instanceId", g.instanceId, "surplus", surplus(g), "instanceBeginDate", st.fmt(g.begin), "instanceEndDate", st.fmt(g.end),
                "avatarUrl", avatars, "residueTime", 0));
        return v;
    }

    private Object openInstances(Req r) {
        String activityId = r.s("activityId");
        List<Object> l = new ArrayList<>();
        for (GroupInstance g : st.groupInstances.values()) if (open(g) && (activityId.isEmpty() || g.activityId.equals(activityId))) l.add(instanceView(g));
        return pageOf(l, r);
    }

    private Object groupActivityDetail(Req r) {
        GroupActivity a = st.groupActivity(r.need("activityId"));
        Product p = st.product(a.commodityId);
        Map<String, Object> v = groupView(a);
        for (int i = 1; i <= 3; i++) v.put("carouselPhoto" + i, p.photos.size() >= i ? p.photos.get(i - 1) : p.commodityThumb);
        for (int i = 1; i <= 5; i++) v.put("detailPhoto" + i, p.details.size() >= i ? p.details.get(i - 1) : "");
        return v;
    }

    private Object activityInstances(Req r) {
        String id = r.need("activityId");
        List<Object> l = new ArrayList<>();
        for (GroupInstance g : st.groupInstances.values())
            if (g.activityId.equals(id) && open(g)) {
                User leader = st.users.get(g.leaderId);
                l.add(obj("instanceId", g.instanceId, "surplus", surplus(g), "instanceBeginDate", st.fmt(g.begin), "avatarUrl", leader.avatarUrl,
                        "nickName", leader.nickname, "instanceEndDate", st.fmt(g.end)));
            }
        return l;
    }

    private GroupOrder newGroupOrder(User u, GroupInstance g, String storeId) {
        GroupOrder o = new GroupOrder();
        o.orderId = st.id("GO"); o.orderCode = "PT" + st.seq + String.valueOf(st.now()).substring(7); o.userId = u.userId;
        o.instanceId = g.instanceId; o.activityId = g.activityId; o.storeId = st.shop(storeId).shopId;
        o.amount = st.groupActivity(g.activityId).activityPrice; o.created = st.now();
        st.groupOrders.put(o.orderId, o);
        return o;
    }

    /** 我要开团：新团与团长的待付款订单；团长付款后团才出现在列表里 */
    private Object createInstance(Req r) {
        User u = st.user(r.s("userId"));
        GroupActivity a = st.groupActivity(r.need("activityId"));
        GroupInstance g = new GroupInstance();
        g.instanceId = st.id("GI"); g.activityId = a.activityId; g.leaderId = u.userId; g.storeId = st.shop(r.s("storeId")).shopId;
        g.begin = st.now(); g.end = g.begin + a.hours * State.HOUR;
        st.groupInstances.put(g.instanceId, g);
        return st.payRequest(newGroupOrder(u, g, r.s("storeId")).orderId);
    }

    /** 参团：已满、已结束或已参加的团不能再参加；未付款的参团订单再次调起支付 */
    private Object joinInstance(Req r) {
        User u = st.user(r.s("userId"));
        GroupInstance g = instance(r.need("instanceId"));
        if (expired(g)) throw new Fail("该团已结束");
        if (g.members.contains(u.userId)) throw new Fail("您已参加该团");
        if (surplus(g) == 0 || g.members.isEmpty()) throw new Fail("该团已满");
        for (GroupOrder o : st.groupOrders.values()) if (o.instanceId.equals(g.instanceId) && o.userId.equals(u.userId)) return st.payRequest(o.orderId);
        return st.payRequest(newGroupOrder(u, g, r.s("storeId")).orderId);
    }

    private List<Object> members(GroupInstance g) {
        List<Object> l = new ArrayList<>();
        for (String id : g.members) l.add(obj("instanceId", g.instanceId, "avatarUrl", st.users.get(id).avatarUrl, "creater", id.equals(g.leaderId) ? 1 : 0, "default", 0));
        return l;
    }

    private Object instanceDetail(Req r) {
        GroupInstance g = instance(r.need("instanceId"));
        Map<String, Object> v = instanceView(g);
        v.put("user", members(g));
        return v;
    }

    private GroupOrder groupOrder(String id) {
        for (GroupOrder o : st.groupOrders.values()) if (o.orderId.equals(id) || o.orderCode.equals(id)) return o;
        throw new Fail("订单不存在");
    }

    private Object groupPay(Req r) {
        GroupOrder o = groupOrder(r.need("orderId"));
        GroupInstance g = instance(o.instanceId);
        if (o.paidTime > 0) throw new Fail("订单已支付");
        if (expired(g) || surplus(g) == 0) throw new Fail("该团已结束");
        return st.payRequest(o.orderId);
    }

    /** 订单状态与页签（orderType 1 拼团中、2 待取货、3 拼团超时） */
    private String[] groupState(GroupOrder o) {
        GroupInstance g = instance(o.instanceId);
        if (o.paidTime == 0) return new String[]{"待支付", "0"};
        if (o.pickedUp) return new String[]{"已完成", "0"};
        if (surplus(g) == 0) return new String[]{"待取货", "2"};
        if (expired(g)) return new String[]{"拼团超时", "3"};
        return new String[]{"拼团中", "1"};
    }

    private Map<String, Object> groupOrderView(GroupOrder o, boolean detail) {
        GroupInstance g = instance(o.instanceId);
        GroupActivity a = st.groupActivity(o.activityId);
        Product p = st.product(a.commodityId);
        String state = groupState(o)[0];
        Map<String, Object> v = obj("unifiedOrder", state.equals("待支付") ? 1 : 0, "thumbPhoto", p.commodityThumb, "commoditySize", p.commoditySize,
                "orderId", o.orderId, "shareInstance", state.equals("拼团中") ? 1 : 0, "activityImage", a.activityImage, "orderRemark", state.equals("拼团超时") ? "超时未成团" : "",
                "orderState", state, "instanceId", o.instanceId, "orderAmount", o.amount, "orderCode", o.orderCode, "orderDate", st.fmt(o.created),
                "commodityName", p.commodityName, "deliveryCode", state.equals("待取货") ? 1 : 0);
        if (detail) v.putAll(obj("activityPrice", m(a.activityPrice), "commodityPrice", m(p.price), "instanceBeginDate", st.fmt(g.begin),
                "instanceEndDate", st.fmt(g.end), "activityRemark", a.activityRemark, "surplus", String.valueOf(surplus(g)), "user", members(g)));
        return v;
    }

    /** 我的拼团订单，orderType "0" 为全部，pageNo 从 0 开始 */
    private Object groupOrders(Req r) {
        User u = st.user(r.s("userId"));
        String type = r.s("orderType");
        List<Object> l = new ArrayList<>();
        for (GroupOrder o : st.groupOrders.values())
            if (o.userId.equals(u.userId) && (type.isEmpty() || type.equals("0") || groupState(o)[1].equals(type))) l.add(0, groupOrderView(o, false));
        return pageOf(l, r);
    }

    // ---------- 砍价 ----------
    private boolean running(CutActivity a) { return st.now() >= a.begin && st.now() <= a.end; }

    private Object cutActivities(Req r) {
        List<Object> l = new ArrayList<>();
        for (CutActivity a : st.cutActivities)
            if (running(a)) {
                Product p = st.product(a.skuId);
                l.add(obj("activityId", a.activityId, "skuId", a.skuId, "activityName", a.commActivityName, "activityPhoto", a.commActivityPhoto,
                        "browseNum", String.valueOf(a.browseNum), "commActivityName", a.commActivityName, "commActivityPhoto", a.commActivityPhoto,
                        "commClass", p.firstClassifyId, "commFloorPrice", m(a.floorPrice), "commId", p.commodityId, "commName", p.commodityName,
                        "commOriginalPrice", m(a.unitPrice), "id", a.activityId, "joinNum", String.valueOf(a.joinNum)));
            }
        int pageNo = r.i("page", 0), size = r.i("page_size", 10);
        return obj("list", page(l, pageNo, size, 0), "page", pageNo, "page_size", size, "total", l.size(), "total_page", pages(l.size(), size));
    }

    private CutOrder mine(String activityId, String userId) {
        CutOrder last = null;
        for (CutOrder c : st.cutOrders.values()) if (c.activityId.equals(activityId) && c.userId.equals(userId)) last = st.cutRefresh(c);
        return last;
    }

    private void photos(Map<String, Object> v, CutActivity a) {
        Product p = st.product(a.skuId);
        for (int i = 1; i <= 5; i++) v.put("detailsPhoto" + i, p.details.size() >= i ? p.details.get(i - 1) : "");
    }

    private Map<String, Object> commModel(CutOrder c) {
        CutActivity a = st.cutActivity(c.activityId);
        User owner = st.users.get(c.userId);
        List<Object> helps = new ArrayList<>();
        for (CutHelp h : c.helps) helps.add(obj("wxAvatarUrl", h.wxAvatarUrl, "userName", h.userName, "create_time", h.create_time, "helpPrice", m(h.helpPrice)));
        Map<String, Object> v = obj("activityId", a.activityId, "skuId", a.skuId, "orderId", c.orderId, "state", c.state, "column1", c.column1,
                "column2", a.commActivityName, "itemTitle", a.commActivityName, "imageUrl", a.commActivityPhoto, "wxAvatarUrl", owner.avatarUrl,
                "userName", owner.nickname, "userMobile", owner.mobile, "helpTimes", String.valueOf(c.helps.size()), "quantity", "1",
                "unitPrice", m(a.unitPrice), "realTimePrice", m(c.realTimePrice), "floorPrice", m(a.floorPrice),
                "powerFrequency", String.valueOf(a.powerFrequency), "commNum", String.valueOf(a.commNum),
                "createTime", c.createTime, "expirationTime", c.expirationTime, "changeTime", c.changeTime,
                "create_time", st.fmt(c.createTime), "expiration_time", st.fmt(c.expirationTime), "activityHelpRecordList", helps);
        photos(v, a);
        return v;
    }

    /** 活动详情；commModel 为请求者在该活动的订单（没有时不给） */
    private Object cutActivityDetail(Req r) {
        CutActivity a = st.cutActivity(r.need("activityId"));
        a.browseNum++;
        Map<String, Object> v = obj("isUserId", "0", "activityId", a.activityId, "skuId", a.skuId, "beginTime", st.fmt(a.begin), "endTime", st.fmt(a.end),
                "commActivityPhoto", a.commActivityPhoto, "commActivityName", a.commActivityName, "unitPrice", m(a.unitPrice),
                "floorPrice", m(a.floorPrice), "powerFrequency", String.valueOf(a.powerFrequency), "commNum", String.valueOf(a.commNum));
        photos(v, a);
        CutOrder c = mine(a.activityId, r.s("userId"));
        if (c != null) v.put("commModel", commModel(c));
        return v;
    }

    /** 立即参与：以原价生成砍价订单，活动结束时截止 */
    private Object joinCut(Req r) {
        User u = st.user(r.s("userId"));
        CutActivity a = st.cutActivity(r.need("activityId"));
        if (!running(a)) throw new Fail("活动已结束");
        if (a.commNum <= 0) throw new Fail("商品已抢光");
        CutOrder old = mine(a.activityId, u.userId);
        if (old != null && (old.state.equals("1") || old.state.equals("2")) && old.column1.equals("1")) throw new Fail("您已参与该砍价");
        CutOrder c = new CutOrder();
        c.orderId = st.id("K"); c.activityId = a.activityId; c.userId = u.userId; c.storeId = st.shop(u.storeId).shopId;
        c.realTimePrice = a.unitPrice; c.createTime = st.now(); c.expirationTime = a.end;
        st.cutOrders.put(c.orderId, c);
        a.joinNum++;
        return obj("orderId", c.orderId);
    }

    private Object cutOrderDetail(Req r) {
        CutOrder c = st.cutOrder(r.need("orderId"));
        String viewer = r.s("userId");
        boolean helped = false;
        for (CutHelp h : c.helps) helped |= h.userId.equals(viewer);
        CutOrder own = viewer.isEmpty() ? null : mine(c.activityId, viewer);
        return obj("commModel", commModel(c), "isUserId", helped ? "1" : "0", "helpOrderId", own == null ? "" : own.orderId);
    }

    /** 帮好友砍一刀：每人一次，每刀为 (原价-底价)/cutTimes，最低到底价 */
    private Object cutForFriend(Req r) {
        User u = st.user(r.s("userId"));
        CutOrder c = st.cutOrder(r.need("orderId"));
        CutActivity a = st.cutActivity(c.activityId);
        if (!c.state.equals("1") || !c.column1.equals("1")) throw new Fail("砍价已结束");
        if (c.userId.equals(u.userId)) throw new Fail("不能给自己砍价");
        for (CutHelp h : c.helps) if (h.userId.equals(u.userId)) throw new Fail("您已经帮TA砍过了");
        if (c.realTimePrice <= a.floorPrice) throw new Fail("已砍到底价");
        double price = Math.max(a.floorPrice, State.round(c.realTimePrice - (a.unitPrice - a.floorPrice) / a.cutTimes));
        if (c.helps.size() + 1 >= a.cutTimes) price = a.floorPrice;
        CutHelp h = new CutHelp();
        h.userId = u.userId; h.userName = u.nickname; h.wxAvatarUrl = u.avatarUrl; h.create_time = st.fmt(st.now());
        h.helpPrice = State.round(c.realTimePrice - price);
        c.helps.add(h);
        c.realTimePrice = price;
        return new Reply("砍价成功，帮TA砍掉" + m(h.helpPrice) + "元", null);
    }

    /** 立即购买：进入 30 分钟的待付款 */
    private Object cutBuyNow(Req r) {
        CutOrder c = st.cutOrder(r.need("orderId"));
        if (!c.state.equals("1")) throw new Fail("订单不是进行中状态");
        c.state = "2";
        c.changeTime = st.now();
        return null;
    }

    /** 我的砍价订单，state 1..4，pageNo 从 1 开始 */
    private Object myCutOrders(Req r) {
        User u = st.user(r.s("userId"));
        String state = r.s("state");
        List<Object> l = new ArrayList<>();
        for (CutOrder c : st.cutOrders.values())
            if (c.userId.equals(u.userId) && st.cutRefresh(c).state.equals(state)) {
                CutActivity a = st.cutActivity(c.activityId);
                l.add(0, obj("orderId", c.orderId, "imageUrl", a.commActivityPhoto, "itemTitle", a.commActivityName, "column2", a.commActivityName,
                        "realTimePrice", m(c.realTimePrice), "quantity", "1", "create_time", st.fmt(c.createTime), "state", c.state, "column1", c.column1));
            }
        int size = r.i("pageSize", 10);
        return obj("totalPage", pages(l.size(), size), "orders", page(l, Math.max(1, r.i("pageNo", 1)), size, 1));
    }

    // ---------- 新人礼与邀请 ----------
    /** 活动商品，pageNo 从 1 开始；count 为总页数；会员专享活动的 price 为会员价、proPrice 为原价（会员中心的“会员价/非会员价”） */
    private Object newPersonGoods(Req r) {
        Activity a = st.activity(r.need("activityId"));
        int pageNo = Math.max(1, r.i("pageNo", 1)), size = r.i("pageSize", 10);
        List<Map<String, Object>> l = st.cards(page(a.commodityIds, pageNo, size, 1), st.shop(r.s("storeId")).shopId);
        if (a.vip) for (Map<String, Object> c : l) c.put("proPrice", c.put("price", c.get("proPrice")));
        return obj("activityPhoto", a.photo, "commodityList", l, "count", pages(a.commodityIds.size(), size), "pageNo", pageNo, "pageSize", size);
    }

    /** 用我的邀请码（或 userId）注册的人 */
    private List<User> invited(User me) {
        List<User> l = new ArrayList<>();
        for (User u : st.users.values()) if (!u.refereeId.isEmpty() && (u.refereeId.equals(me.userCode) || u.refereeId.equals(me.userId))) l.add(u);
        return l;
    }

    private List<User> rankList() {
        Map<User, Integer> n = new HashMap<>();
        for (User u : st.users.values()) if (!invited(u).isEmpty()) n.put(u, invited(u).size());
        List<User> l = new ArrayList<>(n.keySet());
        l.sort((a, b) -> n.get(b) - n.get(a));
        return l;
    }

    private Object invite(Req r) {
        User u = st.user(r.s("userId"));
        List<User> mine = invited(u);
        List<String> avatars = new ArrayList<>();
        for (User x : mine) avatars.add(x.avatarUrl);
        InviteStage next = null;
        int stage = 0;
        double have = 0;
        for (InviteStage s : st.invite.stages) {
            if (mine.size() >= s.userNum) { have += s.coupon; stage++; }
            else if (next == null) next = s;
        }
        if (next == null) next = st.invite.stages.get(st.invite.stages.size() - 1);
        int rank = rankList().indexOf(u) + 1;
        long start = st.dayStart(st.started);
        return obj("avtivityContent", st.invite.content, "ranking", rank > 0 ? String.valueOf(rank) : "", "userNum", String.valueOf(mine.size()),
                "stageNum", String.valueOf(Math.min(stage + 1, st.invite.stages.size())), "userNumNext", String.valueOf(Math.max(0, next.userNum - mine.size())),
                "couponNum", State.num(next.coupon), "userList", avatars, "userHaveCoupon", State.num(have),
                "startTime", st.fmt(start), "endTime", st.fmt(start + st.invite.days * State.DAY - 1000));
    }

    private Object ranking(Req r) {
        List<Object> l = new ArrayList<>();
        for (User u : rankList()) l.add(obj("wxName", u.nickname, "model", u.mobile, "countNum", String.valueOf(invited(u).size())));
        return obj("list", l);
    }

    private Object invitedUsers(Req r) {
        List<Object> l = new ArrayList<>();
        for (User u : invited(st.user(r.s("userId"))))
            l.add(obj("createDate", u.createDate, "isNewRecord", false, "mobile", u.mobile, "wxAvatarUrl", u.avatarUrl, "wxNickname", u.nickname));
        return obj("userList", l, "userSize", l.size());
    }
}
