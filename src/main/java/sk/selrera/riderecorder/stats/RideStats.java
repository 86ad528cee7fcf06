/*
 * Holds the figures for one ride: acceleration average and peak, speed average and peak, distance,
 * elapsed time and start/end dates. These sit in one static instance that the sensor and location
 * code update. create replaces the instance and stamps the start date. Speed getters return values
 * rounded to two decimals, while acceleration getters return the stored values unchanged.
 */
package sk.selrera.riderecorder.stats;

import java.util.Date;

public final class RideStats {

	private Float averageAcceleration = (float) 0.0;
	private Float maxAcceleration = (float) 0.0;
	private Double averageSpeed = 0.0;
	private Double maxSpeed = 0.0;
	private long elapsedTime = 0;
	private Double distance = (double) 0;
	private Integer sampleCount = 0;
	private Date startDate;
	private Date endDate;
	/**
	 * Null until create runs, and callers dereference it directly.
	 */
	public static RideStats instance;
	
	public static void create() {
		RideStats.instance = new RideStats();
		RideStats.instance.startDate = new Date();
	}
	/**
	 * For example, 22.368 becomes 2236.8, rounds to 2237 and returns 22.37.
	 */
	private static Double roundToHundredths(Double num) {
		return (double)Math.round(num*100)/100;
	}
	
	public final Float getMaxAcceleration() {
		return this.maxAcceleration;
	}
	
	/**
	 * Callers comparing against the maximum see the rounded value, not the stored one.
	 */
	public final Double getMaxSpeed() {
		return RideStats.roundToHundredths(this.maxSpeed);
	}
	
	public final Double getAverageSpeed() {
		return RideStats.roundToHundredths(this.averageSpeed);
	}
	
	public final Float getAverageAcceleration() {
		return this.averageAcceleration;
	}
	
	public final void setMaxAcceleration(Float maxAcc) {
		this.maxAcceleration = maxAcc;
	}
	
	public final void setMaxSpeed(Double maxSp) {
		this.maxSpeed = maxSp;
	}
	
	public final void setAverageSpeed(Double avgSp) {
		this.averageSpeed = avgSp;
	}
	
	public final void setAverageAcceleration(Float avgAcc) {
		this.averageAcceleration = avgAcc;
	}
	
	public final void setElapsedTime(long elapsed) {
		this.elapsedTime = elapsed;
	}
	
	public final void setDistance(Double dist) {
		this.distance = dist;
	}
	
	public final void setEndDate(Date date) {
		this.endDate = date;
	}
	
	public final void setStartDate(Date date) {
		this.startDate = date;
	}
	
	public final Date getStartDate() {
		return this.startDate;
	}
	
	public final Date getEndDate() {
		return this.endDate;
	}
	
}
