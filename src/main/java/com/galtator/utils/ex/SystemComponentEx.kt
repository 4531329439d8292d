/*
 * Registers result launchers that open group management and read the returned lists from
 * PodsCache, builds the intent that starts it, and runs a storage permission flow. The permission
 * flow shows an explanation dialog before any system request. That dialog then hands the outcome
 * to the caller's granted or denied callback.
 */
package com.galtator.utils.ex

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult
import androidx.fragment.app.Fragment
import cn.galtator.cloudphone.activity.GroupManageActivity
import cn.galtator.cloudphone.activity.GroupManageParams
import cn.galtator.cloudphone.dialog.TopNotificationPopup
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.tencent.mars.xlog.Log
import com.galtator.R
import com.galtator.bean.cvm.CVMGroup
import com.galtator.bean.cvm.CloudVM

/**
 * 从Fragment中拉起群组管理界面，回传结果处理
 */
fun Fragment.waitGroupResults(block: (ArrayList<CVMGroup>, ArrayList<CloudVM>) -> Unit): ActivityResultLauncher<Intent> =
    registerForActivityResult(StartActivityForResult()) {
        // As an AndroidX result registration, this has to happen before the Fragment reaches
        // STARTED, so the launcher is usually created as a field or during setup.
        Log.d(javaClass.simpleName, "result:$it")
        // Any result code other than RESULT_OK skips block entirely.
        if (it.resultCode == Activity.RESULT_OK) {
            // The extras are only checked for presence; the lists passed to block come from
            // PodsCache, and an absent extra or a null cache gives a new empty list.
            val newList = if (it.data?.getStringExtra("EXTRA_RESULT_CVM_GROUP_LIST") != null)
                PodsCache.cvmGroupList ?: arrayListOf()
            else arrayListOf()

            val cloudVMList = if (it.data?.getStringExtra("EXTRA_RESULT_GROUP_MANAGE") != null)
                PodsCache.cloudVMList ?: arrayListOf()
            else arrayListOf()

            block(newList, cloudVMList)
        }
    }

/**
 * 从Activity中拉起群组管理界面，回传结果处理
 */
fun ComponentActivity.waitGroupResults(block: (ArrayList<CVMGroup>, ArrayList<CloudVM>) -> Unit): ActivityResultLauncher<Intent> =
    registerForActivityResult(StartActivityForResult()) {
        // Same result handling as the Fragment variant, registered on the activity instead.
        Log.d(javaClass.simpleName, "result:$it")
        if (it.resultCode == Activity.RESULT_OK) {
            val newList = if (it.data?.getStringExtra("EXTRA_RESULT_CVM_GROUP_LIST") != null)
                PodsCache.cvmGroupList ?: arrayListOf()
            else arrayListOf()

            val cloudVMList = if (it.data?.getStringExtra("EXTRA_RESULT_GROUP_MANAGE") != null)
                PodsCache.cloudVMList ?: arrayListOf()
            else arrayListOf()

            block(newList, cloudVMList)
        }
    }


/**
 *  启动群管理，从其他界面拉起群组管理界面
 */
fun generateGroupManageIntent(
    context: Context?, params: GroupManageParams = GroupManageParams()
): Intent? {
    // A null context, such as a detached Fragment's, yields a null intent instead of throwing.
    if (context == null) return null
    return Intent(context, GroupManageActivity::class.java).apply {
        putExtra("EXTRA_PARAM_INFO", params)
    }
}

/** The same, started from a context (Fragment.context, an Activity). */
@JvmName("generateGroupManageIntentFrom")
fun Context?.generateGroupManageIntent(params: GroupManageParams = GroupManageParams()) =
    generateGroupManageIntent(this, params)

/**
 *  申请管理外部存储权限并执行其他操作
 */
fun Context.requestManageExternalStoragePermissionAndDo(
    onPermissionGranted: (() -> Unit)? = null,
    onPermissionDenied: (() -> Unit)? = null
) {
    // When the permission is already granted, only onPermissionGranted runs; otherwise a top
    // notification and the explanation dialog are shown together.
    if (!XXPermissions.isGranted(this, Permission.MANAGE_EXTERNAL_STORAGE)) {
        TopNotificationPopup.show(
            this,
            R.string.permission_storage,
            R.string.permission_storage_tip
        )

        showPermissionExplanationDialog(
            this,
            Permission.MANAGE_EXTERNAL_STORAGE, {
                // The system request happens only after the positive button is tapped, and its
                // allGranted result picks which callback runs.
                XXPermissions.with(this).permission(Permission.MANAGE_EXTERNAL_STORAGE)
                    .request { _, allGranted ->
                        if (allGranted)
                            onPermissionGranted?.invoke()
                        else
                            onPermissionDenied?.invoke()
                    }
            }
        ) {
            // The negative button reports denial without ever asking the system.
            onPermissionDenied?.invoke()
        }
    } else {
        onPermissionGranted?.invoke()
    }
}

private fun showPermissionExplanationDialog(
    context: Context,
    permission: String,
    onPositiveButtonClick: () -> Unit,
    onNegativeButton: () -> Unit
) {
    AlertDialog.Builder(context).apply {
        setTitle("需要权限")
        setMessage(R.string.permission_desc)
        // Not cancelable, so back presses and outside taps cannot close it without one of the two
        // callbacks running.
        setCancelable(false)
        setPositiveButton("允许") { _, _ ->
            onPositiveButtonClick()
        }
        setNegativeButton("取消") { dialog, _ ->
            onNegativeButton()
            dialog.dismiss()
        }
        create().show()
    }
}
