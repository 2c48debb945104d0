/*
 * A LinearLayout that inflates view_login_input into itself and wraps the EditText found there. A
 * clear icon empties the field, and clicks on the right-hand image are passed to onInputListener.
 * When XML attributes are given, the text colour, hint, hint colour and text size are copied onto
 * the EditText. Callers read the trimmed input with getText and can swap the right image at any
 * time.
 */
package com.zallavo.im.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import app.common.density.DensityUtil
import com.quaralia.ccim.R

class LoginInput @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleattr: Int = 0)
    : LinearLayout(context, attrs, defStyleattr) {

    /*用户输入内容*/
    fun getText(): String {
        // The text is trimmed, so input made only of spaces comes back as an empty string.
        return editText.text.toString().trim()
    }

    /**
     * While this is null, clicks on the right image do nothing.
     */
    var onInputListener: OnInputListener? = null
    private lateinit var rightImage: ImageView
    private lateinit var editText: EditText

    init {
        // Because this view is passed as the parent, the layout is attached here and the returned
        // view is this LinearLayout itself.
        val rootView = View.inflate(context, R.layout.view_login_input, this)
        val root = rootView.findViewById<View>(R.id.root)
        val clearImage = rootView.findViewById<View>(R.id.img_clear)
        editText = rootView.findViewById(R.id.et_content)
        clearImage.setOnClickListener {
            editText.setText("")
        }
        rightImage = rootView.findViewById(R.id.img_right)
        rightImage.setOnClickListener {
            // The listener receives the layout's root child, not the image that was clicked.
            onInputListener?.onRightClick(root)
        }
        // A view created in code has no attrs, so the EditText keeps the styling from its layout.
        if (attrs != null) {
            val typedArray = context.obtainStyledAttributes(attrs, R.styleable.LoginInput)
            var textColor = typedArray.getColor(R.styleable.LoginInput_android_textColor, Color.BLACK)
            editText.setTextColor(textColor)
            textColor = typedArray.getColor(R.styleable.LoginInput_android_textColorHint, Color.LTGRAY)
            editText.setHintTextColor(textColor)
            var hint = typedArray.getString(R.styleable.LoginInput_android_hint)
            editText.hint = hint
            // getDimension already returns pixels, and the 14sp default is converted to pixels, so
            // the size is set in PX to avoid scaling it a second time.
            var textSize = typedArray.getDimension(R.styleable.LoginInput_android_textSize, DensityUtil.spToPx(14f))
            editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
            typedArray.recycle()
        }
    }

    fun setRightImageResource(resId: Int) {
        rightImage.setImageResource(resId)
    }

    interface OnInputListener {
        fun onRightClick(view: View)
    }
}
