package zenmeto.com.xhbizlib.network.interceptor;

/**
 * Text helpers for the logged responses.
 */
public class Printer {

    /**
     * Turns "\\uXXXX" escapes into the characters they stand for, so that logged and cached JSON
     * shows Chinese text as such. Escapes of quotes, backslashes and control characters are kept,
     * so JSON stays valid. null gives "".
     */
    public static String decode(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder out = new StringBuilder(text.length());
        int i = 0;
        while (i < text.length()) {
            char c = text.charAt(i);
            if (c == '\\' && i + 1 < text.length()) {
                char next = text.charAt(i + 1);
                if (next == 'u' && i + 6 <= text.length()) {
                    String hex = text.substring(i + 2, i + 6);
                    try {
                        char decoded = (char) Integer.parseInt(hex, 16);
                        if (decoded >= 0x20 && decoded != '"' && decoded != '\\') {
                            out.append(decoded);
                            i += 6;
                            continue;
                        }
                    } catch (NumberFormatException ignored) {
                        // not an escape: copied as it is
                    }
                }
                out.append(c).append(next);
                i += 2;
                continue;
            }
            out.append(c);
            i++;
        }
        return out.toString();
    }
}
