/*
 * Carries a pay mode string plus an optional scheme and applet user name, path and env version,
 * all null by default.
 */
package cn.galtator.cloudphone.pay

data class PayRouteData(
    val payMode: String,
    val scheme: String? = null,
    val appletUserName: String? = null,
    val appletPath: String? = null,
    val appletEnvVersion: String? = null,
)
