/*
 * A tap launches a vmosHttpRequest on the view's lifecycle scope that calls disableAccount with an
 * empty RegisterRequest, and errors go to Receiver.goLogin. Only a response whose code equals
 * BaseResponse.CODE_OK removes the current user's saved account from VMOSMMKV and then logs out
 * through UserManager. Any other code, or a null response, leaves the account stored and the user
 * signed in.
 */
package cn.galtator.cloudphone.mine

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import cn.galtator.cloudphone.helper.VMOSMMKV
import cn.galtator.cloudphone.service.Receiver
import cn.galtator.cloudphone.service.apiService
import cn.galtator.cloudphone.service.vmosHttpRequest
import cn.galtator.cloudphone.service.vo.BaseResponse
import cn.galtator.cloudphone.service.vo.RegisterRequest
import com.galtator.R
import com.galtator.user.UserManager
import kotlinx.coroutines.launch

/** Closes the account on the server after a warning; the device then forgets it and logs out. */
class DisableAccountFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_disable_account, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<View>(R.id.btn_disable_account).setOnClickListener {
            viewLifecycleOwner.lifecycleScope.launch {
                val response = vmosHttpRequest<BaseResponse> {
                    apiServer = { apiService.disableAccount(RegisterRequest()) }
                    errorHandler = { Receiver.goLogin(it) }
                }
                if (response?.code == BaseResponse.CODE_OK) {
                    // currentUserInfo is read here, before logout is called.
                    VMOSMMKV.removeAccount(UserManager.currentUserInfo)
                    UserManager.getUserAction().logout()
                }
            }
        }
    }
}
