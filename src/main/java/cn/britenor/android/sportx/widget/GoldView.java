/*
 * Custom view that draws a top box with a fixed label from a string resource, then up to seven
 * list strings in bordered boxes in rows of one, two and four. Entry 0 fills the second row,
 * entries 1 and 2 the third, entries 3 to 6 the fourth; missing or empty entries leave their box
 * blank. Sizes are dp converted to pixels, and horizontal placement depends on point.x. Only the
 * list constructor sets the paint and list, so views built from XML draw nothing.
 */
package cn.britenor.android.sportx.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import cn.britenor.android.sportx.R;
import cn.britenor.android.sportx.utils.DisplayUtil;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class GoldView extends View{

	//画笔
	private	Paint mPaint	= null;

	private Point	point			= null;

	/**
	 * Field initialisers run after the View constructor, so getContext() inside dp2px is already
	 * available here.
	 */
	private int	rWidth1 	= dp2px( 80),			//边框宽度，
						rWidth2 	= dp2px( 100),
						rWidth3 	= dp2px( 100),
						rWidth4 	= dp2px( 80),

						rHeight		= dp2px( 20),			//边框高度
						tPadding	= dp2px( 10),
						height	= 0;

	private List<String>		list	= null ;

	private int	textColor	= 0xff000000 ,
							bgColor		= 0xffffffff;

	public	GoldView( Context context, Point point , List<String>	list , int	color )
	{
		super( context );

		mPaint				= new Paint();
		mPaint.setColor( Color.GREEN );
		mPaint.setStrokeJoin( Paint.Join.ROUND );
		mPaint.setStrokeCap( Paint.Cap.ROUND );
		mPaint.setStrokeWidth( 3f );
		mPaint.setAntiAlias( true );
		mPaint.setTextSize( 25f );

		this.point		= point;
		this.list			= list;
		this.textColor	= color;

	}

	public GoldView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GoldView(Context context, AttributeSet attrs,int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 *  重写onDraw 绘制各个边框和文字
	 */
	@Override
	protected void onDraw(Canvas canvas )
	{
		super.onDraw( canvas );

		// height is the running top coordinate of the next row, reset on each draw so every frame
		// starts from the top.
		height	= 0;
		if (this.list == null  || this.list.size() == 0 )
				return	;

		height	+=	tPadding;
		int	sWidth	= 0;
		sWidth	= (point.x - rWidth1)/2;
		Rect	r1	= null;
		r1	= drawRect( canvas, sWidth, height, sWidth + rWidth1, height + rHeight);
		drawText( getContext().getString( R.string.champion_text) , canvas , r1 );
		height	+=	rHeight;

		height	+=	tPadding ;
		sWidth	= (point.x - rWidth2)/2;
		r1	= drawRect( canvas, sWidth, height, sWidth + rWidth2, height + rHeight);
		if (this.list.size() > 0  && StringUtils.isNotEmpty( this.list.get( 0) ))
		{
			this.drawText(  this.list.get( 0), canvas, r1 );
		}
		height	+=	rHeight;

		height	+=	tPadding ;
		// Splits the spare width into three equal gaps around two boxes.
		sWidth	= (point.x - 2*rWidth3)/3;
		r1	= drawRect( canvas, sWidth, height, sWidth + rWidth3, height + rHeight);
		if (this.list.size() > 1  && StringUtils.isNotEmpty( this.list.get( 1) ))
		{
			this.drawText(  this.list.get( 1), canvas, r1 );
		}

		r1	= drawRect( canvas, 2*sWidth + rWidth3, height, 2*sWidth + 2*rWidth3, height + rHeight);
		if (this.list.size() > 2  && StringUtils.isNotEmpty( this.list.get( 2) ))
		{
			this.drawText(  this.list.get( 2), canvas, r1 );
		}
		height	+=	rHeight;


		height	+=	tPadding ;
		// Four boxes with five equal gaps: for point.x 500 px and rWidth4 80 px, the gap is (500 -
		// 320) / 5 = 36, giving boxes at 36-116, 152-232, 268-348 and 384-464.
		sWidth	= (point.x - 4*rWidth4)/5;
		r1	= drawRect( canvas, sWidth, height, sWidth + rWidth4, height + rHeight);
		if (this.list.size() > 3  && StringUtils.isNotEmpty( this.list.get( 3) ))
		{
			this.drawText(  this.list.get( 3), canvas, r1 );
		}

		r1	= drawRect( canvas, 2*sWidth + rWidth4, height, 2*sWidth + 2*rWidth4, height + rHeight);
		if (this.list.size() > 4  && StringUtils.isNotEmpty( this.list.get( 4) ))
		{
			this.drawText(  this.list.get( 4), canvas, r1 );
		}

		r1	= drawRect( canvas, 3*sWidth + 2*rWidth4, height, 3*sWidth + 3*rWidth4, height + rHeight);
		if (this.list.size() > 5  && StringUtils.isNotEmpty( this.list.get( 5) ))
		{
			this.drawText(  this.list.get( 5), canvas, r1 );
		}

		r1	= drawRect( canvas, 4*sWidth + 3*rWidth4, height, 4*sWidth + 4*rWidth4, height + rHeight);
		if (this.list.size() > 6  && StringUtils.isNotEmpty( this.list.get( 6) ))
		{
			this.drawText(  this.list.get( 6), canvas, r1 );
		}
		height	+=	rHeight;

	}

	private	void	drawText( String content , Canvas canvas , Rect Rect )
	{
		mPaint.setColor( this.textColor );
		Paint.FontMetricsInt fontMetrics = mPaint.getFontMetricsInt();
		// Centres text vertically: for a box from 10 to 30 with font top -24 and bottom 6,
		// baseline is (30 + 10 - 6 + 24) / 2 = 29, putting the glyph middle at 29 + (-24 + 6) / 2
		// = 20, the box centre.
		int baseline = (Rect.bottom + Rect.top - fontMetrics.bottom - fontMetrics.top) / 2;

		// 设置绘制文本的对齐方向
		mPaint.setTextAlign( Paint.Align.CENTER );
		canvas.drawText(content, Rect.centerX(), baseline , mPaint );

	}

	private	Rect	drawRect( Canvas canvas , int left , int top , int right , int bottom)
	{
		mPaint.setColor( this.textColor );
		// Fills the whole box with the text colour, then the box inset by 1 px with the background
		// colour, leaving a 1 px border; this relies on the paint's default fill style.
		Rect	r1	= new Rect( left, top, right, bottom );
		canvas.drawRect( r1 , mPaint);
		mPaint.setColor( this.bgColor );
		Rect	r2	= new Rect( left + 1, top + 1, right - 1, bottom - 1);
		canvas.drawRect( r2 , mPaint);
		return	r1;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// Reserves five paddings and four row heights, one padding more than onDraw uses, so a gap
		// stays under the last row; width is taken from the spec whatever its mode.
		int	height	= ( 5*tPadding + 4*rHeight );
		int	width	= MeasureSpec.getSize( widthMeasureSpec);
		setMeasuredDimension(width,height);
		Log.d("customlog", height+","+width );
	}

	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 */
	private int dp2px(int dpValue)
	{
		return	DisplayUtil.dip2px( getContext() , dpValue );
	}

}
