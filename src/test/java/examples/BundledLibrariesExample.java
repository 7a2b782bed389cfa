/*
 * Runs example calls against the bundled libraries in one Robolectric test and prints each result,
 * with no assertions. It plays two actions through the experience manager to a registered listener
 * while monitoring is on, then sends HTTP requests to a local backend. It builds proximity
 * sightings from three packet formats plus one packet that is too short. It checks three location
 * fixes against a circle and passes an arrival event through a two-filter chain on a clock fixed
 * at 11 pm, and it shows a place filter before and after it holds a place. Exceptions a step
 * expects are caught and printed, so the run goes on.
 */
package examples;

import android.app.Notification;

import androidx.fragment.app.Fragment;

import com.dorrizo.usercontext.placefilter.PlaceFilter;
import com.ralrelix.experience.android.ActionType;
import com.ralrelix.experience.android.ExperienceListener;
import com.ralrelix.experience.android.ExperienceManager;
import com.ralrelix.experience.android.ForegroundBehaviourType;
import com.ralrelix.experience.internal.ActionImpl;
import com.ralrelix.internal.InternalUtils;
import com.ralrelix.internal.http.Http4xxException;
import com.ralrelix.internal.http.HttpClient;
import com.ralrelix.internal.http.HttpResponse;
import com.ralrelix.proximity.core.bluetooth.SensorController;
import com.ralrelix.proximity.core.error.ProximityException;
import com.ralrelix.proximity.core.sighting.factory.Format2SightingFactory;
import com.ralrelix.proximity.core.sighting.factory.Format3SightingFactory;
import com.ralrelix.proximity.core.sighting.factory.Format4SightingFactory;
import com.ralrelix.android.util.AndroidUtil;
import com.zalsavo.faar.protocol.GeoCircle;
import com.zalsavo.faar.protocol.OrganizationPlace;
import com.zalsavo.faar.service.location.FilterController;
import com.zalsavo.faar.service.location.LocationEvent;
import com.zalsavo.faar.service.location.LocationFilter;
import com.zalsavo.faar.service.location.LocationFix;
import com.zalsavo.faar.service.location.filter.CycleTimer;
import com.zalsavo.faar.service.location.filter.FilterChain;
import com.zalsavo.faar.service.location.filter.GeofenceChecker;
import com.zalsavo.faar.service.location.filter.LowPowerGate;
import com.zalsavo.faar.service.location.filter.PlaceDispatcher;
import com.zalsavo.faar.service.location.filter.PlaceEventHandler;
import com.zalsavo.faar.service.location.filter.PowerSaverFilter;
import com.zalsavo.faar.service.location.geometry.PlaceChecker;
import com.zalsavo.faar.service.location.policy.ConsumptionPolicy;
import com.zalsavo.faar.service.location.policy.FixedRatePolicy;
import com.zalsavo.faar.service.location.schedule.QuietHoursFilter;
import com.zalsavo.faar.service.location.sensors.BatteryMonitor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import backend.BackendServer;

/**
 * The README's example of the bundled libraries' jobs; it prints each result. Robolectric hosts it:
 * mvn -B -q test -Dtest=BundledLibrariesExample
 */
@RunWith(RobolectricTestRunner.class)
public class BundledLibrariesExample {

    @Test
    public void run() throws Exception {
        // com.ralrelix experience: start and stop monitoring with a listener; an action played back reaches it
        InternalUtils.initialize(RuntimeEnvironment.getApplication());
        // The manager is a singleton; the listener added next stays registered on it for the rest
        // of the run.
        ExperienceManager experiences = ExperienceManager.getInstance();
        // Both callbacks only print; prepareNotificationForDisplay returns the notification it was
        // given unchanged.
        experiences.addListener(new ExperienceListener() {
            @Override
            public Notification prepareNotificationForDisplay(Notification notification, ActionImpl action, int id) {
                System.out.println("listener: notification of '" + action.getNotificationTitle() + "', shown as " + action.getForegroundBehaviourType());
                return notification;
            }

            @Override
            public void presentFragment(Fragment fragment) {
                System.out.println("listener: presents " + fragment.getClass().getSimpleName());
            }
        });
        experiences.startMonitoring();
        System.out.println("experience monitoring: " + experiences.isMonitoring());
        // Both actions arrive between startMonitoring and stopMonitoring; the helper below builds
        // them, one VIDEO shown with PLAY and one IMAGE shown with NOTIFY.
        experiences.receivedExperienceAction(action(ActionType.VIDEO, ForegroundBehaviourType.PLAY));
        experiences.receivedExperienceAction(action(ActionType.IMAGE, ForegroundBehaviourType.NOTIFY));
        experiences.stopMonitoring();
        System.out.println("experience monitoring: " + experiences.isMonitoring());

        // com.ralrelix HttpClient: GET and POST against the backend stand-in; a 4xx throws
        BackendServer backend = new BackendServer();
        String url = backend.start(0);
        backend.addUser("driver@example.com", null, "secret-1", "AMZ1", "DSP1");
        HttpClient http = new HttpClient();
        // The query carries platform, product and version; the request below that omits them is
        // the one expected to fail.
        HttpResponse flag = http.get(url + "v1/forceUpdateFlag?platform=android&product=amazon&version=2.16");
        System.out.println("GET force-update flag: " + flag.getStatusCode() + " " + new String(flag.getContent()));
        // Header map for the POST: the JSON content type under HttpClient's own header name.
        Map<String, String> json = new HashMap<>();
        json.put(HttpClient.CONTENT_TYPE_HEADER, HttpClient.APPLICATION_JSON);
        // Signs in with the user added above, as a JSON body.
        HttpResponse login = http.post(url + "auth/email", "{\"emailOrPhone\":\"driver@example.com\",\"password\":\"secret-1\"}", json);
        // Only the first 24 characters of the response body are printed.
        System.out.println("POST sign-in: " + login.getStatusCode() + " " + new String(login.getContent()).substring(0, 24) + "...");
        // The catch covers only Http4xxException; any other failure ends the run.
        try {
            http.get(url + "v1/forceUpdateFlag");
        } catch (Http4xxException e) {
            System.out.println("GET without a version: " + e);
        }
        // The server is stopped before the steps that don't use it.
        backend.stop();

        // com.ralrelix proximity: BLE advertisements of packet formats 2, 3 and 4 become sightings
        byte[] shortUuid = {(byte) 0xFE, (byte) 0xED};
        // Each factory gets a SensorController built from a UUID array and one of two byte arrays,
        // with the other left null, plus a second argument of -60, -70 or -80.
        System.out.println("format 2: " + InternalUtils.toJson(new Format2SightingFactory().create(
                new SensorController(shortUuid, new byte[]{0, 0, (byte) 0xAB, (byte) 0xCD, (byte) 0xEF, 0x5A, (byte) 0xC0}, null), -60)));
        System.out.println("format 3: " + InternalUtils.toJson(new Format3SightingFactory().create(
                new SensorController(new byte[16], null, new byte[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11}), -70)));
        // A 25-byte array whose value at each index is that index.
        byte[] raw = new byte[25];
        for (int i = 0; i < raw.length; i++) {
            raw[i] = (byte) i;
        }
        System.out.println("format 4: " + InternalUtils.toJson(new Format4SightingFactory().create(new SensorController(shortUuid, null, raw), -80)));
        try {
            // Same format 3 input as above, except that the third array has 10 bytes instead of
            // 11; the factory's ProximityException is caught and its message printed.
            new Format3SightingFactory().create(new SensorController(new byte[16], null, new byte[10]), -70);
        } catch (ProximityException e) {
            System.out.println("format 3 with 10 bytes: " + e.getMessage());
        }

        // com.zalsavo: the geofence check and the filter chain on a few fixes
        OrganizationPlace depot = new OrganizationPlace("p1", "uuid-1", "Depot", 7L, new GeoCircle(52.5200, 13.4050, 100));
        // The low-power gate gets two suppliers that both return false and a ConsumptionPolicy
        // with null as its first argument.
        GeofenceChecker geofence = new GeofenceChecker(new PlaceChecker(), new LowPowerGate(() -> false, () -> false, new ConsumptionPolicy(null, RuntimeEnvironment.getApplication())));
        LocationFix atDepot = new LocationFix("gps", 52.5200, 13.4050, 10);
        // 0.009° of latitude north of the centre, about 1 km, since a degree of latitude spans
        // about 111 km.
        LocationFix kmNorth = new LocationFix("gps", 52.5290, 13.4050, 10);
        // 0.0036° north of the centre, about 400 m, from the "network" provider with 50 as its
        // last argument instead of 10.
        LocationFix nearByNetwork = new LocationFix("network", 52.5236, 13.4050, 50);
        for (LocationFix fix : List.of(atDepot, kmNorth, nearByNetwork)) {
            // Both isInside and isOutside are printed for each fix, as two separate calls.
            System.out.println(fix.getProvider() + " fix " + fix.getLatitude() + ": inside " + geofence.isInside(depot, fix) + ", outside " + geofence.isOutside(depot, fix));
        }
        // A fixed clock at 23:00; GregorianCalendar reads that hour in the default time zone, and
        // getTimeZone returns the same zone, so the filters see 11 pm local time.
        AndroidUtil elevenPm = new AndroidUtil() {
            @Override
            public long getCurrentTimeMillis() {
                return new GregorianCalendar(2024, 4, 6, 23, 0).getTimeInMillis();
            }

            @Override
            public TimeZone getTimeZone() {
                return TimeZone.getDefault();
            }
        };
        // Prints every request the filters make, so their reactions show in the output.
        FilterController controller = new FilterController() {
            @Override
            public void requestUpdate() {
                System.out.println("controller: update requested");
            }

            @Override
            public void setSamplingFactor(double factor) {
                System.out.println("controller: sampling factor " + factor);
            }

            @Override
            public void throttle(double factor) {
                System.out.println("controller: throttled by " + factor);
            }
        };
        // One dispatcher, whose handler prints each published state, is shared by the power-saver
        // filter and the chain.
        PlaceDispatcher dispatcher = new PlaceDispatcher(new PlaceEventHandler(state -> System.out.println("published: " + state)));
        // Reports the monitor as active with the level at 0.3f, the 30 % the output line below
        // names.
        PowerSaverFilter powerSaver = new PowerSaverFilter(new BatteryMonitor() {
            @Override
            public boolean isActive() {
                return true;
            }

            @Override
            public float getBatteryLevel() {
                return 0.3f;
            }
        }, dispatcher);
        // Both filters report to the same controller, the power saver through setController and
        // the quiet-hours filter through setListener.
        powerSaver.setController(controller);
        QuietHoursFilter quietHours = new QuietHoursFilter(elevenPm, () -> false);
        quietHours.setListener(controller);
        FixedRatePolicy policy = new FixedRatePolicy();
        // The filters run in list order, power saver first; the explicit type argument makes the
        // list a List<LocationFilter>, and the same FixedRatePolicy fills both policy parameters.
        FilterChain chain = new FilterChain(List.<LocationFilter>of(powerSaver, quietHours), dispatcher, new CycleTimer(elevenPm), policy, policy);
        // One "AT" event for the depot, stamped with the fixed clock's time and carrying the fix
        // at the circle's centre.
        List<LocationEvent> arrival = List.of(new LocationEvent(depot, "AT", elevenPm.currentTimeMillis(), atDepot, 0));
        System.out.println("filter chain, battery at 30 % at 11 pm:");
        // The same event list goes through runFilters, then through dispatch together with that
        // fix.
        chain.runFilters(arrival);
        chain.dispatch(arrival, atDepot);

        // com.dorrizo PlaceFilter: refuses an organization place once it holds a place
        PlaceFilter placeFilter = new PlaceFilter();
        // The filter is still empty at this point.
        System.out.println("place filter, empty: accepts the depot " + placeFilter.accepts(depot));
        // After this add the filter holds a place, and the next call on the depot is expected to
        // throw a RuntimeException, which is printed.
        placeFilter.add(new com.core.data.model.place.InternalPlace());
        try {
            placeFilter.accepts(depot);
        } catch (RuntimeException e) {
            System.out.println("place filter, holding a place: refuses the depot (" + e.getMessage() + ")");
        }
        // Passes a lambda that returns the depot's boundary rather than the depot itself.
        System.out.println("place filter, holding a place: accepts a plain circle " + placeFilter.accepts(depot::getBoundary));
    }

    /**
     * Builds an action from its type and foreground behaviour; the id is the type name plus "-1",
     * such as "VIDEO-1", and the URL path is the lowercased type name, such as "/video".
     */
    private static ActionImpl action(ActionType type, ForegroundBehaviourType behaviour) {
        ActionImpl action = new ActionImpl();
        action.setActionId(type + "-1");
        action.setActionType(type);
        action.setForegroundBehaviourType(behaviour);
        action.setNotificationTitle("Welcome to the depot");
        action.setNotificationMessage("Today's briefing");
        action.setUrl("https://example.com/" + type.name().toLowerCase());
        return action;
    }
}
