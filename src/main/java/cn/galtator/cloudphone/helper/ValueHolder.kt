package cn.galtator.cloudphone.helper

/** A value shared by reference: whoever holds the holder reads and sets the same value. */
class ValueHolder<T>(private var value: T) {
    fun get(): T = value

    fun set(newValue: T) {
        value = newValue
    }
}
