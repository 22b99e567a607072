package com.theartofdev.edmodo.cropper;

import android.net.Uri;

/**
 * Stand-in for Android-Image-Cropper's CropImageView (not on Maven Central): the guideline modes
 * and the result of a crop.
 */
public class CropImageView {
    public enum Guidelines {
        OFF, ON_TOUCH, ON
    }

    public static class CropResult {
        private final Uri uri;
        private final Exception error;

        public CropResult(Uri uri, Exception error) {
            this.uri = uri;
            this.error = error;
        }

        public Uri getUri() {
            return uri;
        }

        public Exception getError() {
            return error;
        }

        public boolean isSuccessful() {
            return error == null;
        }
    }
}
