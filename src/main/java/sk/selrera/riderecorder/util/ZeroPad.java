package sk.selrera.riderecorder.util;

/**
 * Utility class witch pads numbers with zeros.
 *
 */
public final class ZeroPad {

	/**
	 * Pads prepend an integer value with zeros if it is needed
	 * @param num the value to pad
	 * @param lenght the minimal length of the result
	 * @return the padded value
	 */
	public static String padWithZeros(Integer num, int lenght) {
		// num must not be null; unboxing it here throws NullPointerException.
		String number = num.toString();

		if (number.length() >= lenght)
			return number;

		// For example, padWithZeros(7, 3) prepends two zeros and gives "007". Values already at
		// least lenght long are returned untruncated.
		for (int i = number.length(); i < lenght; i++) {
			number = "0" + number;
		}

		return number;
	}
}
