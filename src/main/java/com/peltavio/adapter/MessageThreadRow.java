package com.peltavio.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.peltavio.R;
import com.peltavio.bean.Message;
import com.peltavio.util.AppUtils;

/**
 * One row of a read-only message thread (favourite, sent and trash details), inflated from
 * R.layout.peltavio_message_thread_row. A message whose parent ID is "0" is the opening message
 * and shows its subject and attachment; any other is a reply. The row's actions (favourite star,
 * delete, receivers) are set up by each adapter.
 */
final class MessageThreadRow {

    final ImageView iAvtar;
    final TextView profileNameTV;
    final TextView profileIndicator;
    final TextView dateTV;
    final TextView receiverTV;
    final TextView subjectTV;
    final TextView messageBodyTV;
    final ImageView attachmentIV;
    final ImageView makeFavIV;
    final ImageView deleteIV;

    MessageThreadRow(View view) {
        iAvtar = (ImageView) view.findViewById(R.id.profilePicIV);
        profileNameTV = (TextView) view.findViewById(R.id.profileNameTV);
        profileIndicator = (TextView) view.findViewById(R.id.profileIndicator);
        dateTV = (TextView) view.findViewById(R.id.dateTV);
        receiverTV = (TextView) view.findViewById(R.id.receiverTV);
        subjectTV = (TextView) view.findViewById(R.id.subjectTV);
        messageBodyTV = (TextView) view.findViewById(R.id.messageBodyTV);
        attachmentIV = (ImageView) view.findViewById(R.id.inAttachIV);
        makeFavIV = (ImageView) view.findViewById(R.id.makeFavIV);
        deleteIV = (ImageView) view.findViewById(R.id.deleteIV);
    }

    static boolean isOpeningMessage(Message message) {
        return "0".equals(message.getMessageParentID());
    }

    /**
     * Fills the writer, date, subject, body, picture and attachment of the row. Receivers, the
     * star and the delete icon start hidden; the adapter shows the ones it uses.
     */
    void bind(Context context, final Message message) {
        receiverTV.setVisibility(View.GONE);
        makeFavIV.setVisibility(View.GONE);
        deleteIV.setVisibility(View.GONE);
        attachmentIV.setVisibility(View.GONE);
        attachmentIV.setOnClickListener(null);

        String name;
        String picture;
        String date;
        String body;
        if (isOpeningMessage(message)) {
            name = message.getMessageParentUserName();
            picture = message.getMessageParentUserProfilePicture();
            date = message.getMessageRecivedDate();
            body = message.getMessageBody();
            if ("4".equals(message.getMessageParentUserTypeID()) && AppUtils.stringNotEmpty(message.getUserDesignation())) {
                profileIndicator.setText("(" + message.getUserDesignation() + ")");
            } else {
                AppUtils.setTextOnTextView(profileIndicator, message.getProfileIndicator());
            }
            subjectTV.setVisibility(View.VISIBLE);
            String subject = message.getMessageSubject() == null ? "" : message.getMessageSubject();
            // "Sub :" is bold, the subject itself normal.
            SpannableString ss = new SpannableString("Sub : " + subject);
            ss.setSpan(new StyleSpan(Typeface.BOLD), 0, 5, 0);
            subjectTV.setText(ss);
            bindAttachment(context, message.getFileUri());
        } else {
            name = message.getReplyMessageUserName();
            picture = message.getReplyMessageUserProfilePicture();
            date = AppUtils.stringNotEmpty(message.getReplyMessageRecivedDate())
                    ? message.getReplyMessageRecivedDate() : message.getMessageRecivedDate();
            body = message.getReplyMessgaeBody();
            AppUtils.setTextOnTextView(profileIndicator, message.getProfileIndicator());
            subjectTV.setVisibility(View.GONE);
        }

        AppUtils.setTextOnTextView(profileNameTV, name);
        profileNameTV.setTextColor(message.getProfileNameColorCode());
        AppUtils.setTextOnTextView(dateTV, date);
        AppUtils.setTextOnTextView(messageBodyTV, body);

        if (AppUtils.stringNotEmpty(picture)) {
            Picasso.with(context)
                    .load(picture)
                    .placeholder(R.drawable.user480)
                    .error(R.drawable.user480)
                    .into(iAvtar);
        } else {
            Picasso.with(context)
                    .load(R.drawable.user480)
                    .into(iAvtar);
        }
    }

    /**
     * Shows the favourite star filled for "yes" and empty otherwise.
     */
    void showFavourite(String favourite) {
        makeFavIV.setVisibility(View.VISIBLE);
        makeFavIV.setImageResource("yes".equals(favourite) ? R.drawable.star_hover : R.drawable.star);
    }

    private void bindAttachment(Context context, final Uri fileUri) {
        if (hasAttachment(fileUri)) {
            attachmentIV.setVisibility(View.VISIBLE);
            attachmentIV.setImageDrawable(ContextCompat.getDrawable(context, AppUtils.getSmallDrawableId(fileUri.getPath())));
            attachmentIV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, fileUri);
                    browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    view.getContext().startActivity(browserIntent);
                }
            });
        }
    }

    /**
     * True when the URI is there and its last path segment is not the literal "null" (the server
     * sends "null" for a message without a file).
     */
    static boolean hasAttachment(Uri fileUri) {
        if (fileUri == null || fileUri.getPath() == null) {
            return false;
        }
        String path = fileUri.getPath();
        String fileName = path.substring(path.lastIndexOf('/') + 1);
        return fileName.length() > 0 && !"null".equals(fileName);
    }
}
