/*
 * Shows a one-screen prompt whose image and two texts depend on the int extra action_sy_type from
 * the launching intent; any of its buttons closes it. onCreate binds the views with ButterKnife
 * first, because loadActionType writes into the bound fields straight away. initViews then sets up
 * the action bar and the button listener.
 */
package com.meltera.fnk.action.push;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.meltera.fnk.R;
import com.meltera.fnk.activity.base.BaseNoDrawerActivity;
import com.meltera.fnk.view.MyNormalActionBar;

public class OtherDeviceSyActivity extends BaseNoDrawerActivity implements View.OnClickListener {

    @Bind(R.id.tv_other_device_marksy)
    TextView tvOtherDeviceMarksy;
    @Bind(R.id.tv_other_device_contentsy)
    TextView tvOtherDeviceContentsy;
    @Bind(R.id.bt_other_devicesy)
    Button btOtherDevicesy;
    @Bind(R.id.iv_other_devicesy)
    ImageView ivOtherDevicesy;

    private MyNormalActionBar actionBar;

    private int actionType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_devicesy);
        ButterKnife.bind(this);

        loadActionType();

        initViews();
    }

    private void loadActionType() {
        Intent intent = getIntent();
        intent.getSerializableExtra("action_sy_bean");
        // A missing extra defaults to 0. Only the value 1 selects the sync prompt; every other
        // value, including 0, shows the other prompt.
        actionType = intent.getIntExtra("action_sy_type", 0);
        if (actionType == 1) {
            showPromptForSync();
        } else {
            showPromptForOther();
        }
    }

    private void initViews() {
        actionBar = (MyNormalActionBar) findViewById(R.id.id_actionbar);
        actionBar.setLeftIcon(R.drawable.arrow);
        actionBar.setTitleText(getResources().getString(R.string.activity_name_for_other));
        // The action bar forwards its clicks to onClick, where the title_left_btn id closes the
        // screen.
        actionBar.setOnClickListener(this);

        btOtherDevicesy.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.title_left_btn:
                finish();
                break;
            case R.id.bt_other_devicesy:
                finish();
                break;
            case R.id.bt_push_recovery:
                finish();
                break;
        }
    }

    private void showPromptForSync() {
        ivOtherDevicesy.setImageResource(R.drawable.push_for_other);
        tvOtherDeviceContentsy.setText(R.string.text_other_devicesy);
        tvOtherDeviceMarksy.setText(R.string.warm_prompt);
    }

    private void showPromptForOther() {
        ivOtherDevicesy.setImageResource(R.drawable.action_for_other_sy);
        tvOtherDeviceContentsy.setText(R.string.text_content_for_other);
        tvOtherDeviceMarksy.setText(R.string.tip_sensor);
    }
}
