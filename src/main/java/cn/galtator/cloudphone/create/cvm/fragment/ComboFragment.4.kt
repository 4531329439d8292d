package cn.galtator.cloudphone.create.cvm.fragment

import android.content.res.ColorStateList
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ReplacementSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.graphics.drawable.DrawableCompat
import cn.galtator.cloudphone.create.cvm.CvmTypeThemeFactory
import cn.galtator.cloudphone.service.vo.Config
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy
import com.bumptech.glide.request.RequestOptions
import com.lxj.androidktx.core.visible
import com.galtator.R
import com.galtator.databinding.LayoutComboFragmentBinding
import com.galtator.utils.gone
import com.britenia.ability.foundation.message.eventbus.IEventMessageReceiver
import com.britenia.baseview.BaseCompatFragment
import java.util.Locale
import kotlin.math.roundToInt

class ComboFragment : BaseCompatFragment<LayoutComboFragmentBinding>(), IEventMessageReceiver {

    private var hasRenderedHeroArtwork = false

    internal var isMonth = false

    /**
     * Draws the drawable in place of the span's characters, centred between the line's top and
     * bottom. The drawable's bounds must already be set, with origin 0,0, because both methods
     * read them.
     */
    private class CenteredIconSpan(
        private val icon: Drawable,
    ) : ReplacementSpan() {
        /**
         * Leaves the font metrics untouched, so the icon never makes the line taller; only its
         * width is reserved.
         */
        override fun getSize(
            paint: Paint,
            text: CharSequence?,
            start: Int,
            end: Int,
            fm: Paint.FontMetricsInt?,
        ): Int = icon.bounds.width()

        override fun draw(
            canvas: Canvas,
            text: CharSequence?,
            start: Int,
            end: Int,
            x: Float,
            top: Int,
            y: Int,
            bottom: Int,
            paint: Paint,
        ) {
            val iconTop = top + ((bottom - top - icon.bounds.height()) / 2)
            canvas.save()
            canvas.translate(x, iconTop.toFloat())
            icon.draw(canvas)
            canvas.restore()
        }
    }

    private fun renderHeroContent(
        heroContent: HeroContent,
        dynamicSpecs: List<HeroSpec>?,
    ) {
        mBinding.tvMonthlyHeroBadge.text = heroContent.badge
        mBinding.tvMonthlyHeroTitle.text = heroContent.title
        mBinding.tvMonthlyHeroDescription.text = heroContent.description
        mBinding.tvMonthlyHeroBadge.visibility = View.VISIBLE

        // A non-null dynamicSpecs always wins, even when empty, which hides every spec view
        // instead of falling back.
        val specs = dynamicSpecs
            ?: heroContent.specs.map { HeroSpec(it) }

        val specViews = listOf(
            mBinding.tvMonthlySpecCpu,
            mBinding.tvMonthlySpecMemory,
            mBinding.tvMonthlySpecStorage,
            mBinding.tvMonthlySpecSystem,
        )
        // Only four slots exist, so specs beyond the fourth are dropped and missing ones are
        // hidden.
        specViews.forEachIndexed { index, view ->
            val spec = specs.getOrNull(index)
            if (spec == null) {
                view.gone()
            } else {
                view.text = spec.name
                view.visible()
            }
        }

        applyMonthlySpecTagMetrics(specViews)

        mBinding.tvMonthlyHeroTitle.visibility = View.VISIBLE
        mBinding.tvMonthlyHeroDescription.visibility = View.VISIBLE
        mBinding.llMonthlySpecs.visibility = View.VISIBLE
    }

    private fun applyMonthlySpecTagMetrics(specViews: List<TextView>) {
        val density = resources.displayMetrics.density
        val shortestWidthDp = minOf(resources.displayMetrics.widthPixels, resources.displayMetrics.heightPixels) / density
        // Uses the shortest screen side, so rotation does not change the result. For example, 720
        // px at density 2 is 360 dp, which counts as compact.
        val compact = shortestWidthDp <= 360f

        val iconHeight = ((if (compact) 10f else 12f) * density).roundToInt()
        val drawablePadding = ((if (compact) 2f else 3f) * density).roundToInt()
        val horizontalPadding = ((if (compact) 5f else 7f) * density).roundToInt()
        // Indexed by position in specViews, so there must be no more than four views, in this
        // order.
        val iconRes = intArrayOf(
            R.drawable.ic_cvm_monthly_spec_cpu_black,
            R.drawable.ic_cvm_monthly_spec_compute_black,
            R.drawable.ic_cvm_monthly_spec_memory_black,
            R.drawable.ic_cvm_monthly_spec_system_black,
        )

        specViews.forEachIndexed { index, view ->
            val icon = scaledMonthlySpecIcon(
                AppCompatResources.getDrawable(requireContext(), iconRes[index]),
                iconHeight,
            )
            view.setCompoundDrawablesRelative(icon, null, null, null)
            view.compoundDrawablePadding = drawablePadding
            view.setPaddingRelative(horizontalPadding, 0, horizontalPadding, 0)
        }
    }

    private fun scaledMonthlySpecIcon(
        drawable: Drawable?,
        heightPx: Int,
    ): Drawable? {
        val mutableDrawable = drawable?.mutate() ?: return null
        val intrinsicWidth = mutableDrawable.intrinsicWidth.toFloat()
        // A drawable with no intrinsic size reports -1, and 0 is possible, so the height falls
        // back to 1 to avoid dividing by zero. For example, a 24×16 source at 24 px height becomes
        // 36 px wide.
        val intrinsicHeight = mutableDrawable.intrinsicHeight.takeIf { it > 0 } ?: 1
        val widthPx = (heightPx * (intrinsicWidth / intrinsicHeight)).roundToInt().coerceAtLeast(1)
        mutableDrawable.setBounds(0, 0, widthPx, heightPx)
        return mutableDrawable
    }

    private fun heroCopyFor(level: Int, modelName: String): HeroCopy? {
        val normalized = normalizeHeroModelName(modelName)
        return when (level) {
            5 -> when {
                // IPHONE8PLUS must be tested before IPHONE8, because contains("IPHONE8") also
                // matches the Plus name.
                normalized.contains("IPHONESE2") -> HeroCopy(
                    "性能跃级王", "性能全面跃级，应用游戏响应更快",
                )
                normalized.contains("IPHONE8PLUS") -> HeroCopy(
                    "多任务实力派", "多任务更稳，后台常驻更从容",
                )
                normalized.contains("IPHONE8") -> HeroCopy(
                    "经典畅用派", "日常应用轻快运行",
                )
                else -> null
            }
            4 -> when {
                isAndroidModel(normalized, "10/B", "10B") -> HeroCopy(
                    "双域火力王", "最高24G顶配释放，游戏与虚拟机双域并行",
                )
                isAndroidModel(normalized, "10/H", "10H") -> HeroCopy(
                    "多开性能王", "16G旗舰空间，多开与办公从容并行",
                )
                else -> null
            }
            3 -> when {
                isAndroidModel(normalized, "10/B", "10B") -> HeroCopy(
                    "电竞满帧王", "高帧高画双满格，电竞实力全开",
                )
                isAndroidModel(normalized, "10/D", "10D") -> HeroCopy(
                    "全能进阶款", "8G全能实力，游戏应用全面进阶",
                )
                isAndroidModel(normalized, "10/H", "10H") -> HeroCopy(
                    "主流应用畅行", "2.84GHz高频响应，多任务快人一步",
                )
                else -> null
            }
            1 -> when {
                isAndroidModel(normalized, "10/HPRO", "10HPRO") -> HeroCopy(
                    "全场景全能", "全场景兼容，应用游戏游刃有余",
                )
                isAndroidModel(normalized, "10/H", "10H") -> HeroCopy(
                    "轻应用快享", "高频旗舰架构，日常体验快人一步",
                )
                isAndroidModel(normalized, "10/B", "10B") -> HeroCopy(
                    "高能畅玩派", "8核异构进阶，游戏体验越级跃升",
                )
                isAndroidModel(normalized, "10/A+", "10A+") -> HeroCopy(
                    "黄金性价比", "黄金性能配比，超值体验全面进阶",
                )
                isAndroidModel(normalized, "10/A", "10A") -> HeroCopy(
                    "轻游流畅派", "轻游新标杆，流畅表现恰到好处",
                )
                isAndroidModel(normalized, "10/D", "10D") -> HeroCopy(
                    "大内存畅行", "6G宽裕空间，内容应用轻快常驻",
                )
                else -> null
            }
            else -> null
        }
    }

    /**
     * Slashes are kept, which is why callers pass both the "10/B" and "10B" forms. Locale.ROOT
     * keeps uppercasing independent of the device language.
     */
    private fun normalizeHeroModelName(value: String): String {
        return value
            .trim()
            .uppercase(Locale.ROOT)
            .replace(" ", "")
            .replace("_", "")
            .replace("-", "")
    }

    private fun isAndroidModel(model: String, vararg suffixes: String): Boolean {
        return suffixes.any { model.endsWith(it) }
    }

    private fun renderPurchaseArtwork(
        level: Int,
        config: Config,
        baseConfig: Config? = null,
    ) {
        // timing only changes the fallback for levels other than 3–5.
        val heroBackgroundRes = heroBackgroundForLevel(level, timing = !isMonth)
        val heroImageUrl = firstNonBlank(
            config.versionBackgroundImage,
            baseConfig?.versionBackgroundImage,
        )
        loadPurchaseImage(mBinding.ivMonthlyHeroBackground, heroImageUrl, heroBackgroundRes)

        val detailImageUrl = firstNonBlank(
            config.productIntroductionImage,
            baseConfig?.productIntroductionImage,
        )
        // Cancels any earlier load first, so a late result cannot fill a view that is about to be
        // hidden.
        Glide.with(this).clear(mBinding.ivProductDetail)
        if (detailImageUrl == null) {
            mBinding.ivProductDetail.gone()
            return
        }
        mBinding.ivProductDetail.visible()
        // The width is clamped to 1..1080 so the division below cannot be by zero. At 1080 the
        // height limit is about 7407 px.
        val imageWidth = resources.displayMetrics.widthPixels.coerceAtMost(1080).coerceAtLeast(1)
        // Caps the decoded detail image at about 8M pixels
        val imageHeight = (8_000_000 / imageWidth).coerceAtLeast(1)
        Glide.with(this)
            .load(detailImageUrl)
            .apply(
                RequestOptions()
                    .override(imageWidth, imageHeight)
                    .downsample(DownsampleStrategy.AT_MOST)
                    .format(DecodeFormat.PREFER_RGB_565)
                    .dontAnimate(),
            )
            .into(mBinding.ivProductDetail)
    }

    private fun loadPurchaseImage(
        imageView: ImageView,
        imageUrl: String?,
        fallbackRes: Int,
    ) {
        val loadUrl = imageUrl?.takeIf { it.isNotBlank() }
        if (loadUrl == null) {
            Glide.with(this).clear(imageView)
            imageView.setImageResource(fallbackRes)
            hasRenderedHeroArtwork = true
            return
        }
        // On the first render the bundled image is shown so the placeholder below is never empty.
        // Later calls keep the previous artwork as the placeholder, so switching levels shows no
        // blank frame.
        if (!hasRenderedHeroArtwork && imageView.drawable == null) {
            imageView.setImageResource(fallbackRes)
        }
        hasRenderedHeroArtwork = true
        Glide.with(this)
            .load(loadUrl)
            .placeholder(imageView.drawable)
            .error(fallbackRes)
            .fallback(fallbackRes)
            .dontAnimate()
            .into(imageView)
    }

    private fun heroBackgroundForLevel(level: Int, timing: Boolean = false): Int {
        return when (level) {
            5 -> R.drawable.cvm_h5_hero_ios
            4 -> R.drawable.cvm_h5_hero_supreme
            3 -> R.drawable.cvm_h5_hero_flagship
            else -> if (timing) R.drawable.cvm_h5_timing_hero_enjoy else R.drawable.cvm_h5_hero_enjoy
        }
    }

    private fun renderMonthlyLevelTab(
        tab: TextView,
        level: Int,
        selected: Boolean,
        label: String,
    ) {
        val version = CvmTypeThemeFactory.getPurchaseVisualTheme(level)
        val density = resources.displayMetrics.density
        val cornerRadius = 6f * density

        tab.isSelected = selected
        tab.setTextColor(if (selected) version.activeColor else Color.WHITE)
        // Keeps the current font family and only forces bold.
        tab.setTypeface(tab.typeface, Typeface.BOLD)
        tab.background = if (selected) {
            GradientDrawable(
                GradientDrawable.Orientation.LEFT_RIGHT,
                intArrayOf(Color.WHITE, version.tabGradientEndColor),
            ).apply {
                setCornerRadius(cornerRadius)
            }
        } else {
            null
        }
        tab.setPadding(
            if (selected) (2f * density).roundToInt() else 0,
            0,
            if (selected) (2f * density).roundToInt() else 0,
            0,
        )

        val iconRes = when (level) {
            5 -> R.drawable.cvm_monthly_tab_ios
            4 -> R.drawable.cvm_monthly_tab_supreme
            3 -> R.drawable.cvm_monthly_tab_flagship
            else -> R.drawable.cvm_monthly_tab_enjoy
        }
        // Sizes are in dp, scaled by density below, so each tier keeps its own aspect ratio.
        val (sourceWidth, sourceHeight) = when (level) {
            5 -> 16 to 19
            4 -> 18 to 16
            3 -> 18 to 16
            else -> 18 to 19
        }
        val icon = AppCompatResources.getDrawable(requireContext(), iconRes)
            ?.mutate()
            ?.also { drawable ->
                DrawableCompat.setTint(drawable, if (selected) version.activeColor else Color.WHITE)
                drawable.setBounds(
                    0,
                    0,
                    (sourceWidth * density).roundToInt(),
                    (sourceHeight * density).roundToInt(),
                )
            }

        tab.setCompoundDrawables(null, null, null, null)
        tab.compoundDrawablePadding = 0
        tab.text = if (icon == null) {
            label
        } else {
            // The span replaces U+FFFC at index 0, and the hair space after it gives a small gap
            // before the label. Compound drawables are cleared above so the icon is not drawn
            // twice.
            SpannableStringBuilder("\uFFFC\u200A")
                .append(label)
                .also { it.setSpan(CenteredIconSpan(icon), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE) }
        }
    }

    private fun applyPurchaseVisualTheme(level: Int) {
        val visualTheme = CvmTypeThemeFactory.getPurchaseVisualTheme(level)

        mBinding.tvMonthlyHeroBadge.backgroundTintList =
            ColorStateList.valueOf(visualTheme.heroBadgeBackgroundColor)
        mBinding.tvMonthlyHeroBadge.setTextColor(visualTheme.heroBadgeTextColor)

        mBinding.ivVersionThemeSurface.imageTintList =
            ColorStateList.valueOf(visualTheme.configSurfaceColor)
        // The tint is cleared so that the colour filter, or none at all, is the only colouring on
        // the accent.
        mBinding.ivVersionAccent.imageTintList = null
        val accentFilter = versionAccentColorFilter(level)
        if (accentFilter != null) {
            mBinding.ivVersionAccent.colorFilter = accentFilter
        } else {
            mBinding.ivVersionAccent.clearColorFilter()
        }
        goodConfigAdapter.notifyDataSetChanged()
        goodTimeAdapter.notifyDataSetChanged()
    }
}
