/*
 * Shows one VIP good as a custom view: name, blurb, a row of game icons, a four-column grid of
 * time-slot cards, a quantity editor limited to 1–10, a total price and a buy button. setData
 * binds the adapters, sets up the click listeners, picks the default card, and then sets up the
 * number editor. The fields count, showMore and hasShowMore, and the card adapter's
 * selectedPosition, are shared state. The price updates and the buy handler both read them. A
 * successful buy click builds a PayInfoData and hands it to the PayCallback held in callback.
 */
package cn.galtator.cloudphone.create.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.galtator.cloudphone.R
import cn.galtator.cloudphone.create.adapter.sub.CardAdapter
import cn.galtator.cloudphone.create.adapter.sub.GameIconAdapter
import cn.galtator.cloudphone.create.adapter.sub.GoodTimeItemCallback
import cn.galtator.cloudphone.create.adapter.sub.StringItemCallback
import cn.galtator.cloudphone.pay.PayInfoData
import cn.galtator.cloudphone.service.vo.CloudGood
import cn.galtator.cloudphone.service.vo.GoodTime
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.tencent.mars.xlog.Log
import com.galtator.databinding.ItemCvmVipBinding
import com.galtator.utils.ex.isEmptyText
import com.galtator.utils.ex.toDisplayPrice
import com.galtator.utils.hide
import com.galtator.utils.show
import com.galtator.utils.text.toIntOrDefault
import java.math.BigDecimal

/**
 * 商品详情视图.(商品type=VIP)
 */
class CvmItemVipView : BaseCvmView {

    companion object {
        const val TAG = "CvmItemVipView"
    }

    /**
     * 数字选择器的值.
     */
    private var count: Int = 1

    /**
     * 展开状态
     */
    private var showMore: Boolean = false

    /**
     * Set in setData to true only when the good has more than four time slots; the see-more click
     * handler does nothing while it is false.
     */
    private var hasShowMore = false

    /**
     * Each constructor inflates the binding with attachToRoot true, so the layout becomes a child
     * of this view and the val is assigned on every construction path.
     */
    private val mRootView: ItemCvmVipBinding

    private val layoutManagerGameIcon by lazy {
        LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
    }

    private val layoutManagerCard by lazy {
        // Four columns, so the collapsed list of at most four cards fills exactly one row.
        GridLayoutManager(context, 4, RecyclerView.VERTICAL, false)
    }

    /**
     * 游戏icon的适配器.
     */
    private val mGameIconAdapter by lazy {
        GameIconAdapter().apply {
            setDiffCallback(StringItemCallback())
        }
    }

    /**
     * 时段卡片的适配器.
     */
    private val mCardAdapter by lazy {
        CardAdapter().apply {
            setDiffCallback(GoodTimeItemCallback())
            // A card click recomputes the total and the plant sections from the clicked position,
            // after toggleSelected has run on the adapter.
            setOnItemClickListener { _, _, position ->
                toggleSelected(position) {}
                updateTotalPrice(this, position)
                updatePlantVisibility(this)
            }
        }
    }

    constructor(context: Context) : super(context) {
        mRootView = ItemCvmVipBinding.inflate(LayoutInflater.from(context), this, true)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        mRootView = ItemCvmVipBinding.inflate(LayoutInflater.from(context), this, true)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        mRootView = ItemCvmVipBinding.inflate(LayoutInflater.from(context), this, true)
    }

    /**
     * 填充商品内容.
     */
    fun setData(cloudGood: CloudGood) {

        with(mRootView) {
            tvGoodName.text = cloudGood.goodName

            tvGoodBlurb.text = cloudGood.goodBlurb
            // 游戏Icon
            rvGameIcon.apply {
                layoutManager = layoutManagerGameIcon
                adapter = mGameIconAdapter
            }
            // 传递数据
            getGameIconUrls(cloudGood)?.let {
                mGameIconAdapter.setDiffNewData(it)
                // The icon list is still submitted when empty, so a previous good's icons are
                // cleared before the label is hidden.
                if (it.isEmpty()) {
                    // The label is hidden when there are no icons and shown otherwise.
                    tvApplicableGames.hide()
                } else {
                    tvApplicableGames.show()
                }
            } ?: Log.w(TAG, "goodGameIconList must be supplied")

            // 时段列表
            rvCard.itemAnimator = null
            rvCard.apply {
                layoutManager = layoutManagerCard
                adapter = mCardAdapter
            }
            // 展开/收起
            tvSeeMore.setOnClickListener {
                // Switches between the first four cards and the full list, re-submitting through
                // refreshGoodTimes and swapping the label between collapse and see-more.
                if (hasShowMore) {
                    showMore = !showMore
                    refreshGoodTimes(cloudGood)
                    if (showMore) {
                        mRootView.tvSeeMore.text = StringUtils.getString(R.string.collapse)
                    } else {
                        mRootView.tvSeeMore.text = StringUtils.getString(R.string.see_more)
                    }
                }
            }
            // 传递数据
            getGoodTimes(cloudGood)?.let { goodTimes ->
                hasShowMore = goodTimes.size > 4
                if (goodTimes.size > 4) {
                    tvSeeMore.show()
                } else {
                    tvSeeMore.hide()
                }
                // 选中指定的时段卡片
                val index = indexOfDefaultSelection(goodTimes)
                // The index is -1 when no slot is flagged "t"; -1 is never at or above the visible
                // count, so the list then stays collapsed.
                mCardAdapter.selectedPosition.set(index)
                // Expand the list when the default selection lies beyond the collapsed entries.
                if (index >= visibleTimeCount(goodTimes.size, showMore)) {
                    showMore = true
                    tvSeeMore.text = StringUtils.getString(R.string.collapse)
                }
                // visibleTimeCount gives 4 while collapsed with more than four slots, and
                // otherwise the full size, so subList never exceeds the list.
                val dataList = goodTimes.subList(0, visibleTimeCount(goodTimes.size, showMore))
                // The price and the plant visibility are computed in the completion callback,
                // after the new list is applied, so getItemOrNull can resolve the selected
                // position.
                mCardAdapter.setDiffNewData(dataList) {
                    // 加载完成触发.
                    updateTotalPrice(
                        mCardAdapter, mCardAdapter.selectedPosition.get()
                    )
                    updatePlantVisibility(mCardAdapter)
                }
            } ?: Log.w(TAG, "goodTimeList must be supplied")

            // 购买按钮
            btnBuy.setOnClickListener {
                val item = mCardAdapter.getSelectedItem()
                if (item == null) {
                    ToastUtils.showShort(R.string.un_selected)
                    return@setOnClickListener
                }
                // Builds the unit display price from goodPrice as Long then BigDecimal; a null
                // price, item id or callback only logs a warning and no payment is started.
                item.goodPrice?.toLong()?.toBigDecimal()?.toDisplayPrice()?.let {
                    val id = item.id
                    val payCallback = callback
                    if (id == null || payCallback == null) {
                        Log.w("Utils", "Warning: itemData.id is null")
                    } else {
                        val iid = id.toInt()
                        // PayInfoData carries the quantity, the good id, the slot id as Int, the
                        // unit display price and the good name.
                        payCallback.onPay(
                            PayInfoData(
                                count,
                                cloudGood.goodId,
                                iid,
                                it,
                                cloudGood.goodName
                            )
                        )
                    }
                } ?: Log.w("Utils", "Warning: goodPrice is null")
            }
            // 售罄状态初始化
            if (cloudGood.sellOutFlag == true) {
                // A sold-out good disables the buy button and passes false with the status text
                // view to updateBuyState; otherwise both are enabled.
                btnBuy.isEnabled = false
                updateBuyState(false, tvBuyStatus)
            } else {
                btnBuy.isEnabled = true
                updateBuyState(true, tvBuyStatus)
            }
            // 推荐文案初始化
            if (cloudGood.recommendContent.isEmptyText()) {
                tvCountLimit.hide()
            } else {
                tvCountLimit.text = cloudGood.recommendContent
                tvCountLimit.show()
            }
        }

        // Runs on every setData call, so the number editor's listener is replaced each time with
        // one that reads the current card adapter.
        initNumberEditor()
    }

    /**
     * 选中指定的时段卡片(找到最后一个defaultSelection是"t"的条目) 没有就返回-1
     */
    private fun indexOfDefaultSelection(data: List<GoodTime>) =
        data.indexOfLast { it.defaultSelection == "t" }

    /**
     * 取出游戏图标
     */
    private fun getGameIconUrls(cloudGood: CloudGood) =
        cloudGood.goodGameIconList?.map { it.gameIcon }?.toMutableList()

    /**
     * 初始化数字选择器.
     */
    private fun initNumberEditor() {
        mRootView.numberEditor.apply {
            // The editor is bounded to 1..10, and the listener applies the same limits to typed
            // text.
            setMinNumber(1)
            setMaxNumber(10)
            setNumber(currentNumber)
            setNumberChangeListener { s ->
                val num = s.toIntOrDefault(-1)
                if (num > 10) {
                    ToastUtils.showShort(this@CvmItemVipView.context.getString(R.string.max_create_vm_tips, 10))
                    return@setNumberChangeListener
                }
                if (num >= 1) {
                    // Only an accepted value changes count, and the total is recomputed for the
                    // currently selected card.
                    count = num
                    updateTotalPrice(
                        mCardAdapter, mCardAdapter.selectedPosition.get()
                    ) // 更新总价
                }
            }
        }
    }

    /**
     * 刷新时段列表.
     */
    private fun refreshGoodTimes(cloudGood: CloudGood) {
        // Uses the CloudGood captured by the see-more listener and the current showMore, so the
        // visible count follows the latest toggle.
        getGoodTimes(cloudGood)?.let { goodTimes ->
            mCardAdapter.setDiffNewData(
                goodTimes.subList(0, visibleTimeCount(goodTimes.size, showMore))
            )
        } ?: Log.w(TAG, "goodTimeList must be supplied")
    }

    /**
     * 更新底部区域的显示状态.
     */
    private fun updatePlantVisibility(cardAdapter: CardAdapter) {
        // The plant sections show only while a card is selected (position 0 or more) and hide when
        // the selection is -1.
        if (cardAdapter.selectedPosition.get() >= 0) {
            mRootView.clPlant1.show()
            mRootView.clPlant2.show()
        } else {
            mRootView.clPlant1.hide()
            mRootView.clPlant2.hide()
        }
    }

    /**
     * 更新并显示总价.
     */
    private fun updateTotalPrice(adapter: CardAdapter, position: Int) {
        // The total is the display price times count; for example, a display price of 12.50 and a
        // count of 3 format as 37.50. An invalid position changes nothing, and a null price
        // returns early, leaving the previous text.
        adapter.getItemOrNull(position)?.let { item ->
            // 更新总价
            mRootView.tvTotalPrice.text = StringUtils.getString(
                R.string.format_total,
                item.goodPrice?.toLong()?.toBigDecimal()?.toDisplayPrice()?.multiply(BigDecimal(count))
                    ?: return
            )
        }
    }

    /**
     * 获取时间段.
     */
    private fun getGoodTimes(cloudGood: CloudGood) = cloudGood.goodTimeList?.toMutableList()

    /**
     * 可见的时段数量.
     */
    private fun visibleTimeCount(dataLen: Int, showMore: Boolean) =
        if (showMore) dataLen else if (dataLen > 4) 4 else dataLen

    /**
     * Receives one PayInfoData per buy click that has a selected card, a price and an item id.
     */
    fun interface PayCallback {

        fun onPay(payInfoData: PayInfoData)

    }

    /**
     * Buy clicks only log a warning until this is set.
     */
    var callback: PayCallback? = null

}
