/*
 * Stand-in for the public file host that the updater downloads from, which these machines cannot reach.
 * It answers GET /<id> with the file named <id> in the folder it is given, and 404 for an unknown id.
 * Start it with: java stubs/DownloadServer.java <port> <folder>   (port 0 takes a free one)
 * and point the updater at it with -Dupdater.url.prefix=http://127.0.0.1:<port>/
 */

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class DownloadServer {
	
	public static void main( String[] args ) throws Exception {
		File folder = new File(args[1]);
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
		server.createContext("/", exchange -> {
			File file = new File(folder, exchange.getRequestURI().getPath().substring(1));
			if ( file.isFile()) {
				exchange.sendResponseHeaders(200, file.length());
				try ( OutputStream out = exchange.getResponseBody() ) {
					Files.copy(file.toPath(), out);
				}
			} else {
				exchange.sendResponseHeaders(404, -1);
			}
			exchange.close();
		});
		server.start();
		System.out.println("Serving " + folder + " at http://127.0.0.1:" + server.getAddress().getPort() + "/");
	}
	
}
