/*
 * Compound text input widget that inflates a layout holding an edit text, a floating title, an
 * error line, a character counter, a status mark icon and a clear icon, and keeps them in step
 * with the typed text. The constructor reads styled attributes for the length limits, hint, line
 * mode and icon visibility before it inflates and binds the layout, so bindViews already sees
 * them. Every text change runs refresh(false), which picks a length rule, then updates the
 * counter, error text, mark icon, clear icon and title, and records the valid flag. validate()
 * reruns refresh(true) so that an empty field shows as an error, shakes the view when it is
 * invalid, and returns the flag.
 */
package com.lorsato.inputmethod;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class InputFieldBase extends LinearLayout implements View.OnClickListener{
	
	//View Attributes 
	private                      int          minLength            = 0;
	/**
	 * 0 means no upper bound. A positive value installs a LengthFilter on each refresh and makes
	 * the counter read "n / max".
	 */
	private                      int          maxLength            = 0;
	private                      String       hintText             = null;  // e.g. Your first name...
	private                      boolean      singleLine           = false;
	private                      boolean      markIconVisible      = false;
	private                      boolean      clearIconVisible     = false;
	private                      boolean      valid                = false; // use to check valid.
	/**
	 * Index into markIcons that is shown when icons are first set through setMarkIconList.
	 */
	private                      int          markState;                    // use to choose which want to be used.
	/**
	 * Drawable ids indexed by MarkType value (0 empty, 1 error, 2 ok).
	 */
	private                      int[]        markIcons            = null;  // custom icons only use array length = 3 right now.
 	private                      String       errorText            = null;  // custom error text
	
	private                      ImageView    markIconView         = null;
	private                      ImageView    clearIconView        = null;
	private                      EditText     editText             = null;
	private                      LinearLayout titleContainer       = null;
	private                      TextView     errorView            = null;
	private                      TextView     titleView            = null;
	private                      TextView     counterView          = null; 
	
	/**
	 * Only onTextChanged acts: each edit reruns refresh in non-click mode, so a field emptied by
	 * typing shows the empty mark rather than an error.
	 */
	private                      TextWatcher  textWatcher   = new TextWatcher(){

		@Override
		public void afterTextChanged(Editable s) {
			
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		
			refresh(false);
			
		}
		
	};
	
	public InputFieldBase(final Context context){
		this(context,null);
	}

	public InputFieldBase(final Context context,final AttributeSet attrs){
		this(context,attrs,0);
	}  
    
	/**
	 * With null attrs every setting keeps its default: no length limits, multi-line input, and
	 * both icons hidden.
	 */
	@SuppressLint("NewApi")
	public InputFieldBase(Context context,final AttributeSet attrs,final int defaultStyle) {
		super(context,attrs,defaultStyle);
		if(attrs != null) {
			final TypedArray typedarty  = context.obtainStyledAttributes(attrs, InputFieldBaseStyleable.InputFieldBase);
			
			this.hintText               = typedarty.getString(InputFieldBaseStyleable.InputFieldBase_message_hinttext);
			this.errorText              = typedarty.getString(InputFieldBaseStyleable.InputFieldBase_error_text);
			this.minLength              = typedarty.getInt(InputFieldBaseStyleable.InputFieldBase_message_minlength,0);
			this.maxLength              = typedarty.getInt(InputFieldBaseStyleable.InputFieldBase_message_maxlength,0);
			this.singleLine             = typedarty.getBoolean(InputFieldBaseStyleable.InputFieldBase_message_singleline, false);
			this.markIconVisible        = typedarty.getBoolean(InputFieldBaseStyleable.InputFieldBase_markiconimage_visible, false);
			this.clearIconVisible       = typedarty.getBoolean(InputFieldBaseStyleable.InputFieldBase_iconclear_visible, false);
			this.markState         = typedarty.getInt(InputFieldBaseStyleable.InputFieldBase_mark_state, 0);
			typedarty.recycle();
		}
		// Must run after the attributes are read, because binding applies the hint, title and
		// input type and does the first refresh from these fields.
		this.inflateLayout();
	}

	/**
	 * Private methods
	 */
	 private void validateLength(int ln,boolean isClick){
		 // It will show two status.
		 // has text , but less than ln.
		 // no text, isClick is true , set ERROR_MARK otherwise set EMPTY_MARK.
		 if(editText.getText().length() >= ln) {
			 counterView.setTextColor(getResources().getColor(ColorResources.widgetblack));
			 setMarkIcon(MarkType.OK_MARK.getValue());
			 this.errorView.setText("");
			 
			 this.valid = true;
		 } else {
			 counterView.setTextColor(getResources().getColor(ColorResources.widgetfield_error));
			 
			 // Below the limit there are two cases. Empty text is an error only when isClick is
			 // true (as from validate). Non-empty but short text always gets the error mark, e.g.
			 // ln 5 and "abc" gives "Cannot be shorter than 5 chars".
			 if(editText.getText().length() <= 0){// no any length show empty.
				 if(isClick){
					 setMarkIcon(MarkType.ERROR_MARK.getValue());
				     if(TextUtils.isEmpty(errorText)){
						 errorView.setText("This field is required");
					 }else{
						 errorView.setText(errorText);
					 }
				 }else{
					 setMarkIcon(MarkType.EMPTY_MARK.getValue());
					 errorView.setText("");
				 }
				 
			 }else{
				 setMarkIcon(MarkType.ERROR_MARK.getValue());
				 this.errorView.setText(String.format("Cannot be shorter than %s chars",ln));
			 }
			 this.valid = false;
		 }
		
		// With maxLength 20 and 7 chars the counter reads "7 / 20". With only minLength it reads
		// "7", and with neither limit it is blank.
		if(maxLength > 0){
			this.counterView.setText(String.format("%s / %s", editText.getText().length(),maxLength));
		}else{
			if(minLength > 0){
				this.counterView.setText(String.format("%s", editText.getText().length()));
			}else{
				this.counterView.setText("");
			}
		}
		//show or hide close button in every state
		this.updateClearIcon();
	 }

	 /**
	  * Picks the length threshold from the two limits: with no minimum it is fixed at 2 chars, and
	  * a positive minLength is used as is. When maxLength > 0 the LengthFilter is also set again.
	  * Example: min 0, max 10 and "ab" reaches 2 and gets the OK mark. Any other combination, such
	  * as minLength >= maxLength or a negative limit, skips validation and leaves the field
	  * invalid.
	  */
	 final synchronized void refresh(boolean isClick){
		 if (minLength == 0 && maxLength == 0) {
			int lengthLimit = 2;
			validateLength(lengthLimit,isClick);
		 } else if (minLength == 0 && maxLength > 0) {
			applyLengthFilter(editText,maxLength);
			int lengthLimit = 2;
			validateLength(lengthLimit,isClick);
		 } else if (minLength > 0 && maxLength == 0) {
		    validateLength(minLength,isClick);
		 } else if ((minLength > 0 && maxLength > 0) && (minLength < maxLength)) {
		    applyLengthFilter(editText,maxLength);
		    validateLength(minLength,isClick);
		 } else{
			 valid       = false;
		 }
		 
		 //set the visibility of the title container and show or hide the title.
		 if(editText.getText().length() > 0) {
			 if(this.titleContainer.getVisibility() != View.VISIBLE){
		         titleContainer.setVisibility(View.VISIBLE); 
                 this.titleContainer.startAnimation(AnimationUtils.loadAnimation(this.getContext(),AnimationResources.bottom_to_top));
			 }
		 }else{
			 titleContainer.setVisibility(View.INVISIBLE);
			 valid       = false;
		 }
	 }
	 private void inflateLayout(){
		 final LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	     inflater.inflate(LayoutResources.widget_input_base,this,true);
	     this.bindViews();
	}
	/**
	 * The text watcher is attached before the initial refresh. That refresh makes the counter,
	 * icons and title match the starting empty text.
	 */
	private void bindViews(){
		this.markIconView   = (ImageView)findViewById(IdResources.markIconImage);
		this.clearIconView  = (ImageView)findViewById(IdResources.iconClear);
		this.clearIconView.setOnClickListener(this);
		this.editText       = (EditText)findViewById(IdResources.message);
		editText.addTextChangedListener(textWatcher);
		this.titleContainer = (LinearLayout)findViewById(IdResources.titleContainer);
		this.errorView      = (TextView)findViewById(IdResources.errorMsg);
		this.titleView      = (TextView)findViewById(IdResources.title);
		this.counterView    = (TextView)findViewById(IdResources.counter);
		this.applyHint();
		this.applyTitle();
		this.applyInputType();
		
		this.refresh(false);
		
	}
	
	
	/**
	 * Single-line mode sets the IME action to Next. Multi-line mode sets plain text input with the
	 * multi-line flag. Both turn off the IME's extract UI.
	 */
	private void applyInputType(){
		if (this.singleLine) {
			editText.setSingleLine(true);
			editText.setImeOptions(EditorInfo.IME_ACTION_NEXT|EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		}else{
			editText.setSingleLine(false);
			editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
			editText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		}
	}
	/**
	 * With a minimum length the hint adds it, e.g. "Name" and 3 give "Name (min. 3 chars)". With
	 * no minimum and an empty hintText, the hint is left unchanged.
	 */
	private void applyHint(){
		final boolean isMinLengthMode = this.minLength > 0;
		if (isMinLengthMode) {
			if(TextUtils.isEmpty(hintText)){
				editText.setHint(String.format("(min. %s chars)",minLength));	
			}else{
				editText.setHint(String.format("%s (min. %s chars)",hintText,minLength));
			}
		} else {
			if(!TextUtils.isEmpty(hintText)){
				editText.setHint(String.format("%s",hintText));
			}
		}
	}
	/**
	 * Same text rules as applyHint, applied to the floating title view.
	 */
	private void applyTitle(){
		final boolean isMinLengthMode = this.minLength > 0;
		if (isMinLengthMode) {
			if(TextUtils.isEmpty(hintText)){
				titleView.setText(String.format("(min. %s chars)",minLength));	
			}else{
				titleView.setText(String.format("%s (min. %s chars)",hintText,minLength));
			}
		} else {
			if(!TextUtils.isEmpty(hintText)){
				titleView.setText(String.format("%s",hintText));
			}
		}
	}
	
	/**
	 * Refresh runs in non-click mode, so the emptied field shows the empty mark, not an error.
	 */
	private void clearText(){
		editText.setText("");
		//refresh
		this.refresh(false);
	}
	/**
	 * The clear icon shows only when it is enabled by attribute and there is text. GONE also frees
	 * its space in the layout.
	 */
	private void updateClearIcon() {
		if (clearIconVisible) {
			if (editText.getText().length() > 0) {
				clearIconView.setVisibility(View.VISIBLE);
			} else {
				clearIconView.setVisibility(View.GONE);
			}
		} else {
			clearIconView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Shows markIcons[state] only if the mark is enabled, icons are set, the array has exactly one
	 * entry per MarkType, and state is a valid index. Any other case hides the view; for example,
	 * a 2-element array hides it for every state.
	 */
	private void setMarkIcon(int state){
		if(this.markIconVisible && this.markIcons != null){
			if(this.markIcons.length == MarkType.values().length){
				if(this.markIcons.length > state && state >= 0){
					this.markIconView.setVisibility(View.VISIBLE);
					this.markIconView.setImageResource(this.markIcons[state]);
				}else{
					this.markIconView.setVisibility(View.GONE);
				}
			}else{
				this.markIconView.setVisibility(View.GONE);
			}
		}else{
			this.markIconView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Use method
	 */
	public void applyLengthFilter(EditText inputField, int maxLength) {
      // Replaces all filters on the field with this one, so new input beyond maxLength characters
      // is cut off.
      InputFilter filter = new InputFilter.LengthFilter(maxLength);
      inputField.setFilters(new InputFilter[] { filter });
	}
    /**
     * Refresh runs in click mode, so empty text counts as an error with errorText or the default
     * "required" message.
     */
    public boolean validate(){
    	//Validate you don't really check anything but the refresh will recheck it and show the error message.
		this.refresh(true);
		//shake animation if not valid.
		if(!valid){
			this.startAnimation(AnimationUtils.loadAnimation(this.getContext(),AnimationResources.shake));
		}
		return valid;
    }
	public Editable getText(){
		return this.editText.getText();
	}
	@Override
	public void onClick(View v){
		if(v == clearIconView) {
			clearText();
		}
	}
	
	/**
	 * Bindings
	 */
	public void setMarkIconList(int[] icons){
		// Shows the configured markState at once. Later refreshes replace it with the mark
		// computed from the text.
		this.markIcons = icons;
		this.setMarkIcon(markState);
	}
	/**
	 * Null or empty input sets empty text. Either way the watcher fires, so refresh updates the
	 * marks and counter.
	 */
	public void setText(Editable editable){
		if(!TextUtils.isEmpty(editable)) {
			editText.setText(editable);
		}else{
			editText.setText("");
		}
	}
	public void setText(String message){
		if(!TextUtils.isEmpty(message)) {
			editText.setText(message);
		}else{
			editText.setText("");
		}
	}
	/**
	 * Null is ignored. The font applies to the edit text and the error, title and counter views.
	 */
	public void setTypeFace(Typeface type) {
		if (type != null) {
			this.editText.setTypeface(type);
			this.errorView.setTypeface(type);
			this.titleView.setTypeface(type);
			this.counterView.setTypeface(type);
		}
	}
}
