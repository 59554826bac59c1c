/*
 * A compound input that inflates clear_edittext into this layout and pairs the inner EditText with
 * a clear button. XML attributes are copied into fields by the constructor and then applied in
 * init. As its own TextWatcher, the view shows the clear button only while the trimmed text is
 * non-empty. A minimum length, off at 0, is checked on focus loss: the view shows an error and
 * takes focus back.
 */
package com.zendeto.estock.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.zendeto.estock.R;
import com.zendeto.estock.utils.StringUtil;

public class ClearEditText extends LinearLayout implements TextWatcher {

	private ImageButton clear;
	private EditText editText;
	private int inputType = InputType.TYPE_CLASS_TEXT;
	private String hint;
	private String text;
	private int gravity;
	private boolean isPasswd;
	private int maxlength;
	private int textSize;
	private int minLength = 0;

	/**
	 * Without attributes the fields keep their defaults: null hint and text, text input type,
	 * gravity 0.
	 */
	public ClearEditText(Context context) {
		super(context);
		init(context);
	}

	public ClearEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray ta = context.obtainStyledAttributes(attrs,
				R.styleable.clear_edittext);
		// Attributes are read from the clear_edittext styleable. Defaults are text input, left
		// gravity and no password. A max length or text size of 0 means leave unchanged.
		hint = ta.getString(R.styleable.clear_edittext_hint);
		text = ta.getString(R.styleable.clear_edittext_text);
		inputType = ta.getInt(R.styleable.clear_edittext_inputType, InputType.TYPE_CLASS_TEXT);
		gravity = ta.getInt(R.styleable.clear_edittext_gravity, Gravity.LEFT);
		isPasswd = ta.getBoolean(R.styleable.clear_edittext_passwd, false);
		maxlength = ta.getInteger(R.styleable.clear_edittext_maxLength, 0);
		textSize = ta.getInteger(R.styleable.clear_edittext_textSize, 0);
		ta.recycle();
		init(context);
	}

	private void init(Context context) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.clear_edittext, this);
		clear = (ImageButton) findViewById(R.id.clear);
		editText = (EditText) findViewById(R.id.edittext);
		editText.addTextChangedListener(this);
		clear.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				editText.setText("");
			}
		});
		// The max length is applied before the input type, so a phone input type then replaces it
		// with 11.
		setMaxLenght(maxlength);
		setHint(hint);
		setText(text);
		setInputType(inputType);
		setGravity(gravity);
		setPasswd(isPasswd);
		editText.setOnFocusChangeListener(focusChangeListener);
		setTextSize();
	}

	private void setTextSize() {
		if (textSize != 0)
			editText.setTextSize(textSize);

	}

	public void setPasswd(boolean isPasswd) {
		if (!isPasswd) {
			editText.setTransformationMethod(HideReturnsTransformationMethod
					.getInstance());
		} else {
			editText.setTransformationMethod(PasswordTransformationMethod
					.getInstance());
		}
	}

	/**
	 * Installs a filter array holding only the length filter, replacing any earlier filters. 0 is
	 * ignored, so this call cannot lift a limit once set.
	 */
	public void setMaxLenght(int maxLength) {
		if (maxLength != 0) {
			InputFilter[] filters = { new InputFilter.LengthFilter(maxLength) };
			editText.setFilters(filters);
		}
	}

	public void setMinLenght(int minLength) {
		this.minLength = minLength;
	}

	public void setHint(String hint) {
		editText.setHint(hint);
	}

	public void setInputType(int type) {
		// Only the exact TYPE_CLASS_PHONE value triggers the 11-character cap. A phone type
		// combined with variation flags does not.
		if (type == InputType.TYPE_CLASS_PHONE) {
			setMaxLenght(11);
		}
		editText.setInputType(type);
	}

	/**
	 * Sends gravity to the inner EditText rather than the layout. This can run before init has
	 * created editText, and the guard skips that case.
	 */
	@Override
	public void setGravity(int gravity) {
		if (editText != null) {
			editText.setGravity(gravity);
		}
	}

	public Editable getText() {
		return editText.getText();
	}

	public void setText(String text) {
		editText.setText(text);
	}

	public void setErrorText(String errorMsg) {
		editText.setError(errorMsg);
	}

	/**
	 * Only a loss of focus with trimmed length under minLength acts. With minLength 6 and "abc",
	 * length is 3, so the error ends in 6 and the cursor goes to index 2.
	 */
	private OnFocusChangeListener focusChangeListener = new OnFocusChangeListener() {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (hasFocus)
				return;
			if (minLength == 0)
				return;
			int length = editText.getText().toString().trim().length();
			if (minLength > length) {
				requestFocus();
				setErrorText("长度不得小于" + minLength);
				editText.setSelection(Math.max(length - 1, 0));
			}
		}
	};

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Whitespace-only text counts as empty because it is trimmed before the StringUtil.isNull
		// check, which hides the button.
		String content = editText.getText().toString().trim();
		if (!StringUtil.isNull(content)) {
			clear.setVisibility(View.VISIBLE);
		} else {
			clear.setVisibility(View.GONE);
		}

	}
}
