/*
 * Wires EditText events into ReplyCommands for data binding layouts. textChangedCommand adds one
 * TextWatcher that hands each phase's text to its command, and editorActionCommand sets an editor
 * action listener that runs a command with no argument. Because requireAll is false, a layout may
 * set any subset of the three text attributes; the unset ones arrive as null and are skipped.
 */
package com.galbeto.fauna.mvvmtool.bindingadapter.edittext;

import android.databinding.BindingAdapter;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.galbeto.fauna.mvvmtool.command.ReplyCommand;

/**
 * Binding adapters that hand an EditText's text changes and editor actions to ReplyCommands.
 */
public final class ViewBindingAdapter {

    @BindingAdapter(value = {"beforeTextChangedCommand", "onTextChangedCommand", "afterTextChangedCommand"}, requireAll = false)
    public static void textChangedCommand(EditText editText, final ReplyCommand beforeTextChangedCommand,
                                          final ReplyCommand onTextChangedCommand,
                                          final ReplyCommand<Editable> afterTextChangedCommand) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (beforeTextChangedCommand != null) {
                    // execute(s) passes the text to the command's consumer when it has one; a
                    // command built from an Action runs the action and ignores the text.
                    beforeTextChangedCommand.execute(s);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (onTextChangedCommand != null) {
                    onTextChangedCommand.execute(s);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (afterTextChangedCommand != null) {
                    // This command is typed on Editable, so its consumer receives the live
                    // editable buffer rather than a copy of the text.
                    afterTextChangedCommand.execute(s);
                }
            }
        });
    }

    @BindingAdapter("editorActionCommand")
    public static void editorActionCommand(EditText editText, final ReplyCommand command) {
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (command != null) {
                    command.execute();
                }
                // Returning true marks the action as consumed, so the TextView skips its default
                // handling; with no command it returns false and the default runs.
                return command != null;
            }
        });
    }
}
