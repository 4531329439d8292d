/*
 * Screen for moving a cloud phone to another data-center zone. On setup it loads the device's
 * current zone by equipment id and fills the header. Tapping the target area opens a zone picker
 * seeded with that result, and the returned node updates the target, stock and confirm views.
 * Confirm opens a popup whose callback finishes this screen. The loaded current zone and the
 * chosen node are shared state, and both must be non-null before the picker or confirm will act.
 */
package cn.galtator.cloudphone.home.changezone

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.LayoutInflater
import androidx.activity.result.ActivityResultLauncher
import androidx.lifecycle.lifecycleScope
import cn.galtator.cloudphone.create.cvm.NewCvmModel
import cn.galtator.cloudphone.helper.getExtra
import cn.galtator.cloudphone.helper.registerResult
import cn.galtator.cloudphone.service.httpCall2
import cn.galtator.cloudphone.service.vo.BaseResponseV2
import cn.galtator.cloudphone.service.vo.CurrZoneResp
import cn.galtator.cloudphone.service.vo.Inventory
import cn.galtator.cloudphone.service.vo.ZoneListResp
import com.blankj.utilcode.util.ColorUtils
import com.lxj.androidktx.core.click
import com.lxj.androidktx.core.visibleOrGone
import com.lxj.xpopup.XPopup
import com.galtator.R
import com.galtator.databinding.ActivityChangeDcZoneBinding
import com.galtator.utils.GlideUtils
import com.britenia.baseview.BaseCompatActivity
import kotlinx.coroutines.launch

class ChangeDcZoneActivity : BaseCompatActivity<ActivityChangeDcZoneBinding>() {
    /**
     * Read lazily from the launching intent; if absent, the zone request is made with a null
     * equipment id.
     */
    internal val zoneExtras by lazy { getExtra<ZoneExtras>() }

    companion object {
        @JvmStatic
        fun startSelf(context: Context, zoneExtras: ZoneExtras) {
            val intent = Intent(context, ChangeDcZoneActivity::class.java)
            intent.putExtra("_extra_", zoneExtras)
            context.startActivity(intent)
        }
    }

    override fun inflateViewBinding(inflater: LayoutInflater): ActivityChangeDcZoneBinding {
        return ActivityChangeDcZoneBinding.inflate(inflater)
    }

    private var choseNode: ZoneListResp.Node? = null
    /**
     * The callback acts only on RESULT_OK. A null node brings back the choose prompt and hides and
     * disables confirm.
     */
    private val chooseZoneLauncher: ActivityResultLauncher<ChooseExtras> = registerResult(ChooseZoneActivity::class.java) { code, it: ZoneListResp.Node? ->
        if (code == Activity.RESULT_OK) {
            choseNode = it
            mBinding.tvChoose.visibleOrGone(choseNode == null)
            mBinding.tvTargetZone.visibleOrGone(choseNode != null)
            mBinding.tvStock.visibleOrGone(choseNode != null)
            mBinding.ivStock.visibleOrGone(choseNode != null)
            mBinding.tvConfirm.visibleOrGone(choseNode != null)
            mBinding.tvConfirm.isEnabled = choseNode != null
            mBinding.tvTargetZone.text = choseNode?.dcName
            var inventory: Inventory? = null
            // Maps the node's inventory level to the first Inventory entry with the same level. If
            // nothing matches, the stock text and tint keep their previous values.
            for (entry in Inventory.entries) {
                if (choseNode?.inventory == entry.level) {
                    inventory = entry
                    break
                }
            }
            inventory?.let {
                mBinding.tvStock.text = it.desc
                mBinding.ivStock.imageTintList = ColorStateList.valueOf(ColorUtils.getColor(it.color))
            }
        }
    }

    override fun setUp(savedInstanceState: Bundle?) {
        mBinding.appbar.iconBackIcon.click { finish() }
        mBinding.appbar.titleText.visibleOrGone(false)
        lifecycleScope.launch {
            val resp: BaseResponseV2<CurrZoneResp?> = httpCall2 { getZoneChangeEquipment(zoneExtras?.equipmentId) }
            // Stored before the isOk check, while the header is filled only when the call
            // succeeded with data. Until the call returns, this is null and taps on the target and
            // confirm do nothing.
            currZoneResp = resp.data
            if (resp.isOk() && currZoneResp != null) {
                GlideUtils.load(mBinding.ivIcon, currZoneResp?.configIconUrl)
                mBinding.tvName.text = currZoneResp?.padName
                // A missing equipment id is passed as 0, and "-" is shown when the 11-digit
                // conversion returns null.
                mBinding.tvId.text = getString(R.string.home_equipment_id, NewCvmModel.convertTo11Digits(currZoneResp?.equipmentId ?: 0) ?: "-")
                mBinding.tvZone.text = currZoneResp?.dcName
            }
        }
        mBinding.clTarget.click {
            if (currZoneResp != null) {
                chooseZoneLauncher.launch(ChooseExtras(currZoneResp!!))
            }
        }
        mBinding.tvConfirm.click {
            if (currZoneResp != null && choseNode != null) {
                XPopup.Builder(this)
                    .asCustom(
                        ChangeZoneConfirmPopup(this, currZoneResp!!, choseNode!!) {
                            finish()
                        }
                    )
                    .show()
            }
        }
    }

    /**
     * Set only by the load coroutine in setUp and read by the click handlers.
     */
    private var currZoneResp: CurrZoneResp? = null
}
