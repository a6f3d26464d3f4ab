/*
 * Drives a three-step signup form shown as pages of a RecyclerView that the user cannot scroll by
 * hand: the continue button reads the visible page's fields and hands them to the presenter, and
 * the presenter answers through the view callbacks here to scroll up or down, show field errors or
 * move on to the consents screen. The fragment keeps the page index, the birthday in yyyy-MM-dd
 * form and the presenter's signup model and age flag, and saves and restores them across
 * recreation. Each field lookup goes through getCurrentStep, so it only works while the current
 * page is laid out.
 */
package com.quatatec.awlabapp.app.signup.steps

import android.app.DatePickerDialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.os.SystemClock
import android.view.View
import android.widget.AdapterView
import android.widget.CheckBox
import android.widget.DatePicker
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.widget.NestedScrollView
import androidx.navigation.findNavController
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.quatatec.awlabapp.R
import com.quatatec.awlabapp.app.base.BaseFragment
import com.quatatec.awlabapp.app.ext.setTextString
import com.quatatec.awlabapp.app.ext.showDatePicker
import com.quatatec.awlabapp.app.ext.shake
import com.quatatec.awlabapp.data.models.Address
import com.quatatec.awlabapp.data.models.Signup
import com.google.android.material.textfield.TextInputLayout
import com.rd.draw.data.Orientation
import kotlinx.android.synthetic.main.fragment_steps.*
import java.util.Calendar
import java.util.GregorianCalendar

class StepsFragment :
    BaseFragment<StepsContract.StepsView, StepsContract.StepsPresenter>(),
    StepsContract.StepsView,
    StepsAdapter.StepsListener,
    DatePickerDialog.OnDateSetListener,
    AdapterView.OnItemSelectedListener {

    override fun getLayoutResId() = R.layout.fragment_steps

    override fun createPresenter() = StepsContract.StepsPresenter()

    /**
     * Built on first use, which is the setRecycler call in onViewCreated, so the fragment must be
     * attached to a context by then.
     */
    private val stepsAdapter by lazy {
        StepsAdapter(
            context!!,
            this
        )
    }

    /**
     * Index of the visible step, from 0 to 2; it picks the validation in continuePressed, the page
     * shown by getCurrentStep and the selected dot.
     */
    private var currentPosition = 0

    /**
     * Time of the last accepted continue click, in elapsedRealtime milliseconds, used to drop
     * repeat taps.
     */
    private var lastClickTime: Long = 0

    /**
     * Birthday as year-month-day for the presenter; empty until a date is picked, read from the
     * model or restored.
     */
    private var dateServerFormat = ""

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable(SIGN_UP_MODEL_KEY, presenter.signup)
        outState.putInt(CURRENT_POSITION_KEY, currentPosition)
        outState.putBoolean(IS_OVER_18_CHECK, presenter.isBirthdayOver18Check)
        outState.putString(DATE_SERVER_FORMAT, dateServerFormat)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The navigation argument seeds the presenter first; a saved state below replaces it, so a
        // recreated screen keeps the user's edits instead of the original argument.
        arguments?.let {
            val args = StepsFragmentArgs.fromBundle(it)
            presenter.init(args.signup)
        }


        presenter.signup?.birthday?.let {
            if (it.isNotBlank())
                dateServerFormat = it
        }

        if (savedInstanceState != null) {
            (savedInstanceState.getParcelable<Parcelable>(SIGN_UP_MODEL_KEY) as? Signup)?.let {
                presenter.init(it)
            }
            currentPosition = savedInstanceState.getInt(CURRENT_POSITION_KEY)
            presenter.isBirthdayOver18Check = savedInstanceState.getBoolean(IS_OVER_18_CHECK)
            dateServerFormat = savedInstanceState.getString(DATE_SERVER_FORMAT) ?: ""
        }

        btnContinueSignupSteps.setOnClickListener {
            // Drops taps within one second of the last accepted one: an accepted tap at 5000 ms
            // ignores a tap at 5600 and accepts one at 6100.
            if (SystemClock.elapsedRealtime() - lastClickTime > 1000) {
                lastClickTime = SystemClock.elapsedRealtime()
                continuePressed()
            }
        }

        imgUpSignupSteps.setOnClickListener {
            presenter.backPressed()
        }

        dotsSteps.setOrientation(Orientation.VERTICAL)

        setRecycler()
    }

    /**
     * Scrolling is enabled only by scrollUp and scrollDown; once their smooth scroll settles, this
     * listener locks scrolling again and hides the touch layer that is shown during the move.
     */
    private fun setRecycler() {
        rvSteps.apply {
            layoutManager = LinearLayoutManagerNotScrollable(context)
            adapter = stepsAdapter
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        (recyclerView.layoutManager!! as LinearLayoutManagerNotScrollable).setCanScrollVertically(
                            false
                        )
                        stepTouchLayer.visibility = View.GONE
                    }
                }
            })
        }
    }

    override fun birthDayClick(view: AppCompatEditText) {
        this.context?.let {
            view.showDatePicker(it, this)
        }
    }

    /**
     * Removes the anonymous scroll listener while the RecyclerView still exists.
     */
    override fun onDestroyView() {
        rvSteps.clearOnScrollListeners()
        super.onDestroyView()
    }

    /**
     * The picker's month is zero-based, so it is shifted by one: year 1990, month 0, day 5 shows
     * as 05-01-1990 and is stored as 1990-01-05.
     */
    override fun onDateSet(view: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {
        getCurrentStep()?.findViewById<AppCompatEditText>(R.id.tieBirthdaySignupStepTwo)?.let {
            it.setTextString(
                "${"%02d".format(dayOfMonth)}-${"%02d".format(month + 1)}-$year"
            )
        }
        dateServerFormat = "$year-${"%02d".format(month + 1)}-${"%02d".format(dayOfMonth)}"

        // Clears any earlier age error once a new date is chosen.
        getCurrentStep()?.findViewById<TextInputLayout>(R.id.tilBirthdaySignupStepTwo)?.error = null

        // The flag becomes true only when the picked date is later than today minus 18 years, that
        // is when the person is younger than 18 today; a birthday exactly 18 years ago leaves it
        // false.
        presenter.isBirthdayOver18Check = false
        val calendar = GregorianCalendar(year, month, dayOfMonth)
        val cal2008 = GregorianCalendar()
        cal2008.add(Calendar.YEAR, -18)
        if (cal2008.before(calendar)) {
            presenter.isBirthdayOver18Check = true
        }
    }

    /**
     * Any position other than 0 or 1 runs the third step's checks, which covers position 2.
     */
    private fun continuePressed() {
        when (currentPosition) {
            0 -> continueStep1()
            1 -> continueStep2()
            else -> continueStep3()
        }
    }

    /**
     * Reads the password fields and consent box from the visible page; the presenter decides which
     * error callback to call.
     */
    private fun continueStep1() {
        val password = getCurrentStep()?.findViewById<AppCompatEditText>(R.id.tiePasswordSignupStepOne)?.text.toString()
        val repeatPassword =
            getCurrentStep()?.findViewById<AppCompatEditText>(R.id.tieRepeatPasswordSignupStepOne)?.text.toString()
        // A missing checkbox counts as not checked.
        val consentChecked = getCurrentStep()?.findViewById<CheckBox>(R.id.cbToggleConsentPassword)?.isChecked ?: false
        presenter.checkStep1(password, repeatPassword, consentChecked)
    }

    private fun continueStep2() {
        val birthDate = dateServerFormat
        val genderOptions = getCurrentStep()?.findViewById<Spinner>(R.id.spGenderSignupStepTwo)?.selectedItem.toString()
        // Maps the spinner label to a one-letter code by comparing it with the localized male and
        // female strings; any other label gives O.
        val genderTranslation =
            if (genderOptions == getString(R.string.male)) "M" else if (genderOptions == getString(R.string.female)) "F" else "O"
        val phonePrefix = getCurrentStep()?.findViewById<Spinner>(R.id.spPrefixSignupStepTwo)?.selectedItem.toString()
        val phoneEditText = getCurrentStep()?.findViewById<AppCompatEditText>(R.id.tiePhoneSignupStepTwo)?.text.toString()
        presenter.checkStep2(
            birthDate,
            genderTranslation,
            phonePrefix,
            phoneEditText
        )
    }

    private fun continueStep3() {
        // The province code is taken by spinner position: provinces_codes holds it one position
        // later than the spinner entry.
        val itemSelected = getCurrentStep()?.findViewById<Spinner>(R.id.spProvinceSignupStepThree)?.selectedItemPosition
        val provinces = context?.resources?.getStringArray(R.array.provinces_codes)
        // Without the codes array or a spinner position, nothing is validated and no error is
        // shown.
        if (provinces.isNullOrEmpty() || itemSelected == null) return
        val address = Address(
            addressCountry =
            getCurrentStep()?.findViewById<Spinner>(R.id.spCountrySignupStepThree)?.selectedItem as String,
            addressCity = getCurrentStep()?.findViewById<AppCompatEditText>(R.id.tieCitySignupStepThree)?.text.toString(),
            addressProvince = provinces[itemSelected + 1],
            addressStreet1 = getCurrentStep()?.findViewById<AppCompatEditText>(R.id.tieAddressSignupStepThree)?.text.toString(),
            addressZipcode = getCurrentStep()?.findViewById<AppCompatEditText>(R.id.tieCapSignupStepThree)?.text.toString()
        )

        // The presenter only sees the address when every field passed the local check.
        if (isAddressComplete(address)) {
            presenter.checkStep3(address)
        }
        // Attaching the listeners after the check means that picking any entry in either spinner
        // afterwards restores its normal background.
        getCurrentStep()?.findViewById<Spinner>(R.id.spCountrySignupStepThree)?.onItemSelectedListener = this
        getCurrentStep()?.findViewById<Spinner>(R.id.spProvinceSignupStepThree)?.onItemSelectedListener = this
    }

    private fun setError(spinner: Spinner, showError: Boolean) = spinner.setError(showError)

    override fun onNothingSelected(parent: AdapterView<*>?) {
        setError(parent as Spinner, false)
    }

    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        setError(parent as Spinner, false)
    }

    /**
     * Checks every field without stopping at the first failure, so all missing fields are marked
     * and shaken in one pass; spinner fields are marked through their background, text fields
     * through their layout error.
     */
    private fun isAddressComplete(address: Address): Boolean {
        var isComplete = true
        address.addressCountry.let {
            // A country equal to the placeholder country string counts as not chosen.
            if (it.isNullOrBlank() || it == context?.getString(R.string.country).toString()) {
                getCurrentStep()?.findViewById<Spinner>(R.id.spCountrySignupStepThree)?.let { spinner ->
                    setError(spinner, true)
                }
                getCurrentStep()?.findViewById<Spinner>(R.id.spCountrySignupStepThree)?.let { spinner -> spinner.shake() }
                isComplete = false
            }
        }
        address.addressCity.let {
            if (it.isNullOrBlank()) {
                getCurrentStep()?.findViewById<TextInputLayout>(R.id.tilCitySignupStepThree)?.error =
                    context?.getString(R.string.not_blank)
                getCurrentStep()?.findViewById<TextInputLayout>(R.id.tilCitySignupStepThree)?.let { til -> til.shake() }
                isComplete = false
            }
        }
        address.addressProvince.let {
            // The province code is compared with the placeholder province text, so a code equal to
            // that text counts as not chosen.
            if (it.isNullOrBlank() || it == context?.resources?.getText(R.string.province).toString()) {
                getCurrentStep()?.findViewById<Spinner>(R.id.spProvinceSignupStepThree)?.let { spinner ->
                    setError(spinner, true)
                }
                getCurrentStep()?.findViewById<Spinner>(R.id.spProvinceSignupStepThree)?.let { spinner -> spinner.shake() }
                isComplete = false
            }
        }
        address.addressStreet1.let {
            if (it.isNullOrBlank()) {
                getCurrentStep()?.findViewById<TextInputLayout>(R.id.tilAddressSignupStepThree)?.error =
                    context?.getString(R.string.not_blank)
                getCurrentStep()?.findViewById<TextInputLayout>(R.id.tilAddressSignupStepThree)?.let { til -> til.shake() }
                isComplete = false
            }
        }
        address.addressZipcode.let {
            if (it.isNullOrBlank()) {
                getCurrentStep()?.findViewById<TextInputLayout>(R.id.tilCapSignupStepThree)?.error =
                    context?.getString(R.string.not_blank)
                getCurrentStep()?.findViewById<TextInputLayout>(R.id.tilCapSignupStepThree)?.let { til -> til.shake() }
                isComplete = false
            }
        }
        return isComplete
    }

    /**
     * Returns null when the page at currentPosition is not laid out or is not a NestedScrollView,
     * and every caller treats that as nothing to read or mark.
     */
    private fun getCurrentStep(): NestedScrollView? {
        return rvSteps?.layoutManager?.findViewByPosition(currentPosition) as? NestedScrollView
    }

    /**
     * Returning true tells the caller the back press was used to go to the previous step; on the
     * first step it returns false and leaves the press to the caller.
     */
    override fun onBackPressed(): Boolean {
        return if (currentPosition > 0) {
            scrollUp()
            true
        } else {
            false
        }
    }

    /**
     * On the first step this pops the fragment off the navigation stack instead of scrolling; the
     * index stays at 0 and the scroll below targets the same page.
     */
    override fun scrollUp() {
        if (currentPosition > 0) {
            currentPosition--
        } else {
            view?.findNavController()?.popBackStack()
        }
        dotsSteps.setSelection(currentPosition)
        stepTouchLayer?.visibility = View.VISIBLE
        (rvSteps.layoutManager!! as LinearLayoutManagerNotScrollable).setCanScrollVertically(true)
        rvSteps?.smoothScrollToPosition(currentPosition)
    }

    override fun scrollDown() {
        // Stays on the last step, index 2, if asked to move past it.
        if (currentPosition < 2) {
            currentPosition++
        }
        dotsSteps.setSelection(currentPosition)
        stepTouchLayer?.visibility = View.VISIBLE
        (rvSteps.layoutManager!! as LinearLayoutManagerNotScrollable).setCanScrollVertically(true)
        rvSteps?.smoothScrollToPosition(currentPosition)
    }

    override fun goNext(signup: Signup) {
        val action = StepsFragmentDirections.actionStepsToConsents(signup)
        findNavController().navigate(action)
    }

    /**
     * Gives the adapter the model it binds the step pages from.
     */
    override fun updateWithModel(signUpModel: Signup) {
        stepsAdapter.signup = signUpModel
    }

    /**
     * Each error callback sets a message on the matching layout of the visible page and shakes it;
     * if the page is not laid out nothing happens.
     */
    override fun showPasswordMatchingError() {
        getCurrentStep()?.findViewById<TextInputLayout>(R.id.tilRepeatPasswordSignupStepOne)?.error =
            resources.getString(R.string.password_not_match)
        getCurrentStep()?.findViewById<TextInputLayout>(R.id.tilRepeatPasswordSignupStepOne)?.let { it.shake() }
    }

    override fun showInvalidPasswordError() {
        getCurrentStep()?.findViewById<TextInputLayout>(R.id.tilPasswordSignupStepOne)?.error =
            resources.getString(R.string.password_not_compliant)
        getCurrentStep()?.findViewById<TextInputLayout>(R.id.tilPasswordSignupStepOne)?.let { it.shake() }
    }

    override fun showBirthdayError() {
        getCurrentStep()?.findViewById<TextInputLayout>(R.id.tilBirthdaySignupStepTwo)?.error =
            resources.getString(R.string.must_be_over_18)
        getCurrentStep()?.findViewById<TextInputLayout>(R.id.tilBirthdaySignupStepTwo)?.let { it.shake() }
    }

    override fun showPhoneError() {
        getCurrentStep()?.findViewById<TextInputLayout>(R.id.tilPhoneSignupStepTwo)?.error =
            resources.getString(R.string.phone_not_valid)
        getCurrentStep()?.findViewById<TextInputLayout>(R.id.tilPhoneSignupStepTwo)?.let { it.shake() }
    }

    /**
     * The consent error has no message; only the checkbox and its text are shaken.
     */
    override fun showCheckError() {
        getCurrentStep()?.findViewById<CheckBox>(R.id.cbToggleConsentPassword)?.let { it.shake() }
        getCurrentStep()?.findViewById<TextView>(R.id.txtConsentPassword)?.let { it.shake() }
    }

    /**
     * Opens the privacy link from resources with an ACTION_VIEW intent, leaving the choice of app
     * to the system.
     */
    override fun privacyPolicyClick() {
        val url = getString(R.string.privacy_link)
        val i = Intent(Intent.ACTION_VIEW)
        i.data = Uri.parse(url)
        startActivity(i)
    }

    /**
     * Bundle keys for the state written in onSaveInstanceState and read back in onViewCreated.
     */
    companion object {
        private const val SIGN_UP_MODEL_KEY = "SIGN_UP_MODEL_KEY"
        private const val CURRENT_POSITION_KEY = "CURRENT_POSITION_KEY"
        private const val IS_OVER_18_CHECK = "IS_OVER_18_CHECK"
        private const val DATE_SERVER_FORMAT = "DATE_SERVER_FORMAT"
    }
}

/**
 * Marks a spinner as invalid or valid by swapping its outlined background drawable; both the field
 * check and the item listeners go through this.
 */
fun Spinner.setError(showError: Boolean) {
    if (showError) setBackgroundResource(R.drawable.spinner_outlined_error_bg)
    else setBackgroundResource(R.drawable.spinner_outlined_bg)
}
