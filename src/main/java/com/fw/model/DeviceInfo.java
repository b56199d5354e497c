/*
 * Carries one tracked device's last fix, motion and status as public fields that callers fill and
 * read directly.
 */
package com.fw.model;

/**
 * A device's position and state from GetTracking. Plain field holder with no checks.
 */
public class DeviceInfo {
	public int deviceId;
	public String name;
	public String positionTime;
	public double lng;
	public double lat;
	public String course;
	public double speed;
	public boolean stopped;
	public String stopMinutes;
	public int locationType;
	public String statusInfo;
	public int status;
}
