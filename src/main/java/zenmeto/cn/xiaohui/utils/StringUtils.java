/*
 * Static, stateless string helpers: emptiness and format checks on precompiled patterns, URL query
 * building and parsing, splitting of name@domain/resource ids, JSON settings text to maps and back
 * with Gson, recognition of scan-login replies, and date and duration formatting. Most methods
 * pass null through as null, "" or false instead of throwing; appendUri and getSandAppendUri
 * declare URISyntaxException. URLs are handled in two ways: appendUri parses with java.net.URI,
 * while urlSplit and forceAddParam cut the text by hand at '?', '&', '=' and '#'.
 */
package zenmeto.cn.xiaohui.utils;

import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONArray;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * String, URL, JID and settings-map helpers shared across the app.
 */
public class StringUtils {

    /**
     * Formatted with the default locale and time zone by longToDateStr.
     */
    private static final String DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm";
    /**
     * Eleven digits: "1", then a digit from 3 to 9, then nine more; isMobile trims first, so "
     * 13912345678 " passes.
     */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    /**
     * An optional minus sign and digits only: "-12" matches, but "1.5", "+3" and "" do not;
     * isNumeric does not trim.
     */
    private static final Pattern NUMERIC = Pattern.compile("^-?\\d+$");
    private static final Pattern URL = Pattern.compile("^(https?|ftp)://[^\\s/$.?#][^\\s]*$", Pattern.CASE_INSENSITIVE);
    /** A scan-login reply: "success" or "fail", optionally followed by ":" and a message. */
    private static final Pattern SUCCESS_REPLY = Pattern.compile("^\\s*success\\s*(:.*)?$", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
    /**
     * "fail" or "failed", then optionally ':' and a message captured as group 1; DOTALL lets the
     * message span lines, so "Failed: expired" gives group 1 " expired".
     */
    private static final Pattern FAILED_REPLY = Pattern.compile("^\\s*fail(?:ed)?\\s*(?::(.*))?$", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
    /** Characters XML 1.0 does not allow. */
    private static final Pattern ILLEGAL_XML = Pattern.compile("[^\\x09\\x0A\\x0D\\x20-\\uD7FF\\uE000-\\uFFFD\\x{10000}-\\x{10FFFF}]");

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNotEmpty(String s) {
        return !isEmpty(s);
    }

    /**
     * trim only strips characters up to U+0020, so a string holding only a full-width space is not
     * blank.
     */
    public static boolean isBlank(CharSequence s) {
        return s == null || s.toString().trim().length() == 0;
    }

    public static boolean isNotBlank(CharSequence s) {
        return !isBlank(s);
    }

    public static boolean isMobile(String s) {
        return s != null && MOBILE.matcher(s.trim()).matches();
    }

    public static boolean isNumeric(String s) {
        return s != null && NUMERIC.matcher(s).matches();
    }

    public static boolean isUrl(String s) {
        return s != null && URL.matcher(s.trim()).matches();
    }

    public static boolean isImage(String mimeType) {
        // The prefix check ignores case, so "IMAGE/PNG" counts as an image.
        return mimeType != null && mimeType.toLowerCase(Locale.ROOT).startsWith("image/");
    }

    /** String.valueOf, except that null gives "". */
    public static String valueOf(Object o) {
        return o == null ? "" : String.valueOf(o);
    }

    /** The array as JSON text (UserService reads the stored profile tags back with JSONConstructor), or "" for a missing array. */
    public static String valueOf(JSONArray array) {
        return array == null ? "" : array.toString();
    }

    /**
     * A separator is added only once something is in the builder, so an empty first item adds no
     * separator: ["", "a"] joins to "a"; null items print as "null".
     */
    public static String join(String separator, Collection<?> items) {
        if (items == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (Object item : items) {
            if (sb.length() > 0) {
                sb.append(separator);
            }
            sb.append(item);
        }
        return sb.toString();
    }

    /** The non-empty parts joined with the separator. */
    public static String append(String separator, String... parts) {
        // Empty and null parts are skipped before any separator is added, so ("-", "a", "", "b")
        // gives "a-b".
        StringBuilder sb = new StringBuilder();
        if (parts != null) {
            for (String part : parts) {
                if (isEmpty(part)) {
                    continue;
                }
                if (sb.length() > 0) {
                    sb.append(separator);
                }
                sb.append(part);
            }
        }
        return sb.toString();
    }

    public static String replaceAllNewLine(String s) {
        // Only CR and LF are removed; tabs and other whitespace stay.
        return s == null ? null : s.replaceAll("[\\r\\n]", "");
    }

    /** Cuts a name longer than max characters to its first max characters plus "...". */
    public static String getEllipsisUserName(String name, int max) {
        // Counts UTF-16 chars: ("abcdef", 3) gives "abc...", while ("abc", 3) is returned
        // unchanged.
        if (name == null || name.length() <= max) {
            return name;
        }
        return name.substring(0, max) + "...";
    }

    public static String filterIllegalXMLChar(String s) {
        // The pattern matches whole code points, so valid supplementary characters survive while a
        // control character such as U+0001 is removed.
        return s == null ? null : ILLEGAL_XML.matcher(s).replaceAll("");
    }

    public static String unEscapeForXmlAttr(String s) {
        if (s == null) {
            return null;
        }
        // "&amp;" is replaced last, so only one level is unescaped: "&amp;lt;" becomes "&lt;", not
        // "<".
        return s.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
                .replace("&apos;", "'").replace("&#39;", "'").replace("&amp;", "&");
    }

    public static String encodeURLToUTF8(String src) {
        if (src == null) {
            return null;
        }
        try {
            // URLEncoder uses form encoding, so a space becomes "+" rather than "%20"; every Java
            // platform supports UTF-8, so the fallback is never reached.
            return URLEncoder.encode(src, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return src;
        }
    }

    public static String decodeURLToUTF8(String src) {
        if (TextUtils.isEmpty(src)) {
            return src;
        }
        try {
            // Decoding turns "+" into a space; a broken escape such as "100%" throws
            // IllegalArgumentException, so the input comes back unchanged.
            return URLDecoder.decode(src, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return src;
        }
    }

    // ---- URLs ----

    /** Adds a query ("a=1&b=2") to the uri's own query, keeping its fragment. */
    public static String appendUri(String uri, String appendQuery) throws URISyntaxException {
        // The uri is parsed before appendQuery is checked, so a malformed uri throws even when
        // there is nothing to add.
        URI oldUri = new URI(uri);
        String query = oldUri.getRawQuery();
        if (isEmpty(appendQuery)) {
            return uri;
        }
        // Characters not allowed in a query are quoted; '%' is left as is, so encoded values stay.
        String added = new URI(null, null, null, appendQuery, null).getRawQuery().replace("%25", "%");
        query = isEmpty(query) ? added : query + "&" + added;
        String fragment = oldUri.getRawFragment();
        // Only scheme, authority and path go through the constructor; the query and fragment are
        // appended as raw text so they are not quoted a second time.
        return new URI(oldUri.getScheme(), oldUri.getAuthority(), oldUri.getPath(), null,
                null).toString() + "?" + query + (fragment == null ? "" : "#" + fragment);
    }

    /** appendUri that never throws: a url that cannot be parsed gets the query added as text. */
    public static String appendUriQuialy(String uri, String appendQuery) {
        // Fallback example: "a b?x=1" cannot be parsed because of the space, so adding "y=2" gives
        // "a b?x=1&y=2"; a null uri throws NullPointerException inside URI, and the query alone is
        // returned.
        try {
            return appendUri(uri, appendQuery);
        } catch (URISyntaxException | NullPointerException e) {
            if (uri == null) {
                return appendQuery;
            }
            return uri + (uri.contains("?") ? "&" : "?") + appendQuery;
        }
    }

    public static String getSandAppendUri(String scheme, String authority, String path, String query,
                                          String fragment) throws URISyntaxException {
        // The multi-argument URI constructor quotes characters that are illegal in each component
        // and leaves out null components.
        return new URI(scheme, authority, path, query, fragment).toString();
    }

    /** The query parameters of a url, in their order; empty when it has none. */
    public static Map<String, String> urlSplit(String url) {
        // Values are not decoded. A key without '=' maps to "". A repeated key keeps its first
        // position but takes the later value: "h?a=1&b&a=2#f" gives {a=2, b=""}.
        Map<String, String> params = new LinkedHashMap<>();
        if (url == null) {
            return params;
        }
        // Only the first '?' starts the query; a later '?' stays part of a value.
        int start = url.indexOf('?');
        if (start < 0) {
            return params;
        }
        String query = url.substring(start + 1);
        int hash = query.indexOf('#');
        if (hash >= 0) {
            query = query.substring(0, hash);
        }
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            if (eq < 0) {
                params.put(pair, "");
            } else {
                params.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return params;
    }

    public static String getUriParamByKey(String url, String key) {
        return urlSplit(url).get(key);
    }

    public static boolean containsParam(String url, String key) {
        return urlSplit(url).containsKey(key);
    }

    public static boolean expectParam(String url, String key, String value) {
        String actual = getUriParamByKey(url, key);
        // A missing key is never a match; a key without '=' matches only "", so expectParam("h?b",
        // "b", "") is true.
        return actual != null && actual.equals(value);
    }

    /** Sets key=value in the url's query, replacing any value the key had. */
    public static String forceAddParam(String url, String key, String value) {
        if (url == null) {
            return null;
        }
        // Only the value is URL-encoded; a null value produces "key=".
        String encoded = key + "=" + (value == null ? "" : encodeURLToUTF8(value));
        String fragment = "";
        // The fragment is cut off first, so a '?' inside it is not taken as the start of the
        // query; it is added back at the end.
        int hash = url.indexOf('#');
        if (hash >= 0) {
            fragment = url.substring(hash);
            url = url.substring(0, hash);
        }
        int q = url.indexOf('?');
        if (q < 0) {
            return url + "?" + encoded + fragment;
        }
        StringBuilder sb = new StringBuilder(url.substring(0, q + 1));
        boolean replaced = false;
        boolean first = true;
        // Empty pieces from "&&" or a trailing "&" are dropped from the rebuilt query.
        for (String pair : url.substring(q + 1).split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            String name = pair.contains("=") ? pair.substring(0, pair.indexOf('=')) : pair;
            if (!first) {
                sb.append('&');
            }
            first = false;
            // Every pair with the key is replaced, so "?k=1&k=2" becomes "?k=v&k=v".
            if (name.equals(key)) {
                sb.append(encoded);
                replaced = true;
            } else {
                sb.append(pair);
            }
        }
        // Example: "h?a=1#f" with b=v gives "h?a=1&b=v#f"; for "h?" first is still true, so no '&'
        // comes before the new pair.
        if (!replaced) {
            sb.append(first ? "" : "&").append(encoded);
        }
        return sb.append(fragment).toString();
    }

    /** "scheme://host[:port]" of a url (a chat server's API base), or null when it has no host. */
    public static String getHost(String url) {
        if (url == null) {
            return null;
        }
        Uri uri = Uri.parse(url.trim());
        return uri.getHost() == null ? null : uri.getScheme() + "://" + uri.getEncodedAuthority();
    }

    /** "host" or "host:port" of a url, or null when it has no host. */
    public static String getDomainNameWithPort(String url) {
        if (url == null) {
            return null;
        }
        Uri uri = Uri.parse(url.trim());
        String host = uri.getHost();
        if (host == null) {
            return null;
        }
        return uri.getPort() > 0 ? host + ":" + uri.getPort() : host;
    }

    public static boolean isFromTheSameDomain(String url, String otherUrl) {
        String host = getDomainNameWithPort(url);
        // Hosts compare case-insensitively; if either url has no host, the result is false.
        return host != null && host.equalsIgnoreCase(getDomainNameWithPort(otherUrl));
    }

    // ---- JIDs ("name@domain/resource") ----

    /** The name before "@", or the whole value when it has none. */
    public static String getTargetName(String nameAtDomain) {
        if (nameAtDomain == null) {
            return null;
        }
        int at = nameAtDomain.indexOf('@');
        // The split is at the first '@'.
        return at < 0 ? nameAtDomain : nameAtDomain.substring(0, at);
    }

    /** "name@domain" without the resource. */
    public static String getLocalAtDomain(String jid) {
        if (jid == null) {
            return null;
        }
        // The split is at the first '/', so a resource containing '/' is dropped whole: "a@d/r/x"
        // gives "a@d".
        int slash = jid.indexOf('/');
        return slash < 0 ? jid : jid.substring(0, slash);
    }

    /** The domain after "@" (without resource), or defaultDomain when there is none. */
    public static String getXmppDomain(String nameAtDomain, String defaultDomain) {
        if (nameAtDomain == null) {
            return defaultDomain;
        }
        String local = getLocalAtDomain(nameAtDomain);
        int at = local.indexOf('@');
        // A missing '@' or a trailing one, as in "name@", falls back to defaultDomain; "a@d/res"
        // gives "d".
        if (at < 0 || at == local.length() - 1) {
            return defaultDomain;
        }
        return local.substring(at + 1);
    }

    // ---- settings maps kept as JSON text ----

    /** The JSON object text as a map, or null for blank or unreadable text. */
    public static Map<String, Object> getMap(String json) {
        if (isBlank(json)) {
            return null;
        }
        try {
            // Gson reads every JSON number in an Object map as Double, so {"n":1} gives 1.0; text
            // that is not a JSON object throws and returns null.
            return new Gson().fromJson(json, new TypeToken<LinkedHashMap<String, Object>>() {
            }.getType());
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static String getString(Map<String, Object> map) {
        return map == null ? null : new Gson().toJson(map);
    }

    /** The key's value as a Boolean ("true"/"false" strings too), or null when it has none. */
    public static Boolean getBoolean(Map<String, Object> map, String key) {
        if (map == null) {
            return null;
        }
        Object value = map.get(key);
        // The checks run in this order: Boolean, then "true"/"false" in any case, then a number
        // that is non-zero; "yes" gives null.
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof String && ("true".equalsIgnoreCase((String) value) || "false".equalsIgnoreCase((String) value))) {
            return Boolean.valueOf((String) value);
        }
        if (value instanceof Number) {
            // intValue truncates the Gson Double, so 0.5 becomes 0 and reads as false.
            return ((Number) value).intValue() != 0;
        }
        return null;
    }

    public static boolean getBoolean(Map<String, Object> map, String key, boolean defaultValue) {
        Boolean value = getBoolean(map, key);
        return value == null ? defaultValue : value;
    }

    // ---- scan-login replies ----

    public static boolean isSuccessWithRegex(String data) {
        // " SUCCESS : ok" matches, but "successful" does not, because only whitespace or ':' may
        // follow the word.
        return data != null && SUCCESS_REPLY.matcher(data).matches();
    }

    public static boolean isFailedWithRegex(String data) {
        return data != null && FAILED_REPLY.matcher(data).matches();
    }

    /** The message after "fail:" in a failed reply, or "" when it has none. */
    public static String getMessageWithRegex(String data) {
        if (data == null) {
            return "";
        }
        Matcher m = FAILED_REPLY.matcher(data);
        // Group 1 is null when there is no colon, so "fail" gives ""; "failed:  timeout " gives
        // "timeout".
        if (m.matches() && m.group(1) != null) {
            return m.group(1).trim();
        }
        return "";
    }

    // ---- dates and times ----

    public static String longToDateStr(long millis) {
        return longToDateStr(millis, DATE_TIME_PATTERN);
    }

    public static String longToDateStr(Long millis) {
        return millis == null ? "" : longToDateStr(millis.longValue());
    }

    public static String longToDateStr(long millis, String pattern) {
        // A new SimpleDateFormat is made for each call because the class is not thread-safe; it
        // uses the default locale and time zone.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    /** month is 1-based: "yyyy-MM-dd HH:mm". */
    public static String formatAllTimeStr(int year, int month, int day, int hour, int minute) {
        // Values are printed as given, with zero padding and no range check, so a 0-based Calendar
        // month must be increased by one first.
        return String.format(Locale.ROOT, "%04d-%02d-%02d %s", year, month, day, formatHours(hour, minute));
    }

    public static String formatHours(int hour, int minute) {
        return String.format(Locale.ROOT, "%02d:%02d", hour, minute);
    }

    /** A duration in seconds as "HH:mm:ss". */
    public static String handleTimeLong(long seconds) {
        if (seconds < 0) {
            seconds = 0;
        }
        // 3725 s gives "01:02:05"; hours are not wrapped at 24, so 90000 s gives "25:00:00".
        return String.format(Locale.ROOT, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }
}
