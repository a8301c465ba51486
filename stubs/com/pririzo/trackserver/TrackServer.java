/*
 * Stand-in for the tracking server: answers 200 to each POST, prints each body and keeps them for
 * the tests. Alone: java stubs/com/pririzo/trackserver/TrackServer.java [port]
 */
package com.pririzo.trackserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class TrackServer {
    public static final BlockingQueue<String> bodies = new LinkedBlockingQueue<>();

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            boolean post = exchange.getRequestMethod().equals("POST");
            if (post) {
                System.out.println("TrackServer: " + body);
                bodies.add(body);
            }
            exchange.sendResponseHeaders(post ? 200 : 405, -1);
            exchange.close();
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 18123);
    }
}
