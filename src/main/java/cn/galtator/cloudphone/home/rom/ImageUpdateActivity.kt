/*
 * Shows the system image versions for one cloud VM and lets the user start an upgrade. setUp
 * fetches the version list once and normalizes it through ImageVersionRouting. It then fills the
 * header with either the latest or the current image and loads all images into the adapter. The
 * dropdown later filters that adapter from the stored response. doUpdate checks authorization,
 * asks for confirmation, calls the upgrade endpoint, then posts an event and closes the screen on
 * success.
 */
package cn.galtator.cloudphone.home.rom

import android.os.Bundle
import android.view.LayoutInflater
import androidx.lifecycle.lifecycleScope
import cn.galtator.cloudphone.dialog.DialogPacks
import cn.galtator.cloudphone.helper.getExtra
import cn.galtator.cloudphone.service.httpCall2
import cn.galtator.cloudphone.service.vo.ImageVersionListResp
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.lxj.androidktx.core.click
import com.lxj.androidktx.core.visible
import com.lxj.androidktx.core.visibleOrGone
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.enums.PopupAnimation
import com.galtator.R
import com.galtator.databinding.ActivityImageUpdateBinding
import com.galtator.databinding.CommonEmptyViewBinding
import com.britenia.ability.foundation.message.eventbus.EventMessage
import com.britenia.ability.foundation.message.eventbus.GlobalEventBus
import com.britenia.baseview.BaseCompatActivity
import kotlinx.coroutines.launch

class ImageUpdateActivity : BaseCompatActivity<ActivityImageUpdateBinding>() {

    /**
     * Null until the fetch succeeds, so a dropdown opened before then gets an empty list to choose
     * from.
     */
    private var imageVersionListResp: ImageVersionListResp? = null

    /**
     * Read lazily from the launching intent and may be null; its cloudVm is then passed as null to
     * both the list and upgrade requests.
     */
    private val inExtra: UpdateInExtra? by lazy {
        getExtra()
    }

    /**
     * One adapter instance serves both the full list and every dropdown-filtered subset.
     */
    private val versionAdapter: VersionAdapter by lazy { VersionAdapter() }

    override fun inflateViewBinding(inflater: LayoutInflater): ActivityImageUpdateBinding =
        ActivityImageUpdateBinding.inflate(layoutInflater)

    override fun setUp(savedInstanceState: Bundle?) {
        mBinding.apply {
            toolbar.titleText.text = "系统更新"
            toolbar.iconBackIcon.click {
                finish()
            }

            // The dropdown is given every image, and picking one replaces the adapter contents
            // with the images sharing its romSdkName. For example, with images named A, A, B,
            // picking B leaves only the B entry and sets the title to B.
            tvHomeGroupTitle.click {
                XPopup.Builder(this@ImageUpdateActivity).atView(mBinding.tvHomeGroupTitle)
                    .popupAnimation(PopupAnimation.ScrollAlphaFromTop)
                    .asCustom(VersionDropView(
                        this@ImageUpdateActivity,
                        dataSource = imageVersionListResp?.imageManageList?.orEmpty().orEmpty(),
                        clickListener = { list ->
                            versionAdapter.setNewInstance(
                                imageVersionListResp?.imageManageList?.filter {
                                    it.romSdkName == list.romSdkName
                                }?.toMutableList()
                            )
                            mBinding.tvHomeGroupTitle.text = list.romSdkName
                        })).show()
            }

            // Runs in lifecycleScope, so the request is cancelled with the activity; if the
            // response is not ok, no view or field is updated.
            lifecycleScope.launch {
                val response = httpCall2 {
                    imageVersionListFor(inExtra?.cloudVm, null)
                }

                if (response.isOk()) {
                    // Resolve the current image and the ordered list before showing them
                    val resp = response.data?.let { data ->
                        data.copy(
                            nowImg = ImageVersionRouting.currentImage(data),
                            imageManageList = ImageVersionRouting.orderedImages(data),
                        )
                    }
                    // Stored after normalization so later dropdown filtering works on the ordered
                    // list.
                    imageVersionListResp = resp

                    // With a newer version, the header describes latestImg and shows the update
                    // button; otherwise it describes nowImg and never calls visible() on the
                    // button.
                    if (resp?.hasNewVersion == true) {
                        mBinding.tvCurrTitle.text = "最新版本"
                        mBinding.tvCurrTitle.setTextColor(getColor(R.color.primary))

                        // A true status on the current image gives a plain "new version available"
                        // note. Anything else, including a null nowImg, gives a red warning that
                        // the upgrade happens at the next restart, power cycle or reset.
                        if (resp.nowImg?.status == true) {
                            mBinding.tvNewVersion.text = "当前版本较低，有新版本更新"
                        } else {
                            mBinding.tvNewVersion.text = "当前版本过低，将在下一次重启、开关机、重置时进行升级"
                            mBinding.tvNewVersion.setTextColor(getColor(R.color.red_primary))
                        }

                        mBinding.tvNewVersion.visible()
                        // Falls back to "-" when the latest image or its version name is missing.
                        mBinding.tvCurrVersion.text = resp.latestImg?.versionName ?: "-"
                        mBinding.tvCurrDesc.click {
                            showDescDialog(resp.latestImg)
                        }
                        mBinding.tvUpdateNow.visible()
                        mBinding.tvUpdateNow.click {
                            doUpdate(resp.latestImg)
                        }
                    } else {
                        mBinding.tvCurrTitle.text = "当前已是最新版本"
                        mBinding.tvCurrVersion.text = resp?.nowImg?.versionName ?: "-"
                        mBinding.tvCurrDesc.click {
                            showDescDialog(resp?.nowImg)
                        }
                    }

                    // The adapter is attached only inside the success branch, so a failed fetch
                    // leaves the list without an adapter.
                    mBinding.rvVersion.adapter = versionAdapter
                    versionAdapter.setEmptyView(
                        CommonEmptyViewBinding.inflate(
                            LayoutInflater.from(
                                this@ImageUpdateActivity
                            )
                        ).root
                    )
                    // Set before setList so the items are bound with the current image already
                    // known.
                    versionAdapter.currImage = resp?.nowImg
                    // Each row's detail and update buttons go through the same dialog and upgrade
                    // path as the header buttons.
                    versionAdapter.itemListener = {  vh, data ->
                        vh.binding.tvCurrDesc.click {
                            showDescDialog(data)

                        }
                        vh.binding.tvUpdate.click {
                            doUpdate(data)
                        }
                    }
                    versionAdapter.setList(resp?.imageManageList)
                    // The group title is shown only when at least one image has a non-blank
                    // romSdkName.
                    mBinding.tvHomeGroupTitle.visibleOrGone(
                        !resp?.imageManageList?.filter { !it.romSdkName.isNullOrBlank() }
                            ?.distinctBy { it.romSdkName }
                            .isNullOrEmpty()
                    )
                }
            }
        }
    }

    private fun doUpdate(item: ImageVersionListResp.ImageInfo?) {
        if (!ImageVersionRouting.canUpgradeImage(inExtra?.cloudVm)) {
            ToastUtils.showShort("设备未授权系统升级")
            return
        }

        DialogPacks.showConfirm(this, content = "是否确认升级?") { pop ->
            pop.binding.dialogConfirm.click {
                // Authorization is checked again at confirm time; if it fails, the dialog stays
                // open and nothing is sent.
                if (!ImageVersionRouting.canUpgradeImage(inExtra?.cloudVm)) return@click
                pop.dismiss()
                lifecycleScope.launch {
                    val resp = httpCall2 {
                        upgradeImageFor(inExtra?.cloudVm, item?.imageId)
                    }

                    if (resp.isOk()) {
                        ToastUtils.showLong(R.string.wait_image_updating)
                        // The cloud VM and the pending status value 107 are added only when
                        // cloudVm is non-null; otherwise the event is posted bare.
                        val eventMessage = EventMessage("createCvmSuccess").apply {
                            inExtra?.cloudVm?.let {
                                bundle.putParcelable("cvm_data_extra", it)
                                putExtra("device_list_v2_pending_status", 107)
                            }
                        }
                        GlobalEventBus.getInstance().publisher.post(eventMessage)
                        // The screen closes only after a successful upgrade call; on failure this
                        // code shows nothing and stays open.
                        this@ImageUpdateActivity.finish()
                    }
                }
            }
        }
    }

    /**
     * Shows the image's imageIllustrate text, or a placeholder when the image or its text is null,
     * with a single acknowledge button.
     */
    private fun showDescDialog(curImageInfo: ImageVersionListResp.ImageInfo?) {
        DialogPacks.showConfirm(
            this,
            title = "更新内容",
            content = curImageInfo?.imageIllustrate ?: "暂无",
            null,
            confirm = StringUtils.getString(R.string.i_know)
        )
    }
}
