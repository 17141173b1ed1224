/*
 * Lets the signed-in user send a suggestion together with a phone number. initView reads the user
 * id from the "UserInfo" preferences, wires the send and back controls, and attaches a watcher
 * that shows how many of 500 characters remain. The send click checks that both fields are filled
 * and then calls referInfo. referInfo posts the report on a background thread and passes the JSON
 * result to the main-thread handler with what 0 for success or 1 otherwise. The handler shows a
 * toast either way and closes the screen only on success.
 */
package com.android.hht.superapp;

import com.android.hht.superproject.RootActivity;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.hht.superapp.net.HttpDao;
import com.android.hht.superproject.http.JsonResultParser;
import com.android.hht.superproject.util.AppUtils;
import com.android.hht.superproject.util.PreferenceStore;

import org.json.JSONObject;

public class SuggessTickActivity extends RootActivity implements View.OnClickListener {

    private EditText et_suggess;
    private EditText et_phone_num;

    /**
     * Read once in initView, with an empty-string default when no user id is stored; referInfo
     * sends it with each report.
     */
    String uid;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suggess_tick_layout);
        initView();
    }

    private void initView() {
        PreferenceStore _Pref = new PreferenceStore(this,
                "UserInfo");
        uid = _Pref.getString("user_id", "");
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        final Button back = (Button) findViewById(R.id.btn_left);
        et_suggess = (EditText) findViewById(R.id.edt_suggess_tick);
        final TextView tickNum = (TextView) findViewById(R.id.tv_num);
        et_phone_num = (EditText)findViewById(R.id.user_collage);
        TextView send_tv = (TextView) findViewById(R.id.tv_send);

        tvTitle.setText(R.string.title_suggess_tick);
        send_tv.setText(R.string.refer_suggess);
        send_tv.setOnClickListener(this);
        back.setOnClickListener(this);

        et_suggess.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The count only reports what is left and never trims the text. For example, 480
                // characters shows 20. At exactly 500 num is 0, so the else branch shows "0" and
                // the over-limit toast, as it does for any longer text.
                int num = 500 - s.length();
                if (0 < num) {
                    tickNum.setText(String.valueOf(num));
                } else {
                    tickNum.setText("0");
                    AppUtils.showToast(SuggessTickActivity.this,
                            R.string.suggess_tick_num_out);
                }
            }
        });
    }

    private void referInfo() {
        // Both fields are read on the UI thread and captured as finals, so the background thread
        // never touches the views.
        final String advice = et_suggess.getText().toString();
        final  String phone = et_phone_num.getText().toString();
        Thread getThread = new Thread() {

            @Override
            public void run() {
                JSONObject obj = HttpDao.userreport(uid, "1", advice,phone);
                boolean isSuccess = JsonResultParser.isSuccess(obj);
                if (isSuccess) {
                    // The what code picks the handler branch: 0 shows the message and finishes, 1
                    // only shows it.
                    AppUtils.sendMessage(handler, obj, 0);
                } else {
                    AppUtils.sendMessage(handler, obj, 1);
                }
            }
        };
        getThread.start();
    }

    /**
     * Created during field initialisation, which happens on the main thread, so handleMessage runs
     * there and may touch the UI.
     */
    Handler handler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            String mess;
            switch (msg.what) {
                // 成功
                case 0:
                    mess = (String) msg.obj;
                    AppUtils.showToast(SuggessTickActivity.this, mess);
                    SuggessTickActivity.this.finish();
                    break;
                // 失败
                case 1:
                    mess = (String) msg.obj;
                    AppUtils.showToast(SuggessTickActivity.this, mess);
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                finish();
                break;
            case R.id.tv_send:
                String suggess = et_suggess.getText().toString();
                String phoneNum = et_phone_num.getText().toString();
                // Both fields are required; if either is empty, no request is started.
                if (AppUtils.isEmpty(suggess) || AppUtils.isEmpty(phoneNum)) {
                    AppUtils.showToast(this, R.string.approve_send_cont);
                } else {
                    referInfo();
                }
                break;
            default:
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
