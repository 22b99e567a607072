/*
 * Builds a fixed top bar entirely in code: the constructor reads the styled attributes into
 * resource-id fields, then `buildChildViews` adds a centered title, a back icon on the left and at
 * most one menu view on the right. The back icon and menu are pinned to the title's top and
 * bottom, so the title's 48dp height sets the row height. Window insets arrive through a listener
 * and go to `applyTopInset`, which pads the top by the status-bar height. `onDraw` fills the whole
 * view with the background color. The click-listener setters and `setTitle` find the children by
 * their fixed ids after construction.
 */
package com.torsazo.companion.aw.watchfacecenter.widget

import android.content.Context
import android.graphics.Canvas
import android.os.Build
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import app.core.DensityUtils
import com.torsazo.companion.aw.watchfacecenter.StyleableIds
import com.torsazo.companion.aw.watchfacecenter.ViewIds

/**
 * 该类绘制一个顶部导航栏，包含返回按钮、标题和菜单按钮，
 * 你可以通过设置背景色资源id来设置背景色，默认为白色。
 */
open class WatchfaceCenterTopBar @JvmOverloads constructor(
    context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Status-bar height from the latest insets dispatch, in pixels; it stays 0 until the first
     * dispatch.
     */
    private var topInset: Int = 0
    /**
     * Horizontal padding for the back and menu views, which enlarges their touch area; subclasses
     * can also use it.
     */
    protected val dp16 = DensityUtils.dpToPx(16)
    /**
     * Fixed title height; the back and menu views center on the title, so the visible row is 48dp
     * plus the top padding.
     */
    private val dp48 = DensityUtils.dpToPx(48)
    protected val dp30 = DensityUtils.dpToPx(30)

    private val backIconResId: Int
    private val titleResId: Int
    private val titleColorResId: Int
    private val menuTextResId: Int
    private val menuTextColorResId: Int
    private val menuIconResId: Int
    protected val backgroundColorResId: Int

    init {
        val styledAttributes = context.obtainStyledAttributes(
            attrs, StyleableIds.watchfaceCenterTopBar, defStyleAttr, 0
        )
        // A back icon is required: -1 marks a missing attribute, and construction throws rather
        // than building a bar without a back button.
        backIconResId = styledAttributes.getResourceId(StyleableIds.backIcon, -1)
        if (backIconResId == -1) {
            throw IllegalStateException("Must provide back_icon when use WatchfaceCenterTopBar!")
        }
        // Optional; -1 means the title starts empty and can be set later with `setTitle`.
        titleResId =
            styledAttributes.getResourceId(StyleableIds.title, -1)
        titleColorResId = styledAttributes.getResourceId(
            StyleableIds.titleColor,
            android.R.color.black
        )
        menuTextResId =
            styledAttributes.getResourceId(StyleableIds.menuText, -1)
        menuTextColorResId = styledAttributes.getResourceId(
            StyleableIds.menuTextColor,
            android.R.color.black
        )
        menuIconResId =
            styledAttributes.getResourceId(StyleableIds.menuIcon, -1)
        // Text and icon menus are mutually exclusive; only ids above 0 count as given, so -1 or 0
        // for either one passes this check.
        if (menuTextResId > 0 && menuIconResId > 0) {
            throw java.lang.IllegalStateException("Menu_text and menu_icon can only be provided one at same time!")
        }

        // Only the resource id is stored; `onDraw` resolves it to a color on every draw.
        backgroundColorResId = styledAttributes.getResourceId(
            StyleableIds.backgroundColor,
            android.R.color.white
        )
        // Recycled only after every attribute has been read, because the typed array must not be
        // used once it is recycled.
        styledAttributes.recycle()
        // ViewGroups skip `onDraw` by default, so without this the background fill would never be
        // painted.
        setWillNotDraw(false)
        setOnApplyWindowInsetsListener { view, insets ->
            onApplyWindowInsets(view, insets)
        }
        // Called last because the child views read every resource field assigned above.
        buildChildViews()
    }

    private fun onApplyWindowInsets(view: View, insets: WindowInsets): WindowInsets {
        // From API 30 only the status-bar top is used; older versions read the combined
        // system-window top inset.
        topInset = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            insets.getInsets(WindowInsets.Type.statusBars()).top
        } else {
            insets.systemWindowInsetTop
        }
        applyTopInset(topInset)
        return insets
    }

    private fun buildChildViews() {
        val title = TextView(context)
        // The title is horizontally centered and sets the row height; the other children use its
        // id as their vertical anchor.
        val params = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dp48)
        params.leftToLeft = LayoutParams.PARENT_ID
        params.rightToRight = LayoutParams.PARENT_ID
        params.topToTop = LayoutParams.PARENT_ID
        title.layoutParams = params
        title.gravity = Gravity.CENTER
        title.setTextColor(
            ContextCompat.getColor(
                title.context,
                titleColorResId
            )
        )
        if (titleResId > 0) {
            title.text = title.context.getString(titleResId)
        }
        title.id = ViewIds.title
        addView(title)

        val backIcon = ImageView(context)
        backIcon.setImageDrawable(
            ContextCompat.getDrawable(
                backIcon.context,
                backIconResId
            )
        )
        val params3 = LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
        )
        params3.leftToLeft = LayoutParams.PARENT_ID
        // Pinning the top and bottom to the title centers the icon vertically within the 48dp row.
        params3.topToTop = ViewIds.title
        params3.bottomToBottom = ViewIds.title
        backIcon.layoutParams = params3
        backIcon.setPadding(dp16, 0, dp16, 0)
        backIcon.id = ViewIds.backIcon
        addView(backIcon)

        // Both ids above 0 was already rejected in the constructor, so at most one of these
        // branches builds a menu.
        if (menuIconResId > 0 || menuTextResId > 0) {
            var menu: View? = null
            if (menuTextResId > 0) {
                val menuText = TextView(context)
                val params4 = LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
                )
                params4.rightToRight = LayoutParams.PARENT_ID
                params4.topToTop = ViewIds.title
                params4.bottomToBottom = ViewIds.title
                menuText.layoutParams = params4
                menuText.gravity = Gravity.CENTER
                menuText.setTextColor(
                    ContextCompat.getColor(
                        menuText.context,
                        menuTextColorResId
                    )
                )
                menuText.setPadding(dp16, 0, dp16, 0)
                menuText.text = menuText.context.getString(menuTextResId)
                menuText.id = ViewIds.menu
                menu = menuText
            } else if (menuIconResId > 0) {
                val menuIcon = ImageView(context)
                menuIcon.setImageDrawable(
                    ContextCompat.getDrawable(
                        menuIcon.context,
                        menuIconResId
                    )
                )
                val params5 = LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                params5.rightToRight = LayoutParams.PARENT_ID
                params5.topToTop = ViewIds.title
                params5.bottomToBottom = ViewIds.title
                menuIcon.layoutParams = params5
                menuIcon.setPadding(dp16, 0, dp16, 0)
                menuIcon.id = ViewIds.menu
                menu = menuIcon
            }

            menu?.let { addView(menu) }
        }
    }

    /**
     * The back icon is always created in the constructor, so this lookup finds it whenever it is
     * called.
     */
    fun setBackClickListener(clickListener: OnClickListener) {
        findViewById<View>(ViewIds.backIcon).setOnClickListener(clickListener)
    }

    fun setMenuClickListener(clickListener: OnClickListener) {
        findViewById<View>(ViewIds.menu).setOnClickListener(clickListener)
    }

    /**
     * Pads only the top. For example, a 63px inset pushes all children 63px down, and the bar
     * grows by that much. Subclasses can override this to place the inset elsewhere.
     */
    protected open fun applyTopInset(topInset: Int) {
        setPadding(0, topInset, 0, 0)
    }

    /**
     * The safe call skips the update if no view has the title id.
     */
    fun setTitle(title: String) {
        findViewById<TextView>(ViewIds.title)?.also {
            it.text = title
        }
        invalidate()
    }

    /**
     * Fills the padded inset area as well, so the background color also shows behind the status
     * bar; the children are drawn over it.
     */
    override fun onDraw(canvas: Canvas) {
        canvas.drawColor(
            ContextCompat.getColor(
                context, backgroundColorResId
            )
        )
    }
}
