/*
 * Launches one activity under Robolectric, lays it out at 480 by 800, prints its view tree and
 * saves a PNG of it. `main` runs the single test through JUnitCore, so the Robolectric runner
 * builds the Android environment, and turns the result into the exit code. `run` builds the intent
 * from system properties and registers binders for two Bluetooth services before creating the
 * activity, so screens that bind them get an answer. `print` walks the view hierarchy depth first.
 */
package com.torsazo.companion.aw;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import com.torsazo.companion.ticpod.ota.csr.twogen.GaiaGattBleService;
import com.torsazo.ticpod.service.PairService;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app under Robolectric for a person: the Application, then the launcher (or -Dapp.activity=class,
 * with -Dapp.extras=key=value,...), prints the view tree with ids and texts and writes target/screenshot.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp {

    public static void main(String[] args) {
        // The app's own bound services (the speech service App binds at its start) are created and bound as on a phone.
        System.setProperty("robolectric.bindRealServices", "true");
        // Running the class through JUnitCore is what gives the test the Robolectric environment;
        // each failure's stack trace goes to stderr.
        Result result = JUnitCore.runClasses(RunApp.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        // Exits 0 only when the run succeeded, so a script can tell whether the screen came up.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        // Without `-Dapp.activity`, the home screen is launched; any class name given must belong
        // to the package set on the next line.
        String name = System.getProperty("app.activity", "com.torsazo.companion.aw.ui.main.HomeActivity");
        Intent intent = new Intent();
        intent.setClassName("com.torsazo.companion.aw", name);
        String extras = System.getProperty("app.extras", "");
        // Entries are split on commas and then on their first '=', so "a=b=c" gives key "a" with
        // value "b=c". Entries with no '=' or with '=' at position 0 are skipped, so an empty
        // property adds nothing, and every value is passed as a string.
        for (String pair : extras.split(",")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                intent.putExtra(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        // The earbuds' pair service (and the GATT service it binds) answers a screen's bind as on a phone.
        Application app = RuntimeEnvironment.getApplication();
        for (Class<? extends Service> service : java.util.Arrays.asList(
                GaiaGattBleService.DefaultGattBleService.class, PairService.class)) {
            // Each service is created once, and its `onBind` binder is registered for its
            // component name, so any later `bindService` on that component receives the binder.
            shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, service),
                    Robolectric.buildService(service).create().get().onBind(new Intent()));
        }
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(name);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        View root = activity.getWindow().getDecorView();
        // An exact 480 by 800 measure followed by `layout` gives every view its size and position;
        // without them `draw` would paint nothing.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        print(root, "");
        // Real pixels depend on the native graphics mode set on the class.
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // `FileOutputStream` throws if the `target` directory does not exist; PNG is lossless, so
        // the quality value of 100 has no effect.
        try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/screenshot.png");
    }

    /**
     * Prints one line per view, indented two spaces per level, with its class name, its id, a gone
     * or invisible marker and any non-empty text.
     */
    private static void print(View view, String indent) {
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (Resources.NotFoundException e) {
                line.append(" #").append(view.getId());
            }
        }
        if (view.getVisibility() != View.VISIBLE) {
            line.append(view.getVisibility() == View.GONE ? " (gone)" : " (invisible)");
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
