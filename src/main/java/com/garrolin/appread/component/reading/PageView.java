/*
 * Displays the page a PageLoader draws and turns pages on touches or calls, animating each turn by
 * sliding a snapshot of the old page off over the new one. onTouchEvent sorts a gesture into a
 * swipe, a tap on a text segment, a tap in the centre third, or a side tap. Every turn path goes
 * through turn(), which records the old page before the loader moves on. onDraw then paints the
 * loader's current page and, for TURN_TIME after a turn, the old page shifted by the elapsed
 * fraction. Child views, such as the insert container that onPageShown adds, are measured and laid
 * out to cover the whole view.
 */
package com.garrolin.appread.component.reading;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import com.garrolin.appread.manager.ReadConfigManager;
import com.garrolin.appread.server.entity.reading.PageMode;
import com.garrolin.appread.server.entity.reading.SegmentClick;
import com.garrolin.appread.server.entity.reading.TxtPage;
import com.garrolin.libservice.server.entity.read.Chapter;

/** Shows the page a PageLoader holds and turns pages on taps, swipes and keys. */
public class PageView extends ViewGroup {
  /**
   * Length of the turn animation in milliseconds; onDraw divides the elapsed uptime by it to get a
   * progress from 0 to 1.
   */
  private static final long TURN_TIME = 300;
  /**
   * Movement beyond this many pixels on either axis between down and up makes the gesture a swipe
   * rather than a tap.
   */
  private final int slop;
  private final Paint shadowPaint = new Paint();
  private PageLoader loader;
  private PageMode pageMode;
  private TouchListener touchListener;
  private OnSegmentClickListener segmentListener;
  private OnInsertListener insertListener;
  /**
   * listen decides whether the highlight reaches the loader; moved and swallow hold the state of
   * the gesture under way, from ACTION_DOWN to ACTION_UP.
   */
  private boolean listen, moved, swallow;
  private int listenLine = -1;
  private float downX, downY;
  /**
   * Snapshot for the turn animation: the page turned away, its index and page count for drawing,
   * the direction (1 forward, -1 back) and the start time; a null turnPage means no animation
   * runs.
   */
  private TxtPage turnPage;
  private int turnPos, turnCount, turnDir;
  private long turnStart;

  public interface TouchListener {
    /** The centre of the page was tapped. */
    void center();

    /** A touch starts; false swallows it. */
    boolean onTouch();

    void cancel();

    void nextPage();

    void prePage();
  }

  public interface OnSegmentClickListener {
    void onSegmentClick(SegmentClick segment);
  }

  public interface OnInsertListener {
    /** The container of the views shown over a page (draws, ads). */
    ViewGroup getContainer();
  }

  public PageView(Context context) {
    this(context, null);
  }

  public PageView(Context context, AttributeSet attrs) {
    super(context, attrs);
    // ViewGroup skips onDraw by default, so without this the page would never be painted.
    setWillNotDraw(false);
    slop = ViewConfiguration.get(context).getScaledTouchSlop();
    // The mode is read only here; later changes reach the view only through setPageMode.
    pageMode = ReadConfigManager.getInstance().getPageMode();
    shadowPaint.setColor(0x33000000);
  }

  public PageLoader initPageLoader(String bookId, Chapter chapter) {
    loader = new PageLoader(getContext(), this, bookId, chapter);
    // While the view has no size yet, onSizeChanged prepares the display once layout gives it one.
    if (getWidth() > 0) loader.prepareDisplay(getWidth(), getHeight());
    return loader;
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    // Every child is forced to exactly the view's size, to match onLayout, which places each child
    // at the origin.
    measureChildren(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
        MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
  }

  @Override
  protected void onLayout(boolean changed, int l, int t, int r, int b) {
    for (int i = 0; i < getChildCount(); i++) getChildAt(i).layout(0, 0, r - l, b - t);
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    if (loader != null && w > 0 && h > 0) loader.prepareDisplay(w, h);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    if (loader == null) return;
    // The listen line reaches the loader only while listening is on; otherwise -1 asks for no
    // highlight.
    loader.draw(canvas, listen ? listenLine : -1);
    if (turnPage == null) return;
    float t = (SystemClock.uptimeMillis() - turnStart) / (float) TURN_TIME;
    // Once the duration has passed, the snapshot is dropped and no further frame is requested,
    // which ends the animation.
    if (t >= 1) {
      turnPage = null;
      return;
    }
    // the page turned away slides off over the new one
    canvas.save();
    if (pageMode == PageMode.VERTICAL) {
      canvas.translate(0, -turnDir * t * getHeight());
    } else {
      // Forward turns move the old page towards negative x (y in VERTICAL); for example, width
      // 1080 and t 0.5 shift it 540 px to the left.
      canvas.translate(-turnDir * t * getWidth(), 0);
    }
    loader.drawPage(canvas, turnPage, turnPos, turnCount, -1);
    canvas.restore();
    if (pageMode == PageMode.SIMULATION) {
      // The shadow strip is a thirtieth of the width and moves opposite ways for the two
      // directions; going forward at t 0.25 on width 1080, its left edge is at 810 and it is 36 px
      // wide.
      float edge = turnDir > 0 ? (1 - t) * getWidth() : t * getWidth();
      canvas.drawRect(edge, 0, edge + getWidth() / 30f, getHeight(), shadowPaint);
    }
    // Asks for the next frame, so t keeps advancing until it reaches 1.
    postInvalidateOnAnimation();
  }

  @Override
  public boolean onTouchEvent(MotionEvent e) {
    float x = e.getX(), y = e.getY();
    switch (e.getAction()) {
      case MotionEvent.ACTION_DOWN:
        downX = x;
        downY = y;
        moved = false;
        // A false from onTouch marks the whole gesture as swallowed, so its ACTION_UP neither
        // turns nor clicks; ACTION_CANCEL still reaches cancel().
        swallow = touchListener != null && !touchListener.onTouch();
        break;
      case MotionEvent.ACTION_MOVE:
        if (Math.abs(x - downX) > slop || Math.abs(y - downY) > slop) moved = true;
        break;
      case MotionEvent.ACTION_UP:
        if (swallow || loader == null) break;
        if (moved) {
          // A swipe left (or up in VERTICAL) gives a negative delta and turns forward; any other
          // direction turns back.
          turnByTouch((pageMode == PageMode.VERTICAL ? y - downY : x - downX) < 0);
          break;
        }
        // A tap on a segment takes priority over both the centre zone and the side zones.
        SegmentClick segment = loader.segmentAt(x, y);
        if (segment != null && segmentListener != null) {
          segmentListener.onSegmentClick(segment);
        } else if (x > getWidth() / 3f && x < getWidth() * 2 / 3f && y > getHeight() / 3f && y < getHeight() * 2 / 3f) {
          if (touchListener != null) touchListener.center();
        } else {
          // Outside the central third, a tap on the right half turns forward, and in single-hand
          // mode every side tap does; for example, x 100 on width 1080 turns back only while
          // single-hand is off.
          turnByTouch(x > getWidth() / 2f || ReadConfigManager.getInstance().isSingleHand());
        }
        break;
      case MotionEvent.ACTION_CANCEL:
        if (touchListener != null) touchListener.cancel();
        break;
      default:
        break;
    }
    // Returning true for every action keeps the later events of the gesture coming to this view.
    return true;
  }

  private void turnByTouch(boolean forward) {
    // The listener hears of the turn before it is tried, so it is told even when the start or end
    // of the book stops the turn.
    if (touchListener != null) {
      if (forward) touchListener.nextPage();
      else touchListener.prePage();
    }
    if (forward) nextPage();
    else prevPage();
  }

  private boolean turn(boolean forward, boolean animate) {
    if (loader == null) return false;
    // The old page and its position are read before next()/prev() moves the loader, so the
    // animation draws what was shown; indexOf gives -1 if the page is not in the list.
    TxtPage old = loader.getCurrentPage();
    int pos = loader.getPageList().indexOf(old), count = loader.getPageList().size();
    boolean turned = forward ? loader.next() : loader.prev();
    // There is no animation in NONE mode, when no page was shown before, or when nothing turned.
    if (turned && animate && old != null && pageMode != PageMode.NONE) {
      turnPage = old;
      turnPos = pos;
      turnCount = count;
      turnDir = forward ? 1 : -1;
      turnStart = SystemClock.uptimeMillis();
      invalidate();
    }
    return turned;
  }

  /** Turns forward; false at the end of the book. */
  public boolean nextPage() {
    return turn(true, true);
  }

  /** Turns back; false at the start of the book. */
  public boolean prevPage() {
    return turn(false, true);
  }

  /** Turns forward at once (listening reached a page without text). */
  public void skipToNextPage() {
    turn(true, false);
  }

  /** Redraws the page and reports it drawn. */
  public void refreshPage() {
    if (loader != null) loader.render();
  }

  /** showListenLine false drops the listen highlight; notifyDraw reports the page drawn. */
  public void refreshPage(boolean showListenLine, boolean notifyDraw) {
    setListen(showListenLine);
    if (notifyDraw) refreshPage();
  }

  public void setPageBackground(int colorRes) {
    setBackgroundColor(ContextCompat.getColor(getContext(), colorRes));
  }

  public void clearListenLine() {
    listenLine = -1;
    invalidate();
  }

  /** Marks the paragraph being listened to and shows its page. */
  public void scrollToLine(int index) {
    if (listenLine != index) {
      listenLine = index;
      invalidate();
    }
    // Only a change of line causes a redraw, but the loader is asked to show the paragraph every
    // time.
    if (loader != null) loader.showParagraph(index);
  }

  public void setListen(boolean on) {
    listen = on;
    if (!on) listenLine = -1;
    invalidate();
  }

  void setPageMode(PageMode mode) {
    pageMode = mode;
    // Dropping the snapshot stops any animation begun under the old mode.
    turnPage = null;
  }

  /** A page with draws gets the insert container over it. */
  void onPageShown(TxtPage page) {
    // && binds tighter than ||, so the container is skipped when draws are off or when the page
    // has neither pre-draws nor draws; page must not be null.
    if (insertListener == null || !ReadConfigManager.getInstance().isShowDraw()
        || page.getPreDraws().isEmpty() && page.getDraws().isEmpty()) {
      return;
    }
    View container = insertListener.getContainer();
    // The parent check keeps the container from being added twice; once added, onMeasure and
    // onLayout stretch it over the page.
    if (container != null && container.getParent() == null) addView(container);
  }

  public void setTouchListener(TouchListener l) {
    touchListener = l;
  }

  public void setOnSegmentClickListener(OnSegmentClickListener l) {
    segmentListener = l;
  }

  public void setOnInsertListener(OnInsertListener l) {
    insertListener = l;
  }
}
