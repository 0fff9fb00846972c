package at.cyvovio.v2.data.tasks;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import at.cyvovio.util.LaolaIOUtils;

import java.io.IOException;

public class DataImageDecoderTask extends DataTask {

	public class DataTaskImageDecoderResult extends DataTaskResult {

		public Bitmap result;

		public DataTaskImageDecoderResult(Context ctx) {
			super(ctx);
		}

	}

	public static class DataTaskImageDecoderConfig extends DataTaskConfig {
		public boolean downSample = true; // downsample if necessary
		public int desiredWidth = 200; // if downsampling is true, it will use
										// width and height to determine the
										// sample size
		public int desiredHeight = 200;

		@Override
		public Class[] getAcceptedResults() {
			return null;
		}

	}

	public DataImageDecoderTask(Context ctx, DataTaskImageDecoderConfig config) {
		super(ctx, config);
	}

	/**
	 * Calculates the most efficient sample size depending on the required size
	 * and the size in the image
	 */
	private int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		// Picks the smaller of the two ratios. Example: a 1000x600 image with 200x200 requested
		// gives a width ratio of 5 and a height ratio of 3, so 3. An image within the requested
		// size keeps 1.
		if (height > reqHeight || width > reqWidth) {
			final int heightRatio = Math.round((float) height / reqHeight);
			final int widthRatio = Math.round((float) width / reqWidth);
			inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
		}
		return inSampleSize;
	}

	@Override
	protected DataTaskResult process(DataTaskResult previousResult) {
		DataTaskImageDecoderConfig config = (DataTaskImageDecoderConfig) getConfig();
		// The accepted list is null, so this cast is the only check that the input is an HTTP
		// stream result.
		DataHttpInputStreamTask.DataTaskHttpInputStreamResult res = (DataHttpInputStreamTask.DataTaskHttpInputStreamResult) previousResult;
		// The stream is read once and closed, so the bounds pass and the decoding pass both see
		// the whole image; read errors are only logged.
		byte[] data = new byte[0];
		try {
			data = LaolaIOUtils.readToBytes(res.valueStream);
		} catch (IOException e) {
			e.printStackTrace();
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		if (config.downSample) {
			// The bounds pass only fills outWidth and outHeight, without allocating pixels.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(data, 0, data.length, options);
			options.inSampleSize = calculateInSampleSize(options,
					config.desiredWidth, config.desiredHeight);
		} 
		options.inJustDecodeBounds = false;
		Bitmap bmp = BitmapFactory.decodeByteArray(data, 0, data.length, options);
		DataTaskImageDecoderResult ret = new DataTaskImageDecoderResult(
				getContext());
		// Null when the stream could not be decoded, and no failure is raised.
		ret.result = bmp;
		return ret;

	}

}
