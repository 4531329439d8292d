package cn.galtator.cloudphone.create.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import cn.galtator.cloudphone.R
import cn.galtator.cloudphone.service.vo.CloudGood
import cn.galtator.cloudphone.widget.NumberEditView
import com.blankj.utilcode.util.ToastUtils

/** A good paid by the hour with cloud beans: its name, beans per phone, a count and the create button. */
class CvmItemClassicView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : BaseCvmView(context, attrs, defStyleAttr) {

    fun interface OnCreateClickListener {
        fun onCreateClicked(goodsId: Int, cvmPrice: Int, createPay: Int, count: Int)
    }

    var listener: OnCreateClickListener? = null

    private val tvName = TextView(context)
    private val tvPrice = TextView(context)
    private val numberEditor = NumberEditView(context)
    private val btnCreate = Button(context)
    private val tvBuyStatus = TextView(context)
    private var count = 1

    init {
        val padding = (12 * resources.displayMetrics.density).toInt()
        addView(LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(padding, padding, padding, padding)
            addView(tvName)
            addView(tvPrice)
            addView(numberEditor)
            addView(tvBuyStatus)
            addView(btnCreate)
        })
        btnCreate.setText(R.string.go_purchase)
        numberEditor.setMinNumber(1).setMaxNumber(MAX_COUNT).setNumber(1)
        numberEditor.setNumberChangeListener { s ->
            val num = s.toIntOrNull() ?: return@setNumberChangeListener
            if (num > MAX_COUNT) {
                ToastUtils.showShort(context.getString(R.string.max_create_vm_tips, MAX_COUNT))
            } else if (num >= 1) {
                count = num
            }
        }
    }

    fun setData(good: CloudGood) {
        tvName.text = good.goodName
        // The hourly duration's price is the beans one phone costs to create.
        val beans = good.goodTimeList?.firstOrNull { it.isHourly() }?.goodPrice?.toInt() ?: 0
        tvPrice.text = context.getString(R.string.cvm_bean_price, beans)
        val canBuy = good.sellOutFlag != true
        updateBuyState(canBuy, tvBuyStatus)
        btnCreate.isEnabled = canBuy
        btnCreate.setOnClickListener {
            listener?.onCreateClicked(good.goodId ?: return@setOnClickListener, beans, beans, count)
        }
    }

    companion object {
        private const val MAX_COUNT = 10
    }
}
