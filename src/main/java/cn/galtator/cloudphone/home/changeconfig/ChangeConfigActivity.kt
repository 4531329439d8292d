package cn.galtator.cloudphone.home.changeconfig

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.view.LayoutInflater
import androidx.lifecycle.lifecycleScope
import cn.galtator.cloudphone.helper.getExtra
import cn.galtator.cloudphone.service.httpCall2
import com.britenia.baseview.BaseCompatActivity
import com.galtator.R
import com.galtator.databinding.ActivityChangeConfigBinding
import com.galtator.utils.GlideUtils
import kotlinx.coroutines.launch

/** Change config of one device (upOrDownConfig): its current config first, started with [Extras] under "_extra_". */
class ChangeConfigActivity : BaseCompatActivity<ActivityChangeConfigBinding>() {

    private val extras by lazy { getExtra<Extras>() }

    override fun inflateViewBinding(inflater: LayoutInflater) = ActivityChangeConfigBinding.inflate(inflater)

    override fun setUp(savedInstanceState: Bundle?) {
        mBinding.appbar.iconBackIcon.setOnClickListener { finish() }
        mBinding.appbar.titleText.text = getString(R.string.change_config_title)
        val equipmentId = extras?.equipmentId ?: return
        lifecycleScope.launch {
            val resp = httpCall2 { getUpOrDownEquipment(equipmentId) }
            val curr = resp.data
            if (!resp.isOk() || curr == null) return@launch
            GlideUtils.load(mBinding.ivIcon, curr.configIconUrl)
            mBinding.tvId.text = curr.equipmentId
            mBinding.tvCurrConfig.text = curr.configName
            mBinding.tvAvgPrice.text = curr.dayAveragePrice
        }
    }

    class Extras(val equipmentId: String?) : Parcelable {
        override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeString(equipmentId)

        override fun describeContents() = 0

        companion object CREATOR : Parcelable.Creator<Extras> {
            override fun createFromParcel(source: Parcel) = Extras(source.readString())

            override fun newArray(size: Int) = arrayOfNulls<Extras>(size)
        }
    }
}
