/*
 * A Button placed by a CGRect frame in an AbsoluteLayout that takes its background from per-state
 * images. On click it calls a method named by a string on a target object, through reflection.
 * setFrame must run before measuring, because onMeasure reads frame. Clicks play a sound and are
 * debounced through one static timestamp shared by every button. The text size shrinks to fit
 * whenever the text changes or the button widens.
 */
package com.cydanix.UIKit;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.SystemClock;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.Button;

import com.cydanix.kelimeavi.SoundManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class UIButton extends Button implements View.OnClickListener {

    /**
     * Static, so a tap on any button within 400 ms of a tap on any other button is also ignored.
     */
    static long lastClick = 0;
	public int tag;
	/**
	 * One state list serves every setBackgroundImage call; states pile up and the shown code never
	 * removes them.
	 */
	StateListDrawable bg = new StateListDrawable();
	Object target;
	String action;
	boolean click = false;
	public CGRect frame;

	public UIButton(Context context) {
		super(context);
		setOnClickListener(this);
		setBackgroundDrawable(bg);
		setHapticFeedbackEnabled(true);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The size comes only from frame and ignores the measure specs; frame is null until
		// setFrame runs.
		setMeasuredDimension(frame.size.width, frame.size.height);
	}

	public void setTag(int value) {
		tag = value;
		super.setTag(tag);
	}

	public void SetUnclick() {
	}

	@Override
	public void onClick(View v) {
        // The sound plays before the debounce check, so clicks that are then ignored still make a
        // sound.
        SoundManager.mySoundManager(H.globalContext).playClick();
        // ignore clicks that follow the previous one within 400 ms
        if (SystemClock.uptimeMillis() - lastClick < 400)
            return;
        lastClick = SystemClock.uptimeMillis();

		// Reflection errors, and exceptions thrown inside the target method (wrapped in
		// InvocationTargetException), are printed and swallowed, so a wrong action name has no
		// visible effect.
		try {
			// an action ending in ':' takes the button as its argument
			if (action.endsWith(":")) {
				// For action "pick:" this looks up the public method pick(UIButton) and passes
				// this button to it.
				Method m = target.getClass().getMethod(action.substring(0, action.length() - 1), UIButton.class);
				m.invoke(target, this);
			} else {
				// Otherwise it invokes a public no-argument method whose name matches the action
				// exactly.
				Method m = target.getClass().getMethod(action);
				m.invoke(target);
			}
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}

	}

	public void setTextValue(CharSequence value) {
		super.setText(value);
	}

	public Object setFrame(CGRect frame) {
		this.frame = frame;
		AbsoluteLayout.LayoutParams absParams = new AbsoluteLayout.LayoutParams(frame.size.width, frame.size.height, frame.origin.x, frame.origin.y);
		setLayoutParams(absParams);
		// A left padding of exactly 21 raises the text by 30 px. Either branch sets the left
		// padding to 5, so a second setFrame call always takes the else branch.
		if (getPaddingLeft() == 21)
			setPadding(5, -30, 5, 0);
		else
			setPadding(5, 0, 5, 0);
		return this;
	};

	public void addTarget(Object target, String action) {
		this.target = target;
		this.action = action;
	};

	public void setTitleColor(int color, String string) {
		setTextColor(color);
	};

	public void setFont(UIFont font) {
		// The typeface is picked by H.GlobalLang() and not by font.family. setTextSize(float)
		// reads font.size in sp, whereas UILabel and UITextField set pixels.
		setTypeface(M.getTypefaceByLang(H.GlobalLang()));
		setTextSize((float)font.size);
	}

	public void setBackgroundImage(Drawable image, String state) {
		// The state arrives as a name string. Normal registers the image for both the enabled set
		// and the empty set, so the image also shows when the button is disabled.
		if (state == "UIControlStateNormal") bg.addState(View.ENABLED_STATE_SET, image);
		if (state == "UIControlStateNormal") bg.addState(View.EMPTY_STATE_SET, image);
		if (state == "UIControlStateHighlighted") bg.addState(View.ENABLED_FOCUSED_STATE_SET, image);
		if (state == "UIControlStateSelected") bg.addState(View.SELECTED_STATE_SET, image);
		setBackgroundDrawable(bg);
	}

	public void setBackgroundImage_forState(Drawable image, String state) {
		setBackgroundImage(image, state);
	}

    // shrinks the text size until the text fits the button
    private synchronized void refitText(String text, int textWidth, int textHeight) {
        // This also returns early before layout, while the width is still 0.
        if (text == "") return;
        if (textWidth <= 0) return;

        // The glyph height must stay under the button height divided by 3.5; a 70 px button gives
        // a limit of 20 px.
        double dontexceed = textHeight / 3.5;

        // The usable width leaves out the horizontal padding: 200 px with 5 + 5 padding gives 190
        // px.
        int targetWidth = (int) (textWidth - (double) this.getPaddingLeft() - this.getPaddingRight());

        TextPaint tp = getPaint();
        Rect rect = new Rect();
        tp.getTextBounds(text, 0, text.length(), rect);

        // Shrinks by 1 px per pass and measures again until both the height and the width limits
        // hold, or the text is down to 1 px.
        while((rect.height() > dontexceed || rect.width() > targetWidth) && this.getTextSize() > 1)
        {
            this.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getTextSize() - 1);
            tp.getTextBounds(text, 0, text.length(), rect);
        }
    }

    @Override
    protected void onTextChanged(final CharSequence text, final int start,
                                 final int before, final int after) {
        super.onTextChanged(text, start, before, after);
        // This uses the current view size, which is 0 before layout, so the first real fit happens
        // in onSizeChanged.
        refitText(text.toString(), this.getWidth(), this.getHeight());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // refitText only shrinks, so widening does not enlarge the text; it only checks the fit
        // again at the new size.
        if (w > oldw)
            refitText(this.getText().toString(), w, h);
    }

}
