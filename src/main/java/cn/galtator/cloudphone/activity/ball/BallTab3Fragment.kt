/*
 * Shows the phones of the current IBall in a list and switches the player to a tapped phone that
 * is not selected. With no ball, nothing is set up.
 */
package cn.galtator.cloudphone.activity.ball

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import cn.galtator.cloudphone.adapter.CVMRendererListAdapter
import com.lxj.androidktx.core.click
import com.galtator.databinding.DialogFloatBallTab3Binding

/** The float ball's third tab: the user's phones; a tap on another one switches the player to it. */
class BallTab3Fragment : BaseBallTabFragment<DialogFloatBallTab3Binding>() {

    override fun inflateViewBinding(inflater: LayoutInflater, container: ViewGroup?) =
        DialogFloatBallTab3Binding.inflate(inflater, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With no ball, the list gets no adapter and stays empty.
        val ball = iBall ?: return
        val adapter = CVMRendererListAdapter()
        // Each bound row gets its click listener here.
        adapter.itemListener = { holder, vm ->
            holder.itemView.click {
                // Tapping the selected phone does nothing.
                if (!vm.isSelected) ball.toggleVm(requireContext(), vm)
            }
        }
        mBinding.rv.layoutManager = LinearLayoutManager(requireContext())
        mBinding.rv.adapter = adapter
        // toMutableList hands the adapter a copy, not the ball's own list.
        adapter.setNewInstance(ball.vmList.toMutableList())
    }

    companion object {
        fun newInstance() = BallTab3Fragment()
    }
}
