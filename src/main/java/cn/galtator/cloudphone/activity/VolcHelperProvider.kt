package cn.galtator.cloudphone.activity

import cn.galtator.cloudphone.helper.volc.PodManager

/**
 * Each call creates a new PodManager; no instance is shared.
 */
val VolcHelperProvider: () -> PodManager = { PodManager() }
