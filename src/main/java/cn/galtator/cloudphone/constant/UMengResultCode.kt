package cn.galtator.cloudphone.constant

/** Result codes of the one-tap login (number authentication) SDK. */
enum class UMengResultCode(val code: String) {
    TOKEN_SUCCESS("600000"),
    AUTH_SUPPORTED("600024"),
    CLOSE_LOGIN("700000"),
}
