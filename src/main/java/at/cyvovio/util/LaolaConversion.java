/*
 * Conversion helpers. They parse numbers from strings, returning a fallback instead of throwing,
 * and compute CRC32 hashes of strings, including a url joined with a dimension. They also turn
 * Unix seconds into a Date and convert dip to pixels, caching the display density in a static
 * field after first use. Date strings are formatted by the LaolaDateParser singleton.
 */
package at.cyvovio.util;

import android.content.Context;
import android.util.DisplayMetrics;

import java.util.Date;
import java.util.Locale;
import java.util.zip.CRC32;

public class LaolaConversion {
	
	public static float scale = -1;
	
	private static long millifactor = 1000;
	
	public static final int makeSafeIntegerConversion(String input)
	{
		// Integer and long parsing return -1 on null or non-numeric input, so a real -1 cannot be
		// told from an error. Float and double parsing return 0 instead.
		int result = -1;
		try
		{
			result = Integer.parseInt(input);
		}
		catch(Exception e){}
		
		return result;
	}
	
	public static final long makeSafeLongConversion(String input)
	{
		long result = -1;
		try
		{
			result = Long.parseLong(input);
		}
		catch(Exception e){}
		
		return result;
	}
	
	public static final float makeSafeFloatConversion(String input)
	{
		float result = 0f;
		try
		{
			result = Float.parseFloat(input);
		}
		catch(Exception e){}
		
		return result;
	}
	
	public static final double makeSafeDoubleConversion(String input)
	{
		double result = 0;
		try
		{
			result = Double.parseDouble(input);
		}
		catch(Exception e){}
		
		return result;
	}
	
	public static final long makeCRC(String value)
	{
		CRC32 crc = new CRC32();
		// getBytes uses the platform default charset, so non-ASCII strings hash according to that
		// charset.
		crc.update(value.getBytes());
		long res = crc.getValue();
		crc.reset();
		return res;
	}
	
	public static final long makeImageHash(String url, int dim)
	{
		// For example url "a" with dim 64 hashes the string "a_64", so each size of the same image
		// gets its own value.
		return makeCRC(url + "_" + dim);
	}
	
	public static final boolean isNumeric(String value)
	{
		boolean numeric = false;
		try
		{
			// A null value also throws NumberFormatException here, so isNumeric returns false for
			// it.
			Integer.parseInt(value);
			numeric = true;
		}
		catch(NumberFormatException e)
		{
			numeric = false;
		}

		return numeric;
	}
	
	public static String getDateStringFromUNIXTime(long timestamp)
	{
		// The input is in seconds. Multiplying by 1000 gives the milliseconds Date expects, for
		// example 60 becomes 60000.
		timestamp = timestamp * millifactor;
		return new Date(timestamp).toString();
	}
	
	public static Date getDateFromUNIXTime(long timestamp) 
	{
		timestamp = timestamp * millifactor;
		return new Date(timestamp);
	}
	
	public static int getPixelsFromDIP(final Context ctx, final float dip)
	{		
		// scale starts at -1 and is read from the first Context passed in; later calls reuse it,
		// even with another Context.
		if(scale < 0)
		{
			DisplayMetrics metrics = ctx.getResources().getDisplayMetrics();
			scale = metrics.density;
		}
		// For example, density 1.5 and 10 dip round to 15 pixels.
		return Math.round(scale * dip);
	}

    public static String parseDate(String dateString, LaolaDateParser.LaolaInputDateFormat inFormat, Locale loc) {

        LaolaDateParser dateParser = LaolaDateParser.getInstance();
        return dateParser.parseDateWithTodayCheck(dateString, inFormat, loc);
    }
}
