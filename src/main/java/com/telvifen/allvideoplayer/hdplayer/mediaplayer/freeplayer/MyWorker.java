/*
 * A WorkManager worker for a one-time job; doWork only logs a line and reports success, so the job
 * finishes on its first run.
 */
package com.telvifen.allvideoplayer.hdplayer.mediaplayer.freeplayer;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

public class MyWorker extends Worker {

    private static final String TAG = "MyWorker";

    public MyWorker(@NonNull Context appContext, @NonNull WorkerParameters workerParams) {
        super(appContext, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        // Runs on WorkManager's background thread, and returning success marks the request as
        // done.
        Log.d(TAG, "Performing long running task in scheduled job");

        // Indicate whether the work finished successfully with the Result
        return Result.success();
    }
}
