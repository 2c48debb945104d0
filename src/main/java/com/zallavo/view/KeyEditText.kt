/*
 * Compound view that inflates a layout with a masked input field, a read-only key label and a
 * checkable toggle, and setEditMode shows either the field with its toggle or the label. A
 * built-in text watcher restyles the field on every change: empty text is left-aligned at 14sp,
 * and other text is centered at 18sp with letter spacing from computeLetterSpacing. That spacing
 * is kept in a field and never shrinks. The toggle swaps the mask for plain text and back, then
 * moves the cursor to the end. Callers hook in through textWatcher or onTextChangedListener.
 */
package com.zallavo.view

import android.content.Context
import android.graphics.Rect
import android.os.Build
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.password.PasswordMaskTransformation
import app.common.density.RomUtils
import com.quaralia.ccim.R
import kotlin.math.max
import kotlin.math.min

class KeyEditText : LinearLayout {
    private var editText: EditText? = null
    private var txtKey: TextView? = null
    private var ivClearPassword: CheckedImageView? = null
    var textWatcher: TextWatcher? = null
        set(value) {
            field = value
            // Each assignment registers the new watcher on top of any registered before, including
            // the built-in styling watcher.
            editText?.addTextChangedListener(value)
        }
    /**
     * Last spacing, in ems, returned by computeLetterSpacing; each later result is the maximum of
     * this and the new value.
     */
    private var letterSpacing = 0f
    var onTextChangedListener: OnTextChangedListener? = null

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        val view = LayoutInflater.from(context).inflate(R.layout.view_key_edittext, this)
        editText = view.findViewById(R.id.et_password)
        // Only the input type changes here; the masking comes from the transformation method set
        // on the next line.
        if (RomUtils.getRomType() == RomUtils.RomType.huawei && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            editText?.inputType = InputType.TYPE_CLASS_TEXT
        }
        editText?.transformationMethod = PasswordMaskTransformation()
        editText?.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Whitespace-only text counts as empty, so it keeps the left-aligned 14sp style.
                val isEmpty = (editText?.text?.toString()?.trim() ?: "").isEmpty()
                if (isEmpty) {
                    editText?.gravity = Gravity.START or Gravity.CENTER_VERTICAL
                    editText?.textSize = 14f
                    editText?.letterSpacing = 0f
                } else {
                    editText?.gravity = Gravity.CENTER
                    editText?.textSize = 18f
                    editText?.letterSpacing = computeLetterSpacing(true)
                }
                // Forwarded after restyling, so the listener sees the new gravity, size and
                // spacing already applied.
                onTextChangedListener?.onTextChanged(s, start, before, count)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun afterTextChanged(s: Editable?) {}
        })
        txtKey = view.findViewById(R.id.txtKey)
        ivClearPassword = view.findViewById(R.id.iv_clear_password)
        ivClearPassword?.setOnCheckedChangeListener(object : CheckedImageView.OnCheckedChangeListener {
            override fun onCheckedChanged(isChecked: Boolean) {
                if (isChecked) {
                    editText?.transformationMethod = HideReturnsTransformationMethod.getInstance()
                } else {
                    editText?.transformationMethod = PasswordMaskTransformation()
                    editText?.setTextColor(ContextCompat.getColor(context, R.color.text_deep))
                }
                // Puts the cursor at the end of the text after each toggle, or at 0 when there is
                // no text.
                editText?.setSelection((editText?.text?.toString()?.length)?:0)
            }
        })
    }

    /**
     * The live Editable of the field, or an empty string when the field was not found.
     */
    val text: CharSequence get() = editText?.text ?: ""

    override fun requestFocus(direction: Int, previouslyFocusedRect: Rect?): Boolean {
        // Focus always goes to the inner field, whatever the direction or rect; this returns false
        // when the field is absent.
        return editText?.requestFocus() ?: false
    }

    // Spreads the masked characters over the free width, never shrinking the spacing once grown.
    private fun computeLetterSpacing(isRes: Boolean): Float {
        // Any exception while measuring is caught, and the method then returns 0.
        try {
            val edt = editText
            if (edt != null && isRes) {
                val tspw = edt.paint.measureText("●●●●")
                val letterSpacing1 = letterSpacing
                // Free width per gap, for example a 600px field with four dots measuring 80px and
                // dpToPx(48) = 144 at 3x density gives (600 - 80 - 288) / 4 = 58px.
                val totalSpacing = (edt.width - tspw - dpToPx(48f) * 2) / 4f
                // Pixels become ems by dividing by the text size and are capped at 2, so 58 / 54px
                // ≈ 1.07. max keeps an earlier larger value.
                letterSpacing = max(letterSpacing1, min(totalSpacing / edt.paint.textSize, 2f))
                return letterSpacing
            }
        } catch (ex: Exception) {
        }
        // Also returned when isRes is false or the field is null.
        return 0f
    }

    /**
     * The cast to Int truncates, so fractional pixels are dropped.
     */
    fun dpToPx(dp: Float): Int = TypedValue
        .applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.displayMetrics).toInt()

    val isEditShown: Boolean get() {
        return editText?.visibility == View.VISIBLE
    }

    fun setEditMode(edit: Boolean) {
        if (edit) {
            editText?.visibility = View.VISIBLE
            ivClearPassword?.visibility = View.VISIBLE
            txtKey?.visibility = View.GONE
        } else {
            // GONE removes the field and toggle from layout, so the label takes their space.
            editText?.visibility = View.GONE
            ivClearPassword?.visibility = View.GONE
            txtKey?.visibility = View.VISIBLE
        }
    }

    fun setKey(key: String?) {
        // A null key clears the label.
        txtKey?.text = key ?: ""
    }

    interface OnTextChangedListener {
        fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int)
    }
}
