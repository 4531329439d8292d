/*
 * Bottom sheets opened from a config's label. The base sheet takes its title from the label's
 * tagName, falling back to the config's display name. It also shows the tag content and, if one is
 * sent, the tag image, and it always hides the buy button. Styles 1, 2 and 4 add nothing to this,
 * and Style 3 shows the button again after the base setup.
 */
package cn.galtator.cloudphone.create.cvm

import android.app.Activity
import android.widget.ImageView
import android.widget.TextView
import cn.galtator.cloudphone.service.vo.Config
import cn.galtator.cloudphone.service.vo.GoodLabelResponse
import com.britenia.baseview.NavigationSafeBottomPopupView
import com.bumptech.glide.Glide
import com.galtator.R

/**
 * The sheet a config's label opens: the label's title, text and picture. Styles 1, 2 and 4 differ
 * only in what the server sends; style 3 adds a buy button for the config.
 */
open class CvmGoodLabelPopup(
    activity: Activity,
    val labelInfo: GoodLabelResponse,
    val config: Config,
) : NavigationSafeBottomPopupView(activity) {

    override fun getImplLayoutId(): Int = R.layout.popup_cvm_good_label

    override fun onCreate() {
        super.onCreate()
        findViewById<TextView>(R.id.tv_title).text = labelInfo.tagName ?: CustomVersionConfigResolver.displayName(config)
        findViewById<TextView>(R.id.tv_content).text = labelInfo.tagContent.orEmpty()
        // Without a tagImage no load starts, so the image view keeps whatever the layout gives it.
        labelInfo.tagImage?.let { Glide.with(this).load(it).into(findViewById<ImageView>(R.id.iv_image)) }
        findViewById<TextView>(R.id.tv_buy).visibility = GONE
    }
}

class CvmGoodLabelStyle1Popup(activity: Activity, labelInfo: GoodLabelResponse, config: Config) :
    CvmGoodLabelPopup(activity, labelInfo, config)

class CvmGoodLabelStyle2Popup(activity: Activity, labelInfo: GoodLabelResponse, config: Config) :
    CvmGoodLabelPopup(activity, labelInfo, config)

class CvmGoodLabelStyle3Popup(
    activity: Activity,
    labelInfo: GoodLabelResponse,
    config: Config,
    val cvmViewModel: NewCvmModel,
) : CvmGoodLabelPopup(activity, labelInfo, config) {

    /**
     * super.onCreate has to run first, since it hides tv_buy and this override then makes the
     * button visible again. A tap dismisses this sheet before showCreatePayPopup is called.
     */
    override fun onCreate() {
        super.onCreate()
        findViewById<TextView>(R.id.tv_buy).apply {
            visibility = VISIBLE
            setOnClickListener {
                dismiss()
                showCreatePayPopup()
            }
        }
    }
}

class CvmGoodLabelStyle4Popup(activity: Activity, labelInfo: GoodLabelResponse, config: Config) :
    CvmGoodLabelPopup(activity, labelInfo, config)
