/*
 * Turns completed entries into chip views showing a user's name, and turns typed text that matched
 * nothing into a new Person. The token base class calls getViewForObject for each token it draws.
 * It calls defaultObject when the input has to become a token without a picked suggestion.
 */
package com.peltavio.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peltavio.R;
import com.peltavio.bean.Person;
import com.peltavio.bean.User;

public class ContactsCompletionView extends TokenCompleteTextView {

    public ContactsCompletionView(Context context) {
        super(context);
    }

    public ContactsCompletionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ContactsCompletionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected View getViewForObject(Object object) {

        User p = (User)object;

        LayoutInflater l = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating against the parent with attachToRoot false lets the parent's layout params
        // apply while leaving the view detached, for the token view to place itself.
        LinearLayout view = (LinearLayout) l.inflate(R.layout.contact_token, (ViewGroup)getParent(), false);
        ((TextView)view.findViewById(R.id.name)).setText(p.getUserName());

        return view;
    }

    @Override
    protected Object defaultObject(String completionText) {
        //Simple guess of whether we have an email or not
        int index = completionText.indexOf('@');
        if (index == -1) {
            return new Person(completionText, completionText.replace(" ", "") + "@example.com");
        } else {
            return new Person(completionText.substring(0, index), completionText);
        }
    }
}
