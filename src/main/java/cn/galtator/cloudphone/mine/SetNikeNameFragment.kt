/*
 * Screen for editing the nickname, shown inside a container activity. It sets the title and the
 * right-hand save label, and makes the back icon finish the whole hosting activity.
 */
package cn.galtator.cloudphone.mine

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.galtator.R
import com.galtator.databinding.FragmentSetNikeNameBinding
import com.britenia.baseview.BaseCompatFragment

class SetNikeNameFragment : BaseCompatFragment<FragmentSetNikeNameBinding>() {

    override fun inflateViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): FragmentSetNikeNameBinding? {
        return FragmentSetNikeNameBinding.inflate(inflater)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The right-hand text is only given its save label here; no click handler is attached to
        // it.
        mBinding.nicknameView.rightText.text = getString(R.string.save)
        mBinding.nicknameView.iconBackIcon.setOnClickListener {
            requireActivity().finish()
        }
        mBinding.nicknameView.titleText.text = getString(R.string.modify_nick_name)
    }
}
