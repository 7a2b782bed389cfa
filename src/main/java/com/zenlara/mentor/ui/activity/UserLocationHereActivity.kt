/*
 * Lets the user pick a location on a map by GPS fix, map tap, coordinates passed in the intent, or
 * a typed address search, then stores the chosen point either as the session's debug location or
 * in the DER form data. onCreate shows a progress dialog, starts the map SDK engine and requests
 * an auth token, inflates the layout and loads the map scene; only when the scene loads does
 * onMapReady set up the camera and place the first marker. Every location change goes through
 * moveMarkerToLocation, which clears the confirmed flag, and updateUserLocation also
 * reverse-geocodes the point into the search field. Typed text longer than eight characters starts
 * a background address search that uses the bearer token, and its results fill a list the user can
 * pick from.
 */
package com.zenlara.mentor.ui.activity

import android.Manifest
import android.app.AlertDialog
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.os.Bundle
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.core.app.ActivityCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.zenlara.mentor.EdMentorApp
import com.zenlara.mentor.amazon.R
import com.zenlara.mentor.custom.CameraAnimator
import com.zenlara.mentor.der.ui.storage.DerSession
import com.zenlara.mentor.eventtrack.EventTracker
import com.zenlara.mentor.network.SessionManager
import com.zenlara.mentor.network.model.HereMapAddressMetaData
import com.zenlara.mentor.network.model.HereMapAddressModel
import com.zenlara.mentor.network.utils.NetworkUtil
import com.zenlara.mentor.ui.adapter.HereMapSearchAdaptor
import com.zenlara.mentor.util.ImageUtil
import com.zenlara.mentor.util.MentorValues
import com.zenlara.mentor.util.uiutil.DialogUtil
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.here.sdk.core.Authentication
import com.here.sdk.core.GeoBox
import com.here.sdk.core.GeoCoordinates
import com.here.sdk.core.LanguageCode
import com.here.sdk.core.Point2D
import com.here.sdk.core.engine.SDKNativeEngine
import com.here.sdk.core.engine.SDKOptions
import com.here.sdk.core.errors.InstantiationErrorException
import com.here.sdk.engine.InitProvider
import com.here.sdk.mapviewlite.Camera
import com.here.sdk.mapviewlite.MapImage
import com.here.sdk.mapviewlite.MapImageFactory
import com.here.sdk.mapviewlite.MapMarker
import com.here.sdk.mapviewlite.MapMarkerImageStyle
import com.here.sdk.mapviewlite.MapScene
import com.here.sdk.mapviewlite.MapStyle
import com.here.sdk.mapviewlite.MapViewLite
import com.here.sdk.search.Place
import com.here.sdk.search.SearchCallback
import com.here.sdk.search.SearchEngine
import com.here.sdk.search.SearchError
import com.here.sdk.search.SearchOptions

import java.io.Serializable
import java.lang.ref.WeakReference

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.apache.log4j.Logger

/**
 * Holds the picked location in userCurrentLocation, which all location paths write and the confirm
 * and exit handlers read.
 */
class UserLocationHereActivity : EdBaseActivity(), Serializable {
    val logger: Logger = Logger.getLogger(UserLocationHereActivity::class.java.simpleName)

    lateinit var mapViewCamera: Camera
    lateinit var hereMap: MapViewLite
    private var searchEngine: SearchEngine? = null
    lateinit var mapScene: MapScene
    private var userLocationMarker: MapMarker? = null
    /**
     * geoLocation stays null until the first marker is placed; the confirm button ignores clicks
     * while it is null.
     */
    private val userCurrentLocation = UserLocation()
    private var alertDialog: AlertDialog? = null
    private var fusedLocationClient: FusedLocationProviderClient? = null
    /**
     * Last fix from the fused provider, kept so the current-location icon can jump back to it
     * without a new request.
     */
    private var userPhysicalLocation: Location? = null
    private var locationCallback: LocationCallback? = null
    /**
     * Shared by the create flow and the address search; dismissProgressBar sets it to null, so it
     * must be rebuilt before it can be shown again.
     */
    internal var progressBar: AlertDialog? = null
    /**
     * Cleared on the IO thread and refilled on the main thread for each search, then passed to the
     * adaptor.
     */
    internal val addressSearchResult: MutableList<HereMapAddressMetaData> =
        mutableListOf<HereMapAddressMetaData>()
    /**
     * The typed text must be longer than this, so at least 9 characters: "12 Main S" (9
     * characters) starts a search, while "12 Main " (8 characters) does not.
     */
    private val minimumAddressSize =8
    /**
     * SupervisorJob keeps one failed search from cancelling other running ones; the whole scope is
     * cancelled in onDestroy.
     */
    private val searchScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * Set asynchronously by getHereMapToken; while it is null or empty, searches are not sent and
     * the no-network dialog is shown instead.
     */
    private var hereMapToken: String? = null
    private var hereMapTokenExpiry =0L
    private var savedLatitude: String? = null
    private var savedLongitude: String? = null
    /**
     * When true, the cancel button closes without the confirmation prompt, confirm writes to
     * SessionManager instead of the form data, and the page title changes.
     */
    private var startedFromDebug:Boolean=false

    lateinit var cameraAnimator: CameraAnimator

    lateinit var cancelBtn:View
    lateinit var searchText: TextView
    lateinit var currentLocationIcon: ImageView
    lateinit var confirmLocationButton: Button
    lateinit var searchRecyclerView: RecyclerView
    lateinit var adaptor: HereMapSearchAdaptor
    lateinit var pageTitle: TextView
    lateinit var clearAddressButton: ImageView

    /**
     * The SDK engine is started before setContentView, so the map view is inflated after the
     * shared engine exists. Any exception while setting up views logs, dismisses the progress
     * dialog, shows a toast and finishes the activity.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initializeProgressbar()
        initialisingHereMapSdks()
        setContentView(R.layout.user_location_here_map_layout)
        try {
            EventTracker.trackFirebaseEvent("User_Check_event_Location")
            hereMap = findViewById(R.id.here_map_container)
            hereMap.onCreate(savedInstanceState)
            savedLatitude=intent.getStringExtra("latitude")
            savedLongitude=intent.getStringExtra("longitude")
            startedFromDebug=intent.getBooleanExtra("startFromDebug",false)
            initViewResource()
            initInteraction()
            progressBar?.dismiss()
        } catch (e: Exception) {
            logger.error("error: ${e.localizedMessage}")
            progressBar?.dismiss()
            Toast.makeText(EdMentorApp.context,
                MentorValues.getString(R.string.internal_error)+" (Here Map on create)",Toast.LENGTH_SHORT).show()
            finish()
        }
        // Each update stores the newest fix, then moves the marker there and reverse-geocodes it
        // into the search field.
        locationCallback = object : LocationCallback() {
            override fun onLocationResult(locationResult: LocationResult) {
                super.onLocationResult(locationResult)
                userPhysicalLocation = locationResult.lastLocation
                updateUserLocation(GeoCoordinates(userPhysicalLocation!!.latitude, userPhysicalLocation!!.longitude))
            }
        }
    }

    /**
     * The reverse-geocode result arrives later and overwrites both the stored address and the
     * search text.
     */
    private fun updateUserLocation(newLocation: GeoCoordinates) {
        // Move marker to the new location
        moveMarkerToLocation(newLocation)
        userCurrentLocation.geoLocation = newLocation
        userCurrentLocation.isAddressConfirmed=false
        getAddressForCoordinates(userCurrentLocation.geoLocation!!)
    }

    /**
     * Removes the previous marker before adding a new one, so at most one marker is on the map. It
     * recentres the camera, draws the user icon from a drawable converted to a bitmap at size 60,
     * and resets the zoom to 14 on every call. It needs mapViewCamera, which is assigned only in
     * onMapReady.
     */
    private fun moveMarkerToLocation(newLocation: GeoCoordinates) {
        if (userLocationMarker != null) {
            hereMap.mapScene.removeMapMarker(userLocationMarker!!)
        }
        userCurrentLocation.geoLocation = newLocation
        userCurrentLocation.isAddressConfirmed=false
        mapViewCamera.target = userCurrentLocation.geoLocation!!
        val mapImage: MapImage = MapImageFactory.fromBitmap(
            ImageUtil.convertDrawableToBitmap(MentorValues.getDrawable(R.drawable.user_location_icon),60)
        )
        userLocationMarker = MapMarker(userCurrentLocation.geoLocation!!)
        userLocationMarker!!.addImage(mapImage, MapMarkerImageStyle())
        hereMap.mapScene.addMapMarker(userLocationMarker!!)
        mapViewCamera.setZoomLevel(14.0)
    }

    /**
     * The one-hour interval (3600000 ms) for both normal and fastest updates means the first fix
     * arrives and later ones are rare. A request is made only if both fine and coarse permissions
     * are already granted; otherwise nothing is requested and nothing is shown to the user.
     */
    private fun getUserLocation() {
        val locationRequest = LocationRequest.create()
            .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
            .setInterval(3600000L)
            .setFastestInterval(3600000L)
        if (ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED &&
            ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED) {
            getFusedLocationClient()!!.requestLocationUpdates(locationRequest, locationCallback!!, Looper.getMainLooper())
        }
    }

    /**
     * Created lazily from the application context; onPause sets it back to null, so it is created
     * again on the next request.
     */
    private fun getFusedLocationClient(): FusedLocationProviderClient? {
        if (fusedLocationClient == null) {
            fusedLocationClient = LocationServices.getFusedLocationProviderClient(applicationContext)
        }
        return fusedLocationClient
    }

    override fun onResume() {
        super.onResume()
        if (::hereMap.isInitialized) {
            hereMap.onResume()
        }
    }
    /**
     * Stops location updates and drops the client; updates do not restart on resume, only when
     * getUserLocation is called again.
     */
    override fun onPause() {
        super.onPause()
        if(fusedLocationClient!=null) {
            fusedLocationClient?.removeLocationUpdates(locationCallback!!)
            fusedLocationClient = null
        }
        fusedLocationClient = null
        if (::hereMap.isInitialized) {
            hereMap.onPause()
        }
    }

    /**
     * Disposes the shared engine and clears it, so the next opening of this screen builds a new
     * engine in initialisingHereMapSdks.
     */
    override fun onDestroy() {
        searchScope.cancel()
        if (::hereMap.isInitialized) {
            hereMap.onDestroy()
        }
        SDKNativeEngine.getSharedInstance()?.dispose()
        SDKNativeEngine.setSharedInstance(null)
        super.onDestroy()
    }

    /**
     * Initializes the SDK provider, builds an engine from the key pair, makes it the shared
     * instance and starts the token request, then creates the SearchEngine with no arguments. Any
     * failure shows a toast and finishes the activity.
     */
    private fun initialisingHereMapSdks() {
        try {
            InitProvider.initialize(EdMentorApp.context!!)
            val accessKey = "YOUR_HERE_ACCESS_KEY_ID"
            val secretKey = "YOUR_HERE_ACCESS_KEY_SECRET"
            val options = SDKOptions(accessKey, secretKey, "")
            try {
                val sdkNativeEngine = SDKNativeEngine(options)
                SDKNativeEngine.setSharedInstance(sdkNativeEngine)
                getHereMapToken(sdkNativeEngine)
            } catch (e: InstantiationErrorException) {
                logger.error("Failed to Instantiation Error Exception", e)
                dismissProgressBar()
                Toast.makeText(EdMentorApp.context,
                    MentorValues.getString(R.string.internal_error)+" (Here Map Instantiation)",Toast.LENGTH_SHORT).show()
                finish()
            }
            searchEngine = SearchEngine()
        } catch (e: Exception) {
            logger.error("Failed to initialize sdkNativeEngine", e)
            dismissProgressBar()
            Toast.makeText(EdMentorApp.context,
                MentorValues.getString(R.string.internal_error)+" (Here Map)",Toast.LENGTH_SHORT).show()
            finish()
        }
    }

    /**
     * Binds the views and adaptor (a picked row hides the keyboard and moves to that address),
     * then starts loading the map scene, which leads on to onMapReady.
     */
    private fun initViewResource(){
        cancelBtn=findViewById(R.id.cancel_btn)
        clearAddressButton=findViewById(R.id.search_button)
        searchText=findViewById(R.id.user_search_address)
        currentLocationIcon=findViewById(R.id.user_current_location)
        searchRecyclerView=findViewById(R.id.search_list)
        confirmLocationButton=findViewById(R.id.confirm_location_button)
        pageTitle=findViewById(R.id.location_page_title)
        searchRecyclerView.layoutManager = LinearLayoutManager(this)
        adaptor = HereMapSearchAdaptor(object : HereMapSearchAdaptor.OnAddressSelected {
            override fun selectAddress(selectedAddress: HereMapAddressMetaData) {
                hideKeyboard()
                gotoLocation(selectedAddress)
            }
        })
        searchRecyclerView.adapter = adaptor

        initializeMapView()
    }

    private fun hideKeyboard() {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(searchText.windowToken,0)
    }

    /**
     * Sets the address to the row's title, or an empty string if it has none, and skips reverse
     * geocoding. Because the text written to searchText equals userCurrentAddress, the text
     * watcher does not start a new search.
     */
    private fun gotoLocation(selectedAddress: HereMapAddressMetaData) {
        // Move marker to the new location
        moveMarkerToLocation(GeoCoordinates(selectedAddress.position!!.lat!!, selectedAddress.position!!.lng!!))
        userCurrentLocation.userCurrentAddress=selectedAddress.title?:""
        searchText.text = userCurrentLocation.userCurrentAddress
        searchRecyclerView.visibility = View.GONE
    }

    /**
     * Loads the day map style. On failure it shows a dialog that cannot be cancelled, and its OK
     * button finishes the activity.
     */
    private fun initializeMapView(){
        hereMap.mapScene.loadScene(MapStyle.NORMAL_DAY) { mapError ->
            if (mapError == null) {
                onMapReady()
            } else {
                logger.error("here_map ,Map rendering failed")
                try {
                    alertDialog = AlertDialog.Builder(this@UserLocationHereActivity)
                        .setTitle(R.string.error_title)
                        .setMessage(R.string.here_map_rendering_failed)
                        .setCancelable(false)
                        .setPositiveButton(android.R.string.ok) { _, _ ->
                            finish()
                        }.create()
                    alertDialog?.show()
                }catch (e:Exception){

                }
            }
        }
    }

    private fun onMapReady() {
        mapScene = hereMap.mapScene
        mapViewCamera = hereMap.camera!!
        cameraAnimator = CameraAnimator(mapViewCamera)
        cameraAnimator.setDurationInMillis(0)
        cameraAnimator.setTimeInterpolator(AccelerateDecelerateInterpolator())
        if(savedLatitude.isNullOrEmpty() || savedLongitude.isNullOrEmpty()){
            getUserLocation()
        }else{
            updateUserLocation(GeoCoordinates(savedLatitude!!.toDouble(), savedLongitude!!.toDouble()))
        }
        hereMap.gestures.setTapListener { touchPoint: Point2D ->
            val coordinate: GeoCoordinates = mapViewCamera.viewToGeoCoordinates(touchPoint)
            updateUserLocation(coordinate)
        }
    }

    /**
     * Wires every button and the search field; it must run after initViewResource has bound the
     * views.
     */
    fun initInteraction() {
        cancelBtn.setOnClickListener(){
            if(startedFromDebug){
                finish()
            }else {
                handleExist()
            }
        }

        // Resets the address to an empty string, not null, so handleExist still asks for
        // confirmation afterwards.
        clearAddressButton.setOnClickListener(){
            searchText.text=""
            userCurrentLocation.userCurrentAddress=""
            userCurrentLocation.isAddressConfirmed=false
            searchRecyclerView.visibility=View.GONE
        }

        // Both branches finish the activity. Only the non-debug branch writes latitude, longitude
        // and address as strings into the DER form data and marks the address confirmed.
        confirmLocationButton.setOnClickListener(){
            if (userCurrentLocation.geoLocation == null) return@setOnClickListener
            if(startedFromDebug){
                SessionManager.getInstance().userLastLocation= com.zenlara.mentor.network.model.UserLocation(userCurrentLocation.geoLocation!!.latitude,userCurrentLocation.geoLocation!!.longitude)
                logger.debug("Updating user debug location to -> "+SessionManager.getInstance().userLastLocation)
            }else{
                EventTracker.trackFirebaseEvent("Der_Confirm_Location")
                DerSession.lastUpdateData.formData["latitude"] = userCurrentLocation.geoLocation!!.latitude.toString()
                DerSession.lastUpdateData.formData["longitude"] = userCurrentLocation.geoLocation!!.longitude.toString()
                DerSession.lastUpdateData.formData["address"] = userCurrentLocation.userCurrentAddress
                userCurrentLocation.isAddressConfirmed=true
            }
            finish()
        }

        searchText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                // No action needed here
            }

            // Programmatic text from reverse geocoding or a picked row equals userCurrentAddress,
            // so only text the user edits starts a search, and each edit past 8 characters starts
            // another one.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s!!.length > minimumAddressSize  && userCurrentLocation.userCurrentAddress != s.toString()) {
                    inquiryAddressList(s.toString())
                }
            }

            override fun afterTextChanged(s: Editable?) {
                // No action needed here
            }
        })


        // Reuses the last fix if there is one; otherwise it asks for location updates, whose first
        // result moves the marker.
        currentLocationIcon.setOnClickListener(){
            if(userPhysicalLocation !=null) {
                updateUserLocation(GeoCoordinates(userPhysicalLocation!!.latitude, userPhysicalLocation!!.longitude))
            }else{
                getUserLocation()
            }
        }
        if(startedFromDebug){
            pageTitle.setText(resources.getText(R.string.debug_user_location_setting))
        }
    }

    override fun onBackPressed() {
        handleExist()
    }

    /**
     * The address is null only before any geocode, selection or clear, so leaving at that point
     * finishes directly. Otherwise an unconfirmed address shows a prompt whose OK button only
     * closes the dialog.
     */
    private fun handleExist(){
        if(userCurrentLocation.userCurrentAddress != null && !userCurrentLocation.isAddressConfirmed){
            try {
                alertDialog = AlertDialog.Builder(this@UserLocationHereActivity)
                    .setMessage(R.string.please_confirm_your_location)
                    .setCancelable(false)
                    .setPositiveButton(android.R.string.ok) { _, _ ->
                    }.create()
                alertDialog?.show()
            }catch (e:Exception){

            }
        }else{
            finish()
        }
    }


    /**
     * Shown before SDK setup so the user sees progress while onCreate runs; it is dismissed at the
     * end of onCreate.
     */
    private fun initializeProgressbar() {
        try {
            progressBar = DialogUtil.progressBarBuilder(WeakReference(this))
            progressBar?.show()
        } catch (e: Exception) {
            logger.error("Failed to show progress bar ${e.localizedMessage}")
        }
    }

    /**
     * Asks for one place with English address text. On error it shows a dialog and leaves the
     * address unchanged; otherwise it writes the first place's address text into the stored
     * address and the search field.
     */
    private fun getAddressForCoordinates(geoCoordinates: GeoCoordinates) {
        val reverseGeocodingOptions = SearchOptions()
        reverseGeocodingOptions.languageCode = LanguageCode.EN_US
        val maxResults = 1
        reverseGeocodingOptions.maxItems = maxResults

        searchEngine!!.search(geoCoordinates, reverseGeocodingOptions, object : SearchCallback {
            override fun onSearchCompleted(searchError: SearchError?, items: List<Place>?) {
                if (searchError != null) {
                    showDialog(MentorValues.getString(R.string.error_title),"Search Error: $searchError")
                    return
                }
                userCurrentLocation.userCurrentAddress =items!![0].address.addressText
                searchText.text = userCurrentLocation.userCurrentAddress
            }
        })
    }

    /**
     * Builds a new progress dialog on each call, replacing the old reference. On the IO scope it
     * checks the network and the token, shows the dialog on the main thread, fetches results with
     * the bearer token and the query, and then dismisses the dialog and shows the list on the main
     * thread. A thrown exception dismisses the dialog and shows an internal error dialog.
     */
    private fun inquiryAddressList(queryString: String) {
        progressBar = DialogUtil.progressBarBuilder(WeakReference(this))
        searchScope.launch {
            try {
                if (NetworkUtil.isNetworkAvailable() && !hereMapToken.isNullOrEmpty()) {
                    withContext(Dispatchers.Main) {
                        progressBar?.show()
                    }
                    val addressList: HereMapAddressModel? =
                        SessionManager.getInstance().getRoadContextData(hereMapToken!!,queryString)
                    addressSearchResult.clear()
                    withContext(Dispatchers.Main) {
                        dismissProgressBar()
                        addressList?.items?.let { addressSearchResult.addAll(it) }
                        showAddressList()
                    }

                } else {
                    logger.error("Failed to update work schedule, no network!")
                    withContext(Dispatchers.Main) {
                        showDialog(MentorValues.getString(R.string.error_title),
                            MentorValues.getString(R.string.no_network))
                    }
                }
            } catch (e: Exception) {
                logger.error("Failed to update the Work hours schedule!! ,${e.localizedMessage}")
                withContext(Dispatchers.Main) {
                    dismissProgressBar()
                    showDialog(
                        MentorValues.getString(R.string.error_title),
                        MentorValues.getString(R.string.internal_error)
                    )
                }
            }
        }

    }

    /**
     * Hides the keyboard so the list is not covered, then hands the shared result list to the
     * adaptor.
     */
    internal fun showAddressList(){
        hideKeyboard()
        searchRecyclerView.visibility = View.VISIBLE
        adaptor.setData(addressSearchResult)
    }



    private fun getMapViewGeoBox(): GeoBox {
        return hereMap.camera.boundingBox
    }


    /**
     * Builds and shows a dialog in one step, with no buttons set.
     */
    private fun showDialog(title: String, message: String) {
        val builder = AlertDialog.Builder(this)
        builder.setTitle(title)
        builder.setMessage(message)
        builder.show()
    }

    /**
     * The token arrives asynchronously, so searches typed before this callback runs find no token.
     */
    private fun getHereMapToken(sdkNativeEngine: SDKNativeEngine){
        try {
            // Keeps the bearer token and its expiry (in milliseconds) for the address search requests
            Authentication.authenticate(sdkNativeEngine){error, data->
                if(error==null){
                    hereMapToken="Bearer "+data?.token
                    // The expiry is stored in milliseconds: 3600 seconds becomes 3600000.
                    hereMapTokenExpiry=data!!.expiryTimeInSeconds*1000L
                }else{
                    logger.error("error in getting the here map token: "+error.name)
                }
            }
        } catch (e: InstantiationErrorException) {
            logger.error("Failed to Instantiation Error Exception", e)
        }
    }
    /**
     * Dismisses only a dialog that is showing, and always sets the reference to null in finally,
     * so later progressBar?.show() calls do nothing until it is rebuilt.
     */
    internal fun dismissProgressBar(){
        try {
            if (progressBar != null) {
                if (progressBar!!.isShowing) {
                    progressBar?.dismiss()
                }
            }
        }catch (e:Exception){

        }finally {
            progressBar=null
        }
    }

    /**
     * Inner class, so it can only be created through the activity.
     */
    inner class UserLocation{
        var geoLocation:GeoCoordinates?=null
        var userCurrentAddress:String?=null
        var isAddressConfirmed=false
    }
}
