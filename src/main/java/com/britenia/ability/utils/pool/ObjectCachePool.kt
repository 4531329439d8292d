package com.britenia.ability.utils.pool

/** Another name for [ObjectPool]; getDefault() is the same pool as ObjectPool.instance. */
typealias ObjectCachePool = ObjectPool
