package com.britenia.ability.utils.pool

import java.util.concurrent.ConcurrentHashMap

/** A keyed store of shared instances, e.g. web view plugins by class name. */
class ObjectPool {
    private val objects = ConcurrentHashMap<String, Any>()

    fun get(key: String): Any? = objects[key]

    fun put(key: String, value: Any) {
        objects[key] = value
    }

    companion object {
        @JvmField
        val instance = ObjectPool()

        @JvmStatic
        fun getDefault() = instance
    }
}
