/*
 * Stand-in for the genome information web server that ReferenceGenomeLoader.DEFAULT_REFERENCE_ROOT
 * names. Run from the project root as "java stubs/GenomeInfoServer.java [port]" (port 8000 if none):
 * it serves the files under stubs/ by request path, also for requests in proxy form, and answers 404
 * for a file that is not there.
 */
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;

import com.sun.net.httpserver.HttpServer;

public class GenomeInfoServer
{
    public static void main(String[] args) throws IOException
    {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8000;
        Path stubs = Path.of("stubs");
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", exchange ->
        {
            Path file = stubs.resolve(exchange.getRequestURI().getPath().substring(1));
            if(Files.isRegularFile(file))
            {
                byte[] body = Files.readAllBytes(file);
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
            }
            else
            {
                exchange.sendResponseHeaders(404, -1);
            }
            exchange.close();
        });
        server.start();
        System.out.println("Serving stubs/ at http://localhost:" + port + "/");
    }
}
