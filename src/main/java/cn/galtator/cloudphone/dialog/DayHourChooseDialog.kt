/*
 * A bottom popup lets the user pick a duration as whole days plus hours, kept under a maximum
 * counted in hours. Wheel callbacks write the picked values into currDay and currHour. setMaxHour
 * and setCurrentDate work on a combined total of day * 24 + hour, then split it back into the two
 * wheels. bindServerDeadline turns a deadline into that maximum and applies it again each time the
 * expiry timer fires. Confirm refreshes and clamps once more before calling the listener. The
 * binding is only set in onCreate, so every public method needs the popup created first.
 */
package cn.galtator.cloudphone.dialog

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Typeface
import android.util.TypedValue
import android.widget.TextView

import com.blankj.utilcode.util.ConvertUtils
import com.lxj.androidktx.core.click
import com.galtator.R
import com.galtator.databinding.DialogDayHourChooseBinding
import com.galtator.utils.ExpiredTimerUtils
import com.galtator.widget.ItemWheelView
import com.britenia.ability.utils.ResUtil
import com.britenia.baseview.NavigationSafeBottomPopupView

class DayHourChooseDialog(context: Context) : NavigationSafeBottomPopupView(context) {

    lateinit var binding: DialogDayHourChooseBinding
    private var dayRange = 0..365
    private var hourRange = 0..23
    private var currDay: Int = 0
    private var currHour: Int = 0
    private var maxHour: Int = 23
    private var deadlineProvider: (() -> Long?)? = null
    /**
     * Last maximum taken from the deadline. It is null until bindServerDeadline yields one, and
     * while null, setCurrentDate and confirm do not clamp to maxHour.
     */
    private var previousServerMax: Int? = null

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_day_hour_choose
    }

    override fun onCreate() {
        super.onCreate()
        binding = DialogDayHourChooseBinding.bind(popupImplView)
        binding.ivClose.click {
            dismiss()
        }
        binding.wheel1.apply {
            setItemHeight(ConvertUtils.dp2px(34f))
            setItemDisplayCount(5)
            val dataList = dayRange.map { "${it}天" }
            setItemList(dataList)
            setItemWheelViewInterface(object : ItemWheelView.ItemWheelViewInterface<String> {
                override fun onDrawSelectedArea(canvas: Canvas, paint: Paint, left: Int, right: Int) {
                    super.onDrawSelectedArea(canvas, paint, left, right)
                }

                override fun onItemSelected(item: String, selectedIndex: Int) {
                    super.onItemSelected(item, selectedIndex)
                    // The day is parsed back from the label, so "12天" gives 12. On the last day
                    // the hour wheel shrinks to the leftover hours: with maxHour 50 the days are
                    // 0..2, and day 2 offers hours 0..2.
                    currDay = item.replace("天", "").toInt()
                    //判断当前已经选中最后一天，则小时最多为 max % 24
                    hourRange = if (currDay >= dayRange.last) {
                        0..(maxHour % 24)
                    } else {
                        0..23
                    }
                    binding.wheel2.setItemList(hourRange.map { "${it}小时" })
                }

                override fun updateItemViewUi(view: TextView, isSelected: Boolean) {
                    view.setTextSize(TypedValue.COMPLEX_UNIT_PX, ConvertUtils.sp2px(14f).toFloat())
                    view.setTypeface(if (isSelected) Typeface.DEFAULT_BOLD else Typeface.DEFAULT)
                    view.setTextColor(ResUtil.getColor(if (isSelected) R.color.primary else R.color.text_color_secondary))
                }

            })
        }
        binding.wheel2.apply {
            setItemHeight(ConvertUtils.dp2px(34f))
            setItemDisplayCount(5)
            setItemList(hourRange.map { "${it}小时" })
            setItemWheelViewInterface(object : ItemWheelView.ItemWheelViewInterface<String> {
                override fun onDrawSelectedArea(canvas: Canvas, paint: Paint, left: Int, right: Int) {
                    super.onDrawSelectedArea(canvas, paint, left, right)
                }

                override fun onItemSelected(item: String, selectedIndex: Int) {
                    super.onItemSelected(item, selectedIndex)
                    currHour = item.replace("小时", "").toInt()
                }

                override fun updateItemViewUi(view: TextView, isSelected: Boolean) {
                    view.setTextSize(TypedValue.COMPLEX_UNIT_PX, ConvertUtils.sp2px(14f).toFloat())
                    view.setTypeface(if (isSelected) Typeface.DEFAULT_BOLD else Typeface.DEFAULT)
                    view.setTextColor(ResUtil.getColor(if (isSelected) R.color.primary else R.color.text_color_secondary))
                }
            })
        }
        // Both ranges start at 0, so a value's index equals the value itself.
        binding.wheel1.setCurrentSelectedIndex(dayRange.indexOf(currDay))
        binding.wheel2.setCurrentSelectedIndex(hourRange.indexOf(currHour))
    }

    //标题
    fun setTitle(title: String): DayHourChooseDialog {
        binding.tvTitle.text = title
        return this
    }

    /**
     * 根据倒计时到期时间动态刷新最大可选时间，避免超出云机期限
     */
    fun bindServerDeadline(deadline: () -> Long?) {
        this.deadlineProvider = deadline
        refreshServerLimit()
        ExpiredTimerUtils.observe(binding.root) { refreshServerLimit() }
    }

    private fun refreshServerLimit() {
        val deadline = deadlineProvider?.invoke() ?: return
        val remaining = ExpiredTimerUtils.remainingTimeMillis(deadline) ?: return
        // Remaining milliseconds are floored to whole hours and capped at 8783. For example, 90
        // minutes left gives 1, and a deadline already passed gives 0.
        val maxHour = (remaining.coerceAtLeast(0L) / (60 * 60 * 1000)).coerceAtMost(8783L).toInt()
        // Timer ticks that give the same hour count return here, so the wheels are rebuilt only
        // when the whole-hour maximum changes.
        if (previousServerMax == maxHour) return
        previousServerMax = maxHour
        setMaxHour(maxHour)
    }

    //可选范围上限（单位：小时）
    fun setMaxHour(maxHour: Int) {
        this.maxHour = maxHour.coerceAtLeast(0)
        // The selection is clamped as a total in hours, then split back. Day 3 hour 5 is 77; under
        // a max of 50 it becomes day 2 hour 2, and dayRange becomes 0..2.
        val currentTotal = currDay * 24 + currHour
        //修正当前选中时间
        val newTotal = currentTotal.coerceIn(0, this.maxHour)
        currDay = newTotal / 24
        currHour = newTotal % 24
        dayRange = 0..(this.maxHour / 24)
        //判断当前已经选中最后一天，则小时最多为 max % 24
        hourRange = if (currDay == dayRange.last) {
            0..(this.maxHour % 24)
        } else {
            0..23
        }

        binding.wheel1.setItemList(dayRange.map { "${it}天" })
        // The selected value is passed as the index, which works because both ranges start at 0.
        binding.wheel1.setCurrentSelectedIndex(currDay)
        binding.wheel2.setItemList(hourRange.map { "${it}小时" })
        binding.wheel2.setCurrentSelectedIndex(currHour)
    }

    //选中时间
    fun setCurrentDate(day: Int, hour: Int): DayHourChooseDialog {
        // Clamping applies only after a deadline has set previousServerMax. Hours above 23 still
        // roll into days, so (1, 30) becomes day 2 hour 6.
        var newCurrent = day * 24 + hour
        if (previousServerMax != null) {
            newCurrent = newCurrent.coerceIn(0, maxHour)
        }
        this.currDay = newCurrent / 24
        this.currHour = newCurrent % 24
        binding.wheel1.setCurrentSelectedIndex(currDay)
        binding.wheel2.setCurrentSelectedIndex(currHour)
        return this
    }


    //完成回调
    fun setOnChooseListener(listener: (day: Int, hour: Int) -> Boolean): DayHourChooseDialog {
        binding.tvConfirm.click {
            // The deadline is read again first, so a limit that shrank while the dialog was open
            // applies to the confirmed value.
            refreshServerLimit()
            //二次校验，再按最大可选时间对时间进行一次两端限位逻辑修正
            var newCurrent = currDay * 24 + currHour
            if (previousServerMax != null) {
                newCurrent = newCurrent.coerceIn(0, maxHour)
            }
            currDay = newCurrent / 24
            currHour = newCurrent % 24
            // If the listener returns false the dialog closes; if it returns true the dialog stays
            // open.
            if (listener(currDay, currHour).not()) {
                dismiss()
            }
        }
        return this
    }
}
