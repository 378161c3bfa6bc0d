/*
 * Part of the stand-in back end (stubs/server, see StubServer.java): its own paths under /stub/, for runs and tests
 * (the app never calls them): read what the stand-in gateways "sent" or received, change what it offers, reset it.
 *   GET  /stub/sms/last?phone=P        last SMS/voice code sent to P: {phone, code, channel, time}
 *   GET  /stub/captcha/last            the code of the last captcha image drawn: {code}
 *   GET  /stub/update?versionCode=&versionName=&lastForcedVersionCode=&isForced=&isShow=&updateNote=
 *                                      sets the given fields of the app update on offer; answers it
 *   GET  /stub/weex                    the bundles it serves (as the app's list gets them)
 *   POST /stub/weex?name=N[&mode=js|bz2]  changes bundle N to the request body (or, with no body, adds a comment
 *                                      line), or adds it; its ver goes up and its md5 changes
 *   GET  /stub/uploads                 uploaded files: url, path, form fields, name, size, md5
 *   GET  /stub/logs, /stub/logs/last   uploaded logs (list; the last one's bytes)
 *   GET  /stub/wakeups, /stub/deposits, /stub/vendor   wake-up reports, wallet top-ups, calls to the vendor host
 *   GET  /stub/qrlogin/new             a QR-login ticket: {uuid, url} (the url is what the QR code would hold)
 *   GET  /stub/qrlogin?uuid=U          the ticket: {uuid, confirmedBy, confirmedAt}
 *   GET  /stub/fail?api=A&status=S | &code=C&errorMsg=M   endpoint A (e.g. app/metaData) fails from now on: HTTP
 *                                      status S, or a result with success false and code C
 *   GET  /stub/reset                   back to the seed (drops sessions, codes, uploads, logs, changes)
 */
package stubserver;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Control {
    private Control() {
    }

    static void handle(Call c, State s) throws IOException {
        switch (c.path) {
            case "/stub/sms/last" -> {
                State.Code code = c.q("phone") == null ? null : s.codes.get(c.q("phone"));
                if (code == null) {
                    c.notFound();
                } else {
                    c.sendJson(Map.of("phone", c.q("phone"), "code", code.code(), "channel", code.channel(),
                            "time", code.time()));
                }
            }
            case "/stub/captcha/last" -> {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("code", s.lastCaptcha);
                c.sendJson(m);
            }
            case "/stub/update" -> {
                for (String key : new String[] {"versionCode", "versionName", "lastForcedVersionCode", "isForced",
                        "isShow", "updateNote"}) {
                    if (c.query.containsKey(key)) {
                        s.update.addProperty(key, c.query.get(key));
                    }
                }
                c.sendJson(Shop.updateInfo(s));
            }
            case "/stub/weex" -> weex(c, s);
            case "/stub/uploads" -> {
                List<Map<String, Object>> list = new ArrayList<>();
                for (State.Upload u : s.uploads) {
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("url", u.url());
                    m.put("path", u.requestPath());
                    m.put("fields", u.fields());
                    m.put("fileName", u.fileName());
                    m.put("size", u.data().length);
                    m.put("md5", State.md5(u.data()));
                    list.add(m);
                }
                c.sendJson(list);
            }
            case "/stub/logs" -> {
                List<Map<String, Object>> list = new ArrayList<>();
                for (State.LogUpload l : s.logs) {
                    list.add(Map.of("id", l.id(), "client", String.valueOf(l.client()), "time", l.time(),
                            "size", l.data().length, "md5", State.md5(l.data())));
                }
                c.sendJson(list);
            }
            case "/stub/logs/last" -> {
                if (s.logs.isEmpty()) {
                    c.notFound();
                } else {
                    c.send(200, "application/octet-stream", s.logs.get(s.logs.size() - 1).data());
                }
            }
            case "/stub/wakeups" -> c.sendJson(s.wakeUps);
            case "/stub/deposits" -> c.sendJson(s.deposits);
            case "/stub/vendor" -> c.sendJson(s.vendorCalls);
            case "/stub/qrlogin/new" -> {
                State.QrTicket t = new State.QrTicket(State.newId(12));
                s.qrTickets.put(t.uuid, t);
                c.sendJson(Map.of("uuid", t.uuid,
                        "url", "http://www.shop.example/fauna/qrloginserver/QRCodeLoginNotice?uuid=" + t.uuid));
            }
            case "/stub/qrlogin" -> {
                State.QrTicket t = c.q("uuid") == null ? null : s.qrTickets.get(c.q("uuid"));
                if (t == null) {
                    c.notFound();
                } else {
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("uuid", t.uuid);
                    m.put("confirmedBy", t.confirmedBy);
                    m.put("confirmedAt", t.confirmedAt);
                    c.sendJson(m);
                }
            }
            case "/stub/fail" -> {
                s.failures.put(c.q("api"), new String[] {c.q("status"), c.q("code"), c.q("errorMsg")});
                c.sendJson(Map.of("failing", s.failures.keySet()));
            }
            case "/stub/reset" -> {
                StubServer.state = new State(s.home);
                c.sendJson(Map.of("reset", true));
            }
            default -> c.notFound();
        }
    }

    private static void weex(Call c, State s) throws IOException {
        if (c.method.equals("POST")) {
            String name = c.q("name");
            if (name == null) {
                c.notFound();
                return;
            }
            byte[] body = c.body();
            State.Bundle b = s.bundles.get(name);
            String mode = c.q("mode") != null ? c.q("mode") : b != null ? b.mode : "js";
            if (b == null) {
                b = new State.Bundle(name, mode, body);
                s.bundles.put(name, b);
            } else {
                b.mode = mode;
                b.ver++;
                b.setContent(body.length > 0 ? body
                        : (new String(b.js, StandardCharsets.UTF_8) + "\n// ver " + b.ver + "\n").getBytes(StandardCharsets.UTF_8));
            }
            c.sendJson(Shop.bundleInfo(s, b));
            return;
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (State.Bundle b : s.bundles.values()) {
            list.add(Shop.bundleInfo(s, b));
        }
        c.sendJson(list);
    }
}
