// The replacement of the app's backend: its state in memory (seeded from stubs/seed.json) and the rules every answer follows.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.Set;

/**
 * All state and rules. Callers synchronize on the Store; every answer is a JSON object built from
 * the state and the request parameters.
 */
public class Store {
	/** A table of a shop: who is in its menu session, and its current order (open, or paid). */
	static class Table {
		final Set<String> users = new LinkedHashSet<String>();
		Order order;
	}

	/** One order of a table. Lines are {id, dishId, specialId, reMark, number, submitted, newPrice}. */
	static class Order {
		String id, shopId, date, couponId, couponUser, activityId = "";
		int table;
		final List<JSONObject> lines = new ArrayList<JSONObject>();
		double money;
		boolean paid, couponApplied;
		final Set<String> submitters = new LinkedHashSet<String>();
		/** Raised on every change; seen holds the version each user last read (see checkOrder). */
		int version;
		final Map<String, Integer> seen = new HashMap<String, Integer>();
	}

	private final String seedFile;
	int versionCode;
	String versionName;
	private final Map<String, JSONObject> users = new LinkedHashMap<String, JSONObject>();
	private final Map<String, JSONObject> shops = new LinkedHashMap<String, JSONObject>();
	private final Map<String, JSONObject> dishes = new HashMap<String, JSONObject>();
	private final Map<String, JSONObject> specials = new HashMap<String, JSONObject>();
	private final Map<String, JSONObject> coupons = new LinkedHashMap<String, JSONObject>();
	private final Map<String, JSONObject> messages = new LinkedHashMap<String, JSONObject>();
	private JSONArray banners;
	private final Map<String, Table> tables = new HashMap<String, Table>();
	private final Map<String, Order> orders = new LinkedHashMap<String, Order>();
	/** Last SMS code per phone, and the phones whose code was checked (registration or retrieval). */
	private final Map<String, String> codes = new HashMap<String, String>();
	private final Set<String> verified = new HashSet<String>();
	/** "user|shop" for users whose table session at that shop ended (left the menu, or paid). */
	private final Set<String> ended = new HashSet<String>();
	private final Map<String, byte[]> faces = new HashMap<String, byte[]>();
	final List<JSONObject> feedback = new ArrayList<JSONObject>();
	final List<JSONObject> serviceCalls = new ArrayList<JSONObject>();
	private int nextId;
	private final Random random = new Random();

	public Store(String seedFile) {
		this.seedFile = seedFile;
		reset();
	}

	/** Drops all state and reads the seed file again. */
	public synchronized void reset() {
		JSONObject seed;
		try {
			seed = JSON.parseObject(new String(Files.readAllBytes(Paths.get(seedFile)), StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new RuntimeException("cannot read " + seedFile, e);
		}
		users.clear(); shops.clear(); dishes.clear(); specials.clear(); coupons.clear(); messages.clear();
		tables.clear(); orders.clear(); codes.clear(); verified.clear(); ended.clear(); faces.clear();
		feedback.clear(); serviceCalls.clear();
		nextId = 100;
		versionCode = seed.getIntValue("versionCode");
		versionName = seed.getString("versionName");
		for (JSONObject u : list(seed, "users")) users.put(u.getString("id"), u);
		for (JSONObject s : list(seed, "shops")) {
			shops.put(s.getString("id"), s);
			for (JSONObject g : list(s, "greensSort")) g.put("shopInfoId", s.getString("id"));
			for (JSONObject d : list(s, "greensInfo")) {
				d.put("shopInfoId", s.getString("id"));
				dishes.put(d.getString("id"), d);
			}
			for (JSONObject sp : list(s, "specials")) specials.put(sp.getString("id"), sp);
		}
		for (JSONObject c : list(seed, "coupons")) coupons.put(c.getString("id"), c);
		for (JSONObject m : list(seed, "messages")) messages.put(m.getString("id"), m);
		banners = seed.getJSONArray("banners");
	}

	public synchronized String lastCode(String phone) {
		return codes.get(phone);
	}

	public synchronized byte[] face(String name) {
		return faces.get(name);
	}

	/** Answers /app/<name>.action; null for a name the app's code does not call. */
	public synchronized JSONObject handle(String name, Map<String, String> p) {
		switch (name) {
		// account
		case "User_login": return login(p);
		case "User_sendSjValidateCode": return sendRegisterCode(p);
		case "User_RegisterUser": return checkCode(p);
		case "User_updatePassword": return setPassword(p, true);
		case "User_sendCodePassword": return sendRetrieveCode(p);
		case "User_VUpdatePassword": return checkCode(p);
		case "User_getUpdatePassword": return setPassword(p, false);
		case "User_uploadHeadPic": return uploadHeadPic(p);
		case "User_updateName": return updateUser(p, "name", "name");
		case "User_updateAddress": return updateAddress(p);
		case "User_addFeedBack": return addFeedback(p);
		case "User_updateBack": return result(users.containsKey(s(p, "id")) ? 1 : -1);
		// home, lists, coupons, shops, messages
		case "BannerImg_queryList": return walls();
		case "Coupon_getCouponList": return couponList(p);
		case "Coupon_queryOne": return couponDetails(p);
		case "Coupon_receiveCoupon": return receiveCoupon(p);
		case "Coupon_queryMyCouponNoUse": return myCoupons(p);
		case "ShopInfo_queryShopInfo":
		case "ShopInfo_queryShopByIdBar": return shopInfo(p);
		case "OrderInfo_createOrder": return useCouponAtShop(p);
		case "UserRelation_guanzhuShop": return follow(p);
		case "UserRelation_queryShopList": return followedShops(p);
		case "PushMessage_queryShopList": return messageList();
		case "PushMessage_queryOne": return messageDetail(p);
		// menu session
		case "MenuBean_getShopInfo": return menu(p);
		case "OrderUser_queryMenuCount": return menuCount(p);
		case "GreensInfo_queryGreensSpecial": return greensSpecial(p);
		case "OrderInfo_saveOrder": return saveOrder(p);
		case "ServiceUser_saveService": return saveService(p);
		case "Coupon_getMyCouponList": return tableCoupons(p);
		case "OrderInfoCoupon_useCoupon": return useCoupon(p);
		case "OrderInfoCoupon_delCoupon": return delCoupon(p);
		case "OrderUser_delUser": return leaveTable(p);
		case "OrderUser_queryIsBack": return result(ended.contains(s(p, "id") + "|" + s(p, "shopInfoId")) ? 3 : 1);
		// orders and payment
		case "OrderInfo_queryMyOrder": return myOrder(p);
		case "OrderInfo_updateOrderNum": return updateOrderNum(p);
		case "OrderInfo_checkOrder": return checkOrder(p);
		case "OrderInfo_submitOrder": return submitOrder(p);
		case "OrderInfo_queryOrderDetail": return orderDetail(p);
		case "OrderInfo_queryOrderDetailById": return orderDetailById(p);
		case "OrderInfo_updateOrderStatusNET": return payOrder(p);
		case "OrderInfo_updateTable": return changeTable(p);
		case "OrderInfo_queryMyOrderList": return myOrderList(p);
		default: return null;
		}
	}

	// ---------------------------------------------------------------- account

	private JSONObject login(Map<String, String> p) {
		JSONObject u = userByPhone(s(p, "account"));
		if (u == null || !u.getString("password").equals(s(p, "password")))
			return result(-1);
		JSONObject login = new JSONObject(true);
		for (String k : new String[] { "id", "name", "phone", "face", "address", "aname" })
			login.put(k, u.getString(k));
		return result(1).fluentPut("login", login);
	}

	private JSONObject sendRegisterCode(Map<String, String> p) {
		if (userByPhone(s(p, "phone")) != null)
			return result(-1);
		sendCode(s(p, "phone"));
		return result(1);
	}

	private JSONObject sendRetrieveCode(Map<String, String> p) {
		if (userByPhone(s(p, "phone")) == null)
			return result(-1);
		sendCode(s(p, "phone"));
		return result(1);
	}

	/** The SMS gateway stand-in: the code is printed on the console. No leading zero (the app sends it as an int). */
	private void sendCode(String phone) {
		String code = String.valueOf(100000 + random.nextInt(900000));
		codes.put(phone, code);
		verified.remove(phone);
		System.out.println("SMS to " + phone + ": " + code);
	}

	private JSONObject checkCode(Map<String, String> p) {
		String phone = s(p, "phone");
		if (codes.get(phone) == null || !codes.get(phone).equals(s(p, "code").trim()))
			return result(-1);
		codes.remove(phone);
		verified.add(phone);
		return result(1);
	}

	/** Last step of registration (creates the user) or of retrieval (user must exist); needs a checked code. */
	private JSONObject setPassword(Map<String, String> p, boolean register) {
		String phone = s(p, "phone");
		JSONObject u = userByPhone(phone);
		if (!verified.contains(phone) || (u == null && !register))
			return result(-1);
		verified.remove(phone);
		if (u == null) {
			u = new JSONObject(true);
			u.put("id", "U" + (++nextId));
			u.put("phone", phone);
			u.put("name", phone);
			u.put("face", "");
			u.put("address", "");
			u.put("aname", "");
			u.put("follows", new JSONArray());
			u.put("coupons", new JSONObject());
			users.put(u.getString("id"), u);
		}
		u.put("password", s(p, "password"));
		return result(1);
	}

	private JSONObject uploadHeadPic(Map<String, String> p) {
		byte[] bytes;
		try {
			bytes = Base64.getMimeDecoder().decode(s(p, "face"));
		} catch (IllegalArgumentException e) {
			return result(-1);
		}
		boolean jpeg = bytes.length > 1 && (bytes[0] & 0xff) == 0xff && (bytes[1] & 0xff) == 0xd8;
		String name = s(p, "id") + "_" + (++nextId) + (jpeg ? ".jpg" : ".png");
		faces.put(name, bytes);
		JSONObject u = users.get(s(p, "id"));
		if (u != null)
			u.put("face", name);
		return result(1).fluentPut("face", name);
	}

	private JSONObject updateUser(Map<String, String> p, String param, String key) {
		JSONObject u = users.get(s(p, "id"));
		if (u == null)
			return result(-1);
		u.put(key, s(p, param));
		return result(1);
	}

	private JSONObject updateAddress(Map<String, String> p) {
		JSONObject r = updateUser(p, "address", "address");
		return r.getJSONObject("result").getIntValue("code") == 1 ? updateUser(p, "name", "aname") : r;
	}

	private JSONObject addFeedback(Map<String, String> p) {
		feedback.add(new JSONObject(true).fluentPut("id", s(p, "id")).fluentPut("content", s(p, "content"))
				.fluentPut("call", s(p, "call")));
		System.out.println("Feedback from " + s(p, "id") + ": " + s(p, "content") + " (" + s(p, "call") + ")");
		return result(1);
	}

	// ---------------------------------------------------------------- home, coupons, shops, messages

	private JSONObject walls() {
		return result(1).fluentPut("walls", banners);
	}

	/** The activities tab: every coupon that has not expired. */
	private JSONObject couponList(Map<String, String> p) {
		JSONObject u = users.get(s(p, "id"));
		JSONArray list = new JSONArray();
		for (JSONObject c : coupons.values())
			if (!expired(c))
				list.add(hdMsg(c, u));
		return result(1).fluentPut("coupons", new JSONObject().fluentPut("coupon", list));
	}

	private JSONObject couponDetails(Map<String, String> p) {
		JSONObject c = coupons.get(s(p, "id"));
		JSONObject u = users.get(s(p, "userId"));
		JSONObject d = new JSONObject(true);
		if (c == null)
			return result(-1).fluentPut("couponDetails", d.fluentPut("isReceive", true).fluentPut("isFocus", false)
					.fluentPut("shopInfoId", ""));
		JSONObject shop = shops.get(c.getString("shopInfoId"));
		for (String k : new String[] { "couponImg", "couponName", "couponType", "position", "endDate1", "content",
				"description", "shopInfoId" })
			d.put(k, c.get(k));
		d.put("shopPhone", shop.getString("telePhone"));
		d.put("shopAddress", shop.getString("address"));
		d.put("isReceive", couponState(u, c.getString("id")) != 0);
		d.put("isFocus", follows(u, shop.getString("id")));
		return result(1).fluentPut("couponDetails", d);
	}

	private JSONObject receiveCoupon(Map<String, String> p) {
		JSONObject u = users.get(s(p, "userId"));
		if (u == null || !coupons.containsKey(s(p, "id")))
			return result(-1);
		if (couponState(u, s(p, "id")) == 0)
			u.getJSONObject("coupons").put(s(p, "id"), 1);
		return result(1);
	}

	/** code 1: the card bag (received, unused); code 2: used coupons. */
	private JSONObject myCoupons(Map<String, String> p) {
		JSONObject u = users.get(s(p, "id"));
		int code = num(s(p, "code"));
		JSONArray list = new JSONArray();
		for (JSONObject c : coupons.values()) {
			if (couponState(u, c.getString("id")) != code)
				continue;
			JSONObject b = new JSONObject(true);
			for (String k : new String[] { "id", "couponName", "couponType", "position", "endDate1" })
				b.put(k, c.get(k));
			b.put("shopName", shops.get(c.getString("shopInfoId")).getString("name"));
			b.put("overdue", expired(c) ? -1 : 0);
			list.add(b);
		}
		return result(1).fluentPut("coupon", list);
	}

	/** The shop page; its coupon list is the user's usable coupons for that shop. */
	private JSONObject shopInfo(Map<String, String> p) {
		JSONObject s = shops.get(s(p, "shopInfoId"));
		JSONObject u = users.get(s(p, "userId"));
		if (s == null)
			return result(-1);
		JSONArray list = new JSONArray();
		for (JSONObject c : coupons.values())
			if (c.getString("shopInfoId").equals(s.getString("id")) && couponState(u, c.getString("id")) == 1 && !expired(c))
				list.add(hdMsg(c, u));
		JSONObject shop = new JSONObject(true).fluentPut("shopName", s.getString("name"))
				.fluentPut("shopSortName", s.getString("sortName")).fluentPut("logoAddress", s.getString("logoAddress"))
				.fluentPut("isFocus", follows(u, s.getString("id"))).fluentPut("userName", u == null ? "" : u.getString("name"))
				.fluentPut("couponList", list);
		return result(1).fluentPut("shopInfo", shop);
	}

	/** "Use" on the shop page: the user's coupon becomes used. */
	private JSONObject useCouponAtShop(Map<String, String> p) {
		JSONObject u = users.get(s(p, "userId"));
		if (couponState(u, s(p, "id")) != 1)
			return result(-1);
		u.getJSONObject("coupons").put(s(p, "id"), 2);
		return result(1);
	}

	private JSONObject follow(Map<String, String> p) {
		JSONObject u = users.get(s(p, "id"));
		if (u == null || !shops.containsKey(s(p, "shopInfoId")))
			return result(-1);
		JSONArray f = u.getJSONArray("follows");
		f.remove(s(p, "shopInfoId"));
		if ("true".equals(s(p, "isFocus")))
			f.add(s(p, "shopInfoId"));
		return result(1);
	}

	private JSONObject followedShops(Map<String, String> p) {
		JSONObject u = users.get(s(p, "id"));
		JSONArray list = new JSONArray();
		if (u != null)
			for (Object id : u.getJSONArray("follows")) {
				JSONObject s = shops.get(id);
				list.add(new JSONObject(true).fluentPut("id", s.getString("id")).fluentPut("shopName", s.getString("name"))
						.fluentPut("shopSortName", s.getString("sortName")).fluentPut("logoAddress", s.getString("logoAddress"))
						.fluentPut("address", s.getString("address")));
			}
		return result(1).fluentPut("listShopInfo", list);
	}

	private JSONObject messageList() {
		JSONArray list = new JSONArray();
		for (JSONObject m : messages.values())
			list.add(new JSONObject(true).fluentPut("id", m.getString("id")).fluentPut("pushName", m.getString("pushName"))
					.fluentPut("shopName", shops.get(m.getString("shopInfoId")).getString("name")));
		return result(1).fluentPut("pushMessageList", list);
	}

	private JSONObject messageDetail(Map<String, String> p) {
		JSONObject m = messages.get(s(p, "messageId"));
		if (m == null)
			return result(-1);
		JSONObject s = shops.get(m.getString("shopInfoId"));
		return result(1).fluentPut("messageDetail", new JSONObject(true).fluentPut("imgAddress", m.getString("imgAddress"))
				.fluentPut("shopInfoId", s.getString("id")).fluentPut("pushName", m.getString("pushName"))
				.fluentPut("shopPhone", s.getString("telePhone")).fluentPut("shopAddress", s.getString("address"))
				.fluentPut("pushContent", m.getString("pushContent")).fluentPut("shopName", s.getString("name")));
	}

	// ---------------------------------------------------------------- menu session

	/** Loading the menu of a table starts (or rejoins) the user's session at that table. */
	private JSONObject menu(Map<String, String> p) {
		JSONObject s = shops.get(s(p, "shopInfoId"));
		if (s == null)
			return result(-1);
		String uid = s(p, "id");
		table(s.getString("id"), num(s(p, "ramadhin")), true).users.add(uid);
		ended.remove(uid + "|" + s.getString("id"));
		JSONObject info = new JSONObject(true);
		info.put("id", s.getString("id"));
		for (String k : new String[] { "name", "logoAddress", "telePhone", "address", "wifiAccount", "wifiPassword" })
			info.put(k, s.getString(k));
		JSONObject m = new JSONObject(true);
		m.put("shopInfo", info);
		m.put("isFocus", follows(users.get(uid), s.getString("id")));
		m.put("isServices", !s.getJSONArray("services").isEmpty());
		m.put("services", s.getJSONArray("services"));
		m.put("isAd", !s.getString("ad").isEmpty());
		m.put("ad", new JSONObject().fluentPut("content", s.getString("ad")));
		m.put("isFood", !s.getJSONArray("greensInfo").isEmpty());
		m.put("greensSort", s.getJSONArray("greensSort"));
		m.put("greensInfo", s.getJSONArray("greensInfo"));
		return result(1).fluentPut("menuBean", m);
	}

	/** Code 1 while the user is in the table's session, 3 once it ended (left, paid, or the table moved). */
	private JSONObject menuCount(Map<String, String> p) {
		JSONObject c = new JSONObject(true);
		Table t = table(s(p, "shopInfoId"), num(s(p, "ramadhin")), false);
		if (t == null || !t.users.contains(s(p, "id")))
			return new JSONObject().fluentPut("menuCount", c.fluentPut("result", code(3)));
		Order o = open(t);
		int cart = 0, submitted = 0;
		Map<String, Integer> perDish = new LinkedHashMap<String, Integer>(), perSort = new LinkedHashMap<String, Integer>();
		if (o != null)
			for (JSONObject l : o.lines) {
				int n = l.getIntValue("number");
				if (l.getBooleanValue("submitted"))
					submitted += n;
				else
					cart += n;
				JSONObject d = dishes.get(l.getString("dishId"));
				perDish.merge(d.getString("id"), n, Integer::sum);
				perSort.merge(d.getString("greensSortId"), n, Integer::sum);
			}
		c.put("result", code(1));
		c.put("myOrderCount", cart);
		c.put("orderDetailCount", submitted);
		c.put("couponType", o == null || o.couponId == null ? 0 : coupons.get(o.couponId).getIntValue("couponType"));
		c.put("greensSortCount", counts(perSort));
		c.put("greensInfoCount", counts(perDish));
		return new JSONObject().fluentPut("menuCount", c);
	}

	private JSONObject greensSpecial(Map<String, String> p) {
		JSONArray list = new JSONArray();
		for (JSONObject sp : specials.values())
			if (sp.getString("greensInfoId").equals(s(p, "id")))
				list.add(sp);
		return new JSONObject().fluentPut("greensSpecial",
				new JSONObject().fluentPut("result", code(list.isEmpty() ? 0 : 1)).fluentPut("greensSpecials", list));
	}

	/** Ordering a dish adds it to the table's open order (a new order if there is none). */
	private JSONObject saveOrder(Map<String, String> p) {
		String shopId = s(p, "shopInfoId");
		JSONObject d = dishes.get(s(p, "greensInfoId"));
		if (d == null || !d.getString("shopInfoId").equals(shopId) || !users.containsKey(s(p, "id")))
			return result(-1);
		Table t = table(shopId, num(s(p, "Ramadhin")), true);
		Order o = open(t);
		if (o == null) {
			o = new Order();
			o.id = "O" + (++nextId);
			o.shopId = shopId;
			o.table = num(s(p, "Ramadhin"));
			o.date = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
			orders.put(o.id, o);
			t.order = o;
		}
		String special = specials.containsKey(s(p, "greenSpecialsId")) ? s(p, "greenSpecialsId") : "";
		int n = Math.max(1, num(s(p, "greensGoodNum")));
		JSONObject line = null;
		for (JSONObject l : o.lines)
			if (!l.getBooleanValue("submitted") && l.getString("dishId").equals(d.getString("id"))
					&& l.getString("specialId").equals(special) && l.getString("reMark").equals(s(p, "content")))
				line = l;
		if (line == null) {
			line = new JSONObject(true).fluentPut("id", "L" + (++nextId)).fluentPut("dishId", d.getString("id"))
					.fluentPut("specialId", special).fluentPut("reMark", s(p, "content")).fluentPut("number", 0)
					.fluentPut("submitted", false);
			o.lines.add(line);
		}
		line.put("number", line.getIntValue("number") + n);
		changed(o, s(p, "id"));
		return result(1);
	}

	private JSONObject saveService(Map<String, String> p) {
		JSONObject call = new JSONObject(true).fluentPut("shopInfoId", s(p, "shopInfoId")).fluentPut("tableNum", s(p, "tableNum"))
				.fluentPut("id", s(p, "id")).fluentPut("userId", s(p, "userId"));
		serviceCalls.add(call);
		System.out.println("Service call: " + call);
		return result(1);
	}

	/** The coupon panel: -1 while nothing is ordered at the table, else the user's coupons for that shop. */
	private JSONObject tableCoupons(Map<String, String> p) {
		Order o = open(table(s(p, "shopInfoId"), num(s(p, "tableNum")), false));
		JSONObject k = new JSONObject(true);
		if (o == null || o.lines.isEmpty())
			return new JSONObject().fluentPut("couponUsing", k.fluentPut("result", code(-1)));
		JSONObject u = users.get(s(p, "id"));
		JSONArray list = new JSONArray();
		for (JSONObject c : coupons.values())
			if (c.getString("shopInfoId").equals(o.shopId) && couponState(u, c.getString("id")) != 0)
				list.add(hdMsg(c, u));
		return new JSONObject().fluentPut("couponUsing", k.fluentPut("result", code(1)).fluentPut("coupon", list));
	}

	private JSONObject useCoupon(Map<String, String> p) {
		Order o = open(table(s(p, "shopInfoId"), num(s(p, "tableNum")), false));
		JSONObject c = coupons.get(s(p, "id"));
		JSONObject u = users.get(s(p, "userId"));
		if (o == null || c == null || !c.getString("shopInfoId").equals(o.shopId) || couponState(u, c.getString("id")) != 1
				|| expired(c))
			return result(-1);
		o.couponId = c.getString("id");
		o.couponUser = u.getString("id");
		o.couponApplied = false;
		changed(o, o.couponUser);
		return result(1);
	}

	private JSONObject delCoupon(Map<String, String> p) {
		Order o = open(table(s(p, "shopInfoId"), num(s(p, "tableNum")), false));
		if (o == null)
			return result(-1);
		o.couponId = null;
		changed(o, s(p, "userId"));
		return result(1);
	}

	private JSONObject leaveTable(Map<String, String> p) {
		Table t = table(s(p, "shopInfoId"), num(s(p, "ramadhin")), false);
		if (t != null)
			t.users.remove(s(p, "id"));
		ended.add(s(p, "id") + "|" + s(p, "shopInfoId"));
		return result(1);
	}

	// ---------------------------------------------------------------- orders and payment

	/** The cart: the open order's lines not yet submitted, its coupon and the shop's activities. */
	private JSONObject myOrder(Map<String, String> p) {
		JSONObject s = shops.get(s(p, "shopInfoId"));
		if (s == null)
			return result(-1);
		Order o = open(table(s.getString("id"), num(s(p, "ramadhin")), false));
		JSONArray lines = new JSONArray();
		double money = 0;
		if (o != null) {
			o.seen.put(s(p, "id"), o.version);
			for (JSONObject l : o.lines)
				if (!l.getBooleanValue("submitted")) {
					JSONObject b = lineBean(l);
					lines.add(b);
					money += b.getDoubleValue("oldPrice") * b.getIntValue("number");
				}
		}
		JSONObject list = new JSONObject(true);
		list.put("id", o == null ? "" : o.id);
		list.put("shopName", s.getString("name"));
		list.put("description", s.getString("sortName"));
		list.put("money", round(money));
		list.put("payCode", s.getIntValue("payCode"));
		list.put("orders", lines);
		list.put("couponList", cartCoupons(o, true));
		list.put("shopAcList", s.getJSONArray("activities"));
		return result(1).fluentPut("orderList", list);
	}

	private JSONObject updateOrderNum(Map<String, String> p) {
		Order o = open(table(s(p, "shopInfoId"), num(s(p, "ramadhin")), false));
		if (o != null)
			for (JSONObject l : o.lines)
				if (!l.getBooleanValue("submitted") && l.getString("id").equals(s(p, "orderGoodId"))) {
					int n = l.getIntValue("number") + num(s(p, "code"));
					if (n <= 0)
						o.lines.remove(l);
					else
						l.put("number", n);
					changed(o, s(p, "id"));
					return result(1);
				}
		return result(-1);
	}

	/**
	 * Before submitting or paying. Every change of an order raises its version; a user's own change
	 * keeps that user up to date, and reading the cart or the detail brings the user up to date.
	 * So: 2 when the order is paid, or someone else changed it since this user's last read and
	 * nothing is left in the cart (a tablemate submitted it); 3 when someone else changed it and
	 * the cart still holds dishes; 1 otherwise.
	 */
	private JSONObject checkOrder(Map<String, String> p) {
		Order o = orders.get(s(p, "id"));
		if (o == null)
			return result(-1);
		if (o.paid)
			return result(2);
		if (!Objects.equals(o.seen.get(s(p, "uid")), o.version)) {
			for (JSONObject l : o.lines)
				if (!l.getBooleanValue("submitted"))
					return result(3);
			return result(2);
		}
		return result(1);
	}

	/** Moves the listed cart lines (with the unit price the app computed) to the submitted part; payCode 1 means paid first. */
	private JSONObject submitOrder(Map<String, String> p) {
		Order o = orders.containsKey(s(p, "id")) ? orders.get(s(p, "id"))
				: open(table(s(p, "shopInfoId"), num(s(p, "ramadhin")), false));
		if (o == null || o.paid)
			return result(-1);
		JSONArray up;
		try {
			up = JSON.parseArray(s(p, "orderList"));
		} catch (RuntimeException e) {
			up = null;
		}
		int moved = 0;
		if (up != null)
			for (int i = 0; i < up.size(); i++)
				for (JSONObject l : o.lines)
					if (!l.getBooleanValue("submitted") && l.getString("id").equals(up.getJSONObject(i).getString("id"))) {
						l.put("submitted", true);
						l.put("newPrice", up.getJSONObject(i).getDoubleValue("newMoney"));
						moved++;
					}
		if (moved == 0)
			return result(-1);
		o.money = round(o.money + dbl(s(p, "orderMoneys")));
		if (!s(p, "activityInfoId").isEmpty())
			o.activityId = s(p, "activityInfoId");
		if (o.couponId != null && !o.couponApplied) {
			o.couponApplied = true;
			users.get(o.couponUser).getJSONObject("coupons").put(o.couponId, 2);
		}
		o.submitters.add(s(p, "uid"));
		changed(o, s(p, "uid"));
		if (num(s(p, "payCode")) == 1)
			pay(o);
		return result(1);
	}

	/** By order id, or (orderInfoId "") the current order of the shop's table. */
	private JSONObject orderDetail(Map<String, String> p) {
		if (!s(p, "orderInfoId").isEmpty())
			return orderDetailById(p);
		Table t = table(s(p, "shopInfoId"), num(s(p, "ramadhin")), false);
		return detail(t == null ? null : t.order, s(p, "id"), s(p, "shopInfoId"), num(s(p, "ramadhin")));
	}

	private JSONObject orderDetailById(Map<String, String> p) {
		Order o = orders.get(s(p, "orderInfoId"));
		return detail(o, s(p, "id"), o == null ? "" : o.shopId, o == null ? -1 : o.table);
	}

	private JSONObject detail(Order o, String uid, String shopId, int table) {
		JSONObject s = shops.get(shopId);
		JSONObject d = new JSONObject(true);
		d.put("shopName", s == null ? "" : s.getString("name"));
		d.put("tableNum", table);
		if (o == null)
			return result(-1).fluentPut("orderdetailList", d.fluentPut("orderId", "").fluentPut("orderData", "").fluentPut("money", 0));
		o.seen.put(uid, o.version);
		JSONArray lines = new JSONArray();
		for (JSONObject l : o.lines)
			if (l.getBooleanValue("submitted"))
				lines.add(lineBean(l));
		d.put("orderId", o.id);
		d.put("orderData", o.date);
		d.put("money", o.money);
		d.put("oldMoney", 0);
		d.put("newMoney", o.money);
		d.put("changeReason", "");
		d.put("payCode", o.paid ? 0 : 1);
		d.put("orders", lines);
		d.put("couponList", cartCoupons(o, false));
		for (JSONObject a : list(s, "activities"))
			if (a.getString("id").equals(o.activityId))
				d.put("shopActivityInfo", a);
		return result(1).fluentPut("orderdetailList", d);
	}

	private JSONObject payOrder(Map<String, String> p) {
		Order o = orders.containsKey(s(p, "orderInfoId")) ? orders.get(s(p, "orderInfoId"))
				: open(table(s(p, "shopInfoId"), num(s(p, "ramadhin")), false));
		if (o == null)
			return result(-1);
		pay(o);
		return result(1);
	}

	/** Paying closes the order and ends the table's session for everyone in it. */
	private void pay(Order o) {
		o.paid = true;
		o.version++;
		Table t = table(o.shopId, o.table, false);
		if (t != null && t.order == o) {
			for (String u : t.users)
				ended.add(u + "|" + o.shopId);
			t.users.clear();
		}
	}

	/** The table with its open order and session moves to newRamadhin; -1 if no open order or the new table is busy. */
	private JSONObject changeTable(Map<String, String> p) {
		String shopId = s(p, "shopInfoId");
		int from = num(s(p, "oldRamadhin")), to = num(s(p, "newRamadhin"));
		Table t = table(shopId, from, false);
		Table target = table(shopId, to, false);
		if (open(t) == null || from == to || (target != null && (open(target) != null || !target.users.isEmpty())))
			return result(-1);
		tables.remove(shopId + "|" + from);
		tables.put(shopId + "|" + to, t);
		t.order.table = to;
		return result(1);
	}

	/** The user's submitted orders, newest first. */
	private JSONObject myOrderList(Map<String, String> p) {
		JSONArray list = new JSONArray();
		for (Order o : orders.values())
			if (o.submitters.contains(s(p, "userId")))
				list.add(new JSONObject(true).fluentPut("id", o.id).fluentPut("shopName", shops.get(o.shopId).getString("name"))
						.fluentPut("orderDate", o.date).fluentPut("money", o.money));
		Collections.reverse(list);
		return result(1).fluentPut("ordersList", list);
	}

	// ---------------------------------------------------------------- helpers

	/** Raises the order's version; the changing user stays up to date only if they were before. */
	private void changed(Order o, String uid) {
		boolean current = Objects.equals(o.seen.get(uid), o.version);
		o.version++;
		if (current)
			o.seen.put(uid, o.version);
	}

	private Table table(String shopId, int table, boolean create) {
		Table t = tables.get(shopId + "|" + table);
		if (t == null && create)
			tables.put(shopId + "|" + table, t = new Table());
		return t;
	}

	private static Order open(Table t) {
		return t == null || t.order == null || t.order.paid ? null : t.order;
	}

	private JSONObject lineBean(JSONObject l) {
		JSONObject d = dishes.get(l.getString("dishId"));
		JSONObject sp = specials.get(l.getString("specialId"));
		double price = sp != null && sp.getDoubleValue("price") > 0 ? sp.getDoubleValue("price") : d.getDoubleValue("price");
		return new JSONObject(true).fluentPut("id", l.getString("id")).fluentPut("name", d.getString("name"))
				.fluentPut("specialName", sp == null ? null : sp.getString("specialContent"))
				.fluentPut("number", l.getIntValue("number")).fluentPut("reMark", l.getString("reMark"))
				.fluentPut("oldPrice", price).fluentPut("newPrice", l.containsKey("newPrice") ? l.getDoubleValue("newPrice") : price)
				.fluentPut("label", d.getIntValue("label"));
	}

	/** The table's coupon as a CartBean; in the cart it no longer counts (isSubmit 2) once an earlier submit used it. */
	private JSONArray cartCoupons(Order o, boolean cart) {
		JSONArray list = new JSONArray();
		if (o != null && o.couponId != null) {
			JSONObject c = coupons.get(o.couponId);
			list.add(new JSONObject(true).fluentPut("couponType", c.getIntValue("couponType"))
					.fluentPut("position", c.getDoubleValue("position")).fluentPut("isSubmit", cart && o.couponApplied ? 2 : 1));
		}
		return list;
	}

	private JSONObject hdMsg(JSONObject c, JSONObject u) {
		int state = couponState(u, c.getString("id"));
		JSONObject b = new JSONObject(true);
		for (String k : new String[] { "id", "couponName", "couponImg", "couponType", "position" })
			b.put(k, c.get(k));
		b.put("shopName", shops.get(c.getString("shopInfoId")).getString("name"));
		b.put("isUsing", expired(c) ? 3 : state == 2 ? 2 : 1);
		return b;
	}

	/** 0 not received, 1 received and unused, 2 used. */
	private static int couponState(JSONObject u, String couponId) {
		return u == null ? 0 : u.getJSONObject("coupons").getIntValue(couponId);
	}

	private static boolean expired(JSONObject c) {
		return c.getString("endDate1").compareTo(LocalDate.now().toString()) < 0;
	}

	private static boolean follows(JSONObject u, String shopId) {
		return u != null && u.getJSONArray("follows").contains(shopId);
	}

	private JSONObject userByPhone(String phone) {
		for (JSONObject u : users.values())
			if (u.getString("phone").equals(phone))
				return u;
		return null;
	}

	private static JSONArray counts(Map<String, Integer> m) {
		JSONArray a = new JSONArray();
		for (Map.Entry<String, Integer> e : m.entrySet())
			a.add(new JSONObject(true).fluentPut("id", e.getKey()).fluentPut("count", e.getValue()));
		return a;
	}

	@SuppressWarnings("unchecked")
	private static List<JSONObject> list(JSONObject o, String key) {
		if (o == null || o.getJSONArray(key) == null)
			return new ArrayList<JSONObject>();
		return (List<JSONObject>) (List<?>) o.getJSONArray(key);
	}

	static JSONObject code(int code) {
		return new JSONObject().fluentPut("code", code);
	}

	static JSONObject result(int code) {
		return new JSONObject(true).fluentPut("result", code(code));
	}

	private static String s(Map<String, String> p, String key) {
		String v = p.get(key);
		return v == null ? "" : v;
	}

	private static int num(String v) {
		try {
			return Integer.parseInt(v.trim());
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	private static double dbl(String v) {
		try {
			return Double.parseDouble(v.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static double round(double v) {
		return Math.round(v * 100) / 100.0;
	}
}
