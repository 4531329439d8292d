package cn.galtator.cloudphone.adapter

/** Remaining contract time (ms) below which a monthly card shows its expiry reminder: 3 days. */
internal const val TIP_MIN_SECOND = 3 * 24 * 60 * 60 * 1000L
