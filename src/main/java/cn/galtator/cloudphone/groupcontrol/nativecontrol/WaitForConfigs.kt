/*
 * Polls every 20 ms until each equipment's SDK config reports its requested commandEnabled value.
 * An empty map returns at once, and there is no timeout.
 */
package cn.galtator.cloudphone.groupcontrol.nativecontrol

import com.nortetec.commonplaysdk.MultiSdk
import kotlinx.coroutines.delay

suspend fun waitForConfigs(configs: HashMap<String, HashMap<String, Any>>, sdk: MultiSdk) {
    while (configs.isNotEmpty() && configs.any { (equipmentId, requested) ->
            sdk.getInstanceConfig(equipmentId)?.get("commandEnabled") != requested["commandEnabled"]
        }
    ) delay(20)
}
