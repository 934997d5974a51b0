package com.obravia.android.text;

/**
 * A reference to a text, read with get().
 */
public class TextRef {

	private CharSequence mText;

	public TextRef(CharSequence text) {
		mText = text;
	}

	public CharSequence get() {
		return mText;
	}
}
