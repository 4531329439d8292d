/*
 * Wraps a fragment in a no-argument function that returns that same instance on every call.
 */
package cn.galtator.cloudphone.home.renew

import androidx.fragment.app.Fragment

import kotlin.jvm.internal.Lambda

class FragmentProvider(private val fragment: Fragment) : Lambda<Fragment>(0), () -> Fragment {
    override fun invoke(): Fragment {
      return fragment
    }
}
