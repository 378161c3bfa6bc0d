/*
 * Wraps an inflated layout that holds a DrawPartView and a two-button radio group. It maps the
 * checked button to DrawPartView.turnSurfaceChassis: true for full_car and false for bottom_car.
 */
package com.galbeto.tauna.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup

import com.mj.sdk.function_querybydraw.DrawPartView
import com.galbeto.tauna.R

/**
 * DrawPartView的封装，用于查询部件
 *
 */
class CustomDrawPartView : LinearLayout {
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context)
    }

    /**
     * defStyleAttr is dropped and the call delegates to the two-argument constructor, so each
     * constructor path runs init exactly once.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : this(context, attrs)

    private fun init(context: Context) {
        val view = LayoutInflater.from(context).inflate(R.layout.custom_draw_part_view, null)
        addView(view)
        val radioGroup = view.findViewById<RadioGroup>(R.id.radio_group)
        // Views are looked up through this on every change rather than cached. Any other
        // checkedId, such as -1 when the group is cleared, does nothing. Setting isChecked on the
        // button that is already checked does not change its state, so this listener does not fire
        // again.
        radioGroup.setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener {
            override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
                when (checkedId) {
                    R.id.full_car -> {
                        val radioButton = findViewById<RadioButton>(R.id.full_car)
                        radioButton.isChecked = true
                        val drawPartView: DrawPartView = findViewById(R.id.draw_drawview)
                        drawPartView.turnSurfaceChassis(true)
                    }
                    R.id.bottom_car -> {
                        val radioButton = findViewById<RadioButton>(R.id.bottom_car)
                        radioButton.isChecked = true
                        val drawPartView: DrawPartView = findViewById(R.id.draw_drawview)
                        drawPartView.turnSurfaceChassis(false)
                    }
                }
            }
        })
    }
}
