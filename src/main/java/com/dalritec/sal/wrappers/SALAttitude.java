/*
 * Holds an attitude record in native memory and reads or writes its fields through SALJNI. There
 * are quaternion-style x, y, z, w fields and roll, pitch and yaw angles, all doubles. No value is
 * cached on the Java side, so every getter reads the native field again.
 */
package com.dalritec.sal.wrappers;

public class SALAttitude {
	/**
	 * Zero after delete(); accessors called after that pass zero to SALJNI.
	 */
	private transient long swigCPtr;
	protected transient boolean swigCMemOwn;

	protected SALAttitude(long cPtr, boolean cMemoryOwn) {
		swigCMemOwn = cMemoryOwn;
		swigCPtr = cPtr;
	}

	protected static long getCPtr(SALAttitude obj) {
		return (obj == null) ? 0 : obj.swigCPtr;
	}

	@SuppressWarnings("deprecation")
	protected void finalize() {
		delete();
	}

	/**
	 * Frees the native record only if this wrapper owns it, then zeroes the address in either
	 * case.
	 */
	public synchronized void delete() {
		if (swigCPtr != 0) {
			if (swigCMemOwn) {
				swigCMemOwn = false;
				SALJNI.delete_SALAttitude(swigCPtr);
			}
			swigCPtr = 0;
		}
	}

	public void setX(double value) {
		// Writes straight into the native field; nothing here links the angle fields to the x, y,
		// z, w fields.
		SALJNI.SALAttitude_x_set(swigCPtr, this, value);
	}

	public double getX() {
		return SALJNI.SALAttitude_x_get(swigCPtr, this);
	}

	public void setY(double value) {
		SALJNI.SALAttitude_y_set(swigCPtr, this, value);
	}

	public double getY() {
		return SALJNI.SALAttitude_y_get(swigCPtr, this);
	}

	public void setZ(double value) {
		SALJNI.SALAttitude_z_set(swigCPtr, this, value);
	}

	public double getZ() {
		return SALJNI.SALAttitude_z_get(swigCPtr, this);
	}

	public void setW(double value) {
		SALJNI.SALAttitude_w_set(swigCPtr, this, value);
	}

	public double getW() {
		return SALJNI.SALAttitude_w_get(swigCPtr, this);
	}

	public void setRoll(double value) {
		SALJNI.SALAttitude_roll_set(swigCPtr, this, value);
	}

	public double getRoll() {
		return SALJNI.SALAttitude_roll_get(swigCPtr, this);
	}

	public void setPitch(double value) {
		SALJNI.SALAttitude_pitch_set(swigCPtr, this, value);
	}

	public double getPitch() {
		return SALJNI.SALAttitude_pitch_get(swigCPtr, this);
	}

	public void setYaw(double value) {
		SALJNI.SALAttitude_yaw_set(swigCPtr, this, value);
	}

	public double getYaw() {
		return SALJNI.SALAttitude_yaw_get(swigCPtr, this);
	}

	/**
	 * The public constructor creates a new native record and owns it, so delete() or collection
	 * frees it.
	 */
	public SALAttitude() {
		this(SALJNI.new_SALAttitude(), true);
	}
}
