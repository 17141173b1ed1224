/*
 * Test screen for scanning and generating codes. One button starts CaptureActivity for a result,
 * and onActivityResult shows the returned text; the other turns the edit-box text into a 350x350
 * QR bitmap via EncodingHandler and shows it in the image view. The three views are looked up in
 * onCreate and must be set before either path runs.
 */
package com.android.hht.superapp.code;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.hht.superapp.R;
import com.google.zxing.WriterException;

public class BarCodeTestActivity extends Activity {
	/**
	* 要转换的地址或字符串
	*/
    EditText qrStrEditText;
    /**
    * 结果框，内容为：二维码所代表的地址或字符串
    */
    private TextView resultTextView;
    /**
    * 二维码图片
    */
    ImageView qrImgImageView;
    /**
     * Any successful result is shown whatever the request code; the scanned text is read from the
     * "result" extra. On cancel or other result codes the text view is left unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
         super.onActivityResult(requestCode, resultCode, data);
         if (resultCode == RESULT_OK) {
          Bundle bundle = data.getExtras();
          String scanResult = bundle.getString("result");
          //将扫描出的信息显示出来
          resultTextView.setText(scanResult);
         }
   }
   @Override
   public void onCreate(Bundle savedInstanceState) {
         super.onCreate(savedInstanceState);
          setContentView(R.layout.bar_code_test_layout);
          resultTextView = (TextView) this.findViewById(R.id.textView1);
          qrStrEditText = (EditText) this.findViewById(R.id.editText1);
          qrImgImageView = (ImageView) this.findViewById(R.id.imageView1);
          
          Button scanBarCodeButton = (Button) this.findViewById(R.id.button1);
          Button generateQRCodeButton = (Button) this.findViewById(R.id.button2);
          //打开扫描界面扫描条形码或二维码
          scanBarCodeButton.setOnClickListener(new View.OnClickListener() {
                   public void onClick(View v) {
                         Intent openCameraIntent = new Intent(BarCodeTestActivity.this,CaptureActivity.class);
                         // Request code 0 is not checked when the result comes back.
                         startActivityForResult(openCameraIntent, 0);
                         }
                    });
          //根据编辑框中的内容生成二维码
          generateQRCodeButton.setOnClickListener(new View.OnClickListener() {
                   public void onClick(View v) {
                    try {
                            String contentString = qrStrEditText.getText().toString();
                            // Only an exactly empty string is rejected; a string of spaces still
                            // gets encoded.
                            if (!contentString.equals("")) {
                                  //根据字符串生成二维码图片并显示在界面上，第二个参数为图片的大小（350*350）
                                  Bitmap qrCodeBitmap = EncodingHandler.createQRCode(contentString, 350);
                                 qrImgImageView.setImageBitmap(qrCodeBitmap);
                            } else {
                                  
                                       Toast.makeText(BarCodeTestActivity.this, "Text can not be empty", Toast.LENGTH_SHORT).show();
                                  }
                    } catch (WriterException e) {
                            e.printStackTrace();
                    }
             }

    });

   }
}
