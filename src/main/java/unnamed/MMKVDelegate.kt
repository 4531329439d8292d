/*
 * A property delegate that reads and writes one MMKV key. It picks the decode call from the
 * runtime type of the default value, and the encode call from the runtime type of the new value.
 */
package unnamed

import com.tencent.mmkv.MMKV
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/** A property stored in [mmkv] under [key]; reads give [defaultValue] until a value is stored. */
class MMKVDelegate<T>(
    private val mmkv: MMKV,
    private val key: String,
    private val defaultValue: T,
) : ReadWriteProperty<Any?, T> {

    /**
     * The type comes from defaultValue, not from T. A null default, or any type other than
     * Boolean, Int, Long or String, throws on every read.
     */
    @Suppress("UNCHECKED_CAST")
    override fun getValue(thisRef: Any?, property: KProperty<*>): T = when (defaultValue) {
        is Boolean -> mmkv.decodeBool(key, defaultValue)
        is Int -> mmkv.decodeInt(key, defaultValue)
        is Long -> mmkv.decodeLong(key, defaultValue)
        is String -> mmkv.decodeString(key, defaultValue)
        else -> throw IllegalArgumentException("Unsupported type for $key")
    } as T

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        when (value) {
            is Boolean -> mmkv.encode(key, value)
            is Int -> mmkv.encode(key, value)
            is Long -> mmkv.encode(key, value)
            is String -> mmkv.encode(key, value)
            else -> throw IllegalArgumentException("Unsupported type for $key")
        }
    }
}
