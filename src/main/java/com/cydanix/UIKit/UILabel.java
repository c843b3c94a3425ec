/*
 * A TextView placed by a CGRect frame whose text size bestSize recomputes whenever the frame, the
 * text or the font changes. setFrame stores text_width and text_height, setFont stores fontsize,
 * and bestSize fits the text within those limits across linecount lines. The size is therefore
 * right only after both setFrame and setFont have run. onMeasure reads frame, so setFrame must
 * come before layout.
 */
package com.cydanix.UIKit;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.AbsoluteLayout;
import android.widget.TextView;

import java.util.Locale;

public class UILabel extends TextView {
    public int text_width;
    public int text_height;
    /**
     * The number of lines bestSize fits across; setNumberOfLines does not change it.
     */
    public int linecount = 1;
	public CGRect frame;
	/**
	 * The upper bound for bestSize, in pixels. It stays 0 until setFont runs, and while it is 0
	 * bestSize returns 0.
	 */
	public double fontsize = 0;
	Context context;

	public UILabel(Context context) {
		super(context);
		this.context = context;
		setGravity(Gravity.CENTER_VERTICAL);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(frame.size.width, frame.size.height);
	}

	public static UILabel alloc(Context context) {
		return new UILabel(context);
	}

	public UILabel initWithFrame_fontName_pointSize(CGRect frame, String name, double pointSize) {
		// setFrame runs first so that text_width and text_height are set when setFont calls
		// bestSize.
		setFrame(frame);
		setFont(UIFont.fontWithName(name, pointSize));
		return this;
	}

	public Object setFrame(CGRect frame) {
        this.frame = frame;
		text_width = frame.size.width;
		text_height = frame.size.height;
		AbsoluteLayout.LayoutParams absParams =
		        new AbsoluteLayout.LayoutParams(frame.size.width, frame.size.height, frame.origin.x, frame.origin.y);
		setLayoutParams(absParams);
		
		setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)bestSize());
		
		return this;
	};
	

	public void setTextValue(String value) {		
		setText(value);
	}
	
	public String azString(String str) {
	    StringBuilder strBuilder = new StringBuilder();

	    char[] arr = str.toCharArray();

	    for (char ch : arr) {
	    	String temp = Character.toString(ch);
	    	// Only Ə, in either case, is lowercased using the default locale; every other
	    	// character is copied unchanged.
	    	if (temp.equalsIgnoreCase("Ə")) {
	    		strBuilder = strBuilder.append(temp.toLowerCase(Locale.getDefault()));
	    	}
	    	else {
	    		strBuilder = strBuilder.append(temp);
	    	}
	       
	    }

	    return strBuilder.toString();
	}

	public void setText(String text) {
		// This overload takes a String, so calls typed as CharSequence go to TextView.setText and
		// skip the refit.
		super.setText(text);

		setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)bestSize());
	};

	public void setNumberOfLines(int value) {
		setLines(value);
	};

	public void setAlpha(double value) {
	}

	public void setLineBreakMode(int breakmode) {
	}

	// largest text size, not above fontsize, at which the text fits the label
	public double bestSize()
	{
		String curText = getText().toString();

		if (curText.equals("")) return 0;

		Paint paint = new Paint();
		Rect bounds = new Rect();

		paint.setTypeface(getTypeface());

		// Together with the cap on the next line, the start size always ends up equal to fontsize
		// whenever fontsize is non-negative.
		float strtSize = (float)Math.max(fontsize, getTextSize());

		if (strtSize > fontsize) strtSize = (float)fontsize;

		float curSize = strtSize;
		boolean found_desired_size = false;

		// The size steps down by 0.5 px until the text fits or the size reaches 5. Starting at 20
		// it tries 20, 19.5, and so on, and it stops at 5 even if the text still does not fit.
		while (!found_desired_size && curSize > 5)
		{
		    paint.setTextSize(curSize);
		    paint.getTextBounds(curText, 0, curText.length(), bounds);
		    
		    int text_check_h = bounds.height();
		    int text_check_w = bounds.width();

		    // The text fits when linecount glyph heights are under the label height and the
		    // advance width is under linecount times the width. In a 2-line, 300×80 label, a 35 px
		    // glyph height passes because 70 < 80.
		    if (text_height > linecount * text_check_h)
		    {
		        if (text_width * linecount > paint.measureText(curText))
		        {
		            found_desired_size = true;
		        }
		        else 
		        {
		            curSize = curSize - 0.5f;
		        }
		    }
		    else 
		    {
		    	curSize = curSize - 0.5f;
		    }
		}

		return curSize;
	}

	@Override
	public void setTextColor(int color) {
		// White text gets a 1 px black shadow, and the shadow stays when the color later changes.
		if (color == Color.WHITE) {
			setShadowLayer(1, 1,1,Color.BLACK);
		}
		
		super.setTextColor(color);
	}
	
	@Override
	public void setTextAlignment(int alignment) {
		int gravity = 0;
		
		// Alignments 0, 1 and 2 map to left, centre and right; any other value leaves only the
		// vertical centring.
		if (alignment == 0) gravity |= Gravity.LEFT;
		if (alignment == 1) gravity |= Gravity.CENTER_HORIZONTAL;
		if (alignment == 2) gravity |= Gravity.RIGHT;
		
		setGravity(gravity | Gravity.CENTER_VERTICAL);
	}

	public void setFont(UIFont font) {
		Typeface tf = M.getTypefaceForFont(font, H.GlobalLang());
		// A null typeface keeps the current one, but the size is still updated.
		if (tf != null) {
			setTypeface(tf);
		}
		
		fontsize = font.size;
		setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)bestSize());
	}
}
