/*
 * A ConstraintLayout that inflates item_profile_address into itself when it is built. It offers
 * setters for the name, value and description text and for the edit icon's click. The view keeps
 * no fields, and each setter looks up its child by id every time it is called.
 */
package com.quatatec.awlabapp.app.home

import android.content.Context
import android.os.Build
import android.text.Html
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.quatatec.awlabapp.R

class ProfileAddressView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    init {
        inflate(context, R.layout.item_profile_address, this)
    }

    fun setName(text: String) {
        findViewById<TextView>(R.id.addressName).text = text
    }

    fun setValue(text: String) {
        findViewById<TextView>(R.id.addressValue).text = text
    }

    fun setDescription(text: String) {
        // The description is read as HTML, so tags in text are rendered as formatting. API 24 and
        // above use legacy mode, and older versions use the deprecated one-argument overload.
        findViewById<TextView>(R.id.addressDescription).text = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY)
        } else {
            @Suppress("DEPRECATION")
            Html.fromHtml(text)
        }
    }

    fun setEditClickListener(onClickListener: View.OnClickListener) {
        // The given listener is wrapped in a lambda that passes along the clicked ImageView.
        findViewById<ImageView>(R.id.editAddress).setOnClickListener { onClickListener.onClick(it) }
    }
}
