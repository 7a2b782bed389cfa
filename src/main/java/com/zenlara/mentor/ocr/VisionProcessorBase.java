/*
 * Runs a subclass-supplied detector on a bitmap, delivers the result to subclass hooks on the main
 * thread, and gathers latency and frame-rate statistics. processBitmap wraps the bitmap and calls
 * detectImage, which takes the Task from detectInImage and attaches success and failure listeners.
 * Both listeners run through a ScopedExecutor over the main-thread executor. A Timer started in
 * the constructor moves the per-second frame count into framesPerSecond every second. That counter
 * is shared between the timer thread and the listeners, so both synchronize on the instance. stop
 * shuts down the executor, cancels the timer and resets the run counters.
 */
package com.zenlara.mentor.ocr;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.SystemClock;

import com.zenlara.mentor.util.ScopedExecutor;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.mlkit.vision.common.InputImage;

import java.nio.ByteBuffer;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.log4j.Logger;

/** Abstract base class for vision frame processor. */
public abstract class VisionProcessorBase<T> {

  private static final Logger logger = Logger.getLogger(VisionProcessorBase.class.getSimpleName());

  // To keep the latest images and its metadata.
  private ByteBuffer latestImage;
  private FrameMetadata latestImageMetaData;
  // To keep the images and metadata in process.
  private ByteBuffer processingImage;
  private FrameMetadata processingMetaData;

  /**
   * Its thread starts in the constructor and runs until stop cancels it.
   */
  private final Timer fpsTimer = new Timer();


  private int numRuns = 0;
  private long totalRunMs = 0;
  private long maxRunMs = 0;
  /**
   * Starting at Long.MAX_VALUE makes the first measured latency become the minimum.
   */
  private long minRunMs = Long.MAX_VALUE;
  private int frameProcessedInOneSecondInterval = 0;
  private int framesPerSecond = 0;

  private final ActivityManager activityManager;
  private final ScopedExecutor executor;
  private boolean isShutdown;

  protected VisionProcessorBase(Context context) {
    activityManager =
        (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    // Both result listeners are dispatched through this executor, and stop shuts it down.
    executor = new ScopedExecutor(TaskExecutors.MAIN_THREAD);
    fpsTimer.scheduleAtFixedRate(
        new TimerTask() {
          @Override
          public void run() {
            synchronized (VisionProcessorBase.this) {
              framesPerSecond = frameProcessedInOneSecondInterval;
              frameProcessedInOneSecondInterval = 0;
            }
          }
        },
        0,
        1000);
  }


  // -----------------Common processing logic-------------------------------------------------------
  public void processBitmap(Bitmap bitmap) {
    // A rotation of 0 tells ML Kit to analyse the bitmap as given, with no rotation applied.
    InputImage firebaseVisionImage = InputImage.fromBitmap(bitmap,0);
    //***** success or error handled in below function.
    detectImage(firebaseVisionImage);
  }


  private Task<T> detectImage(InputImage image) {
    long startMs = SystemClock.elapsedRealtime();
    // processBitmap ignores the returned Task, so results reach subclasses only through onSuccess
    // and onFailure.
    return detectInImage(image)
            .addOnSuccessListener(
                    executor,
                    results -> {
                      long currentLatencyMs = SystemClock.elapsedRealtime() - startMs;
                      numRuns++;
                      final boolean firstFrameInSecond;
                      synchronized (VisionProcessorBase.this) {
                        // Pre-increment then compare: the first success after the timer resets the
                        // counter reads 1, and that case triggers the once-per-second log.
                        firstFrameInSecond = ++frameProcessedInOneSecondInterval == 1;
                      }
                      totalRunMs += currentLatencyMs;
                      maxRunMs = Math.max(currentLatencyMs, maxRunMs);
                      minRunMs = Math.min(currentLatencyMs, minRunMs);
                      // Only log inference info once per second. When frameProcessedInOneSecondInterval is
                      // equal to 1, it means this is the first frame processed during the current second.
                      if (firstFrameInSecond) {
                        // Integer division in milliseconds: 3 runs totalling 250 ms log an average
                        // of 83.
                        logger.info("Num of Runs: " + numRuns + ", Avg latency is: " + totalRunMs / numRuns);
                        final ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
                        activityManager.getMemoryInfo(mi);
                        // Dividing by 1048576 (1024 × 1024) converts bytes to megabytes.
                        long availableMegs = mi.availMem / 1048576L;
                        logger.info("Memory available in system: " + availableMegs + " MB");
                      }
                      VisionProcessorBase.this.onSuccess(results);
                    })
            .addOnFailureListener(
                    executor,
                    e -> {
                      logger.error("Failed to process. Error: " + e.getLocalizedMessage());
                      VisionProcessorBase.this.onFailure(e);
                    });
  }


  public void stop() {
    executor.shutdown();
    isShutdown = true;
    // Only numRuns and totalRunMs are reset; the max and min latencies and the frame counters keep
    // their values.
    numRuns = 0;
    totalRunMs = 0;
    // A cancelled java.util.Timer cannot schedule again, so an instance cannot restart its
    // frame-rate timer after stop.
    fpsTimer.cancel();
  }

  protected abstract Task<T> detectInImage(InputImage image);

  protected abstract void onSuccess(T results);

  protected abstract void onFailure(Exception e);
}
