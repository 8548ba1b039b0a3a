package com.Slack.ui.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.Slack.R;

public class DmRowHeader extends FrameLayout {
    @InjectView(R.id.username) TextView username;
    @InjectView(R.id.time) TextView time;
    private FrameLayout.LayoutParams timeLayoutParams;

    public DmRowHeader(Context context) {
        super(context);
        initView();
    }

    public DmRowHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public DmRowHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        View root = inflate(getContext(), R.layout.dm_list_row_header, this);
        ButterKnife.inject(this, root);
        // Cached once so that measuring does not look up the layout params on every pass.
        timeLayoutParams = (FrameLayout.LayoutParams) time.getLayoutParams();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent measures first, then both children are measured again with custom specs, so
        // those sizes are the ones kept.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int timeMargin = timeLayoutParams.leftMargin + timeLayoutParams.rightMargin;
        // right padding includes the size of the presence avatar.
        int presenceMargin = username.getCompoundPaddingRight();

        // the time box gets as much room as it needs
        time.measure(MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec),
                MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec),
                        MeasureSpec.UNSPECIFIED));

        // the username takes up the *rest* of the room
        int availableWidth = MeasureSpec.getSize(widthMeasureSpec);
        // For example, 400 width minus a 60 time, 16 of margins and 24 of presence leaves 300 for
        // the name. A narrow row gets zero rather than a negative width.
        int userNameWidth = Math.max(0,
                availableWidth - time.getMeasuredWidth() - timeMargin - presenceMargin);
        username.measure(MeasureSpec.makeMeasureSpec(userNameWidth,
                        MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec),
                        MeasureSpec.UNSPECIFIED));
    }
}
