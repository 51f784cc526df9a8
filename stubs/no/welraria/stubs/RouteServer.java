package no.welraria.stubs;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Date;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import no.welraria.common.request.AltVar;
import no.welraria.common.request.GribSearch;

/**
 * STAND-IN for the route server, the weather server that GribSearch.weatherSearchRPC posts its
 * searches to. That server is not part of this code and is not rebuilt here: this plain HTTP
 * server on this machine only lets the client's code run end to end.
 * <p>
 * At /routeServlet, REQUEST=REQ_RPC&amp;REQ_RPC=gribsearch reads the posted, serialized
 * GribSearch.Request and answers a serialized GribSearch.Result with one field per asked
 * variable (its name and unit) and one value per position, computed from the position, the time
 * and the variable; it is no weather model. REQ_RPC=echotxt and echobin answer the posted body
 * (or, for a GET, the query) as text or bytes.
 * <p>
 * Run: java -cp target/classes:target/test-classes no.welraria.stubs.RouteServer [port]
 */
public class RouteServer {
	public static final String PATH = "/routeServlet";

	public static HttpServer start(int aPort) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", aPort), 0);
		server.createContext(PATH, RouteServer::handle);
		server.start();
		return server;
	}

	static void handle(HttpExchange aExchange) throws IOException {
		String query = String.valueOf(aExchange.getRequestURI().getQuery());
		byte[] body;
		String type;
		if (query.contains("REQ_RPC=gribsearch")) {
			try {
				GribSearch.Request request = (GribSearch.Request) new ObjectInputStream(aExchange.getRequestBody()).readObject();
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
					out.writeObject(search(request));
				}
				body = bytes.toByteArray();
				type = "application/octet-stream";
			} catch (ClassNotFoundException | ClassCastException e) {
				reply(aExchange, 400, "text/plain", ("bad search: " + e).getBytes("UTF-8"));
				return;
			}
		} else if (query.contains("REQ_RPC=echo")) {
			body = aExchange.getRequestBody().readAllBytes();
			if (body.length == 0) {
				body = query.getBytes("UTF-8");
			}
			type = query.contains("echobin") ? "application/octet-stream" : "text/plain; charset=utf-8";
		} else {
			reply(aExchange, 400, "text/plain", "unknown request".getBytes("UTF-8"));
			return;
		}
		reply(aExchange, 200, type, body);
	}

	static void reply(HttpExchange aExchange, int aStatus, String aType, byte[] aBody) throws IOException {
		aExchange.getResponseHeaders().add("Content-Type", aType);
		aExchange.sendResponseHeaders(aStatus, aBody.length);
		try (OutputStream out = aExchange.getResponseBody()) {
			out.write(aBody);
		}
	}

	/**
	 * One field per variable, with the first of its layer variables, and a value per position.
	 */
	static GribSearch.Result search(GribSearch.Request aRequest) {
		AltVar[] vars = aRequest.getAltVars();
		float[] easts = aRequest.getEasts();
		float[] norths = aRequest.getNorths();
		double hours = aRequest.getTime() == null ? 0 : aRequest.getTime().getTime() / 3600000.0;
		GribSearch.Field[] fields = new GribSearch.Field[vars.length];
		float[][] values = new float[vars.length][easts.length];
		int[] indexes = new int[easts.length];
		for (int f = 0; f < vars.length; f++) {
			fields[f] = new GribSearch.Field(vars[f].getName(), vars[f].getMagUnit(), 0);
			for (int p = 0; p < easts.length; p++) {
				values[f][p] = (float) ((f + 1) * (2 + Math.sin(Math.toRadians(easts[p] + hours)) + Math.cos(Math.toRadians(norths[p]))));
				indexes[p] = p;
			}
		}
		GribSearch.Result result = new GribSearch.Result(fields, values, indexes);
		result.setInfo("stand-in route server, " + new Date());
		return result;
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
		start(port);
		System.out.println("Route server stand-in on http://127.0.0.1:" + port + PATH);
	}
}
