package cn.galtator.cloudphone.create.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import cn.galtator.cloudphone.helper.AppTimeUtils
import cn.galtator.cloudphone.service.vo.BaseResponseV2
import cn.galtator.cloudphone.service.vo.SeckillResponse
import cn.galtator.cloudphone.webview.WebViewActivity
import com.lxj.androidktx.core.click
import com.galtator.databinding.ItemSecKillBinding
import com.galtator.utils.GlideUtils

class SecKillItemView : BaseCvmView {
    private val mRootView: ItemSecKillBinding
    private var timer: SecKillTimer? = null

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    init {
        mRootView = ItemSecKillBinding.inflate(LayoutInflater.from(context), this, true)
    }

    fun setData(response: BaseResponseV2<SeckillResponse>) {
        //如果计数器存在应该先销毁计数器
        if (timer != null) {
            timer?.cancel()
            timer = null
        }

        /**
         * 设置图片
         */
        GlideUtils.load(mRootView.ivBanner,response.data?.bannerUrl)
        mRootView.ivBanner.click {
            WebViewActivity.startWebViewActivity(context,null,response.data?.targetUrl,needGetParams = null,showCloseOnlyToolbar = false)
        }

        /**
         * 时间预热
         */
        if (response.data?.isPreheat == true){
            mRootView.tvTimer.text = response.data?.preheatText
            return
        }
        /**
         * 秒杀抢购功能
         */
        response.data?.endTime?.let {
            // The remaining time is measured from the response timestamp, so an endTime of 5000
            // and a ts of 2000 start the countdown at 3000.
            timer = SecKillTimer(it - response.ts) { time ->
                mRootView.tvTimer.text = if (null == time) {
                    "--"
                } else {
                    // A null tick shows "--" instead of a time span.
                    AppTimeUtils.getTimeSpanAuto(time)
                }
            }
            timer?.start()
        }

    }

    companion object{
        const val TAG = "SecKillItemView"
    }
}
