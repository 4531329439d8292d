package cn.galtator.cloudphone.webview.plugins

import cn.galtator.cloudphone.webview.WebViewFragment

/**
 * Names the script bridge ("JSInterface") a page calls; a named plugin, so it stays out of the
 * URL plugin chain.
 */
class ScriptPlugin : WebViewFragment.NamedPlugin {
    override fun getPluginName(): String = "JSInterface"
}
