/*
 * Provides a quantity stepper: a minus button, an editable number field and a plus button,
 * inflated from a layout, that keep a value between a lower and an upper bound. Every value change
 * goes through setNumber, which writes the text and so fires the text watcher; the watcher parses
 * the text, clamps it and reports it to the change listener. Button clicks step the value by one
 * and also call the listener. The three-argument constructor reads colour, bounds, a starting
 * value and an optional purchase style from XML attributes.
 */
package cn.galtator.cloudphone.widget

import android.annotation.TargetApi
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Typeface
import android.os.Build
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.updateLayoutParams

import com.tencent.mars.xlog.Log
import com.galtator.R

class NumberEditView : ConstraintLayout, View.OnClickListener {

    /**
     * Assigned in each constructor before any number is set, because the mCurrentNumber setter
     * reads both buttons.
     */
    private var mMinusView: ImageView
    private var mPlusView: ImageView

    internal var mMinNumber = 0
    internal var mMaxNumber = Integer.MAX_VALUE

    /**
     * The setter also marks each button selected at its bound, for example with min 1 and value 1
     * the minus button is selected while plus is not.
     */
    private var mCurrentNumber = 0
        private set(currentNum) {
            mMinusView.isSelected = currentNum <= mMinNumber
            mPlusView.isSelected = currentNum >= mMaxNumber
            field = currentNum
        }
    val currentNumber get() = mCurrentNumber

    /**
     * Re-applies the current value, which re-clamps it and refreshes button states after
     * setMinNumber or setMaxNumber changed the bounds.
     */
    fun refreshNumber() {
        setNumber(mCurrentNumber)
    }

    private fun hideKeyboard() {
        (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(
            mEditText.windowToken,
            0
        )
        mEditText.clearFocus()
    }

    fun getEditText(): EditText = mEditText

    internal lateinit var mEditText: EditText
    internal var mTextChangeListener: ((s: String) -> Unit)? = null
    /**
     * Colour restored when a value is in range; it starts as black and the three-argument
     * constructor may replace it from XML.
     */
    private var mTextColor: ColorStateList? = ColorStateList.valueOf(Color.BLACK)

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(
        context,
        attrs,
        defStyleAttr
    ) {

        LayoutInflater.from(getContext()).inflate(R.layout.view_number_editor, this, true)

        mMinusView = findViewById(R.id.editor_minus)
        mPlusView = findViewById(R.id.editor_plus)
        mMinusView.setOnClickListener(this)
        mPlusView.setOnClickListener(this)

        mEditText = findViewById<EditText>(R.id.editor_text).apply {
            mTextColor?.let { setTextColor(it) }
        }.also {
            it.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    // Empty or non-numeric text, such as a cleared field or a lone minus sign,
                    // counts as the minimum.
                    mCurrentNumber = s?.toString()?.toIntOrNull() ?: mMinNumber
                    var changeNum = s?.toString()?.toIntOrNull() ?: mMinNumber
                    // Clamping calls setNumber, which replaces the text and runs this watcher
                    // again with the in-range value, for example 25 typed with max 10 becomes 10.
                    if (changeNum > mMaxNumber) {
                        changeNum = mMaxNumber
                        setNumber(changeNum)
                    }
                    if (changeNum < mMinNumber) {
                        changeNum = mMinNumber
                        setNumber(changeNum)
                    }

                    mTextChangeListener?.also {
                        it(changeNum.toString())
                    }

                    if (!(changeNum in mMinNumber..mMaxNumber)) {
                        mEditText.setTextColor(Color.RED)
                    } else {
                        mTextColor?.let { color -> mEditText.setTextColor(color) }
                    }
                }

                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int,
                ) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }
            })
        }

        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.NumberEditView).apply {
            // A colour that resolves to 0 falls through to getColorStateList, and if that yields
            // null the next step falls back to black.
            mTextColor =
                getColor(R.styleable.NumberEditView_android_textColor, 0).takeIf { it !=0 }?.let {
                    ColorStateList.valueOf(it)
                } ?:getColorStateList(R.styleable.NumberEditView_android_textColor)
            mTextColor ?: ColorStateList.valueOf(Color.BLACK).also {
                mTextColor = it
            }
            mEditText.setTextColor(mTextColor)
            // Bounds are read before the starting value, so setNumber below clamps it against
            // them; with min 1, max 10 and currentNumber 20 the field shows 10.
            mMinNumber = getInt(R.styleable.NumberEditView_android_min, mMinNumber)
            mMaxNumber = getInt(R.styleable.NumberEditView_android_max, mMaxNumber)
            val isPurchaseStyle =
                getBoolean(R.styleable.NumberEditView_purchaseStyle, false)
            setNumber(getInt(R.styleable.NumberEditView_currentNumber, mMinNumber))
            recycle()
            // Runs after recycle because it uses no styled attributes.
            if (isPurchaseStyle) applyPurchaseStyle()
        }
    }

    /**
     * Unlike the three-argument constructor, this one reads no XML attributes, so bounds and
     * colour keep their field defaults and in-range text is set to black.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(
        context, attrs, defStyleAttr, defStyleRes
    ) {

        LayoutInflater.from(getContext()).inflate(R.layout.view_number_editor, this, true)

        mMinusView = findViewById(R.id.editor_minus)
        mPlusView = findViewById(R.id.editor_plus)
        mMinusView.setOnClickListener(this)
        mPlusView.setOnClickListener(this)

        mEditText = findViewById<EditText>(R.id.editor_text).apply {
            mTextColor?.let { setTextColor(it) }
        }.also {
            it.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    mCurrentNumber = s?.toString()?.toIntOrNull() ?: mMinNumber
                    var changeNum = s?.toString()?.toIntOrNull() ?: mMinNumber
                    if (changeNum > mMaxNumber) {
                        changeNum = mMaxNumber
                        setNumber(changeNum)
                    }
                    if (changeNum < mMinNumber) {
                        changeNum = mMinNumber
                        setNumber(changeNum)
                    }

                    mTextChangeListener?.also {
                        it(changeNum.toString())
                    }

                    if (!(changeNum in mMinNumber..mMaxNumber)) {
                        mEditText.setTextColor(Color.RED)
                    } else {
                        mEditText.setTextColor(Color.BLACK)
                    }
                }

                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int,
                ) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }
            })
        }
    }

    /**
     * Returns the parsed value, or the given default when parsing throws for any reason.
     */
    private fun toInt(harStr: String, default: Int): Int {
        return try {
            return harStr.toInt()
        } catch (err: Exception) {
            default
        }
    }

    /**
     * Restyles the inflated layout at runtime: buttons and field get fixed widths and fill the
     * view's height between the parent's top and bottom.
     */
    private fun applyPurchaseStyle() {
        // Converts dp to pixels by multiplying by the density and truncating, e.g. 33 dp at
        // density 2.75 gives 90 px.
        fun Float.dp(value: Int): Int = (value * this).toInt()
        val density = resources.displayMetrics.density

        setBackgroundResource(R.drawable.bg_purchase_quantity_editor)
        findViewById<ConstraintLayout>(R.id.number_editor_content).layoutParams =
            LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)

        mMinusView.updateLayoutParams<LayoutParams> {
            width = density.dp(33)
            // Height 0 with top and bottom tied to the parent makes the view stretch to the
            // parent's height; clearing bottomToTop drops any vertical link from the layout file.
            height = 0
            dimensionRatio = null
            topToTop = LayoutParams.PARENT_ID
            bottomToBottom = LayoutParams.PARENT_ID
            bottomToTop = LayoutParams.UNSET
        }
        mMinusView.setImageResource(R.drawable.selector_purchase_quantity_minus)
        mMinusView.scaleType = ImageView.ScaleType.CENTER

        mEditText.updateLayoutParams<LayoutParams> {
            width = density.dp(40)
            height = 0
            marginStart = 0
            marginEnd = 0
            topToTop = LayoutParams.PARENT_ID
            bottomToBottom = LayoutParams.PARENT_ID
            bottomToTop = LayoutParams.UNSET
        }
        mEditText.background = null
        mEditText.setPadding(0, 0, 0, 0)
        mEditText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        mEditText.typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL)

        mPlusView.updateLayoutParams<LayoutParams> {
            width = density.dp(33)
            height = 0
            marginStart = 0
            dimensionRatio = null
            topToTop = LayoutParams.PARENT_ID
            bottomToBottom = LayoutParams.PARENT_ID
            bottomToTop = LayoutParams.UNSET
        }
        mPlusView.setImageResource(R.drawable.selector_purchase_quantity_plus)
        mPlusView.scaleType = ImageView.ScaleType.CENTER
    }

    /**
     * Replaces every input filter on the field with a single length filter.
     */
    fun setMaxLength(maxLength: Int) {
        this.getEditText().filters = arrayOf<InputFilter>(InputFilter.LengthFilter(maxLength))
    }

    override fun onClick(v: View) {
        // Hides the soft keyboard and clears focus first, so typed text stops being edited before
        // the step is applied.
        hideKeyboard()
        when (v.id) {
            R.id.editor_minus -> {
                val num = mCurrentNumber - 1
                // A step past a bound is ignored, for example minus at value 1 with min 1 changes
                // nothing.
                if (num >= mMinNumber) {
                    setNumber(num)
                    mTextChangeListener?.also {
                        it(num.toString())
                    }
                }
            }
            R.id.editor_plus -> {
                val num = mCurrentNumber + 1
                if (num <= mMaxNumber) {
                    setNumber(num)
                    mTextChangeListener?.also {
                        it(num.toString())
                    }
                }
            }
        }
    }

    /**
     * Stores the bound only; the shown value and button states are updated on the next setNumber
     * or refreshNumber.
     */
    fun setMinNumber(num: Int): NumberEditView {
        mMinNumber = num
        return this
    }

    fun setMaxNumber(num: Int): NumberEditView {
        mMaxNumber = num
        return this
    }

    fun setNumber(num: Int): NumberEditView {
        runCatching {
            // The backing field is set before the text so that button selection already reflects
            // num when the watcher runs.
            mCurrentNumber = num
            mEditText.setText(mCurrentNumber.toString())
            // Places the cursor after the last digit.
            mEditText.setSelection(mCurrentNumber.toString().length)
        }.onFailure {
            // Any exception from setting text or selection is logged and swallowed, and the view
            // is still returned for chaining.
            Log.e(NumberEditView::class.simpleName, "setNumber error msg:${it.message}")
        }
        return this
    }

    /**
     * Passing null removes the listener; it receives the value as a string after typing and after
     * each button step.
     */
    fun setNumberChangeListener(listener: ((s: String) -> Unit)?) {
        mTextChangeListener = listener
    }

    /** The plus button stops working, e.g. when no more may be bought. */
    fun disenableAdd() {
        mPlusView.isEnabled = false
    }

    /**
     * Disables the minus button; no method shown here enables it again.
     */
    fun disenableSub() {
        mMinusView.isEnabled = false
    }
}
