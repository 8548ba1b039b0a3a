package com.Slack.ui.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.Slack.R;

/**
 * Header row of a message: user name, optional bot identifier, time and star, laid out so the name
 * shrinks to fit the space the other views leave.
 */
public class MsgRowHeader extends LinearLayout {

    @InjectView(R.id.user_name) TextView userName;
    @InjectView(R.id.bot_identifier) TextView botIdentifier;
    @InjectView(R.id.msg_time) TextView msgTime;
    @InjectView(R.id.msg_star) ImageView msgStar;

    private LinearLayout.LayoutParams msgBotIdentifierLayoutParams;
    private LinearLayout.LayoutParams msgTimeLayoutParams;
    private LinearLayout.LayoutParams msgStarLayoutParams;

    public MsgRowHeader(Context context) {
        super(context);
        initView();
    }

    public MsgRowHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public MsgRowHeader(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        // Inflates into this view itself, so injection must run against the inflated root before
        // any field is read.
        View retval = inflate(getContext(), R.layout.msg_header, this);
        ButterKnife.inject(this, retval);

        // Cache the layout params
        msgBotIdentifierLayoutParams = (LayoutParams) botIdentifier.getLayoutParams();
        msgTimeLayoutParams = (LayoutParams) msgTime.getLayoutParams();
        msgStarLayoutParams = (LayoutParams) msgStar.getLayoutParams();
    }


    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Only left margins are subtracted; right margins on these children are not part of the
        // width budget.
        final int msgBotIdentifierMargin = msgBotIdentifierLayoutParams.leftMargin;
        final int msgTimeMargin = msgTimeLayoutParams.leftMargin;
        final int msgStarMargin = msgStarLayoutParams.leftMargin;

        // First, measure the right stuff
        msgTime.measure(
                MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.UNSPECIFIED));

        // Time and star are measured UNSPECIFIED so they take their natural size and the user name
        // absorbs any shortage.
        msgStar.measure(
                MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.UNSPECIFIED));

        // find out how much space to allot for the username and the bot identifier
        final int msgHeaderFullWidth = MeasureSpec.getSize(widthMeasureSpec);
        int botIdentifierAllottedWidth = 0;
        if (botIdentifier.getVisibility() == View.VISIBLE) { // must handle bot identifier specially so we can take it out of the calculation
            // Uses the measured width from this pass, not the laid-out width of the previous one.
            botIdentifierAllottedWidth = msgBotIdentifierMargin + botIdentifier.getMeasuredWidth();
        }

        // Example: 400 full width, time 60, star 20, margins 8 and 4, bot 50 gives
        // 400-60-20-8-4-50 = 258. The result can go negative on a narrow header.
        final int userNameAllottedWidth =
                msgHeaderFullWidth -
                        msgTime.getMeasuredWidth() -
                        msgStar.getMeasuredWidth() -
                        msgTimeMargin -
                        msgStarMargin -
                        botIdentifierAllottedWidth;

        // Allocate the rest of the width to the user name
        userName.measure(
                MeasureSpec.makeMeasureSpec(Math.max(0, userNameAllottedWidth), MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.UNSPECIFIED));

        // Calculate the height that will be needed
        // Ensure that at least the minimum height is set
        // An UNSPECIFIED spec's size is only a hint (a list passes its own height), not a minimum.
        int msgHeaderHeight = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED ? 0 : MeasureSpec.getSize(heightMeasureSpec);
        // When the user name is hidden the height stays at that size, ignoring the children.
        if (userName.getVisibility() == View.VISIBLE) {
            msgHeaderHeight = Math.max(msgHeaderHeight, botIdentifier.getMeasuredHeight());
            msgHeaderHeight = Math.max(msgHeaderHeight, msgTime.getMeasuredHeight());
            msgHeaderHeight = Math.max(msgHeaderHeight, msgStar.getMeasuredHeight());
            msgHeaderHeight = Math.max(msgHeaderHeight, userName.getMeasuredHeight());
        }

        // The full spec width is reported whatever the mode, so an UNSPECIFIED parent gets
        // whatever size the spec carries.
        setMeasuredDimension(msgHeaderFullWidth, msgHeaderHeight);
    }

}
