package sensorclient;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * File helpers for the crash sensor data: the folders CrashSensorCollector writes into and the
 * text of a sensor file that goes into a sensor data upload.
 */
public class SensorDataClient {

    public static String readSensorData(String path) throws IOException {
        if (path == null) {
            throw new IOException("No sensor data file");
        }
        final File file = new File(path);
        final byte[] data = new byte[(int) file.length()];
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            in.readFully(data);
        }
        return new String(data, StandardCharsets.UTF_8);
    }

    public static void ensureDirectory(String path) {
        final File directory = new File(path);
        if (!directory.exists()) {
            directory.mkdirs();
        }
    }
}
