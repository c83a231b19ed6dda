/*
 * Shows a screen of ID document types and returns the one the user taps to the activity that
 * started it. Each choice sends back the option's displayed text under "name" and a numeric code
 * under "type" (1 to 4), then closes the screen.
 */
package com.zalrenor.ui.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zalrenor.R;
import com.zalrenor.base.BaseTitleActivity;

public class SelectCertificateActivity extends BaseTitleActivity implements View.OnClickListener{

    /**
     * The four selectable options, all wired to this activity's onClick in find().
     */
    private TextView tv_identification,tv_HK,tv_TAIBAO,tv_passport;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_certificate);
        // Views must be bound before the title bar is set, and after setContentView, or
        // findViewById returns null.
        find();
        setTitleBar();
    }

    private void find() {
        tv_identification = (TextView) findViewById(R.id.tv_identification);
        tv_HK = (TextView) findViewById(R.id.tv_HK);
        tv_TAIBAO = (TextView) findViewById(R.id.tv_TAIBAO);
        tv_passport = (TextView) findViewById(R.id.tv_passport);
        tv_identification.setOnClickListener(this);
        tv_HK.setOnClickListener(this);
        tv_TAIBAO.setOnClickListener(this);
        tv_passport.setOnClickListener(this);
    }

    private void setTitleBar(){
        this.setLeftImageViewClick(R.drawable.img_back, null);
        this.setTitles("选择证件类型");
    }

    @Override
    public void onClick(View v) {
        String name;
        // Reuses the launching Intent as the result, so any extras the caller sent come back along
        // with "name" and "type".
        Intent intent = getIntent();
        // Codes by view: tv_identification 1, tv_HK 2, tv_TAIBAO 3, tv_passport 4; for example,
        // tapping tv_passport returns type 4 with that label's text.
        switch (v.getId()){
            case R.id.tv_HK:
                name = tv_HK.getText().toString();
                intent.putExtra("name",name);
                intent.putExtra("type",2);
                setResult(RESULT_OK,intent);
                finish();
                break;
            case R.id.tv_TAIBAO:
                name = tv_TAIBAO.getText().toString();
                intent.putExtra("name",name);
                intent.putExtra("type",3);
                setResult(RESULT_OK,intent);
                finish();
                break;
            case R.id.tv_identification:
                name = tv_identification.getText().toString();
                intent.putExtra("name",name);
                intent.putExtra("type",1);
                setResult(RESULT_OK,intent);
                finish();
                break;
            case R.id.tv_passport:
                name = tv_passport.getText().toString();
                intent.putExtra("name",name);
                intent.putExtra("type",4);
                setResult(RESULT_OK,intent);
                finish();
                break;
        }
    }

}
