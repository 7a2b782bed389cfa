/*
 * Loads a recording in the background and hands it to a periodic SimulationTicker. doInBackground
 * puts the shared analyzer into simulation mode, stops live monitoring, reads the whole stream and
 * keeps the lines that carry the sensor prefix. It then schedules the ticker on a single-thread
 * executor. The task returns as soon as scheduling is done; the replay and the finish callback
 * happen later on executor threads.
 */
package com.miridex.salsdk.feat.simulator;

import android.os.AsyncTask;

import appcontext.SdkManager;
import com.miridex.salsdk.sensors.SALAnalyzer;
import com.miridex.salsdk.sensors.SensorEventProducer;
import com.miridex.salsdk.sensors.SalSensorMonitor;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class SimulationTask extends AsyncTask<Void, Void, Void> {
    public final SimulationRunner runner;
    public final SimulationManager.SimulationListener listener;
    public final InputStream stream;
    public final int samplingRate;

    public SimulationTask(SimulationRunner runner, SimulationManager.SimulationListener listener, InputStream stream, int samplingRate) {
        this.runner = runner;
        this.listener = listener;
        this.stream = stream;
        this.samplingRate = samplingRate;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        SALAnalyzer analyzer = SdkManager.getInstance().getSensorMonitor().getSALAnalyzer();
        // The cast requires the SdkManager's sensor monitor to be a SalSensorMonitor; any other
        // type throws ClassCastException.
        SalSensorMonitor sensorMonitor = (SalSensorMonitor) SdkManager.getInstance().getSensorMonitor();
        analyzer.simulation = true;
        sensorMonitor.stopMonitoring();
        try {
            // Uses a buffer of 1,024,000 characters, but every kept line is still held in memory
            // in the lines list.
            BufferedReader reader = new BufferedReader(new InputStreamReader(stream), 1024000);
            ArrayList<String> lines = new ArrayList<>();
            int totalLines = 0;
            while (true) {
                String line = reader.readLine();
                if (line == null) {
                    break;
                }
                // Only recorded sensor lines are replayed; the prefix is stripped
                if (line.startsWith("SENSOR DATA: ")) {
                    totalLines++;
                    // 13 is the length of the prefix, so only the payload after it is stored;
                    // totalLines always ends up equal to lines.size().
                    lines.add(line.substring(13));
                }
            }
            reader.close();
            SensorDataParser fileParser = new SensorDataParser();
            // There is a single thread, so ticks never overlap and only that thread touches the
            // ticker's lineIndex; the ticker shuts this executor down itself once the replay ends.
            ScheduledThreadPoolExecutor executor = new ScheduledThreadPoolExecutor(1);
            SimulationTicker ticker = new SimulationTicker(runner, totalLines, analyzer, fileParser, lines, listener, executor);
            if (samplingRate == 0) {
                // No sampling rate: replay as fast as possible
                executor.scheduleAtFixedRate(ticker, 0L, 1L, TimeUnit.NANOSECONDS);
                return null;
            }
            // samplingRate is the period in milliseconds between lines, so 20 replays 50 lines per
            // second; a negative value makes scheduleAtFixedRate throw IllegalArgumentException.
            executor.scheduleAtFixedRate(ticker, 0L, samplingRate, TimeUnit.MILLISECONDS);
            return null;
        } catch (IOException e) {
            // On a read failure no ticker is scheduled, so onFinish is not called and the analyzer
            // stays in simulation mode with monitoring stopped.
            e.printStackTrace();
            try {
                stream.close();
            } catch (IOException closeError) {
                closeError.printStackTrace();
            }
        }
        return null;
    }
}
