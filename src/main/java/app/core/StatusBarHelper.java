package app.core;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.fragment.app.Fragment;

/**
 * Colours of the status and navigation bars of one activity. Settings are collected first and
 * take effect on init()/apply(); attach() lays the screen out behind a transparent status bar and
 * detach() puts the bars back as they were.
 */
public class StatusBarHelper {
    public final Activity activity;
    public int statusBarColor = Color.TRANSPARENT;
    public boolean statusBarDarkFont;
    public float statusBarDarkAlpha;
    public Integer navigationBarColor;
    public boolean navigationBarDarkIcon;
    public float navigationBarDarkAlpha;
    public View titleBar;
    public int savedStatusBarColor;
    public int savedNavigationBarColor;
    public boolean attached;
    public boolean titleBarPadded;

    public StatusBarHelper(Activity activity) {
        this.activity = activity;
    }

    public static StatusBarHelper with(Activity activity) {
        return new StatusBarHelper(activity);
    }

    public static StatusBarHelper with(Fragment fragment) {
        return new StatusBarHelper(fragment.requireActivity());
    }

    /** Status bar colour as a colour value. */
    public StatusBarHelper statusBarColor(int color) {
        statusBarColor = color;
        return this;
    }

    /** Status bar colour from a colour resource. */
    public StatusBarHelper setStatusBarColor(int colorRes) {
        return statusBarColor(ContextCompat.getColor(activity, colorRes));
    }

    /**
     * Dark status bar icons; where the system can't draw them, the bar colour is darkened by
     * alpha instead so light icons stay readable.
     */
    public StatusBarHelper statusBarDarkFont(boolean dark, float alpha) {
        statusBarDarkFont = dark;
        statusBarDarkAlpha = alpha;
        return this;
    }

    public StatusBarHelper setStatusBarDarkFont(boolean dark, float alpha) {
        return statusBarDarkFont(dark, alpha);
    }

    public StatusBarHelper setNavigationBarColorInt(int color) {
        navigationBarColor = color;
        return this;
    }

    public StatusBarHelper setNavigationBarDarkIcon(boolean dark, float alpha) {
        navigationBarDarkIcon = dark;
        navigationBarDarkAlpha = alpha;
        return this;
    }

    /** A view at the top of the screen that gets the status bar height as top padding. */
    public StatusBarHelper setTitleBar(View titleBar) {
        this.titleBar = titleBar;
        return this;
    }

    public void init() {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        WindowInsetsControllerCompat controller = WindowCompat.getInsetsController(window, window.getDecorView());
        boolean darkIconsSupported = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
        int color = statusBarColor;
        if (statusBarDarkFont && !darkIconsSupported) {
            color = ColorUtils.blendARGB(color, Color.BLACK, statusBarDarkAlpha);
        }
        window.setStatusBarColor(color);
        if (controller != null) {
            controller.setAppearanceLightStatusBars(statusBarDarkFont && darkIconsSupported);
            controller.setAppearanceLightNavigationBars(navigationBarDarkIcon && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O);
        }
        if (navigationBarColor != null) {
            int navColor = navigationBarColor;
            if (navigationBarDarkIcon && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                navColor = ColorUtils.blendARGB(navColor, Color.BLACK, navigationBarDarkAlpha);
            }
            window.setNavigationBarColor(navColor);
        }
        if (titleBar != null && !titleBarPadded) {
            titleBarPadded = true;
            titleBar.setPadding(titleBar.getPaddingLeft(), titleBar.getPaddingTop() + getStatusBarHeight(),
                    titleBar.getPaddingRight(), titleBar.getPaddingBottom());
        }
    }

    public void apply() {
        init();
    }

    /** Lays the content out behind a transparent status bar. */
    public void attach() {
        Window window = activity.getWindow();
        if (!attached) {
            savedStatusBarColor = window.getStatusBarColor();
            savedNavigationBarColor = window.getNavigationBarColor();
            attached = true;
        }
        WindowCompat.setDecorFitsSystemWindows(window, false);
        statusBarColor = Color.TRANSPARENT;
        init();
    }

    public void detach() {
        if (!attached) {
            return;
        }
        Window window = activity.getWindow();
        WindowCompat.setDecorFitsSystemWindows(window, true);
        window.setStatusBarColor(savedStatusBarColor);
        window.setNavigationBarColor(savedNavigationBarColor);
        attached = false;
    }

    public int getStatusBarHeight() {
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }
}
