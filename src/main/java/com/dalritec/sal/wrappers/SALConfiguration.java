/*
 * Holds a native configuration record and reads or writes its fields through SALJNI. Region radii,
 * sensor and event settings are plain ints, and the driver side is a boolean. The platform and
 * device class are enums that cross the boundary as numbers. Setters send swigValue(), and getters
 * turn the stored number back into an enum with swigToEnum. The public constructor allocates and
 * owns the record. The protected one wraps an existing address with whatever ownership it is
 * given.
 */
package com.dalritec.sal.wrappers;

public class SALConfiguration {
	private transient long swigCPtr;
	protected transient boolean swigCMemOwn;

	protected SALConfiguration(long cPtr, boolean cMemoryOwn) {
		swigCMemOwn = cMemoryOwn;
		swigCPtr = cPtr;
	}

	protected static long getCPtr(SALConfiguration obj) {
		return (obj == null) ? 0 : obj.swigCPtr;
	}

	@SuppressWarnings("deprecation")
	protected void finalize() {
		delete();
	}

	/**
	 * Synchronized release. Only an owning wrapper frees the record, and the flag is cleared first
	 * so a second call cannot free it again.
	 */
	public synchronized void delete() {
		if (swigCPtr != 0) {
			if (swigCMemOwn) {
				swigCMemOwn = false;
				SALJNI.delete_SALConfiguration(swigCPtr);
			}
			swigCPtr = 0;
		}
	}

	public void setMinRegionRadius(int value) {
		// The value is stored without any check here; nothing in this class makes the minimum stay
		// at or below the maximum.
		SALJNI.SALConfiguration_minRegionRadius_set(swigCPtr, this, value);
	}

	public int getMinRegionRadius() {
		return SALJNI.SALConfiguration_minRegionRadius_get(swigCPtr, this);
	}

	public void setMaxRegionRadius(int value) {
		SALJNI.SALConfiguration_maxRegionRadius_set(swigCPtr, this, value);
	}

	public int getMaxRegionRadius() {
		return SALJNI.SALConfiguration_maxRegionRadius_get(swigCPtr, this);
	}

	public void setLeftSideDriver(boolean value) {
		SALJNI.SALConfiguration_leftSideDriver_set(swigCPtr, this, value);
	}

	public boolean getLeftSideDriver() {
		return SALJNI.SALConfiguration_leftSideDriver_get(swigCPtr, this);
	}

	public void setEAvailableSensorsOnDevice(int value) {
		// Stored as a plain int with no check or change on the Java side.
		SALJNI.SALConfiguration_eAvailableSensorsOnDevice_set(swigCPtr, this, value);
	}

	public int getEAvailableSensorsOnDevice() {
		return SALJNI.SALConfiguration_eAvailableSensorsOnDevice_get(swigCPtr, this);
	}

	public void setEActivatedSensors(int value) {
		SALJNI.SALConfiguration_eActivatedSensors_set(swigCPtr, this, value);
	}

	public int getEActivatedSensors() {
		return SALJNI.SALConfiguration_eActivatedSensors_get(swigCPtr, this);
	}

	public void setEDeactivateEvents(int value) {
		SALJNI.SALConfiguration_eDeactivateEvents_set(swigCPtr, this, value);
	}

	public int getEDeactivateEvents() {
		return SALJNI.SALConfiguration_eDeactivateEvents_get(swigCPtr, this);
	}

	public void setEPlatform(SAL_SDK_PLATFORM_OS value) {
		// Sends the enum's number; a null value throws before the native call.
		SALJNI.SALConfiguration_ePlatform_set(swigCPtr, this, value.swigValue());
	}

	public SAL_SDK_PLATFORM_OS getEPlatform() {
		// Turns the stored number back into an enum; a number that swigToEnum does not map is
		// handled by that method, not here.
		return SAL_SDK_PLATFORM_OS.swigToEnum(SALJNI.SALConfiguration_ePlatform_get(swigCPtr, this));
	}

	public void setDClass(SAL_SDK_DEVICE_CLASS value) {
		SALJNI.SALConfiguration_dClass_set(swigCPtr, this, value.swigValue());
	}

	public SAL_SDK_DEVICE_CLASS getDClass() {
		return SAL_SDK_DEVICE_CLASS.swigToEnum(SALJNI.SALConfiguration_dClass_get(swigCPtr, this));
	}

	/**
	 * Allocates a new native configuration and owns it, so delete() or the finalizer frees it.
	 */
	public SALConfiguration() {
		this(SALJNI.new_SALConfiguration(), true);
	}
}
