package cn.galtator.cloudphone.home

/** How the renew list selects: one phone at a time, or several for one order. */
sealed class RenewMode {
    object Single : RenewMode()
    object Bulk : RenewMode()
}
