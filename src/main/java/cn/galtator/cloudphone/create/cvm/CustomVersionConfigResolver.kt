/*
 * Maps a base Config and its nested multiAndroidVersionConfigs to the config that is actually
 * bought. find looks up an id among base configs and their nested versions and returns the pair as
 * a Selection. resolvePurchaseConfig picks one nested version. matchesSearch checks the names of a
 * base config and of its nested versions.
 */
package cn.galtator.cloudphone.create.cvm

import cn.galtator.cloudphone.service.vo.Config

object CustomVersionConfigResolver {

    data class Selection(
        val baseConfig: Config,
        val purchaseConfig: Config
    )

    /**
     * Nested versions count only when showMultiAndroidVersion is true and the list is not empty.
     */
    fun hasSystemVersions(config: Config?): Boolean {
        return config?.showMultiAndroidVersion == true &&
            !config.multiAndroidVersionConfigs.isNullOrEmpty()
    }

    /**
     * Returns an empty string when both names are null.
     */
    fun displayName(config: Config): String {
        return config.versionConfigName?.takeIf { it.isNotBlank() }
            ?: config.configName
            ?: ""
    }

    fun resolvePurchaseConfig(
        baseConfig: Config,
        preferredConfigId: Int? = null,
        searchQuery: String = ""
    ): Config {
        if (!hasSystemVersions(baseConfig)) return baseConfig
        val systems = baseConfig.multiAndroidVersionConfigs ?: return baseConfig
        // Order of choice: a nested version with the preferred id, then the first name match for a
        // non-blank query, then the first nested version, and otherwise the base itself.
        val matchedById = preferredConfigId?.let { id ->
            systems.firstOrNull { it.configId == id }
        }
        if (matchedById != null) return matchedById
        if (searchQuery.isNotBlank()) {
            systems.firstOrNull { matchesName(it, searchQuery) }?.let { return it }
        }
        return systems.firstOrNull() ?: baseConfig
    }

    fun find(configs: List<Config>?, configId: Int?): Selection? {
        if (configId == null) return null
        return configs.orEmpty().firstNotNullOfOrNull { base ->
            when {
                // When the base id matches, that id is also passed as the preferred id, so a
                // nested version with the same id wins. Otherwise the first nested version is
                // used. For example, base 10 with nested versions 11 and 12 gives Selection(base
                // 10, 11).
                base.configId == configId -> Selection(base, resolvePurchaseConfig(base, configId))
                else -> base.multiAndroidVersionConfigs?.firstOrNull { it.configId == configId }
                    ?.let { Selection(base, it) }
            }
        }
    }

    fun matchesSearch(config: Config, query: String): Boolean {
        if (matchesName(config, query)) return true
        return hasSystemVersions(config) && config.multiAndroidVersionConfigs.orEmpty()
            .any { matchesName(it, query) }
    }

    private fun matchesName(config: Config, query: String): Boolean {
        // Case-sensitive substring match on the display name or on configName.
        return displayName(config).contains(query) || config.configName?.contains(query) == true
    }
}
