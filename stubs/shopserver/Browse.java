// 本地商店服务端（商店后端的替身）：门店与城市、分类、商品、搜索、首页活动、酒坊、关注。
package shopserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import shopserver.ShopServer.Fail;
import shopserver.ShopServer.Reply;
import shopserver.ShopServer.Req;
import shopserver.State.Activity;
import shopserver.State.ActivityClass;
import shopserver.State.City;
import shopserver.State.Classify;
import shopserver.State.Evaluation;
import shopserver.State.Product;
import shopserver.State.Pub;
import shopserver.State.PubActivity;
import shopserver.State.Shop;
import shopserver.State.User;

import static shopserver.ShopServer.obj;
import static shopserver.ShopServer.page;
import static shopserver.ShopServer.pages;
import static shopserver.State.m;

class Browse {
    private static final String R = "api/rest/1.0/";
    private final State st;

    Browse(State st) { this.st = st; }

    void routes(ShopServer s) {
        s.rest(R + "shop/city", this::cities);
        s.rest(R + "shop/isopnecity", this::cityOpen);
        s.rest(R + "shop/list", this::shopList);
        s.rest(R + "shop/getMerchantListByCommId", this::shopsWithStock);
        s.rest(R + "shop/nearbyList", this::nearby);
        s.rest(R + "banner/list", this::banners);
        s.rest(R + "home/firstClassifyList", r -> obj("firstClassifyList", firstClassifies()));
        s.rest(R + "home/secondClassifyList", this::secondClassifies);
        s.rest(R + "commodity/commodityLabel", this::labels);
        s.rest(R + "commodity/commodityList", this::productList);
        s.rest(R + "commodity/details", this::productDetail);
        s.rest(R + "seektable/hot", this::searchWords);
        s.rest(R + "seektable/clearHistory", this::clearHistory);
        s.rest(R + "commodityActivity/commodityListSY", this::homeJp);
        s.rest(R + "commodityActivity/commodityList", this::activityProducts);
        s.rest(R + "commodityActivity/activityListTab", this::findList);
        s.rest(R + "pubs/findPubsNameList", this::pubNames);
        s.rest(R + "pubs/findPubsActivityList", this::pubActivities);
        s.rest(R + "pubs/findPubsActivityCommList", this::pubActivityProducts);
        s.rest(R + "pubs/findPubsRecommendCommList", this::pubRecommend);
        s.rest(R + "collectCommodity/collect", this::collect);
        s.rest(R + "collectCommodity/collectList", this::collectList);
    }

    // ---------- 城市与门店 ----------
    private Object cities(Req r) {
        List<Object> l = new ArrayList<>();
        for (City c : st.cities) if (c.open) l.add(obj("cityId", c.cityId, "cityName", c.cityName, "isNewRecord", false, "parentId", c.provinceName, "sort", c.sort));
        return obj("cityList", l);
    }

    /** 定位到的城市名是否开通；未开通时 cityId 为 "" */
    private Object cityOpen(Req r) {
        String name = r.s("cityName").replaceFirst("市$", "");
        for (City c : st.cities) if (c.open && c.cityName.replaceFirst("市$", "").equals(name)) return obj("cityId", c.cityId);
        return obj("cityId", "");
    }

    Map<String, Object> shopView(Shop s, double lat, double lng) {
        boolean located = lat != 0 || lng != 0;
        return obj("communityScore", s.communityScore, "isNewRecord", false, "kilometer", located ? m(State.km(lat, lng, s.latitude, s.longitude)) : "",
                "latitude", String.valueOf(s.latitude), "logisticsScore", s.logisticsScore, "longitude", String.valueOf(s.longitude),
                "shopAddress", s.shopAddress, "shopCityId", s.shopCityId, "shopId", s.shopId, "shopName", s.shopName,
                "storesScore", s.storesScore, "synthesizeScore", s.synthesizeScore, "tel", s.tel);
    }

    /** 城市内（cityId 为空时全部）的门店，有坐标时近者在前 */
    List<Object> shops(String cityId, String name, String commodityId, double lat, double lng) {
        List<Shop> l = new ArrayList<>();
        for (Shop s : st.shops)
            if ((cityId.isEmpty() || s.shopCityId.equals(cityId)) && s.shopName.contains(name)
                    && (commodityId.isEmpty() || st.product(commodityId).qty(s.shopId) > 0)) l.add(s);
        if (lat != 0 || lng != 0) l.sort(Comparator.comparingDouble(s -> State.km(lat, lng, s.latitude, s.longitude)));
        List<Object> out = new ArrayList<>();
        for (Shop s : l) out.add(shopView(s, lat, lng));
        return out;
    }

    private Object shopList(Req r) {
        return obj("shopList", shops(r.s("shopCityId"), r.s("merchantName"), "", ShopServer.toDouble(r.s("latitude")), ShopServer.toDouble(r.s("longitude"))));
    }

    /** 换一家有货的附近门店 */
    private Object shopsWithStock(Req r) {
        return obj("shopList", shops(r.s("shopCityId"), "", r.need("commodityId"), ShopServer.toDouble(r.s("latitude")), ShopServer.toDouble(r.s("longitude"))));
    }

    /** 收货地址到当前门店的距离；5 公里外超出配送范围 */
    private Object nearby(Req r) {
        double lat = ShopServer.toDouble(r.s("userLatitude")), lng = ShopServer.toDouble(r.s("userLongitude"));
        double d = State.km(lat, lng, ShopServer.toDouble(r.s("shopLatitude")), ShopServer.toDouble(r.s("shopLongitude")));
        return obj("isBeyond", d >= 5 ? "1" : "0", "distance", m(d), "shopList", shops("", "", "", lat, lng));
    }

    // ---------- 横幅与分类 ----------
    /** 不带 type 时为首页轮播（type "1"） */
    private Object banners(Req r) {
        String type = r.s("type").isEmpty() ? "1" : r.s("type");
        List<Object> l = new ArrayList<>();
        for (JsonObject b : st.banners)
            if (b.get("type").getAsString().equals(type)) l.add(State.fill(b, "activity", "bannerId", "bannerLink", "bannerPicture", "carouselType",
                    "comm", "isNewRecord", "linkUrlAnd", "linkUrlH5", "linkUrlIos", "title"));
        return obj("bannerList", l);
    }

    private List<Object> firstClassifies() {
        List<Object> l = new ArrayList<>();
        for (Classify c : st.classifies) l.add(obj("firstClassifyId", c.firstClassifyId, "firstClassifyName", c.firstClassifyName, "firstClassifyThumb", c.firstClassifyThumb));
        return l;
    }

    private Object secondClassifies(Req r) {
        String id = r.need("firstClassifyId");
        for (Classify c : st.classifies)
            if (c.firstClassifyId.equals(id)) {
                List<Object> l = new ArrayList<>();
                for (JsonObject o : c.seconds) l.add(State.fill(o, "isNewRecord", "secondClassifyId", "secondClassifyName", "secondClassifyThumb"));
                return obj("secondClassifyList", l);
            }
        throw new Fail("分类不存在");
    }

    private Object labels(Req r) {
        List<Object> l = new ArrayList<>();
        for (String s : st.labels) l.add(obj("label", s, "value", s));
        return obj("commodityLabelList", l);
    }

    // ---------- 商品 ----------
    /** 分类/搜索列表：筛选、排序、分页（pageNo 从 1 开始；count 为总页数） */
    private Object productList(Req r) {
        String shopId = st.shop(r.s("storeId")).shopId, first = r.s("firstClassifyId"), second = r.s("secondClassifyId");
        String content = r.s("content"), label = r.s("labelingId");
        boolean inStock = r.s("isHaveGoods").equals("1"), vipOnly = r.s("isProPrice").equals("1");
        List<Product> l = new ArrayList<>();
        for (Product p : st.products)
            if ((first.isEmpty() || p.firstClassifyId.equals(first)) && (second.isEmpty() || p.secondClassifyId.equals(second))
                    && p.commodityName.contains(content) && (label.isEmpty() || p.labels.contains(label))
                    && (!inStock || p.qty(shopId) > 0) && (!vipOnly || p.proPrice > 0)) l.add(p);
        String price = r.s("priceRank"), discount = r.s("discountRank");
        if (!price.isEmpty()) l.sort(Comparator.comparingDouble((Product p) -> price.equals("2") ? -p.price : p.price));
        else if (!discount.isEmpty()) l.sort(Comparator.comparingDouble((Product p) -> (discount.equals("2") ? -1 : 1) * (p.originalPrice - p.price)));
        User u = st.userOrNull(r.s("userId"));
        if (u != null && !content.isEmpty()) { u.searchHistory.remove(content); u.searchHistory.add(0, content); }
        int pageNo = Math.max(1, r.i("pageNo", 1)), size = r.i("pageSize", 10);
        List<Object> out = new ArrayList<>();
        for (Product p : page(l, pageNo, size, 1)) out.add(st.card(p, shopId));
        return obj("commodityList", out, "count", pages(l.size(), size), "pageNo", pageNo, "pageSize", size);
    }

    private Object productDetail(Req r) {
        Product p = st.product(r.need("commodityId"));
        String shopId = st.shop(r.s("shopId")).shopId;
        User u = st.userOrNull(r.s("userId"));
        Map<String, Object> info = st.card(p, shopId);
        for (int i = 1; i <= 3; i++) info.put("carouselPhoto" + i, p.photos.size() >= i ? p.photos.get(i - 1) : p.commodityThumb);
        for (int i = 1; i <= 5; i++) info.put("detailsPhoto" + i, p.details.size() >= i ? p.details.get(i - 1) : "");
        double sum = 0; int n = 0;
        for (Evaluation e : st.evaluations) if (e.commodityId.equals(p.commodityId)) { sum += ShopServer.toDouble(e.communityGrade); n++; }
        info.putAll(obj("averageScore", String.format(java.util.Locale.US, "%.1f", n == 0 ? 5.0 : sum / n), "isCollect", u != null && u.collects.contains(p.commodityId) ? "1" : "2",
                "commodityNumber", "1", "isReturnMoney", p.returnMoney > 0 ? "1" : "2", "returnMoney", m(p.returnMoney),
                "commLimit", String.valueOf(p.commLimit), "yetCommLimit", String.valueOf(st.bought(u, p.commodityId)),
                "buyAGiveBNum", p.buyAGiveBNum > 0 ? String.valueOf(p.buyAGiveBNum) : "", "activityAbComms", st.gifts(p, shopId)));
        List<Object> sizes = new ArrayList<>();
        for (Product o : st.products)
            if (o.commodityName.equals(p.commodityName)) sizes.add(obj("commodityId", o.commodityId, "commodityLabel", info.get("commodityLabel"),
                    "commoditySize", o.commoditySize, "end", 0, "isNewRecord", false, "sort", 0, "str", 0));
        String addShop = u == null || !u.isAudit.equals("2") ? "4" : u.shopComms.contains(p.commodityId) ? "2" : "1";
        return obj("commodityInfo1", info, "sizeList", sizes, "isAddShop", addShop, "rebateSwitch", st.setting("rebateSwitch").isEmpty() ? "close" : st.setting("rebateSwitch"));
    }

    private Object searchWords(Req r) {
        List<Object> hot = new ArrayList<>(), history = new ArrayList<>();
        for (String w : st.hotWords) hot.add(obj("seekContent", w));
        User u = st.userOrNull(r.s("userId"));
        if (u != null) for (String w : u.searchHistory) history.add(obj("seekContent", w));
        return obj("hotList", hot, "historyList", history);
    }

    private Object clearHistory(Req r) {
        st.user(r.s("userId")).searchHistory.clear();
        return searchWords(r);
    }

    // ---------- 首页与发现的活动 ----------
    private Map<String, Object> activityView(Activity a, String classId, String shopId, int limit) {
        List<Object> tabs = new ArrayList<>();
        List<String> ids = new ArrayList<>(a.commodityIds);
        for (ActivityClass c : a.classes) {
            tabs.add(obj("id", c.id, "isNewRecord", false, "name", c.name));
            if (classId.isEmpty() || classId.equals(c.id)) for (String id : c.commodityIds) if (!ids.contains(id)) ids.add(id);
        }
        if (tabs.isEmpty()) tabs.add(obj("id", a.id, "isNewRecord", false, "name", a.name));
        if (limit > 0 && ids.size() > limit) ids = ids.subList(0, limit);
        return obj("activityList", tabs, "activityName", a.name, "activityPhoto", a.photo, "commodityList", st.cards(ids, shopId), "isNewRecord", false);
    }

    /** 首页精品（type 1..5） */
    private Object homeJp(Req r) {
        String type = r.need("type");
        for (Activity a : st.activities) if (a.type.equals(type)) return obj("activity", activityView(a, "", st.shop(r.s("shopId")).shopId, r.i("pageSize", 0)));
        throw new Fail("活动不存在");
    }

    /** 活动专区（首页生活板块、发现活动） */
    private Object activityProducts(Req r) {
        Activity a = st.activity(r.need("activityId"));
        return obj("activity", activityView(a, r.s("activityClassifyId"), st.shop(r.s("shopId")).shopId, 0));
    }

    private Object findList(Req r) {
        List<Object> l = new ArrayList<>();
        String shopId = st.shop(r.s("shopId")).shopId;
        for (Activity a : st.activities)
            if (a.find) { Map<String, Object> v = activityView(a, "", shopId, 0); v.put("id", a.id); l.add(v); }
        return obj("activityList", l);
    }

    // ---------- 酒坊 ----------
    private Object pubNames(Req r) {
        List<Object> l = new ArrayList<>();
        for (Pub p : st.pubs) l.add(obj("pubsId", p.pubsId, "activityName", p.activityName));
        return obj("pubsNameList", l);
    }

    private Pub pub(String id) {
        for (Pub p : st.pubs) if (p.pubsId.equals(id)) return p;
        throw new Fail("酒坊不存在");
    }

    private Map<String, Object> pubActivityView(Pub pub, PubActivity a, String shopId) {
        return obj("id", a.id, "isNewRecord", false, "pubsInfoId", pub.pubsId, "activityName", a.activityName, "photo1", a.photo1, "photo2", a.photo2,
                "createTime", st.fmt(st.started), "modifyTime", st.fmt(st.started), "sort", "0", "activityValid", "1", "isValid", "1",
                "commodityList", st.cards(a.commodityIds, shopId));
    }

    private Object pubActivities(Req r) {
        Pub pub = pub(r.need("pubsId"));
        String shopId = st.shop(r.s("shopId")).shopId;
        List<Object> carousel = new ArrayList<>(), acts = new ArrayList<>();
        for (JsonObject c : pub.carousel) carousel.add(State.fill(c, "isNewRecord", "pictureUrl", "linkUrl", "linkUrlH5", "sort", "column1", "column2"));
        for (PubActivity a : pub.activities) acts.add(pubActivityView(pub, a, shopId));
        return obj("carouselList", carousel, "activityList", acts);
    }

    private Object pubActivityProducts(Req r) {
        String id = r.need("pubsActivityId");
        for (Pub pub : st.pubs) for (PubActivity a : pub.activities) if (a.id.equals(id)) return obj("commList", pubActivityView(pub, a, st.shop(r.s("shopId")).shopId));
        throw new Fail("活动不存在");
    }

    private Object pubRecommend(Req r) {
        int pageNo = Math.max(1, r.i("pageNo", 1)), size = r.i("pageSize", 10);
        List<String> ids = page(st.pubsRecommend, pageNo, size, 1);
        return obj("commodityList", st.cards(ids, st.shop(r.s("shopId")).shopId), "count", st.pubsRecommend.size(), "pageNo", pageNo, "pageSize", size,
                "totalPage", pages(st.pubsRecommend.size(), size));
    }

    // ---------- 关注 ----------
    /** collectType "1" 关注、"2" 取消 */
    private Object collect(Req r) {
        User u = st.user(r.s("userId"));
        String id = st.product(r.need("commodity")).commodityId;
        if (r.s("collectType").equals("2")) { u.collects.remove(id); return new Reply("已取消关注", null); }
        u.collects.add(id);
        return new Reply("关注成功", null);
    }

    private Object collectList(Req r) {
        User u = st.user(r.s("userId"));
        String shopId = st.shop(r.s("merchantId")).shopId;
        List<Object> l = new ArrayList<>();
        List<String> ids = new ArrayList<>(u.collects);
        for (int i = ids.size() - 1; i >= 0; i--) {
            Product p = st.product(ids.get(i));
            l.add(obj("commodityId", p.commodityId, "commodityThumb", p.commodityThumb, "commodityJoin",
                    obj("commodityName", p.commodityName, "retailPrice", m(p.price), "commoditySize", p.commoditySize, "qty", String.valueOf(p.qty(shopId)))));
        }
        return obj("items", l);
    }
}
