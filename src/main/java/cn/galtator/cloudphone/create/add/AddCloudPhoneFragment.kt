package cn.galtator.cloudphone.create.add

import android.content.Intent
import androidx.fragment.app.Fragment
import cn.galtator.cloudphone.create.cvm.CvmActivity
import cn.galtator.cloudphone.service.vo.CloudGood

/**
 * The purchase tab of the main screen. Other screens reach a given good through it: the main
 * screen's Intent carrying [ACTION_ADD_CLOUD_PHONE] and the good as [EXTRA_CLOUD_GOOD] opens the
 * purchase page on that good, once.
 */
class AddCloudPhoneFragment : Fragment() {

    override fun onResume() {
        super.onResume()
        activity?.intent?.let { handleIntent(it) }
    }

    private fun handleIntent(intent: Intent) {
        if (intent.action != ACTION_ADD_CLOUD_PHONE) return
        val good = intent.getSerializableExtra(EXTRA_CLOUD_GOOD) as? CloudGood ?: return
        // Cleared first, so coming back to the tab does not open the page again.
        intent.action = null
        CvmActivity.start(
            requireContext(),
            goodMonthId = good.goodId,
            goodConfigId = good.configId?.toInt(),
            goodTimeId = good.cloudGoodsTimeId?.toInt(),
            chargeType = good.chargeType
        )
    }

    companion object {
        const val ACTION_ADD_CLOUD_PHONE = "AddCloudPhoneFragment#AddCloudPhoneFragmentDialog"
        const val EXTRA_CLOUD_GOOD = "CloudGood"
    }
}
