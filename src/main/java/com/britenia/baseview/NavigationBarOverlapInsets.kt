/*
 * Pads a root view so that navigation bar insets are added only for the part of the bar that the
 * root's own position inside the decor view does not already clear. install captures the root's
 * starting padding and registers two listeners that share the latest navigation insets and two
 * reused location arrays. The insets listener stores new insets and recomputes the padding. The
 * layout listener recomputes it when positions change without new insets. The final
 * requestApplyInsets triggers the first pass.
 */
package com.britenia.baseview

import android.view.View
import androidx.core.graphics.Insets
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import kotlin.ranges.coerceAtLeast

object NavigationBarOverlapInsets {

    fun install(root: View, decor: View) {
        // Every pass adds to this captured padding rather than the current one, so repeated passes
        // do not stack insets.
        val basePadding = Insets.of(root.paddingLeft, root.paddingTop, root.paddingRight, root.paddingBottom)
        var navInsets = Insets.NONE
        val rootLoc = IntArray(2)
        val decorLoc = IntArray(2)

        ViewCompat.setOnApplyWindowInsetsListener(root) { _, insets ->
            navInsets = insets.getInsets(WindowInsetsCompat.Type.navigationBars())
            applyOverlapPadding(root, decor, rootLoc, decorLoc, basePadding) { navInsets }
            insets
        }
        root.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
            applyOverlapPadding(root, decor, rootLoc, decorLoc, basePadding) { navInsets }
        }
        ViewCompat.requestApplyInsets(root)
    }

    private fun applyOverlapPadding(
        root: View,
        decor: View,
        rootLoc: IntArray,
        decorLoc: IntArray,
        basePadding: Insets,
        getNavInsets: () -> Insets
    ) {
        // Locations and sizes are not valid before layout, so the pass is skipped here; the layout
        // listener retries once layout happens.
        if (!root.isLaidOut || !decor.isLaidOut) return

        root.getLocationInWindow(rootLoc)
        decor.getLocationInWindow(decorLoc)

        val nav = getNavInsets()
        // Each overlap is the gap between a decor edge and the matching root edge, clamped at zero
        // when the root extends past the decor.
        val leftOverlap = (rootLoc[0] - decorLoc[0]).coerceAtLeast(0)
        val rightOverlap = (decorLoc[0] + decor.width - rootLoc[0] - root.width).coerceAtLeast(0)
        val bottomOverlap = (decorLoc[1] + decor.height - rootLoc[1] - root.height).coerceAtLeast(0)

        // Only the part of the bar not covered by the gap is added. Example: decor at y=0 with
        // height 2000, root at y=0 with height 1900, nav.bottom 130 gives bottomOverlap 100 and an
        // extra bottom padding of 30.
        val left = basePadding.left + (nav.left - leftOverlap).coerceAtLeast(0)
        val top = basePadding.top
        val right = basePadding.right + (nav.right - rightOverlap).coerceAtLeast(0)
        val bottom = basePadding.bottom + (nav.bottom - bottomOverlap).coerceAtLeast(0)

        // setPadding requests a new layout, which fires the layout listener again, so padding is
        // set only when a value differs.
        if (root.paddingLeft != left || root.paddingTop != top ||
            root.paddingRight != right || root.paddingBottom != bottom
        ) {
            root.setPadding(left, top, right, bottom)
        }
    }
}
