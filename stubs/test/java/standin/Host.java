package standin;

import com.google.firebase.database.FirebaseDatabase;

import org.json.JSONObject;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * The host's part for the stand-in of the outside services (the start example and the tests):
 * reports the JVM as Dalvik, starts the stand-in once per JVM before any TLS use, points the JVM's
 * proxy and trust-store settings at it, and seeds the Firebase stand-in from the stand-in's data.
 */
public final class Host {

    private static final String TRUST_STORE_PASSWORD = "stand-in";
    private static Routes routes;

    private Host() {
    }

    /** Starts the stand-in and applies the network settings; later calls do nothing. */
    public static synchronized void start() {
        if (routes != null) {
            return;
        }
        // Retrofit and OkHttp deliver on the main thread only on what reports itself as Android.
        System.setProperty("java.vm.name", "Dalvik");
        System.setProperty("java.awt.headless", "true");
        try (InputStream in = Host.class.getResourceAsStream("/standin/data.json")) {
            Routes loaded = new Routes(new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)));
            StandIn standIn = new StandIn(loaded);
            File trustStore = standIn.writeTrustStore(TRUST_STORE_PASSWORD);
            String port = String.valueOf(standIn.port());
            System.setProperty("https.proxyHost", "127.0.0.1");
            System.setProperty("https.proxyPort", port);
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", port);
            System.setProperty("javax.net.ssl.trustStore", trustStore.getAbsolutePath());
            System.setProperty("javax.net.ssl.trustStorePassword", TRUST_STORE_PASSWORD);
            System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
            routes = loaded;
        } catch (Exception e) {
            throw new IllegalStateException("the service stand-in did not start", e);
        }
    }

    /** Sets UPDATE_URL and APP_LINK in the Firebase stand-in, as the console would. */
    public static void seedFirebase() {
        start();
        try {
            FirebaseDatabase database = FirebaseDatabase.getInstance();
            database.getReference("UPDATE_URL").setValue(routes.data.getJSONObject("version_file").getString("url"));
            database.getReference("APP_LINK").setValue(routes.data.getString("app_link"));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Makes the stand-in answer every request with this HTTP status, as a failing server does; 0 ends it. */
    public static void failWith(int status) {
        start();
        routes.failWith = status;
    }

    /** The code of the last captcha the stand-in issued (it also logs "captcha issued: CODE"). */
    public static String lastCaptcha() {
        start();
        return routes.lastCaptcha();
    }
}
