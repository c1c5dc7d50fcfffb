/*
 * Stand-in for the app's backend: the in-memory data and every endpoint the app calls, routed by
 * path after StubServer has collapsed the doubled slashes and stripped the leading /mobile.
 * Payment belongs to WeChat/Alipay: the server only hands out payment parameters, and an order or
 * a video stays unpaid until a test calls StubServer.markPaid.
 */
package com.dravitra.stub.server;

import com.dravitra.stub.server.StubServer.Req;
import com.dravitra.stub.server.StubServer.Upload;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

final class Backend {
    /** A business error: answered as {"status":status,"error":message,"result":null}. */
    static final class Fail extends RuntimeException {
        final int status;
        Fail(int status, String msg) { super(msg, null, false, false); this.status = status; }
    }

    static final class User {
        String id, mobile, password, nickname = "", portrait = "", role = "", age = "", sex = "", citycode = "", wxid = "";
        String realname = "", host = "", adept = "", depcode = "", depname = "", idphoto, pospic1, pospic2, pospic3;
        int checksts = -2, vails = -1, levels = 1, score, positional, jobts, bestatus;
        double lat, lng, price = 100;
        boolean doctor() { return "1".equals(role); }
        String name() { return !realname.isEmpty() ? realname : !nickname.isEmpty() ? nickname : mobile; }
    }

    /** A booking (state 0) and the order it becomes: orderid "O"+id, bespeakid "B"+id. */
    static final class Order {
        String id, userid, doctorid, contact, phone, address, depname, couponid, coupondec = "";
        String ucontent = "", ulabels = "", dcontent = "", dlabels = "";
        int type, state, positional, umark, dmark;
        double lat, lng, initamount, disamount, totals;
        long bespeakts, createts, ucreatets, dcreatets;
        boolean paid;
    }

    static final class Info { String id, doctorid, title, topic, summary, image, video; int type, feetype, plays; double price; long createts; }
    static final class Address { String id, userid, contact, telephone, provincecode, citycode, address; double lat, lng; int isdefault; }
    static final class Coupon { String id, userid, name; int quota, ctype; long endts; boolean used; }
    static final class Msg { String id, userid, topic, content, url = ""; int type; long createtime; final Set<String> readBy = new HashSet<>(); }
    static final class Pay { String id, userid, orderid, infoid, name; int paytype; double money; long createtime; boolean paid; }
    static final class Wallet { String userid, suser, fuser; int type, status; double money; long createts; }

    private static final String RULES = "<p>请上传手持身份证照片、身份证正面、执业证书和职称证件，审核通过后即可接单。</p>";
    private static final long DAY = 86_400_000L;
    private static final Comparator<Order> NEWEST = Comparator.comparingLong((Order o) -> -Long.parseLong(o.id));

    final String base;
    volatile boolean printSmsCodes;
    private final SecureRandom rnd = new SecureRandom();
    private final Map<String, Function<Req, JsonElement>> routes = new HashMap<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, String[]> sessions = new HashMap<>();      // tokenCode -> {userid, tokenInfo}
    private final Map<String, String[]> smsCodes = new HashMap<>();      // mobile -> {code, issued at}
    private final Map<String, String> lastSms = new HashMap<>();
    private final List<String[]> deps = SeedData.rows(SeedData.DEPARTMENTS), regions = SeedData.rows(SeedData.REGIONS);
    private final List<JsonObject> banners = new ArrayList<>();
    private final List<String[]> couponKinds = SeedData.rows(SeedData.COUPONS);
    private final List<Info> infos = new ArrayList<>();
    private final List<Order> orders = new ArrayList<>();
    private final List<Address> addresses = new ArrayList<>();
    private final List<Coupon> coupons = new ArrayList<>();
    private final List<String[]> favs = new ArrayList<>();               // {userid, objtype, objid}
    private final Set<String> likes = new HashSet<>(), bought = new HashSet<>();  // userid|infoid
    private final Map<String, Integer> plays = new HashMap<>();          // userid|infoid -> plays
    private final List<Msg> msgs = new ArrayList<>();
    private final Map<String, Pay> pays = new HashMap<>();
    private final List<Wallet> wallet = new ArrayList<>();
    private long seq = 1000;
    private JsonObject release;                                           // the latest release, getVersionInfo's answer

    Backend(String base) {
        this.base = base;
        seed();
        routes();
    }

    synchronized JsonElement call(String path, Req r) {
        Function<Req, JsonElement> f = routes.get(path);
        if (f == null) throw new Fail(404, "未知接口 " + path);
        try {
            return f.apply(r);
        } catch (Fail e) {
            throw e;
        } catch (RuntimeException e) {
            e.printStackTrace();
            throw new Fail(500, "服务器错误");
        }
    }

    byte[] file(String name) { return files.get(name); }

    synchronized String lastSmsCode(String mobile) { return lastSms.get(mobile); }

    synchronized void publishRelease(int versionCode, String versionName, String url, String content, boolean force) {
        release = jsonObject("versionCode", versionCode, "versionName", versionName, "url", url, "content", content, "force", force);
    }

    synchronized boolean markPaid(String id) {
        Pay p = pays.get(id);
        if (p != null && p.paid) return false;
        if (p != null && p.infoid != null) return p.paid = bought.add(p.userid + "|" + p.infoid);
        if (p != null) id = p.orderid;
        Order o = order(id);
        if (o == null || o.state != 1) return false;
        o.paid = true;
        o.state = 2;
        if (p != null) p.paid = true;
        msg(o.doctorid, "患者已支付", "订单 " + ordernum(o) + " 已支付，请按时上门。", o);
        return true;
    }

    // ------------------------------------------------------------------ endpoints

    private void on(String path, Function<Req, JsonElement> f) { routes.put(path, f); }

    private void routes() {
        // account
        on("/user/getSMSCode.html", r -> {
            String m = r.param("mobile");
            if (!m.matches("1\\d{10}")) throw fail("请输入正确的手机号");
            String code = String.format("%06d", rnd.nextInt(1_000_000));
            smsCodes.put(m, new String[]{code, String.valueOf(now())});
            lastSms.put(m, code);
            if (printSmsCodes) System.out.println((r.intParam("type", 0) == 1 ? "Voice" : "SMS") + " code for " + m + ": " + code);
            return jsonObject("smscode", code);
        });
        on("/user/register.html", r -> {
            String m = r.param("mobile");
            if (byMobile(m) != null) throw fail("该手机号已注册");
            if (r.param("password").isEmpty()) throw fail("请输入密码");
            useSms(m, r.param("smscode"));
            User u = newUser(m, r.param("password"));
            u.portrait = r.param("portrait");
            return session(u);
        });
        on("/user/login.html", r -> {
            User u = byMobile(r.param("mobile"));
            if (u == null || u.password == null || !u.password.equals(r.param("password"))) throw fail("手机号或密码错误");
            return session(u);
        });
        on("/user/resetPassword.html", r -> {
            User u = byMobile(r.param("mobile"));
            if (u == null) throw fail("该手机号未注册");
            if (r.param("password").isEmpty()) throw fail("请输入新密码");
            useSms(u.mobile, r.param("smscode"));
            u.password = r.param("password");
            return null;
        });
        on("/user/setrole.html", r -> {
            User u = me(r);
            String role = r.param("role");
            if (!role.equals("0") && !role.equals("1")) throw fail("角色无效");
            if (!u.role.isEmpty() && !u.role.equals(role)) throw fail("角色已设置，不能更改");
            u.role = role;
            return userView(u);
        });
        on("/user/info.html", r -> userView(me(r)));
        on("/user/edit.html", r -> {
            User u = me(r);
            if (r.has("portrait")) u.portrait = r.param("portrait");
            if (r.has("nickname")) u.nickname = r.param("nickname");
            if (r.has("age")) u.age = String.valueOf(r.intParam("age", 0));
            if (r.has("sex")) u.sex = r.intParam("sex", 0) == 1 ? "1" : "0";
            return null;
        });
        on("/user/updatepwd.html", r -> {
            User u = me(r);
            if (!r.param("oldpwd").equals(u.password)) throw fail("原密码错误");
            if (r.param("password").isEmpty()) throw fail("请输入新密码");
            u.password = r.param("password");
            return null;
        });
        on("/user/setpos.html", r -> {  // the app retries this without end on an error: always succeed
            User u = meOrNull(r);
            if (u != null && r.has("lat") && r.has("lng")) { u.lat = r.doubleParam("lat"); u.lng = r.doubleParam("lng"); }
            return null;
        });
        on("/loadcodes.html", r -> {
            List<String[]> cities = regions.stream().filter(c -> !c[2].isEmpty()).collect(Collectors.toList());
            return jsonObject("recoms", map(cities.stream().filter(c -> c[3].equals("1")), this::cityView), "alls", map(cities.stream(), this::cityView));
        });
        on("/user/setcity.html", r -> {
            User u = me(r);
            if (regions.stream().noneMatch(c -> !c[2].isEmpty() && c[0].equals(r.param("citycode")))) throw fail("城市无效");
            u.citycode = r.param("citycode");
            return userView(u);
        });
        on("/setting/getVersionInfo.html", r -> release);
        on("/upload/uploadAttachement.html", r -> {
            if (r.files().isEmpty()) throw fail("没有收到文件");
            JsonArray items = new JsonArray();
            for (Upload f : r.files()) {
                if (f.data().length == 0) { items.add(jsonObject("oldfilename", f.name(), "state", "error", "msg", "文件为空")); continue; }
                String name = "up" + next() + "-" + f.name().replaceAll("[^A-Za-z0-9._-]", "_");
                files.put(name, f.data());
                items.add(jsonObject("oldfilename", f.name(), "filename", name, "size", f.data().length, "state", "success", "msg", "", "httppath", base + "files/" + name));
            }
            return jsonObject("items", items);
        });

        // patient home, catalogue, doctors
        on("/index.html", r -> {
            User u = meOrNull(r);
            JsonArray deps = map(this.deps.stream().filter(d -> d[1].isEmpty()), d -> jsonObject("code", d[0], "sortid", d[0], "levels", 1, "parentid", "",
                    "dec", d[2], "icon", base + "files/dep-" + d[0] + ".png", "seq", this.deps.indexOf(d), "status", 1));
            JsonArray latest = u == null ? new JsonArray() : map(mine(u).limit(1), o -> orderView(o, u));
            return jsonObject("ads", banners, "deps", deps, "orders", latest);
        });
        on("/doc/loaddepsorts.html", r -> map(deps.stream(), d -> jsonObject("code", d[0], "sortid", d[0], "levels", d[1].isEmpty() ? 1 : 2, "parentid", d[1],
                "dec", d[2], "icon", base + "files/dep-" + d[0] + ".png", "status", 1)));
        on("/doc/list.html", r -> {
            User u = meOrNull(r);
            double lat = r.has("lat") ? r.doubleParam("lat") : u == null ? 0 : u.lat, lng = r.has("lng") ? r.doubleParam("lng") : u == null ? 0 : u.lng;
            String key = r.param("key"), code = r.param("code");
            int pos = r.intParam("positional", 0), dist = r.intParam("distance", 0), sort = r.intParam("orders", 0);
            // the app's 人气 choices: 1 most favourited, 2 most booked, 3 best rated
            Comparator<User> by = sort == 1 ? Comparator.comparingLong((User d) -> -favCount(0, d.id))
                    : sort == 2 ? Comparator.comparingLong((User d) -> -bookings(d))
                    : sort == 3 ? Comparator.comparingInt((User d) -> -d.score) : Comparator.comparingLong((User d) -> Long.parseLong(d.id));
            Stream<User> list = doctors()
                    .filter(d -> key.isEmpty() || (d.realname + d.host + d.adept + d.depname).contains(key))
                    .filter(d -> code.isEmpty() || d.depcode.startsWith(code))
                    .filter(d -> pos <= 0 || d.positional == pos)
                    .filter(d -> dist <= 0 || lat == 0 || distance(lat, lng, d.lat, d.lng) <= dist)
                    .sorted(by);
            return items(page(list, r).map(d -> doctorInfo(d, distance(lat, lng, d.lat, d.lng))));
        });
        on("/doc/viewdoc.html", r -> {
            User d = doctor(r.param("doctorid")), u = meOrNull(r);
            return jsonObject("doctorid", d.id, "realname", d.realname, "portrait", d.portrait, "positional", d.positional, "jobts", Math.min(d.jobts, 4),
                    "depname", d.depname, "host", d.host, "adept", d.adept, "favor", u != null && faved(u, 0, d.id), "befavor", favCount(0, d.id),
                    "totals", bookings(d), "remarks", evaluated(d).count(), "levels", d.levels, "evals", map(evaluated(d).limit(3), this::evalView));
        });
        on("/bespeak/init.html", r -> {
            User u = me(r), d = doctor(r.param("doctorid"));
            Address a = addresses.stream().filter(x -> x.userid.equals(u.id) && x.isdefault == 1).findFirst().orElse(null);
            Coupon c = usableCoupons(u).findFirst().orElse(null);
            return jsonObject("info", jsonObject("doctorid", d.id, "docportrait", d.portrait, "docname", d.realname, "host", d.host, "infos", infos(d),
                            "positional", d.positional, "jobts", d.jobts, "initamount", money(d.price)),
                    "defaddr", a == null ? null : addressView(a), "coupon", c == null ? null : couponView(c));
        });

        // booking and orders
        on("/bespeak/pushbespeak.html", r -> {
            User u = me(r);
            if (u.doctor()) throw fail("医生账号不能预约");
            if (r.param("address").isEmpty() || r.param("phone").isEmpty()) throw fail("请填写上门地址和联系电话");
            Order o = new Order();
            o.type = r.intParam("type", 0);
            if (o.type == 1) {  // a named doctor; the app sends the doctor's name as "name" and "depname" here
                User d = doctor(r.param("doctorid"));
                o.doctorid = d.id; o.depname = d.depname; o.contact = u.name();
            } else {
                o.depname = r.param("depname"); o.contact = r.has("name") ? r.param("name") : u.name();
            }
            try {
                o.bespeakts = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(r.param("bespeaktsstr")).getTime();
            } catch (ParseException e) {
                throw fail("预约时间无效");
            }
            if (r.has("couponid")) {
                Coupon c = usableCoupons(u).filter(x -> x.id.equals(r.param("couponid"))).findFirst().orElseThrow(() -> fail("优惠券不可用"));
                c.used = true; o.couponid = c.id; o.coupondec = c.name;
            }
            o.id = next(); o.userid = u.id; o.phone = r.param("phone"); o.address = r.param("address"); o.positional = r.intParam("positional", 0);
            o.lat = r.doubleParam("lat"); o.lng = r.doubleParam("lng"); o.createts = now();
            if (o.type == 1) price(o, users.get(o.doctorid));
            orders.add(o);
            if (o.doctorid != null) msg(o.doctorid, "新的预约", o.contact + " 预约了您的上门服务。", o);
            return acceptView(o, null);
        });
        on("/bespeak/celbespeak.html", r -> {
            User u = me(r);
            Order o = ownOrder(u, r.param("bespeakid"));
            if (o.state != 0) throw fail("医生已接单，不能取消预约");
            cancel(o, u);
            return null;
        });
        on("/user/myorders.html", r -> {
            User u = me(r);
            return items(page(mine(u).filter(o -> !r.has("state") || o.state == r.intParam("state", -1)), r).map(o -> orderView(o, u)));
        });
        on("/user/orderdtl.html", r -> {
            User u = me(r);
            Order o = order(r.param("orderid"));
            if (o == null || !(u.id.equals(o.userid) || u.id.equals(o.doctorid) || open(o, u))) throw fail("订单不存在");
            return orderView(o, u);
        });
        on("/order/over.html", r -> {
            User u = me(r);
            Order o = partyOrder(u, r.param("orderid"));
            if (o.state != 3) throw fail("服务尚未开始");
            o.state = 4;
            credit(o.doctorid, 0, 1, o.totals, users.get(o.userid).name(), users.get(o.doctorid).name());
            msg(u.id.equals(o.userid) ? o.doctorid : o.userid, "服务已结束", "订单 " + ordernum(o) + " 服务已结束，请评价。", o);
            return null;
        });
        on("/order/celorder.html", r -> {
            User u = me(r);
            Order o = partyOrder(u, r.param("orderid"));
            if (o.state > 2) throw fail("订单当前状态不能取消");
            cancel(o, u);
            return null;
        });
        on("/user/doeval.html", r -> {
            User u = me(r);
            Order o = partyOrder(u, r.param("orderid"));
            boolean patient = r.intParam("type", 0) == 0;
            if (!u.id.equals(patient ? o.userid : o.doctorid)) throw fail("无权评价该订单");
            if (o.state != 4) throw fail("订单尚不能评价");
            if ((patient ? o.umark : o.dmark) == 1) throw fail("已评价");
            if (r.param("cotent").isEmpty() && r.param("labels").isEmpty()) throw fail("请填写评价");
            if (patient) { o.umark = 1; o.ucontent = r.param("cotent"); o.ulabels = r.param("labels"); o.ucreatets = now(); }
            else { o.dmark = 1; o.dcontent = r.param("cotent"); o.dlabels = r.param("labels"); o.dcreatets = now(); }
            if (o.umark == 1 && o.dmark == 1) o.state = 6;
            return null;
        });
        on("/user/evals.html", r -> {
            User u = me(r);
            Stream<Order> list = r.has("orddocid") ? evaluated(doctor(r.param("orddocid")))
                    : u.doctor() ? evaluated(u)
                    : orders.stream().filter(o -> u.id.equals(o.userid) && o.dmark == 1).sorted(Comparator.comparingLong((Order o) -> -o.dcreatets));
            return items(page(list, r).map(this::evalView));
        });

        // payment: parameters only, the SDKs (billing) decide; see markPaid
        on("/pay/pay.html", r -> {
            User u = me(r);
            Order o = ownOrder(u, r.param("orderid"));
            if (o.state != 1) throw fail(o.state == 0 ? "医生尚未接单" : "订单无需支付");
            Pay p = pay(u, r.intParam("paytype", 0), o.totals, "上门服务-" + o.depname);
            p.orderid = o.id;
            return jsonObject("payid", p.id, "name", p.name, "money", money(p.money), "paytype", p.paytype, "backurl", base + "pay/notify.html", "createtime", p.createtime);
        });
        on("/pay/buyvideo.html", r -> {
            User u = me(r);
            Info i = info(r.param("objectid"));
            if (i.feetype == 0 || bought.contains(u.id + "|" + i.id)) throw fail("无需购买");
            Pay p = pay(u, r.intParam("paytype", 0), i.price, i.title);
            p.infoid = i.id;
            return jsonObject("payid", p.id, "name", p.name, "money", String.valueOf(money(p.money)), "paytype", p.paytype, "backurl", base + "pay/notify.html", "createtime", p.createtime);
        });
        on("/pay/alipayparam.html", r -> {
            Pay p = unpaid(me(r), r.param("payid"));
            // Alipay's real app-pay order string is different. It nests out_trade_no, subject and
            // total_amount inside a biz_content JSON value, next to charset, sign_type, timestamp
            // and version, and carries an RSA signature. Here the fields are flat and unencoded,
            // and they are signed only by sign below.
            String s = "app_id=stub&method=alipay.trade.app.pay&out_trade_no=" + p.id + "&subject=" + p.name + "&total_amount=" + money(p.money);
            return jsonObject("json", s + "&sign=" + sign(s));
        });
        on("/pay/wxpayparam.html", r -> {
            Pay p = unpaid(me(r), r.param("payid"));
            // In real WeChat Pay, prepayid comes back from WeChat's unified-order call, but here
            // it is built from the payment id. WeChat's sign also covers appid, partnerid,
            // prepayid, package, noncestr and timestamp under the merchant key, while this one
            // hashes only the payment id, nonce and time.
            String nonce = Long.toHexString(rnd.nextLong()), ts = String.valueOf(now() / 1000);
            return jsonObject("appid", "wxstub", "partnerid", "stub", "prepayid", "prepay" + p.id, "packagestr", "Sign=WXPay", "noncestr", nonce,
                    "timestamp", ts, "sign", sign(p.id + nonce + ts));
        });
        on("/user/coupons.html", r -> items(page(usableCoupons(me(r)), r).map(this::couponView)));
        on("/msg/list.html", r -> {
            User u = me(r);
            List<Msg> list = page(msgs.stream().filter(m -> m.userid == null || m.userid.equals(u.id))
                    .sorted(Comparator.comparingLong((Msg m) -> -m.createtime)), r).collect(Collectors.toList());
            JsonElement out = items(list.stream().map(m -> jsonObject("messageid", m.id, "messagetype", m.type, "topic", m.topic, "content", m.content, "url", m.url,
                    "createtime", m.createtime, "read", m.readBy.contains(u.id) ? 1 : 0)));
            list.forEach(m -> m.readBy.add(u.id));
            return out;
        });

        // favourites, likes, content
        on("/info/list.html", r -> items(page(infos.stream().filter(i -> i.type == r.intParam("type", 0))
                .sorted(Comparator.comparingLong((Info i) -> -i.createts)), r).map(this::videoView)));
        on("/info/dtl.html", r -> {
            Info i = info(r.param("infoid"));
            User u = meOrNull(r), d = users.get(i.doctorid);
            String k = (u == null ? "" : u.id) + "|" + i.id;
            return jsonObject("infoid", i.id, "title", i.title, "content", content(i), "image", i.image, "video", i.video, "price", money(i.price),
                    "plays", i.plays, "docname", d.realname, "docportrait", d.portrait, "host", d.host, "depname", d.depname, "positional", Math.max(1, Math.min(d.positional, 4)),
                    "buy", i.feetype == 0 || bought.contains(k), "favor", u != null && faved(u, 1, i.id), "flag", likes.contains(k));
        });
        on("/user/dofavor.html", r -> {
            User u = me(r);
            int type = r.intParam("objtype", 0);
            String id = r.param("objid");
            if (type == 0) doctor(id); else info(id);
            boolean now = !faved(u, type, id);
            if (now) favs.add(new String[]{u.id, String.valueOf(type), id});
            else favs.removeIf(f -> f[0].equals(u.id) && f[1].equals(String.valueOf(type)) && f[2].equals(id));
            return jsonObject("favor", now);
        });
        on("/user/ufavor.html", r -> {
            User u = me(r);
            int type = r.intParam("objtype", 0);
            Stream<String> ids = page(favs.stream().filter(f -> f[0].equals(u.id) && f[1].equals(String.valueOf(type))).map(f -> f[2]), r);
            return items(type == 0 ? ids.map(id -> doctorInfo(users.get(id), 0)) : ids.map(id -> videoView(info(id))));
        });
        on("/praise/praise.html", r -> {
            User u = me(r);
            Info i = info(r.param("objectid"));
            boolean like = r.intParam("type", 1) == 1;
            if (like) likes.add(u.id + "|" + i.id); else likes.remove(u.id + "|" + i.id);
            return jsonObject("flag", like);
        });
        on("/info/plays.html", r -> {
            User u = me(r);
            Info i = info(r.param("infoid"));
            if (i.feetype == 1 && !bought.contains(u.id + "|" + i.id)) throw fail("请先购买该视频");
            i.plays++;
            plays.merge(u.id + "|" + i.id, 1, Integer::sum);
            return null;
        });

        // addresses (each URL does what its name says)
        on("/user/useraddress.html", r -> {
            User u = me(r);
            return items(addresses.stream().filter(a -> a.userid.equals(u.id))
                    .sorted(Comparator.comparingInt((Address a) -> -a.isdefault)).map(this::addressView));
        });
        on("/user/addAddr.html", r -> {
            User u = me(r);
            Address a = new Address();
            a.id = next();
            a.userid = u.id;
            fill(a, r);
            boolean first = addresses.stream().noneMatch(x -> x.userid.equals(u.id));
            addresses.add(a);
            if (first || r.intParam("isdefault", 0) == 1) makeDefault(a);
            return null;
        });
        on("/user/editAddr.html", r -> { fill(ownAddress(me(r), r.param("useraddressid")), r); return null; });
        on("/user/defaultAddr.html", r -> { makeDefault(ownAddress(me(r), r.param("useraddressid"))); return null; });
        on("/user/delAddr.html", r -> {
            User u = me(r);
            Address a = ownAddress(u, r.param("useraddressid"));
            addresses.remove(a);
            if (a.isdefault == 1) addresses.stream().filter(x -> x.userid.equals(u.id)).findFirst().ifPresent(this::makeDefault);
            return null;
        });

        // doctor side
        on("/doc/docindex.html", r -> doctorHome(meDoctor(r)));
        on("/doc/setbestatus.html", r -> {
            User d = meDoctor(r);
            int s = r.intParam("bestatus", 0) == 1 ? 1 : 0;
            if (s == 1 && d.vails != 1) throw fail("认证通过后才能接单");
            d.bestatus = s;
            return doctorHome(d);
        });
        on("/user/bindwx.html", r -> {
            User u = me(r);
            if (r.param("wxid").isEmpty()) throw fail("微信授权失败");
            u.wxid = r.param("wxid");
            return userView(u);
        });
        on("/doc/docinfo.html", r -> {
            User d = meDoctor(r);
            return jsonObject("doctorid", d.id, "realname", d.realname, "portrait", d.portrait, "sex", sexInt(d), "positional", d.positional,
                    "jobts", d.jobts, "host", d.host, "adept", d.adept, "sortid", d.depcode, "depname", d.depname);
        });
        on("/doc/subinfo.html", r -> {
            User d = meDoctor(r);
            int pos = r.intParam("positional", 0), years = r.intParam("jobts", 0), sex = r.intParam("sex", -1);
            String[] dep = deps.stream().filter(x -> x[0].equals(r.param("sortid"))).findFirst().orElseThrow(() -> fail("请选择科室"));
            if (pos < 1 || pos > 4 || years < 1 || years > 4 || sex < 0 || sex > 1) throw fail("请完善职称、从业年限和性别");
            if (r.param("realname").isEmpty() || r.param("host").isEmpty()) throw fail("请填写姓名和医院");
            d.positional = pos; d.jobts = years; d.sex = String.valueOf(sex); d.depcode = dep[0]; d.depname = dep[2];
            d.realname = r.param("realname"); d.host = r.param("host"); d.adept = r.param("adept");
            if (r.has("portrait")) d.portrait = r.param("portrait");
            d.checksts = 0;
            return null;
        });
        on("/doc/subvails.html", r -> {
            User d = meDoctor(r);
            d.idphoto = r.param("idphoto"); d.pospic1 = r.param("pospic1"); d.pospic2 = r.param("pospic2"); d.pospic3 = r.param("pospic3");
            // review: approved when all four photos are files uploaded here, rejected otherwise
            boolean ok = Stream.of(d.idphoto, d.pospic1, d.pospic2, d.pospic3).allMatch(p -> p.startsWith(base + "files/") && files.containsKey(p.substring(base.length() + 6)));
            d.vails = ok && d.checksts == 0 ? 1 : 2;
            msg(d.id, "认证结果", d.vails == 1 ? "您的医生认证已通过，可以开启接单。" : "您的医生认证未通过，请重新提交。", null);
            return null;
        });
        on("/bespeak/list.html", r -> {
            User d = meDoctor(r);
            int sort = r.intParam("sort", 0);
            Comparator<Order> by = sort == 1 ? Comparator.comparingLong((Order o) -> distance(d.lat, d.lng, o.lat, o.lng))
                    : sort == 2 ? NEWEST : NEWEST.reversed();
            return items(page(orders.stream().filter(o -> open(o, d)).sorted(by), r).map(o -> acceptView(o, d)));
        });
        on("/bespeak/takebespeak.html", r -> {
            User d = meDoctor(r);
            if (d.vails != 1) throw fail("请先完成医生认证");
            if (d.bestatus != 1) throw fail("请先开启接单");
            Order o = order(r.param("bespeakid"));
            if (o == null || !open(o, d)) throw fail("该预约已被接单或已取消");
            o.doctorid = d.id;
            price(o, d);
            o.state = 1;
            msg(o.userid, "医生已接单", d.realname + " 医生已接单，请尽快支付。", o);
            return orderView(o, d);
        });
        on("/order/start.html", r -> {
            User d = meDoctor(r);
            Order o = partyOrder(d, r.param("orderid"));
            if (o.state != 2) throw fail(o.state == 1 ? "患者尚未支付" : "订单当前状态不能开始服务");
            o.state = 3;
            msg(o.userid, "服务已开始", d.realname + " 医生已开始服务。", o);
            return null;
        });
        on("/user/mywallet.html", r -> {
            User u = me(r);
            return jsonObject("balance", money(balance(u)), "items", map(page(wallet.stream().filter(w -> w.userid.equals(u.id))
                    .sorted(Comparator.comparingLong((Wallet w) -> -w.createts)), r), w -> jsonObject("type", w.type, "status", w.status,
                    "money", money(w.money), "createts", w.createts, "suser", w.suser, "fuser", w.fuser, "contype", 0)));
        });
        on("/user/applycash.html", r -> {
            User u = me(r);
            double m;
            try { m = Double.parseDouble(r.param("money")); } catch (NumberFormatException e) { throw fail("请输入正确的金额"); }
            if (m <= 0 || m > balance(u) + 1e-9) throw fail("提现金额超出余额");
            if (r.param("account").isEmpty()) throw fail("请输入支付宝账号");
            credit(u.id, 3, 2, m, u.name(), r.param("account"));
            return null;
        });
    }

    // ------------------------------------------------------------------ rules and lookups

    private static Fail fail(String msg) { return new Fail(1, msg); }

    private static long now() { return System.currentTimeMillis(); }

    private String next() { return String.valueOf(++seq); }

    private User byMobile(String m) {
        return m.isEmpty() ? null : users.values().stream().filter(u -> m.equals(u.mobile)).findFirst().orElse(null);
    }

    private User newUser(String mobile, String password) {
        User u = new User();
        u.id = next();
        u.mobile = mobile;
        u.password = password;
        users.put(u.id, u);
        for (String[] k : couponKinds) {
            Coupon c = new Coupon();
            c.id = next(); c.userid = u.id; c.name = k[0]; c.quota = Integer.parseInt(k[1]); c.ctype = Integer.parseInt(k[2]);
            c.endts = now() + Integer.parseInt(k[3]) * DAY;
            coupons.add(c);
        }
        return u;
    }

    private void useSms(String mobile, String code) {
        String[] s = smsCodes.get(mobile);
        if (s == null || !s[0].equals(code) || now() - Long.parseLong(s[1]) > 10 * 60_000) throw fail("验证码错误或已过期");
        smsCodes.remove(mobile);
    }

    private JsonObject session(User u) {
        String code = UUID.randomUUID().toString().replace("-", ""), info = UUID.randomUUID().toString().replace("-", "");
        sessions.put(code, new String[]{u.id, info});
        JsonObject v = userView(u);
        v.addProperty("tokenCode", code);
        v.addProperty("tokenInfo", info);
        return v;
    }

    private User meOrNull(Req r) {
        String[] s = r.tokenCode() == null ? null : sessions.get(r.tokenCode().trim());
        return s == null || (r.tokenInfo() != null && !s[1].equals(r.tokenInfo().trim())) ? null : users.get(s[0]);
    }

    private User me(Req r) {
        User u = meOrNull(r);
        if (u == null) throw new Fail(2, "请先登录");
        return u;
    }

    private User meDoctor(Req r) {
        User u = me(r);
        if (!u.doctor()) throw fail("仅医生账号可用");
        return u;
    }

    private Stream<User> doctors() {
        return users.values().stream().filter(u -> u.doctor() && u.vails == 1 && u.checksts == 0);
    }

    private User doctor(String id) {
        User d = users.get(id);
        if (d == null || !d.doctor()) throw fail("医生不存在");
        return d;
    }

    private Info info(String id) {
        return infos.stream().filter(i -> i.id.equals(id)).findFirst().orElseThrow(() -> fail("内容不存在"));
    }

    /** By orderid ("O..."), bespeakid ("B...") or the bare id. */
    private Order order(String id) {
        String n = id.startsWith("O") || id.startsWith("B") ? id.substring(1) : id;
        return orders.stream().filter(o -> o.id.equals(n)).findFirst().orElse(null);
    }

    private Order ownOrder(User u, String id) {
        Order o = order(id);
        if (o == null || !u.id.equals(o.userid)) throw fail("订单不存在");
        return o;
    }

    private Order partyOrder(User u, String id) {
        Order o = order(id);
        if (o == null || !(u.id.equals(o.userid) || u.id.equals(o.doctorid))) throw fail("订单不存在");
        return o;
    }

    /** An open booking this doctor may take: open ones to any verified doctor, named ones to that doctor. */
    private boolean open(Order o, User d) {
        return o.state == 0 && d.doctor() && d.vails == 1 && (o.type == 0 || d.id.equals(o.doctorid));
    }

    /** The caller's orders, newest first: a doctor's by doctorid, a patient's by userid. */
    private Stream<Order> mine(User u) {
        return orders.stream().filter(o -> u.id.equals(u.doctor() ? o.doctorid : o.userid)).sorted(NEWEST);
    }

    private long bookings(User d) { return orders.stream().filter(o -> d.id.equals(o.doctorid)).count(); }

    private Stream<Order> evaluated(User d) {
        return orders.stream().filter(o -> d.id.equals(o.doctorid) && o.umark == 1).sorted(Comparator.comparingLong((Order o) -> -o.ucreatets));
    }

    private void price(Order o, User d) {
        o.initamount = d.price;
        Coupon c = coupons.stream().filter(x -> x.id.equals(o.couponid)).findFirst().orElse(null);
        o.disamount = c == null ? 0 : Math.min(c.quota, d.price);
        o.totals = o.initamount - o.disamount;
    }

    private void cancel(Order o, User by) {
        o.state = 5;
        if (!o.paid) coupons.stream().filter(c -> c.id.equals(o.couponid)).forEach(c -> c.used = false);
        String other = by.id.equals(o.userid) ? o.doctorid : o.userid;
        if (other != null) msg(other, "订单已取消", "订单 " + ordernum(o) + " 已取消" + (o.paid ? "，款项将原路退回。" : "。"), o);
    }

    private Stream<Coupon> usableCoupons(User u) {
        return coupons.stream().filter(c -> c.userid.equals(u.id) && !c.used && c.endts > now());
    }

    private Pay pay(User u, int paytype, double money, String name) {
        if (paytype != 0 && paytype != 1) throw fail("支付方式无效");
        Pay p = new Pay();
        p.id = "P" + next(); p.userid = u.id; p.paytype = paytype; p.money = money; p.name = name; p.createtime = now();
        pays.put(p.id, p);
        return p;
    }

    private Pay unpaid(User u, String id) {
        Pay p = pays.get(id);
        if (p == null || !p.userid.equals(u.id)) throw fail("支付单不存在");
        if (p.paid) throw fail("已支付");
        return p;
    }

    /**
     * A name-based UUID is an MD5 hash of the string with no key. Real Alipay and WeChat Pay
     * signatures are made with the merchant's key.
     */
    private static String sign(String s) { return UUID.nameUUIDFromBytes(s.getBytes(StandardCharsets.UTF_8)).toString().replace("-", ""); }

    private void credit(String userid, int type, int status, double money, String suser, String fuser) {
        Wallet w = new Wallet();
        w.userid = userid; w.type = type; w.status = status; w.money = money; w.createts = now(); w.suser = suser; w.fuser = fuser;
        wallet.add(w);
    }

    private double balance(User u) {
        return wallet.stream().filter(w -> w.userid.equals(u.id) && w.status != 0).mapToDouble(w -> w.type == 3 ? -w.money : w.money).sum();
    }

    private boolean faved(User u, int type, String id) {
        return favs.stream().anyMatch(f -> f[0].equals(u.id) && f[1].equals(String.valueOf(type)) && f[2].equals(id));
    }

    private long favCount(int type, String id) {
        return favs.stream().filter(f -> f[1].equals(String.valueOf(type)) && f[2].equals(id)).count();
    }

    private Address ownAddress(User u, String id) {
        return addresses.stream().filter(a -> a.id.equals(id) && a.userid.equals(u.id)).findFirst().orElseThrow(() -> fail("地址不存在"));
    }

    private void fill(Address a, Req r) {
        if (r.param("contact").isEmpty() || r.param("telephone").isEmpty() || r.param("address").isEmpty()) throw fail("请填写联系人、电话和地址");
        a.contact = r.param("contact"); a.telephone = r.param("telephone"); a.address = r.param("address");
        a.provincecode = r.param("provincecode"); a.citycode = r.param("citycode"); a.lat = r.doubleParam("lat"); a.lng = r.doubleParam("lng");
    }

    private void makeDefault(Address a) {
        addresses.stream().filter(x -> x.userid.equals(a.userid)).forEach(x -> x.isdefault = x == a ? 1 : 0);
    }

    private void msg(String userid, String topic, String content, Order o) {
        Msg m = new Msg();
        m.id = next(); m.userid = userid; m.topic = topic; m.content = content; m.createtime = now();
        m.type = o == null ? 0 : 2;
        msgs.add(m);
    }

    /** By a six-digit code, or by the app's short one of its address picker (province "33", city "3301"). */
    private String regionName(String code) {
        String full = code.matches("\\d{2}|\\d{4}") ? (code + "0000").substring(0, 6) : code;
        return regions.stream().filter(c -> c[0].equals(full)).map(c -> c[1]).findFirst().orElse("");
    }

    private static int sexInt(User u) { return u.sex.equals("1") ? 1 : u.sex.equals("0") ? 0 : -1; }

    private static String infos(User d) { return "上门诊疗服务：" + d.adept + "（" + d.host + "）"; }

    private static String ordernum(Order o) { return new SimpleDateFormat("yyyyMMdd").format(new Date(o.createts)) + o.id; }

    private static String content(Info i) { return "<h3>" + i.title + "</h3><p>" + i.summary + "</p>"; }

    private static double money(double v) { return Math.round(v * 100) / 100.0; }

    /** Metres between two points, 0 when either is unknown. */
    private static long distance(double lat1, double lng1, double lat2, double lng2) {
        if ((lat1 == 0 && lng1 == 0) || (lat2 == 0 && lng2 == 0)) return 0;
        double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2), dp = p2 - p1, dl = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return Math.round(6_371_000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a)));
    }

    private static <T> Stream<T> page(Stream<T> s, Req r) {
        int no = Math.max(1, r.intParam("pageNo", 1)), size = Math.max(1, r.intParam("pageSize", 10));
        return s.skip((long) (no - 1) * size).limit(size);
    }

    // ------------------------------------------------------------------ views (field names and types of the app's beans)

    /** A JSON object from key/value pairs; null values are left out. */
    static JsonObject jsonObject(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) if (kv[i + 1] != null) o.add((String) kv[i], json(kv[i + 1]));
        return o;
    }

    private static JsonElement json(Object v) {
        if (v instanceof JsonElement) return (JsonElement) v;
        if (v instanceof Number) return new JsonPrimitive((Number) v);
        if (v instanceof Boolean) return new JsonPrimitive((Boolean) v);
        if (v instanceof Collection) { JsonArray a = new JsonArray(); ((Collection<?>) v).forEach(x -> a.add(json(x))); return a; }
        return new JsonPrimitive(String.valueOf(v));
    }

    private static <T> JsonArray map(Stream<T> s, Function<T, JsonElement> f) {
        JsonArray a = new JsonArray();
        s.map(f).forEach(a::add);
        return a;
    }

    private static JsonObject items(Stream<? extends JsonElement> s) {
        JsonArray a = new JsonArray();
        s.forEach(a::add);
        return jsonObject("items", a);
    }

    private JsonObject userView(User u) {
        return jsonObject("userid", u.id, "nickname", u.nickname, "mobile", u.mobile, "portrait", u.portrait, "role", u.role, "age", u.age, "sex", u.sex,
                "citycode", u.citycode, "citydec", regionName(u.citycode), "durings", mine(u).filter(o -> o.state >= 1 && o.state <= 3).count(),
                "totals", mine(u).count(), "vails", u.vails, "checksts", u.checksts, "score", u.score, "wxid", u.wxid, "levels", u.levels);
    }

    private JsonObject cityView(String[] c) {
        return jsonObject("codeid", c[0], "codename", c[1], "codevalue", c[0], "codetype", "city", "status", "1", "recommend", c[3]);
    }

    private JsonObject doctorInfo(User d, long distance) {
        return jsonObject("doctorid", d.id, "objid", d.id, "userid", d.id, "realname", d.realname, "docname", d.realname, "portrait", d.portrait,
                "docportrait", d.portrait, "positional", d.positional, "depname", d.depname, "distance", distance, "score", d.score,
                "befavor", favCount(0, d.id), "levels", d.levels);
    }

    private JsonObject videoView(Info i) {
        User d = users.get(i.doctorid);
        return jsonObject("infoid", i.id, "objid", i.id, "image", i.image, "title", i.title, "topic", i.topic, "content", content(i),
                "username", d.realname, "plays", i.plays, "createts", i.createts);
    }

    private JsonObject addressView(Address a) {
        return jsonObject("useraddressid", a.id, "contact", a.contact, "telephone", a.telephone, "provincecode", a.provincecode, "provincename",
                regionName(a.provincecode), "citycode", a.citycode, "cityname", regionName(a.citycode), "address", a.address, "lat", a.lat,
                "lng", a.lng, "isdefault", a.isdefault);
    }

    private JsonObject couponView(Coupon c) {
        return jsonObject("couponid", c.id, "name", c.name, "quota", c.quota, "ctype", c.ctype, "endts", c.endts);
    }

    /** OrderDetail; "phone" is the counterpart's: the doctor sees the patient's, the patient the doctor's. */
    private JsonObject orderView(Order o, User viewer) {
        User p = users.get(o.userid), d = o.doctorid == null ? null : users.get(o.doctorid);
        boolean doctorViews = viewer.doctor();
        return jsonObject("orderid", "O" + o.id, "bespeakid", "B" + o.id, "ordernum", ordernum(o), "state", o.state,
                "username", p.name(), "userportrait", p.portrait, "contact", o.contact,
                "phone", doctorViews ? o.phone : d == null ? "" : d.mobile, "address", o.address, "lat", String.valueOf(o.lat), "lng", String.valueOf(o.lng),
                "docname", d == null ? "" : d.realname, "docportrait", d == null ? "" : d.portrait, "host", d == null ? "" : d.host,
                "jobts", d == null ? 0 : d.jobts, "positional", d == null ? o.positional : d.positional, "infos", d == null ? o.depname : infos(d),
                "initamount", money(o.initamount), "totals", money(o.totals), "coupondec", o.coupondec, "umark", o.umark, "dmark", o.dmark, "ucontent", o.ucontent, "dcontent", o.dcontent,
                "createts", o.createts, "bespeakts", o.bespeakts);
    }

    private JsonObject acceptView(Order o, User viewer) {
        User p = users.get(o.userid);
        return jsonObject("bespeakid", "B" + o.id, "name", o.contact, "portrait", p.portrait, "phone", o.phone, "address", o.address,
                "depname", o.depname, "positional", o.positional, "type", o.type, "levels", p.levels, "createts", o.createts,
                "nums", orders.stream().filter(x -> x.userid.equals(o.userid)).count(),
                "distance", viewer == null ? 0 : distance(viewer.lat, viewer.lng, o.lat, o.lng));
    }

    /** Evaluate: both sides of one order. */
    private JsonObject evalView(Order o) {
        User p = users.get(o.userid), d = users.get(o.doctorid);
        return jsonObject("evaluateid", "E" + o.id, "username", p.name(), "userportrait", p.portrait, "levels", p.levels,
                "cotent", o.ucontent, "labels", o.ulabels, "createts", o.ucreatets, "docname", d.realname, "docportrait", d.portrait,
                "doccontent", o.dcontent, "doclabels", o.dlabels, "doccreatets", o.dcreatets);
    }

    private JsonObject doctorHome(User d) {
        return jsonObject("doctorid", d.id, "realname", d.realname, "portrait", d.portrait, "levels", d.levels, "vails", d.vails, "rules", RULES,
                "wxid", d.wxid, "bestatus", d.bestatus,
                "besp", map(orders.stream().filter(o -> open(o, d)).sorted(NEWEST), o -> orderView(o, d)),
                "ords", map(mine(d).filter(o -> o.state >= 1 && o.state <= 3), o -> orderView(o, d)));
    }

    // ------------------------------------------------------------------ seed

    private String image(String name, int rgb) {
        // Every seeded picture is a 96 by 96 square of a single colour, where a real backend
        // serves photos and icons.
        BufferedImage im = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = im.createGraphics();
        g.setColor(new Color(rgb));
        g.fillRect(0, 0, 96, 96);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(im, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        files.put(name, out.toByteArray());
        return base + "files/" + name;
    }

    private void seed() {
        System.setProperty("java.awt.headless", "true");
        String[] rel = SeedData.RELEASE.split("\\|");
        publishRelease(Integer.parseInt(rel[0]), rel[1], "", rel[2], false);
        for (String[] d : deps) image("dep-" + d[0] + ".png", 0x7E57C2);
        List<User> docs = new ArrayList<>();
        for (String[] r : SeedData.rows(SeedData.DOCTORS)) {
            User d = newUser(r[0], r[1].isEmpty() ? null : r[1]);
            d.role = "1"; d.checksts = 0; d.vails = 1; d.bestatus = 1;
            d.realname = d.nickname = r[2]; d.sex = r[3]; d.positional = Integer.parseInt(r[4]); d.jobts = Integer.parseInt(r[5]);
            d.host = r[6]; d.adept = r[7]; d.depcode = r[8]; d.price = Double.parseDouble(r[9]); d.citycode = r[10];
            d.lat = Double.parseDouble(r[11]); d.lng = Double.parseDouble(r[12]); d.score = Integer.parseInt(r[13]); d.levels = Integer.parseInt(r[14]);
            d.depname = deps.stream().filter(x -> x[0].equals(d.depcode)).map(x -> x[2]).findFirst().orElse("");
            d.portrait = image("doctor-" + d.id + ".png", 0x1E88E5);
            docs.add(d);
        }
        for (String[] r : SeedData.rows(SeedData.PATIENTS)) {
            User u = newUser(r[0], r[1]);
            u.role = "0"; u.nickname = r[2]; u.sex = r[3]; u.age = r[4]; u.citycode = r[5];
            u.portrait = image("user-" + u.id + ".png", 0x43A047);
        }
        long t = now() - 30 * DAY;
        for (String[] r : SeedData.rows(SeedData.INFOS)) {
            Info i = new Info();
            i.id = next(); i.type = Integer.parseInt(r[0]); i.title = r[1]; i.topic = r[2]; i.summary = r[3];
            i.doctorid = docs.get(Integer.parseInt(r[4]) - 1).id; i.feetype = Integer.parseInt(r[5]); i.price = Double.parseDouble(r[6]);
            i.plays = Integer.parseInt(r[7]); i.createts = t += DAY;
            i.image = image("info-" + i.id + ".png", 0xFB8C00);
            if (i.type == 0) {
                // The seeded video file holds one line of text rather than MP4 data, so a video
                // player cannot play it.
                files.put("video-" + i.id + ".mp4", ("placeholder video " + i.id).getBytes(StandardCharsets.UTF_8));
                i.video = base + "files/video-" + i.id + ".mp4";
            }
            infos.add(i);
        }
        for (String[] r : SeedData.rows(SeedData.BANNERS)) {
            String id = next(), url = "";
            if (!r[2].isEmpty()) {
                files.put("page-" + id + ".html", ("<html><head><meta charset=\"utf-8\"><title>" + r[2] + "</title></head><body>" + r[3] + "</body></html>").getBytes(StandardCharsets.UTF_8));
                url = base + "files/page-" + id + ".html";
            }
            banners.add(jsonObject("type", Integer.parseInt(r[0]), "docno", r[1].isEmpty() ? "" : docs.get(Integer.parseInt(r[1]) - 1).id, "url", url,
                    "image", image("banner-" + id + ".png", 0xE53935)));
        }
        for (String[] r : SeedData.rows(SeedData.NOTICES)) {
            Msg m = new Msg();
            m.id = next(); m.type = Integer.parseInt(r[0]); m.topic = r[1]; m.content = r[2]; m.createtime = now() - DAY;
            msgs.add(m);
        }
    }
}
