/*
 * Records one trip as a JSON-serialized file on disk and hands each finished file to the trip
 * session manager. newFile opens a file in the session's inprogress folder, first moving any files
 * left there into the json folder, and writes the header. Records passed to addBody are queued,
 * and onQueueDataChanged serializes and appends them. endFile or interruptFile writes the footer
 * and closes the stream; endFile then either deletes a too-short auto-started trip or moves the
 * file to the json folder and reports it. With hourly upload, a delayed runnable stops collection
 * with ROUTINE_SUBMIT, which closes the file and opens a ROUTINE_START file in the same session
 * folder.
 */
package com.jallatec.DataCollector;

import android.os.Handler;
import android.os.Looper;

import com.zenlara.telematics.api.upload.v4.file.Transport;
import com.zenlara.telematics.api.upload.v4.model.ActivityRecord;
import com.zenlara.telematics.api.upload.v4.model.BaseRecordWithStartOffset;
import com.zenlara.telematics.api.upload.v4.model.DetectedEventRecord;
import com.zenlara.telematics.api.upload.v4.model.EventRecord;
import com.zenlara.telematics.api.upload.v4.model.Footer;
import com.zenlara.telematics.api.upload.v4.model.GpsRecord;
import com.zenlara.telematics.api.upload.v4.model.Header;
import com.zenlara.telematics.api.upload.v4.model.VectorSignalArrayRecord;
import com.zenlara.telematics.api.upload.v4.model.VectorSignalRecord;
import com.zenlara.telematics.api.upload.v4.model.WeatherContextRecord;
import com.zenlara.telematics.api.upload.v4.serde.Serde;
import com.zenlara.telematics.api.upload.v4.serde.SerdeFactory;
import com.zenlara.telematics.api.upload.v4.serde.SerdeId;
import com.zenlara.telematics.api.upload.v4.serde.VectorSignalArrayHelper;
import com.jallatec.DataCollector.dataCollector.DataCollectorConfig;
import com.jallatec.DataCollector.dataCollector.DataCollectorDataUtil;
import com.jallatec.DataCollector.files.DataUpdateListener;
import com.jallatec.DataCollector.files.ObservableQueue;
import com.jallatec.DataCollector.util.FileUtil;
import com.jallatec.DataCollector.util.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.log4j.Logger;

/**
 * Registers itself as the listener of its own dataQueue in the constructor, so queue changes are
 * delivered to onQueueDataChanged.
 */
public class FileManager implements DataUpdateListener{
    private static Logger LOG = Logger.getLogger( FileManager.class.getSimpleName( ) );
    /**
     * Layout on disk is tripsFilePath/<sessionId>/inprogress for the file being written and
     * tripsFilePath/<sessionId>/json for closed files.
     */
    private final String IN_PROGRESS_FILE_FOLDER = "inprogress";
    private final String JSON_FOLDER = "json";
    private String tripsFilePath;
    private Serde serde;
    private FileOutputStream fileOutputStream;
    private TripSessionManager tripSessionManager;
    private DataCollectorConfig.UploadFrequency uploadFrequency;
    /**
     * Taken from the header in newFile; addBody subtracts it from each record time to get the
     * record's start offset.
     */
    private long startTime;
    /**
     * Guard that keeps onQueueDataChanged from starting a second drain loop while one is already
     * running.
     */
    private boolean isProcessing = false;
    /**
     * Seconds, since it is multiplied by 1000 before being compared with millisecond durations.
     */
    private int minimumTripDuration;
    private ObservableQueue dataQueue = new ObservableQueue( );
    /**
     * Upload frequency
     */
    private long submitInterval = 0;
    private static final int ONE_SECOND_DELAY = 1000;
    /**
     * 1000 * 60 * 60 = 3,600,000 ms.
     */
    private static final int SUBMIT_INTERVAL_ONE_HOUR = 1000 * 60 * 60;
    private File currentFile, currentFileFolder;
    private String uniqueId;
    /**
     * Static, so every instance shares the one handler and each constructor replaces it.
     */
    private static Handler resubmitFileHandler;

    FileManager( String id, int minTripTime, DataCollectorConfig.UploadFrequency uploadFrequency,
                 TripSessionManager tripSessionManager, String tripsFilePath ) {
        this.uniqueId = id;
        this.minimumTripDuration = minTripTime;
        this.uploadFrequency = uploadFrequency;
        this.tripSessionManager = tripSessionManager;
        this.tripsFilePath = tripsFilePath;
        File tripFileDir = new File( tripsFilePath );
        if (!tripFileDir.exists( )) {
            tripFileDir.mkdirs( );
        }
        // The same json_v4 serde serializes header, body records and footer, so all parts of a
        // file share one format.
        serde = SerdeFactory.getSerde( SerdeId.json_v4 );
        currentFile = null;
        dataQueue.registerListener( this );

        // The no-argument Handler binds to the constructing thread's Looper, so the constructor
        // must run on a thread that has one.
        resubmitFileHandler = new Handler(  );
        LOG.debug( "FileManager initialized!!!" );
    }

    private String getCurrentTripPath( String currentTripSessionId ) {
        return tripsFilePath + File.separator + currentTripSessionId;
    }

    private String getJsonFolderPath( String currentTripSessionId ) {
        return getCurrentTripPath( currentTripSessionId ) + File.separator + JSON_FOLDER;
    }

    private String getCurrentFileFolder( String currentTripSessionId ) {
        return getCurrentTripPath( currentTripSessionId ) + File.separator +
                IN_PROGRESS_FILE_FOLDER;
    }

    /**
     * Whether it is current trip according to the file path
     */
    public synchronized boolean isCurrentFile( File file ) {
        try {
            // Canonical paths let relative and absolute forms of the same file compare equal.
            return currentFile != null &&
                    file.getCanonicalPath( ).equals( currentFile.getCanonicalPath( ) );
        } catch (IOException e) {
            // If a path cannot be resolved, the file is treated as current, so callers leave it
            // alone.
            return true;
        }
    }

    public void setUploadFrequency( DataCollectorConfig.UploadFrequency uploadFrequency ) {
        this.uploadFrequency = uploadFrequency;
    }

    /**
     * Discards an unfinished trip: closes the stream, ignoring close errors, and deletes the
     * partial file instead of keeping it.
     */
    void resetCurrentFile( ) {
        try {
            if (fileOutputStream != null) {
                fileOutputStream.close( );
                fileOutputStream = null;
            }
        } catch (IOException e) {
        }
        if (currentFile != null && currentFile.exists( )) {
            LOG.warn( "Trip file found. Deleting: " + currentFile.getPath( ) );
            currentFile.delete( );
        }
        currentFile = null;

    }

    void newFile( Header header, CrashEventCallback crashEventCallback ) {
        LOG.info( "new file with trigger: " + header.getStartTrigger( ) );
        header.setDriverId( uniqueId );
        // Clears records queued for the previous file and resets startTime even when the early
        // return below keeps the open file.
        dataQueue.clear( );
        startTime = header.getStartTime( );
        // A file is already open, so no new file, header or upload timer is created.
        if (currentFile != null) {
            return;
        }
        // For ROUTINE_START the folders are not recomputed; the previous file's currentFileFolder
        // is reused, so a non-routine newFile must have set it earlier.
        if (!header.getStartTrigger( )
                .equals( DataCollectorDataUtil.StartTrigger.ROUTINE_START.name( ) )) {

            /**
             * Create a new Folder for a new Trip. The next new Trip will go to this folder.
             * The older trips files will be inside the json folder.
             */

            currentFileFolder =
                    new File( getCurrentFileFolder( tripSessionManager.getCurrentTripSessionId( ) ) );
            if (!currentFileFolder.exists( )) {
                currentFileFolder.mkdirs( );
                LOG.info( "new trip folder created: " + currentFileFolder.getAbsolutePath( ) );

            }
            File fileDir =
                    new File( getJsonFolderPath( tripSessionManager.getCurrentTripSessionId( ) ) );
            if (!fileDir.exists( )) {
                fileDir.mkdirs( );
                LOG.info( "Json folder created: " + fileDir.getAbsolutePath( ) );
            }
        }


        // Files left in inprogress, for example after a logout that closed without a footer, are
        // moved to the json folder and reported before the new file is created.
        File[] files = currentFileFolder.listFiles( );
        if (files != null && files.length > 0) {
            for (File f : files) {
                try {
                    LOG.debug( "ID --> " + tripSessionManager.getCurrentTripSessionId( ) );
                    File jsonFile = new File( new File(
                            getJsonFolderPath( tripSessionManager.getCurrentTripSessionId( ) ) ),
                            f.getName( ) );
                    LOG.debug( "Moving files: " + f.getAbsolutePath( ) + " --> " +
                            jsonFile.getAbsolutePath( ) );
                    FileUtil.moveFile( f, jsonFile );
                    tripSessionManager.tripFileCreated( jsonFile.getAbsolutePath( ) );
                } catch (IOException e) {
                    LOG.error( "Error moving older trip files from Current folder to Json folder", e );
                }
            }
        }

        String fileName =
                Transport.assembleFileName( uniqueId );
        currentFile = new File( currentFileFolder, fileName );
        LOG.info( "new File created: " + fileName + " New Trip file name: " + FileUtil.getUserIdlessFileName(fileName) );
        if (!currentFile.getParentFile( ).exists( )) {
            currentFile.getParentFile( ).mkdir( );
        }

        try {
            // createNewFile returns false when the name already exists; the old file is deleted
            // and recreated so stale content is not kept.
            if (!currentFile.createNewFile( )) {
                currentFile.delete( );
                currentFile = new File( currentFileFolder, fileName );
                currentFile.createNewFile( );
            }
            fileOutputStream = new FileOutputStream( currentFile );
            addHeader( header );
        } catch (Exception e) {
            LOG.error( "create new file/file_output_stream error:" + TextUtils.getPartialExceptionLog( e, 3 ) );
            // With currentFile null and fileOutputStream not assigned, later writes are skipped;
            // postActionForStartTrip still runs, so the hourly timer is armed anyway.
            currentFile = null;
            crashEventCallback.reportCrash( e );
        }
        postActionForStartTrip( );
    }


    void endFile( DataCollectorDataUtil.EndTrigger endTrigger ) {
        if (endTrigger == DataCollectorDataUtil.EndTrigger.LOG_OUT) {
            handleLogout( );
        } else {
            // Closing runs on a background thread, which polls the queue once a second until it
            // has drained so no queued record lands after the footer.
            new Thread( ) {
                @Override
                public void run( ) {
                    while (!dataQueue.isEmpty( )) {
                        try {
                            Thread.sleep( ONE_SECOND_DELAY );
                        } catch (InterruptedException e) {
                        }
                    }
                    addFooter( endTrigger );
                    try {
                        fileOutputStream.close( );
                    } catch (Exception e) {
                        LOG.error( "file outputstream close error", e );
                    }
                    // ROUTINE_SUBMIT ends are hourly splits, so they skip the too-short check.
                    if (tripSessionManager.isAutoStart( ) && endTrigger != DataCollectorDataUtil.EndTrigger.ROUTINE_SUBMIT) {
                        int duration = minimumTripDuration;
                        if (endTrigger.equals( DataCollectorDataUtil.EndTrigger.PHONE_STILL )) {
                            // PHONE_STILL adds 180 s: with minimumTripDuration 120 the limit is
                            // 300 s, so a trip 250 s old is deleted.
                            duration += 3 * 60;
                        }
                        // Measured from the session start time held by the trip session manager,
                        // not from the header startTime of this file.
                        if ((System.currentTimeMillis( ) - tripSessionManager.getCurrentTripStartTime( )) <= duration * 1000) {
                            LOG.info( "Trip is too short, minimum trip duration is: " + duration + ", delete trip file directly" );
                            if (currentFile != null && currentFile.exists( )) {
                                currentFile.delete( );
                            }
                            currentFile = null;
                            // Deletes the whole session folder, including json files already moved
                            // there by earlier hourly splits.
                            FileUtil.deleteRecursive( new File(
                                    getCurrentTripPath( tripSessionManager.getCurrentTripSessionId( ) ) ) );
                            tripSessionManager.stateChanged( DataCollectorStateListener.States.TRIP_IS_TOO_SHORT );
                            return;
                        }
                    }
                    try {
                        File jsonFile = new File(
                                new File( getJsonFolderPath( tripSessionManager.getCurrentTripSessionId( ) ) ),
                                currentFile.getName( ) );
                        // After the move the file is reported by its json path, and currentFile is
                        // cleared on success or failure so the next newFile can create a file.
                        FileUtil.moveFile( currentFile, jsonFile );
                        tripSessionManager.tripFileCreated( jsonFile.getAbsolutePath( ) );
                        currentFile = null;
                    } catch (Exception e) {
                        LOG.error( "Error moving file to Json Folder", e );
                        currentFile = null;
                    }
                    // Starting new trip instantly if the endfile trigger is from routine submit
                    if (endTrigger == DataCollectorDataUtil.EndTrigger.ROUTINE_SUBMIT) {
                        // Posted to the main looper so startTripDataCollection runs on the main
                        // thread; the same session id keeps the new file in the same folder.
                        Handler mainHandler = new Handler( Looper.getMainLooper( ) );
                        Runnable startNewTripRunnable = new Runnable( ) {
                            @Override
                            public void run( ) {
                                LOG.info( "endFile with ROUTINE_SUBMIT, need new file" );
                                tripSessionManager.startTripDataCollection(
                                        DataCollectorDataUtil.StartTrigger.ROUTINE_START,
                                        tripSessionManager.getCurrentTripSessionId( ) );
                            }
                        };
                        mainHandler.post( startNewTripRunnable );
                    } else {
                        LOG.info( "trip ended" );
                        tripSessionManager.stateChanged( DataCollectorStateListener.States.TRIP_STOP );
                    }
                }
            }.start( );
            // Runs on the calling thread right away, not after the background thread. A
            // ROUTINE_SUBMIT end has already fired the timer, and the next newFile arms it again.
            if (endTrigger != DataCollectorDataUtil.EndTrigger.ROUTINE_SUBMIT) {
                resubmitFileHandler.removeCallbacks( submitTrip );
            }
        }
    }

    /**
     * Drops queued records and closes without a footer. The file stays in inprogress until a later
     * newFile using that folder moves it to json.
     */
    private void handleLogout() {
        try {
            dataQueue.clear( );
            try {
                if (fileOutputStream != null) {
                    fileOutputStream.close( );
                }
            } catch (IOException ioe) {
                LOG.warn( "Failed to close the file," + ioe.getMessage( ) );
            }
            currentFile = null;
            resubmitFileHandler.removeCallbacks( submitTrip );
        } catch ( Exception exception ) {
            LOG.warn( "Error while shutting down: " + exception.getMessage( ) );

        }
    }

    private void postActionForStartTrip() {
        // Frequencies other than the two cases leave submitInterval at its previous value, which
        // starts at 0.
        switch (uploadFrequency) {
            case UPLOAD_HOURLY:
                submitInterval = SUBMIT_INTERVAL_ONE_HOUR;
                break;
            case UPLOAD_END_OF_TRIP:
                submitInterval = 0;
                break;
            default:
        }
        if (submitInterval > 0) {
            resubmitFileHandler.postDelayed( submitTrip, submitInterval );
        }
    }


    /**
     * Acts only while tracking, asking the session manager to stop with ROUTINE_SUBMIT, the
     * trigger endFile treats as an hourly split.
     */
    private Runnable submitTrip = ( ) -> {
        if (tripSessionManager.isTracking( )) {
            try {
                LOG.info( "Interrupt for Routine uploading" );
                tripSessionManager.stopTripDataCollection( DataCollectorDataUtil.EndTrigger.ROUTINE_SUBMIT );
            } catch (Exception e) {
                LOG.error( "Interrupt for Routine uploading failed", e );
            }
        }
    };


    /**
     * Synchronous close: unlike endFile it discards queued records, and it neither moves nor
     * reports the file. Too-short auto-start trips are deleted using minimumTripDuration alone,
     * with no PHONE_STILL extension.
     */
    void interruptFile( DataCollectorDataUtil.EndTrigger endTrigger ) {
        LOG.info( "trip ends by: " + endTrigger.toString( ) );
        dataQueue.clear( );
        addFooter( endTrigger );
        try {
            fileOutputStream.close( );
        } catch (Exception e) {
            LOG.error( "file outputstream close error", e );
        }
        if (tripSessionManager.isAutoStart( )) {
            if ((System.currentTimeMillis( ) - tripSessionManager.getCurrentTripStartTime( )) <= minimumTripDuration * 1000) {
                LOG.info( "Trip is too short, minimum trip duration is: " + minimumTripDuration +
                        ", delete trip file directly" );
                if (currentFile != null) {
                    currentFile.delete( );
                }
                currentFile = null;
            }
        }
        currentFile = null;

    }


    private void addHeader( Header header ) {
        // Header and footer pass true, so they are written even when the session is not tracking.
        writeToFile( serde.serializeHeader( header ), true );
    }


    private void addFooter( DataCollectorDataUtil.EndTrigger endTrigger ) {
        LOG.debug( "END TRIP: add footer" );
        Footer footer = new Footer( );
        footer.setEndTrigger( endTrigger.toString( ) );
        writeToFile( serde.serializeFooter( footer ), true );
    }


    void addBody( BaseRecordWithStartOffset data, long currentTime ) {
        // Offset in ms, e.g. currentTime = startTime + 1500 gives 1500. Records at or before
        // startTime are dropped. Offsets above Integer.MAX_VALUE (about 24.8 days) throw in
        // safeLongToInt and are logged and dropped.
        long offset = currentTime - startTime;
        if (offset > 0) {
            try {
                data.setStartOffset( safeLongToInt( offset ) );
                addToQueue( data );
            } catch (Exception e) {
                LOG.error( "add data body to queue error", e );
            }
        }

    }

    private static int safeLongToInt( long l ) {
        // Rejects values outside int range instead of letting the cast wrap.
        if (l < Integer.MIN_VALUE || l > Integer.MAX_VALUE) {
            throw new IllegalArgumentException
                    ( l + " cannot be cast to int without changing its value." );
        }
        return (int) l;
    }


    /**
     * Vector arrays are queued without an offset and converted to one VectorSignalArrayRecord at
     * write time.
     */
    void addBody( VectorSignalRecord[] data ) {
        addToQueue( data );
    }

    /**
     * Synchronized on this, the same lock as writeToFile and isCurrentFile.
     */
    private synchronized void addToQueue( Object data ) {
        dataQueue.offer( data );
    }

    @Override
    public void onQueueDataChanged( ) {
        // A notification arriving during a drain returns at once; the running loop picks up the
        // new item because it checks isEmpty on each pass.
        if (isProcessing) {
            return;
        }
        isProcessing = true;
        while (!dataQueue.isEmpty( )) {
            Object nextItem = dataQueue.poll( );
            byte[] bytes;
            // An item of neither type is polled and discarded without being written.
            if (nextItem instanceof BaseRecordWithStartOffset) {
                bytes = getBytesFromData( (BaseRecordWithStartOffset) nextItem );
                writeToFile( bytes, false );
            }
            if (nextItem instanceof VectorSignalRecord[]) {
                VectorSignalArrayRecord vectorSignalArrayRecord =
                        VectorSignalArrayHelper.convert( (VectorSignalRecord[]) nextItem );
                // The converted record goes through the VECTOR_SIGNAL case of getBytesFromData.
                bytes = getBytesFromData( vectorSignalArrayRecord );
                writeToFile( bytes, false );
            }
        }
        isProcessing = false;
    }

    private synchronized void writeToFile( byte[] bytes, boolean isHeaderFooter )  {

            try {
                // A null stream covers writes before a file is opened, after a failed newFile, and
                // after logout.
                if (fileOutputStream == null) {
                    LOG.error("File Output Stream is null!!");
                    return;
                }
                // Body records are written only while tracking; header and footer are always
                // written.
                if (tripSessionManager.isTracking() || isHeaderFooter ) {
                    fileOutputStream.write(bytes);
                }
            } catch (Exception ioe) {
                LOG.error("FileManger write trip to file error:" + TextUtils.getPartialExceptionLog(ioe, 2));
            }
        }

    private byte[] getBytesFromData( BaseRecordWithStartOffset data ) {
        // Stays null for record types with no case and when serialization throws; writing null
        // then fails inside writeToFile, where the exception is caught and logged.
        byte[] result = null;
        try {
            switch (data.getRecordType( )) {
                case GPS:
                    result = serde.serializeGpsRecord( (GpsRecord) data );
                    break;
                case EVENT:
                    result = serde.serializeEventRecord( (EventRecord) data );
                    break;
                case ACTIVITY:
                    result = serde.serializeActivityRecord( (ActivityRecord) data );
                    break;
                case VECTOR_SIGNAL:
                    result = serde.serializeVectorRecords( (VectorSignalArrayRecord) data );
                    break;
                case WEATHER_CONTEXT:
                    result = serde.serializeWeatherContextRecord( (WeatherContextRecord) data );
                    break;
                case DETECTED_EVENT:
                    result = serde.serializeDetectedEventRecord( (DetectedEventRecord) data );
                    break;
                default:
            }
        } catch (RuntimeException re) {
            LOG.error( "FileManager serde serialize data error", re );
        }
        return result;
    }

    /**
     * The header start time of the latest newFile call, which is the base for record offsets.
     */
    long getStartTime( ) {
        return startTime;
    }
}
