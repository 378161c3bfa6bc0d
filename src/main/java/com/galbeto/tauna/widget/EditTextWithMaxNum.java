/*
 * Builds both children in code, with the input above a right-aligned counter. A text watcher calls
 * showCount after every change, so the counter follows typing and setText. setMaxNum applies the
 * limit as a length filter and redraws the counter at once.
 */
package com.galbeto.tauna.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A text input limited to a maximum length, with a "typed/max" counter below it.
 */
public class EditTextWithMaxNum extends LinearLayout {
  private final EditText editText;
  private final TextView numText;
  /**
   * Until setMaxNum runs, the limit is Integer.MAX_VALUE and the counter stays empty until the
   * first edit.
   */
  private int maxNum = Integer.MAX_VALUE;

  public EditTextWithMaxNum(Context context, AttributeSet attrs) {
    super(context, attrs);
    setOrientation(VERTICAL);
    editText = new EditText(context);
    numText = new TextView(context);
    numText.setGravity(Gravity.END);
    addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    addView(numText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    editText.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        showCount();
      }
    });
  }

  public void setMaxNum(int maxNum) {
    this.maxNum = maxNum;
    // setFilters replaces any filter set before. Input that would go past maxNum is cut, but text
    // already present is left as it is.
    editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxNum)});
    showCount();
  }

  public void setText(String text) {
    editText.setText(text);
  }

  private void showCount() {
    // For example, 5 characters with a limit of 20 shows 5/20.
    numText.setText(editText.length() + "/" + maxNum);
  }
}
