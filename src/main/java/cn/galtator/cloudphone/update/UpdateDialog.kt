/*
 * Shows an app-update prompt, downloads the new APK and hands it to the system installer. The
 * companion's showUpdateDialogIfNeed asks the server for update info and checks stored reminder
 * timestamps. If the update is forced or marked renew, it builds the dialog through its chained
 * setters and suspends until the dialog is dismissed. Pressing confirm starts a download whose
 * listener drives the progress button and reports the outcome through reportUpgradeLog. Cancelling
 * with the reminder box checked writes the timestamps that the next showUpdateDialogIfNeed call
 * reads when deciding whether to skip the prompt.
 */
package cn.galtator.cloudphone.update

import android.content.Context
import android.content.DialogInterface
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import cn.galtator.cloudphone.helper.RomDownloadListener
import cn.galtator.cloudphone.helper.RomDownloadManager
import cn.galtator.cloudphone.helper.VMOSMMKV
import cn.galtator.cloudphone.service.httpCall2
import com.blankj.utilcode.util.AppUtils
import com.galtator.MainApplication
import com.galtator.R
import com.galtator.pro.view.BaseAlertDialogKt
import com.galtator.utils.FileSizeUtils
import com.galtator.utils.GlideUtils
import com.galtator.utils.gone
import com.galtator.utils.setVisible
import com.galtator.utils.visible
import com.galtator.widget.DownloadProgressButton
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.coroutines.resume
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

class UpdateDialog : BaseAlertDialogKt {
    private var ivUpdateHeadBg: ImageView? = null
    /**
     * Read when confirm is pressed to build the cache file name, and sent with every upgrade log.
     */
    internal var versionName: String? = null
    internal var isForceUpdate: Boolean = false
    /**
     * Stays 0 until onDownloadStart fires and is overwritten on each retry; reportUpgradeLog
     * treats 0 as "no start seen".
     */
    internal var downloadStartTime: Long = 0L
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
    private var versionCode: Int? = null
    /**
     * Non-null only when setDownloadInfo got a versionCode above 0; cancel writes reminder
     * timestamps only when it is set.
     */
    private var reminderKey: String? = null
    private var downloadUrl: String? = null
    /**
     * Set once confirm is pressed, so a later cancel never stores a reminder for a version the
     * user chose to download.
     */
    private var updateRequested = false

    /**
     * All three constructors do the same wiring and differ only in the arguments passed to the
     * base dialog; a change to one must be copied to the others.
     */
    constructor(context: Context) : super(context) {
        setDialogContentView(R.layout.dialog_update)
        setDialogOutsideCancelable(false)
        ivUpdateHeadBg = contentView?.findViewById(R.id.update_head_bg)
        val rlDownloadOption = contentView?.findViewById<View>(R.id.update_option)
        val btnProgress = contentView?.findViewById<DownloadProgressButton>(R.id.app_download_progress)
        setViewClickListener(R.id.dialog_cancel) { dialog, _ -> dialog.cancel() }
        setViewClickListener(R.id.update_close) { dialog, _ -> dialog.cancel() }
        
        // Download state lives in locals captured by this lambda, so the retry and install taps
        // below reuse the same id, file and listener.
        setViewClickListener(R.id.dialog_confirm) { _, _ ->
            updateRequested = true
            contentView?.findViewById<View>(R.id.update_reminder)?.let { gone(it) }

            // With versionName "2.1" and versionCode 21 this gives "2.1_21" and the file
            // "2.1_21.apk" in the external cache dir. A null value is interpolated as the text
            // "null".
            val cacheFileName = "${versionName}_${versionCode}"
            val downloadFile = File(this.context.externalCacheDir, "$cacheFileName.apk")
            // Callbacks only update the button and log; success installs right away and failure
            // leaves the button in its retry state.
            val downloadListener = object : RomDownloadListener.OnDownloadListener {
                override fun onDownloadStart(id: String) {
                    downloadStartTime = System.currentTimeMillis()
                    btnProgress?.setCurrentText("Downloading", RomDownloadListener.STATUS_DOWNLOADING)
                }

                override fun onDownloading(id: String, progress: Int, speed: Long) {
                    btnProgress?.setCurrentText("Downloading", RomDownloadListener.STATUS_DOWNLOADING)
                    btnProgress?.setProgress(progress.toFloat())
                }

                override fun onDownloadSuccess(id: String) {
                    // Status 1 lets a later tap on the button start the install again without
                    // downloading.
                    btnProgress?.setCurrentText("Install", 1)
                    AppUtils.installApp(downloadFile)
                    reportUpgradeLog("success", null)
                }

                override fun onDownloadFailed(id: String, @RomDownloadListener.ErrorType errorType: String) {
                    // Status 5 makes the next button tap call startDownload again with the same
                    // arguments.
                    btnProgress?.setCurrentText("Retry Download", 5)
                    reportUpgradeLog("fail", errorType)
                }
            }
            // downloadUrl is the value given to setDownloadInfo, so that setter must run before
            // the user can press confirm.
            RomDownloadManager.startDownload(cacheFileName, downloadUrl!!, downloadFile, downloadListener)
            // Swaps the option row for the progress button so confirm cannot be pressed a second
            // time from this layout.
            if (rlDownloadOption != null) gone(rlDownloadOption)
            if (btnProgress != null) visible(btnProgress)
            btnProgress?.setOnClickListener {
                // Status 5 restarts the download, status 1 installs the downloaded file
                if (btnProgress.currentStatus == 5) {
                    RomDownloadManager.startDownload(cacheFileName, downloadUrl!!, downloadFile, downloadListener)
                } else if (btnProgress.currentStatus == 1) {
                    AppUtils.installApp(downloadFile)
                }
            }
        }
    }

    /**
     * Same wiring as the single-argument constructor, with a theme passed to the base dialog.
     */
    constructor(context: Context, themeResId: Int) : super(context, themeResId) {
        setDialogContentView(R.layout.dialog_update)
        setDialogOutsideCancelable(false)
        ivUpdateHeadBg = contentView?.findViewById(R.id.update_head_bg)
        val rlDownloadOption = contentView?.findViewById<View>(R.id.update_option)
        val btnProgress = contentView?.findViewById<DownloadProgressButton>(R.id.app_download_progress)
        setViewClickListener(R.id.dialog_cancel) { dialog, _ -> dialog.cancel() }
        setViewClickListener(R.id.update_close) { dialog, _ -> dialog.cancel() }
        setViewClickListener(R.id.dialog_confirm) { _, _ ->
            updateRequested = true
            contentView?.findViewById<View>(R.id.update_reminder)?.let { gone(it) }

            val cacheFileName = "${versionName}_${versionCode}"
            val downloadFile = File(this.context.externalCacheDir, "$cacheFileName.apk")
            val downloadListener = object : RomDownloadListener.OnDownloadListener {
                override fun onDownloadStart(id: String) {
                    downloadStartTime = System.currentTimeMillis()
                    btnProgress?.setCurrentText("Downloading", RomDownloadListener.STATUS_DOWNLOADING)
                }

                override fun onDownloading(id: String, progress: Int, speed: Long) {
                    btnProgress?.setCurrentText("Downloading", RomDownloadListener.STATUS_DOWNLOADING)
                    btnProgress?.setProgress(progress.toFloat())
                }

                override fun onDownloadSuccess(id: String) {
                    btnProgress?.setCurrentText("Install", 1)
                    AppUtils.installApp(downloadFile)
                    reportUpgradeLog("success", null)
                }

                override fun onDownloadFailed(id: String, @RomDownloadListener.ErrorType errorType: String) {
                    btnProgress?.setCurrentText("Retry Download", 5)
                    reportUpgradeLog("fail", errorType)
                }
            }
            RomDownloadManager.startDownload(cacheFileName, downloadUrl!!, downloadFile, downloadListener)
            if (rlDownloadOption != null) gone(rlDownloadOption)
            if (btnProgress != null) visible(btnProgress)
            btnProgress?.setOnClickListener {
                // Status 5 restarts the download, status 1 installs the downloaded file
                if (btnProgress.currentStatus == 5) {
                    RomDownloadManager.startDownload(cacheFileName, downloadUrl!!, downloadFile, downloadListener)
                } else if (btnProgress.currentStatus == 1) {
                    AppUtils.installApp(downloadFile)
                }
            }
        }
    }

    /**
     * Same wiring again. Outside touches still do not cancel, whatever cancelable is passed to the
     * base dialog.
     */
    constructor(context: Context, cancelable: Boolean, cancelListener: DialogInterface.OnCancelListener?) : super(context, cancelable, cancelListener) {
        setDialogContentView(R.layout.dialog_update)
        setDialogOutsideCancelable(false)
        ivUpdateHeadBg = contentView?.findViewById(R.id.update_head_bg)
        val rlDownloadOption = contentView?.findViewById<View>(R.id.update_option)
        val btnProgress = contentView?.findViewById<DownloadProgressButton>(R.id.app_download_progress)
        setViewClickListener(R.id.dialog_cancel) { dialog, _ -> dialog.cancel() }
        setViewClickListener(R.id.update_close) { dialog, _ -> dialog.cancel() }
        setViewClickListener(R.id.dialog_confirm) { _, _ ->
            updateRequested = true
            contentView?.findViewById<View>(R.id.update_reminder)?.let { gone(it) }

            val cacheFileName = "${versionName}_${versionCode}"
            val downloadFile = File(this.context.externalCacheDir, "$cacheFileName.apk")
            val downloadListener = object : RomDownloadListener.OnDownloadListener {
                override fun onDownloadStart(id: String) {
                    downloadStartTime = System.currentTimeMillis()
                    btnProgress?.setCurrentText("Downloading", RomDownloadListener.STATUS_DOWNLOADING)
                }

                override fun onDownloading(id: String, progress: Int, speed: Long) {
                    btnProgress?.setCurrentText("Downloading", RomDownloadListener.STATUS_DOWNLOADING)
                    btnProgress?.setProgress(progress.toFloat())
                }

                override fun onDownloadSuccess(id: String) {
                    btnProgress?.setCurrentText("Install", 1)
                    AppUtils.installApp(downloadFile)
                    reportUpgradeLog("success", null)
                }

                override fun onDownloadFailed(id: String, @RomDownloadListener.ErrorType errorType: String) {
                    btnProgress?.setCurrentText("Retry Download", 5)
                    reportUpgradeLog("fail", errorType)
                }
            }
            RomDownloadManager.startDownload(cacheFileName, downloadUrl!!, downloadFile, downloadListener)
            if (rlDownloadOption != null) gone(rlDownloadOption)
            if (btnProgress != null) visible(btnProgress)
            btnProgress?.setOnClickListener {
                // Status 5 restarts the download, status 1 installs the downloaded file
                if (btnProgress.currentStatus == 5) {
                    RomDownloadManager.startDownload(cacheFileName, downloadUrl!!, downloadFile, downloadListener)
                } else if (btnProgress.currentStatus == 1) {
                    AppUtils.installApp(downloadFile)
                }
            }
        }
    }

    /**
     * Stores what the confirm handler needs and derives the reminder key. It must run after
     * setForceUpdate, because setReminderOption uses isForceUpdate to decide whether the checkbox
     * shows.
     */
    fun setDownloadInfo(updateBg: String?, versionName: String?, versionCode: Int?, downloadUrl: String?) = apply {
        if (!updateBg.isNullOrEmpty()) {
            ivUpdateHeadBg?.let { GlideUtils.load(it,updateBg) }
        }
        this.versionName = versionName
        this.versionCode = versionCode
        this.downloadUrl = downloadUrl
        // A versionCode of null, 0 or below gives a null key, which hides the reminder checkbox
        // and turns off reminder storage for this dialog.
        val reminderKey = versionCode
            ?.takeIf { it > 0 }
            ?.let { UpdateReminderPolicy.key(MainApplication.channelName, it) }
        setReminderOption(reminderKey)
    }

    fun setVersionName(versionName: String?) = apply {
        contentView?.findViewById<TextView>(R.id.new_version_name)?.setText(context.getString(R.string.find_new_version, versionName))
    }

    fun setUpdateContent(updateContent: String?) = apply {
        contentView?.findViewById<TextView>(R.id.update_content)?.setText(updateContent)
    }

    fun setVersionSize(versionSize: Long?) = apply {
        contentView?.findViewById<TextView>(R.id.version_size)?.setText(
            FileSizeUtils.format(versionSize ?: 0L)
        )
    }

    /**
     * Forced updates cannot be dismissed by cancel, the close icon or the cancel button. The
     * reminder checkbox is unchecked and hidden so no skip time can be saved.
     */
    fun setForceUpdate(forceUpdate: Boolean) = apply {
        isForceUpdate = forceUpdate
        setDialogCancelable(!forceUpdate)
        setVisible(findViewById<View>(R.id.update_close), !forceUpdate)
        if (forceUpdate) gone(findViewById<View>(R.id.dialog_cancel))
        contentView?.findViewById<CheckBox>(R.id.update_reminder)?.let { checkbox ->
            if (forceUpdate) checkbox.isChecked = false
            // When called before setDownloadInfo, reminderKey is still null and the box stays
            // hidden until setReminderOption runs.
            setVisible(checkbox, !forceUpdate && reminderKey != null)
        }
    }

    /**
     * Always unchecks the box, so a reused dialog never carries over an earlier choice.
     */
    private fun setReminderOption(key: String?) = apply {
        reminderKey = key
        contentView?.findViewById<CheckBox>(R.id.update_reminder)?.let { checkbox ->
            checkbox.isChecked = false
            setVisible(checkbox, !isForceUpdate && key != null)
        }
    }

    /**
     * The base handler is not called, so back does nothing while an update is forced.
     */
    override fun onBackPressed() {
        if (!isForceUpdate) {
            cancel()
        }
    }

    /**
     * Every close path (close icon, cancel button, back) ends here, so the reminder is saved in
     * one place.
     */
    override fun cancel() {
        val key = reminderKey
        // isShowing keeps a cancel on a dialog that is not on screen from writing anything.
        if (isShowing && !isForceUpdate && !updateRequested && key != null) {
            contentView?.findViewById<CheckBox>(R.id.update_reminder)?.let { checkbox ->
                if (checkbox.isChecked) {
                    val now = System.currentTimeMillis()
                    VMOSMMKV.default().apply {
                        // Both keys match the ones showUpdateDialogIfNeed reads: the plain key
                        // holds the last reminder time and ":nextAt" holds when to prompt again.
                        encode(key, now)
                        encode("$key:nextAt", UpdateReminderPolicy.nextAt(now))
                    }
                }
            }
        }
        super.cancel()
    }

    /**
     * Even when visible is true, the cancel button stays hidden while the update is forced.
     */
    fun showNextBtn(visible: Boolean) = apply { setVisible(findViewById<View>(R.id.dialog_cancel), visible && !isForceUpdate) }

    /**
     * The SupervisorJob keeps one failed report from cancelling the scope, so later reports can
     * still launch.
     */
    private val reportScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * Called from the download listener on both success and failure, with the error type as the
     * reason on failure.
     */
    internal fun reportUpgradeLog(result: String, failureReason: String?) {
        val completeTime = System.currentTimeMillis()
        // Example: a start at 1000 and completion at 4500 gives a duration of 3500 ms. With no
        // start recorded, both the duration and the start string are null.
        val downloadDuration = if (downloadStartTime > 0) completeTime - downloadStartTime else null
        val startTimeStr = if (downloadStartTime > 0) dateFormat.format(Date(downloadStartTime)) else null
        val completeTimeStr = dateFormat.format(Date(completeTime))

        // Times are formatted before launch, so the IO coroutine only sends values that are
        // already built.
        reportScope.launch {
            httpCall2(false) {
                upgradeLog(versionName, startTimeStr, completeTimeStr, downloadDuration, result, failureReason)
            }
        }
    }

    companion object {
        /**
         * Returns only once the prompt is closed, or at once when no dialog is shown, so callers
         * can run steps after it in order.
         */
        suspend fun showUpdateDialogIfNeed(context: Context) {
            val channel = MainApplication.channelName
            val result = httpCall2 { requestUpdate(channel) }
            suspendCancellableCoroutine<Unit> { continuation ->
                if (result.isBad()) {
                    continuation.resume(Unit)
                    return@suspendCancellableCoroutine
                }
                // The reminder check runs only for a versionCode above 0. Otherwise the code goes
                // straight to the force/renew decision.
                result.data?.versionCode?.takeIf { it > 0 }?.let { versionCode ->
                    val reminderKey = UpdateReminderPolicy.key(channel, versionCode)
                    val storage = VMOSMMKV.default()
                    val lastRemindedAt = storage.decodeLong(reminderKey, 0L)
                    val nextAtKey = "$reminderKey:nextAt"
                    // A stored ":nextAt" value wins. Without one, the time is derived from the
                    // last reminder and the server's remindAfterDays.
                    val nextRemindAt = if (storage.containsKey(nextAtKey)) {
                        storage.decodeLong(nextAtKey, 0L)
                    } else {
                        UpdateReminderPolicy.legacyNextAt(
                            lastRemindedAt,
                            result.data?.remindAfterDays
                        ).also { value ->
                            if (lastRemindedAt > 0) storage.encode(nextAtKey, value)
                        }
                    }
                    // When suppressed, the continuation resumes and no dialog is built for this
                    // call.
                    if (UpdateReminderPolicy.shouldSuppress(
                            result.data?.forceUpdate == true,
                            lastRemindedAt,
                            nextRemindAt,
                            System.currentTimeMillis()
                        )
                    ) {
                        continuation.resume(Unit)
                        return@suspendCancellableCoroutine
                    }
                }
                // A dialog appears only for a forced or renew update. Any other result just
                // resumes.
                if (result.data?.forceUpdate == true || result.data?.isRenew == true) {
                    // setForceUpdate runs before setDownloadInfo, so the reminder checkbox state
                    // is decided by setReminderOption with the final force flag.
                    val dialog = UpdateDialog(context)
                        .setVersionName(result.data!!.versionName)
                        .setVersionSize(result.data!!.versionSize)
                        .setUpdateContent(result.data!!.updateContent)
                        .setForceUpdate(result.data!!.forceUpdate ?: false)
                        .showNextBtn(false)
                        .setDownloadInfo(result.data!!.backgroundUrl, result.data!!.versionName, result.data!!.versionCode, result.data!!.downloadUrl)
                    // Cancel ends in dismiss too, so every way of closing the dialog resumes the
                    // caller exactly once.
                    dialog.setOnDismissListener { continuation.resume(Unit) }
                    dialog.showDialog()
                } else {
                    continuation.resume(Unit)
                }
            }
        }
    }
}
