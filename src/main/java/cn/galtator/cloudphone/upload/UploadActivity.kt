/*
 * Builds its layout in code as a single FrameLayout and adds UploadFragment into it, passing the
 * phone list from the UploadExtras extra as parcelable arguments. Back presses go to the fragment
 * first.
 */
package cn.galtator.cloudphone.upload

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import com.britenia.baseview.FragmentContainerActivity
import com.galtator.R

/** The upload screen: hosts [UploadFragment] for the phones in [UploadExtras.cvmList]. */
class UploadActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This id must match the container that add() targets below and that onBackPressed looks
        // up.
        setContentView(FrameLayout(this).apply { id = R.id.fragment_container })
        // Only on first creation; after recreation the fragment manager restores the fragment
        // itself, so adding it again would make a duplicate.
        if (savedInstanceState == null) {
            val extras = intent.getSerializableExtra(EXTRA_UPLOAD) as? UploadExtras
            val fragment = UploadFragment().apply {
                arguments = Bundle().apply {
                    extras?.cvmList?.let { putParcelableArrayList(UploadFragment.CVM_LIST, it) }
                }
            }
            supportFragmentManager.beginTransaction().add(R.id.fragment_container, fragment, UploadFragment.TAG).commitNow()
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        val fragment = supportFragmentManager.findFragmentById(R.id.fragment_container)
        // A fragment that returns true from its onBackPressed keeps the activity open.
        if (fragment is FragmentContainerActivity.BackPressListener && fragment.onBackPressed()) return
        super.onBackPressed()
    }

    companion object {
        private const val EXTRA_UPLOAD = "upload_extras"

        @JvmStatic
        fun startSelf(context: Context, extras: UploadExtras) {
            val intent = Intent(context, UploadActivity::class.java).putExtra(EXTRA_UPLOAD, extras)
            // Starting an activity from a context that is not an Activity needs NEW_TASK,
            // otherwise Android throws.
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}
