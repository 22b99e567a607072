/*
 * Base fragment that reads an integer "type" argument in onCreate, defaulting to 4; a value of 5
 * means pro, 6 means lite, and any other value means neither.
 */
package app.core

import android.os.Bundle
import androidx.fragment.app.Fragment

abstract class TypedFragment : Fragment() {

  /**
   * Holds the default 4 until onCreate reads the argument, so both type checks return false before
   * then.
   */
  var type: Int = 4

  /**
   * whether ticpods is pro type.
   */
  val isProType: Boolean
    get() = type == 5

  /**
   * whether ticpods is lite.
   */
  val isLiteType: Boolean
    get() = type == 6

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    arguments?.let {
      type = it.getInt("type", 4)
    }
  }

  override fun onDestroyView() {
    super.onDestroyView()
  }
}
