package fr.ixvavik.compteurdepoints.libs;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Dims the screen except around one or two views and shows a message above (pos 0) or below
 * (pos 2) them; a message too tall for the room above goes below. A tap removes the overlay, then
 * runs the event.
 */
public class OverlayMsg {
	private Activity activity;
	public Typeface textFont;

	public interface Event {
		void event();
	}

	public OverlayMsg(Activity activity) {
		this.activity = activity;
	}

	public void showTextWithRect(int layoutId, int viewId, String text, int pos, Event event) {
		showTextWithBigRect(layoutId, viewId, viewId, text, pos, event);
	}

	public void showTextWithBigRect(int layoutId, int viewId1, int viewId2, String text, int pos, final Event event) {
		final FrameLayout layout = (FrameLayout) activity.findViewById(layoutId);
		// Rectangle holding both views, in the layout's coordinates
		final Rect rect = getRect(layout, viewId1);
		rect.union(getRect(layout, viewId2));

		final FrameLayout overlay = new FrameLayout(activity);
		View shadow = new View(activity) {
			@Override
			protected void onDraw(Canvas canvas) {
				Paint paint = new Paint();
				paint.setColor(0xB0000000);
				// Four bands around the rectangle, which stays clear
				canvas.drawRect(0, 0, getWidth(), rect.top, paint);
				canvas.drawRect(0, rect.bottom, getWidth(), getHeight(), paint);
				canvas.drawRect(0, rect.top, rect.left, rect.bottom, paint);
				canvas.drawRect(rect.right, rect.top, getWidth(), rect.bottom, paint);
			}
		};
		overlay.addView(shadow, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

		TextView textView = new TextView(activity);
		textView.setText(text);
		textView.setTypeface(textFont);
		textView.setTextColor(Color.WHITE);
		textView.setTextSize(24);
		textView.setGravity(Gravity.CENTER);
		int padding = SystemHelper.convertSpToPixel(10);
		textView.setPadding(padding, padding, padding, padding);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		textView.measure(View.MeasureSpec.makeMeasureSpec(layout.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.UNSPECIFIED);
		if (pos == 0 && textView.getMeasuredHeight() <= rect.top) {
			// Above the rectangle
			lp.gravity = Gravity.BOTTOM;
			lp.bottomMargin = layout.getHeight() - rect.top;
		} else {
			// Below the rectangle
			lp.gravity = Gravity.TOP;
			lp.topMargin = rect.bottom;
		}
		overlay.addView(textView, lp);

		overlay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				layout.removeView(overlay);
				if (event != null) {
					event.event();
				}
			}
		});
		layout.addView(overlay, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
	}

	/**
	 * Bounds of the view, relative to the layout.
	 */
	private Rect getRect(View layout, int viewId) {
		View view = activity.findViewById(viewId);
		int[] layoutPos = new int[2];
		int[] viewPos = new int[2];
		layout.getLocationInWindow(layoutPos);
		view.getLocationInWindow(viewPos);
		int left = viewPos[0] - layoutPos[0];
		int top = viewPos[1] - layoutPos[1];
		return new Rect(left, top, left + view.getWidth(), top + view.getHeight());
	}
}
