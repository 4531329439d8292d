/*
 * Shows the signed-in user's bound phone number, masked by TextUtil.phoneHide, inside the
 * rebind_phone_current text. Its button opens ChangePhoneActivity and closes the host activity.
 */
package cn.galtator.cloudphone.mine

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.galtator.R
import com.galtator.user.UserManager
import com.galtator.utils.text.TextUtil

/** The bound phone (masked); its button goes on to changing it (ChangePhoneActivity). */
class RebindingPhoneNumberFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_rebinding_phone_number, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // currentUserInfo may be null, and the possibly null number is passed to phoneHide as it
        // is.
        view.findViewById<TextView>(R.id.tv_bound_phone).text =
            getString(R.string.rebind_phone_current, TextUtil.phoneHide(UserManager.currentUserInfo?.mobilePhone))
        view.findViewById<View>(R.id.btn_change_phone).setOnClickListener {
            ChangePhoneActivity.startSelf(requireContext())
            // Finishing the host after starting the next screen keeps it out of the back stack.
            requireActivity().finish()
        }
    }
}
