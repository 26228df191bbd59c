/*
 * Renders a symbol as a coverage mask at a view's size. The mask is kept twice: as a bitmap for
 * display, and as a packed byte array for per-pixel lookups by contains and by DrawingView. The
 * glyph's outline is scaled to fit inside a 10% margin, then drawn both filled and stroked.
 */
package net.fenrilix.traceletters;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import java.nio.ByteBuffer;

/**
 * The area of a symbol: the symbol drawn centred and filling a view of the given size into an
 * ALPHA_8 bitmap. Its strokes are widened on each side by half the width of DrawingView's trace,
 * so that a trace along the middle of a thin stroke stays inside.
 */
public class SymbolMask {

	private final Bitmap mBitmap;
	private final byte[] mBytes;
	private final int mWidth;
	private final int mHeight;

	public SymbolMask(Model.Symbol symbol, int width, int height) {
		mWidth = width;
		mHeight = height;
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTypeface(symbol.typeface);
		// The outline is rescaled below, so this size only sets how finely the path is made.
		paint.setTextSize(200);
		Path path = new Path();
		paint.getTextPath(String.valueOf(symbol.symbol), 0, 1, 0, 0, path);
		RectF bounds = new RectF();
		path.computeBounds(bounds, true);
		// Example: a 120 by 200 view gets a 12 px margin, so the symbol fits inside (12, 12) to
		// (108, 188), centred and keeping its proportions.
		float margin = 0.1f * Math.min(width, height);
		Matrix matrix = new Matrix();
		matrix.setRectToRect(bounds, new RectF(margin, margin, width - margin, height - margin), Matrix.ScaleToFit.CENTER);
		path.transform(matrix);
		paint.setStyle(Paint.Style.FILL_AND_STROKE);
		paint.setStrokeJoin(Paint.Join.ROUND);
		// The stroke is centred on the outline, so an 8% stroke grows the shape by 4% of the
		// screen width on each side; on a 720 px wide screen that is 28.8 px.
		paint.setStrokeWidth(Utils.widthPercentageToPixels(0.08f));

		mBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ALPHA_8);
		new Canvas(mBitmap).drawPath(path, paint);
		// Bitmap rows may be padded, so the buffer is sized by getRowBytes, and the rows are
		// copied one at a time below.
		ByteBuffer buffer = ByteBuffer.allocate(mBitmap.getRowBytes() * height);
		mBitmap.copyPixelsToBuffer(buffer);
		// Rows are packed with the view's width as stride, as DrawingView.checkResult reads them.
		mBytes = new byte[width * height];
		for (int y = 0; y < height; y++)
			System.arraycopy(buffer.array(), y * mBitmap.getRowBytes(), mBytes, y * width, width);
	}

	public boolean contains(int x, int y) {
		// Points outside the view are never inside, so callers need no bounds check of their own.
		return x >= 0 && y >= 0 && x < mWidth && y < mHeight && mBytes[x + y * mWidth] != 0;
	}

	public byte[] getBytes() {
		// The array itself is returned, not a copy.
		return mBytes;
	}

	/** The symbol's shape, shown under the trace as the guide. */
	public Bitmap getBitmap() {
		return mBitmap;
	}
}
