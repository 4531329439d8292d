package cn.galtator.cloudphone.activity.ball

import android.app.Activity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.viewpager2.adapter.FragmentStateAdapter

/** Pages of fixed fragments inside a popup: they live as long as the popup ([owner]) does. */
class OnCreateAdapter(
    owner: LifecycleOwner,
    private val fragments: List<Fragment>,
    activity: Activity?,
) : FragmentStateAdapter((activity as FragmentActivity).supportFragmentManager, owner.lifecycle) {

    override fun getItemCount() = fragments.size

    override fun createFragment(position: Int) = fragments[position]
}
