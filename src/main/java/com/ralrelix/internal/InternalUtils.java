/*
 * Gathers the package's shared helpers. Converters copy places from the organization model to the
 * protocol model and on to the internal model, and builders turn an internal place into arrival or
 * departure events and those into organization events. It also covers JSON reading and writing
 * through a lazily built mapper, hex and SHA-256 encoding, cache directory lookup and stream
 * copying with progress. Nearly all members are static; the two instance methods are its
 * AndroidUtil clock and time zone, and initialize sets up the core, service and monitoring
 * managers.
 */
package com.ralrelix.internal;

import android.app.Application;
import android.content.Context;
import android.os.Environment;

import com.bundled.library.utils.CacheLogger;
import com.bundled.library.utils.ProgressListener;
import com.ralrelix.internal.json.JsonMapper;
import com.ralrelix.internal.json.LowerCaseWithUnderscoresPropertyNameMapper;
import com.ralrelix.internal.location.services.InternalPlaceEvent;
import com.ralrelix.internal.places.InternalAttribute;
import com.ralrelix.internal.places.InternalPlace;
import com.ralrelix.logging.ErrorLogger;
import com.ralrelix.logging.Logger2;
import com.ralrelix.monitoring.MonitoringManager;
import com.ralrelix.protocol.ProtocolPlace;
import com.ralrelix.protocol.ProtocolPlaceAttribute;
import com.ralrelix.proximity.ProximityErrorCode;
import com.ralrelix.proximity.core.error.InternalErrorCode;
import com.ralrelix.proximity.core.error.InternalProximityException;
import com.ralrelix.proximity.exception.ProximityException;
import com.zalsavo.faar.protocol.OrganizationPlace;
import com.zalsavo.faar.protocol.OrganizationPlaceEvent;
import com.zalsavo.faar.protocol.PlaceAttribute;
import com.zalsavo.faar.service.ServiceManager;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

public final class InternalUtils implements com.ralrelix.android.util.AndroidUtil {
   /**
    * Two mappers are built the same way but kept apart: lowerCaseMapper serves only fromJson and
    * toJson, while lowerCaseMapperShared is handed out to callers. Both start null and are created
    * on first request under the class lock.
    */
   private static JsonMapper lowerCaseMapper;
   private static JsonMapper lowerCaseMapperShared;

   public static Logger2 createLogger( String tag) {
      return new Logger2(tag);
   }

   public static ErrorLogger createNamedLogger( String tag) {
      return new ErrorLogger(tag);
   }

   /**
    * Null passes through as null; otherwise the conversion uses the default locale, as
    * String.toUpperCase() does.
    */
   public static String toUpperCaseSafe( String str) {
      return str != null?str.toUpperCase():null;
   }

   @Override
   public final long getCurrentTimeMillis() {
      return System.currentTimeMillis();
   }

   /**
    * Null input throws PROXIMITY_UNKNOWN_TYPE; an empty array gives an empty string.
    */
   public static String bytesToHex( byte[] bytes) {
      if(bytes == null) {
         throw new ProximityException(ProximityErrorCode.PROXIMITY_UNKNOWN_TYPE);
      } else {
         StringBuilder hexBuilder = new StringBuilder();
         int length = bytes.length;

         for(int i = 0; i < length; ++i) {
            byte b = bytes[i];
            // Masking with 255 turns the signed byte into 0 to 255, so each byte yields exactly
            // two digits; for example, byte -1 becomes 255 and then "ff".
            hexBuilder.append(String.format("%02x", new Object[]{Integer.valueOf(b & 255)}));
         }

         // Digits are uppercased at the end, so the bytes -1 and 10 give "FF0A".
         return hexBuilder.toString().toUpperCase();
      }
   }

   /**
    * Any failure from the mapper, including a type mismatch, is rethrown as an internal JSON parse
    * error with the cause attached.
    */
   public static <T> T fromJson( String json,  Class<T> type) {
      try {
         return getLowerCaseMapper().readValue(type, json);
      } catch (Exception e) {
         throw new InternalProximityException(InternalErrorCode.PROXIMITY_INTERNAL_JSON_PARSE_ERROR, e);
      }
   }

   /**
    * Lazy creation is synchronized so that concurrent first calls create a single instance.
    */
   private static synchronized JsonMapper getLowerCaseMapper() {
      if(lowerCaseMapper == null) {
         lowerCaseMapper = new JsonMapper();
         lowerCaseMapper.addPropertyNameMapper(new LowerCaseWithUnderscoresPropertyNameMapper());
      }

      return lowerCaseMapper;
   }

   @Override
   public final TimeZone getTimeZone() {
      return TimeZone.getDefault();
   }

   /**
    * Starts from toArrivalEvent, so the arrival time, place id and UUID come from the place; it
    * then adds the fence and the coordinates of the trigger.
    */
   public static InternalPlaceEvent createArrivalFenceEvent( InternalPlace place, InternalPlaceEvent.FenceType fenceType, String fenceId, double lat, double longitude) {
      InternalPlaceEvent arrivalEvent = toArrivalEvent(place);
      arrivalEvent.setFenceType(fenceType);
      arrivalEvent.setFenceId(fenceId);
      arrivalEvent.setlatitude(lat);
      arrivalEvent.setLongitude(longitude);
      return arrivalEvent;
   }

   /**
    * Copies id, UUID and name, and copies attributes key by key into new objects in the same
    * order. A null attribute list leaves the protocol place's attributes unset, while an empty one
    * yields an empty list.
    */
   public static ProtocolPlace toProtocolPlace( OrganizationPlace orgPlace) {
      ProtocolPlace protocolPlace = new ProtocolPlace();
      protocolPlace.setId(orgPlace.getId());
      protocolPlace.setUuid(orgPlace.getUuid());
      protocolPlace.setName(orgPlace.getName());
      if(orgPlace.getPlaceAttributes() != null) {
         List<ProtocolPlaceAttribute> attributeList = new ArrayList();

         ProtocolPlaceAttribute placeAttribute;
         // The add sits in the loop's update clause, so each attribute is appended after its key
         // and value are set.
         for(Iterator iterator = orgPlace.getPlaceAttributes().iterator(); iterator.hasNext(); attributeList.add(placeAttribute)) {
            PlaceAttribute attr = (PlaceAttribute)iterator.next();
            placeAttribute = new ProtocolPlaceAttribute();
            placeAttribute.setKey(attr.getKey());
            placeAttribute.setValue(attr.getValue());
         }

         protocolPlace.setAttributes(attributeList);
      }

      return protocolPlace;
   }

   public static InternalPlace toInternalPlace( ProtocolPlace place) {
      return fillInternalPlace(place, new InternalPlace());
   }

   /**
    * Writes into and returns the given instance, so fields other than id, UUID, name and
    * attributes keep their values; toInternalPlace passes a fresh instance. A null source
    * attribute list leaves the target's attributes untouched.
    */
   public static InternalPlace fillInternalPlace( ProtocolPlace place,  InternalPlace internalPlace) {
      internalPlace.setId(place.getId());
      internalPlace.setUuid(place.getUuid());
      internalPlace.setName(place.getName());
      if(place.getAttributes() != null) {
         List<InternalAttribute> attributes = new ArrayList();

         InternalAttribute attribute;
         for(Iterator iterator = place.getAttributes().iterator(); iterator.hasNext(); attributes.add(attribute)) {
            ProtocolPlaceAttribute protocolAttribute = (ProtocolPlaceAttribute)iterator.next();
            attribute = new InternalAttribute();
            attribute.setKey(protocolAttribute.getKey());
            attribute.setValue(protocolAttribute.getValue());
         }

         internalPlace.setAttributes(attributes);
      }

      return internalPlace;
   }

   /**
    * The three managers are initialized before the application is stored in the context holder,
    * and CoreManager's config is read only after CoreManager.initialize. Monitoring is started
    * only when that config enables it.
    */
   public static void initialize( Application application) {
      CoreManager.initialize(application);
      ServiceManager.initialize(application);
      MonitoringManager.initialize(application);
      AndroidContextHolder.setApplication(application);
      if(CoreManager.getInstance().getConfig().isMonitoringEnabled()) {
         MonitoringManager.getInstance().start(application);
      }

   }

   public static synchronized JsonMapper getLowerCaseMapperShared() {
      if(lowerCaseMapperShared == null) {
         lowerCaseMapperShared = new JsonMapper();
         lowerCaseMapperShared.addPropertyNameMapper(new LowerCaseWithUnderscoresPropertyNameMapper());
      }

      return lowerCaseMapperShared;
   }

   /**
    * Reverses bytesToHex and accepts either letter case. Null, an odd length or a non-hex
    * character throws PROXIMITY_UNKNOWN_TYPE; an empty string gives an empty array.
    */
   public static byte[] hexToBytes( String str) {
      if(str == null) {
         throw new ProximityException(ProximityErrorCode.PROXIMITY_UNKNOWN_TYPE);
      } else {
         int len = str.length();
         if(len % 2 != 0) {
            throw new ProximityException(ProximityErrorCode.PROXIMITY_UNKNOWN_TYPE);
         }

         byte[] byteArray = new byte[len / 2];

         for(int i = 0; i < len; i += 2) {
            byte digit1 = (byte)Character.digit(str.charAt(i), 16);
            byte digit2 = (byte)Character.digit(str.charAt(i + 1), 16);
            // Character.digit returns -1 for a non-hex character, which stays negative after the
            // cast.
            if(digit1 < 0 || digit2 < 0) {
               throw new ProximityException(ProximityErrorCode.PROXIMITY_UNKNOWN_TYPE);
            }

            // For "F3", digit1 is 15 and digit2 is 3, giving (15 << 4) + 3 = 243, which is stored
            // as the byte -13.
            byteArray[i / 2] = (byte)((digit1 << 4) + digit2);
         }

         return byteArray;
      }
   }

   public static String removeSpecialChars( String str) {
      // Removes every "<", ">", "-" and space; for example, "<12 ab-34>" becomes "12ab34". Null
      // stays null.
      return str != null?str.replaceAll("<", "").replaceAll(">", "").replaceAll("-", "").replaceAll(" ", ""):null;
   }

   /**
    * Uses the same mapper as fromJson, so property names are written with the mapping that
    * fromJson reads. Failures become an internal JSONIFY error.
    */
   public static <T> String toJson( T object) {
      try {
         return getLowerCaseMapper().writeValueAsString(object);
      } catch (Exception e) {
         throw new InternalProximityException(InternalErrorCode.PROXIMITY_INTERNAL_JSONIFY_ERROR, e);
      }
   }

   /**
    * Hashes the string's bytes in the platform default charset and returns 64 uppercase hex digits
    * via bytesToHex. If SHA-256 is unavailable, the input itself is returned unhashed, and a null
    * input throws NullPointerException at getBytes.
    */
   public static String sha256Hex( String input) {
      MessageDigest digest;
      try {
         digest = MessageDigest.getInstance("SHA-256");
         digest.update(input.getBytes());
         return bytesToHex(digest.digest());
      } catch (NoSuchAlgorithmException e) {
         return input;
      }
   }

   /**
    * Sets only the arrival time, type, UUID and id; departure time, fence and coordinates stay at
    * their defaults.
    */
   public static InternalPlaceEvent toArrivalEvent( InternalPlace place) {
      InternalPlaceEvent event = new InternalPlaceEvent();
      event.setArrivalTimeMillis(place.getEntryTimeMillis());
      event.setEventType(InternalPlaceEvent.EventType.ARRIVE_EVENT);
      event.setPlaceUuid(place.getUuid());
      event.setPlaceId(place.getId());
      return event;
   }

   /**
    * Built directly rather than from toArrivalEvent, because it carries the place's entry time as
    * arrival and its exit time as departure, with DEPART_EVENT as the type.
    */
   public static InternalPlaceEvent createDepartureFenceEvent( InternalPlace place, InternalPlaceEvent.FenceType fenceType, String fenceId, double lat, double longitude) {
      InternalPlaceEvent event = new InternalPlaceEvent();
      event.setArrivalTimeMillis(place.getEntryTimeMillis());
      event.setDepartureTimeMillis(place.getExitTimeMillis());
      event.setEventType(InternalPlaceEvent.EventType.DEPART_EVENT);
      event.setPlaceUuid(place.getUuid());
      event.setPlaceId(place.getId());
      event.setFenceType(fenceType);
      event.setFenceId(fenceId);
      event.setlatitude(lat);
      event.setLongitude(longitude);
      return event;
   }

   /**
    * Copies place id and coordinates. Only ARRIVE_EVENT maps to "AT" with the arrival time; every
    * other event type maps to "LEFT" with the departure time. The place UUID, fence type and fence
    * id are not carried over.
    */
   public static OrganizationPlaceEvent toOrganizationPlaceEvent( InternalPlaceEvent internalPlaceEvent,  Long organizationId) {
      OrganizationPlaceEvent organizationPlaceEvent = new OrganizationPlaceEvent();
      organizationPlaceEvent.setOrganizationId(organizationId);
      organizationPlaceEvent.setPlaceId(internalPlaceEvent.getPlaceId());
      organizationPlaceEvent.setlatitude(internalPlaceEvent.getlatitude());
      organizationPlaceEvent.setLongitude(internalPlaceEvent.getLongitude());
      if(internalPlaceEvent.getEventType().equals(InternalPlaceEvent.EventType.ARRIVE_EVENT)) {
         organizationPlaceEvent.setType("AT");
         organizationPlaceEvent.setTime(internalPlaceEvent.getArrivalTimeMillis());
      } else {
         organizationPlaceEvent.setType("LEFT");
         organizationPlaceEvent.setTime(internalPlaceEvent.getDepartureTimeMillis());
      }

      return organizationPlaceEvent;
   }

   /**
    * Tries three sources in turn: the external app cache, then context.getCacheDir(), then a fixed
    * path under /data/data built from the package name. It never returns null.
    */
   public static File getCacheDirectory( Context context, boolean preferExternal) {
      File appCacheDir = null;
      String externalStorageState = "";

      // Errors from reading the storage state are swallowed, leaving the empty string, which fails
      // the "mounted" check below and skips external storage.
      try {
         externalStorageState = Environment.getExternalStorageState();
      } catch (NullPointerException e) {
         ;
      } catch (IncompatibleClassChangeError e) {
         ;
      }

      // External storage is used only when requested, mounted and granted the write permission (0
      // is PackageManager.PERMISSION_GRANTED). getExternalCacheDirectory may still return null,
      // which falls through to the internal cache.
      if(preferExternal && "mounted".equals(externalStorageState) && context.checkCallingOrSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") == 0) {
         appCacheDir = getExternalCacheDirectory(context);
      }

      if(appCacheDir == null) {
         appCacheDir = context.getCacheDir();
      }

      if(appCacheDir == null) {
         String cacheDirPath = "/data/data/" + context.getPackageName() + "/cache/";
         CacheLogger.warn("Can\'t define system cache directory! \'%s\' will be used.", new Object[]{cacheDirPath});
         appCacheDir = new File(cacheDirPath);
      }

      return appCacheDir;
   }

   /**
    * Copies until end of stream, then flushes and returns true. It returns false as soon as
    * isProgressAcceptable reports a stop, leaving os unflushed. Neither stream is closed here.
    */
   public static boolean copyStreamWithProgress( InputStream is,  OutputStream os,  ProgressListener progressListener, int bufferSize) throws IOException {
      // available() only estimates the bytes readable without blocking, so it serves as the
      // progress total, not as a limit on the copy.
      int contentLength = is.available();
      if(contentLength <= 0) {
         // Fallback total used for progress reporting when the size is unknown
         contentLength = 512000;
      }

      byte[] bytes = new byte[bufferSize];
      int current = 0;
      // Checked once, with 0 copied, before any read, so a listener can cancel before any bytes
      // move.
      if(isProgressAcceptable(progressListener, current, contentLength)) {
         return false;
      }

      int count;
      // With the 512000 fallback, a listener that declines after 400000 bytes does not stop the
      // copy, since 400000 * 100 / 512000 = 78, which is not below 75.
      while((count = is.read(bytes, 0, bufferSize)) != -1) {
         os.write(bytes, 0, count);
         current += count;
         if(isProgressAcceptable(progressListener, current, contentLength)) {
            return false;
         }
      }

      os.flush();
      return true;
   }

   // True when copying should stop: the listener declined and less than 75% has been copied.
   private static boolean isProgressAcceptable( ProgressListener progressListener, int current, int total) {
      // The long cast keeps current * 100 from overflowing an int for large counts. A null
      // listener never stops the copy.
      return progressListener != null && !progressListener.onBytesCopied(current, total) && (long)current * 100 / total < 75;
   }

   /**
    * Null is ignored and any exception from close is swallowed, which suits finally blocks.
    */
   public static void closeQuietly( Closeable closeable) {
      if(closeable != null) {
         try {
            closeable.close();
         } catch (Exception e) {
            ;
         }
      }

   }

   /**
    * Builds <external storage>/Android/data/<package>/cache. It returns null only when the
    * directory is missing and cannot be created, which lets getCacheDirectory fall back.
    */
   private static File getExternalCacheDirectory( Context context) {
      File dataDir = new File(new File(Environment.getExternalStorageDirectory(), "Android"), "data");
      File appCacheDir = new File(new File(dataDir, context.getPackageName()), "cache");
      if(!appCacheDir.exists()) {
         if(!appCacheDir.mkdirs()) {
            CacheLogger.warn("Unable to create external cache directory");
            return null;
         }

         // The .nomedia file is created only when the directory was just made; a failure to create
         // it is logged, and the directory is still returned.
         try {
            (new File(appCacheDir, ".nomedia")).createNewFile();
         } catch (IOException e) {
            CacheLogger.error("Can\'t create \".nomedia\" file in application external cache directory");
         }
      }

      return appCacheDir;
   }
}
