/*
 * Part of the stand-in back end (stubs/server, see StubServer.java): the app's other calls: metadata, city
 * stations, regions, the app update on offer, the Weex bundle list and single bundle (with the MD5 of each file it
 * serves), store by ray-store id, wake-up report, goods QR code, photo uploads, log upload, the wallet calls the
 * top-up screen makes; and the downloads under /files/ (bundles plain and bz2-packed, the update APK, uploads).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Maps an api name to a handler that reads the seed JSON and the mutable State. Uploads, logs,
 * wake-ups and deposits are appended to State lists, which Control reads back and file() serves
 * under /files/. An unknown api returns false unless it is a multipart POST, which is stored as an
 * upload.
 */
final class Shop {
    private Shop() {
    }

    static boolean handle(Call c, State s, String api) throws IOException {
        switch (api) {
            case "app/metaData" -> c.ok(s.seed.get("metaData"));
            case "cityStation/queryAll" -> c.ok(Map.of("allStation", s.seed.get("cityStations")));
            case "userAddress/getSonsOfRegion" -> regions(c, s);
            case "app/updateSqcdAppConfig" -> c.ok(updateInfo(s));
            case "app/resources" -> bundleList(c, s);
            case "app/resource" -> bundle(c, s);
            case "buyerStore/queryByRayStoreId/auth" -> store(c, s);
            case "userTrace/wakeAppUp" -> wakeUp(c, s);
            case "rayStoreSpu/duduQrCode" -> qrCode(c);
            case "appLog/uploadLog" -> logUpload(c, s);
            case "loan/getReceiveAccountName/auth" -> c.ok(s.user(c).get("receiveAccountName"));
            case "deposit/getBankCardList/auth", "pay/bankList/auth" -> bankCards(c, s);
            case "pay/yeepayCardBin" -> cardBin(c, s);
            case "deposit/preDeposit/auth" -> preDeposit(c, s);
            case "pay/yeepayPage" -> payPage(c, s);
            default -> {
                // common/uploadPic, and the uploads a Weex page names by its own path (CommonApi.uploadPartMap)
                if (!c.method.equals("POST") || !c.isMultipart()) {
                    return false;
                }
                upload(c, s, api);
            }
        }
        return true;
    }

    private static void regions(Call c, State s) throws IOException {
        long parent = c.q("id") == null ? 0 : Long.parseLong(c.q("id"));
        JsonArray children = new JsonArray();
        for (JsonElement r : s.seed.getAsJsonArray("regions")) {
            if (r.getAsJsonObject().get("parentId").getAsLong() == parent) {
                children.add(r);
            }
        }
        c.ok(children);
    }

    static JsonObject updateInfo(State s) {
        JsonObject u = State.pick(s.update, "versionCode", "versionName", "updateNote", "lastForcedVersionCode",
                "isForced", "isShow");
        u.addProperty("downloadUrl", s.fileBaseUrl + "files/app/" + s.update.get("apk").getAsString());
        // the app checks the APK against FileMd5Util, which gives lower-case hex
        u.addProperty("md5", State.md5(s.apk).toLowerCase());
        return u;
    }

    /**
     * A WeexFileInfo: path is the plain bundle, bz2Path the same bundle bz2-packed; md5 is of the file the app fetches
     * and checks (the packed one where there is one, as the app's single download checks the file it got).
     */
    static Map<String, Object> bundleInfo(State s, State.Bundle b) {
        Map<String, Object> m = new LinkedHashMap<>();
        String path = s.fileBaseUrl + "files/weex/" + b.ver + "/" + b.name;
        m.put("name", b.name);
        m.put("type", "js");
        m.put("downloadMode", b.mode);
        m.put("path", path);
        m.put("ver", String.valueOf(b.ver));
        m.put("md5", b.mode.equals("bz2") ? State.md5(b.bz2) : b.md5);
        m.put("downloadStatus", 0);
        m.put("bz2Path", b.mode.equals("bz2") ? path + ".bz2" : null);
        return m;
    }

    /** The signing key is the app's own placeholder, so only the sign's presence is checked. */
    private static boolean signed(Call c) throws IOException {
        if (c.q("sign") == null || c.q("timestamp") == null || c.q("appKey") == null) {
            c.fail("签名校验失败");
            return false;
        }
        return true;
    }

    private static void bundleList(Call c, State s) throws IOException {
        if (!signed(c)) {
            return;
        }
        int start = c.q("start") == null ? 0 : Integer.parseInt(c.q("start"));
        int size = c.q("pageSize") == null ? 20 : Integer.parseInt(c.q("pageSize"));
        List<Map<String, Object>> page = new ArrayList<>();
        List<State.Bundle> all = new ArrayList<>(s.bundles.values());
        for (int i = Math.max(0, start); i < Math.min(all.size(), start + size); i++) {
            page.add(bundleInfo(s, all.get(i)));
        }
        c.ok(page);
    }

    private static void bundle(Call c, State s) throws IOException {
        if (!signed(c)) {
            return;
        }
        State.Bundle b = c.q("name") == null ? null : s.bundles.get(c.q("name"));
        if (b == null) {
            c.fail("资源不存在");
        } else {
            c.ok(bundleInfo(s, b));
        }
    }

    private static void store(Call c, State s) throws IOException {
        for (JsonElement e : s.seed.getAsJsonArray("stores")) {
            if (e.getAsJsonObject().get("rayStoreId").getAsString().equals(c.q("rayStoreId"))) {
                c.ok(e);
                return;
            }
        }
        c.fail("门店不存在");
    }

    private static void wakeUp(Call c, State s) throws IOException {
        JsonObject user = s.user(c);
        Map<String, Object> w = new LinkedHashMap<>();
        w.put("phone", user == null ? null : user.get("mobilePhone").getAsString());
        w.put("deviceId", c.header("deviceId"));
        w.put("appVersion", c.header("appVersion"));
        w.put("pushType", c.header("pushType"));
        w.put("jpushRegId", c.header("jpushRegId"));
        w.put("time", System.currentTimeMillis());
        s.wakeUps.add(w);
        c.ok(null);
    }

    /** The goods page link, as a QR code PNG in Base64. */
    private static void qrCode(Call c) throws IOException {
        StringBuilder link = new StringBuilder();
        for (String key : new String[] {"rayStoreSpuId", "rayStoreId", "supplySpuId"}) {
            if (c.q(key) != null) {
                link.append(link.length() == 0 ? "http://www.shop.example/w/spu/?" : "&").append(key).append('=').append(c.q(key));
            }
        }
        if (link.length() == 0) {
            c.fail("商品不存在");
        } else {
            c.ok(Base64.getEncoder().encodeToString(Images.qr(link.toString())));
        }
    }

    /** Keeps the file part (and the text parts) and answers the URL it is served at. */
    private static void upload(Call c, State s, String api) throws IOException {
        Map<String, String> fields = new LinkedHashMap<>();
        Call.Part file = null;
        for (Call.Part p : c.parts()) {
            if (p.fileName() != null) {
                file = p;
            } else {
                fields.put(p.name(), p.text());
            }
        }
        if (file == null || file.data().length == 0) {
            c.fail("请选择要上传的文件");
            return;
        }
        int id = s.uploads.size() + 1;
        String name = file.fileName().replaceAll("[^A-Za-z0-9._-]", "_");
        String url = s.fileBaseUrl + "files/upload/" + id + "/" + name;
        s.uploads.add(new State.Upload(id, url, api, fields, name, file.type(), file.data()));
        StubServer.log("upload " + api + " " + fields + " -> " + url);
        c.ok(url);
    }

    private static void logUpload(Call c, State s) throws IOException {
        byte[] data = c.body();
        if (data.length == 0) {
            c.fail("日志为空");
            return;
        }
        s.logs.add(new State.LogUpload(s.logs.size() + 1, c.header("client"), System.currentTimeMillis(), data));
        StubServer.log("log upload: " + data.length + " bytes");
        c.ok(null);
    }

    // ---- wallet (the top-up screen: OrderOnlinePayActivity) ----

    private static void bankCards(Call c, State s) throws IOException {
        String cardType = c.q("cardType");
        boolean toWithdraw = "Y".equals(c.q("isToWithdraw"));
        JsonArray cards = new JsonArray();
        for (JsonElement e : State.array(s.user(c), "bankCards")) {
            JsonObject card = e.getAsJsonObject();
            if ((cardType == null || cardType.equals(Call.str(card, "sqCardType")))
                    && (!toWithdraw || "Y".equals(Call.str(card, "isWithdrawVerified")))) {
                cards.add(card);
            }
        }
        c.ok(cards);
    }

    /** The card's bank by its number: the longest BIN of the seed that starts it. */
    static JsonObject bin(State s, String cardNo) {
        JsonObject best = null;
        for (JsonElement e : s.seed.getAsJsonArray("cardBins")) {
            String bin = e.getAsJsonObject().get("bin").getAsString();
            if (cardNo.startsWith(bin) && (best == null || bin.length() > best.get("bin").getAsString().length())) {
                best = e.getAsJsonObject();
            }
        }
        return best;
    }

    private static void cardBin(Call c, State s) throws IOException {
        String cardNo = c.q("cardNo");
        boolean wellFormed = cardNo != null && cardNo.matches("\\d{12,19}");
        JsonObject bin = wellFormed ? bin(s, cardNo) : null;
        if (!wellFormed) {
            c.fail("银行卡号格式不正确");
        } else if (bin == null) {
            c.fail("暂不支持该银行卡");
        } else {
            JsonObject info = State.pick(bin, "bankName", "cardType", "perTimeAmount", "perDayAmount", "perMonthAmount");
            info.addProperty("cardNo", cardNo);
            c.ok(info);
        }
    }

    /** A top-up with a bound card, or with a new debit card (then bound); answers the PayInfo of the order. */
    private static void preDeposit(Call c, State s) throws IOException {
        JsonObject p = c.json();
        JsonObject user = s.user(c);
        BigDecimal amount;
        try {
            amount = new BigDecimal(String.valueOf(Call.str(p, "amount")));
        } catch (NumberFormatException e) {
            amount = BigDecimal.ZERO;
        }
        String cardNo = Call.str(p, "outCardNo");
        JsonObject card = null;
        for (JsonElement e : State.array(user, "bankCards")) {
            if (e.getAsJsonObject().get("cardNo").getAsString().equals(cardNo)) {
                card = e.getAsJsonObject();
            }
        }
        JsonObject bin = cardNo == null ? null : bin(s, cardNo);
        String name = Call.str(p, "name");
        String idCard = Call.str(p, "idCard");
        if (amount.signum() <= 0 || amount.scale() > 2) {
            c.fail("充值金额不正确");
        } else if (Call.str(p, "payType") == null) {
            c.fail("请选择支付方式");
        } else if (cardNo == null) {
            c.fail("请选择银行卡");
        } else if (card == null && bin == null) {
            c.fail("暂不支持该银行卡");
        } else if ("CREDIT".equals(Call.str(card != null ? card : bin, "cardType"))) {
            c.fail("暂不支持信用卡充值");
        } else if (card == null && (name == null || idCard == null || !idCard.matches("\\d{17}[\\dX]"))) {
            c.fail("请填写正确的持卡人姓名和身份证号");
        } else {
            if (card == null) {
                card = State.pick(bin, "bankName", "cardType", "perTimeAmount", "perDayAmount", "perMonthAmount");
                card.addProperty("id", s.nextId++);
                card.addProperty("cardNo", cardNo);
                card.addProperty("sqCardType", "deposit");
                card.addProperty("acctName", name);
                card.addProperty("idNo", idCard.substring(0, 4) + "**********" + idCard.substring(14));
                card.addProperty("bindMobile", user.get("mobilePhone").getAsString());
                card.addProperty("isDefault", "N");
                State.array(user, "bankCards").add(card);
            }
            String total = amount.setScale(2).toPlainString();
            String tradeNo = "D" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + (s.deposits.size() + 1);
            Map<String, Object> pay = new LinkedHashMap<>();
            pay.put("payId", String.valueOf(s.deposits.size() + 1));
            pay.put("tradeNo", tradeNo);
            pay.put("sqAccountName", Call.str(user, "receiveAccountName"));
            pay.put("totalAmount", total);
            pay.put("leftFee", total);
            pay.put("payUrl", "http://www.shop.example/fauna/pay/yeepayPage?tradeNo=" + tradeNo);
            Map<String, Object> record = new LinkedHashMap<>(pay);
            record.put("phone", user.get("mobilePhone").getAsString());
            record.put("cardNo", cardNo);
            record.put("payType", Call.str(p, "payType"));
            s.deposits.add(record);
            c.ok(pay);
        }
    }

    /** The bank's payment page the app opens in a web view: a plain page naming the order. */
    private static void payPage(Call c, State s) throws IOException {
        for (Map<String, Object> d : s.deposits) {
            if (d.get("tradeNo").equals(c.q("tradeNo"))) {
                String html = "<html><body><h3>银联支付（模拟）</h3><p>订单 " + d.get("tradeNo") + "</p><p>金额 "
                        + d.get("totalAmount") + " 元</p></body></html>";
                c.send(200, "text/html;charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
                return;
            }
        }
        c.notFound();
    }

    // ---- downloads ----

    /** /files/weex/{ver}/{name}[.bz2], /files/app/{apk}, /files/upload/{id}/{name}, else a file under files/. */
    static void file(Call c, State s) throws IOException {
        String rest = c.path.substring("/files/".length());
        int bang = rest.lastIndexOf('!');
        if (bang > rest.lastIndexOf('/')) {
            rest = rest.substring(0, bang); // image style suffix, e.g. "...png!L"
        }
        String[] seg = rest.split("/", 3);
        byte[] data = null;
        String type = "application/octet-stream";
        if (seg[0].equals("weex") && seg.length == 3) {
            boolean bz2 = seg[2].endsWith(".bz2");
            State.Bundle b = s.bundles.get(bz2 ? seg[2].substring(0, seg[2].length() - 4) : seg[2]);
            if (b != null && String.valueOf(b.ver).equals(seg[1])) {
                data = bz2 ? b.bz2 : b.js;
                type = bz2 ? "application/x-bzip2" : "application/javascript;charset=UTF-8";
            }
        } else if (seg[0].equals("app") && rest.equals("app/" + s.update.get("apk").getAsString())) {
            data = s.apk;
            type = "application/vnd.android.package-archive";
        } else if (seg[0].equals("upload") && seg.length == 3) {
            for (State.Upload u : s.uploads) {
                if (String.valueOf(u.id()).equals(seg[1]) && u.fileName().equals(seg[2])) {
                    data = u.data();
                    type = u.type() == null ? type : u.type();
                }
            }
        } else if (!rest.contains("..")) {
            Path f = s.home.resolve("files").resolve(rest);
            if (Files.isRegularFile(f)) {
                data = Files.readAllBytes(f);
                type = rest.endsWith(".png") ? "image/png" : type;
            }
        }
        if (data == null) {
            c.notFound();
        } else {
            c.send(200, type, data);
        }
    }
}
