/*
 * Binds a view's click to a ReplyCommand under three attribute names. click and onClickCommand
 * both delegate to clickCommand, so every name behaves the same way.
 */
package com.galbeto.fauna.mvvmtool.bindingadapter.view;

import android.databinding.BindingAdapter;
import android.view.View;

import com.galbeto.fauna.mvvmtool.command.ReplyCommand;

/**
 * Binding adapters that run a ReplyCommand when a view is clicked.
 */
public final class ViewBindingAdapter {

    @BindingAdapter("clickCommand")
    public static void clickCommand(View view, final ReplyCommand command) {
        // setOnClickListener replaces any earlier listener; a null command still installs a
        // listener that does nothing.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (command != null) {
                    command.execute();
                }
            }
        });
    }

    @BindingAdapter("click")
    public static void click(View view, ReplyCommand command) {
        clickCommand(view, command);
    }

    @BindingAdapter("onClickCommand")
    public static void onClickCommand(View view, ReplyCommand command) {
        clickCommand(view, command);
    }
}
