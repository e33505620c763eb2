/*
 * An EditText that shows a clear icon in its right compound-drawable slot and empties its text
 * when a touch is released over that icon. Focus changes and text changes on the view itself
 * toggle the icon. The icon is the drawableRight from XML if one is set, otherwise a default
 * resource. A horizontal shake animation is also offered.
 */
package zenmeto.cn.powerbabe.mail.utils.sort;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;

import androidx.appcompat.widget.AppCompatEditText;

import zenmeto.cn.powerbabe.mail.R;

/**
 * 带有小叉的 EditText
 *
 */
public class ClearEditText extends AppCompatEditText implements TextWatcher,
  View.OnFocusChangeListener {

  /** 小叉的图像 */
  private Drawable clearDrawable;

  public ClearEditText(Context context) {
    this(context, null);
  }

  public ClearEditText(Context context, AttributeSet attrs) {
    //这里构造方法也很重要，不加这个很多属性不能再XML里面定义
    this(context, attrs, android.R.attr.editTextStyle);
  }

  public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init();
  }

  /** 控件初始化 */
  private void init() {
    //获取EditText的DrawableRight,假如没有设置我们就使用默认的图片,获取图片的顺序是左上右下（0,1,2,3,）
    clearDrawable = getCompoundDrawables()[2];
    if (clearDrawable == null) {
      clearDrawable = getResources().getDrawable(R.drawable.emotionstore_progresscancelbtn);
    }
    // Unlike the WithIntrinsicBounds variant, setCompoundDrawables needs explicit bounds, so they
    // are set once here to the drawable's intrinsic size.
    clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(), clearDrawable.getIntrinsicHeight());
    //默认设置隐藏图标
    setClearIconVisible(false);
    //设置焦点改变的监听
    setOnFocusChangeListener(this);
    //设置输入框里面内容发生改变的监听
    addTextChangedListener(this);
  }

  /**
   * Keeps the left, top and bottom drawables and swaps only the right one, so other drawables set
   * in XML survive.
   */
  protected void setClearIconVisible(boolean visible) {
    Drawable right = visible ? clearDrawable : null;
    setCompoundDrawables(getCompoundDrawables()[0],
      getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
  }

  /**
   * 当ClearEditText焦点发生变化的时候，输入框里面有文字就显示清除图标，否则，就隐藏
   */
  @Override
  public void onFocusChange(View view, boolean hasFocus) {
    if (hasFocus) {
      Editable text =  getText();
      // getText may return null, which is treated as empty text.
      if(text != null){
        setClearIconVisible( text.length() > 0);
      }else{
        setClearIconVisible(false);
      }
    } else {
      setClearIconVisible(false);
    }
  }

  /**
   * 当输入框里面内容发生变化的时候回调的方法
   */
  @Override
  public void onTextChanged(CharSequence s, int start, int count, int after) {
    // The icon follows the text even without focus, so a programmatic setText on an unfocused
    // field shows it.
    if (clearDrawable == null) {
      return;
    }
    setClearIconVisible(s.length() > 0);
  }


  @Override
  public boolean onTouchEvent(MotionEvent event) {
    // The hit test applies only while the icon is showing, and it uses just the horizontal span
    // inside the right padding. Example: width 600, right padding 20 and icon width 40 accept x
    // strictly between 540 and 580, at any height.
    if (getCompoundDrawables()[2] != null) {
      if (event.getAction() == MotionEvent.ACTION_UP) {
        boolean isInnerWidth =
                (event.getX() > (getWidth() - getPaddingRight() - clearDrawable.getIntrinsicWidth())) &&
                        (event.getX() < ((getWidth() - getPaddingRight())));
        if (isInnerWidth ) {
          this.setText("");
        }
      }
    }

    // The event always goes on to the superclass, so focus and cursor handling still happen after
    // clearing.
    return super.onTouchEvent(event);
  }

  /**
   * 设置晃动动画
   */
  public void setShakeAnimation(){
    // setAnimation attaches the animation rather than starting it the way startAnimation would.
    this.setAnimation(shakeAnimation(5));
  }


  /**
   * 晃动动画
   */
  public static Animation shakeAnimation(int counts){
    // The CycleInterpolator value swings between -1 and 1 counts times over 1000 ms, so the view
    // shifts between -10 and 10 px. With 5 that makes five back-and-forth shakes.
    Animation translateAnimation = new TranslateAnimation(0, 10, 0, 0);
    translateAnimation.setInterpolator(new CycleInterpolator(counts));
    translateAnimation.setDuration(1000);
    return translateAnimation;
  }

  /**
   * 当输入框里面内容发生变化的时候回调的方法
   */
  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {

  }


    /**
     * Both this callback and beforeTextChanged stay empty, and only onTextChanged toggles the
     * icon.
     */
    @Override
  public void afterTextChanged(Editable s) {

  }
}
