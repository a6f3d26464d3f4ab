/*
 * Builds the three signup pages (password, personal info and address) as RecyclerView items and
 * fills each one from a single shared Signup model. getItemViewType maps positions 0, 1 and 2 to
 * PASSWORD, INFO and ADDRESS. onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder casts to the matching holder and calls its bind. Assigning a new signup rebinds
 * every page from that model. Taps on the birthday field and the consent text go out through
 * StepsListener, and the adapter itself listens to every spinner. Only the consent checkbox writes
 * back into signup.
 */
package com.quatatec.awlabapp.app.signup.steps

import android.content.Context
import android.graphics.Color
import android.os.SystemClock
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.CheckBox
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.quatatec.awlabapp.R
import com.quatatec.awlabapp.app.ext.toDate
import com.quatatec.awlabapp.app.ext.toString
import com.quatatec.awlabapp.data.models.Signup
import com.google.android.material.textfield.TextInputLayout

/**
 * View type ids; each one equals its page position plus one, as getItemViewType computes.
 */
const val PASSWORD = 1
const val INFO = 2
const val ADDRESS = 3

class StepsAdapter(val context: Context, val listener: StepsListener) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>(), AdapterView.OnItemSelectedListener {

    /**
     * Model that every bind reads from; the consent checkbox writes agreeTerms straight into it.
     */
    var signup: Signup = Signup()
        set(value) {
            field = value
            // Rebinds all three pages, because any of them may show fields of the new model.
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Any type other than PASSWORD or INFO gets the address layout, and onBindViewHolder uses
        // the same fallback, so the cast there matches the holder built here.
        return when (viewType) {
            PASSWORD ->
                PasswordViewHolder(
                    LayoutInflater.from(viewGroup.context).inflate(
                        R.layout.view_signup_step_1,
                        viewGroup,
                        false
                    )
                )
            INFO ->
                InfoViewHolder(
                    LayoutInflater.from(viewGroup.context).inflate(
                        R.layout.view_signup_step_2,
                        viewGroup,
                        false
                    )
                )
            else ->
                AddressViewHolder(
                    LayoutInflater.from(viewGroup.context).inflate(
                        R.layout.view_signup_step_3,
                        viewGroup,
                        false
                    )
                )
        }
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        // Re-derives the type from the position instead of reading it from the holder; this works
        // because getItemViewType and onCreateViewHolder agree for positions 0 to 2.
        when (getItemViewType(position)) {
            PASSWORD -> (viewHolder as PasswordViewHolder).bind()
            INFO -> (viewHolder as InfoViewHolder).bind()
            else -> (viewHolder as AddressViewHolder).bind()
        }
    }

    /**
     * First page: password, repeated password, and the terms consent checkbox with its text.
     */
    inner class PasswordViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Resolved once per holder; used as the consent text colour while the box is unchecked.
         */
        val colorLightPeriwinkle = ContextCompat.getColor(context, R.color.light_periwinkle)

        /**
         * Text watchers accumulate on every add, so this flag stops bind from attaching a second
         * set when the same holder is bound again.
         */
        private var watchersSet = false

        fun bind() {
            // Only the first password field is filled from the model; the repeat field keeps
            // whatever text it already has.
            itemView.findViewById<AppCompatEditText>(R.id.tiePasswordSignupStepOne)
                .setText(signup.password, TextView.BufferType.EDITABLE)
            itemView.findViewById<CheckBox>(R.id.cbToggleConsentPassword).isChecked =
                signup.agreeTerms
            // The colour follows the restored state here and follows taps in checkListener: white
            // when checked, light periwinkle otherwise.
            if (itemView.findViewById<CheckBox>(R.id.cbToggleConsentPassword).isChecked) {
                itemView.findViewById<TextView>(R.id.txtConsentPassword)
                    .setTextColor(Color.WHITE)
            } else {
                itemView.findViewById<TextView>(R.id.txtConsentPassword)
                    .setTextColor(colorLightPeriwinkle)
            }

            // setOnClickListener replaces the previous listener, so calling it on every bind still
            // leaves exactly one.
            itemView.findViewById<CheckBox>(R.id.cbToggleConsentPassword)
                .setOnClickListener(checkListener())

            // takeIf yields null once watchersSet is true, so the safe call skips adding another
            // watcher. Once attached, the watcher also fires on the setText of later binds, which
            // clears any error shown.
            itemView.findViewById<AppCompatEditText>(R.id.tiePasswordSignupStepOne)
                .takeIf { !watchersSet }?.addTextChangedListener(object : TextWatcher {
                    override fun afterTextChanged(p0: Editable?) {
                    }

                    override fun onTextChanged(
                        p0: CharSequence?,
                        p1: Int,
                        p2: Int,
                        p3: Int
                    ) {
                        // Any edit removes the error shown on the surrounding input layout.
                        itemView.findViewById<TextInputLayout>(R.id.tilPasswordSignupStepOne).error =
                            null
                    }

                    override fun beforeTextChanged(
                        p0: CharSequence?,
                        p1: Int,
                        p2: Int,
                        p3: Int
                    ) {
                    }
                })

            itemView.findViewById<AppCompatEditText>(R.id.tieRepeatPasswordSignupStepOne)
                .takeIf { !watchersSet }?.addTextChangedListener(object : TextWatcher {
                    override fun afterTextChanged(p0: Editable?) {
                    }

                    override fun onTextChanged(
                        p0: CharSequence?,
                        p1: Int,
                        p2: Int,
                        p3: Int
                    ) {
                        itemView.findViewById<TextInputLayout>(R.id.tilRepeatPasswordSignupStepOne).error =
                            null
                    }

                    override fun beforeTextChanged(
                        p0: CharSequence?,
                        p1: Int,
                        p2: Int,
                        p3: Int
                    ) {
                    }
                })

            // Set only after both fields are handled, so both takeIf checks above see the same
            // value.
            watchersSet = true

            // Tapping the consent text only notifies the listener; it does not toggle the
            // checkbox.
            itemView.findViewById<TextView>(R.id.txtConsentPassword)
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(p0: View?) {
                        listener.privacyPolicyClick()
                    }
                })
        }

        /**
         * Runs after the click has toggled the box, so isChecked already holds the new state; it
         * recolours the text and saves the choice into signup.agreeTerms.
         */
        private fun checkListener() = object : View.OnClickListener {
            override fun onClick(v: View?) {
                val checkBox = v as CheckBox
                if (checkBox.isChecked) {
                    itemView.findViewById<TextView>(R.id.txtConsentPassword)
                        .setTextColor(Color.WHITE)
                } else {
                    itemView.findViewById<TextView>(R.id.txtConsentPassword)
                        .setTextColor(colorLightPeriwinkle)
                }
                signup.agreeTerms = checkBox.isChecked
            }
        }
    }

    /**
     * Second page: birthday, gender, phone prefix and phone number.
     */
    inner class InfoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Time of the last accepted birthday tap in elapsedRealtime milliseconds; the start value
         * 0 lets the first tap through.
         */
        var lastClickTime: Long = 0

        private var watchersSet = false

        fun bind() {
            itemView.findViewById<AppCompatEditText>(R.id.tieBirthdaySignupStepTwo)
                .setOnClickListener(object : View.OnClickListener {
                    // Example: an accepted tap at 5000 ms followed by one at 5600 ms gives 600,
                    // which is not over 1000, so it is dropped. A tap at 6100 ms is accepted and
                    // becomes the new base.
                    override fun onClick(p0: View?) {
                        // Ignore taps repeated within a second
                        if (SystemClock.elapsedRealtime() - lastClickTime > 1000) {
                            lastClickTime = SystemClock.elapsedRealtime()
                            // Passes the birthday field itself, so the listener can put the picked
                            // date into it.
                            listener.birthDayClick(itemView.findViewById(R.id.tieBirthdaySignupStepTwo))
                        }
                    }
                })
            // The title string is formatted with the model's first name.
            itemView.findViewById<TextView>(R.id.txtContentTitleSignupStepTwo).text =
                context.resources.getString(
                    R.string.signup_step_two_title,
                    signup.firstName
                )
            // Spinner adapters are rebuilt, and the adapter is re-registered as the selection
            // listener, on every bind.
            val genus = context.resources.getStringArray(R.array.genders)
            itemView.findViewById<Spinner>(R.id.spGenderSignupStepTwo).also {
                val adapter = ArrayAdapter(context, R.layout.spinner_item_white, genus)
                adapter.setDropDownViewResource(R.layout.spinner_item_blue)
                it.adapter = adapter
                it.onItemSelectedListener = this@StepsAdapter
            }

            val prefixes = context.resources.getStringArray(R.array.prefixes)
            itemView.findViewById<Spinner>(R.id.spPrefixSignupStepTwo).also {
                val adapter = ArrayAdapter(context, R.layout.spinner_item_white, prefixes)
                adapter.setDropDownViewResource(R.layout.spinner_item_blue)
                it.adapter = adapter
                it.onItemSelectedListener = this@StepsAdapter
            }

            // The model keeps the birthday as yyyy-MM-dd and the field shows it as dd-MM-yyyy, so
            // 2001-07-15 becomes 15-07-2001. A null birthday sets null text.
            itemView.findViewById<AppCompatEditText>(R.id.tieBirthdaySignupStepTwo)
                .setText(
                    signup.birthday?.toDate("yyyy-MM-dd")?.toString("dd-MM-yyyy"),
                    TextView.BufferType.EDITABLE
                )

            // The model stores gender as a code, so each label is mapped: the male string to M,
            // the female string to F, and any other label to O. The spinner moves to the label
            // whose code equals signup.gender. With several O labels the last one wins; with no
            // match the spinner keeps the new adapter's default.
            for (i in genus.indices) {
                val gen = when (genus[i]) {
                    context.resources.getString(R.string.male) -> "M"
                    context.resources.getString(R.string.female) -> "F"
                    else -> "O"
                }
                if (gen == signup.gender) {
                    itemView.findViewById<Spinner>(R.id.spGenderSignupStepTwo).setSelection(i)
                }
            }

            // The prefix is stored as the label itself and matched exactly; no match leaves the
            // default selection.
            for (i in prefixes.indices) {
                if (prefixes[i] == signup.prefix) {
                    itemView.findViewById<Spinner>(R.id.spPrefixSignupStepTwo).setSelection(i)
                }
            }

            itemView.findViewById<AppCompatEditText>(R.id.tiePhoneSignupStepTwo)
                .setText(signup.phone, TextView.BufferType.EDITABLE)

            // Same once-only watcher guard as on the password page.
            itemView.findViewById<AppCompatEditText>(R.id.tiePhoneSignupStepTwo)
                .takeIf { !watchersSet }?.addTextChangedListener(object : TextWatcher {
                    override fun afterTextChanged(p0: Editable?) {
                    }

                    override fun onTextChanged(
                        p0: CharSequence?,
                        p1: Int,
                        p2: Int,
                        p3: Int
                    ) {
                        itemView.findViewById<TextInputLayout>(R.id.tilPhoneSignupStepTwo).error =
                            null
                    }

                    override fun beforeTextChanged(
                        p0: CharSequence?,
                        p1: Int,
                        p2: Int,
                        p3: Int
                    ) {
                    }

                })
            watchersSet = true
        }

    }

    /**
     * Third page: province, country, city, street and postal code.
     */
    inner class AddressViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Guards setWatchers so the three field watchers are attached only once per holder.
         */
        private var watchersSet = false

        fun bind() {
            val provinces = context.resources.getStringArray(R.array.provinces)
            // provinces holds the shown names and provinces_codes the stored codes, one position
            // later (as the checkout screens read them): the code of provinces[i] is
            // provinces_codes[i + 1].
            val provincesCodes = context.resources.getStringArray(R.array.provinces_codes)
            itemView.findViewById<Spinner>(R.id.spProvinceSignupStepThree).also {
                val adapter = ArrayAdapter(context, R.layout.spinner_item_white, provinces)
                adapter.setDropDownViewResource(R.layout.spinner_item_blue)
                it.adapter = adapter
                it.onItemSelectedListener = this@StepsAdapter
            }
            // The model holds the province code, so the loop finds it in the code list and steps
            // back one to get the display position: a code found at provincesCodes[4] selects
            // provinces[3].
            for (i in provincesCodes.indices) {
                if (provincesCodes[i] == signup.address.addressProvince) {
                    itemView.findViewById<Spinner>(R.id.spProvinceSignupStepThree).setSelection(i - 1)
                }
            }
            val countries = context.resources.getStringArray(R.array.countries)
            itemView.findViewById<Spinner>(R.id.spCountrySignupStepThree).also {
                val adapter = ArrayAdapter(context, R.layout.spinner_item_white, countries)
                adapter.setDropDownViewResource(R.layout.spinner_item_blue)
                it.adapter = adapter
                it.onItemSelectedListener = this@StepsAdapter
            }

            // The country is stored as the displayed name and matched exactly.
            for (i in countries.indices) {
                if (countries[i] == signup.address.addressCountry) {
                    itemView.findViewById<Spinner>(R.id.spCountrySignupStepThree).setSelection(i)
                }
            }

            // On later binds these setText calls also fire the watchers and clear the fields'
            // errors.
            itemView.findViewById<AppCompatEditText>(R.id.tieCitySignupStepThree).setText(
                signup.address.addressCity,
                TextView.BufferType.EDITABLE
            )

            itemView.findViewById<AppCompatEditText>(R.id.tieAddressSignupStepThree).setText(
                signup.address.addressStreet1,
                TextView.BufferType.EDITABLE
            )

            itemView.findViewById<AppCompatEditText>(R.id.tieCapSignupStepThree).setText(
                signup.address.addressZipcode,
                TextView.BufferType.EDITABLE
            )

            // Watchers are attached after the fields are filled, so on the first bind the setText
            // calls above trigger no watcher.
            if (!watchersSet) setWatchers()
        }

        private fun setWatchers() {
            watchersSet = true

            // Each watcher clears the error of its own input layout on any edit.
            itemView.findViewById<AppCompatEditText>(R.id.tieCitySignupStepThree)
                .addTextChangedListener(object : TextWatcher {
                    override fun afterTextChanged(p0: Editable?) {
                    }

                    override fun onTextChanged(
                        p0: CharSequence?,
                        p1: Int,
                        p2: Int,
                        p3: Int
                    ) {
                        itemView.findViewById<TextInputLayout>(R.id.tilCitySignupStepThree).error =
                            null
                    }

                    override fun beforeTextChanged(
                        p0: CharSequence?,
                        p1: Int,
                        p2: Int,
                        p3: Int
                    ) {
                    }

                })

            itemView.findViewById<AppCompatEditText>(R.id.tieAddressSignupStepThree)
                .addTextChangedListener(object : TextWatcher {
                    override fun afterTextChanged(p0: Editable?) {
                    }

                    override fun onTextChanged(
                        p0: CharSequence?,
                        p1: Int,
                        p2: Int,
                        p3: Int
                    ) {
                        itemView.findViewById<TextInputLayout>(R.id.tilAddressSignupStepThree).error =
                            null
                    }

                    override fun beforeTextChanged(
                        p0: CharSequence?,
                        p1: Int,
                        p2: Int,
                        p3: Int
                    ) {
                    }

                })

            itemView.findViewById<AppCompatEditText>(R.id.tieCapSignupStepThree)
                .addTextChangedListener(object : TextWatcher {
                    override fun afterTextChanged(p0: Editable?) {
                    }

                    override fun onTextChanged(
                        p0: CharSequence?,
                        p1: Int,
                        p2: Int,
                        p3: Int
                    ) {
                        itemView.findViewById<TextInputLayout>(R.id.tilCapSignupStepThree).error =
                            null
                    }

                    override fun beforeTextChanged(
                        p0: CharSequence?,
                        p1: Int,
                        p2: Int,
                        p3: Int
                    ) {
                    }

                })
        }
    }

    /**
     * The adapter is the selection listener only for spinners it binds, so p0 is a Spinner here.
     * Selecting, or losing the selection, calls setError(false) on that spinner. A Spinner also
     * reports its initial and programmatic selections, so this runs after binds too.
     */
    override fun onNothingSelected(p0: AdapterView<*>?) {
        (p0 as Spinner).setError(false)
    }

    override fun onItemSelected(p0: AdapterView<*>?, p1: View?, p2: Int, p3: Long) {
        (p0 as Spinner).setError(false)
    }

    /**
     * Fixed at three pages (positions 0 to 2), whatever the model holds.
     */
    override fun getItemCount() = 3
    override fun getItemViewType(position: Int): Int {
        return position + 1
    }

    /**
     * Callbacks for the taps the adapter hands outward: the birthday field and the consent text.
     */
    interface StepsListener {
        fun birthDayClick(editText: AppCompatEditText)
        fun privacyPolicyClick()
    }
}
