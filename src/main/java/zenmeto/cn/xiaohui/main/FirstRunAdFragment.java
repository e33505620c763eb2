/*
 * Shows a full-screen ad image from a drawable resource, scaled to the screen width and cropped to
 * the image view's height, with the system bars hidden. newInstance stores its two settings both
 * in fields and in the arguments bundle. onCreate reads them back, so a recreated fragment keeps
 * them. When the finish button is enabled, tapping it or anywhere on the root view ends the host
 * activity with RESULT_OK; otherwise no click handler is set.
 */
package zenmeto.cn.xiaohui.main;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.utils.GlideApp;

public class FirstRunAdFragment extends Fragment {
    public static FirstRunAdFragment newInstance(boolean showFinishButton, int adId) {
        FirstRunAdFragment firstRunAdFragment = new FirstRunAdFragment();
        firstRunAdFragment.showFinishButton = showFinishButton;
        firstRunAdFragment.adResId = adId;
        Bundle args = new Bundle();
        args.putBoolean("showFinishButton", showFinishButton);
        args.putInt("adResId", adId);
        firstRunAdFragment.setArguments(args);
        return firstRunAdFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // The field values act as defaults, so a missing key leaves the value that newInstance
        // set.
        if (args != null) {
            showFinishButton = args.getBoolean("showFinishButton", showFinishButton);
            adResId = args.getInt("adResId", adResId);
        }
        // Hides the status and navigation bars when the fragment is created.
        ImmersionBar.with(this)
                .hideBar(BarHide.FLAG_HIDE_BAR)
                .init();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_first_run_ad, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @BindView(R.id.ad)
    ImageView adImageView;

    @BindView(R.id.use_now)
    Button finishButton;

    private boolean showFinishButton;
    private int adResId;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Scaling uses the activity's window and resources, so it is skipped if the activity is
        // finishing or destroyed.
        if (getActivity() != null && !getActivity().isFinishing() && !getActivity().isDestroyed()) {
            scaleImage(getActivity(), adImageView, adResId);
        }

        // The root view gets a click listener only in this branch, so the hidden-button case has
        // no tap-to-close.
        if (showFinishButton) {
            finishButton.setVisibility(View.VISIBLE);
            view.setOnClickListener(this::onRootClick);
            finishButton.setOnClickListener(this::onFinishButtonClick);
        } else {
            finishButton.setVisibility(View.GONE);
        }

    }

    private void onRootClick(View view) {
        finishHost();
    }

    private void onFinishButtonClick(View view) {
        finishHost();
    }

    private void finishHost() {
        // Ignores taps that arrive while the activity is already finishing or destroyed.
        if (getActivity() != null && !getActivity().isFinishing() && !getActivity().isDestroyed()) {
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        }
    }

    /**
     * 缩放、裁剪图片
     */
    public static void scaleImage(Activity activity, ImageView im, int drawableId) {
        /**
         * 拿到手机屏幕大小
         * */
        Point pointSize = new Point();
        // This is the screen size in pixels; only x is used, as the target width.
        activity.getWindow().getWindowManager().getDefaultDisplay().getSize(pointSize);
        Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), drawableId);
        // decodeResource returns null when the resource cannot be decoded, and then nothing is
        // loaded into the view.
        if (bitmap == null)
            return;
        // 计算缩放比例
        float sx = (float) (pointSize.x * 1.0 / bitmap.getWidth());
        // Example: a 540x960 image on a screen 1080 pixels wide gives sx 2.0 and scaleHeight 1920,
        // so the aspect ratio is kept.
        int scaleHeight = Math.round(bitmap.getHeight() * sx);	// 计算出这个图片的实际高度
        // 产生缩放后的Bitmap对象
        final Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, pointSize.x, scaleHeight, false);
        // Cropping waits for the pre-draw pass because the view's measured height is not known
        // before layout.
        im.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // The listener is never removed, so it runs before every draw; once the scaled
                // bitmap has been recycled after a crop, later passes stop here.
                if (scaledBitmap.isRecycled()) {
                    return true;
                }
                int iv_height = im.getMeasuredHeight();
                int bitmap_height = scaledBitmap.getHeight();
                // With a 1920-pixel bitmap and an 1800-pixel view, bar is 60; the crop starts at
                // row 90 and is 1800 rows tall, dropping 90 rows at the top and 30 at the bottom.
                int bar = (bitmap_height - iv_height)   / 2;

                Bitmap cutBitmap = null;
                try {
                    // If the image is shorter than the view, bar is negative, the start row is
                    // negative and createBitmap throws; the catch leaves cutBitmap null.
                    cutBitmap = Bitmap.createBitmap(scaledBitmap, 0, 3*bar/2,
                            scaledBitmap.getWidth(), (scaledBitmap.getHeight() - 2 * bar));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Falls back to showing the uncropped scaled image.
                if (cutBitmap == null) {
                    GlideApp.with(im).load(scaledBitmap).into(im);
                    return true;
                }


                // createBitmap can return the source itself when the crop covers all of it, so the
                // source is recycled only when a separate copy was made.
                if (!cutBitmap.equals(scaledBitmap)) {
                    scaledBitmap.recycle();
                    System.gc();
                }
                GlideApp.with(im).load(cutBitmap).into(im);
                return true;
            }
        });
    }
}
