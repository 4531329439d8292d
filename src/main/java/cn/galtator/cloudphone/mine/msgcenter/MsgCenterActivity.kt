package cn.galtator.cloudphone.mine.msgcenter

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import androidx.lifecycle.lifecycleScope
import cn.galtator.cloudphone.MainActivity
import cn.galtator.cloudphone.helper.EmptyStateType
import cn.galtator.cloudphone.helper.setEmptyState
import cn.galtator.cloudphone.service.httpCall2
import cn.galtator.cloudphone.service.vo.BaseResponseV2
import cn.galtator.cloudphone.service.vo.GetUnReadMessageSizeResp
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ToastUtils
import com.lxj.androidktx.core.click
import com.galtator.databinding.ActivityMsgCenterBinding
import com.galtator.databinding.CommonEmptyViewBinding
import com.galtator.user.UserManager
import com.britenia.baseview.BaseCompatActivity
import kotlinx.coroutines.launch

class MsgCenterActivity : BaseCompatActivity<ActivityMsgCenterBinding>() {

    val msgAdapter by lazy {
        MsgCenterAdapter()
    }

    override fun inflateViewBinding(inflater: LayoutInflater): ActivityMsgCenterBinding {
        return ActivityMsgCenterBinding.inflate(inflater)
    }

    override fun setUp(savedInstanceState: Bundle?) {
        mBinding.titleText.text = "消息中心"
        mBinding.iconBackIcon.click {
            finish()
        }
        mBinding.ivSetting.click {
            startActivity(Intent(this, MsgSettingActivity::class.java))
        }
        if (!UserManager.isLogin()) {
            ToastUtils.showLong("您还未登录，请先登录")
            finish()
            UserManager.userAction?.logout()
            return
        }

        mBinding.refresh.setOnRefreshListener {
            lifecycleScope.launch {
                val result: BaseResponseV2<GetUnReadMessageSizeResp?>? =
                    httpCall2 { getUnReadMessageSize() }
                result?.let { resp ->
                    if (resp.isOk) {
                        val data =
                            mutableListOf<GetUnReadMessageSizeResp.UnReadMessageWrap>()
                        resp.data?.affiche?.let {
                            if (!it.unreadMessageList.isNullOrEmpty()) {
                                it.vcMessageType = MsgType.Affiche.type
                                data.add(it)
                            }
                        }
                        resp.data?.system?.let {
                            if (!it.unreadMessageList.isNullOrEmpty()) {
                                it.vcMessageType = MsgType.SystemInfo.type
                                data.add(it)
                            }
                        }
                        resp.data?.transfer?.let {
                            if (!it.unreadMessageList.isNullOrEmpty()) {
                                it.vcMessageType = MsgType.Transfer.type
                                data.add(it)
                            }
                        }
                        resp.data?.create?.let {
                            if (!it.unreadMessageList.isNullOrEmpty()) {
                                it.vcMessageType = MsgType.Create.type
                                data.add(it)
                            }
                        }
                        resp.data?.repayment?.let {
                            if (!it.unreadMessageList.isNullOrEmpty()) {
                                it.vcMessageType = MsgType.Renew.type
                                data.add(it)
                            }
                        }
                        resp.data?.hangupDetection?.let {
                            if (!it.unreadMessageList.isNullOrEmpty()) {
                                it.vcMessageType = MsgType.HangupDetect.type
                                data.add(it)
                            }
                        }
                        msgAdapter.setList(data)
                    }
                }
                mBinding.refresh.finishRefresh()
            }
        }
        mBinding.rv.adapter = msgAdapter
        CommonEmptyViewBinding.inflate(LayoutInflater.from(this)).apply {
            setEmptyState(EmptyStateType.MESSAGE)
        }.root.let {
            msgAdapter.setEmptyView(it)
        }
        msgAdapter.setItemListener {
                holder, item ->
            holder.binding.root.click {
                val index = msgAdapter.data.indexOfFirst { it.vcMessageType == item.vcMessageType }
                startActivity(
                    Intent(this@MsgCenterActivity, MsgDetailActivity::class.java)
                        .putExtra("_extra_", MsgDetailActivity.Extras(item.vcMessageType) as Parcelable)
                )
                item.unreadMessageSize = 0
                msgAdapter.setData(index, item)
            }
        }
        //刚进来自动刷新一次
        mBinding.refresh.autoRefresh()
    }

    override fun onBackPressed() {
        if (!ActivityUtils.isActivityExistsInStack(MainActivity::class.java)) {
            MainActivity.startMainActivityActivity(this)
            finish()
            return
        }
        super.onBackPressed()
    }
}
