/*
 * Draws freehand strokes and shapes on a transparent SurfaceView placed above other windows, and
 * sends each single-finger touch on as absolute mouse commands through HHRequestProxy. A
 * touch-down builds an Action for the current tool and moves update it. Touch-up commits the
 * action to actionList and paints it onto the offscreen bitmap renewbit through mCanvas. onDraw
 * copies renewbit to the screen and draws the still-open action over it, while drawMainPallent
 * rebuilds renewbit by clearing it and replaying the committed actions up to currentPaintIndex.
 * The bitmap is created by whichever of onDraw, surfaceCreated or touchEvent runs first, and each
 * of them checks mCanvas for null before using it.
 */
package com.android.hht.superapp.whiteboard;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.android.hht.superapp.HHScreenInterApplication;
import com.android.hht.superapp.entity.HHAppCommandEntity;
import com.android.hht.superapp.entity.HHRequestProxy;

import java.util.ArrayList;

@SuppressLint("DrawAllocation")
public class WhiteboardView extends SurfaceView
    implements android.view.SurfaceHolder.Callback
{

    /**
     * Pairs a page's list of actions with the file path of its path info; an empty mStrPagePath is
     * read by GetCurPageSavePathInfoPath as "no stored path" for that page.
     */
    public class WBPage
    {

        public WBPage()
        {
            mPageAction = null;
            mPageAction = null;
            mStrPagePath = "";
        }

        public WBPage(ArrayList actions, String path)
        {
            mPageAction = null;
            mPageAction = actions;
            mStrPagePath = path;
        }

        public ArrayList mPageAction;
        public String mStrPagePath;
    }

    public WhiteboardView(Context context)
    {
        super(context);
        MAX_PAGE_COUNT = 10;
        mPenWidth = 5F;
        mEraserWidth = 10F;
        mColor = 0xff000000;
        actionList = new ArrayList();
        curAction = null;
        mIsCanvasMoving = false;
        currentPaintTool = 0;
        currentSize = 5F;
        currentColor = 0xffff0000;
        mCurPagePathInfo = null;
        touchlock = false;
        lightson = true;
        mIsErasureMode = false;
        oldPaintTool = -1;
        pageList = null;
        clearColor = 0x75bcd15;
        eraserColor = 0x3ade68b1;
        undoColor = 0x3adb6341;
        markerColor = 0x495f6172;
        writeLock = false;
        multiAction = new SparseArray();
        moveCount = 0;
        setWillNotDraw(false);
        mSurfaceHolder = getHolder();
        mSurfaceHolder.addCallback(this);
        setFocusable(true);
        // Raises the thread that builds the view, normally the UI thread, to nice priority -20,
        // the top of the Linux range.
        android.os.Process.setThreadPriority(-20);
        // Together with setZOrderOnTop, content under the surface shows through wherever the
        // bitmap is cleared.
        mSurfaceHolder.setFormat(PixelFormat.TRANSPARENT);
        setZOrderOnTop(true);
    }

    /**
     * Unlike the one-argument constructor, this one does not set a transparent format here; onDraw
     * and drawMainPallent set it when they first create the bitmap.
     */
    public WhiteboardView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        MAX_PAGE_COUNT = 10;
        mPenWidth = 5F;
        mEraserWidth = 10F;
        mColor = 0xff000000;
        actionList = new ArrayList();
        curAction = null;
        mIsCanvasMoving = false;
        currentPaintTool = 0;
        currentSize = 5F;
        currentColor = 0xffff0000;
        mCurPagePathInfo = null;
        touchlock = false;
        lightson = true;
        mIsErasureMode = false;
        oldPaintTool = -1;
        pageList = null;
        clearColor = 0x75bcd15;
        eraserColor = 0x3ade68b1;
        undoColor = 0x3adb6341;
        markerColor = 0x495f6172;
        writeLock = false;
        multiAction = new SparseArray();
        moveCount = 0;
        setWillNotDraw(false);
        mSurfaceHolder = getHolder();
        mSurfaceHolder.addCallback(this);
        setZOrderOnTop(true);
        setFocusable(true);
        android.os.Process.setThreadPriority(-20);
    }

    /**
     * Returns the page's stored path when pageList holds a page at pageIndex with a non-empty
     * path. Otherwise it builds a default: with dirName "a" and pageIndex 3 this is
     * "/tmp/ScreenImage//a/.3pathinfo" (SAVE_PAGE_DIR already ends in a slash). While pageList is
     * null or empty, that default is returned unchanged.
     */
    @SuppressLint("NewApi")
    private String GetCurPageSavePathInfoPath(int pageIndex, String dirName)
    {
        String path = SAVE_PAGE_DIR + "/" + dirName + "/." + pageIndex + "pathinfo";
        boolean fromPage;
        WBPage page;
        if(pageList != null && pageIndex >= 0 && pageIndex < pageList.size()
                && !(page = (WBPage)pageList.get(pageIndex)).mStrPagePath.isEmpty())
        {
            path = page.mStrPagePath;
            fromPage = true;
        } else
        {
            fromPage = false;
        }
        if(!fromPage && pageList != null && !pageList.isEmpty())
        {
            // Pick a fallback file name that no existing page already uses
            for(int k = 0; k <= MAX_PAGE_COUNT; k++)
            {
                boolean used = false;
                for(int n = 0; n < pageList.size(); n++)
                {
                    if(path.equals(((WBPage)pageList.get(n)).mStrPagePath))
                    {
                        used = true;
                        break;
                    }
                }
                if(!used)
                    break;
                // Fallback candidates sit directly in SAVE_PAGE_DIR, so the first is
                // "/tmp/ScreenImage/.0pathinfo". At most MAX_PAGE_COUNT + 1 names are tried, and
                // the name assigned on the last pass is returned without being checked.
                path = SAVE_PAGE_DIR + "." + k + "pathinfo";
            }
        }
        return path;
    }

    /**
     * Drops every action above currentPaintIndex before a new stroke starts, so strokes beyond the
     * replay limit can never come back. With 5 actions and currentPaintIndex 2, indices 4 and 3
     * are removed and 0..2 stay.
     */
    private void clearSpareAction()
    {
        if(actionList.size() > 0)
        {
            for(int i = actionList.size() - 1; i >= 0 && i > currentPaintIndex; i--)
                actionList.remove(i);
        }
    }

    /**
     * Rebuilds the bitmap from scratch and ignores its argument, always drawing into mCanvas. It
     * creates the bitmap at the view's current size if none exists yet, clears it, then replays
     * committed actions oldest first so later strokes cover earlier ones.
     */
    private void drawMainPallent(Canvas canvas)
    {
        if(mCanvas == null)
        {
            renewbit = HHScreenInterApplication.getAppBitmap(getWidth(), getHeight());
            mSurfaceHolder.setFormat(PixelFormat.TRANSPARENT);
            mCanvas = new Canvas(renewbit);
        }
        // Opaque white is painted solid; any other value clears the bitmap to transparent with
        // PorterDuff CLEAR.
        if(backGroundColor == Color.WHITE)
        {
            mCanvas.drawColor(backGroundColor);
        } else
        {
            Paint paint = new Paint();
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            Rect rect = new Rect(0, 0, renewbit.getWidth(), renewbit.getHeight());
            mCanvas.drawRect(rect, paint);
        }
        // Clamps the replay end to the list. With 3 actions and currentPaintIndex 3, last is 2 and
        // all three are drawn; with currentPaintIndex 1, only actions 0 and 1 are drawn. An empty
        // list skips the loop, so last = -1 is never used.
        int last = 0;
        if(currentPaintIndex >= actionList.size())
            last = actionList.size() - 1;
        else
            last = currentPaintIndex;
        if(actionList.size() > 0)
        {
            for(int k = 0; k <= last; k++)
                ((Action)actionList.get(k)).draw(mCanvas);

        }
        // Only schedules onDraw, which copies the rebuilt bitmap to the screen.
        invalidate();
    }

    public String getPackageName()
    {
        return packageName;
    }

    /**
     * Maps a screen pixel to the 0..65535 absolute range that getABSMouseCommand receives. With
     * widthPixels 1920, x = 960 gives 32767.5, which the cast truncates to 32767. The boolean
     * argument is not read.
     */
    private Point getTranPoint(float x, float y, boolean flag)
    {
        // Scale screen pixels to the 0..65535 absolute mouse range
        float absX = x / HHScreenInterApplication.widthPixels * 65535F;
        float absY = y / HHScreenInterApplication.heightPixels * 65535F;
        return new Point((int)absX, (int)absY);
    }

    /**
     * Chooses the Action subclass from the tool code and starts it at (x, y) with the current
     * size, colour and page path info. Unknown codes fall back to a freehand path, the same as
     * tool 0.
     */
    private void setCurAction(int x, int y)
    {
        switch(currentPaintTool)
        {
        case 0:
            curAction = new MyPath(x, y, currentSize, currentColor, mCurPagePathInfo, this);
            break;

        case 1:
            curAction = new MyLine(x, y, currentSize, currentColor, mCurPagePathInfo, this);
            break;

        case 2:
            curAction = new MyRect(x, y, currentSize, currentColor, mCurPagePathInfo, this);
            break;

        case 3:
            curAction = new MyCircle(x, y, currentSize, currentColor, mCurPagePathInfo, this);
            break;

        case 4:
            curAction = new MyFillRect(x, y, currentSize, currentColor, mCurPagePathInfo, this);
            break;

        case 5:
            curAction = new MyFillCircle(x, y, currentSize, currentColor, mCurPagePathInfo, this);
            break;

        // The eraser always uses width 30, whatever pen size has been set.
        case 6:
            curAction = new MyEraser(x, y, 30F, currentColor, mCurPagePathInfo, this);
            break;

        case 7:
            curAction = new MyMarker(x, y, currentSize, currentColor, mCurPagePathInfo, this);
            break;

        default:
            curAction = new MyPath(x, y, currentSize, currentColor, mCurPagePathInfo, this);
            break;
        }
    }

    /**
     * Handles only events with at most one pointer; multi-touch events fall through and return
     * false, so they are neither drawn nor forwarded. Returning false also happens while the view
     * has no size yet, because no bitmap can be made.
     */
    private boolean touchEvent(MotionEvent event)
    {
        boolean handled = false;
        int action = event.getActionMasked();
        int pointerCount = event.getPointerCount();
        int pointerId = event.getPointerId(event.getActionIndex());
        // a touch may come before a draw or the surface has made the bitmap
        if(mCanvas == null && getWidth() > 0 && getHeight() > 0)
            drawMainPallent(mCanvas);
        if(mCanvas == null)
            return false;
        if(pointerCount <= 1)
        {
            switch(action)
            {
            case MotionEvent.ACTION_DOWN:
            {
                // Mouse commands are forwarded only when no meta keys are held. On a press, the
                // pointer is moved to the point first and then pressed, and each command is sent
                // twice.
                if(event.getMetaState() == 0)
                {
                    new Point((int)event.getX(), (int)event.getY());
                    Point point = getTranPoint(event.getX(), event.getY(), false);
                    HHRequestProxy.getInstance().sendMessage(HHAppCommandEntity.getABSMouseCommand(MOVE, point.x, point.y));
                    HHRequestProxy.getInstance().sendMessage(HHAppCommandEntity.getABSMouseCommand(MOVE, point.x, point.y));
                    HHRequestProxy.getInstance().sendMessage(HHAppCommandEntity.getABSMouseCommand(LEFT_DOWN, point.x, point.y));
                    HHRequestProxy.getInstance().sendMessage(HHAppCommandEntity.getABSMouseCommand(LEFT_DOWN, point.x, point.y));
                }
                int minX = renewbit.getWidth();
                int minY = renewbit.getHeight();
                int maxY = 0;
                int maxX = 0;
                for(int p = 0; p < pointerCount; p++)
                {
                    maxX = (int)(maxX > event.getX(p) ? maxX : event.getX(p));
                    maxY = (int)(maxY > event.getY(p) ? maxY : event.getY(p));
                    minX = (int)(minX > event.getX(p) ? event.getX(p) : minX);
                    minY = (int)(minY > event.getY(p) ? event.getY(p) : minY);
                }
                // While writeLock is set, a press starts no action but still counts as handled, so
                // later moves and the release find curAction null or the previous one.
                if(!writeLock)
                {
                    if(pointerCount <= 2)
                    {
                        mStartX = (int)event.getX();
                        mStartY = (int)event.getY();
                        setCurAction(mStartX, mStartY);
                        // The action is stored in multiAction under the pointer id so a release in
                        // the canvas-moving branch can find it again by that id.
                        curAction.mActionId = event.getActionIndex();
                        curAction.down(mStartX, mStartY, curAction.GetType(), 0, curAction.mActionId);
                        multiAction.put(pointerId, curAction);
                        clearSpareAction();
                    }
                    handled = true;
                }
                break;
            }

            // The release is forwarded as two LEFT_UP commands, which ends the press begun at
            // ACTION_DOWN.
            case MotionEvent.ACTION_UP:
                if(event.getMetaState() == 0)
                {
                    new Point((int)event.getX(), (int)event.getY());
                    Point point = getTranPoint(event.getX(), event.getY(), false);
                    HHRequestProxy.getInstance().sendMessage(HHAppCommandEntity.getABSMouseCommand(LEFT_UP, point.x, point.y));
                    HHRequestProxy.getInstance().sendMessage(HHAppCommandEntity.getABSMouseCommand(LEFT_UP, point.x, point.y));
                }
                writeLock = false;
                moveCount = 0;
                if(!mIsCanvasMoving)
                {
                    // Setting mIsTouchUp makes onDraw stop drawing the live action, which from
                    // here on exists only in the bitmap.
                    mIsTouchUp = true;
                    if(curAction != null)
                    {
                        curAction.up((int)event.getX(), (int)event.getY(), 0);
                        actionList.add(curAction);
                        currentPaintIndex++;
                        // Drawing the finished action straight onto the bitmap makes it persist
                        // without a full replay through drawMainPallent.
                        curAction.draw(mCanvas);
                        curAction = null;
                    }
                    // Erasure mode is one stroke long: once it ends, the tool saved in
                    // oldPaintTool is restored.
                    if(mIsErasureMode)
                    {
                        currentPaintTool = oldPaintTool;
                        mIsErasureMode = false;
                    }
                    invalidate();
                } else
                {
                    mIsCanvasMoving = false;
                    float x = event.getX(event.getActionIndex());
                    float y = event.getY(event.getActionIndex());
                    curAction = (Action)multiAction.get(pointerId);
                    if(curAction != null)
                    {
                        curAction.up(x, y, pointerId);
                        actionList.add(curAction);
                        currentPaintIndex++;
                    }
                    curAction = null;
                    multiAction.remove(pointerId);
                }
                handled = true;
                break;

            case MotionEvent.ACTION_MOVE:
            {
                if(event.getMetaState() == 0)
                {
                    new Point((int)event.getX(), (int)event.getY());
                    Point point = getTranPoint(event.getX(), event.getY(), false);
                    HHRequestProxy.getInstance().sendMessage(HHAppCommandEntity.getABSMouseCommand(MOVE, point.x, point.y));
                }
                int minX = renewbit.getWidth();
                int minY = renewbit.getHeight();
                int maxY = 0;
                int sumY = 0;
                int sumX = 0;
                int maxX = 0;
                for(int p = 0; p < pointerCount; p++)
                {
                    sumX = (int)(sumX + event.getX(p));
                    sumY = (int)(sumY + event.getY(p));
                    maxX = (int)(maxX > event.getX(p) ? maxX : event.getX(p));
                    maxY = (int)(maxY > event.getY(p) ? maxY : event.getY(p));
                    minX = (int)(minX > event.getX(p) ? event.getX(p) : minX);
                    minY = (int)(minY > event.getY(p) ? event.getY(p) : minY);
                }
                // Once more than three moves have been seen, writeLock blocks a new ACTION_DOWN
                // until the next ACTION_UP or ACTION_CANCEL clears it.
                if(moveCount > 3)
                    writeLock = true;
                // While the canvas is moving, moves are forwarded but change no action, and
                // moveCount does not grow.
                if(!mIsCanvasMoving)
                {
                    mIsTouchUp = false;
                    switch(currentPaintTool)
                    {
                    // The freehand path is given the press point as well as the current point on
                    // each move.
                    case 0:
                        if(curAction != null && curAction.getClass().equals(MyPath.class))
                            ((MyPath)curAction).move(mStartX, mStartY, (int)event.getX(), (int)event.getY());
                        break;

                    // Shape tools 1 to 5 get no update here, so their far corner or edge is fixed
                    // only by the point passed to up() on release. With one pointer, the centroid
                    // handed to the eraser is simply the touch point.
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                        // Only the eraser follows the pointer centroid while moving
                        if(curAction.getClass().equals(MyEraser.class))
                            curAction.pathmove(sumX / pointerCount, sumY / pointerCount, 0);
                        break;

                    case 7:
                        if(curAction.getClass().equals(MyMarker.class))
                            curAction.pathmove((int)event.getX(), (int)event.getY(), 0);
                        break;

                    default:
                        break;
                    }
                    // moveCount counts the moves of the current touch: it is 0 to 3 during the
                    // first four, so writeLock is first set on the fifth move.
                    moveCount++;
                }
                handled = true;
                break;
            }

            case MotionEvent.ACTION_CANCEL:
                writeLock = false;
                moveCount = 0;
                handled = true;
                break;

            default:
                break;
            }
        }
        return handled;
    }

    public float getPenSize()
    {
        return currentSize;
    }

    /**
     * Copies the committed bitmap to the screen, then draws the unfinished action directly on the
     * screen canvas, not on the bitmap, so it is redrawn each frame until release commits it.
     */
    protected void onDraw(Canvas canvas)
    {
        if(mCanvas == null)
        {
            renewbit = HHScreenInterApplication.getAppBitmap(getWidth(), getHeight());
            mSurfaceHolder.setFormat(PixelFormat.TRANSPARENT);
            mCanvas = new Canvas(renewbit);
        }
        canvas.drawBitmap(renewbit, 0.0F, 0.0F, mBitmapPaint);
        if(curAction != null && !mIsTouchUp)
            curAction.draw(canvas);
    }

    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event)
    {
        // When touchlock is set, every event is consumed with no drawing and no mouse forwarding;
        // a null event is reported as not handled.
        return touchlock ? true : event != null ? touchEvent(event) : false;
    }

    /**
     * Empties the history and sets currentPaintIndex to 0, so a later drawMainPallent replays
     * nothing.
     */
    public void reset()
    {
        // the strokes go too, or the next surface replays them
        actionList.clear();
        currentPaintIndex = 0;
        curAction = null;
        if(renewbit != null)
            renewbit.eraseColor(0xffffff);
        invalidate();
    }

    public void setMaxpagecount(int count)
    {
        MAX_PAGE_COUNT = count;
    }

    public void setPackageName(String name)
    {
        packageName = name;
    }

    public void setPenSize(float size)
    {
        currentSize = size;
    }

    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
    {
    }

    /**
     * Fills the bitmap as soon as the surface exists, creating it at the view's size if needed and
     * replaying any committed actions.
     */
    public void surfaceCreated(SurfaceHolder holder)
    {
        drawMainPallent(mCanvas);
    }

    public void surfaceDestroyed(SurfaceHolder holder)
    {
    }

    protected float mPenWidth;
    protected float mEraserWidth;
    protected int mColor;
    public PathInfo mCurPagePathInfo;
    protected Canvas mCanvas;
    /**
     * Offscreen bitmap holding every committed stroke; mCanvas draws into it, and onDraw copies it
     * to the screen.
     */
    protected Bitmap renewbit;
    private Paint mBitmapPaint;
    private Action curAction;
    private ArrayList actionList;
    protected boolean mIsCanvasMoving;
    private int currentPaintTool;
    private float currentSize;
    private int currentColor;
    private ArrayList pageList;
    private int MAX_PAGE_COUNT;
    /**
     * Number of committed actions: it rises by one on each release and is the upper bound for
     * replay and for clearSpareAction.
     */
    private int currentPaintIndex;
    public final int markerColor;
    public final int undoColor;
    public final int eraserColor;
    public final int clearColor;
    private int oldPaintTool;
    private boolean mIsErasureMode;
    /**
     * True between a release and the next move, which tells onDraw whether curAction still needs
     * drawing live.
     */
    private boolean mIsTouchUp;
    /**
     * Counts moves since the last release or cancel and is reset to 0 by either.
     */
    private int moveCount;
    private boolean touchlock;
    private boolean writeLock;
    /**
     * Maps a pointer id to the action started by that pointer so the release can look it up.
     */
    private SparseArray multiAction;
    private SurfaceHolder mSurfaceHolder;
    private String packageName;
    public static final float scale = 0.7070707F;
    /**
     * Static, so one setting covers every instance; only Color.WHITE gives a solid background, and
     * any other value leaves it transparent.
     */
    public static int backGroundColor = 0;
    public boolean mOnlyPenInput;
    public Matrix tranMatrix;
    protected boolean lightson;
    private int mStartX;
    private int mStartY;
    private final String SAVE_PAGE_DIR = "/tmp/ScreenImage/";
    /**
     * Command codes passed to HHAppCommandEntity.getABSMouseCommand for a pointer move, a left
     * press and a left release.
     */
    public static final int MOVE = 1;
    public static final int SHAPE_PATH = 1;
    public static final int LEFT_DOWN = 2;
    public static final int LEFT_UP = 4;

}
