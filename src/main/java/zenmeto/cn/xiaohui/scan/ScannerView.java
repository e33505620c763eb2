/*
 * Shows a ZXing scanning view with its own finder overlay, keeps the latest preview frame, and
 * lets callers pinch-zoom and switch the torch on the camera underneath. The camera is read out of
 * the library's private wrapper field by reflection and cached until stopCamera clears it. The
 * cameraStopped flag, set by startCamera and stopCamera, guards setZoom, openLight and offLight.
 * The static scanType, written by the constructor, is read by the overlay at draw time to choose
 * between the "ndb" layout (frame moved up, two icons with tips below) and the default layout
 * (title and bracketed address above the frame, hint below).
 */
package zenmeto.cn.xiaohui.scan;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.hardware.Camera;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.blankj.utilcode.util.ConvertUtils;
import com.lanvalor.xhcommonlib.Lmsg;

import java.lang.reflect.Field;

import me.dm7.barcodescanner.core.BarcodeScannerView;
import me.dm7.barcodescanner.core.CameraWrapper;
import me.dm7.barcodescanner.core.IViewFinder;
import me.dm7.barcodescanner.core.ViewFinderView;
import me.dm7.barcodescanner.zxing.ZXingScannerView;

import zenmeto.cn.xiaohui.R;

class ScannerView extends ZXingScannerView {
    private static final String logTag = "ScannerView";
    /**
     * Raw buffer from the most recent onPreviewFrame call; null until the first frame arrives.
     * getDatas hands back this same array reference.
     */
    private byte[] datas;
    /**
     * Converts a change in finger spacing (pixels) into zoom steps; with the default 0.1, fingers
     * spreading by 40 px give a step of 4.0.
     */
    private float scale = 0.1f;

    /**
     * Filled by getCamera after a successful reflective lookup and cleared by stopCamera, so the
     * camera is looked up again after a restart.
     */
    private Camera camera;

    private volatile boolean busy;

    /**
     * Static, so the most recently constructed ScannerView sets the mode that every ScanFinderView
     * reads when it draws.
     */
    public static String scanType;

    public byte[] getDatas() {
        return this.datas;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public ScannerView(Context context, String type) {
        super(context);
        scanType = type;
    }

    @Override
    protected IViewFinder createViewFinderView(Context context) {
        return new ScanFinderView(context);
    }

    /**
     * Keeps the library's mask drawing but replaces the border with its own corner brackets and
     * scan instructions placed relative to the framing rectangle.
     */
    private static class ScanFinderView extends ViewFinderView {

        public ScanFinderView(Context context) {
            super(context);
            initView();
        }

        public ScanFinderView(Context context, AttributeSet attrs) {
            super(context, attrs);
            initView();
        }

        /**
         * Both constructors end here, so a finder built in code and one inflated from XML both get
         * a square frame, 10 px strokes, 40 px bracket arms and the primary color.
         */
        private void initView() {
            setSquareViewFinder(true);
            setBorderStrokeWidth(10);
            setBorderLineLength(40);
            setBorderColor(getResources().getColor(R.color.colorPrimary));
        }

        /**
         * The Rect that has already been moved up, compared by identity, so redraws don't shift
         * the same object again; a different Rect from getFramingRect is shifted once more.
         */
        private Rect shiftedRect;

        @Override
        public void drawViewFinderMask(Canvas canvas) {
            if (!TextUtils.isEmpty(scanType) && scanType.equals("ndb")) {
                Rect framingRect = this.getFramingRect();
                if (framingRect != null && framingRect != shiftedRect) {
                    // Edits the Rect returned by getFramingRect in place, moving it up 200 px once in
                    // "ndb" mode. This runs before super so the mask is drawn from the moved rect.
                    framingRect.top -= 200;
                    framingRect.bottom -= 200;
                    shiftedRect = framingRect;
                }
            }
            super.drawViewFinderMask(canvas);
        }

        @Override
        public void drawViewFinderBorder(Canvas canvas) {
            Rect framingRect = getFramingRect();

            // Brackets sit 5 px inside the left edge, 4 px inside the right and 1 px below the
            // bottom. Each corner has a vertical arm of mBorderLineLength and a horizontal arm 5
            // px in from the edge and 5 px shorter.
            int left = framingRect.left + 5, top = framingRect.top, right = framingRect.right - 4, bottom = framingRect.bottom + 1;
            canvas.drawLine(left, top, left, top + mBorderLineLength, mBorderPaint);
            canvas.drawLine(left, top + 5, left + mBorderLineLength - 5, top + 5, mBorderPaint);

            canvas.drawLine(left, bottom, left, bottom - mBorderLineLength, mBorderPaint);
            canvas.drawLine(left, bottom - 5, left + mBorderLineLength - 5, bottom - 5, mBorderPaint);

            canvas.drawLine(right, top, right, top + mBorderLineLength, mBorderPaint);
            canvas.drawLine(right, top + 5, right - mBorderLineLength + 5, top + 5, mBorderPaint);

            canvas.drawLine(right, bottom, right, bottom - mBorderLineLength, mBorderPaint);
            canvas.drawLine(right, bottom - 5, right - mBorderLineLength + 5, bottom - 5, mBorderPaint);

            // Both paints are centered and gray; this one draws titles at 15sp, and subPaint draws
            // the 12sp tips under the icons.
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setTextSize(ConvertUtils.sp2px(15));
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setColor(getResources().getColor(R.color.gray));

            Paint subPaint = new Paint();
            subPaint.setAntiAlias(true);
            subPaint.setTextSize(ConvertUtils.sp2px(12));
            subPaint.setTextAlign(Paint.Align.CENTER);
            subPaint.setColor(getResources().getColor(R.color.gray));

            // Base vertical unit; the offsets below are multiples of 25dp.
            int space = ConvertUtils.dp2px(25);
            final String url = "https://portal.example";
            // "ndb" layout: hint 50dp below the frame, icons 70dp below and 35dp in from each
            // side, and tips at 110dp plus the first icon's width, each centered with the first
            // icon's half-width.
            if (!TextUtils.isEmpty(scanType) && scanType.equals("ndb")) {
                int subSpace = ConvertUtils.dp2px(35);
                int tipSpace = ConvertUtils.dp2px(55);
                canvas.drawText(getResources().getString(R.string.scan_qrcode_text_ndb), framingRect.centerX(), bottom + space * 2, paint);
                Bitmap scan_wx_bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_scan_wx);
                Bitmap scan_ndb_bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_scan_ndb);
                canvas.drawBitmap(scan_wx_bitmap, left + ConvertUtils.dp2px(35), bottom + subSpace * 2, paint);
                canvas.drawBitmap(scan_ndb_bitmap, right - ConvertUtils.dp2px(35) - scan_ndb_bitmap.getWidth(), bottom + subSpace * 2, paint);
                canvas.drawText(getResources().getString(R.string.scan_qrcode_text_wx_tip),
                        left + ConvertUtils.dp2px(35) + scan_wx_bitmap.getWidth() / 2, bottom + tipSpace * 2 + scan_wx_bitmap.getWidth(), subPaint);
                canvas.drawText(getResources().getString(R.string.scan_qrcode_text_ndb_tip),
                        right - ConvertUtils.dp2px(35) - scan_wx_bitmap.getWidth() / 2, bottom + tipSpace * 2 + scan_wx_bitmap.getWidth(), subPaint);
            } else {
                // Default layout: title 62.5dp (2.5 × 25dp) above the frame, the bracketed address
                // under it, and the hint 50dp below the frame.
                String title = getResources().getString(R.string.scan_qrcode_text_pc);
                canvas.drawText(title, framingRect.centerX(), top - space * 2.5f, paint);
                Rect bounds = new Rect();
                // Measures only the title's first character to get a line height. The paint then
                // shrinks to 13sp, and the address is drawn that height plus 6 px below the title
                // baseline.
                paint.getTextBounds(title, 0, 1, bounds);
                paint.setTextSize(ConvertUtils.sp2px(13));
                canvas.drawText("[" + url + "]", framingRect.centerX(), top - space * 2.5f + bounds.height() + 6, paint);
                canvas.drawText(getResources().getString(R.string.scan_qrcode_text), framingRect.centerX(), bottom + space * 2, paint);
            }
        }
    }

    /**
     * Finger spacing at the previous pinch event. It is reset when a second finger goes down, so
     * each new pinch starts from no change.
     */
    private float lastPinchDistance = 1.0f;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event is consumed and super is never called; only events with two or more pointers
        // have any effect.
        if (event.getPointerCount() == 1) {
            return true;
        }
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            //多点触摸
            case MotionEvent.ACTION_POINTER_DOWN:
                //记录初始两个手指间的距离
                lastPinchDistance = getFingerSpacing(event);
                break;
            case MotionEvent.ACTION_MOVE:
                float curPinchDistance = getFingerSpacing(event);
                Lmsg.i(logTag, "______ : " + curPinchDistance);
                // Spreading the fingers zooms in and pinching zooms out. For example, spacing
                // going from 300 to 260 px with scale 0.1 gives -4.0, so setZoom lowers the zoom
                // by 4. Updating the last spacing after each move makes the zoom follow the pinch
                // step by step.
                setZoom((curPinchDistance - lastPinchDistance) * scale);
                lastPinchDistance = curPinchDistance;
                break;
        }
        return true;
    }

    private boolean cameraStopped = true;

    @Override
    public void startCamera() {
        super.startCamera();
        // Cleared only after super has started the camera, so zoom and torch calls stay blocked
        // until then.
        cameraStopped = false;
    }

    @Override
    public void stopCamera() {
        // The flag is raised and the cache dropped before super releases the camera. Zoom and
        // torch calls after this return early, and the next getCamera looks the camera up again.
        cameraStopped = true;
        camera = null;
        super.stopCamera();
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Stored before the library decodes the frame, so getDatas gives the most recent frame.
        this.datas = data;
        super.onPreviewFrame(data, camera);
    }


    /**
     * @param zoomIn 是否放大
     */
    @Deprecated
    private void stepZoom(boolean zoomIn, Camera mCamera) {
        if (mCamera == null) {
            //Camera is not Opened....try again later
            return;
        }
        Camera.Parameters params = mCamera.getParameters();

        // Cameras without zoom support get only a log line.
        if (params.isZoomSupported()) {
            int curZoom = params.getZoom();
            int maxZoom = params.getMaxZoom();
            if (zoomIn && curZoom < maxZoom) {
                curZoom++;
            } else if (curZoom > 0) {
                curZoom--;
            }
            params.setZoom(curZoom);
            mCamera.setParameters(params);
        } else {
            Lmsg.i(logTag, "zoom not supported");
        }
    }

    /** 计算出两个手指之间的距离 */
    private float getFingerSpacing(MotionEvent event) {
        float dx = event.getX(0) - event.getX(1);
        float dy = event.getY(0) - event.getY(1);
        // Straight-line distance between pointers 0 and 1; dx = 30 and dy = 40 give 50.
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    /**
     * Returns the cached camera, or else reads BarcodeScannerView's private mCameraWrapper field
     * by reflection. A null wrapper returns null and caches nothing. If the field is missing or
     * can't be read, the stack trace is printed and null is returned.
     */
    public Camera getCamera() {
        if (camera != null) {
            return camera;
        }
        try {
            Field mCameraWrapper = BarcodeScannerView.class.getDeclaredField("mCameraWrapper");
            mCameraWrapper.setAccessible(true);
            CameraWrapper cameraWrapper = (CameraWrapper) mCameraWrapper.get(this);
            if (cameraWrapper != null) {
                camera = cameraWrapper.mCamera;
                return cameraWrapper.mCamera;
            }
        } catch (IllegalAccessException | NoSuchFieldException e) {
            e.printStackTrace();
        }
        return null;
    }

    public void setZoom(float zoomStep) {
        if (getCamera() == null) {
            return;
        }
        Camera mCamera = getCamera();
        if (mCamera == null) {
            return;
        }
        // After stopCamera clears the cache, getCamera may still find a wrapper by reflection, so
        // this flag is what stops a stopped camera from being reconfigured.
        if (cameraStopped) {
            return;
        }
        Camera.Parameters params = mCamera.getParameters();
        if (params == null) {
            return;
        }
        if (params.isZoomSupported()) {
            int maxZoom = params.getMaxZoom();
            // Fractional steps are truncated toward zero before adding the current zoom, and
            // clamped only in the direction of travel. Zoom 5 with zoomStep = -7.5 gives -2,
            // raised to 0; zoom 28 with zoomStep = 5 and max 30 gives 33, lowered to 30.
            int result = params.getZoom() + (int) zoomStep;
            if (zoomStep < 0) {
                result = Math.max(result, 0);
            } else if (zoomStep > 0) {
                result = Math.min(result, maxZoom);
            }
            params.setZoom(result);
            mCamera.setParameters(params);
        }
    }

    /**
     * Sets continuous torch mode through the camera Parameters. It does nothing when there is no
     * camera or the camera is stopped; offLight does the same with flash off.
     */
    public void openLight() {
        if (getCamera() != null) {
            if (cameraStopped) {
                return;
            }
            Camera.Parameters parameters = getCamera().getParameters();
            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            getCamera().setParameters(parameters);
        }
    }

    public void offLight() {
        if (getCamera() != null) {
            if (cameraStopped) {
                return;
            }
            Camera.Parameters parameters = getCamera().getParameters();
            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            getCamera().setParameters(parameters);
        }
    }
}
