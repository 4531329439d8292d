/*
 * Shows a row with the next scheduled reboot of the observed cloud device, fetched from the server
 * each time the device changes while the owner is resumed. The LiveData feeds a state flow of
 * device ids. collectLatest cancels a pending request when a newer id arrives. The row stays
 * hidden unless the response is OK, reports a task and gives a nonblank next fire time.
 */
package cn.galtator.cloudphone.home.timingreboot

import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import cn.galtator.cloudphone.service.httpCall2
import com.galtator.R
import com.galtator.bean.cvm.CloudVM
import com.galtator.databinding.ViewDeviceTimingRebootStatusBinding
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import kotlin.text.Regex

fun bindTimingRebootStatus(
    owner: LifecycleOwner,
    cvmLd: LiveData<out CloudVM?>,
    row: ViewDeviceTimingRebootStatusBinding,
) {
    val binding = row
    val context = binding.root.context
    val activeDeviceId = MutableStateFlow<Int?>(null)
    // Devices for which isGrantedToMe() is true map to null, so their row stays hidden.
    cvmLd.observe(owner) { activeDeviceId.value = it?.takeUnless { vm -> vm.isGrantedToMe() }?.equipmentId }
    owner.lifecycleScope.launch {
        owner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
            // Hiding first keeps stale text from showing during the new request or after any early
            // return below.
            activeDeviceId.collectLatest { deviceId ->
                binding.root.isVisible = false
                if (deviceId == null) return@collectLatest

                val response = httpCall2(false, false) { getTimingRebootNextFire(deviceId.toLong()) }
                val info = response.data
                    ?.takeIf { response.isOk && it.hasTask == true }
                    ?: return@collectLatest
                val nextFireTime = info.nextFireTime?.trim()?.takeIf { it.isNotEmpty() } ?: return@collectLatest
                // A value with a date, a space or T, then a time gets any trailing part dropped
                // and a space placed between date and time. A value that doesn't match is shown
                // unchanged.
                val displayTime = nextFirePattern.find(nextFireTime)
                    ?.let { "${it.groupValues[1]} ${it.groupValues[2]}" }
                    ?: nextFireTime
                binding.tvNextFireTime.text = context.getString(R.string.timing_reboot_next_fire_time, displayTime)
                // The listener is set again on each emission, so it opens the list for the current
                // deviceId.
                binding.tvViewTimingRebootTask.setOnClickListener {
                    TimingRebootTaskListActivity.start(context, deviceId)
                }
                binding.root.isVisible = true
            }
        }
    }
}

// Picks the date and the time of day out of the next fire timestamp.
private val nextFirePattern = Regex("^(\\d{4}-\\d{2}-\\d{2})[ T](\\d{2}:\\d{2}:\\d{2})")
