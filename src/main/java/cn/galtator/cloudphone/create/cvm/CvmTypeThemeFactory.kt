/*
 * Caches tier themes keyed by an integer level and tracks the current one, guarding currentLevel
 * and currentTheme with a read-write lock. getCurrentTheme falls back to level 1 when nothing was
 * set, and createCvmTypeTheme memoizes one CvmTypeTheme per level in a map. getPurchaseVisualTheme
 * maps a level to colours and is reached through the current theme's getThemeValue().
 */
package cn.galtator.cloudphone.create.cvm

import android.graphics.Color
import com.galtator.R
import java.util.concurrent.locks.ReentrantReadWriteLock

object CvmTypeThemeFactory {

    /**
     * Cache from level to theme, filled only by createCvmTypeTheme with one instance per requested
     * level.
     */
    private val lazy by lazy {
        HashMap<Int, CvmTypeTheme>()
    }
    private val readWriteLock : ReentrantReadWriteLock by lazy {
        ReentrantReadWriteLock()
    }

    private var currentLevel = 1
    private var currentTheme: CvmTypeTheme? = null

    /**
     * ReentrantReadWriteLock cannot upgrade a read hold to a write hold, so this thread's read
     * holds are dropped first. With two read holds and no write hold, holdCount is 2: both are
     * released, the write lock is taken, and the finally re-takes both reads before releasing the
     * write, which is a permitted downgrade.
     */
    fun setCurrentTheme(level: Int) {
        readWriteLock.readLock().apply {
            var holdCount = 0
            val writeHoldCount = readWriteLock.writeHoldCount
            if (writeHoldCount == 0) {
                holdCount = readWriteLock.readHoldCount
            }
            for (i in 0 until holdCount) {
                unlock()
            }
            readWriteLock.writeLock().lock()
            try {
                currentLevel = level
                currentTheme = createCvmTypeTheme(currentLevel)
            } finally {
                for (i in 0 until holdCount) {
                    lock()
                }
                readWriteLock.writeLock().unlock()
            }
        }

    }

    fun getCurrentTheme(): CvmTypeTheme {
        readWriteLock.readLock().apply {
            lock()
            try {
                // Returning from inside try still runs the finally, so the read lock is released
                // on the fast path.
                currentTheme?.let { return it }
            } finally {
                unlock()
            }
        }
        readWriteLock.writeLock().lock()
        try {
            // Rechecked under the write lock because another thread may have set the theme between
            // releasing the read lock and getting here.
            if (currentTheme == null) {
                currentTheme = createCvmTypeTheme(1)
            }
            return currentTheme!!
        } finally {
            readWriteLock.writeLock().unlock()
        }
    }

    fun getCurrentPurchaseVisualTheme(): CvmPurchaseVisualTheme {
        return getPurchaseVisualTheme(getCurrentTheme().getThemeValue())
    }

    /**
     * Only 3, 4 and 5 have their own palettes; 1, 2 and any other value get the blue default.
     */
    fun getPurchaseVisualTheme(level: Int): CvmPurchaseVisualTheme {
        return when (level) {
            3 -> CvmPurchaseVisualTheme(
                activeColor = Color.parseColor("#FA6925"),
                tabGradientEndColor = Color.parseColor("#FFEBD1"),
                configSurfaceColor = Color.parseColor("#FFF2DE"),
                durationSelectedBackground = R.drawable.bg_cvm_duration_flagship_selected,
                heroBadgeBackgroundColor = Color.parseColor("#FF9203")
            )

            4 -> CvmPurchaseVisualTheme(
                activeColor = Color.parseColor("#652DF9"),
                tabGradientEndColor = Color.parseColor("#EEDDFC"),
                configSurfaceColor = Color.parseColor("#F0E2FF"),
                durationSelectedBackground = R.drawable.bg_cvm_duration_supreme_selected,
                heroBadgeBackgroundColor = Color.parseColor("#9D55FC")
            )

            5 -> CvmPurchaseVisualTheme(
                activeColor = Color.parseColor("#111111"),
                tabGradientEndColor = Color.parseColor("#FFF1E3"),
                configSurfaceColor = Color.parseColor("#E8E9EB"),
                durationSelectedBackground = R.drawable.bg_cvm_duration_ios_selected,
                heroBadgeBackgroundColor = Color.parseColor("#FCDDC0"),
                heroBadgeTextColor = Color.parseColor("#111111"),
                selectedCornerColor = Color.parseColor("#FCDDC0"),
                selectedCheckColor = Color.parseColor("#111111")
            )

            else -> CvmPurchaseVisualTheme(
                activeColor = Color.parseColor("#2B72FF"),
                tabGradientEndColor = Color.parseColor("#DBEBFF"),
                configSurfaceColor = Color.parseColor("#E6EFFF"),
                durationSelectedBackground = R.drawable.bg_cvm_duration_enjoy_selected
            )
        }
    }

    fun createCvmTypeTheme(level: Int) : CvmTypeTheme {
        if (lazy.containsKey(level)) {
            return lazy[level] ?: createCvmType(1)
        }
        createCvmType(level).apply {
            lazy[level] = this
            return this
        }

    }

    /**
     * Unknown levels, including 1, yield ChangXiangTheme, but createCvmTypeTheme caches it under
     * the requested key, so level 9 gets its own instance.
     */
    private fun createCvmType(level: Int) : CvmTypeTheme {
        return when(level) {
                2 -> ZunXiangTheme()
                4 -> ZhiZunTheme()
                3 -> QiJianTheme()
                5 -> IosTheme()
                else -> ChangXiangTheme()
            }
    }
}
