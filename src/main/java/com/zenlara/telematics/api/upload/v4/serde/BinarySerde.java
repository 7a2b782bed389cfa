/*
 * Encodes each record as a one-byte code followed by big-endian fields, and decodes one record per
 * call. Decoding reads the code, resolves it to a record type and then reads that type's fields in
 * the order they were written. Every serialize method builds its bytes through record(), which
 * writes the code before the body lambda. Strings use a four-byte length plus UTF-8 bytes, with -1
 * standing for null. Header and footer bodies are Gson JSON; the other records carry raw numbers,
 * so each write order and its matching read order must change together.
 */
package com.zenlara.telematics.api.upload.v4.serde;

import com.google.gson.Gson;
import com.zenlara.telematics.api.upload.v4.model.ActivityConfidence;
import com.zenlara.telematics.api.upload.v4.model.ActivityRecord;
import com.zenlara.telematics.api.upload.v4.model.BaseRecord;
import com.zenlara.telematics.api.upload.v4.model.DetectedEventRecord;
import com.zenlara.telematics.api.upload.v4.model.EventRecord;
import com.zenlara.telematics.api.upload.v4.model.Footer;
import com.zenlara.telematics.api.upload.v4.model.GpsRecord;
import com.zenlara.telematics.api.upload.v4.model.Header;
import com.zenlara.telematics.api.upload.v4.model.RecordType;
import com.zenlara.telematics.api.upload.v4.model.VectorSignalArrayRecord;
import com.zenlara.telematics.api.upload.v4.model.WeatherContextRecord;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * binary_v4: each record is its one-byte code (BinaryRecordTypeMapper) followed by its fields,
 * big-endian. Header and footer carry their fields as length-prefixed UTF-8 JSON.
 */
class BinarySerde implements Serde {

    /**
     * One Gson instance serves both directions, for the header and footer JSON bodies.
     */
    private final Gson gson = new Gson();

    /**
     * Lets each serialize method pass its field writes as a lambda that may throw IOException,
     * which a plain Consumer could not.
     */
    private interface Body {
        void write(DataOutputStream out) throws IOException;
    }

    /**
     * Puts the code byte first, then the body, into an in-memory buffer. For example, an event
     * record gives five bytes: the code plus a four-byte offset.
     */
    private static byte[] record(byte code, Body body) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeByte(code);
            body.write(out);
            out.flush();
            return bytes.toByteArray();
        } catch (IOException e) {
            // A ByteArrayOutputStream does not fail.
            throw new IllegalStateException(e);
        }
    }

    /**
     * A null string is written as length -1 with no bytes following, so readString can return null
     * for it.
     */
    private static void writeString(DataOutputStream out, String s) throws IOException {
        if (s == null) {
            out.writeInt(-1);
            return;
        }
        // The prefix counts bytes, not characters: "café" has four characters but encodes to five
        // bytes, so 5 is written.
        byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
        out.writeInt(bytes.length);
        out.write(bytes);
    }

    /**
     * Reverses writeString. readFully throws EOFException if fewer than length bytes remain.
     */
    private static String readString(DataInputStream in) throws IOException {
        int length = in.readInt();
        // Any negative length, not just -1, yields null.
        if (length < 0) {
            return null;
        }
        byte[] bytes = new byte[length];
        in.readFully(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }

    @Override
    public byte[] serializeHeader(Header header) {
        // The header body is its whole Gson JSON, so header fields need no binary layout of their
        // own.
        return record(BinaryRecordTypeMapper.byteCode(RecordType.HEADER),
                out -> writeString(out, gson.toJson(header)));
    }

    @Override
    public byte[] serializeFooter(Footer footer) {
        return record(BinaryRecordTypeMapper.byteCode(RecordType.FOOTER),
                out -> writeString(out, gson.toJson(footer)));
    }

    @Override
    public byte[] serializeGpsRecord(GpsRecord r) {
        return record(BinaryRecordTypeMapper.byteCode(RecordType.GPS), out -> {
            out.writeInt(r.getStartOffset());
            out.writeDouble(r.getLatitude());
            out.writeDouble(r.getLongitude());
            out.writeDouble(r.getAltitude());
            out.writeFloat(r.getSpeed());
            out.writeFloat(r.getCourse());
            out.writeFloat(r.getHorizontalAccuracy());
        });
    }

    @Override
    public byte[] serializeEventRecord(EventRecord r) {
        // The event type travels in the code byte itself, so the body is only the four-byte
        // offset.
        return record(BinaryRecordTypeMapper.byteCode(r.getEventType()),
                out -> out.writeInt(r.getStartOffset()));
    }

    @Override
    public byte[] serializeActivityRecord(ActivityRecord r) {
        // The code byte carries the activity type; the body is offset, confidence value and band,
        // seven bytes in all.
        return record(BinaryRecordTypeMapper.byteCode(r.getActivityType()), out -> {
            out.writeInt(r.getStartOffset());
            // The confidence value is written as a signed two-byte short.
            out.writeShort(r.getActivityConfidenceValue());
            // One byte per band, -1 when unset; reordering ActivityConfidence would change how
            // stored bands decode.
            out.writeByte(r.getActivityConfidence() == null ? -1 : r.getActivityConfidence().ordinal());
        });
    }

    @Override
    public byte[] serializeVectorRecords(VectorSignalArrayRecord r) {
        // The code byte carries the signal type.
        return record(BinaryRecordTypeMapper.byteCode(r.getSignalType()), out -> {
            out.writeInt(r.getStartOffset());
            int[] offsets = r.getOffsets();
            // The count comes before the samples so the reader can size its arrays. Each sample
            // then takes 16 bytes: 3 samples give 4 + 4 + 48 = 56 bytes after the code. x, y and z
            // are indexed by the offsets length, so each must be at least that long.
            out.writeInt(offsets.length);
            for (int i = 0; i < offsets.length; i++) {
                out.writeInt(offsets[i]);
                out.writeFloat(r.getX()[i]);
                out.writeFloat(r.getY()[i]);
                out.writeFloat(r.getZ()[i]);
            }
        });
    }

    @Override
    public byte[] serializeWeatherContextRecord(WeatherContextRecord r) {
        return record(BinaryRecordTypeMapper.byteCode(RecordType.WEATHER_CONTEXT), out -> {
            out.writeInt(r.getStartOffset());
            out.writeFloat(r.getTemperature());
            // The icon name may be null; writeString encodes that as length -1.
            writeString(out, r.getIconName());
        });
    }

    @Override
    public byte[] serializeDetectedEventRecord(DetectedEventRecord r) {
        return record(BinaryRecordTypeMapper.byteCode(r.getDetectedEventType()),
                out -> out.writeInt(r.getStartOffset()));
    }

    /**
     * A DataInputStream adds no buffering of its own, so wrapping the stream anew on each call
     * reads exactly one record and leaves the stream at the next code byte.
     */
    @Override
    public BaseRecord deserialize(InputStream inputStream) throws IOException {
        DataInputStream in = new DataInputStream(inputStream);
        byte code;
        // End of stream before a code byte is the normal end and gives null; an EOF later, inside
        // a record's fields, propagates as EOFException.
        try {
            code = in.readByte();
        } catch (EOFException end) {
            return null;
        }

        RecordType recordType;
        // If the detected-event lookup in the catch also throws, that exception leaves deserialize
        // uncaught.
        try {
            recordType = BinaryRecordTypeMapper.fromByteCode(code);
        } catch (RuntimeException e) {
            // Detected-event codes resolve only through their own lookup.
            DetectedEventRecord detected =
                    new DetectedEventRecord(BinaryRecordTypeMapper.detectedEventTypeFromByteCode(code));
            // A detected-event body is only its offset, matching serializeDetectedEventRecord.
            detected.setStartOffset(in.readInt());
            return detected;
        }

        // Each case reads its fields in exactly the order its serialize method wrote them.
        switch (recordType) {
            case HEADER:
                return gson.fromJson(readString(in), Header.class);
            case FOOTER:
                return gson.fromJson(readString(in), Footer.class);
            case GPS: {
                GpsRecord r = new GpsRecord();
                r.setStartOffset(in.readInt());
                r.setLatitude(in.readDouble());
                r.setLongitude(in.readDouble());
                r.setAltitude(in.readDouble());
                r.setSpeed(in.readFloat());
                r.setCourse(in.readFloat());
                r.setHorizontalAccuracy(in.readFloat());
                return r;
            }
            case EVENT: {
                // The event type is recovered from the same code byte that named the record type.
                EventRecord r = new EventRecord(BinaryRecordTypeMapper.eventTypeFromByteCode(code));
                r.setStartOffset(in.readInt());
                return r;
            }
            case ACTIVITY: {
                ActivityRecord r = new ActivityRecord(BinaryRecordTypeMapper.activityTypeFromByteCode(code));
                r.setStartOffset(in.readInt());
                r.setActivityConfidenceValue(in.readShort());
                byte confidence = in.readByte();
                // A negative byte means no band. Otherwise the byte indexes
                // ActivityConfidence.values(), so an index past the last band throws
                // ArrayIndexOutOfBoundsException.
                r.setActivityConfidence(confidence < 0 ? null : ActivityConfidence.values()[confidence]);
                return r;
            }
            case VECTOR_SIGNAL: {
                int startOffset = in.readInt();
                // The count sizes all four arrays up front; a negative count makes the allocation
                // throw NegativeArraySizeException.
                int count = in.readInt();
                int[] offsets = new int[count];
                float[] x = new float[count];
                float[] y = new float[count];
                float[] z = new float[count];
                for (int i = 0; i < count; i++) {
                    offsets[i] = in.readInt();
                    x[i] = in.readFloat();
                    y[i] = in.readFloat();
                    z[i] = in.readFloat();
                }
                // The signal type comes from the code byte, and the start offset read first is set
                // only after the arrays are filled.
                VectorSignalArrayRecord r = new VectorSignalArrayRecord(
                        BinaryRecordTypeMapper.signalTypeFromByteCode(code), offsets, x, y, z);
                r.setStartOffset(startOffset);
                return r;
            }
            case WEATHER_CONTEXT: {
                WeatherContextRecord r = new WeatherContextRecord();
                r.setStartOffset(in.readInt());
                r.setTemperature(in.readFloat());
                r.setIconName(readString(in));
                return r;
            }
            // Any record type without a case above, DETECTED_EVENT among them, ends here.
            default:
                throw new IOException("no binary form for record type '" + recordType + "'");
        }
    }
}
