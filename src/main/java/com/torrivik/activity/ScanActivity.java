/*
 * Reads a typed product code and hands it back to the activity that started this one for a result.
 * The done button is the only way to return a code, and blank input keeps the screen open.
 */
package com.torrivik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.torrivik.R;

/**
 * Takes a product code (barcode) and returns it to the caller as the "query" extra with RESULT_OK.
 * Leaving without a code returns RESULT_CANCELED.
 */
public class ScanActivity extends AppCompatActivity {

    private EditText codeEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan);

        codeEdit = (EditText) findViewById(R.id.edt_code_scan);
        Button doneButton = (Button) findViewById(R.id.btn_done_scan);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming makes a code of only spaces count as empty, and the caller gets the
                // code without surrounding whitespace, e.g. " 885123 " comes back as "885123".
                String code = codeEdit.getText().toString().trim();
                // An empty code keeps the screen open so the user can type one.
                if (TextUtils.isEmpty(code)) {
                    codeEdit.requestFocus();
                    return;
                }
                Intent result = new Intent();
                // The caller has to read the code under this exact key.
                result.putExtra("query", code);
                setResult(RESULT_OK, result);
                finish();
            }
        });
    }
}
