/*
 * Validates a device name for error, which returns null for an acceptable name and otherwise a
 * user-facing message. It checks blankness first, then compares the name's code-point count with a
 * limit forced into 1 to 100.
 */
package cn.galtator.cloudphone.home.rename;

/**
 * 云机自命名：默认校验。
 */
public final class EquipmentNamePolicy {

    /** 限制缺省或无效时使用 */
    public static final int DEFAULT_MAX_LENGTH = 100;

    private EquipmentNamePolicy() {
    }

    /**
     * 必须是 1～100 的整数，否则无效
     */
    public static boolean isValidLimit(Integer limit) {
        return limit != null && limit >= 1 && limit <= 100;
    }

    /**
     * Returns the first of fromResult and defaultLimit that lies in 1 to 100, else 100. For
     * example, (0, 50) gives 50 and (null, 200) gives 100.
     */
    public static int effectiveLimit(Integer fromResult, Integer defaultLimit) {
        if (isValidLimit(fromResult)) {
            return fromResult;
        }
        if (isValidLimit(defaultLimit)) {
            return defaultLimit;
        }
        return DEFAULT_MAX_LENGTH;
    }

    public static Integer parseLimit(String s) {
        if (s == null) {
            return null;
        }
        // 只允许 1～9 或两位 10～99 或三位 100
        if (!s.matches("(?:[1-9]|[1-9][0-9]|100)")) {
            return null;
        }
        int n = Integer.parseInt(s);
        return isValidLimit(n) ? n : null;
    }

    public static int length(String s) {
        // Counts code points, so an emoji counts as 1 even though it takes two chars.
        return s.codePointCount(0, s.length());
    }

    public static boolean isBlank(String s) {
        if (s == null || s.isEmpty()) {
            return true;
        }
        for (int i = 0; i < s.length(); ) {
            int cp = s.codePointAt(i);
            if (!Character.isWhitespace(cp) && !Character.isSpaceChar(cp)) {
                // BOM 也视为空白
                if (cp != 0xFEFF) {
                    return false;
                }
            }
            i += Character.charCount(cp);
        }
        return true;
    }

    /**
     * 空或全空格：提示不能为空
     */
    public static String error(String name, int maxLen) {
        if (isBlank(name)) {
            return "设备名称不能为空或全为空白";
        }
        // A maxLen outside 1 to 100 becomes 100. For example, maxLen 20 with a 25-code-point name
        // yields a message citing 20 and 25.
        int limit = effectiveLimit(maxLen, null);
        int n = length(name);
        if (n > limit) {
            return "设备名称最多 " + limit + " 个字符，当前 " + n + " 个字符，请缩短后重试";
        }
        return null;
    }
}
