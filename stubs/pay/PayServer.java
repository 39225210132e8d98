// Stand-in for the pay platform's server (billing, not rebuilt): on 127.0.0.1 it answers the switch address with the
// switches set when it starts and the order-id address with a new order id each time; it prints each request.
// The app's URLs reach it through the JVM's http.proxyHost and http.proxyPort.
package pay;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class PayServer {
	public final List<String> requests = new CopyOnWriteArrayList<>();
	private final HttpServer server;
	private final AtomicInteger orders = new AtomicInteger();

	public PayServer(String status, String miguStatus, String sdkStatus) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/query_data/inter/abutment_appGameSwitch.do", exchange -> answer(exchange, String.format(
				"{\"status\":\"%s\",\"miguStatus\":\"%s\",\"sdkStatus\":\"%s\"}", status, miguStatus, sdkStatus)));
		server.createContext("/query_data/inter/abutment_generateTransactionOrderId.do", exchange -> answer(exchange,
				"{\"linkid\":\"order" + orders.incrementAndGet() + "\",\"status\":\"1\"}"));
		server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
	}

	private void answer(HttpExchange exchange, String reply) throws IOException {
		String request = exchange.getRequestURI() + " " + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		System.out.println("PayServer got " + request + ", answers " + reply);
		requests.add(request);
		byte[] body = reply.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	public void stop() {
		server.stop(0);
	}
}
