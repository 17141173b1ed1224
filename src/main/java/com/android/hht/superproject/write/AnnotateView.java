/*
 * Shows a page bitmap fitted and centred in the view, lets the user mark it with stroke tools, and
 * zooms or pans it with touch gestures. Marks live in canvasBitmap, a view-sized copy of the
 * unmarked scaledBitmap, which onDraw shows scaled by zoom, shifted by panX/panY and clipped to
 * the page. handleTouch sorts touches into gestures: one finger in write mode drives onToolEvent,
 * which builds a tool, feeds it moves and on release draws it into a screen-aligned screenshot
 * that compositeBitmaps maps back into canvasBitmap. Two fingers zoom, and three fingers pan (one
 * finger when not in write mode); both drop the cached screenshot. drawBackground must run,
 * directly or from surfaceCreated, before drawing, zooming, panning or rotating.
 */
package com.android.hht.superproject.write;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.ArrayList;

/**
 * 批注画板
 */
@SuppressLint("DrawAllocation")
public class AnnotateView extends SurfaceView implements SurfaceHolder.Callback {
	// 实线矩形框,实际截图范围
	private Rect contentRect = null;
	// 虚线矩形框,屏幕可视范围
	private Rect clipRect = null;

	// 图片真实宽度
	private int contentWidth = 0;
	// 图片真实高度
	private int contentHeight = 0;

	protected float minPenSize = 5;
	protected float maxPenSize = 60;

	/**
	 * Finished tools in stroke order; each release appends one, and trimTools drops entries above
	 * stackIndex when a new stroke starts.
	 */
	private ArrayList toolStack = new ArrayList();

	/**
	 * Tool of the stroke in progress; onDraw draws it live over the page until release sets it
	 * back to null.
	 */
	private PaintTool currentTool = null;

	/**
	 * When set, moves are ignored and release files the tool stored under key 0 without drawing it
	 * into the page; that release clears the flag again.
	 */
	protected boolean tempToolActive = false;

	/**
	 * Picks the class createTool builds: 0 LineTool, 1 RectTool, 2 ArrowTool, 3 CircleTool, 4
	 * TextTool, 5 EraserTool, 6 FreehandTool, 7 MosaicTool; any other value builds a LineTool.
	 */
	private int toolType = 0;

	/**
	 * Stroke width given to every new tool except FreehandTool, which takes maxPenSize.
	 */
	private float penSize = 5.0f;

	private int penColor = Color.RED;
	// 绘制事件监听器
	public PaintListener listener = null;

	/**
	 * View-sized unmarked page from fitBitmap, the fitted image centred on a grey fill; the
	 * FreehandTool background is cut from it.
	 */
	private Bitmap scaledBitmap;

	/**
	 * View-sized page at zoom 1 holding all committed marks; onDraw scales and shifts it onto the
	 * screen.
	 */
	private Bitmap canvasBitmap;

	/**
	 * Bitmap kept for clear, which rebuilds the page from it; setBitmaps recycles the previous
	 * one, so a caller must not use a bitmap after it has been replaced.
	 */
	private Bitmap sourceBitmap; // 原始大小的图片

	/**
	 * View-sized crop of canvasBitmap as it is now shown; strokes are drawn into it in screen
	 * coordinates. Dropped when zoom, pan, rotation or page change.
	 */
	private Bitmap screenshotBitmap;// 截图

	/**
	 * The same crop taken from scaledBitmap, used as the FreehandTool shader; built lazily and
	 * dropped together with the screenshot.
	 */
	private Bitmap backgroundBitmap;// 背景

	/**
	 * While set, onTouchEvent consumes every event without acting on it.
	 */
	private boolean touchLocked = false;

	private SurfaceHolder holder;

	// 是否可写
	private boolean writeMode = true;

	// 是否可以绘制
	protected boolean drawEnabled = true;

	// 工具切换参数
	private boolean pendingToolSwitch = false;
	private int pendingToolType = -1;
	// 工具类型标签分割
	public final int tagOne = 123456789, tagTwo = 987654321,
			tagThree = 987456321, tagFour = 1230987634;

	/**
	 * Count of tools pushed onto toolStack; trimTools keeps indices up to this value.
	 */
	private int stackIndex;

	/**
	 * Set on release so onDraw stops drawing currentTool; each move resets it.
	 */
	private boolean toolReleased;

	/**
	 * Bitmap that drawBackground is given from setBitmaps and from surfaceCreated.
	 */
	private Bitmap backgroundSource;

	/**
	 * Integer start point of the current stroke; LineTool updates are measured from it.
	 */
	private int startX, startY;
	/** 是否正在拖动 */
	private boolean scrolling = false;

	/**
	 * Holds only the tool in progress under key 0, read back when a temporary tool is released.
	 */
	private SparseArray toolsById = new SparseArray();
	/** 移动次数 */
	private int moveCount = 0;
	/** 手势模式：非手势操作没有模式 */
	private final int modeNone = 0, modeOne = 1, modeTwo = 2, modeThree = 3;
	/** 当前手势操作模式 */
	private int gestureMode = modeNone;
	/** 是否为本次按下后的第一次移动 */
	private boolean firstMove = true;

	// 缩放用参数
	private PointF downPoint = new PointF();
	/**
	 * Pinch focus (pointer centroid at pinch start), or the previous pan position that pan deltas
	 * are measured from.
	 */
	private PointF lastPoint = new PointF();
	/**
	 * Spread of the first two pointers when the pinch began; a pinch starts only above 5 pixels,
	 * so the zoom ratio's divisor is above 5.
	 */
	private float pinchStartDistance = 0;
	/** 缩放起始时的倍数(相对原始图片) */
	private float zoomBase = 1.0f;
	/** 当前大小 */
	private float zoom = 1.0f;

	/**
	 * Copies of panX/panY clamped the same way; since source and target sizes are both the view
	 * size, they equal panX/panY.
	 */
	private float clampedX = 0;
	private float clampedY = 0;
	/**
	 * Translation in view pixels applied after zooming, kept in [-width*(zoom-1), 0] so the zoomed
	 * page covers the view; width 1000 at zoom 2 allows -1000 to 0.
	 */
	private float panX = 0;
	private float panY = 0;

	/**
	 * 调整画布位置
	 * 
	 * @param bitMap
	 * @return
	 */
	private Bitmap fitBitmap(Bitmap bitMap) {

		int sourceWidth = bitMap.getWidth();

		int sourceHeight = bitMap.getHeight();

		int windowWidth = this.getWidth();

		int windowHeight = this.getHeight();

		float ratioW = windowWidth / (float) sourceWidth;

		float ratioH = windowHeight / (float) sourceHeight;

		// The smaller ratio keeps the whole image inside the view, and both axes use it, so the
		// aspect ratio holds: view 1000x800 and image 2000x1000 give ratios 0.5 and 0.8, so the
		// scale is 0.5.
		float ratioMin = ratioW > ratioH ? ratioH : ratioW;

		float lateral = ratioW > ratioH ? ratioH : ratioW;

		Matrix matrix = new Matrix();
		matrix.postScale(ratioMin, lateral);
		// 调整大小
		Bitmap scaledBitmap = Bitmap.createBitmap(bitMap, 0, 0, sourceWidth,
				sourceHeight, matrix, true);

		/** 真实图片大小 */
		contentWidth = scaledBitmap.getWidth();
		contentHeight = scaledBitmap.getHeight();
		/** 实际图片截图范围 */
		contentRect = new Rect();
		// Centres the fitted image: 1000x500 in a 1000x800 view gives left 0, top 150, right 1000,
		// bottom 650.
		contentRect.left = (windowWidth - contentWidth) / 2;
		contentRect.top = (windowHeight - contentHeight) / 2;
		contentRect.right = contentRect.left + contentWidth;
		contentRect.bottom = contentRect.top + contentHeight;

		// 得到画布显示的Bitmap
		Bitmap bmpDrawBitmap = Bitmap.createBitmap(windowWidth, windowHeight,
				Bitmap.Config.RGB_565);
		// 画布
		Canvas canvas = new Canvas(bmpDrawBitmap);

		// 设置背景
		canvas.drawColor(0xFFF0F0F0);
		// 画图片
		canvas.drawBitmap(scaledBitmap, contentRect.left, contentRect.top, null);
		// 可见范围
		clipRect = new Rect(contentRect);
		// Returns the view-sized composite, not the fitted image; clipRect starts equal to
		// contentRect because zoom is 1 and pan 0.
		return bmpDrawBitmap;
	}

	/**
	 * Returns a filtered copy scaled by scaleFactor on both axes: factor 2 turns 1000x800 into
	 * 2000x1600.
	 */
	private Bitmap scaleBitmap(Bitmap sourceBitmap, float scaleFactor) {

		int sourceWidth = sourceBitmap.getWidth();

		int sourceHeight = sourceBitmap.getHeight();

		Matrix matrix = new Matrix();
		matrix.postScale(scaleFactor, scaleFactor);
		return Bitmap.createBitmap(sourceBitmap, 0, 0, sourceWidth,
				sourceHeight, matrix, true);
	}

	/**
	 * A newly built view has zero size, so setBitmaps only stores the bitmaps and surfaceCreated
	 * draws them later.
	 */
	public AnnotateView(Context context, Bitmap sourceBitmap,
			Bitmap backgroundBitmap) {
		super(context);
		initView(context);
		// 设置背景
		setBitmaps(sourceBitmap, backgroundBitmap);
	}

	/**
	 * 
	 * @param context
	 * @param sourceBitmap
	 * @param backgroundBitmap
	 * @param penColor
	 */
	public AnnotateView(Context context, Bitmap sourceBitmap,
			Bitmap backgroundBitmap, int penColor) {
		super(context);
		this.penColor = penColor;
		initView(context);
		// 设置背景
		setBitmaps(sourceBitmap, backgroundBitmap);
	}

	/**
	 * Leaves the bitmaps unset; setBitmaps is private, so only the other constructors supply them.
	 */
	public AnnotateView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	/**
	 * 根据当前绘制类型，原始点的坐标创建绘制实例
	 * 
	 * @param startX
	 * @param startY
	 */
	private void createTool(int startX, int startY) {
		switch (toolType) {
		case 0:
			currentTool = new LineTool(startX, startY, penSize, penColor,
					listener, this);
			break;
		case 1:
			currentTool = new RectTool(startX, startY, penSize, penColor,
					listener, this);
			break;
		case 2:
			currentTool = new ArrowTool(startX, startY, penSize, penColor,
					listener, this);
			break;
		case 3:
			currentTool = new CircleTool(startX, startY, penSize, penColor,
					listener, this);
			break;
		case 4:
			currentTool = new TextTool(startX, startY, penSize, penColor,
					listener, this);
			break;
		case 5:
			currentTool = new EraserTool(startX, startY, penSize, penColor,
					listener, this);
			break;
		case 6:
			// 如果没有背景图片，从自身截一张
			if (backgroundBitmap == null) {
				backgroundBitmap = getBackgroundshot();
			}
			// Takes maxPenSize, not penSize, as its width.
			currentTool = new FreehandTool(startX, startY, maxPenSize,
					penColor, listener, this, backgroundBitmap);
			break;
		case 7:
			currentTool = new MosaicTool(startX, startY, penSize, penColor,
					listener, this);
			break;
		default:
			currentTool = new LineTool(startX, startY, penSize, penColor,
					listener, this);
			break;
		}
	}

	/**
	 * 初始化设置
	 * 
	 * @param context
	 */
	private void initView(Context context) {
		// SurfaceView skips onDraw by default; this turns it on so the page is drawn through the
		// normal view path.
		setWillNotDraw(false);
		// 初始化
		holder = this.getHolder();
		holder.addCallback(this);
		setFocusable(true);
		// 初始化图层 线程优先级 最高
		android.os.Process.setThreadPriority(-20);
		// 设置格式
		holder.setFormat(PixelFormat.TRANSPARENT);
		// 最上方显示画布
		setZOrderOnTop(true);
	}

	/**
	 * Drops every tool and derived bitmap of the previous page, resets zoom and pan, then takes
	 * the new bitmaps; it draws at once only if the view has already been laid out.
	 */
	private void setBitmaps(Bitmap sourceBitmap, Bitmap backgroundBitmap) {
		toolStack.clear();
		toolsById.clear();
		if (screenshotBitmap != null) {
			screenshotBitmap.recycle();
			screenshotBitmap = null;
		}
		if (this.backgroundBitmap != null) {
			this.backgroundBitmap.recycle();
			this.backgroundBitmap = null;
		}
		if (canvasBitmap != null) {
			canvasBitmap.recycle();
			canvasBitmap = null;
		}

		if (scaledBitmap != null) {
			scaledBitmap.recycle();
			scaledBitmap = null;
		}

		if (this.sourceBitmap != null) {
			this.sourceBitmap.recycle();
			this.sourceBitmap = null;
		}

		if (this.backgroundSource != null) {
			this.backgroundSource.recycle();
			this.backgroundSource = null;
		}

		System.gc();

		zoomBase = 1;
		zoom = 1;

		clampedX = 0;
		clampedY = 0;
		panX = 0;
		panY = 0;

		this.sourceBitmap = sourceBitmap;
		this.backgroundSource = backgroundBitmap;

		if (getWidth() > 0 && getHeight() > 0) {
			drawBackground(this.backgroundSource);
		}

	}

	/**
	 * Centroid of all pointers: (0,0) and (100,50) give (50,25).
	 */
	private void averagePoint(PointF pointFTemp, MotionEvent event) {
		int pointCount = event.getPointerCount();
		float x = 0;
		float y = 0;
		for (int i = 0; i < pointCount; i++) {
			x += event.getX(i);
			y += event.getY(i);
		}

		x = x / pointCount;
		y = y / pointCount;
		pointFTemp.set(x, y);
	}

	/**
	 * Sorts touches into gesture modes (modeOne draws, modeTwo pinches, modeThree pans). Returns
	 * false for cancel and unhandled actions, leaving them unconsumed.
	 */
	private boolean handleTouch(MotionEvent event) {
		// 事件发生时间
		long eventTime = System.currentTimeMillis();
		// 动作
		int action = event.getActionMasked();
		// 获取所有触控点
		int pointCount = event.getPointerCount();
		// 当前触控点索引号
		int idx = event.getActionIndex();
		// 触控点ID
		int pointerId = event.getPointerId(idx);
		final PointF pointFTemp = new PointF();
		switch (action) {
		// 按下
		case MotionEvent.ACTION_DOWN:
			/** 首次装入 flag */
			if (writeMode) {
				// The first move creates the tool; the down itself draws nothing.
				this.firstMove = true;
				gestureMode = modeOne;
				downPoint.set(event.getX(), event.getY());
			} else {
				// Outside write mode a single finger pans, starting from this point.
				lastPoint.set(event.getX(), event.getY());
				gestureMode = modeThree;
			}
			break;
		// 移动
		case MotionEvent.ACTION_MOVE:
			switch (gestureMode) {
			case modeOne:
				if (this.firstMove) {
					this.firstMove = false;
					// The tool is created at this first move point, not at the down point.
					onToolEvent(0, event.getX(), event.getY());
				} else {
					onToolEvent(1, event.getX(), event.getY());
				}
				break;
			// 缩放手势
			case modeTwo:
				// Zoom is the spread ratio times the zoom at pinch start, about lastPoint: a
				// spread from 200 to 300 at base 1.5 gives 2.25.
				float dis = pointerDistance(event);
				if (dis > 5f) {
					zoom(1, dis / pinchStartDistance * zoomBase,
							lastPoint.x, lastPoint.y);
				}
				break;
			// 平移手势
			case modeThree:
				if (writeMode) {
					// In write mode a pan comes from three fingers, so their centroid is tracked.
					averagePoint(pointFTemp, event);
				} else {
					pointFTemp.set(event.getX(), event.getY());
				}
				pan(1, pointFTemp.x - lastPoint.x,
						pointFTemp.y - lastPoint.y);
				// Deltas are incremental, so the reference point moves on each event.
				lastPoint.x = pointFTemp.x;
				lastPoint.y = pointFTemp.y;

				break;
			}
			break;
		// 抬起
		case MotionEvent.ACTION_UP:
			// 松开
		case MotionEvent.ACTION_POINTER_UP:
			// Lifting any finger ends the gesture; a finished pinch or pan takes a fresh
			// screenshot for later strokes.
			switch (gestureMode) {
			case modeOne:
				onToolEvent(2, event.getX(), event.getY());
				break;
			case modeTwo:
				// Saving the zoom as the base lets the next pinch continue from it.
				zoomBase = zoom;
				zoom(2, zoomBase, event.getX(), event.getY());
				break;
			case modeThree:
				// Mode 2 ignores these coordinates and only takes the screenshot.
				pan(2, event.getX(), event.getY());
				break;
			default:
				break;
			}
			gestureMode = modeNone;
			break;
		case MotionEvent.ACTION_CANCEL:
			return false;
		// 有第二个触控点
		case MotionEvent.ACTION_POINTER_DOWN:
			// A second finger while drawing first finishes the stroke at the primary pointer, and
			// drawing ends with it, as on up.
			if (modeOne == gestureMode) {
				onToolEvent(2, event.getX(), event.getY());
				gestureMode = modeNone;
			}
			// Two fingers more than 5 pixels apart start a pinch about their centroid and three
			// start a pan; any other count, or a closer pair, leaves no gesture active.
			if (pointCount == 2) {
				pinchStartDistance = pointerDistance(event);
				if (pinchStartDistance > 5f) {
					averagePoint(lastPoint, event);
					gestureMode = modeTwo;
				}
			} else if (pointCount == 3) {
				averagePoint(lastPoint, event);
				gestureMode = modeThree;
			} else {
				gestureMode = modeNone;
			}
			break;
		default:
			return false;
		}

		return true;
	}

	/**
	 * 计算开始两点之间的位置，如果太接近启动缩放
	 * 
	 * @param event
	 * @return
	 */
	private float pointerDistance(MotionEvent event) {
		// Needs at least two pointers; uses pointers 0 and 1 whatever the count.
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return FloatMath.sqrt(x * x + y * y);
	}

	/**
	 * 移除 stackIndex 之后的工具
	 */
	private void trimTools() {
		// Removes entries from the end down to index stackIndex+1: size 5 with stackIndex 2
		// removes indices 4 and 3, while a stack no longer than stackIndex+1 is untouched.
		int toolSize = this.toolStack.size();
		if (toolSize > 0) {
			int endIndex = toolSize - 1;
			if (endIndex < 0) {
				endIndex = 0;
			}

			int i = endIndex;
			while (true) {
				if (i <= this.stackIndex) {
					return;
				}
				this.toolStack.remove(i);

				i--;
			}

		}
	}

	/**
	 * 重绘图像
	 * 
	 * @param bitmap
	 */
	private void drawBackground(Bitmap bitmap) {
		// 将图片进行拉伸
		if (scaledBitmap == null) {
			// Builds only the bitmaps that are missing, so a repeated call, as from a recreated
			// surface, keeps the existing marks.
			scaledBitmap = fitBitmap(bitmap);
		}
		if (canvasBitmap == null) {
			// canvasBitmap starts as a copy of the unmarked composite; strokes are later
			// composited into it.
			canvasBitmap = Bitmap.createBitmap(getWidth(), getHeight(),
					Bitmap.Config.RGB_565);
			Canvas canvas = new Canvas(canvasBitmap);
			canvas.drawBitmap(scaledBitmap, 0, 0, null);
		}
		this.invalidate();
	}

	/**
	 * 绘图
	 * 
	 * @param canvasBitmap
	 * @param screenshotBitmap
	 */
	private void compositeBitmaps(Bitmap canvasBitmap, Bitmap screenshotBitmap) {
		// Inverse of the onDraw transform, mapping screen point s to (s - pan) / zoom: at zoom 2
		// and panX -400, screen x 0 lands at canvas x 200.
		Canvas canvas = new Canvas(canvasBitmap);
		Matrix matrix = new Matrix();

		matrix.postScale(1 / zoom, 1 / zoom);
		matrix.postTranslate(-this.panX / zoom, -this.panY / zoom);
		canvas.drawBitmap(screenshotBitmap, matrix, null);
	}

	// ======canvas 画布操作区域================

	/**
	 * 清屏
	 */
	public void clear() {
		// Erases every mark by dropping the tools and all derived bitmaps and returning to zoom 1.
		toolStack.clear();
		toolsById.clear();
		if (screenshotBitmap != null) {
			screenshotBitmap.recycle();
			screenshotBitmap = null;
		}
		if (this.backgroundBitmap != null) {
			this.backgroundBitmap.recycle();
			this.backgroundBitmap = null;
		}
		if (canvasBitmap != null) {
			canvasBitmap.recycle();
			canvasBitmap = null;
		}
		if (scaledBitmap != null) {
			scaledBitmap.recycle();
			scaledBitmap = null;
		}

		System.gc();

		zoomBase = 1;
		zoom = 1;

		clampedX = 0;
		clampedY = 0;
		panX = 0;
		panY = 0;

		if (getWidth() > 0 && getHeight() > 0) {
			// The page is rebuilt from sourceBitmap; unlike setBitmaps, both source bitmaps are
			// kept.
			drawBackground(this.sourceBitmap);
		}
	}

	/**
	 * 旋转画布
	 * 
	 * @param deg
	 */
	public void rotate(final int deg) {
		// Needs canvasBitmap to exist. The page inside contentRect is turned and fitted to the view
		// again, so canvasBitmap keeps the view's size and contentRect and clipRect follow the
		// turned page. The unmarked page behind the eraser is turned the same way. The screenshot
		// and the eraser background of the unturned page are dropped, and the fitted page starts
		// unzoomed.
		Matrix matrix = new Matrix();
		matrix.postRotate(deg);
		Bitmap rotatedBitmap = Bitmap.createBitmap(canvasBitmap, contentRect.left,
				contentRect.top, contentWidth, contentHeight, matrix, true);
		Bitmap rotatedPage = Bitmap.createBitmap(scaledBitmap, contentRect.left,
				contentRect.top, contentWidth, contentHeight, matrix, true);
		canvasBitmap.recycle();
		canvasBitmap = fitBitmap(rotatedBitmap);
		rotatedBitmap.recycle();
		scaledBitmap.recycle();
		// Both fits are given crops of equal size, so the contentRect and clipRect left by this
		// second call match those of the first.
		scaledBitmap = fitBitmap(rotatedPage);
		rotatedPage.recycle();
		if (screenshotBitmap != null) {
			screenshotBitmap.recycle();
			screenshotBitmap = null;
		}
		if (this.backgroundBitmap != null) {
			this.backgroundBitmap.recycle();
			this.backgroundBitmap = null;
		}

		zoomBase = 1;
		zoom = 1;

		clampedX = 0;
		clampedY = 0;
		panX = 0;
		panY = 0;
		invalidate();
	}

	/**
	 * 平移画布
	 * 
	 * @param mode
	 * @param dx
	 * @param dy
	 */
	public void pan(int mode, float dx, float dy) {

		int imageWidth = this.getWidth();
		int imageHeight = this.getHeight();

		// Mode 1 shifts by (dx, dy) with clamping and redraws; mode 2 only takes a screenshot for
		// the next stroke.
		switch (mode) {
		case 1:

			/*** 清理截图和背景的bitmap ***/
			if (screenshotBitmap != null) {
				screenshotBitmap.recycle();
				screenshotBitmap = null;
			}
			if (this.backgroundBitmap != null) {
				this.backgroundBitmap.recycle();
				this.backgroundBitmap = null;
			}

			// Width 1000, zoom 2, panX -900 and dx -300 give -1200, clamped to -1000.
			float newPanX = panX + dx;
			float newPanY = panY + dy;

			if (newPanX < -imageWidth * (zoom - 1)) {
				panX = -imageWidth * (zoom - 1);
			} else if (newPanX > 0) {
				panX = 0;
			} else {
				panX = newPanX;
			}
			if (newPanY < -imageHeight * (zoom - 1)) {
				panY = -imageHeight * (zoom - 1);
			} else if (newPanY > 0) {
				panY = 0;
			} else {
				panY = newPanY;
			}

			int targetWidth = this.getWidth();
			int targetHeight = this.getHeight();
			float diffX = panX * targetWidth / imageWidth;
			float diffY = panY * targetHeight / imageHeight;
			if (diffX < -targetWidth * (zoom - 1)) {
				clampedX = -targetWidth * (zoom - 1);
			} else if (diffX > 0) {
				clampedX = 0;
			} else {
				clampedX = diffX;
			}

			if (diffY < -targetHeight * (zoom - 1)) {
				clampedY = -targetHeight * (zoom - 1);
			} else if (diffY > 0) {
				clampedY = 0;
			} else {
				clampedY = diffY;
			}
			// 剪切region
			clipRect.left = (int) (contentRect.left * zoom + panX);
			clipRect.top = (int) (contentRect.top * zoom + panY);
			clipRect.right = (int) (clipRect.left + contentWidth * zoom);
			clipRect.bottom = (int) (clipRect.top + contentHeight * zoom);
			invalidate();

			break;

		case 2:
			if (screenshotBitmap == null) {
				screenshotBitmap = getScreenshot();
			}
			break;
		}

	}

	/**
	 * 缩放画布
	 * 
	 * @param mode
	 * @param newZoom
	 * @param focusX
	 * @param focusY
	 */
	public void zoom(int mode, float newZoom, float focusX, float focusY) {

		int imageWidth = this.getWidth();
		int imageHeight = this.getHeight();

		// Mode 1 sets a zoom clamped to 1..3 around a fixed focus point and redraws; mode 2 only
		// takes a screenshot.
		switch (mode) {
		case 1:

			/*** 清理截图和背景的bitmap ***/
			if (screenshotBitmap != null) {
				screenshotBitmap.recycle();
				screenshotBitmap = null;
			}
			if (this.backgroundBitmap != null) {
				this.backgroundBitmap.recycle();
				this.backgroundBitmap = null;
			}

			float oldZoom = zoom;
			// 放大倍数
			if (newZoom >= 1f && newZoom <= 3f) {
				zoom = newZoom;
			} else if (newZoom < 1f) {
				zoom = 1f;
			} else if (newZoom > 3f) {
				zoom = 3f;
			}

			// Keeps the canvas point under the focus fixed: focus 500, pan 0, zoom 1 to 2 gives
			// pan 500 - 1000 = -500, and (500 + 500) / 2 is still canvas x 500.
			float dx = (focusX - panX) * zoom / oldZoom;
			float dy = (focusY - panY) * zoom / oldZoom;
			dx = focusX - dx;
			dy = focusY - dy;

			// Clamping can shift the focus point when keeping it fixed would expose area past the
			// page edge.
			if (dx < -imageWidth * (zoom - 1)) {
				panX = -imageWidth * (zoom - 1);
			} else if (dx > 0) {
				panX = 0;
			} else {
				panX = dx;
			}
			if (dy < -imageHeight * (zoom - 1)) {
				panY = -imageHeight * (zoom - 1);
			} else if (dy > 0) {
				panY = 0;
			} else {
				panY = dy;
			}

			int targetWidth = this.getWidth();
			int targetHeight = this.getHeight();
			float diffX = panX * targetWidth / imageWidth;
			float diffY = panY * targetHeight / imageHeight;
			if (diffX < -targetWidth * (zoom - 1)) {
				clampedX = -targetWidth * (zoom - 1);
			} else if (diffX > 0) {
				clampedX = 0;
			} else {
				clampedX = diffX;
			}

			if (diffY < -targetHeight * (zoom - 1)) {
				clampedY = -targetHeight * (zoom - 1);
			} else if (diffY > 0) {
				clampedY = 0;
			} else {
				clampedY = diffY;
			}
			// 剪切region
			clipRect.left = (int) (contentRect.left * zoom + panX);
			clipRect.top = (int) (contentRect.top * zoom + panY);
			clipRect.right = (int) (clipRect.left + contentWidth * zoom);
			clipRect.bottom = (int) (clipRect.top + contentHeight * zoom);
			invalidate();

			break;

		case 2:
			if (screenshotBitmap == null) {
				screenshotBitmap = getScreenshot();
			}
			break;
		}

	}

	/**
	 * 监听画笔事件
	 * 
	 * @param eventType
	 * @param x
	 * @param y
	 */
	public void onToolEvent(int eventType, float x, float y) {
		// 面板拖动时不作响应
		switch (eventType) {
		// Event 0 starts a stroke, 1 moves it and 2 ends it; handleTouch sends them on the first
		// move, later moves and release.
		case 0:
			// No new tool starts while scrolling is set; it is set after more than 3 moves and
			// cleared on release.
			if (!this.scrolling) {
				this.startX = (int) x;
				this.startY = (int) y;
				createTool(this.startX, this.startY);
				// The stroke in progress is tool id 0 and is also registered in toolsById under 0.
				this.currentTool.id = 0;
				this.currentTool.onDown(this.startX, this.startY,
						this.currentTool.getType(), 0, this.currentTool.id);
				toolsById.put(0, this.currentTool);
				// Starting a stroke drops any tools above stackIndex.
				trimTools();
			}
			return;
		case 1:
			// More than 3 moves since the last release mark the stroke as scrolling.
			if (moveCount > 3) {// 宽容值
				this.scrolling = true;
			}
			if (this.tempToolActive)
				return;
			this.toolReleased = false;
			switch (toolType) {
			case 0:
				// getClass().equals tests the exact class, so only a LineTool takes line updates,
				// measured from the stroke start.
				if (this.currentTool == null
						|| !(this.currentTool.getClass().equals(LineTool.class)))
					break;
				((LineTool) this.currentTool).updateLine(this.startX, this.startY, (int) x, (int) y);
				break;
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
				// For types 1 to 5 createTool builds other classes, so they get no moves here;
				// only the FreehandTool of type 6 does.
				if (!(this.currentTool.getClass()
						.equals(FreehandTool.class)))
					break;
				this.currentTool.onMove(x, y, 0);
				break;
			case 7:
				if (!(this.currentTool.getClass()
						.equals(MosaicTool.class)))
					break;
				this.currentTool.onMove(x, y, 0);
				break;
			}
			this.moveCount++;
			return;
		case 2:
			this.scrolling = false;
			this.moveCount = 0;
			if (!this.tempToolActive) {
				this.toolReleased = true;
				if (this.currentTool != null) {
					this.currentTool.onUp(x, y, 0);
					toolStack.add(this.currentTool);
					this.stackIndex += 1;
					// One screenshot is reused across strokes until a pan, zoom or rotation drops it.
					if (screenshotBitmap == null) {
						screenshotBitmap = getScreenshot();
					}

					// Drawing into the screen-aligned screenshot lets the tool keep its screen
					// coordinates; the clip keeps the mark on the page.
					Canvas canvas = new Canvas(screenshotBitmap);
					canvas.clipRect(clipRect);
					this.currentTool.draw(canvas);

					this.currentTool = null;

					// Maps the whole screenshot back into canvasBitmap at zoom 1, committing the
					// stroke.
					compositeBitmaps(canvasBitmap, screenshotBitmap);

				}
				// A queued tool type takes effect only once a stroke has ended.
				if (this.pendingToolSwitch) {
					this.toolType = this.pendingToolType;
					this.pendingToolSwitch = false;
				}
				invalidate();
			} else {
				// Temporary tool path: the stored tool is filed on the stack but never drawn into
				// the page.
				this.tempToolActive = false;
				this.currentTool = ((PaintTool) toolsById.get(0));
				if (this.currentTool != null) {
					this.currentTool.onUp(x, y, 0);
					toolStack.add(this.currentTool);
					this.stackIndex += 1;
				}
				this.currentTool = null;
				toolsById.remove(0);
			}
		}
	}

	/**
	 * 返回背景图片
	 * 
	 * @return 背景图片
	 */
	public Bitmap getBackgroundshot() {
		// Scales the whole unmarked page by zoom and cuts out the view-sized window at the current
		// pan, matching the screen without marks; null when no page exists.
		Bitmap result = null;
		if (scaledBitmap != null) {
			Bitmap background = scaleBitmap(scaledBitmap, zoom);
			if (background != null) {
				result = Bitmap.createBitmap(background, (int) -panX,
						(int) -panY, getWidth(), getHeight());
				background.recycle();
			}
		}

		return result;
	}

	/**
	 * 获取批注后的图
	 * 
	 */
	public Bitmap getCorrectPic() {
		// canvasBitmap是由scaledBitmap画完批注后的图形
		// contentWidth  contentHeight 是实际放到画板上是真实宽高
		Bitmap result = null;
		// Gives the marked page at its fitted on-screen size, without the grey border and ignoring
		// zoom and pan; null before the page is built.
		if (canvasBitmap != null && contentRect != null && contentWidth != 0
				&& contentHeight != 0) {
			result = Bitmap.createBitmap(canvasBitmap, contentRect.left,
					contentRect.top, contentWidth, contentHeight);
		}
		return result;
	}

	/**
	 * 获取笔尖大小
	 * 
	 * @return
	 */
	public float getPenSize() {
		return this.penSize;
	}

	/**
	 * 返回截图
	 * 
	 * @return 截图
	 */
	public Bitmap getScreenshot() {
		// Same cut taken from canvasBitmap: zoom 2 and panX -500 on a 1000-wide view cut the
		// 2000-wide copy from x 500 to 1500.
		Bitmap result = null;
		if (canvasBitmap != null) {
			Bitmap background = scaleBitmap(canvasBitmap, zoom);
			if (background != null) {
				result = Bitmap.createBitmap(background, (int) -panX,
						(int) -panY, getWidth(), getHeight());
				background.recycle();
			}
		}

		return result;
	}

	// ===========Canvas画布操作区域END ========

	@Override
	protected void onDraw(Canvas canvas) {
		// Needs clipRect and canvasBitmap from drawBackground; canvas point p appears on screen at
		// p * zoom + pan.
		canvas.clipRect(clipRect);// Rect

		Matrix matrix = new Matrix();
		matrix.postScale(zoom, zoom);
		matrix.postTranslate(panX, panY);
		canvas.drawBitmap(canvasBitmap, matrix, null);

		// The live tool draws untransformed, in screen coordinates, until release commits it.
		if (this.currentTool != null && !(this.toolReleased))
			this.currentTool.draw(canvas);

	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A locked view consumes every touch without acting; a null event is not consumed.
		return this.touchLocked ? true : (event != null) ? handleTouch(event)
				: false;
	}

	/**
	 * 设置当前绘制工具类型
	 * 
	 * @param toolType
	 *            工具绘制类型
	 */
	public void setCurrentPaintTool(int toolType) {
		// Read when the next tool is built and on each move to route updates.
		this.toolType = toolType;
	}

	/**
	 * 设置是否可写
	 * 
	 * @param isWriteMode
	 *            是否可写
	 */
	public void setIsWrite(boolean isWriteMode) {
		this.writeMode = isWriteMode;
	}

	public void setPenSize(float penSize) {
		this.penSize = penSize;
	}

	public void setTouchLock(boolean touchLocked) {
		this.touchLocked = touchLocked;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// 清除底色，完全透明
		this.holder.setFormat(PixelFormat.TRANSPARENT);
		// Builds the page only if missing, so a recreated surface keeps the marks.
		drawBackground(backgroundSource);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}

}
