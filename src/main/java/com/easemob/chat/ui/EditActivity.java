/*
 * Edits a single text value: optional "title" and "data" extras label the screen and prefill the
 * field, and save returns the current text as a "data" extra with RESULT_OK, then finishes.
 */
package com.easemob.chat.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.easemob.chat.R;

public class EditActivity extends BaseActivity {

    private EditText editText;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.em_activity_edit);
        editText = (EditText) findViewById(R.id.edittext);
        String title = getIntent().getStringExtra("title");
        String data = getIntent().getStringExtra("data");
        if(title != null){
            ((TextView)findViewById(R.id.tv_title)).setText(title);
        }
        if(data != null){
            editText.setText(data);
        }
        // Puts the cursor after the prefilled text; with no data the length is 0 and it sits at
        // the start.
        editText.setSelection(editText.length());
    }

    public void save(View view){
        setResult(RESULT_OK, new Intent().putExtra("data", editText.getText().toString()));
        finish();
    }
}
