/*
 * Rounds to one decimal place, e.g. 36.04 becomes 36.0.
 */
package sk.selrera.riderecorder.location;

public final class Rounding {
	
	public static Double roundToTenths(Double num) {
		return Math.round(num*10.0)/10.0;
	}
	
}
