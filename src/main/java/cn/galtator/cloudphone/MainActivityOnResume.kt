/*
 * Suspends while LocalInputMethodConfigSyncHelper loads the local input method configuration.
 */
package cn.galtator.cloudphone

import cn.galtator.cloudphone.helper.LocalInputMethodConfigSyncHelper

suspend fun loadLocalInputMethodConfig() {
    LocalInputMethodConfigSyncHelper.load()
}
