/*
 * Lets the user trace a letter with the finger and judges whether the trace covers it. onTouch
 * records each touch as a Point flagged inside or outside the SymbolMask, and onDraw repaints the
 * whole trace through drawTrace. After every lifted finger, checkResult renders the same trace
 * into an off-screen alpha bitmap and compares it byte by byte with the mask bytes. When coverage
 * is high enough and little ink falls outside, it stores a half-size colour snapshot and notifies
 * the fragment. setSymbol and clear reset the point list; setColor and setShader restyle the two
 * stroke paints.
 */
package net.fenrilix.traceletters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class DrawingView extends LinearLayout implements View.OnTouchListener {
  public static final String TAG = "AlphabetView";

  public static final int BAD = 1;
  public static final int GOOD = BAD + 1;

  private int mainViewDesiredHeight;
  private int mainViewDesiredWidth;

  private TextView mStatusText;

  public enum ShaderType { normal, pastel_blue, pastel_orange, pastel_green };

  /**
   * Receives size changes and letter completion; onSizeChanged and a successful ACTION_UP call it
   * without a null check, so setFragment must run before the first layout.
   */
  OnChildSizeChanged fragment = null;

  /**
   * Callback interface implemented by the hosting fragment.
   */
  public interface OnChildSizeChanged {

    /**
     * Called when the size of this view changes.
     */
    public void onChildSizeChanged(int w, int h);
    public void onLetterCompleted();
  }
  public void setFragment(OnChildSizeChanged f) {
    fragment=f;
  }

  /**
   * Last size reported by onSizeChanged; checkResult sizes its bitmaps and pixel loop from these,
   * and both are 0 before the first layout.
   */
  int viewWidth=0, viewHeight=0;

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    viewWidth =w; viewHeight=h;
    fragment.onChildSizeChanged(w, h);
  }


  /**
   * x1, y1 hold the touch-down position, and x2, y2 the latest move or lift position; ACTION_UP
   * compares them to detect a tap.
   */
  float x1 = 0, y1 = 0, x2 = 0, y2 = 0;
  /**
   * The whole trace across all strokes, in touch order; it grows until setSymbol or clear empties
   * it.
   */
  List<Point> points = new ArrayList<Point>();

  Paint mTextPaint = new Paint();
  Paint mLinePaintIn = new Paint(Paint.ANTI_ALIAS_FLAG);
  Paint mLinePaintOut = new Paint(Paint.ANTI_ALIAS_FLAG);
 
  int mTextBaseline = 0;

  private Bitmap mEraserBm;
  private Bitmap mBitmap;

  private Context mContext;

  /**
   * Returns the half-size snapshot made by the last successful checkResult, or null until one
   * succeeds.
   */
  public Bitmap getBmLetterDrawn() {
    return bmFacebookLetter;
  }

  Model.Symbol symbol = null;
  SymbolMask symbolMask = null;

  boolean userInteraction = true;

  /**
   * Drops any shader so plain colours apply: inside strokes take c, outside strokes are always
   * red.
   */
  void setColor(int c) {
    mLinePaintIn.setShader(null);
    mLinePaintIn.setColor(c);
    mLinePaintOut.setShader(null);
    mLinePaintOut.setColor(Color.RED);
    invalidate();
  }

  /**
   * Each pastel choice pairs its own texture for inside strokes with the pastel red texture for
   * outside strokes, tiled with REPEAT; normal removes both shaders so the plain paint colours
   * show again.
   */
  void setShader(ShaderType sh) {
    if(sh == ShaderType.pastel_blue ) {
      Bitmap b=((BitmapDrawable) (mContext.getResources().getDrawable(R.drawable.pastel_blue))).getBitmap();
      mLinePaintIn.setShader(new BitmapShader(b, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
      b=((BitmapDrawable) (mContext.getResources().getDrawable(R.drawable.pastel_red))).getBitmap();
      mLinePaintOut.setShader(new BitmapShader(b, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
    }
    else if(sh == ShaderType.pastel_orange ) {
      Bitmap b=((BitmapDrawable) (mContext.getResources().getDrawable(R.drawable.pastel_orange))).getBitmap();
      mLinePaintIn.setShader(new BitmapShader(b, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
      b=((BitmapDrawable) (mContext.getResources().getDrawable(R.drawable.pastel_red))).getBitmap();
      mLinePaintOut.setShader(new BitmapShader(b, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
    }
    else if(sh == ShaderType.pastel_green ) {
      Bitmap b=((BitmapDrawable) (mContext.getResources().getDrawable(R.drawable.pastel_green))).getBitmap();
      mLinePaintIn.setShader(new BitmapShader(b, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
      b=((BitmapDrawable) (mContext.getResources().getDrawable(R.drawable.pastel_red))).getBitmap();
      mLinePaintOut.setShader(new BitmapShader(b, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
    }
    else {
      mLinePaintIn.setShader(null);
      mLinePaintOut.setShader(null);
    }
    invalidate();
  }

  public DrawingView(Context c, AttributeSet a) {
    super(c, a);
    // A LinearLayout skips onDraw by default, so without this the trace would never be painted.
    setWillNotDraw(false);
    mContext = c;

    // this view handles its own touch events
    setFocusableInTouchMode(true);
    setFocusable(true);
    setOnTouchListener(this);
  
    mLinePaintIn.setStyle(Paint.Style.STROKE);
    mLinePaintIn.setColor(Color.GREEN);
    mLinePaintIn.setStrokeJoin(Paint.Join.ROUND);
    mLinePaintIn.setStrokeCap(Paint.Cap.ROUND);
    mLinePaintIn.setStrokeWidth(Utils.widthPercentageToPixels(0.08f));

    mLinePaintOut.setColor(Color.RED);
    // Unlike the inside paint, outside strokes use FILL_AND_STROKE; both paints share the same
    // round joins, caps and width.
    mLinePaintOut.setStyle(Paint.Style.FILL_AND_STROKE);
    mLinePaintOut.setStrokeJoin(Paint.Join.ROUND);
    mLinePaintOut.setStrokeCap(Paint.Cap.ROUND);
    mLinePaintOut.setStrokeCap(Paint.Cap.ROUND);
    mLinePaintOut.setStrokeWidth(Utils.widthPercentageToPixels(0.08f));
  }

  public void setSymbolMask(SymbolMask sm) {
    symbolMask = sm;
  }

  public SymbolMask getSymbolMask() { return symbolMask;}

  public void setUserInteraction(boolean bUserInteraction) {
     userInteraction = bUserInteraction;
  }

  public int calculateTraceExtension() {
    return 0;
  }

  /**
   * Joins each point to the next, except where the next point has its start flag set, so separate
   * strokes stay unconnected; the later point's isIn picks the paint, and fewer than two points
   * draw nothing.
   */
  public void drawTrace(Canvas canvas) {
    for(int i=0; i<points.size()-1; i++) {
      Point p=points.get(i);
      Point p1 = points.get(i + 1);
      if(! p1.start)
        canvas.drawLine(p.x, p.y, p1.x, p1.y, p1.isIn() ? mLinePaintIn : mLinePaintOut);
    }
  }

  @Override
  public void onDraw(Canvas canvas) {
    // the user draws the  trace
    drawTrace(canvas);

  }

  @Override
  public boolean onTouch(View v, MotionEvent event) {
    float eventX = event.getX();
    float eventY = event.getY();
    // The value returned reports whether this listener consumed the event and follows
    // userInteraction, though points are recorded either way.
    boolean bEatenByParent = userInteraction;
    switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN:
        x1 = eventX;
        y1 = eventY;
        // With no mask set, every point counts as inside.
        boolean in = true;
        if(symbolMask != null)
          in = symbolMask.contains((int)eventX, (int)eventY);
        points.add(new Point(x1,y1,true, false, in));
        break;
      case MotionEvent.ACTION_MOVE:
        x2 = eventX;
        y2 = eventY;
        in = true;
        if(symbolMask != null)
          in = symbolMask.contains((int) eventX, (int) eventY);
        points.add(new Point(x2, y2, in));
        invalidate();
        break;
      case MotionEvent.ACTION_UP:
        x2 = eventX;
        y2 = eventY;
        // A tap whose lift equals its touch-down is moved one pixel right, giving a segment with
        // non-zero length.
        if(x2 ==x1 && y2==y1 ) {
          x2+=1;
        }
        in = true;
        if(symbolMask != null)
          in = symbolMask.contains((int) eventX, (int) eventY);
        points.add(new Point(x2, y2, false, true, in));
        invalidate();
        // The trace is judged after every lifted finger, not only when a whole letter seems
        // finished.
        if(checkResult())
          fragment.onLetterCompleted();
        break;
      default:
        ;
    }
    return bEatenByParent;
  }

  public void setSymbol(Model.Symbol s) {
    // A new letter starts with an empty trace.
    points.clear();
    symbol = s;
    invalidate();
  }

  public void clear() {
    points.clear();
    invalidate();
  }

  Bitmap bmDrawn;
  Bitmap bmColorLetter;
  Bitmap bmFacebookLetter;
  ByteBuffer byteBuffer;


  public boolean checkResult() {
    if(symbol==null || symbolMask==null)
      return false;
    byte[] arSymbolMaskBytes= symbolMask.getBytes();

    byte[] arDrawnBytes;
    boolean fit=false;

    // Bitmaps and buffer are recreated only when they are missing or the view size no longer
    // matches, and are otherwise reused.
    if(bmDrawn == null || viewHeight != bmDrawn.getHeight() || viewWidth != bmDrawn.getWidth()) {
      Log.i(TAG, "Generating bytes buffer with w " + viewWidth+ " h " + viewHeight);
      bmDrawn = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ALPHA_8);
      // ALPHA_8 stores one byte per pixel, so the buffer holds the drawn coverage with row padding
      // included.
      byteBuffer = ByteBuffer.allocate(bmDrawn.getRowBytes() * bmDrawn.getHeight());
      bmColorLetter=Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_4444);
    }
    Canvas cvsDrawn=new Canvas(bmDrawn);
    // Wipes the previous render so only the current trace is counted.
    cvsDrawn.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
    drawTrace(cvsDrawn);
    // copyPixelsToBuffer writes from the buffer's current position, so rewinding lets the same
    // buffer be refilled on each call.
    byteBuffer.rewind();
    // copy the bitmap pixels to a buffer
    bmDrawn.copyPixelsToBuffer(byteBuffer);
    // create the bytes array
    arDrawnBytes = byteBuffer.array();

    // totals start at 1 so the ratios below never divide by zero;
    // outdrawnpx counts every drawn pixel, inside and outside the letter
    int inpx = 1, indrawnpx = 0, outpx = 0, outdrawnpx = 1;
    // Any non-zero byte counts as mask or ink; inpx ends as letter pixels plus one, and outpx
    // counts ink off the letter.
    for (int x = 0; x < viewWidth; ++x)
      for (int y = 0; y < viewHeight; ++y){
        byte byteSymbolMaskPixel = 0;
        byte byteDrawnPixel = 0;

        // A read past either array's end is caught, leaving any unread value at 0 for that pixel.
        try{ byteSymbolMaskPixel=arSymbolMaskBytes[x + y * viewWidth]; byteDrawnPixel=arDrawnBytes[x+y*viewWidth]; } catch(Exception e) {}

        if(byteSymbolMaskPixel==0){ //outside the letter
          if(byteDrawnPixel!=0) {
            ++outpx; ++outdrawnpx;
          }
        }
        else { // in the letter
          if(byteDrawnPixel==0)
            ++inpx;
          else
            { ++inpx; ++outdrawnpx; ++indrawnpx; }
        }
      }
    Log.i(TAG, "Letter " + symbol.symbol + " Tot " + inpx +" Tot drawn " + outdrawnpx + " In " + indrawnpx + " " + (indrawnpx * 100 / inpx) + "%"
    + " Out " + outpx + " " + (outpx * 100 / outdrawnpx) + "%");
    // Fit needs little stray ink and enough coverage, e.g. 1000 letter pixels with 700 inked and
    // 30 stray pixels give 30/731 ≈ 0.041 outside and 700/1001 ≈ 0.70 inside, which pass if 0.041
    // is below the outside threshold and 0.70 exceeds the inside threshold times the letter's
    // maxCoverage.
    if (((float)outpx/(float)outdrawnpx) < MyApplication.getModel().getOutsideThreshold() && ((float)indrawnpx/(float)inpx) > MyApplication.getModel().getInsideThreshold() * symbol.maxCoverage)
      fit = true;

    if (fit){
      Canvas cvsColor = new Canvas(bmColorLetter);
      cvsColor.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
      drawTrace(cvsColor);
      // The colour render keeps the paints' colours and shaders, and its half-size copy is what
      // getBmLetterDrawn returns.
      bmFacebookLetter = Bitmap.createScaledBitmap(bmColorLetter, viewWidth /2, viewHeight /2, false);
    }
    return fit;
  }

  /**
   * Appends s plus a line break to fileName in the external storage root, creating the directory
   * and file if needed; any exception is only printed.
   */
  private void appendInfo(String fileName, String s) {
    String sPath= "" + Environment.getExternalStorageDirectory();
    File dir=new File(sPath);
    dir.mkdirs();
    try {
      String p = dir.toString()+"/" +fileName;
      File file =new File(p);
      if(!file.exists())
        file.createNewFile();
      BufferedWriter out = new BufferedWriter(new FileWriter(p, true));
      out.write(s);
      out.newLine();
      out.flush();
      out.close();
    }
    catch(Exception e) { e.printStackTrace(); }

  }

  /**
   * Sizes requested before measuring; both default to 0, so under AT_MOST or UNSPECIFIED the view
   * measures 0 until they are set.
   */
  void setDesiredHeight(float desiredHeight) {
    mainViewDesiredHeight = (int) desiredHeight ;
  }

  void setDesiredWidth(float desiredWidth) {
    mainViewDesiredWidth = (int) desiredWidth;
  }


  public void setHeight(){};
  public void setWidth(){};

  /**
   * Takes an EXACTLY size as given, caps the desired size at the limit for AT_MOST, and otherwise
   * uses the desired size unchanged.
   */
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    int widthMode = MeasureSpec.getMode(widthMeasureSpec);
    int widthSize = MeasureSpec.getSize(widthMeasureSpec);
    int heightMode = MeasureSpec.getMode(heightMeasureSpec);
    int heightSize = MeasureSpec.getSize(heightMeasureSpec);

    int width = 0;
    int height = 0;
    if (widthMode == MeasureSpec.EXACTLY) {
      width = widthSize;
    } else if (widthMode == MeasureSpec.AT_MOST) {
      // Parent says we can be as big as we want, up to widthSize.
      // Just don't be larger than widthSize.
      width = Math.min(mainViewDesiredWidth, widthSize);
    } else {
      // Parent says we can be as big as we want. Just don't be larger
      // than max size imposed on ourselves.
      width = mainViewDesiredWidth;
    }

    if (heightMode == MeasureSpec.EXACTLY) {
      // Parent says we MUST be this high.
      height = heightSize;
    } else if (heightMode == MeasureSpec.AT_MOST) {
      // Parent says we can be as big as we want, up to heightSize.
      // Just don't be larger than heightSize.
      height = Math.min(mainViewDesiredHeight, heightSize);
    } else {
      // Parent says we can be as big as we want. Just don't be larger
      // than max size imposed on ourselves.
      height = mainViewDesiredHeight;
    }

    setMeasuredDimension(width, height);
  }

  Vibrator v;
}
