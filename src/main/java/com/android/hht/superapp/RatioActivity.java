/*
 * Lets the user pick a video resolution from a radio group and hands it back to the caller. Each
 * checked change maps the selected button to one of five VISUALIZER_* strings in ratioString.
 * Confirm returns that string as the "ratio" extra with RESULT_OK, and back closes without a
 * result.
 */
package com.android.hht.superapp;

import com.android.hht.superproject.RootActivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

public class RatioActivity extends RootActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener{

    
    /**
     * ratioString 可选值：
     * VISUALIZER_XGA
     * VISUALIZER_720P
     * VISUALIZER_WXGA
     * VISUALIZER_SXGA
     * VISUALIZER_1080P
     */
	private String ratioString = "VISUALIZER_XGA";
    
	
	private void initView(){
		RadioGroup ratioGroup = (RadioGroup) findViewById(R.id.ratio_group);
		TextView title = (TextView) findViewById(R.id.tvTitle);
		TextView rightBtn = (TextView) findViewById(R.id.tvReturn);
		Button backBtn = (Button) findViewById(R.id.btnBack);
		
		title.setText(R.string.setting_video_ratio);
		rightBtn.setText(R.string.confirm);
		rightBtn.setVisibility(View.VISIBLE);
		rightBtn.setOnClickListener(this);
		backBtn.setOnClickListener(this);
		ratioGroup.setOnCheckedChangeListener(this);
	}
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ratio_center);
        initView();
        
        
    }
    
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
    	// The id is read from the group rather than from checkedId. Any id outside the five known
    	// buttons leaves the previous value unchanged.
    	int code = group.getCheckedRadioButtonId();
    	switch (code) {
		case R.id.xga_btn:
			ratioString = "VISUALIZER_XGA";
			break;
		case R.id.wxga_btn:
			ratioString = "VISUALIZER_WXGA";
			break;
		case R.id._720p_btn:
			ratioString = "VISUALIZER_720P";
			break;
		case R.id._1080p_btn:
			ratioString = "VISUALIZER_1080P";
			break;
		case R.id.sxga_btn:
			ratioString = "VISUALIZER_SXGA";
			break;
		}
    }
    
    @Override
    public void onClick(View v) {
    	int code = v.getId();
    	switch (code) {
		// If the user never changes the selection, the default "VISUALIZER_XGA" is returned.
		case R.id.tvReturn:
			Intent data = new Intent();
			data.putExtra("ratio", ratioString);
			setResult(RESULT_OK, data);
			finish();
			break;
		// No setResult call here, so the caller receives the default RESULT_CANCELED and no
		// "ratio" extra.
		case R.id.btnBack:
			finish();
			break;
		}
    }
    
    
    @Override
    protected void onResume() {
        super.onResume();
        
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
