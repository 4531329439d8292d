package com.britenia.baseview

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.blankj.utilcode.util.FragmentUtils
import com.galtator.R

/**
 * Hosts one fragment, named by class in the intent, so a fragment can be opened as a screen of
 * its own. The fragment is added through blankj FragmentUtils, so FragmentUtils.replace from
 * inside it swaps it in the same container.
 */
open class FragmentContainerActivity : AppCompatActivity() {

    /** A fragment that may take a back press first; true when it consumed it. */
    interface BackPressListener {
        fun onBackPressed(): Boolean
    }

    /** True hands the back press to the fragment's onFragmentBackPressed. */
    interface BackPressedHandler {
        fun onHandleBackPressed(): Boolean
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fragment_container)
        if (savedInstanceState == null) {
            val className = intent.getStringExtra(EXTRA_FRAGMENT_CLASS) ?: return finish()
            val fragment = supportFragmentManager.fragmentFactory.instantiate(classLoader, className)
            fragment.arguments = intent.getBundleExtra(EXTRA_FRAGMENT_ARGS)
            FragmentUtils.add(supportFragmentManager, fragment, R.id.fragment_container)
        }
    }

    override fun onBackPressed() {
        val fragment = supportFragmentManager.findFragmentById(R.id.fragment_container)
        if (fragment is BackPressListener && fragment.onBackPressed()) {
            return
        }
        val handled = (fragment is BackPressedHandler && fragment.onHandleBackPressed()) ||
            (fragment is BaseCompatFragment<*> && fragment.shouldHandleBackPressed())
        if (handled && fragment is BaseCompatFragment<*>) {
            fragment.onFragmentBackPressed()
            return
        }
        super.onBackPressed()
    }

    companion object {
        const val EXTRA_FRAGMENT_CLASS = "fragment_container_class"
        private const val EXTRA_FRAGMENT_ARGS = "fragment_container_args"

        @JvmStatic
        @JvmOverloads
        fun startContainer(context: Context, fragmentClass: Class<out Fragment>, bundle: Bundle? = null) {
            val intent = Intent(context, FragmentContainerActivity::class.java)
                .putExtra(EXTRA_FRAGMENT_CLASS, fragmentClass.name)
                .putExtra(EXTRA_FRAGMENT_ARGS, bundle)
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }
}
