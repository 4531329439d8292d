package cn.galtator.cloudphone.helper

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContract
import java.io.Serializable

/**
 * Starts [target] with the launcher's input under "_extra_" and hands its result code and the
 * value it returned under "_extra_" (null when none) to [block].
 */
fun <I : Serializable, O : Serializable> ComponentActivity.registerResult(
    target: Class<out Activity>,
    block: (Int, O?) -> Unit,
): ActivityResultLauncher<I> = registerForActivityResult(object : ActivityResultContract<I, Pair<Int, O?>>() {
    override fun createIntent(context: Context, input: I) = Intent(context, target).putExtra("_extra_", input)

    @Suppress("UNCHECKED_CAST", "DEPRECATION")
    override fun parseResult(resultCode: Int, intent: Intent?) =
        resultCode to (intent?.getSerializableExtra("_extra_") as? O)
}) { (code, value) -> block(code, value) }
