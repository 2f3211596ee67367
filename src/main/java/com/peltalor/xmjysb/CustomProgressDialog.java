/*
 * Modal loading dialog that shows a background image, a progress bar with a percentage label, and
 * a restart view whose taps go to the DoRestart passed in. Its views are created in onCreate,
 * which runs on the first show(), so setContent works only after show().
 */
package com.peltalor.xmjysb;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class CustomProgressDialog extends Dialog {
    private int count = 0;
    private Context mContext;
    private ImageView mImageView;
    private LinearLayout mLoadingLL;
    private String mLoadingTip;
    private TextView mLoadingTv;
    private String oldLoadingTip;
    private ProgressBar numberProgressBar;
    private AnimationDrawable mAnimation;
    private int mResid;

    private DoRestart mDoRestart;
    private TextView mTvRst;


    public CustomProgressDialog(Context context, DoRestart doRestart) {
        super(context, R.style.sdk_dialog);
        mContext = context;
        mDoRestart = doRestart;
        // Touches outside never close it and onBackPressed is empty, so only code can cancel or
        // dismiss it.
        setCanceledOnTouchOutside(false);
    }

    private void initView() {
        setContentView(R.layout.progress_dialog);
        mLoadingTv = (TextView) findViewById(R.id.loadingTv);
        mImageView = (ImageView) findViewById(R.id.loading_back);
        // The background drawable is found by name at runtime in this package's resources.
        mImageView.setImageResource(mContext.getResources().getIdentifier("web_background", "drawable", mContext.getPackageName()));
        mLoadingLL = (LinearLayout) findViewById(R.id.progress_dialog_ll);
        numberProgressBar = (ProgressBar) findViewById(R.id.progress_bar);

        mTvRst = (TextView) findViewById(R.id.progress_dialog_restart);
        mTvRst.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDoRestart.doRes();
            }
        });

    }

    @Override
    public void onBackPressed() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    /**
     * Sets the bar and the label together: 42 puts the bar at 42 and the text at "42%".
     */
    public void setContent(int num) {
        numberProgressBar.setProgress(num);
        mLoadingTv.setText(num + "%");
    }

}
