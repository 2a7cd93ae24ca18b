package com.peltavio.customview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Token input field on top of the tokenautocomplete library, fixed to Object tokens so that
 * subclasses such as ContactsCompletionView can be used without type arguments. The nested
 * TokenListener (onTokenAdded / onTokenRemoved), setTokenListener, allowDuplicates and
 * setAdapter all come from the library class.
 */
public abstract class TokenCompleteTextView extends com.tokenautocomplete.TokenCompleteTextView<Object> {

    public TokenCompleteTextView(Context context) {
        super(context);
    }

    public TokenCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TokenCompleteTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
