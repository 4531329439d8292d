/*
 * Records each selected banner page in homeBannerCurrentPosition and asks the fragment to apply
 * the current banner image height when the scroll state becomes 0; scroll offsets are ignored.
 */
package cn.galtator.cloudphone.home

import com.youth.banner.listener.OnPageChangeListener

class HomeFragmentBannerPageListener(
    private val fragment: HomeFragment,
) : OnPageChangeListener {
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) = Unit

    override fun onPageSelected(position: Int) {
        fragment.homeBannerCurrentPosition = position
    }

    override fun onPageScrollStateChanged(state: Int) {
        if (state == 0) {
            fragment.applyCurrentHomeBannerImageHeight()
        }
    }
}
