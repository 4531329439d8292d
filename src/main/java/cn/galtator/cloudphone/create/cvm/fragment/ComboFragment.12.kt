package cn.galtator.cloudphone.create.cvm.fragment

import com.galtator.databinding.LayoutComboFragmentBinding
import com.britenia.ability.foundation.message.eventbus.IEventMessageReceiver
import com.britenia.baseview.BaseCompatFragment

class ComboFragment : BaseCompatFragment<LayoutComboFragmentBinding>(), IEventMessageReceiver {

    /**
     * goodId, configId and goodTimeId may be null, but goodCount and businessType must always be
     * given. Equal field values make two contexts compare equal.
     */
    data class CouponRequestContext(
        val goodId: Int?,
        val configId: Int?,
        val goodTimeId: Int?,
        val goodCount: Int,
        val businessType: Int
    )

    private data class HeroContent(
        val badge: String,
        val title: String,
        val description: String,
        val specs: List<String>
    )

    private data class HeroCopy(
        val badge: String,
        val description: String
    )

    private data class HeroSpec(

        val name: String

    )

}
