/*
 * Stand-in for the two outside servers that the app calls and that can't be reached here: the
 * number validation API (GET /api/validate?number=..., answering location, carrier and line_type
 * as JSON) and the saved-names store (GET /Contacts/<key>.json, answering the saved name as JSON,
 * or null). One HTTP server on a free loopback port. Location, carrier and line type are worked
 * out from the number with libphonenumber; saved names are read from stubs/server/names.properties.
 */
package lookup;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberToCarrierMapper;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.PhoneNumberUtil.PhoneNumberType;
import com.google.i18n.phonenumbers.Phonenumber.PhoneNumber;
import com.google.i18n.phonenumbers.geocoding.PhoneNumberOfflineGeocoder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Locale;
import java.util.Properties;

public class LookupServer {

    private final HttpServer server;
    private final Properties names = new Properties();

    public LookupServer() throws IOException {
        try (Reader in = Files.newBufferedReader(Paths.get("stubs/server/names.properties"))) {
            names.load(in);
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/api/validate", exchange -> answer(exchange, validate(exchange)));
        server.createContext("/Contacts/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String name = names.getProperty(path.substring("/Contacts/".length(), path.length() - ".json".length()));
            answer(exchange, name == null ? "null" : JSONObject.quote(name));
        });
        server.start();
    }

    /** The base address to give the app's validate_server and contacts_server settings. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private static String validate(HttpExchange exchange) {
        String number = "";
        for (String param : exchange.getRequestURI().getQuery().split("&")) {
            if (param.startsWith("number=")) {
                number = param.substring("number=".length());
            }
        }
        // Fields the number gives nothing for stay empty.
        String location = "";
        String carrier = "";
        String lineType = "";
        try {
            // The app sends the international number without its leading +.
            PhoneNumber parsed = PhoneNumberUtil.getInstance().parse("+" + number, null);
            location = PhoneNumberOfflineGeocoder.getInstance().getDescriptionForNumber(parsed, Locale.ENGLISH);
            carrier = PhoneNumberToCarrierMapper.getInstance().getNameForNumber(parsed, Locale.ENGLISH);
            PhoneNumberType type = PhoneNumberUtil.getInstance().getNumberType(parsed);
            if (type == PhoneNumberType.FIXED_LINE) {
                lineType = "landline";
            } else if (type != PhoneNumberType.UNKNOWN) {
                lineType = type.name().toLowerCase(Locale.ROOT);
            }
        } catch (NumberParseException e) {
            // not a number: every field stays empty
        }
        return "{\"location\":" + JSONObject.quote(location) + ",\"carrier\":" + JSONObject.quote(carrier)
                + ",\"line_type\":" + JSONObject.quote(lineType) + "}";
    }

    private static void answer(HttpExchange exchange, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
