// Stand-in for the Volcano SDK's hex table (util.HexDigits, not served).
package util;

public final class HexDigits {
    public static final char[] DIGITS = "0123456789abcdef".toCharArray();

    private HexDigits() {
    }
}
