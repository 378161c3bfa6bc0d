/*
 * Part of the stand-in back end (stubs/server, see StubServer.java): stand-in for the car-parts vendor's server
 * (unnamed.ApiConfig, release: https://api.vendor.example:8045/). A licence server, so it always refuses: the
 * licence login answers a refusal the way the SDK reads one (ApiClient.login: "code" other than "0000", message in
 * "toastMessage"; SDK_Core: no "Content"), and as no token is ever issued, the SDK service paths answer that the
 * caller is not authorised (a "ResponseCode" other than the success code 8000001 and the expiry code 9000003).
 * HTTPS on 127.0.0.1:8045 with a self-signed certificate for api.vendor.example, made at build time
 * (stubs/server/keys.sh: target/stub-server/server.p12; the test JVM trusts target/stub-server/trust.p12).
 */
package stubserver;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

final class Vendor {
    static final int PORT = 8045;
    static final Set<String> SERVICES = Set.of("MingjueServiceDirectory/sdk/vinParseService",
            "MingjueServiceDirectory/sdk/reqPartInfoByVinWithRegionNames", "MingjueServiceDirectory/sdk/partRecommend",
            "MingjueServiceDirectory/sdk/reqPartsViaImage", "ExampleServiceDirectory/sdk/reqPartImage");
    private static HttpsServer https;

    private Vendor() {
    }

    static void start(ExecutorService pool) throws IOException {
        Path keys = Paths.get(System.getProperty("stubserver.keystore", "target/stub-server/server.p12"));
        if (!Files.isRegularFile(keys)) {
            StubServer.log("no key store at " + keys.toAbsolutePath() + " (stubs/server/keys.sh makes it): vendor host not served");
            return;
        }
        try (InputStream in = Files.newInputStream(keys)) {
            char[] password = "changeit".toCharArray();
            KeyStore ks = KeyStore.getInstance("PKCS12");
            ks.load(in, password);
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, password);
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(kmf.getKeyManagers(), null, null);
            https = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 50);
            https.setHttpsConfigurator(new HttpsConfigurator(tls));
            https.createContext("/", Vendor::handle);
            https.setExecutor(pool);
            https.start();
            StubServer.log("listening on https://127.0.0.1:" + PORT + "/ (api.vendor.example)");
        } catch (BindException e) {
            StubServer.log("port " + PORT + " is taken: using the vendor stand-in already running there");
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    static void stop() {
        if (https != null) {
            https.stop(0);
        }
    }

    private static void handle(HttpExchange ex) {
        try {
            Call c = new Call(ex);
            State s = StubServer.state;
            synchronized (s) {
                route(c, s);
            }
        } catch (Throwable t) {
            StubServer.log("vendor error on " + ex.getRequestURI() + ": " + t);
        } finally {
            ex.close();
        }
    }

    private static void route(Call c, State s) throws IOException {
        String api = c.path.substring(1);
        JsonObject body = c.json();
        Map<String, Object> call = new LinkedHashMap<>();
        call.put("path", api);
        call.put("time", System.currentTimeMillis());
        Map<String, Object> answer = new LinkedHashMap<>();
        if (api.equals("oauth/loginByLicense")) {
            String reason = body.size() == 0 ? "缺少许可证参数" : "许可证无效或未授权";
            answer.put("code", "4001");
            answer.put("toastMessage", "授权失败：" + reason);
            answer.put("ResponseCode", "9000001");
            answer.put("ResponseDescription", reason);
        } else if (SERVICES.contains(api)) {
            answer.put("code", "9000002");
            answer.put("ResponseCode", "9000002");
            answer.put("ResponseDescription", "未授权：令牌无效");
        } else {
            c.notFound();
            return;
        }
        call.put("answer", answer.get("ResponseDescription"));
        s.vendorCalls.add(call);
        StubServer.log("vendor " + api + ": refused (" + answer.get("ResponseDescription") + ")");
        c.sendJson(answer);
    }
}
