/*
 * Draws a month as a seven-by-seven grid: a header row of weekday names, then six week rows
 * starting on Sunday. The month field, always held at the 1st, is moved by setCalendarData and the
 * arrow methods, each of which requests a redraw. onDraw and onTouchEvent both turn a cell into a
 * date through dateAt, so what is drawn and what is tapped agree. Days found in
 * CalendarSignActivity.qiandao get a filled circle.
 */
package com.syvivan.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.syvivan.activity.CalendarSignActivity;

import java.util.Calendar;
import java.util.Date;

/**
 * A month grid, weeks from Sunday. The days the member signed in on (CalendarSignActivity.qiandao,
 * unix seconds) are marked; a tap on a day tells the listener.
 */
public class CalendarView extends View {

	public interface OnItemClickListener {
		void OnItemClick(Date selectedStartDate, Date selectedEndDate, Date downDate);
	}

	private static final String[] WEEK = { "日", "一", "二", "三", "四", "五", "六" };
	private final Calendar month = Calendar.getInstance();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private boolean selectMore;
	private OnItemClickListener listener;

	public CalendarView(Context context) {
		super(context);
	}

	public CalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setSelectMore(boolean selectMore) {
		this.selectMore = selectMore;
	}

	public boolean isSelectMore() {
		return selectMore;
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
	}

	/** Shows the month of the given date. */
	public void setCalendarData(Date date) {
		month.setTime(date);
		// Holding the 1st lets dateAt read the weekday the month starts on from DAY_OF_WEEK.
		month.set(Calendar.DAY_OF_MONTH, 1);
		invalidate();
	}

	/** The month shown, as "year-month". */
	public String getYearAndmonth() {
		return month.get(Calendar.YEAR) + "-" + (month.get(Calendar.MONTH) + 1);
	}

	public String clickLeftMonth() {
		month.add(Calendar.MONTH, -1);
		invalidate();
		return getYearAndmonth();
	}

	public String clickRightMonth() {
		month.add(Calendar.MONTH, 1);
		invalidate();
		return getYearAndmonth();
	}

	/** The date in the given cell of the grid (row 0 is the first week), or null when it is empty. */
	private Date dateAt(int row, int column) {
		// Offsets by the weekday of the 1st. If the 1st is a Wednesday (DAY_OF_WEEK 4), row 0
		// column 3 gives 0 + 3 - 3 + 1 = 1, while columns 0 to 2 fall below 1 and stay blank. Days
		// past the month's length stay blank too.
		int day = row * 7 + column - (month.get(Calendar.DAY_OF_WEEK) - 1) + 1;
		if (day < 1 || day > month.getActualMaximum(Calendar.DAY_OF_MONTH)) {
			return null;
		}
		// A clone is set so that the shared month field stays on the 1st.
		Calendar date = (Calendar) month.clone();
		date.set(Calendar.DAY_OF_MONTH, day);
		return date.getTime();
	}

	/** Whether the member signed in on the day of the given date. */
	private boolean isMarked(Date date) {
		if (CalendarSignActivity.qiandao == null) {
			return false;
		}
		Calendar day = Calendar.getInstance();
		day.setTime(date);
		Calendar signed = Calendar.getInstance();
		for (long seconds : CalendarSignActivity.qiandao) {
			// Entries are seconds, so they are scaled to milliseconds. A day matches by year and
			// day of year in the default time zone, whatever the time of day.
			signed.setTimeInMillis(seconds * 1000);
			if (signed.get(Calendar.YEAR) == day.get(Calendar.YEAR)
					&& signed.get(Calendar.DAY_OF_YEAR) == day.get(Calendar.DAY_OF_YEAR)) {
				return true;
			}
		}
		return false;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		setMeasuredDimension(width, resolveSize(width, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The height is split into seven rows, one for the weekday header and six for weeks, which
		// is why week rows are centred at row + 1.5.
		float cellWidth = getWidth() / 7f, cellHeight = getHeight() / 7f;
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(cellHeight / 3);
		for (int column = 0; column < 7; column++) {
			paint.setColor(Color.GRAY);
			canvas.drawText(WEEK[column], (column + 0.5f) * cellWidth, cellHeight * 0.6f, paint);
			for (int row = 0; row < 6; row++) {
				Date date = dateAt(row, column);
				if (date == null) {
					continue;
				}
				float x = (column + 0.5f) * cellWidth, y = (row + 1.5f) * cellHeight;
				if (isMarked(date)) {
					paint.setColor(Color.rgb(0xe6, 0x7e, 0x22));
					canvas.drawCircle(x, y, Math.min(cellWidth, cellHeight) * 0.4f, paint);
				}
				paint.setColor(isMarked(date) ? Color.WHITE : Color.BLACK);
				Calendar day = Calendar.getInstance();
				day.setTime(date);
				canvas.drawText(String.valueOf(day.get(Calendar.DAY_OF_MONTH)), x, y + cellHeight / 8, paint);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && listener != null) {
			int column = (int) (event.getX() * 7 / getWidth());
			// Subtracting one skips the header row, so a tap there gives row -1 and is dropped.
			int row = (int) (event.getY() * 7 / getHeight()) - 1;
			Date date = row < 0 ? null : dateAt(row, column);
			if (date != null) {
				listener.OnItemClick(date, date, date);
			}
		}
		// Returning true for every event, ACTION_DOWN included, keeps the rest of the gesture
		// coming to this view so that its ACTION_UP arrives.
		return true;
	}
}
