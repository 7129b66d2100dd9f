/*
 * Builds a two-pane handwriting panel sized as a fraction of the screen, with a title row (back
 * button, title, confirm button), a strip that shows text in a horizontal scroller beside a delete
 * button, a row with two square signature panes, and a hint line. The constructor assembles these
 * views inside signLayout rather than inside this LinearLayout, so callers take the finished panel
 * from getDoubleSignLinearLayout and attach it themselves. Touch and click listeners each receive
 * this object and reach its state (points list, stop-pen timers, text view, listener, activity,
 * image type, pen color) through the static accessors. distroy releases that state, and
 * setPenColor and setPenSize must not be called after it.
 */
package cn.org.bjca.anysign.core.UI;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Handler;
import android.text.TextPaint;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.org.bjca.anysign.component.signatureview.AnySignSignatureView;
import cn.org.bjca.anysign.component.signatureview.consts.AnySignImgType;
import cn.org.bjca.anysign.config.BJCAAnySignConfigManager;
import cn.org.bjca.anysign.core.UI.Interface.BJCAAnySignDoubleViewListener;
import cn.org.bjca.anysign.core.domain.ScaleBitmapAndPoints;
import cn.org.bjca.anysign.core.utils.BJCAAnysignUtils;
import cn.org.bjca.anysign.core.utils.InputTimer;

import java.util.ArrayList;

/**
 * Holds the public state that the listener classes read and write; most fields are filled by the
 * constructor and set to null again by distroy.
 */
public class BJCADoubleSignatureView extends LinearLayout {
    //视图的高度
    public int viewHeight;
    //标题栏的高度
    public int rowHeight;
    //配置管理器
    public BJCAAnySignConfigManager configManager;
    //线条颜色
    public int penColor = Color.BLACK;
    //笔画轨迹集合
    public ArrayList<ScaleBitmapAndPoints> points = new ArrayList<>();
    //生成图片的格式
    public AnySignImgType imgType = AnySignImgType.SIGN_IMG;
    //线条的粗细
    public int penWidth = 20;
    //消息处理
    public Handler handler = new DoubleSignatureHandler(this);
    //停笔计时器
    public InputTimer firstFinishTimer, secondFinishTimer;
    //主视图
    public LinearLayout signLayout;
    //返回应用按钮
    public Button backButton;
    //确定按钮
    public Button confirmButton;
    //横向滑动控件
    public HorizontalScrollView scrollView;
    //显示随机字符串的视图
    public SegmentedInputEditText scrollTextView;
    //删除按钮
    public Button deleteButton;
    //第一个书写域
    public AnySignSignatureView firstSignView;
    //第二个书写域
    public AnySignSignatureView secondSignView;
    //Activity
    public Activity activity;
    //文本回调监听
    public BJCAAnySignDoubleViewListener listener;
    //工具类
    public BJCAAnysignUtils anysignUtils;

    //构造函数
    @SuppressLint("WrongConstant")
    public BJCADoubleSignatureView(Context context, double scale, String title) {
        // scale is the fraction of the screen's pixel size the panel takes in both directions, and
        // title is shown in the top row.
        super(context);
        //获取管理器
        configManager = BJCAAnySignConfigManager.getInstance(context);
        // Worked example for a 1920x1080 screen at scale 0.8: viewWidth = 1536, viewHeight = 864,
        // rowHeight = (int) 155.52 = 155, and each side margin = (int) 46.08 = 46.
        int leftMargin, rightMargin;
        //视图的宽度
        int viewWidth = (int) (configManager.getScreenWidthPixals() * scale);
        //设置视图的高度
        viewHeight = (int) (configManager.getScreenHeightPixals() * scale);
        rowHeight = (int) (viewHeight * 0.18);
        //两侧留白
        leftMargin = (int) (0.03 * viewWidth);
        rightMargin = (int) (0.03 * viewWidth);
        //设置主视图
        signLayout = new LinearLayout(context);
        // The four rows are given 0.18 + 0.10 + 0.66 + 0.06 of viewHeight, which adds up to the
        // whole height apart from integer truncation.
        LayoutParams cldParams1 = new LayoutParams(viewWidth, viewHeight);
        signLayout.setLayoutParams(cldParams1);
        signLayout.setBackgroundColor(Color.WHITE);
        signLayout.setOrientation(LinearLayout.VERTICAL);
        signLayout.setAlpha(1.0f);

        //第一个标题栏
        LinearLayout titleLayout = new LinearLayout(context);
        LayoutParams cldParams2 = new LayoutParams(LayoutParams.MATCH_PARENT, rowHeight);
        titleLayout.setLayoutParams(cldParams2);
        titleLayout.setGravity(Gravity.CENTER_VERTICAL);
        //设置返回按钮
        backButton = new Button(context);
        // The back button is a square whose side is 5% of the panel width (76 px in the 1536-wide
        // example), so it is sized from the width and not from the row height.
        LayoutParams cldParams3 = new LayoutParams((int) (viewWidth * 0.05), (int) (viewWidth * 0.05));
        cldParams3.leftMargin = leftMargin;
        backButton.setLayoutParams(cldParams3);
        backButton.setBackground(configManager.getDoubleViewBack());
        //设置标题栏
        SizedTextView titleTextView = new SizedTextView(context, (int) (rowHeight * 0.8));
        LayoutParams cldParams4 = new LayoutParams((int) (viewWidth * 0.75), (int) (rowHeight * 0.9));
        cldParams4.leftMargin = leftMargin / 5;
        cldParams4.rightMargin = cldParams4.leftMargin;
        titleTextView.setLayoutParams(cldParams4);
        titleTextView.setText(title);
        // A title of up to six characters is centered both ways; a longer one is centered only
        // vertically and so starts at the left edge of its 75%-wide slot.
        if (title.length() > 6) {
            titleTextView.setGravity(Gravity.CENTER_VERTICAL);
        } else {
            titleTextView.setGravity(Gravity.CENTER);
        }
        TextPaint textPaint = new TextPaint(titleTextView.getPaint());
        Rect bounds = new Rect();
        textPaint.getTextBounds(title, 0, title.length(), bounds);
        bounds.height();
        titleTextView.setTextColor(Color.BLACK);
        //设置确定按钮
        confirmButton = new Button(context);
        // Widths in the title row add up to the full panel: 0.05 + 0.75 + 0.128 for the three
        // controls plus margins of 0.03, 0.006, 0.006 and 0.03 (leftMargin / 5 is 0.006 of the
        // width), which gives 1.0.
        LayoutParams cldParams5 = new LayoutParams((int) (viewWidth * 0.128), (int) (rowHeight * 0.6));
        cldParams5.rightMargin = rightMargin;
        confirmButton.setLayoutParams(cldParams5);
        confirmButton.setText("确定");
        confirmButton.setTextColor(Color.WHITE);
        confirmButton.setPadding(0, 0, 0, 0);
        // RoundRectShape takes an x and a y radius for each of the four corners, so eight values
        // of 50 px round every corner equally.
        float[] outerR = {50, 50, 50, 50, 50, 50, 50, 50};//圆角半径
        RoundRectShape roundRectShape = new RoundRectShape(outerR, null, null);
        ShapeDrawable drawable = new ShapeDrawable(roundRectShape);
        // The rounded shape is filled with this color and used as the button background in place
        // of the default button look.
        drawable.getPaint().setColor(Color.parseColor("#70C7B4"));//背景色
        drawable.getPaint().setStyle(Paint.Style.FILL);//填充
        confirmButton.setBackground(drawable);
        titleLayout.addView(backButton);
        titleLayout.addView(titleTextView);
        titleLayout.addView(confirmButton);

        //第二栏：输入文字显示栏
        LinearLayout barCodeLayout = new LinearLayout(context);
        // The text strip spans the full width and 10% of the height; the scroller below takes 90%
        // of the width and the delete column takes 10%.
        LayoutParams cldParams6 = new LayoutParams(viewWidth, (int) (viewHeight * 0.1));
        barCodeLayout.setLayoutParams(cldParams6);
        barCodeLayout.setBackgroundColor(Color.rgb(248, 248, 248));
        //滑动文本控件
        scrollView = new HorizontalScrollView(context);
        LayoutParams cldParams7 = new LayoutParams((int) (viewWidth * 0.9), (int) (viewHeight * 0.1));
        cldParams7.gravity = Gravity.CENTER;
        scrollView.setLayoutParams(cldParams7);
        scrollView.setHorizontalScrollBarEnabled(false);
        scrollView.fullScroll(View.FOCUS_RIGHT);
        // setFillViewport stretches the inner layout to at least the scroller's width, so short
        // text is centered, while text wider than the strip can be scrolled sideways.
        scrollView.setFillViewport(true);
        LinearLayout scrollContent = new LinearLayout(context);
        LayoutParams cldParams8 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        cldParams8.gravity = Gravity.CENTER;
        scrollContent.setLayoutParams(cldParams8);
        scrollContent.setGravity(Gravity.CENTER);
        //文字显示控件
        scrollTextView = new SegmentedInputEditText(context);
        LayoutParams cldParams9 = new LayoutParams(LayoutParams.WRAP_CONTENT, (int) (viewHeight * 0.1));
        cldParams9.gravity = Gravity.CENTER;
        scrollTextView.setLayoutParams(cldParams9);
        scrollTextView.setBackgroundColor(Color.TRANSPARENT);
        scrollTextView.setMaxLines(1);
        scrollTextView.setSingleLine();
        scrollTextView.setEnabled(false);
        scrollTextView.setGravity(Gravity.CENTER);
        scrollTextView.setPadding(0, 0, 0, 0);
        scrollContent.addView(scrollTextView);
        scrollView.addView(scrollContent);
        //删除控件
        LinearLayout deleteLayout = new LinearLayout(context);
        deleteLayout.setLayoutParams(new LayoutParams((int) (viewWidth * 0.1), (int) (viewHeight * 0.1)));
        deleteLayout.setGravity(Gravity.CENTER);
        deleteButton = new Button(context);
        deleteButton.setBackground(configManager.getDoubleViewDelete());
        // The delete button is sized from the view height (9% by 6%), unlike its container, which
        // is 10% of the width.
        LayoutParams cldParams10 = new LayoutParams((int) (viewHeight * 0.09), (int) (viewHeight * 0.06));
        deleteButton.setLayoutParams(cldParams10);
        deleteLayout.addView(deleteButton);
        barCodeLayout.addView(scrollView);
        barCodeLayout.addView(deleteLayout);

        //书写区
        LinearLayout writeLayout = new LinearLayout(context);
        LayoutParams cldParams11 = new LayoutParams(LayoutParams.MATCH_PARENT, (int) (viewHeight * 0.66));
        writeLayout.setLayoutParams(cldParams11);
        writeLayout.setOrientation(LinearLayout.HORIZONTAL);
        writeLayout.setBackgroundColor(Color.WHITE);
        writeLayout.setGravity(Gravity.CENTER_VERTICAL);
        // Each signature pane is a square, 90% of the writing row's height; in the example, (int)
        // (864 * 0.66 * 0.9) = 513 px.
        int paneSize = (int) (viewHeight * 0.66 * 0.9);
        //第一个书写板
        firstSignView = new AnySignSignatureView(context);
        firstSignView.setWidth(paneSize);
        firstSignView.setHeight(paneSize);
        firstSignView.setBackground(configManager.getDoubleViewMizige());
        //设置间隔
        int oddMargin = (viewWidth - 2 * paneSize - deleteLayout.getLayoutParams().width) / 2;
        LayoutParams cldParams12 = new LayoutParams(deleteLayout.getLayoutParams().width, LayoutParams.MATCH_PARENT);
        // The same LayoutParams object is set on spaceView1 and spaceView3, so any change to it
        // affects both outer gaps together.
        LayoutParams cldParams13 = new LayoutParams(oddMargin, LayoutParams.MATCH_PARENT);
        View spaceView1 = new View(context);
        spaceView1.setLayoutParams(cldParams13);
        View spaceView2 = new View(context);
        spaceView2.setLayoutParams(cldParams12);
        View spaceView3 = new View(context);
        spaceView3.setLayoutParams(cldParams13);
        //第二个书写板
        secondSignView = new AnySignSignatureView(context);
        secondSignView.setWidth(paneSize);
        secondSignView.setHeight(paneSize);
        secondSignView.setBackground(configManager.getDoubleViewMizige());
        //第一个
        FrameLayout firstView = new FrameLayout(context);
        firstView.setLayoutParams(new LayoutParams(paneSize, paneSize));
        firstView.setBackgroundColor(Color.rgb(248, 248, 248));
        firstView.addView(firstSignView);
        //第二个
        FrameLayout secondView = new FrameLayout(context);
        secondView.setLayoutParams(new LayoutParams(paneSize, paneSize));
        secondView.setBackgroundColor(Color.rgb(248, 248, 248));
        secondView.addView(secondSignView);
        writeLayout.addView(spaceView1);
        writeLayout.addView(firstView);
        writeLayout.addView(spaceView2);
        writeLayout.addView(secondView);
        writeLayout.addView(spaceView3);

        //第三个标题栏
        LinearLayout thirdTitleLayout = new LinearLayout(context);
        // The hint row takes the last 6% of the height and is indented by the same left margin as
        // the back button.
        LayoutParams cldParams14 = new LayoutParams(LayoutParams.MATCH_PARENT, (int) (viewHeight * 0.06));
        cldParams14.gravity = Gravity.CENTER_VERTICAL;
        cldParams14.leftMargin = leftMargin;
        thirdTitleLayout.setLayoutParams(cldParams14);
        TextView thirdTitle = new TextView(context);
        thirdTitle.setText("*书写区域可连续书写两个字符，不分先后");
        thirdTitle.setTextColor(Color.rgb(255, 197, 128));
        thirdTitleLayout.addView(thirdTitle);

        //将视图汇聚到主视图上
        signLayout.addView(titleLayout);
        signLayout.addView(barCodeLayout);
        signLayout.addView(writeLayout);
        signLayout.addView(thirdTitleLayout);

        //添加点击响应
        //第一个书写板点击响应
        firstSignView.setOnTouchListener(new SignatureTouchListener(this));
        //第二个点击响应
        secondSignView.setOnTouchListener(new SecondSignTouchListener(this));
        //删除按钮点击响应
        deleteButton.setOnClickListener(new DeleteClickListener(this));
        //点击返回应用监听
        backButton.setOnClickListener(new BackClickListener(this));
        //点击确定响应
        confirmButton.setOnClickListener(new ConfirmClickListener(this));
    }

    //清空Activity引用，总是返回null
    public static Activity clearActivity(BJCADoubleSignatureView view, Activity activity) {
        // The activity argument is ignored: the field is set to null and null is returned whatever
        // is passed in.
        view.activity = null;
        return null;
    }

    /**
     * Like the other static setters here, it returns the value it just stored, so a caller can
     * assign and use that value in one expression.
     */
    public static BJCAAnysignUtils setAnysignUtils(BJCADoubleSignatureView view, BJCAAnysignUtils anysignUtils) {
        view.anysignUtils = anysignUtils;
        return anysignUtils;
    }

    /**
     * Returns the first pane's stop-pen timer, or null if none has been set or distroy has run.
     */
    public static InputTimer getFirstFinishTimer(BJCADoubleSignatureView view) {
        return view.firstFinishTimer;
    }

    /**
     * Replaces the stored timer without cancelling any timer that was there before; only distroy
     * calls cancel.
     */
    public static InputTimer setFirstFinishTimer(BJCADoubleSignatureView view, InputTimer firstFinishTimer) {
        view.firstFinishTimer = firstFinishTimer;
        return firstFinishTimer;
    }

    //注册各控件的响应
    private void setListeners() {
        // Registers the same five listeners as the constructor. Each setter replaces whatever
        // listener the control had before, and the controls must already exist, or these calls
        // throw NullPointerException.
        firstSignView.setOnTouchListener(new SignatureTouchListener(this));
        secondSignView.setOnTouchListener(new SecondSignTouchListener(this));
        deleteButton.setOnClickListener(new DeleteClickListener(this));
        backButton.setOnClickListener(new BackClickListener(this));
        confirmButton.setOnClickListener(new ConfirmClickListener(this));
    }

    //初始化视图
    @SuppressLint("WrongConstant")
    private void initView(Context context, double scale, String title) {
        // Builds the same layout and sizes as the constructor and reassigns every view field. A
        // signLayout taken earlier from getDoubleSignLinearLayout no longer matches the fields
        // after this runs, so the caller has to fetch it again.
        configManager = BJCAAnySignConfigManager.getInstance(context);
        int leftMargin, rightMargin;
        int viewWidth = (int) (configManager.getScreenWidthPixals() * scale);
        viewHeight = (int) (configManager.getScreenHeightPixals() * scale);
        rowHeight = (int) (viewHeight * 0.18);
        leftMargin = (int) (0.03 * viewWidth);
        rightMargin = (int) (0.03 * viewWidth);
        signLayout = new LinearLayout(context);
        LayoutParams cldParams1 = new LayoutParams(viewWidth, viewHeight);
        signLayout.setLayoutParams(cldParams1);
        signLayout.setBackgroundColor(Color.WHITE);
        signLayout.setOrientation(LinearLayout.VERTICAL);
        signLayout.setAlpha(1.0f);

        //第一个标题栏
        LinearLayout titleLayout = new LinearLayout(context);
        LayoutParams cldParams2 = new LayoutParams(LayoutParams.MATCH_PARENT, rowHeight);
        titleLayout.setLayoutParams(cldParams2);
        titleLayout.setGravity(Gravity.CENTER_VERTICAL);
        backButton = new Button(context);
        LayoutParams cldParams3 = new LayoutParams((int) (viewWidth * 0.05), (int) (viewWidth * 0.05));
        cldParams3.leftMargin = leftMargin;
        backButton.setLayoutParams(cldParams3);
        backButton.setBackground(configManager.getDoubleViewBack());
        SizedTextView titleTextView = new SizedTextView(context, (int) (rowHeight * 0.8));
        LayoutParams cldParams4 = new LayoutParams((int) (viewWidth * 0.75), (int) (rowHeight * 0.9));
        cldParams4.leftMargin = leftMargin / 5;
        cldParams4.rightMargin = cldParams4.leftMargin;
        titleTextView.setLayoutParams(cldParams4);
        titleTextView.setText(title);
        if (title.length() > 6) {
            titleTextView.setGravity(Gravity.CENTER_VERTICAL);
        } else {
            titleTextView.setGravity(Gravity.CENTER);
        }
        TextPaint textPaint = new TextPaint(titleTextView.getPaint());
        Rect bounds = new Rect();
        textPaint.getTextBounds(title, 0, title.length(), bounds);
        bounds.height();
        titleTextView.setTextColor(Color.BLACK);
        confirmButton = new Button(context);
        LayoutParams cldParams5 = new LayoutParams((int) (viewWidth * 0.128), (int) (rowHeight * 0.6));
        cldParams5.rightMargin = rightMargin;
        confirmButton.setLayoutParams(cldParams5);
        confirmButton.setText("确定");
        confirmButton.setTextColor(Color.WHITE);
        confirmButton.setPadding(0, 0, 0, 0);
        float[] outerR = {50, 50, 50, 50, 50, 50, 50, 50};//圆角半径
        RoundRectShape roundRectShape = new RoundRectShape(outerR, null, null);
        ShapeDrawable drawable = new ShapeDrawable(roundRectShape);
        drawable.getPaint().setColor(Color.parseColor("#70C7B4"));//背景色
        drawable.getPaint().setStyle(Paint.Style.FILL);//填充
        confirmButton.setBackground(drawable);
        titleLayout.addView(backButton);
        titleLayout.addView(titleTextView);
        titleLayout.addView(confirmButton);

        //第二栏：输入文字显示栏
        LinearLayout barCodeLayout = new LinearLayout(context);
        LayoutParams cldParams6 = new LayoutParams(viewWidth, (int) (viewHeight * 0.1));
        barCodeLayout.setLayoutParams(cldParams6);
        barCodeLayout.setBackgroundColor(Color.rgb(248, 248, 248));
        scrollView = new HorizontalScrollView(context);
        LayoutParams cldParams7 = new LayoutParams((int) (viewWidth * 0.9), (int) (viewHeight * 0.1));
        cldParams7.gravity = Gravity.CENTER;
        scrollView.setLayoutParams(cldParams7);
        scrollView.setHorizontalScrollBarEnabled(false);
        scrollView.fullScroll(View.FOCUS_RIGHT);
        scrollView.setFillViewport(true);
        LinearLayout scrollContent = new LinearLayout(context);
        LayoutParams cldParams8 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        cldParams8.gravity = Gravity.CENTER;
        scrollContent.setLayoutParams(cldParams8);
        scrollContent.setGravity(Gravity.CENTER);
        scrollTextView = new SegmentedInputEditText(context);
        LayoutParams cldParams9 = new LayoutParams(LayoutParams.WRAP_CONTENT, (int) (viewHeight * 0.1));
        cldParams9.gravity = Gravity.CENTER;
        scrollTextView.setLayoutParams(cldParams9);
        scrollTextView.setBackgroundColor(Color.TRANSPARENT);
        scrollTextView.setMaxLines(1);
        scrollTextView.setSingleLine();
        scrollTextView.setEnabled(false);
        scrollTextView.setGravity(Gravity.CENTER);
        scrollTextView.setPadding(0, 0, 0, 0);
        scrollContent.addView(scrollTextView);
        scrollView.addView(scrollContent);
        LinearLayout deleteLayout = new LinearLayout(context);
        deleteLayout.setLayoutParams(new LayoutParams((int) (viewWidth * 0.1), (int) (viewHeight * 0.1)));
        deleteLayout.setGravity(Gravity.CENTER);
        deleteButton = new Button(context);
        deleteButton.setBackground(configManager.getDoubleViewDelete());
        LayoutParams cldParams10 = new LayoutParams((int) (viewHeight * 0.09), (int) (viewHeight * 0.06));
        deleteButton.setLayoutParams(cldParams10);
        deleteLayout.addView(deleteButton);
        barCodeLayout.addView(scrollView);
        barCodeLayout.addView(deleteLayout);

        //书写区
        LinearLayout writeLayout = new LinearLayout(context);
        LayoutParams cldParams11 = new LayoutParams(LayoutParams.MATCH_PARENT, (int) (viewHeight * 0.66));
        writeLayout.setLayoutParams(cldParams11);
        writeLayout.setOrientation(LinearLayout.HORIZONTAL);
        writeLayout.setBackgroundColor(Color.WHITE);
        writeLayout.setGravity(Gravity.CENTER_VERTICAL);
        // Same pane and gap sizes as in the constructor, so both code paths give identical
        // geometry for the same scale.
        int paneSize = (int) (viewHeight * 0.66 * 0.9);
        firstSignView = new AnySignSignatureView(context);
        firstSignView.setWidth(paneSize);
        firstSignView.setHeight(paneSize);
        firstSignView.setBackground(configManager.getDoubleViewMizige());
        int oddMargin = (viewWidth - 2 * paneSize - deleteLayout.getLayoutParams().width) / 2;
        LayoutParams cldParams12 = new LayoutParams(deleteLayout.getLayoutParams().width, LayoutParams.MATCH_PARENT);
        LayoutParams cldParams13 = new LayoutParams(oddMargin, LayoutParams.MATCH_PARENT);
        View spaceView1 = new View(context);
        spaceView1.setLayoutParams(cldParams13);
        View spaceView2 = new View(context);
        spaceView2.setLayoutParams(cldParams12);
        View spaceView3 = new View(context);
        spaceView3.setLayoutParams(cldParams13);
        secondSignView = new AnySignSignatureView(context);
        secondSignView.setWidth(paneSize);
        secondSignView.setHeight(paneSize);
        secondSignView.setBackground(configManager.getDoubleViewMizige());
        FrameLayout firstView = new FrameLayout(context);
        firstView.setLayoutParams(new LayoutParams(paneSize, paneSize));
        firstView.setBackgroundColor(Color.rgb(248, 248, 248));
        firstView.addView(firstSignView);
        FrameLayout secondView = new FrameLayout(context);
        secondView.setLayoutParams(new LayoutParams(paneSize, paneSize));
        secondView.setBackgroundColor(Color.rgb(248, 248, 248));
        secondView.addView(secondSignView);
        writeLayout.addView(spaceView1);
        writeLayout.addView(firstView);
        writeLayout.addView(spaceView2);
        writeLayout.addView(secondView);
        writeLayout.addView(spaceView3);

        //第三个标题栏
        LinearLayout thirdTitleLayout = new LinearLayout(context);
        LayoutParams cldParams14 = new LayoutParams(LayoutParams.MATCH_PARENT, (int) (viewHeight * 0.06));
        cldParams14.gravity = Gravity.CENTER_VERTICAL;
        cldParams14.leftMargin = leftMargin;
        thirdTitleLayout.setLayoutParams(cldParams14);
        TextView thirdTitle = new TextView(context);
        thirdTitle.setText("*书写区域可连续书写两个字符，不分先后");
        thirdTitle.setTextColor(Color.rgb(255, 197, 128));
        thirdTitleLayout.addView(thirdTitle);

        // The rows are added in the same top-to-bottom order as in the constructor.
        signLayout.addView(titleLayout);
        signLayout.addView(barCodeLayout);
        signLayout.addView(writeLayout);
        signLayout.addView(thirdTitleLayout);
        // Listeners are registered last because setListeners dereferences the sign views and
        // buttons that are created above.
        setListeners();
    }

    /**
     * Returns the current first pane, or null once distroy has run.
     */
    public static AnySignSignatureView getFirstSignView(BJCADoubleSignatureView view) {
        return view.firstSignView;
    }

    /**
     * Stores the second pane's stop-pen timer and returns it, leaving any earlier timer
     * uncancelled.
     */
    public static InputTimer setSecondFinishTimer(BJCADoubleSignatureView view, InputTimer secondFinishTimer) {
        view.secondFinishTimer = secondFinishTimer;
        return secondFinishTimer;
    }

    public static InputTimer getSecondFinishTimer(BJCADoubleSignatureView view) {
        return view.secondFinishTimer;
    }

    /**
     * Returns the current second pane, or null once distroy has run.
     */
    public static AnySignSignatureView getSecondSignView(BJCADoubleSignatureView view) {
        return view.secondSignView;
    }

    /**
     * Gives listeners the disabled text view that displays the entered text.
     */
    public static SegmentedInputEditText getScrollTextView(BJCADoubleSignatureView view) {
        return view.scrollTextView;
    }

    /**
     * Returns the live list itself as a raw ArrayList, so anything a caller adds or removes
     * changes this view's stroke data.
     */
    public static ArrayList getPoints(BJCADoubleSignatureView view) {
        return view.points;
    }

    /**
     * Returns the callback set by setDoubleListener, or null if none was set or distroy has run.
     */
    public static BJCAAnySignDoubleViewListener getListener(BJCADoubleSignatureView view) {
        return view.listener;
    }

    /**
     * Returns the activity from setActivity, or null after clearActivity.
     */
    public static Activity getActivity(BJCADoubleSignatureView view) {
        return view.activity;
    }

    /**
     * Returns the output image format, SIGN_IMG unless setAnySignImgType changed it; distroy sets
     * it to null.
     */
    public static AnySignImgType getImgType(BJCADoubleSignatureView view) {
        return view.imgType;
    }

    /**
     * Returns the panel height in pixels computed from the screen height and scale.
     */
    public static int getViewHeight(BJCADoubleSignatureView view) {
        return view.viewHeight;
    }

    /**
     * Returns the utility object stored by setAnysignUtils, or null.
     */
    public static BJCAAnysignUtils getAnysignUtils(BJCADoubleSignatureView view) {
        return view.anysignUtils;
    }

    /**
     * Returns the last color given to setPenColor, black by default.
     */
    public static int getPenColor(BJCADoubleSignatureView view) {
        return view.penColor;
    }

    /**
     * Returns the scroller around the text view so listeners can scroll it.
     */
    public static HorizontalScrollView getScrollView(BJCADoubleSignatureView view) {
        return view.scrollView;
    }

    /**
     * 获得双签名板主视图
     * @return 主视图
     */
    public LinearLayout getDoubleSignLinearLayout() {
        // This is the layout that actually holds every row, and the constructor never adds it to
        // this view, so the caller must attach it somewhere; it is null after distroy.
        return this.signLayout;
    }

    /**
     * 删除资源
     */
    public void distroy(){
    	// Releases resources in a fixed order. The text view and both panes are cleared while they
    	// still exist, then the shared points list and config buffer are emptied, then the timers
    	// are cancelled, and finally the references are dropped.
    	Log.e("BJCADoubleSignatureView", "distroy");
    	if(null != scrollTextView){
    		scrollTextView.release();
    		scrollTextView = null;
    	}
    	if(null != firstSignView){
    		// Each pane's drawing and background are cleared before the field is set to null,
    		// because the field is the only handle this class keeps on that pane.
    		firstSignView.clearDrawing();
    		firstSignView.setBackground(null);
    		firstSignView = null;
    	}
    	if(null != secondSignView){
    		secondSignView.clearDrawing();
    		secondSignView.setBackground(null);
    		secondSignView = null;
    	}
    	if(null != points){
    		// The list is emptied in place before the field is set to null, so any code that kept
    		// the same list from getPoints also sees it empty.
    		points.clear();
    		points = null;
    	}
    	if(null != configManager){
    		// clearBuffer is called on the manager that came from getInstance in the constructor,
    		// before this object drops its reference to it.
    		configManager.clearBuffer();
    		configManager = null;
    	}
    	deleteButton = null;
    	backButton = null;
    	confirmButton = null;
    	if(null != firstFinishTimer){
    		// Each timer is cancelled before its reference is dropped, because after that this
    		// object can no longer reach it to stop it.
    		firstFinishTimer.cancel();
    		firstFinishTimer = null;
    	}
    	if(null != secondFinishTimer){
    		secondFinishTimer.cancel();
    		secondFinishTimer = null;
    	}
    	imgType = null;
    	listener = null;
    	anysignUtils = null;
    	scrollView = null;
    	signLayout = null;
    	configManager = null;
    }
    
    /**
     * 设置Activity
     */
    public void setActivity(Activity activity) {
        // Stores the host activity for listeners to read through getActivity; clearActivity sets
        // it back to null.
        this.activity = activity;
    }

    //设置笔的颜色
    public void setPenColor(int penColor) {
        // The color is stored for getPenColor and pushed to both panes. The panes must still
        // exist, so calling this after distroy throws NullPointerException.
        this.penColor = penColor;
        firstSignView.setPenColor(penColor);
        secondSignView.setPenColor(penColor);
    }

    //设置笔的粗细
    public void setPenSize(int penSize){
        // The size is pushed straight to both panes and the penWidth field keeps its old value.
        // Like setPenColor, this fails after distroy because the panes are null.
        firstSignView.setPenSize(penSize);
        secondSignView.setPenSize(penSize);
    }

    //设置回调
    public void setDoubleListener(BJCAAnySignDoubleViewListener listener) {
        // Stores the callback that listeners fetch through getListener; distroy sets it back to
        // null.
        this.listener = listener;
    }

    //设置图片格式
    public void setAnySignImgType(AnySignImgType type) {
        // Sets the format that listeners read through getImgType when they produce the image.
        this.imgType = type;
    }

}
