/*
 * Tests `RxUrlConnection` against a loopback `HttpServer` that echoes each request. The reply
 * reads "method URI token-header content-type body", where a missing header prints as "null".
 * Every reply is gzip-compressed, and paths starting with /missing get a 404 with the body "no
 * such page". The tests cover the four request helpers, error reporting with the reply body, and
 * downloading to a file named after the URL.
 */
package com.tornetra.future.util;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.zip.GZIPOutputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RxUrlConnectionTest {

    private final HttpServer server;
    private final String base;

    public RxUrlConnectionTest() throws Exception {
        // Port 0 lets the system pick a free port, which `base` reads back after start.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String echo = exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + exchange.getRequestHeaders().getFirst("token")
                    + " " + exchange.getRequestHeaders().getFirst("Content-Type") + " " + body;
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            try (GZIPOutputStream gzip = new GZIPOutputStream(reply)) { // the client asks for gzip
                gzip.write((exchange.getRequestURI().getPath().startsWith("/missing") ? "no such page" : echo).getBytes(StandardCharsets.UTF_8));
            }
            // The header tells the client to decompress the body before reading it.
            exchange.getResponseHeaders().set("Content-Encoding", "gzip");
            // The declared length is the compressed size, since `reply` holds the gzip output.
            exchange.sendResponseHeaders(exchange.getRequestURI().getPath().startsWith("/missing") ? 404 : 200, reply.size());
            reply.writeTo(exchange.getResponseBody());
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    @Test
    public void sendsMethodHeadersAndParams() {
        HashMap<String, Object> headers = new HashMap<>();
        headers.put("token", "t1");
        HashMap<String, Object> params = new HashMap<>();
        params.put("a", 1);
        params.put("b", "x y&z");
        RxUrlConnection http = RxUrlConnection.get();

        // No Content-Type and an empty body, so the echo ends in "null " followed by nothing.
        assertEquals("GET /echo t1 null ", http.get(headers, base + "/echo").toBlocking().single());
        // `getFrom` sends no token but still sets the form content type. The parameters are
        // percent-encoded into the query, with the space as %20 and the & as %26.
        assertEquals("GET /echo?a=1&b=x%20y%26z null application/x-www-form-urlencoded ", http.getFrom(base + "/echo", params).toBlocking().single());
        assertEquals("POST /echo t1 application/x-www-form-urlencoded a=1&b=x%20y%26z", http.postFrom(headers, base + "/echo", params).toBlocking().single());
        // `postJson` sends every value as a string, so the number 1 arrives as "1".
        assertEquals("POST /echo t1 application/json {\"a\":\"1\",\"b\":\"x y&z\"}", http.postJson(headers, base + "/echo", params).toBlocking().single());
    }

    @Test
    public void reportsAnyOtherStatusAsErrorWithItsBody() {
        try {
            RxUrlConnection.get().get(base + "/missing").toBlocking().single();
        } catch (RuntimeException e) {
            // The 404 surfaces as a `RuntimeException` whose cause carries the reply body as its
            // message.
            assertEquals("no such page", e.getCause().getMessage());
            return;
        }
        // Reached only when no exception was thrown.
        throw new AssertionError("no error");
    }

    @Test
    public void downloadsUnderTheLastPathSegment() throws Exception {
        String dir = RuntimeEnvironment.getApplication().getFilesDir() + "/down";

        String path = RxUrlConnection.get().downLoad(base + "/files/p.7z", dir).toBlocking().single();

        assertEquals(new File(dir, "p.7z").getAbsolutePath(), path);
        // The download is sent as a POST with no token or Content-Type, and the echo is what gets
        // saved under p.7z.
        assertEquals("POST /files/p.7z null null ", new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8));
    }
}
