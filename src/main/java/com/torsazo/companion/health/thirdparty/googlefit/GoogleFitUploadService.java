/*
 * Background service that, for each intent it receives, runs GoogleFitUploader.upload with the
 * application context on the IntentService worker thread.
 */
package com.torsazo.companion.health.thirdparty.googlefit;

import android.app.IntentService;
import android.content.Intent;

import com.torsazo.companion.aw.fitness.GoogleFitUploader;

public class GoogleFitUploadService extends IntentService {

    public GoogleFitUploadService(String name) {
        super(name);
    }

    /**
     * No-argument constructor so the system can create the service itself.
     */
    public GoogleFitUploadService(){
        super(GoogleFitUploadService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        GoogleFitUploader.upload(getApplicationContext());
    }
}
