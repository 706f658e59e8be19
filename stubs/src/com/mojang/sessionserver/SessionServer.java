// Stand-in for Mojang's session server (see README): answers profile lookups on loopback with the
// skins it is given, as signed textures properties; an unknown player gets no content.
package com.mojang.sessionserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public final class SessionServer {
    private static final String PROFILE = "/session/minecraft/profile/";
    private final Map<String, String[]> profiles = new HashMap<>();
    private final KeyPair key;
    private final HttpServer http;

    /** Serves the skin URL given for each player name, under the player's offline-mode UUID. */
    public SessionServer(int port, Map<String, String> skins) throws IOException, GeneralSecurityException {
        skins.forEach((name, url) -> profiles.put(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8))
                .toString().replace("-", ""), new String[] { name, url }));
        // A fresh RSA key pair is made on each start, so these signatures won't verify against
        // Mojang's published key, which the real service signs with.
        key = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext(PROFILE, this::profile);
        http.start();
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    private void profile(HttpExchange exchange) throws IOException {
        String id = exchange.getRequestURI().getPath().substring(PROFILE.length());
        String[] profile = profiles.get(id);
        if (profile == null) {
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
            return;
        }
        String textures = Base64.getEncoder().encodeToString(("{\"timestamp\":" + System.currentTimeMillis() + ",\"profileId\":\"" + id
                + "\",\"profileName\":\"" + profile[0] + "\",\"textures\":{\"SKIN\":{\"url\":\"" + profile[1] + "\"}}}").getBytes(StandardCharsets.UTF_8));
        String signature;
        try {
            // Every answer is signed here; the real service adds a signature only when it is asked
            // with unsigned=false.
            Signature sign = Signature.getInstance("SHA1withRSA");
            sign.initSign(key.getPrivate());
            sign.update(textures.getBytes(StandardCharsets.UTF_8));
            signature = Base64.getEncoder().encodeToString(sign.sign());
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
        byte[] body = ("{\"id\":\"" + id + "\",\"name\":\"" + profile[0] + "\",\"properties\":[{\"name\":\"textures\",\"value\":\""
                + textures + "\",\"signature\":\"" + signature + "\"}]}").getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Arguments: the port, then name=skin URL for each player with a skin. */
    public static void main(String[] args) throws Exception {
        Map<String, String> skins = new HashMap<>();
        for (int i = 1; i < args.length; i++) {
            skins.put(args[i].split("=", 2)[0], args[i].split("=", 2)[1]);
        }
        System.out.println("Session server stand-in on http://127.0.0.1:" + new SessionServer(Integer.parseInt(args[0]), skins).getPort());
    }
}
