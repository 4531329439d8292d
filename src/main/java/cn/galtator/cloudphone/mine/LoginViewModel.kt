package cn.galtator.cloudphone.mine

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * Shared by the login pages of one LoginActivity (activityViewModels), so the phone number typed
 * on one page is filled in when the user switches to the other.
 */
class LoginViewModel : ViewModel() {
    val currInputPhone = MutableLiveData<String>()
}
