/*
 * Suspends on the given activity's toInitDialog, so setup code can open the initial dialog.
 */
package cn.galtator.cloudphone

suspend fun initDialogFromSetUp(activity: MainActivity) {
    activity.toInitDialog()
}
