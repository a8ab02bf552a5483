/*
 * Stand-in for the account service at https://app-host.example (a sign-in service, not rebuilt): HTTPS on
 * port 443 with the key pair of a PKCS12 keystore, holding the given tokens as live accounts.
 * POST /account/cancellation with "Authorization: Bearer T" drops a live T and answers {"code":100,"data":true};
 * anything else answers {"code":401,"data":false}.
 * Start: java stubs/AccountServer.java <keystore.p12> <password> <token>...
 */
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class AccountServer {
    public static void main(String[] args) throws Exception {
        char[] password = args[1].toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        keyStore.load(new FileInputStream(args[0]), password);
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);
        Set<String> live = ConcurrentHashMap.newKeySet();
        live.addAll(Arrays.asList(args).subList(2, args.length));

        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/account/cancellation", exchange -> {
            String auth = String.valueOf(exchange.getRequestHeaders().getFirst("Authorization"));
            boolean cancelled = exchange.getRequestMethod().equals("POST") && auth.startsWith("Bearer ")
                    && live.remove(auth.substring(7));
            byte[] body = (cancelled ? "{\"code\":100,\"data\":true}" : "{\"code\":401,\"data\":false}").getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        System.out.println("listening on 443");
    }
}
