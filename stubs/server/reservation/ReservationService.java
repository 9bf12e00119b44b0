/*
 * Stand-in for the reservation web service (RestServiceImpl.svc), serving the paths the app calls:
 *   POST .../taxiReservation      a booking form; answers its reservation number
 *   GET  .../firstlocation/{text} a JSON array of the addresses in addresses.txt that hold the text
 * Run from the project root: java stubs/server/reservation/ReservationService.java PORT
 */
package reservation;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ReservationService {

	private static final String PATH = "/RestServiceImpl.svc/";

	/** The bookings received, in order; a booking's number is 1000 plus its place here. */
	public final List<Map<String, String>> reservations = Collections.synchronizedList(new ArrayList<>());
	public final HttpServer server;

	public ReservationService(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(port), 0);
		server.createContext(PATH + "taxiReservation", exchange -> {
			Map<String, String> booking = new LinkedHashMap<>();
			for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
				String[] nameValue = pair.split("=", 2);
				booking.put(decode(nameValue[0]), nameValue.length > 1 ? decode(nameValue[1]) : "");
			}
			int number;
			synchronized (reservations) {
				reservations.add(booking);
				number = 999 + reservations.size();
			}
			System.out.println("Reservation " + number + ": " + booking);
			answer(exchange, 200, String.valueOf(number));
		});
		server.createContext(PATH + "firstlocation/", exchange -> {
			String text = decode(exchange.getRequestURI().getRawPath().substring((PATH + "firstlocation/").length())).toLowerCase();
			StringBuilder json = new StringBuilder("[");
			for (String address : Files.readAllLines(Paths.get("stubs/server/reservation/addresses.txt")))
				if (address.toLowerCase().contains(text))
					json.append(json.length() > 1 ? "," : "").append('"').append(address.replace("\\", "\\\\").replace("\"", "\\\"")).append('"');
			answer(exchange, 200, json.append(']').toString());
		});
		server.start();
	}

	private static String decode(String text) {
		return URLDecoder.decode(text, StandardCharsets.UTF_8);
	}

	private static void answer(HttpExchange exchange, int status, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	public static void main(String[] args) throws IOException {
		new ReservationService(Integer.parseInt(args[0]));
		System.out.println("Reservation service stand-in on port " + args[0]);
	}
}
