package com.lorsato.club.utility;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.lorsato.starzclub.R;

/**
 * Shows a shortened text with a "...Continue Reading" suffix and toggles between that and the full
 * text on each tap. The view registers itself as its own click listener.
 */
public class ExpandableTextView extends TextView implements View.OnClickListener {
	
	/** Length of the "...Continue Reading" suffix. */
	public static final int CONTINUE_READING_LENGTH = "...Continue Reading".length();
	
	/** Class Level Variables. */
	private TextAppearanceSpan highlightSpan;
	
    private boolean expanded = false;
    
    private int trimLength = 0;
    
    private String fullText = null;
    
    private boolean spannable = false;
    
    private int spanLength = 0;
    
    /**
     * Constructor.
     * @param context
     */
    public ExpandableTextView(Context context) {
        this(context, null);
    }
    
    /**
     * Constructor.
     * @param context
     * @param attrs
     */
    public ExpandableTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    /**
     * Constructor.
     * @param context
     * @param attrs
     * @param defStyle
     */
    public ExpandableTextView(Context context, AttributeSet attrs, int defStyle) {
    	super(context, attrs, defStyle);
    	
    	highlightSpan = new TextAppearanceSpan(context, R.style.TextHiglight);
    	
    	if(null != attrs) {
    		// Attributes are read by index 0 to 3. That order must match the attribute order
    		// declared in the ExpandableTextView styleable.
    		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ExpandableTextView);
            trimLength = a.getInt(0, 80);
            fullText = a.getString(1);
            spanLength = a.getInt(2, CONTINUE_READING_LENGTH);
            spannable = a.getBoolean(3, false);
            a.recycle();
        }
    	
    	initClickListener();
    }

    /**
     * Update Text.
     */
    private void updateText() {
    	
    	if(!expanded) {
    		
    		super.setText(""+getTrimmedText(), TextView.BufferType.SPANNABLE);
    		
    		// The getText() cast is valid because the text was just set with BufferType.SPANNABLE.
    		// The highlight covers the last 19 characters, which are the suffix added by
    		// getTrimmedText().
    		if(spannable && getText().length() > 80 && spanLength >= CONTINUE_READING_LENGTH) {
    			((Spannable)getText()).setSpan(highlightSpan, getText().length() - CONTINUE_READING_LENGTH, getText().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    		}
    		
    	} else {
    		
    		super.setText(""+fullText, TextView.BufferType.SPANNABLE);
    	}
    }
    
    /**
     * Init Click Listener.
     */
    private void initClickListener() {
        setOnClickListener(this);
    }

    /**
     * GetTrimmedText
     * @return
     */
    private String getTrimmedText() {
        // Text of 80 characters or fewer, or no longer than trimLength, or a negative trimLength,
        // is returned unchanged. For example, 100 characters with trimLength 80 gives 80
        // characters plus the 19-character suffix, 99 in all.
        if (TextUtils.isEmpty(fullText) || fullText.length() <= Math.max(80, trimLength) || trimLength < 0) {
            return fullText;
        } 
        
        return new StringBuilder(fullText.substring(0, trimLength)).append("...Continue Reading").toString();
    }
    
    /**
     * Sets the full text and refreshes the displayed text.
     * @param string
     */
    public void setText(String string) {
    	fullText = string;
    	
    	// Null or empty text is stored but leaves the displayed text unchanged.
    	if (!TextUtils.isEmpty(fullText)) {
    		updateText();
        }
    }

    /**
     * onClick
     */
    @Override
    public void onClick(View v) {
        // The flag flips even when there is no text, so a later setText() shows the state chosen
        // here.
        expanded = !expanded;
        
        if (!TextUtils.isEmpty(fullText)) {
    		updateText();
        }
    }
    
    /**
     * Whether the full text is shown.
     * @return
     */
    public boolean isExpanded() {
    	return expanded;
    }

	/**
	 * TrimLength
	 * @param len
	 */
	public void setTrimLength(int len) {
		// The new length applies only on the next setText() or tap.
		trimLength = len;
	}
	
	/**
	 * Clicked
	 * @param expanded
	 */
	public void setClicked(boolean expanded) {
		// This only sets the flag. The displayed text follows it on the next setText() or tap.
		this.expanded = expanded;
	}
	
	public void setSpanLength(int spanLength) {
		this.spanLength = spanLength;
	}
	
	public void setSpannable(boolean isSpannable) {
		spannable = isSpannable;
	}
}
