package com.peltavio.adapter;

import com.peltavio.activities.MainActivity;
import com.peltavio.bean.User;

import java.util.List;

/**
 * The people who voted in a poll. The server sends voters as plain users, so their rows are the
 * same as the rows of an event's attendees.
 */
public class Peltavio_Poll_Option_Selected_Users_Adapter extends Peltavio_Event_Attending_Users_Adapter {

    public Peltavio_Poll_Option_Selected_Users_Adapter(MainActivity activity, List<User> users) {
        super(activity, users);
    }
}
