package app.core;

import android.graphics.Bitmap;

/**
 * d and e share a signature.
 */
public interface m50 {

    void a(int value);

    void b();

    void c(Bitmap bitmap);

    Bitmap d(int width, int height, Bitmap.Config config);

    Bitmap e(int width, int height, Bitmap.Config config);
}
