package at.elralix.misc;

/**
 * Parsing helpers that never throw; each returns a fallback when parsing fails.
 */
public class LaolaConversion {

	/**
	 * convert string to integer, when failed, it returns -1
	 */
	public static int makeSafeIntegerConversion(String input) {
		return makeSafeIntegerConversion(input, -1);
	}

	/**
	 * convert string to integer, when failed, it returns the given default value
	 */
	public static int makeSafeIntegerConversion(String input, int defaultValue) {
		try {
			// On failure, including null input, defaultValue is returned unchanged.
			defaultValue = Integer.parseInt(input);
		} catch (Exception ex) {
		}
		return defaultValue;
	}

	public static long makeSafeLongConversion(String input) {
		// A parsed "-1" and a failure return the same value.
		long returnValue = -1;
		try {
			returnValue = Long.parseLong(input);
		} catch (Exception ex) {
		}
		return returnValue;
	}

	public static float makeSafeFloatConversion(String input) {
		// Failure returns 0, the same as a parsed "0".
		float returnValue = 0f;
		try {
			returnValue = Float.parseFloat(input);
		} catch (Exception ex) {
		}
		return returnValue;
	}

	public static double makeSafeDoubleConversion(String input, double def) {
		double returnValue = def;
		try {
			returnValue = Double.parseDouble(input);
		} catch (Exception ex) {
		}
		return returnValue;
	}

	public static double makeSafeDoubleConversion(String input) {
		return makeSafeDoubleConversion(input, 0);
	}

	/**
	 * converts a string (true, false) to a boolean; any other text gives def
	 */
	public static boolean makeSafeBooleanConversion(String input, boolean def) {
		boolean returnValue = def;
		try {
			if ("true".equalsIgnoreCase(input) || "false".equalsIgnoreCase(input))
				returnValue = Boolean.parseBoolean(input);
		} catch (Exception ex) {
		}
		return returnValue;
	}
}
