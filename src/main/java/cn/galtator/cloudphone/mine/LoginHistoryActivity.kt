/*
 * Fetches the login log once in onCreate through httpCall2. It inflates one item_login_history row
 * per entry into a plain LinearLayout, not a recycled list. A failed call, null entries and an
 * empty reply all end with no rows and the empty text shown.
 */
package cn.galtator.cloudphone.mine

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import cn.galtator.cloudphone.service.httpCall2
import com.galtator.R
import kotlinx.coroutines.launch

/** The account's recent logins (device, system, address, time), newest first, from the server. */
class LoginHistoryActivity : AppCompatActivity() {

    companion object {
        @JvmStatic
        fun startSelf(context: Context) {
            context.startActivity(Intent(context, LoginHistoryActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login_history)
        val list = findViewById<LinearLayout>(R.id.login_history_list)
        val empty = findViewById<TextView>(R.id.login_history_empty)
        lifecycleScope.launch {
            // Null data from a failed call becomes an empty list, and null entries are dropped, so
            // the loop below may add nothing.
            val logs = httpCall2 { userLoginLogs() }.data.orEmpty().filterNotNull()
            logs.forEach { log ->
                val row = LayoutInflater.from(this@LoginHistoryActivity)
                    .inflate(R.layout.item_login_history, list, false)
                // Missing fields become empty strings, and trim drops the leftover separator: a
                // device name with a null osName gives just the device name.
                row.findViewById<TextView>(R.id.tv_login_device).text = "${log.deviceName.orEmpty()} ${log.osName.orEmpty()}".trim()
                // Time and address are separated by two spaces; when both are null, trim leaves an
                // empty line.
                row.findViewById<TextView>(R.id.tv_login_info).text = "${log.loginTime.orEmpty()}  ${log.ip.orEmpty()}".trim()
                list.addView(row)
            }
            empty.text = if (logs.isEmpty()) getString(R.string.login_history_empty) else ""
        }
    }
}
