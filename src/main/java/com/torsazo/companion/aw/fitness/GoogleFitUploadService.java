/*
 * Runs the Google Fit upload on the IntentService worker thread for each intent, then records in
 * FitnessPrefs that an upload happened.
 */
package com.torsazo.companion.aw.fitness;

import android.app.IntentService;
import android.content.Intent;

/**
 * Intent service that runs the Google Fit upload.
 */
public class GoogleFitUploadService extends IntentService {
    public GoogleFitUploadService(String name) {
        super(name);
    }

    public GoogleFitUploadService() {
        super(GoogleFitUploadService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        GoogleFitUploader.upload(getApplicationContext());
        // Runs only after upload returns, so an upload that throws leaves the mark unset.
        FitnessPrefs.markUploaded(getApplicationContext());
    }
}
