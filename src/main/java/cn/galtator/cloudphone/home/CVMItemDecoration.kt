/*
 * Sizes and places each home-screen device card by writing width, height and margins straight into
 * the child's layout params during getItemOffsets, leaving outRect at zero. The adapter's
 * viewSlotType chooses the layout: one centred card, a two-, three- or four-column grid, or a
 * full-width paged row. A grid card's height is a 9:16 preview plus an info block. The add-device
 * tile is recognised by its cl_add_cvm child, gets no info block, and has that inner view's height
 * matched to the preview.
 */
package cn.galtator.cloudphone.home

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import cn.galtator.cloudphone.adapter.HomeCVMAdapter
import cn.galtator.cloudphone.adapter.HomeCVMAdapter.ViewSlotType

import com.blankj.utilcode.util.ConvertUtils
import com.galtator.R

import pers.pslilysm.sdk_library.util.ScreenUtil

internal class CVMItemDecoration : RecyclerView.ItemDecoration() {

    /**
     * Every size computed here lives in the child's layout params rather than in outRect, so the
     * returned offsets stay zero.
     */
    override fun getItemOffsets(outRect: Rect, view: View, recyclerView: RecyclerView, state: RecyclerView.State) {
        if (recyclerView.adapter == null) return

        val adapter = recyclerView.adapter as HomeCVMAdapter
        val params = view.layoutParams as ViewGroup.MarginLayoutParams

        val position = recyclerView.getChildAdapterPosition(view)
        val total = adapter.itemCount
        // The add tile is identified by its layout content, not by its position, so it can sit at
        // any index.
        val isAddItem = (view.findViewById<View>(R.id.cl_add_cvm) != null)

        // The add tile has no info block, so its grid height is the preview alone.
        val infoBlockH = if (isAddItem) 0
        else recyclerView.resources.getDimensionPixelSize(R.dimen.home_device_info_content_height)
        val cardW: Int

        when (adapter.viewSlotType) {
            ViewSlotType.ADD -> {}
            ViewSlotType.SINGLE -> {
                val outerGap = ConvertUtils.dp2px(22f)
                // Before the first layout, height and width are 0. Coercing to 1 and falling back
                // to the real screen width keep the geometry inputs positive.
                val vpBar = (recyclerView.height - recyclerView.paddingTop - recyclerView.paddingBottom).coerceAtLeast(1)
                val actionSlot = recyclerView.resources.getDimensionPixelSize(R.dimen.home_device_info_content_height)
                val rvWidth = recyclerView.width.takeIf { it > 0 } ?: ScreenUtil.getRealWidth()
                // Reserves 128dp of horizontal room beside the single card.
                val availW = (rvWidth - ConvertUtils.dp2px(128f)).coerceAtLeast(1)
                val m = SingleCardGeometry.calculate(vpBar, availW, actionSlot, outerGap)
                cardW = m.width; params.width = cardW; params.height = m.height
                // Side space minus 12dp, halved, with a 4dp floor. For example, rvWidth 1080 and
                // cardW 600 at 3x density give (240 - 36) / 2 = 102px on each side.
                val halfMain = (((rvWidth - cardW) / 2).coerceAtLeast(0) - ConvertUtils.dp2px(12f)) / 2
                params.leftMargin = halfMain.coerceAtLeast(ConvertUtils.dp2px(4f))
                params.rightMargin = params.leftMargin
                params.topMargin = m.top
                params.bottomMargin = m.bottom
            }
            ViewSlotType.FOUR -> {
                val rowGap = ConvertUtils.dp2px(12f)
                // Only the first row gets a top gap; later rows are separated by the bottom gap
                // alone.
                params.topMargin = if (position < 2) rowGap else 0
                params.bottomMargin = rowGap
                // Even positions form the left column.
                if (position % 2 == 0) { params.leftMargin = ConvertUtils.dp2px(8f); params.rightMargin = ConvertUtils.dp2px(5f) }
                else { params.leftMargin = ConvertUtils.dp2px(5f); params.rightMargin = ConvertUtils.dp2px(8f) }
                // The 2 x 13dp taken off equals the 8+5+5+8dp of margins, so two cards and their
                // margins fill the screen width, up to rounding.
                cardW = ScreenUtil.getRealWidth() / 2 - ConvertUtils.dp2px(13f); params.width = cardW
                params.height = gridCardHeight(cardW, infoBlockH)
            }
            ViewSlotType.NINE -> {
                val rowGap = ConvertUtils.dp2px(12f)
                params.topMargin = if (position < 3) rowGap else 0
                params.bottomMargin = ConvertUtils.dp2px(8f)
                // The column comes from position % 3. The outer columns get 16dp on their screen
                // edge and the middle column 8dp on each side, matching the 48dp subtracted from
                // three widths.
                when (position % 3) {
                    0 -> { params.leftMargin = ConvertUtils.dp2px(16f); params.rightMargin = 0 }
                    1 -> { params.leftMargin = ConvertUtils.dp2px(8f); params.rightMargin = ConvertUtils.dp2px(8f) }
                    else -> { params.leftMargin = 0; params.rightMargin = ConvertUtils.dp2px(16f) }
                }
                cardW = ScreenUtil.getRealWidth() / 3 - ConvertUtils.dp2px(16f); params.width = cardW
                params.height = gridCardHeight(cardW, infoBlockH)
            }
            ViewSlotType.SIXTEEN -> {
                val rowGap = ConvertUtils.dp2px(12f)
                params.topMargin = if (position < 4) rowGap else 0
                params.bottomMargin = ConvertUtils.dp2px(8f)
                params.leftMargin = ConvertUtils.dp2px(4f)
                // Every card gets a 4dp left margin; only the last column (position % 4 == 3) also
                // gets a 4dp right margin.
                params.rightMargin = if (position % 4 == 3) ConvertUtils.dp2px(4f) else ConvertUtils.dp2px(0f)
                cardW = ScreenUtil.getRealWidth() / 4 - ConvertUtils.dp2px(8f); params.width = cardW
                params.height = gridCardHeight(cardW, infoBlockH)
            }
            ViewSlotType.PENETRATE -> {
                params.topMargin = ConvertUtils.dp2px(12f)
                params.leftMargin = ConvertUtils.dp2px(4f)
                params.bottomMargin = ConvertUtils.dp2px(16f)
                params.rightMargin = ConvertUtils.dp2px(4f)
                // The first card gets a 24dp leading margin and the last a 24dp trailing margin,
                // matching the 48dp cut from the width. With a single item, only the leading
                // branch applies.
                if (position == 0) params.leftMargin = ConvertUtils.dp2px(24f)
                else if (position == total - 1) params.rightMargin = ConvertUtils.dp2px(24f)
                cardW = ScreenUtil.getRealWidth() - ConvertUtils.dp2px(48f); params.width = cardW
                params.height = ViewGroup.LayoutParams.MATCH_PARENT
            }
        }

        // SINGLE counts as a grid here, so its add tile also gets a preview-sized inner view.
        val isGridType = adapter.viewSlotType.let { t ->
            t == ViewSlotType.SINGLE || t == ViewSlotType.FOUR
                    || t == ViewSlotType.NINE || t == ViewSlotType.SIXTEEN
        }
        val addCvmView = view.findViewById<View>(R.id.cl_add_cvm)
        addCvmView?.let { v ->
            val lp = v.layoutParams
            if (isGridType) {
                val previewBlockH = gridPreviewHeight(params.width)
                // The preview height is capped at the card height. For example, width 360 gives a
                // preview of 640, but a shorter SINGLE card height wins.
                lp.height = previewBlockH.coerceAtMost(params.height)
            } else {
                lp.height = ViewGroup.LayoutParams.MATCH_PARENT
            }
            v.layoutParams = lp
        }
    }

    /** Card height: the 9:16 preview plus the bottom info block. */
    private fun gridCardHeight(cardWidth: Int, infoBlockHeight: Int): Int = gridPreviewHeight(cardWidth) + infoBlockHeight

    /** Height of a 9:16 preview for the given card width. */
    private fun gridPreviewHeight(cardWidth: Int): Int = cardWidth * 16 / 9
}
