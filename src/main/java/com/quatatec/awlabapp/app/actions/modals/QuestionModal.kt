/*
 * Shows one action's question in a bottom sheet and sends the user's answer to the server.
 * onViewCreated reads the ActionToDo from the arguments, picks an input mode from its attribute
 * (date field, numeric text, e-mail text, foot-size spinner or plain text) and then fills the
 * labels. clickButton collects the answer from the input that mode used and passes any non-blank
 * answer to saveQuestion. The date mode shares state with onDateSet through dateServerFormat, and
 * the spinner mode shares state through isTypeSpinner, so the mode setup has to run before any
 * click. saveQuestion runs its work on the parent fragment, which is cast to ActionsFragment.
 */
package com.quatatec.awlabapp.app.actions.modals

import android.app.DatePickerDialog
import android.os.Bundle
import android.os.Parcelable
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.DatePicker
import android.widget.EditText
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView

import androidx.appcompat.widget.AppCompatEditText
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat

import com.quatatec.awlabapp.R
import com.quatatec.awlabapp.app.actions.ActionsFragment
import com.quatatec.awlabapp.app.base.ILoaderView
import com.quatatec.awlabapp.app.base.RoundedBottomSheetDialogFragment
import com.quatatec.awlabapp.app.ext.getTextString
import com.quatatec.awlabapp.app.ext.setTextString
import com.quatatec.awlabapp.app.ext.shake
import com.quatatec.awlabapp.app.ext.showDatePicker
import com.quatatec.awlabapp.data.models.ActionToDo
import com.quatatec.awlabapp.data.network.AWApiClient
import com.google.android.material.textfield.TextInputLayout
import com.belvadex.atlas.Result

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * The sheet is its own date listener, so typeDate can pass it to the picker and onDateSet gets the
 * result.
 */
class QuestionModal : RoundedBottomSheetDialogFragment(), DatePickerDialog.OnDateSetListener {
    private var action: ActionToDo? = null
    /**
     * Set only by typeSpinner. It makes clickButton read the spinner, unless the attribute is
     * invite, which clickButton checks first.
     */
    private var isTypeSpinner = false
    /**
     * Holds the last picked date as yyyy-MM-dd. It stays empty until onDateSet runs, so a childs
     * answer with no picked date is blank and is rejected.
     */
    private var dateServerFormat = ""
    /**
     * Foot sizes 30 to 50 inclusive, as strings, which gives 21 entries for the spinner in
     * typeSpinner.
     */
    private val footSizeList: ArrayList<String> = ArrayList<String>().apply {
        for (i in 30..50) {
            add(i.toString())
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.modal_question, container, false)
        view.findViewById<ImageView>(R.id.imgDismissModalQuestion).setOnClickListener { dismiss() }
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing argument, or one that is not an ActionToDo, leaves action null, and the when
        // below then falls to the text mode.
        arguments?.let {
            action = it.getParcelable<Parcelable>(ACTION_KEY) as? ActionToDo
        }
        action?.let {
            requireView().findViewById<TextView>(R.id.txtModalQuestionTitle).text = it.title
        }
        // The attribute picks the input mode; a null or unknown attribute (e.g. a code) takes text.
        when (action?.attribute) {
            TYPE_CHILDS -> typeDate()
            TYPE_ADDRESS -> typeNumeric()
            TYPE_INVITE -> typeInvite()
            TYPE_FOOT -> typeSpinner(TYPE_FOOT)
            else -> typeText()
        }
        // This runs after the mode setup, so a question action's button text replaces the "save"
        // label that typeInvite set. The title set above is also replaced by the subtitle. Any
        // other type is set up as a code entry with fixed strings and an 8-character counter.
        context?.let {
            if (action?.type == "question") {
                requireView().findViewById<TextView>(R.id.txtModalQuestionTitle).text = action?.subtitle ?: ""
                requireView().findViewById<TextView>(R.id.txtModalQuestionLabel).text = action?.title ?: ""
                requireView().findViewById<TextView>(R.id.txtModalQuestionLabel2).text = action?.description ?: ""
                requireView().findViewById<Button>(R.id.btnQuestionModal).text = action?.button ?: ""
            } else {
                requireView().findViewById<TextView>(R.id.txtModalQuestionTitle).text = it.resources.getString(R.string.insert_code)
                requireView().findViewById<TextView>(R.id.txtModalQuestionLabel2).text = it.resources.getString(R.string.where_is_the_code)
                requireView().findViewById<Button>(R.id.btnQuestionModal).text = it.resources.getString(R.string.redeem_code)
                requireView().findViewById<TextInputLayout>(R.id.tilModalQuestion).hint = it.resources.getString(R.string.code_hint)
                requireView().findViewById<TextInputLayout>(R.id.tilModalQuestion).isCounterEnabled = true
                requireView().findViewById<TextInputLayout>(R.id.tilModalQuestion).counterMaxLength = 8
            }
        }
        requireView().findViewById<AppCompatEditText>(R.id.tieModalQuestion).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // Clears the error from a failed submit as soon as the user edits the field.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                requireView().findViewById<TextInputLayout>(R.id.tilModalQuestion).error = null
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })
        requireView().findViewById<Button>(R.id.btnQuestionModal).setOnClickListener {
            clickButton()
        }
    }

    private fun clickButton() {
        var msgError = ""
        var data = ""
        // The answer comes from the input the attribute chose: the spinner, the picked date (sent
        // as yyyy-MM-dd) or the text field. An invite must hold a valid e-mail address.
        if (action?.attribute == TYPE_INVITE) {
            // A bad address comes back as "", so the blank check below shows email_not_valid. The
            // other modes leave msgError empty, so a blank answer in those modes only shakes the
            // field.
            data = validateEmail(requireView().findViewById<AppCompatEditText>(R.id.tieModalQuestion).getTextString())
            context?.let {
                msgError = it.resources?.getString(R.string.email_not_valid) ?: ""
            }
        } else if (isTypeSpinner) {
            data = requireView().findViewById<Spinner>(R.id.spModalQuestion).selectedItem?.toString() ?: ""
        } else if (action?.attribute == TYPE_CHILDS) {
            data = dateServerFormat
        } else {
            data = requireView().findViewById<AppCompatEditText>(R.id.tieModalQuestion).getTextString()
        }
        if (data.isBlank()) {
            requireView().findViewById<TextInputLayout>(R.id.tilModalQuestion).shake()
            requireView().findViewById<TextInputLayout>(R.id.tilModalQuestion).error = msgError
        } else {
            // If the action has no id, no request is made and the user sees no feedback.
            action?.id?.let {
                saveQuestion(it, data)
            }
        }
    }

    /**
     * Returns the field's current text again rather than the argument. clickButton passes that
     * same text, so the result is either "" or the typed address.
     */
    private fun validateEmail(email: String): String {
        return if (email.isBlank() || !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            ""
        } else requireView().findViewById<AppCompatEditText>(R.id.tieModalQuestion).getTextString()
    }

    private fun typeNumeric() {
        requireView().findViewById<TextInputLayout>(R.id.tilModalQuestion).visibility = View.VISIBLE
        requireView().findViewById<AppCompatEditText>(R.id.tieModalQuestion).inputType = InputType.TYPE_CLASS_NUMBER

    }

    private fun typeText() {
        requireView().findViewById<TextInputLayout>(R.id.tilModalQuestion).visibility = View.VISIBLE
        requireView().findViewById<AppCompatEditText>(R.id.tieModalQuestion).inputType = InputType.TYPE_CLASS_TEXT
    }

    private fun typeInvite() {
        requireView().findViewById<TextInputLayout>(R.id.tilModalQuestion).visibility = View.VISIBLE
        requireView().findViewById<AppCompatEditText>(R.id.tieModalQuestion).inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_WEB_EMAIL_ADDRESS
        requireView().findViewById<TextInputLayout>(R.id.tilModalQuestion).hint = getString(R.string.email_address_hint)
        label2light()
        requireView().findViewById<Button>(R.id.btnQuestionModal).text = getString(R.string.save)
    }

    /**
     * Only TYPE_FOOT gets an adapter. Any other type would show the spinner group with no items,
     * and clickButton would then read "".
     */
    private fun typeSpinner(type: String) {
        isTypeSpinner = true
        requireView().findViewById<Group>(R.id.groupSpinnerModalQuestion).visibility = View.VISIBLE
        context?.let {
            if (type == TYPE_FOOT) {
                requireView().findViewById<Spinner>(R.id.spModalQuestion).adapter = ArrayAdapter(it, R.layout.spinner_item_blue, footSizeList).apply {
                    setDropDownViewResource(R.layout.spinner_item_blue)
                }
            }
        }
    }

    private fun typeDate() {
        requireView().findViewById<TextInputLayout>(R.id.tilModalQuestion).visibility = View.VISIBLE
        // Turning off focus and long-click stops the keyboard and paste from opening. The field's
        // text is set only by onDateSet, after a tap opens the picker.
        requireView().findViewById<AppCompatEditText>(R.id.tieModalQuestion).isFocusable = false
        requireView().findViewById<AppCompatEditText>(R.id.tieModalQuestion).isFocusableInTouchMode = false
        requireView().findViewById<TextInputLayout>(R.id.tilModalQuestion).isFocusable = false
        requireView().findViewById<TextInputLayout>(R.id.tilModalQuestion).isFocusableInTouchMode = false
        requireView().findViewById<AppCompatEditText>(R.id.tieModalQuestion).isLongClickable = false
        requireView().findViewById<TextInputLayout>(R.id.tilModalQuestion).isLongClickable = false
        requireView().findViewById<AppCompatEditText>(R.id.tieModalQuestion).setOnClickListener {
            context?.let { it1 ->
                (it as AppCompatEditText).showDatePicker(it1, this)
            }
        }
    }

    /**
     * Lightens the second label's colour and font for the invite layout.
     */
    private fun label2light() {
        context?.let {
            requireView().findViewById<TextView>(R.id.txtModalQuestionLabel2).setTextColor(ContextCompat.getColor(it, R.color.brownish_grey_85))
            requireView().findViewById<TextView>(R.id.txtModalQuestionLabel2).typeface = ResourcesCompat.getFont(it, R.font.futura_medium)
        }
    }

    /**
     * DatePicker months start at zero, hence the +1. For example, year 2020, month 2, day 7 shows
     * "07-03-2020" in the field and stores "2020-03-07" for the server.
     */
    override fun onDateSet(view: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {
        requireView().findViewById<AppCompatEditText>(R.id.tieModalQuestion)?.let {
            (it as EditText).setTextString("${String.format("%02d", dayOfMonth)}-${String.format("%02d", month + 1)}-$year")
        }
        dateServerFormat = "$year-${String.format("%02d", month + 1)}-${String.format("%02d", dayOfMonth)}"
    }

    private fun saveQuestion(id: String, value: String) {
        // The block runs on the main thread with the parent as receiver, so showLoader,
        // refreshToDoActions and showErrorToast belong to ActionsFragment. The cast throws if the
        // sheet is hosted by another fragment or by no fragment.
        GlobalScope.launch(Dispatchers.Main) {
            (parentFragment as ActionsFragment).run {
                showLoader(true)
                // API client is created reflectively by class name
                val client = Class.forName(AWApiClient::class.java.name).newInstance() as AWApiClient
                // The loader stays on while this call runs and is hidden after either outcome.
                when (val apiResult = client.saveQuestion(id, value)) {
                    is Result.Ok -> {
                        // On success the sheet closes and the to-do list reloads. If the hosting
                        // activity is an ILoaderView, it is then asked to show a dialog for the
                        // action's type.
                        this@QuestionModal.dialog?.dismiss()
                        refreshToDoActions()
                        this@QuestionModal.action?.type?.let {
                            (this@QuestionModal.activity as? ILoaderView)?.showDialog(null, type = it)
                        }
                    }
                    is Result.Error -> {
                        // On failure the sheet stays open so the user can retry. A null
                        // description gives an empty toast.
                        showErrorToast(apiResult.error.description ?: "")
                    }
                }
                showLoader(false)
            }
        }
    }

    companion object {
        /**
         * Key under which callers put the ActionToDo, read back in onViewCreated.
         */
        const val ACTION_KEY = "ACTION_KEY"
    }
}
