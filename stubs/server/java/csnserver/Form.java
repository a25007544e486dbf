// Stand-in for the app's backend server (a replacement written for this project): the fields of
// one request, read from the query, a form-urlencoded body or a multipart/form-data body.
package csnserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

final class Form {

    private static final Pattern NAME = Pattern.compile("(?i)(?:^|;)\\s*name=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile("(?i);\\s*filename=\"([^\"]*)\"");

    private final Map<String, String> fields = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();

    static Form read(HttpExchange exchange) throws IOException {
        Form form = new Form();
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            form.urlencoded(query);
        }
        byte[] body = exchange.getRequestBody().readAllBytes();
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.toLowerCase(Locale.ROOT).startsWith("multipart/form-data")) {
            form.multipart(body, boundary(type));
        } else if (body.length > 0) {
            form.urlencoded(new String(body, UTF_8));
        }
        return form;
    }

    String get(String name) {
        return fields.get(name);
    }

    /** The bytes of a non-empty file part. */
    byte[] file(String name) {
        byte[] data = files.get(name);
        return data != null && data.length > 0 ? data : null;
    }

    /** The field, or a 4000 failure when it is missing or blank. */
    String need(String name) {
        String value = fields.get(name);
        if (value == null || value.isBlank()) {
            throw new Api.Fail(400, 4000, "missing parameter " + name);
        }
        return value;
    }

    int needInt(String name) {
        return (int) number(name, need(name));
    }

    int optInt(String name, int otherwise) {
        return (int) optDouble(name, otherwise);
    }

    long optLong(String name, long otherwise) {
        return (long) optDouble(name, otherwise);
    }

    double optDouble(String name, double otherwise) {
        String value = fields.get(name);
        return value == null || value.isBlank() ? otherwise : number(name, value);
    }

    /** 1/0 or true/false; null when absent. */
    Boolean flag(String name) {
        String value = fields.get(name);
        if (value == null || value.isBlank()) {
            return null;
        }
        switch (value.trim().toLowerCase(Locale.ROOT)) {
            case "1": case "true": return Boolean.TRUE;
            case "0": case "false": return Boolean.FALSE;
            default: throw new Api.Fail(400, 4000, "parameter " + name + " must be 0/1 or true/false");
        }
    }

    private static double number(String name, String value) {
        try {
            return Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            throw new Api.Fail(400, 4000, "parameter " + name + " is not a number");
        }
    }

    private void urlencoded(String text) {
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            fields.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    private static String boundary(String contentType) {
        for (String part : contentType.split(";")) {
            part = part.trim();
            if (part.toLowerCase(Locale.ROOT).startsWith("boundary=")) {
                String b = part.substring(9);
                return b.startsWith("\"") && b.endsWith("\"") && b.length() > 1 ? b.substring(1, b.length() - 1) : b;
            }
        }
        throw new Api.Fail(400, 4000, "multipart body without boundary");
    }

    /** Bytes are held as ISO-8859-1 text, one char a byte, to find the delimiters. */
    private void multipart(byte[] body, String boundary) {
        String all = new String(body, ISO_8859_1);
        String delimiter = "--" + boundary;
        int at = all.indexOf(delimiter);
        while (at >= 0) {
            int start = at + delimiter.length();
            if (all.startsWith("--", start)) {
                break;
            }
            int end = all.indexOf("\r\n" + delimiter, start);
            if (end < 0) {
                break;
            }
            String part = all.substring(start, end);
            int split = part.indexOf("\r\n\r\n");
            if (split >= 0) {
                part(part.substring(0, split), part.substring(split + 4));
            }
            at = end + 2;
        }
    }

    private void part(String headers, String content) {
        String disposition = null;
        for (String line : headers.split("\r\n")) {
            int colon = line.indexOf(':');
            if (colon >= 0 && line.substring(0, colon).trim().equalsIgnoreCase("content-disposition")) {
                disposition = line.substring(colon + 1);
            }
        }
        if (disposition == null) {
            return;
        }
        Matcher name = NAME.matcher(disposition);
        if (!name.find()) {
            return;
        }
        byte[] bytes = content.getBytes(ISO_8859_1);
        if (FILENAME.matcher(disposition).find()) {
            files.put(name.group(1), bytes);
        } else {
            fields.put(name.group(1), new String(bytes, UTF_8));
        }
    }
}
