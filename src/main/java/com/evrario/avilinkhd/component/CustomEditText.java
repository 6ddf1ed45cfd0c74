/*
 * EditText that, after every change, removes any character from a fixed set (slash, colon,
 * asterisk, question mark, angle brackets, pipe, double quote, newline, tab, single quote,
 * percent) and puts the caret at the end of the text. Each constructor attaches the same watcher,
 * so the filter is always active.
 */
package com.evrario.avilinkhd.component;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 自定义EditText, 主要是用来过滤非用户名可填写的字符
 *
 */

public class CustomEditText extends EditText {
	/**
	 * The pattern below is compiled once when the class loads, so assigning a new value to regEx
	 * later has no effect on p.
	 */
	public static String regEx = "[/\\:*?<>|\"\n\t'%]";
	public static Pattern p = Pattern.compile(regEx);
		
	public CustomEditText(Context context) {
		super(context);
		addCustomTextChangeListener();
	}

	public CustomEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		addCustomTextChangeListener();
	}

	public CustomEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		addCustomTextChangeListener();
	}
	
	private void addCustomTextChangeListener() {
		addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			// s.clear and s.append trigger afterTextChanged again; the filtered text has no match,
			// so that nested pass changes nothing and the recursion ends. Example: typing into
			// "a/b" gives "ab" with the caret at 2, so an edit in the middle moves the caret to
			// the end.
			@Override
			public void afterTextChanged(Editable s) {
				String str = s.toString();
				if (str != null && !"".equals(str)) {

					Matcher m = p.matcher(str);
				    if (m.find()) {
						String resultStr = m.replaceAll("");
						s.clear();
						s.append(resultStr);
						setSelection(resultStr.length());
					}
				}
			}
		});
	}

}
