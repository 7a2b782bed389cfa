/*
 * Wraps one native context object behind a Java handle and sends every request on to static SALJNI
 * calls. Each call passes the stored native address and this wrapper. The handle holds that
 * address and a flag for whether delete() should free it. Overloads that take an optional message
 * call different SALJNI entries, and the one-argument forms never pass a message address. Pointers
 * that come back are wrapped without ownership, and an address of zero comes back as null.
 */
package com.dalritec.sal.wrappers;

public class Context {
	/**
	 * Address of the native object, or zero once delete() has run. Methods pass it on as it
	 * stands, so a call after delete() sends zero.
	 */
	private transient long swigCPtr;
	/**
	 * When true, delete() frees the native object; when false, delete() only drops the address.
	 */
	protected transient boolean swigCMemOwn;

	protected Context(long cPtr, boolean cMemoryOwn) {
		swigCMemOwn = cMemoryOwn;
		swigCPtr = cPtr;
	}

	/**
	 * A null wrapper gives zero, so a null argument reaches the native side as address zero.
	 */
	protected static long getCPtr(Context obj) {
		return (obj == null) ? 0 : obj.swigCPtr;
	}

	@SuppressWarnings("deprecation")
	protected void finalize() {
		delete();
	}

	/**
	 * Synchronized so an explicit call and the finalizer cannot both free the object. The flag is
	 * cleared before freeing, and the address is zeroed even when not owned, so any second call
	 * does nothing.
	 */
	public synchronized void delete() {
		if (swigCPtr != 0) {
			if (swigCMemOwn) {
				swigCMemOwn = false;
				SALJNI.delete_Context(swigCPtr);
			}
			swigCPtr = 0;
		}
	}

	/**
	 * Builds a new wrapper on each call and never takes ownership, so delete() on the result never
	 * frees the native instance.
	 */
	public static Context getInstance() {
		return new Context(SALJNI.Context_getInstance(), false);
	}

	public SWIGTYPE_p_SALState getCurrentState() {
		// A zero address becomes null; otherwise the state is wrapped without ownership, so
		// dropping it frees nothing.
		long cPtr = SALJNI.Context_getCurrentState(swigCPtr, this);
		return (cPtr == 0) ? null : new SWIGTYPE_p_SALState(cPtr, false);
	}

	public void processPointOfEntry(boolean flag, SWIGTYPE_p_EventMessage message) {
		// A null message is sent as address zero.
		SALJNI.Context_processPointOfEntry__SWIG_0(swigCPtr, this, flag, SWIGTYPE_p_EventMessage.getCPtr(message));
	}

	public void processPointOfEntry(boolean flag) {
		SALJNI.Context_processPointOfEntry__SWIG_1(swigCPtr, this, flag);
	}

	public void processCrash(SALEventMetaData metaData, SWIGTYPE_p_EventMessage message) {
		// Passes both the metadata address and the metadata wrapper, and the message only as an
		// address.
		SALJNI.Context_processCrash__SWIG_0(swigCPtr, this, SALEventMetaData.getCPtr(metaData), metaData, SWIGTYPE_p_EventMessage.getCPtr(message));
	}

	public void processCrash(SALEventMetaData metaData) {
		SALJNI.Context_processCrash__SWIG_1(swigCPtr, this, SALEventMetaData.getCPtr(metaData), metaData);
	}

	public void processPotentialCrash(SALEventMetaData metaData, SWIGTYPE_p_EventMessage message) {
		SALJNI.Context_processPotentialCrash__SWIG_0(swigCPtr, this, SALEventMetaData.getCPtr(metaData), metaData, SWIGTYPE_p_EventMessage.getCPtr(message));
	}

	public void processPotentialCrash(SALEventMetaData metaData) {
		SALJNI.Context_processPotentialCrash__SWIG_1(swigCPtr, this, SALEventMetaData.getCPtr(metaData), metaData);
	}

	public void processCrashDecision(SALEventMetaData metaData, SWIGTYPE_p_EventMessage message) {
		SALJNI.Context_processCrashDecision__SWIG_0(swigCPtr, this, SALEventMetaData.getCPtr(metaData), metaData, SWIGTYPE_p_EventMessage.getCPtr(message));
	}

	public void processCrashDecision(SALEventMetaData metaData) {
		SALJNI.Context_processCrashDecision__SWIG_1(swigCPtr, this, SALEventMetaData.getCPtr(metaData), metaData);
	}

	public void processImpactWarning() {
		SALJNI.Context_processImpactWarning(swigCPtr, this);
	}

	public void processCrashGPS(SAL_DEVICE_DETECTION_CONFIDENCE confidence) {
		// Sends the enum's numeric value; a null confidence throws a NullPointerException here
		// before any native call.
		SALJNI.Context_processCrashGPS(swigCPtr, this, confidence.swigValue());
	}

	public void processWalking() {
		SALJNI.Context_processWalking(swigCPtr, this);
	}

	public void processIdle() {
		SALJNI.Context_processIdle(swigCPtr, this);
	}

	public void processDistractedDriving(SAL_HANDLING_STATE handlingState, SWIGTYPE_p_EventMessage message) {
		// Sends the handling state's numeric value; a null handlingState fails in Java before the
		// native call.
		SALJNI.Context_processDistractedDriving__SWIG_0(swigCPtr, this, handlingState.swigValue(), SWIGTYPE_p_EventMessage.getCPtr(message));
	}

	public void processDistractedDriving(SAL_HANDLING_STATE handlingState) {
		SALJNI.Context_processDistractedDriving__SWIG_1(swigCPtr, this, handlingState.swigValue());
	}

	public void processHardBraking(SALEventMetaData metaData, SWIGTYPE_p_EventMessage message) {
		SALJNI.Context_processHardBraking__SWIG_0(swigCPtr, this, SALEventMetaData.getCPtr(metaData), metaData, SWIGTYPE_p_EventMessage.getCPtr(message));
	}

	public void processHardBraking(SALEventMetaData metaData) {
		SALJNI.Context_processHardBraking__SWIG_1(swigCPtr, this, SALEventMetaData.getCPtr(metaData), metaData);
	}

	public void processRapidAcceleration(SALEventMetaData metaData, SWIGTYPE_p_EventMessage message) {
		SALJNI.Context_processRapidAcceleration__SWIG_0(swigCPtr, this, SALEventMetaData.getCPtr(metaData), metaData, SWIGTYPE_p_EventMessage.getCPtr(message));
	}

	public void processRapidAcceleration(SALEventMetaData metaData) {
		SALJNI.Context_processRapidAcceleration__SWIG_1(swigCPtr, this, SALEventMetaData.getCPtr(metaData), metaData);
	}

	public void processHardTurn(SALEventMetaData metaData, SWIGTYPE_p_EventMessage message) {
		SALJNI.Context_processHardTurn__SWIG_0(swigCPtr, this, SALEventMetaData.getCPtr(metaData), metaData, SWIGTYPE_p_EventMessage.getCPtr(message));
	}

	public void processHardTurn(SALEventMetaData metaData) {
		SALJNI.Context_processHardTurn__SWIG_1(swigCPtr, this, SALEventMetaData.getCPtr(metaData), metaData);
	}

	public void processLaneChange(SWIGTYPE_p_EventMessage message) {
		SALJNI.Context_processLaneChange__SWIG_0(swigCPtr, this, SWIGTYPE_p_EventMessage.getCPtr(message));
	}

	public void processLaneChange() {
		SALJNI.Context_processLaneChange__SWIG_1(swigCPtr, this);
	}

	public void processSpeeding(double speed, SWIGTYPE_p_EventMessage message) {
		SALJNI.Context_processSpeeding__SWIG_0(swigCPtr, this, speed, SWIGTYPE_p_EventMessage.getCPtr(message));
	}

	public void processSpeeding(double speed) {
		SALJNI.Context_processSpeeding__SWIG_1(swigCPtr, this, speed);
	}

	public void processCarEntry() {
		SALJNI.Context_processCarEntry(swigCPtr, this);
	}

	public void processCarExit() {
		SALJNI.Context_processCarExit(swigCPtr, this);
	}

	public void processModeOfTransportationRequest(String request, int value) {
		// The string and the int go to the native call as they are, with no check here.
		SALJNI.Context_processModeOfTransportationRequest(swigCPtr, this, request, value);
	}

	public void processModeOfTransportationReply(SALMOT mot) {
		SALJNI.Context_processModeOfTransportationReply(swigCPtr, this, SALMOT.getCPtr(mot), mot);
	}

	public void processTransportationExit() {
		SALJNI.Context_processTransportationExit(swigCPtr, this);
	}

	public void extractAndResetDetections(SALSensorData sensorData, SALDetections detections) {
		// Both arguments go over as address and wrapper; the output, if any, comes back through
		// these objects.
		SALJNI.Context_extractAndResetDetections(swigCPtr, this, SALSensorData.getCPtr(sensorData), sensorData, SALDetections.getCPtr(detections), detections);
	}

	public void changeState(SWIGTYPE_p_SALState state) {
		// Sends only the state's address; a null state becomes zero.
		SALJNI.Context_changeState(swigCPtr, this, SWIGTYPE_p_SALState.getCPtr(state));
	}

	public void reset() {
		SALJNI.Context_reset(swigCPtr, this);
	}

	public void resetGPS() {
		SALJNI.Context_resetGPS(swigCPtr, this);
	}

	public void setNextState(SWIGTYPE_p_SALState state) {
		SALJNI.Context_setNextState(swigCPtr, this, SWIGTYPE_p_SALState.getCPtr(state));
	}

	public SWIGTYPE_p_SALState getNextState() {
		// Same wrapping rule as getCurrentState: zero gives null, otherwise a wrapper that owns
		// nothing.
		long cPtr = SALJNI.Context_getNextState(swigCPtr, this);
		return (cPtr == 0) ? null : new SWIGTYPE_p_SALState(cPtr, false);
	}

	public void processGPSFalseAlarm() {
		SALJNI.Context_processGPSFalseAlarm(swigCPtr, this);
	}

	public void processSpeedSmoothing(double speed) {
		SALJNI.Context_processSpeedSmoothing(swigCPtr, this, speed);
	}

	public SWIGTYPE_p_SensorObserverFactory getSensorObserverFactory() {
		// The factory is wrapped without ownership, so deleting the wrapper leaves the native
		// factory alone.
		long cPtr = SALJNI.Context_getSensorObserverFactory(swigCPtr, this);
		return (cPtr == 0) ? null : new SWIGTYPE_p_SensorObserverFactory(cPtr, false);
	}

	public void processTapDetection(SWIGTYPE_p_EventMessage message) {
		SALJNI.Context_processTapDetection__SWIG_0(swigCPtr, this, SWIGTYPE_p_EventMessage.getCPtr(message));
	}

	public void processTapDetection() {
		SALJNI.Context_processTapDetection__SWIG_1(swigCPtr, this);
	}
}
