package cn.galtator.cloudphone.helper

/** One mutable value, kept by whoever holds it (a single-choice list's selected position). */
class One<T>(var value: T)
