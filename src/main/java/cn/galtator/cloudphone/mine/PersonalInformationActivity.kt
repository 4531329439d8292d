/*
 * Shows the signed-in user's profile and sends each row to the screen that edits it. setUp
 * attaches the shared safeOnclick listener to most rows and fills the nickname, id, phone and
 * avatar from UserManager. It also works out how many days remain before the phone number may
 * change again. The avatar row opens a dialog whose boolean answer chooses takePhoto or
 * selectImage, and both open PictureSelector with the same Luban compression engine. Nickname,
 * password, phone rebinding and account disabling open fragments inside FragmentContainerActivity,
 * while switching account and changing phone start their own activities.
 */
package cn.galtator.cloudphone.mine

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import com.blankj.utilcode.util.ClipboardUtils
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.engine.CompressFileEngine
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import com.lxj.androidktx.core.click
import com.galtator.R
import com.galtator.databinding.ActivityPersonalInformationBinding
import com.galtator.user.UserManager
import com.galtator.utils.GlideUtils
import com.britenia.ability.base.SafeClickListener
import com.britenia.baseview.BaseCompatActivity
import com.britenia.baseview.FragmentContainerActivity
import com.britenia.baseview.bean.DialogBean
import java.io.File
import cn.galtator.cloudphone.mine.dialog.SelectImageUploadMethodDialog
import top.zibin.luban.Luban
import top.zibin.luban.OnNewCompressListener

class PersonalInformationActivity : BaseCompatActivity<ActivityPersonalInformationBinding>() {
    /**
     * One listener serves several rows and picks its action from the clicked view's id, so a new
     * row needs both a setOnClickListener call in setUp and a branch here.
     */
    private val safeOnclick = object : SafeClickListener() {
        override fun onSafeClick(v: View?) {
            when (v?.id) {
                // 修改头像
                R.id.personal_information -> {
                    val dialogBean = DialogBean().apply {
                        title = getString(R.string.change_user_avatar)
                    }
                    val selectImageUploadMethodDialog =
                        SelectImageUploadMethodDialog.newInstance(dialogBean)
                    // The dialog reports a boolean: true starts the camera, false opens the system
                    // gallery.
                    selectImageUploadMethodDialog.setBtnClickListener {
                        if (it) {
                            // 拍摄
                            takePhoto()
                        } else {
                            // 相册
                            selectImage()
                        }
                    }
                    selectImageUploadMethodDialog.show(this@PersonalInformationActivity)
                }
                // 修改昵称
                R.id.nickname -> {
                    FragmentContainerActivity.startContainer(
                        this@PersonalInformationActivity,
                        SetNikeNameFragment::class.java
                    )
                }
                R.id.switch_account -> {
                    SwitchAccountActivity.startSwitchAccountActivity(this@PersonalInformationActivity)
                }
                R.id.change_password -> {
                    FragmentContainerActivity.startContainer(
                        this@PersonalInformationActivity,
                        ResetPasswordFragment::class.java
                    )
                }
                R.id.bind_phone_number -> {
                    FragmentContainerActivity.startContainer(
                        this@PersonalInformationActivity,
                        RebindingPhoneNumberFragment::class.java
                    )
                }

                R.id.logout -> {
                    FragmentContainerActivity.startContainer(
                        this@PersonalInformationActivity,
                        DisableAccountFragment::class.java
                    )
                }
            }
        }
    }
    /**
     * 从相册选择照片
     */
    private fun selectImage() {
        // Opens the system gallery for images only and runs each picked file through Luban before
        // the result reaches forSystemResult.
        PictureSelector.create(this)
            .openSystemGallery(SelectMimeType.ofImage())
            .setCompressEngine(CompressFileEngine { context, source, call ->
                Luban.with(context).load(source).ignoreBy(100).setCompressListener(object :
                    OnNewCompressListener {
                    override fun onStart() {
                        // 压缩开始前调用，可以在方法内启动 loading UI
                    }

                    override fun onSuccess(sourcePath: String?, compressFile: File?) {
                        // Hands the compressed file's path back to PictureSelector, keyed by the
                        // source path it came from.
                        call?.onCallback(sourcePath, compressFile?.absolutePath)
                    }

                    override fun onError(sourcePath: String?, e: Throwable?) {
                        // 当压缩过程出现问题时调用
                        call?.onCallback(sourcePath, null)
                    }
                }).launch()

            }).forSystemResult(object : OnResultCallbackListener<LocalMedia?> {
                override fun onResult(result: java.util.ArrayList<LocalMedia?>?) {
                    // 结果回调
                }

                override fun onCancel() {
                    // 取消
                }
            })
    }


    /**
     * 拍摄照片
     */
    private fun takePhoto() {
        // Same compression chain as selectImage, but the image comes from the camera and the
        // result goes through forResult.
        PictureSelector.create(this)
            .openCamera(SelectMimeType.ofImage())
            .setCompressEngine(CompressFileEngine { context, source, call ->
                Luban.with(context).load(source).ignoreBy(100).setCompressListener(object :
                    OnNewCompressListener {
                    override fun onStart() {
                        // 压缩开始前调用，可以在方法内启动 loading UI
                    }

                    override fun onSuccess(sourcePath: String?, compressFile: File?) {
                        call?.onCallback(sourcePath, compressFile?.absolutePath)
                    }

                    override fun onError(sourcePath: String?, e: Throwable?) {
                        // 当压缩过程出现问题时调用
                        call?.onCallback(sourcePath, null)
                    }
                }).launch()

            }).forResult(object : OnResultCallbackListener<LocalMedia?> {
                override fun onResult(result: java.util.ArrayList<LocalMedia?>?) {
                    // 结果回调
                }

                override fun onCancel() {
                    // 取消
                }
            })
    }

    companion object {
        /**
         * Needs no extras; the screen reads everything from UserManager in setUp.
         */
        fun startPersonalInformationActivity(context: Context) {
            val intent = Intent(context, PersonalInformationActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun inflateViewBinding(inflater: LayoutInflater): ActivityPersonalInformationBinding {
        return ActivityPersonalInformationBinding.inflate(
            LayoutInflater.from(
                this@PersonalInformationActivity
            )
        )

    }

    override fun setUp(savedInstanceState: Bundle?) {
        mBinding.personalInformation.setOnClickListener(safeOnclick)
        mBinding.nickname.setOnClickListener(safeOnclick)
        // This row uses click rather than safeOnclick; it copies only a non-blank id, so an empty
        // field neither touches the clipboard nor shows a toast.
        mBinding.userId.click {
            // 如果用户id不为空，需要弹出吐司提示复制成功
            val userId = mBinding.userIdText.text.toString()
            if (userId.isNotBlank()) {
                ClipboardUtils.copyText(userId)
                ToastUtils.showShort(R.string.copy_success)
            }
        }
        mBinding.bindPhoneNumber.setOnClickListener(safeOnclick)
        mBinding.logout.setOnClickListener(safeOnclick)
        mBinding.changePassword.setOnClickListener(safeOnclick)
        mBinding.personalInformationTitle.setBackClickListener {
            finish()
        }
        // A null user leaves the text fields empty, and the avatar falls back to the default
        // image.
        val currentUserInfo = UserManager.getCurrentUserInfo()
        mBinding.switchAccount.setOnClickListener(safeOnclick)
        mBinding.nickname.setText(currentUserInfo?.nickName)
        mBinding.userIdText.setText(currentUserInfo?.userId)
        mBinding.phoneNumber.setText(currentUserInfo?.mobilePhone)
        GlideUtils.load(
            mBinding.userAvatar,
            currentUserInfo?.userImg,
            R.mipmap.default_user_avatar,
            R.mipmap.default_user_avatar
        )


        // clChangePhone
        val userMobileChangeLogTime = UserManager.getUserInfo()?.userMobileChangeLogTime ?: 0L
        // If either time is missing it becomes 0; with both missing, timeSpan is 0 and the label
        // reads 30 days left.
        val ts = UserManager.getUserInfo()?.ts ?: 0L
        val dayInterval = 86400000 // 一天的毫秒数
        // 距上次修改手机号已过去的天数
        val timeSpan = TimeUtils.getTimeSpan(ts, userMobileChangeLogTime, dayInterval)

        // A change is allowed only after more than 30 whole days; at exactly 30 the label reads 0
        // days and a click still shows the wait toast.
        if (timeSpan > 30) {
              mBinding.tvChangePhoneInfo.text = "修改号码"
        } else {
            val x = 30
            mBinding.tvChangePhoneInfo.text = "${x - timeSpan}天后可修改"
        }
        // The handler reuses the timeSpan captured when setUp ran, so the check is not refreshed
        // until the activity is set up again.
        mBinding.clChangePhone.click {
            if (timeSpan > 30) {
                ChangePhoneActivity.startSelf(this)
            } else {
                ToastUtils.showShort("每${30}天内仅可修改一次，请${30 - timeSpan}天后再修改")
            }
        }
    }
}
