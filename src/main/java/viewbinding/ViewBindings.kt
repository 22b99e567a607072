package viewbinding

import android.view.LayoutInflater
import androidx.appcompat.app.AppCompatActivity

/**
 * The activity's view binding, inflated with its layout inflater on first use.
 */
fun <T> AppCompatActivity.viewBindings(inflate: (LayoutInflater) -> T): Lazy<T> =
    lazy(LazyThreadSafetyMode.NONE) { inflate(layoutInflater) }
