package com.lanvalor.xhcommonlib.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Build;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Builds a NinePatchDrawable from a bitmap. It uses the bitmap's compiled chunk when present,
 * otherwise it decodes the one-pixel black marker border of a raw .9.png.
 */
public class NinePatchDrawableFactory {

	/** The width of patch border. */
	private final static int PATCH_BORDER_WIDTH = 1;

	/** The offset of the marker row and column. */
	private final static int PATCH_BORDER_STEP = 0;

	/** The color code for an area that has more than one color. */
	private final static int PATCH_MIXED_COLOR = 1;

	private final static int PATCH_ROW_COUNT = 4;

	private final static int PATCH_COLUMN_COUNT = 4;

	/** Byte size of an int in the chunk. */
	private final static int PATCH_INT_SIZE = 4;

	public static NinePatchDrawable convertBitmap(final Resources res,
			final Bitmap bitmap,final String srcName) {
		// A non-null chunk means the bitmap is already compiled and has no visible marker border.
		byte[] ninePatchChunk = bitmap.getNinePatchChunk();
		NinePatchDrawable npDrawable = null;
		if (ninePatchChunk != null) {
			npDrawable = createChunkDrawable(res, bitmap, ninePatchChunk,srcName);
		} else {
			npDrawable = createDrawableFromPixels(res, bitmap,srcName);
		}
		return npDrawable;
	}

	private static NinePatchDrawable createChunkDrawable(
			final Resources resources, final Bitmap source,
			final byte[] ninePatchChunk,String srcName) {
		Rect padding = parseChunkPadding(ninePatchChunk);
		Rect layoutBounds = getLayoutBounds(source);
		return createNinePatchDrawable(resources, source, ninePatchChunk,
				padding, layoutBounds,srcName);
	}

	/**
	 * Converts the bitmap data to a 9-patch drawable.
	 * 
	 * @param resources
	 *            the resources of the application.
	 * @param source
	 *            the source bitmap.
	 * @return the 9-patch drawable or <code>null</code>.
	 */
	private static NinePatchDrawable createDrawableFromPixels(
			final Resources resources, final Bitmap source,String srcName) {
		NinePatchDrawable result = null;
		int width = source.getWidth();
		int height = source.getHeight();
		// Needs at least 3 pixels each way: one border pixel per side plus one content pixel.
		// Returns null when smaller or when no stretch markers are found.
		if (width >= PATCH_BORDER_WIDTH * 3
				&& height >= PATCH_BORDER_WIDTH * 3) {
			Rect padding = new Rect(0, 0, 0, 0);
			Rect layoutBounds = new Rect(0, 0, 0, 0);
			ByteBuffer chunk = encodeChunk(source, width, height, padding,
					layoutBounds);
			if (chunk != null) {
				// Trim the border frame
				int resultWidth = width - PATCH_BORDER_WIDTH * 2;
				int resultHeight = height - PATCH_BORDER_WIDTH * 2;
				// Cuts off the one-pixel frame. The chunk's division values were already shifted
				// by one to match.
				Bitmap img = Bitmap.createBitmap(source, PATCH_BORDER_WIDTH,
						PATCH_BORDER_WIDTH, resultWidth, resultHeight);
				if (img != null) {
					result = createNinePatchDrawable(resources, img,
							chunk.array(), padding, layoutBounds,srcName);
				}
			}
		}
		return result;
	}

	/**
	 * Parse chunk data from .9.png image's chunk data.
	 * 
	 * @param chunkBuffer
	 *            the chunk buffer
	 * @return the padding
	 */
	private static Rect parseChunkPadding(final byte[] chunkBuffer) {
		Rect result = new Rect(0, 0, 0, 0);
		// Chunk layout: 4 count bytes, two offset ints, then padding as left, right, top, bottom.
		// Native order matches how encodeChunk writes it.
		ByteBuffer buffer = ByteBuffer.wrap(chunkBuffer).order(
				ByteOrder.nativeOrder());
		// Skip the 4 header bytes and the 2 following ints
		buffer.get();
		buffer.get();
		buffer.get();
		buffer.get();
		buffer.getInt();
		buffer.getInt();
		result.left = buffer.getInt();
		result.right = buffer.getInt();
		result.top = buffer.getInt();
		result.bottom = buffer.getInt();
		return result;
	}

	/**
	 * Retrieves the layout bounds (only available on API 18 or later).
	 * 
	 * @param source
	 *            the bitmap.
	 * @return the layout bounds, empty when not available.
	 */
	private static Rect getLayoutBounds(final Bitmap source) {
		Rect result = new Rect(0, 0, 0, 0);
		// getLayoutBounds is looked up by reflection. Any failure leaves an empty rect.
		if (android.os.Build.VERSION.SDK_INT >= 18) {
			try {
				int[] bounds = (int[]) source.getClass()
						.getMethod("getLayoutBounds").invoke(source);
				if (bounds != null) {
					result.set(bounds[0], bounds[1], bounds[2], bounds[3]);
				}
			} catch (final NoSuchMethodException ex) {
				// Older API... ignore here.
			} catch (final Exception ex) {
				ex.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * Encodes the bitmap data into a byte array.
	 * 
	 * @param source
	 *            the bitmap.
	 * @param width
	 *            the width of the bitmap.
	 * @param height
	 *            the height of the bitmap.
	 * @return the .9.png chunk data or <code>null</code>.
	 */
	private static ByteBuffer encodeChunk(final Bitmap source, final int width,
			final int height, final Rect paddingRect, final Rect layoutBounds) {
		int bottom = height - 1;
		int right = width - 1;
		int innerWidth = width - PATCH_BORDER_WIDTH * 2;
		int innerHeight = height - PATCH_BORDER_WIDTH * 2;
		ByteBuffer result = null;
		// Each entry marks where a black run starts or ends, so there are at most innerWidth + 1
		// entries.
		int[] verticalDivs = new int[innerWidth + 1];
		int[] horizontalDivs = new int[innerHeight + 1];
		// The region count is checked against this 0x7F capacity before colors are stored.
		int[] colorRects = new int[0x7F];

		//Compute vertical division positions
		int verticalDivCount = 0;
		boolean alpha = true;
		// The top row marks horizontal stretch. Divisions alternate between the first black pixel
		// and the first non-black one after it. For example, black at x = 3..5 gives {3, 6}, which
		// becomes {2, 5} after the offset step below.
		for (int x = PATCH_BORDER_WIDTH; x < right; x++) {
			int color = source.getPixel(x, PATCH_BORDER_STEP);
			if (alpha) {
				if (color == Color.BLACK) {
					verticalDivs[verticalDivCount++] = x;
					alpha = false;
				}
			} else {
				if (color != Color.BLACK) {
					verticalDivs[verticalDivCount++] = x;
					alpha = true;
				}
			}
		}
		if (verticalDivCount == 0) {
			//Abort step when vertical divisions are not found
			return result;
		} else if (verticalDivCount % 2 == 1) {
			//The last black pixel is not a division
			verticalDivs[verticalDivCount++] = right;
		}

		int horizontalDivCount = 0;
		//Compute horizontal division positions
		alpha = true;
		for (int y = PATCH_BORDER_WIDTH; y < bottom; y++) {
			int color = source.getPixel(PATCH_BORDER_STEP, y);
			if (alpha) {
				if (color == Color.BLACK) {
					horizontalDivs[horizontalDivCount++] = y;
					alpha = false;
				}
			} else {
				if (color != Color.BLACK) {
					horizontalDivs[horizontalDivCount++] = y;
					alpha = true;
				}
			}
		}
		if (horizontalDivCount == 0) {
			//Abort step when horizontal divisions are not found
			return result;
		} else if (horizontalDivCount % 2 == 1) {
			//The last black pixel is not a division
			horizontalDivs[horizontalDivCount++] = bottom;
		}

		//Compute horizontal padding boundaries
		alpha = true;
		// The bottom row marks content padding. For example, with width 10 and black at x = 2..6,
		// left = 1 and right = 10 - 7 - 1 = 2. Without black pixels the padding stays 0.
		for (int x = PATCH_BORDER_WIDTH; x < right; x++) {
			int color = source.getPixel(x, bottom);
			if (alpha) {
				if (color == Color.BLACK) {
					paddingRect.left = x - PATCH_BORDER_WIDTH;
					alpha = false;
				}
			} else {
				if (color != Color.BLACK) {
					paddingRect.right = width - x - PATCH_BORDER_WIDTH;
					break;
				}
			}
		}

		//Compute vertical padding boundaries
		alpha = true;
		for (int y = PATCH_BORDER_WIDTH; y < bottom; y++) {
			int color = source.getPixel(right, y);
			if (alpha) {
				if (color == Color.BLACK) {
					paddingRect.top = y - PATCH_BORDER_WIDTH;
					alpha = false;
				}
			} else {
				if (color != Color.BLACK) {
					paddingRect.bottom = height - y - PATCH_BORDER_WIDTH;
					break;
				}
			}
		}

		//Check if there are red pixels on the horizontal padding boundary
		if (source.getPixel(PATCH_BORDER_WIDTH, bottom) == Color.RED) {
			for (int x = 2; x < right; x++) {
				if (source.getPixel(x, bottom) != Color.RED) {
					layoutBounds.left = x - PATCH_BORDER_WIDTH;
					break;
				}
			}
		}
		if (source.getPixel(innerWidth, bottom) == Color.RED) {
			for (int x = innerWidth - 1; x > 0; x--) {
				if (source.getPixel(x, bottom) != Color.RED) {
					layoutBounds.right = width - x - 1 - PATCH_BORDER_WIDTH;
					break;
				}
			}
		}

		//Check if there are red pixels on the vertical padding boundary
		if (source.getPixel(right, PATCH_BORDER_WIDTH) == Color.RED) {
			for (int y = 2; y < bottom; y++) {
				if (source.getPixel(right, y) != Color.RED) {
					layoutBounds.top = y - PATCH_BORDER_WIDTH;
					break;
				}
			}
		}
		if (source.getPixel(right, innerHeight) == Color.RED) {
			for (int y = innerHeight - 1; y > 0; y--) {
				if (source.getPixel(right, y) != Color.RED) {
					layoutBounds.bottom = height - y - 1 - PATCH_BORDER_WIDTH;
					break;
				}
			}
		}

		// Spans only count when non-empty. A division at the first content pixel or just past the
		// last content pixel removes one column. For example, divisions {3, 6} on a 10-wide image
		// give 3 columns.
		int colCount = verticalDivCount + 1 - ((verticalDivs[0] <= 1) ? 1 : 0)
				- ((verticalDivs[verticalDivCount - 1] >= right) ? 1 : 0);
		int rectCount = (horizontalDivCount + 1 - ((horizontalDivs[0] <= 1) ? 1 : 0)
				- ((horizontalDivs[horizontalDivCount - 1] >= bottom) ? 1 : 0)) * colCount;
		// At most 127 regions fit. Beyond that the method returns null and no drawable is built.
		if (rectCount > 0x7F) {
			//Abort step when rect count is not supported
			return result;
		}

		// Start computing the colour rects
		int stopX = 0;
		int startY = PATCH_BORDER_WIDTH;
		int stopY = 0;
		int colorCount = 0;
		// Walks the grid row by row, left to right, giving each non-empty cell one color hint.
		// Empty spans are skipped, matching the counts above.
		for (int j = 0; j <= horizontalDivCount; j++) {
			if (j == horizontalDivCount) {
				stopY = bottom;
			} else {
				stopY = horizontalDivs[j];
			}
			if (startY < stopY) {
				for (int i = 0, startX = PATCH_BORDER_WIDTH; i <= verticalDivCount; i++) {
					if (i == verticalDivCount) {
						stopX = right;
					} else {
						stopX = verticalDivs[i];
					}
					if (startX < stopX) {
						colorRects[colorCount++] = getRegionColor(source,
								startX, startY, stopX - 1, stopY - 1);
					}
					startX = stopX;
				}
			}
			startY = stopY;
		}

		//Offset division values by the border frame
		for (int i = 0; i < verticalDivCount; i++) {
			verticalDivs[i]--;
		}
		for (int i = 0; i < horizontalDivCount; i++) {
			horizontalDivs[i]--;
		}

		// 4 header bytes and 7 ints, then the divisions and the colors
		int size = 32 + PATCH_INT_SIZE * verticalDivCount
				+ PATCH_INT_SIZE * horizontalDivCount + PATCH_INT_SIZE * rectCount;
		// Native byte order, the same order parseChunkPadding reads.
		result = ByteBuffer.allocate(size).order(ByteOrder.nativeOrder());
		//was translated
		result.put((byte) 1);
		//divX count
		result.put((byte) verticalDivCount);
		//divY count
		result.put((byte) horizontalDivCount);
		//num_colors
		result.put((byte) rectCount);
		//skip the two offsets
		result.putInt(0);
		result.putInt(0);
		result.putInt(paddingRect.left);
		result.putInt(paddingRect.right);
		result.putInt(paddingRect.top);
		result.putInt(paddingRect.bottom);
		//skip the colors offset
		result.putInt(0);
		//x1 x2 ...
		for (int i = 0; i < verticalDivCount; i++) {
			result.putInt(verticalDivs[i]);
		}
		//y1 y2 ...
		for (int i = 0; i < horizontalDivCount; i++) {
			result.putInt(horizontalDivs[i]);
		}
		//rect_1 rect_2 ...
		for (int i = 0; i < rectCount; i++) {
			result.putInt(colorRects[i]);
		}
		return result;
	}

	/**
	 * Get border color from specified area.
	 * 
	 * @param source
	 *            source bitmap
	 * @param left
	 *            left edge of area (inclusive)
	 * @param top
	 *            top edge of area (inclusive)
	 * @param right
	 *            right edge of area (inclusive)
	 * @param bottom
	 *            bottom edge of area (inclusive)
	 * @return border color code of specified area
	 */
	private static int getRegionColor(final Bitmap source, final int left,
			final int top, final int right, final int bottom) {
		// Returns the region's single color, 0 when it is fully transparent, or PATCH_MIXED_COLOR
		// when pixels differ. Differing pixels that are all fully transparent do not count as
		// mixed.
		int result = source.getPixel(left, top);
		for (int y = top; y <= bottom; y++) {
			for (int x = left; x <= right; x++) {
				int color = source.getPixel(x, y);
				if (color != result && ((color | result) & 0xff000000) != 0) {
					return PATCH_MIXED_COLOR;
				}
			}
		}
		if ((result & 0xff000000) == 0x00) {
			return 0;
		}
		return result;
	}

	/**
	 * Creates a NinePatchDrawable via reflection.
	 * 
	 * @param resources
	 *            the resources instance for the constructor.
	 * @param bitmap
	 *            the bitmap instance for the constructor.
	 * @param chunk
	 *            the chunk data instance for the constructor.
	 * @param padding
	 *            the padding for the constructor.
	 * @param layoutBounds
	 *            the layout bounds for the constructor (only available on API
	 *            18+).
	 * @return the drawable.
	 */
	private static NinePatchDrawable createNinePatchDrawable(
			final Resources resources, final Bitmap bitmap, final byte[] chunk,
			final Rect padding, final Rect layoutBounds,String srcName) {
		NinePatchDrawable result = null;
		// The constructor that takes layout bounds is reached by reflection. If it is missing or
		// fails, the public constructor is used and layoutBounds are not passed.
		if (android.os.Build.VERSION.SDK_INT >= 18) {
			try {
				result = NinePatchDrawable.class
						.getConstructor(Resources.class, Bitmap.class,
								byte[].class, Rect.class, Rect.class,String.class)
						.newInstance(resources, bitmap, chunk, padding,
								layoutBounds,srcName);
			} catch (final NoSuchMethodException ex) {
				// Old API
			} catch (final Exception ex) {
				// Exception by reflection.
				ex.printStackTrace();
			}
		} // If : JB MR2
		if (result == null) {
			result = new NinePatchDrawable(resources, bitmap, chunk, padding,
					srcName);
		}
		return result;
	}
}
