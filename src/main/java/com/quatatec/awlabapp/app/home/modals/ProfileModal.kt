/*
 * Shows the logged-in user's profile in a bottom sheet with five sections (profile fields,
 * addresses, orders, consents, other), switched by a horizontal section list whose clicks reach
 * onItemClicked. onCreateView reads the user and builds the header and section list. onViewCreated
 * then fills the widgets from that user and from Preferences, and wires the logout, push, gender
 * and consent controls. Gender choices are mirrored in genderSelectionState and saved to
 * Preferences and the API from coroutines on uiScope; addresses and orders are fetched each time
 * their section is opened. When the sheet is dismissed, edited names and consents are written back
 * into the same user object and sent up to a HomeFragment presenter.
 */
package com.quatatec.awlabapp.app.home.modals

import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.transition.TransitionManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.quatatec.awlabapp.R
import com.quatatec.awlabapp.app.GlideApp
import com.quatatec.awlabapp.app.base.RoundedBottomSheetDialogFragment
import com.quatatec.awlabapp.app.ext.getTextString
import com.quatatec.awlabapp.app.home.HomeFragment
import com.quatatec.awlabapp.app.home.ProfileAddressView
import com.quatatec.awlabapp.app.home.adapters.OrdersAdapter
import com.quatatec.awlabapp.app.home.adapters.ProfileModalAdapter
import com.quatatec.awlabapp.app.newecommerce.address.AddressActivity
import com.quatatec.awlabapp.app.newecommerce.analytics.TrackerManager
import com.quatatec.awlabapp.app.newecommerce.home.EcommerceHomeFragment
import com.quatatec.awlabapp.app.newecommerce.home.EcommercePreferencesBottomSheet
import com.quatatec.awlabapp.app.newecommerce.model.Cart
import com.quatatec.awlabapp.app.newecommerce.model.GenderPreference
import com.quatatec.awlabapp.app.newecommerce.model.GenderPreferencesSelectionState
import com.quatatec.awlabapp.app.newecommerce.orderdetails.OrderDetailsActivity
import com.quatatec.awlabapp.data.models.AWUser
import com.quatatec.awlabapp.data.network.AWApiClient
import com.quatatec.awlabapp.data.network.PushUtils
import com.quatatec.awlabapp.data.storage.Preferences
import com.google.firebase.analytics.FirebaseAnalytics
import com.belvadex.atlas.Atlas
import com.belvadex.atlas.Result

import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch

/**
 * Is its own listener for three collaborators: section taps from ProfileModalAdapter arrive in
 * onItemClicked, completion of the preferences sheet in onPreferencesCompleted, and order taps
 * from OrdersAdapter in onOrderClicked.
 */
class ProfileModal :
        RoundedBottomSheetDialogFragment(),
        ProfileModalAdapter.ItemClickListener,
        EcommercePreferencesBottomSheet.EcommercePreferencesBottomSheetListener,
        OrdersAdapter.OrdersAdapterListener {

    /**
     * Snapshot taken once in onCreateView; it is null when Atlas.getUser() returns nothing or
     * something that is not an AWUser, and then most handlers below quietly skip their work.
     * checkFields edits this same object before sending it.
     */
    private var user: AWUser? = null
    private var prefixList: Array<String>? = null
    /**
     * A SupervisorJob keeps one failing child, such as a network call that throws, from cancelling
     * the other coroutines; onDestroyView cancels only the children, so the job stays active and
     * the scope can launch again later.
     */
    private var job: CompletableJob = SupervisorJob()
    private val uiScope = CoroutineScope(Dispatchers.Main + job)
    /**
     * Mirrors the three gender checkboxes and is the object sent to the API; it starts all false
     * and handleGenderSwitch overwrites it from Preferences before any checkbox listener exists.
     */
    private var genderSelectionState: GenderPreferencesSelectionState =
            GenderPreferencesSelectionState(false, false, false)

    /**
     * Created lazily on first use, which is the attach in onViewCreated, so the adapter already
     * exists when setUpOrders later swaps its data.
     */
    private val ordersAdapter: OrdersAdapter by lazy { OrdersAdapter(this) }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.modal_profile, container, false)
        // Read here so the user is set before onViewCreated calls populateFields.
        user = Atlas.getUser() as? AWUser
        prefixList = resources.getStringArray(R.array.prefixes)
        view.findViewById<ImageView>(R.id.imgDismissModalProfile).setOnClickListener {
            this.dismiss()
        }
        // Temporary header text: populateFields replaces it almost at once with the version
        // formatted with the first name. FROM_HTML_MODE_LEGACY needs API 24, hence the version
        // check.
        view.findViewById<TextView>(R.id.txtTitleModalProfile).text =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                    Html.fromHtml(
                            resources.getString(R.string.title_modal_profile),
                            Html.FROM_HTML_MODE_LEGACY
                    )
                else
                    Html.fromHtml(resources.getString(R.string.title_modal_profile))
        view.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rvModalProfileSections)
                .let {
                    // Passing this as ItemClickListener routes section taps to onItemClicked with
                    // the tapped position.
                    it.adapter = ProfileModalAdapter(requireContext(), this)
                    it.layoutManager =
                            LinearLayoutManager(it.context, RecyclerView.HORIZONTAL, false)
                }
        return view
    }

    @Suppress("DEPRECATION")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Order matters: populateFields sets the consent checkboxes from the user first, so
        // checksFieldsTextColor colors labels for the real states, not the layout defaults.
        populateFields()
        checksFieldsTextColor()
        /**
         * Logout button implementation.
         */
        this.requireView().findViewById<TextView>(R.id.btnModalProfileLogout).setOnClickListener {
            // Logout is skipped when not logged in. Local cleanup runs only with a non-null user,
            // and the presenter logout only when the parent is one of the two home fragments; any
            // other parent gets no logout call.
            if (Atlas.isLogged()) {
                user?.let {
                    Preferences.setPushEnabled(false)
                    Preferences.clearGenderPreference()
                    Preferences.preferredBrand = null
                    PushUtils.pushLogoutEvent(it.getEmail())
                }
                when (parentFragment) {
                    is HomeFragment -> (parentFragment as HomeFragment).presenter.logout()
                    is EcommerceHomeFragment -> (parentFragment as EcommerceHomeFragment).presenter.logout()
                }
            }
        }

        /**
         * Push notifications switch.
         */
        this.requireView().findViewById<SwitchCompat>(R.id.swEnablePushModalConsentsSections).let {
            // An OnClickListener rather than a checked-change listener, so it fires only on user
            // taps and not when populateFields sets isChecked from stored prefs.
            it.setOnClickListener { v ->
                val swPush = v as SwitchCompat
                val value = swPush.isChecked
                // With a null user the switch still flips visually, but nothing is saved and no
                // push event is sent.
                user?.let { user ->
                    Preferences.setPushEnabled(value)
                    if (value) {
                        PushUtils.pushLoginEvent(user.email)
                    } else {
                        PushUtils.pushLogoutEvent(user.email)
                    }
                }
            }
        }

        handleGenderSwitch()

        // The layout manager and the adapter below target the same rvOrders list; both must be set
        // for orders to appear.
        requireView().findViewById<RecyclerView>(R.id.rvOrders).run {
            layoutManager = LinearLayoutManager(
                    view.context,
                    RecyclerView.VERTICAL,
                    false
            )
        }

        requireView().findViewById<RecyclerView>(R.id.rvOrders).run {
            adapter = ordersAdapter
        }
    }

    override fun onDestroyView() {
        // Stops any address, order or preference coroutine still running, so none of them reaches
        // requireView() after the view is gone, where it would throw.
        uiScope.coroutineContext.cancelChildren()
        super.onDestroyView()
    }

    @SuppressLint("RestrictedApi")
    private fun handleGenderSwitch() {
        // Stored codes decide the starting state; for example, if only the WOMAN code is stored,
        // only the woman checkbox starts checked.
        val genderPreferences = Preferences.getGenderPreferences()
        genderSelectionState.isManChecked = genderPreferences.contains(GenderPreference.MAN.code)
        genderSelectionState.isWomanChecked =
                genderPreferences.contains(GenderPreference.WOMAN.code)
        genderSelectionState.isChildChecked =
                genderPreferences.contains(GenderPreference.CHILDREN.code)

        // Each call gets one gender's widgets, its selected background drawable and its starting
        // state. The lambda runs only on later changes and updates the matching field, logs when
        // the box is turned on and re-saves all three choices.
        setUpSwitchState(
                requireView().findViewById<AppCompatCheckBox>(R.id.chWoman),
                requireView().findViewById<ImageView>(R.id.womanIcon),
                requireView().findViewById<RelativeLayout>(R.id.womanLay),
                requireView().findViewById<TextView>(R.id.shippingPreferencesWoman),
                R.drawable.base_woman,
                requireView().findViewById<TextView>(R.id.shippingPreferencesWomanDetails),
                genderSelectionState.isWomanChecked
        ) {
            genderSelectionState.isWomanChecked = it
            if (it) logGenderEvent("woman")
            updateShoppingPreferences()
        }

        setUpSwitchState(
                requireView().findViewById<AppCompatCheckBox>(R.id.chMan),
                requireView().findViewById<ImageView>(R.id.manIcon),
                requireView().findViewById<RelativeLayout>(R.id.manLay),
                requireView().findViewById<TextView>(R.id.shippingPreferencesMan),
                R.drawable.base_man,
                requireView().findViewById<TextView>(R.id.shippingPreferencesManDetails),
                genderSelectionState.isManChecked
        ) {
            genderSelectionState.isManChecked = it
            if (it) logGenderEvent("man")
            updateShoppingPreferences()
        }

        setUpSwitchState(
                requireView().findViewById<AppCompatCheckBox>(R.id.chChild),
                requireView().findViewById<ImageView>(R.id.bambinoIcon),
                requireView().findViewById<RelativeLayout>(R.id.childLay),
                requireView().findViewById<TextView>(R.id.shippingPreferencesBambino),
                R.drawable.base_child,
                requireView().findViewById<TextView>(R.id.shippingPreferencesChildDetails),
                genderSelectionState.isChildChecked
        ) {
            genderSelectionState.isChildChecked = it
            if (it) logGenderEvent("kid")
            updateShoppingPreferences()
        }
    }

    /**
     * Sends a "ux" event labelled with the gender and sets the Firebase user property to that
     * label; a user property holds one value, so with several genders checked only the most
     * recently checked one remains.
     */
    private fun logGenderEvent(genderLabel: String) {
        val bundle = bundleOf(
                "event_action" to "shopping_preferences",
                "event_label" to genderLabel
        )
        TrackerManager.sendEvent("ux", bundle)

        // Track Analytics
        val firebaseAnalytics = FirebaseAnalytics.getInstance(requireContext())
        firebaseAnalytics.setUserProperty("user_shopping_preference", genderLabel)
    }

    private fun updateShoppingPreferences() {
        // Writes all three choices every time, not just the one that changed, so the stored set
        // always matches genderSelectionState, then sends the whole state to the API. It runs in
        // uiScope and is cancelled with the view.
        uiScope.launch(Dispatchers.Main) {
            if (genderSelectionState.isManChecked) {
                Preferences.addGenderPreference(GenderPreference.MAN.code)
            } else {
                Preferences.removeGenderPreference(GenderPreference.MAN.code)
            }
            if (genderSelectionState.isWomanChecked) {
                Preferences.addGenderPreference(GenderPreference.WOMAN.code)
            } else {
                Preferences.removeGenderPreference(GenderPreference.WOMAN.code)
            }
            if (genderSelectionState.isChildChecked) {
                Preferences.addGenderPreference(GenderPreference.CHILDREN.code)
            } else {
                Preferences.removeGenderPreference(GenderPreference.CHILDREN.code)
            }

            // A new client is built by reflection through its no-argument constructor on every
            // call; newInstance throws if that constructor is missing or not accessible.
            val apiClient = Class.forName(AWApiClient::class.java.name).newInstance() as AWApiClient
            apiClient.updateProfileShoppingPreferences(genderSelectionState)
        }
    }

    /**
     * Shared by the three gender toggles; bambinoIcon is the icon for whichever gender is passed,
     * not only the child one.
     */
    @SuppressLint("ResourceType")
    private fun setUpSwitchState(
            checkbox: AppCompatCheckBox,
            bambinoIcon: ImageView,
            background: RelativeLayout,
            text: TextView,
            imageId: Int,
            details: TextView,
            isChecked: Boolean,
            onChecked: (Boolean) -> Unit
    ) {
        // Checked means icon hidden, white text and the gender's own drawable as background;
        // unchecked means icon shown, peacock_blue text and the neutral profile_gender_background.
        // details is made INVISIBLE in both cases, so it keeps its space in the layout.
        fun changeStyle(checked: Boolean) {
            bambinoIcon.visibility = if (!checked) ImageView.VISIBLE else ImageView.GONE
            details.visibility = TextView.INVISIBLE
            if (checked) {
                // getColor with a theme exists only from API 23; older devices use the deprecated
                // one-argument form.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    text.setTextColor(resources.getColor(R.color.white, requireContext().theme))
                } else {
                    text.setTextColor(resources.getColor(R.color.white))
                }
                background.setBackgroundResource(imageId)
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    text.setTextColor(
                            resources.getColor(
                                    R.color.peacock_blue,
                                    requireContext().theme
                            )
                    )
                } else {
                    text.setTextColor(resources.getColor(R.color.peacock_blue))
                }
                background.setBackgroundResource(R.drawable.profile_gender_background)
            }
        }

        // The state is set before the listener is attached, so setting up the screen logs no
        // analytics event and makes no API call.
        checkbox.isChecked = isChecked
        checkbox.setOnCheckedChangeListener { _, checked ->
            changeStyle(checked)
            onChecked(checked)
        }
        // Needed because the listener did not fire for the initial state, so the first styling
        // must be applied by hand.
        changeStyle(isChecked)
    }

    /**
     * populate fields.
     */
    private fun populateFields() {
        // The title string is formatted with the first name and parsed as HTML, replacing the
        // plain header set in onCreateView.
        requireView().findViewById<TextView>(R.id.txtTitleModalProfile).text =
                Html.fromHtml(
                        resources.getString(
                                R.string.title_modal_profile,
                                user?.getFirstName()
                        )
                )
        requireView().findViewById<AppCompatEditText>(R.id.tieNameModalProfileSections).let {
            // A null user or a null field yields an empty box, the same as for surname and email
            // below.
            val value = user?.getFirstName() ?: ""
            it.setText(value, TextView.BufferType.EDITABLE)
        }
        requireView().findViewById<AppCompatEditText>(R.id.tieSurnameModalProfileSections).let {
            val value = user?.getLastName() ?: ""
            it.setText(value, TextView.BufferType.EDITABLE)
        }
        requireView().findViewById<AppCompatEditText>(R.id.tieEmailModalProfileSections).let {
            val value = user?.getEmail() ?: ""
            it.setText(value, TextView.BufferType.EDITABLE)
        }
        // A null phone leaves both widgets at their layout values. A phone of 10 or more
        // characters is split into a three-character prefix and the rest: "+390123456789" becomes
        // prefix "+39" and number "0123456789". Nine characters or fewer go whole into the number
        // box and the prefix is cleared.
        user?.getPhone()?.let { phone ->
            if (phone.length > 9) {
                val end = phone.length
                requireView().findViewById<AppCompatEditText>(R.id.tiePhoneModalProfileSections)
                        .setText(phone.substring(3..(end - 1)), TextView.BufferType.EDITABLE)
                requireView().findViewById<TextView>(R.id.txtPrefixModalProfileSections).text =
                        phone.substring(0..2)
            } else {
                requireView().findViewById<AppCompatEditText>(R.id.tiePhoneModalProfileSections)
                        .setText(phone, TextView.BufferType.EDITABLE)
                requireView().findViewById<TextView>(R.id.txtPrefixModalProfileSections).text =
                        ""
            }
        }
        val preferredBrand = Preferences.preferredBrand
        // Always marked selected, whichever image ends up shown below.
        requireView().findViewById<ImageView>(R.id.brandImage).isSelected = true
        // With a stored brand, its name goes into the label and its image is loaded by Glide.
        // Without one, a prompt text and an add-brand icon are shown.
        if (preferredBrand != null) {
            requireView().findViewById<TextView>(R.id.brandText).apply {
                text = Html.fromHtml(getString(R.string.profile_brand_name, preferredBrand.name))
            }
            GlideApp.with(requireView().findViewById<ImageView>(R.id.brandImage))
                    .load(preferredBrand.imageUrl)
                    .into(requireView().findViewById<ImageView>(R.id.brandImage))
        } else {
            requireView().findViewById<TextView>(R.id.brandText).apply {
                text = getString(R.string.profile_brand_info)
            }
            requireView().findViewById<ImageView>(R.id.brandImage)
                    .setImageResource(R.drawable.ic_profile_add_brand)
        }
        // Tapping the image opens the preferences sheet as a child fragment; this class implements
        // that sheet's listener, and onPreferencesCompleted re-runs this method to refresh the
        // brand.
        requireView().findViewById<ImageView>(R.id.brandImage).setOnClickListener {
            EcommercePreferencesBottomSheet(true).show(
                    this.childFragmentManager,
                    "EcommercePreferencesBottomSheet"
            )
        }
        // Each consent checkbox falls back to unchecked when the user or its flag is null.
        requireView().findViewById<CheckBox>(R.id.cbFirstConsentModalConsentsSections).let { check ->
            check.isChecked = user?.getAgreeMarketing() ?: false
        }
        requireView().findViewById<CheckBox>(R.id.cbThirdConsentModalConsentsSections).let { check ->
            check.isChecked = user?.getAgreeProfiling() ?: false
        }
        requireView().findViewById<CheckBox>(R.id.cbFourthConsentModalConsentsSections).let { check ->
            check.isChecked = user?.getAgreeNewsletter() ?: false
        }
        requireView().findViewById<SwitchCompat>(R.id.swEnablePushModalConsentsSections).let {
            // The push switch reflects the stored flag in Preferences, not any field of user.
            it.isChecked = Preferences.arePushEnabled()
        }
    }

    /**
     * Only checked consents get peacock_blue at start; unchecked labels keep their layout color
     * until their first click.
     */
    private fun checksFieldsTextColor() {
        if (requireView().findViewById<CheckBox>(R.id.cbFirstConsentModalConsentsSections)
                        .isChecked
        ) {
            requireView().findViewById<TextView>(R.id.txtFirstConsentModalConsentsSections)
                    .setTextColor(resources.getColor(R.color.peacock_blue))
        }
        if (requireView().findViewById<CheckBox>(R.id.cbThirdConsentModalConsentsSections)
                        .isChecked
        ) {
            requireView().findViewById<TextView>(R.id.txtThirdConsentModalConsentsSections)
                    .setTextColor(resources.getColor(R.color.peacock_blue))
        }
        if (requireView().findViewById<CheckBox>(R.id.cbFourthConsentModalConsentsSections)
                        .isChecked
        ) {
            requireView().findViewById<TextView>(R.id.txtFourthConsentModalConsentsSections)
                    .setTextColor(resources.getColor(R.color.peacock_blue))
        }

        // The numbers 1, 3 and 4 tell the shared listener which label to recolor.
        requireView().findViewById<CheckBox>(R.id.cbFirstConsentModalConsentsSections)
                .setOnClickListener(checkListener(1))
        requireView().findViewById<CheckBox>(R.id.cbThirdConsentModalConsentsSections)
                .setOnClickListener(checkListener(3))
        requireView().findViewById<CheckBox>(R.id.cbFourthConsentModalConsentsSections)
                .setOnClickListener(checkListener(4))

        // Tapping a label clicks its checkbox, so the box toggles and the same recoloring listener
        // runs.
        requireView().findViewById<TextView>(R.id.txtFirstConsentModalConsentsSections)
                .setOnClickListener {
                    requireView().findViewById<CheckBox>(R.id.cbFirstConsentModalConsentsSections)
                            .performClick()
                }

        requireView().findViewById<TextView>(R.id.txtThirdConsentModalConsentsSections)
                .setOnClickListener {
                    requireView().findViewById<CheckBox>(R.id.cbThirdConsentModalConsentsSections)
                            .performClick()
                }

        requireView().findViewById<TextView>(R.id.txtFourthConsentModalConsentsSections)
                .setOnClickListener {
                    requireView().findViewById<CheckBox>(R.id.cbFourthConsentModalConsentsSections)
                            .performClick()
                }
    }

    /**
     * Both colors are resolved once, when the listener is built. Any position other than 1 or 3
     * falls to the fourth label, so checkListener(4) reaches it through else.
     */
    private fun checkListener(position: Int): View.OnClickListener {
        val colorChecked = resources.getColor(R.color.peacock_blue)
        val colorNotChecked = resources.getColor(R.color.light_grey_blue)
        return View.OnClickListener { v ->
            val check = v as CheckBox
            if (check.isChecked) {
                when (position) {
                    1 -> requireView().findViewById<TextView>(R.id.txtFirstConsentModalConsentsSections)
                            .setTextColor(colorChecked)
                    3 -> requireView().findViewById<TextView>(R.id.txtThirdConsentModalConsentsSections)
                            .setTextColor(colorChecked)
                    else -> requireView().findViewById<TextView>(R.id.txtFourthConsentModalConsentsSections)
                            .setTextColor(colorChecked)
                }
            } else {
                when (position) {
                    1 -> requireView().findViewById<TextView>(R.id.txtFirstConsentModalConsentsSections)
                            .setTextColor(colorNotChecked)
                    3 -> requireView().findViewById<TextView>(R.id.txtThirdConsentModalConsentsSections)
                            .setTextColor(colorNotChecked)
                    else -> requireView().findViewById<TextView>(R.id.txtFourthConsentModalConsentsSections)
                            .setTextColor(colorNotChecked)
                }
            }
        }
    }

    /**
     * This method is in charge to realize the modification needed for switching field.
     */
    override fun onItemClicked(position: Int) {
        // Starts a delayed transition on the root so the visibility changes below are animated
        // instead of jumping.
        TransitionManager.beginDelayedTransition(
                requireView().findViewById<ConstraintLayout>(R.id.rootModalProfile)
        )
        // Each branch shows exactly one section group and hides the other four: 0 profile, 1
        // addresses, 2 orders, 3 consents, any other value the "other" group. The add-address
        // button is visible only for 1.
        when (position) {
            0 -> {
                requireView().findViewById<Group>(R.id.groupModalProfileSections).visibility =
                        View.VISIBLE
                requireView().findViewById<Group>(R.id.groupModalAddressSections).visibility =
                        View.GONE
                requireView().findViewById<Button>(R.id.addNewAddress).visibility = View.GONE
                requireView().findViewById<Group>(R.id.groupModalOrdersSections).visibility =
                        View.GONE
                requireView().findViewById<Group>(R.id.groupModalConsentsSections).visibility =
                        View.GONE
                requireView().findViewById<Group>(R.id.groupModalOtherSections).visibility =
                        View.GONE
            }
            1 -> {
                requireView().findViewById<Group>(R.id.groupModalProfileSections).visibility =
                        View.GONE
                requireView().findViewById<Group>(R.id.groupModalAddressSections).visibility =
                        View.VISIBLE
                requireView().findViewById<Button>(R.id.addNewAddress).visibility = View.VISIBLE
                requireView().findViewById<Group>(R.id.groupModalOrdersSections).visibility =
                        View.GONE
                requireView().findViewById<Group>(R.id.groupModalConsentsSections).visibility =
                        View.GONE
                requireView().findViewById<Group>(R.id.groupModalOtherSections).visibility =
                        View.GONE
                // Leaving the profile section hides the keyboard, which may still be open for a
                // name field.
                hideSoftKeyboard(requireView().findViewById<Group>(R.id.groupModalProfileSections))
                // Addresses are fetched again each time this section is chosen, and orders
                // likewise in the next branch.
                setUpAddresses()
            }
            2 -> {
                requireView().findViewById<Group>(R.id.groupModalProfileSections).visibility =
                        View.GONE
                requireView().findViewById<Group>(R.id.groupModalAddressSections).visibility =
                        View.GONE
                requireView().findViewById<Button>(R.id.addNewAddress).visibility = View.GONE
                requireView().findViewById<Group>(R.id.groupModalOrdersSections).visibility =
                        View.VISIBLE
                requireView().findViewById<Group>(R.id.groupModalConsentsSections).visibility =
                        View.GONE
                requireView().findViewById<Group>(R.id.groupModalOtherSections).visibility =
                        View.GONE
                hideSoftKeyboard(requireView().findViewById<Group>(R.id.groupModalProfileSections))
                setUpOrders()
            }
            3 -> {
                requireView().findViewById<Group>(R.id.groupModalProfileSections).visibility =
                        View.GONE
                requireView().findViewById<Group>(R.id.groupModalAddressSections).visibility =
                        View.GONE
                requireView().findViewById<Button>(R.id.addNewAddress).visibility = View.GONE
                requireView().findViewById<Group>(R.id.groupModalOrdersSections).visibility =
                        View.GONE
                requireView().findViewById<Group>(R.id.groupModalConsentsSections).visibility =
                        View.VISIBLE
                requireView().findViewById<Group>(R.id.groupModalOtherSections).visibility =
                        View.GONE
                hideSoftKeyboard(requireView().findViewById<Group>(R.id.groupModalProfileSections))
            }
            else -> {
                requireView().findViewById<Group>(R.id.groupModalProfileSections).visibility =
                        View.GONE
                requireView().findViewById<Group>(R.id.groupModalAddressSections).visibility =
                        View.GONE
                requireView().findViewById<Button>(R.id.addNewAddress).visibility = View.GONE
                requireView().findViewById<Group>(R.id.groupModalOrdersSections).visibility =
                        View.GONE
                requireView().findViewById<Group>(R.id.groupModalConsentsSections).visibility =
                        View.GONE
                requireView().findViewById<Group>(R.id.groupModalOtherSections).visibility =
                        View.VISIBLE
                hideSoftKeyboard(requireView().findViewById<Group>(R.id.groupModalProfileSections))
            }
        }
    }

    /**
     * Existing rows are removed first, so choosing the section again does not stack a second copy
     * of the list.
     */
    private fun setUpAddresses() {
        if (requireView().findViewById<LinearLayout>(R.id.addressLayout).childCount != 0)
            requireView().findViewById<LinearLayout>(R.id.addressLayout).removeAllViews()
        uiScope.launch(Dispatchers.Main) {
            val apiClient = Class.forName(AWApiClient::class.java.name).newInstance() as AWApiClient
            val addressesResponse = apiClient.getAddresses()
            // A non-Ok result, a null value or a null address list all leave the list empty with
            // no message.
            if (addressesResponse is Result.Ok) {
                addressesResponse.value?.let {
                    it.addresses?.forEach { address ->
                        val addressView = ProfileAddressView(requireContext())
                        // Only a preferred address gets the shipping-and-billing caption; any
                        // other gets an empty description.
                        if (address.preferred)
                            addressView.setDescription(
                                    resources.getString(R.string.preffered_shipping_and_billing_address)
                            )
                        else
                            addressView.setDescription("")
                        addressView.apply {
                            setName(address.fullName)
                            setValue(address.toAddressText())
                            // The edit control opens AddressActivity with this address, while a
                            // tap elsewhere on the row opens it with no address.
                            setEditClickListener {
                                AddressActivity.start(requireActivity(), address)
                            }
                            setOnClickListener {
                                AddressActivity.start(requireActivity())
                            }
                        }
                        requireView().findViewById<LinearLayout>(R.id.addressLayout)
                                .addView(addressView)
                    }
                }
            }
            // The add button's listener is set after the fetch ends, whether or not it succeeded.
            requireView().findViewById<Button>(R.id.addNewAddress).setOnClickListener {
                val intent = Intent(requireActivity(), AddressActivity::class.java)
                requireActivity().startActivity(intent)
            }
        }
    }

    private fun setUpOrders() {
        // The empty-state button only closes the sheet.
        requireView().findViewById<Button>(R.id.buyNow).setOnClickListener { dismiss() }
        uiScope.launch(Dispatchers.Main) {
            val apiClient = Class.forName(AWApiClient::class.java.name).newInstance() as AWApiClient

            // The response is read in the same coroutine, so the adapter and header below change
            // only after it arrives.
            val ordersResponse = apiClient.orders()
            if (ordersResponse is Result.Ok) {
                ordersResponse.value?.let {
                    ordersAdapter.orders = it
                    var itemCount = 0
                    // Sums the product lines over all orders, counting null lists as 0; for
                    // example, two carts with 3 and 1 items give a header count of 4.
                    it.forEach { cart -> itemCount += cart.productItems?.size ?: 0 }
                    requireView().findViewById<TextView>(R.id.profileOrderDescriptionHeader)
                            ?.apply {
                                text = requireView().findViewById<TextView>(R.id.profileOrderDescriptionHeader)
                                        ?.context?.getString(
                                                R.string.profile_order_description_header,
                                                itemCount
                                        )
                            }
                }

                // The empty and list layouts swap only on an Ok result; after a failure both keep
                // their previous visibility.
                requireView().findViewById<ConstraintLayout>(R.id.noOrders)?.apply {
                    isVisible = ordersAdapter.orders.isEmpty()
                }
                requireView().findViewById<ConstraintLayout>(R.id.orders)?.apply {
                    isVisible = ordersAdapter.orders.isNotEmpty()
                }
            }
        }
    }

    /**
     * A null view does nothing. Flag 0 hides the keyboard without extra conditions, and clearFocus
     * drops focus from the view.
     */
    private fun hideSoftKeyboard(view: View?) {
        view?.run {
            val imm =
                    this.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(this.windowToken, 0)
            this.clearFocus()
        }
    }

    /**
     * We want to update user when modal is closed
     */
    override fun onDismiss(dialog: DialogInterface) {
        // Runs before super so the fields are read while the dialog's view still exists.
        checkFields()
        super.onDismiss(dialog)
    }

    /**
     * Compares first name, surname and three consents with the user and copies only differing
     * values into it, setting isEdited. Email and phone are never compared or sent. Nothing
     * happens when logged out or when user is null.
     */
    private fun checkFields() {
        if (Atlas.isLogged()) {
            user?.let { user ->
                var isEdited = false
                if (requireView().findViewById<AppCompatEditText>(R.id.tieNameModalProfileSections) != null) {
                    // The text is read through getTextString and compared with the stored name;
                    // the same read-and-set pattern repeats for surname below.
                    if (user.getFirstName() != getTextString(requireView().findViewById<AppCompatEditText>(
                                    R.id.tieNameModalProfileSections)
                            )
                    ) {
                        isEdited = true
                        user.setFirstName(
                                getTextString(requireView().findViewById<AppCompatEditText>(
                                        R.id.tieNameModalProfileSections))
                        )
                    }
                }
                if (requireView().findViewById<AppCompatEditText>(R.id.tieSurnameModalProfileSections) != null) {
                    if (user.getLastName() != getTextString(requireView().findViewById<AppCompatEditText>(
                                    R.id.tieSurnameModalProfileSections)
                            )
                    ) {
                        isEdited = true
                        user.setLastName(
                                getTextString(requireView().findViewById<AppCompatEditText>(
                                        R.id.tieSurnameModalProfileSections))
                        )
                    }
                }
                if (requireView().findViewById<CheckBox>(R.id.cbFirstConsentModalConsentsSections) != null) {
                    if (user.getAgreeMarketing() != requireView().findViewById<CheckBox>(
                                    R.id.cbFirstConsentModalConsentsSections)
                                    .isChecked
                    ) {
                        isEdited = true
                        user.setAgreeMarketing(
                                requireView().findViewById<CheckBox>(R.id.cbFirstConsentModalConsentsSections).isChecked
                        )
                    }
                }
                if (requireView().findViewById<CheckBox>(R.id.cbThirdConsentModalConsentsSections) != null) {
                    if (user.getAgreeProfiling() != requireView().findViewById<CheckBox>(
                                    R.id.cbThirdConsentModalConsentsSections)
                                    .isChecked
                    ) {
                        isEdited = true
                        user.setAgreeProfiling(
                                requireView().findViewById<CheckBox>(R.id.cbThirdConsentModalConsentsSections).isChecked
                        )
                    }
                }
                if (requireView().findViewById<CheckBox>(R.id.cbFourthConsentModalConsentsSections) != null) {
                    if (user.getAgreeNewsletter() != requireView().findViewById<CheckBox>(
                                    R.id.cbFourthConsentModalConsentsSections)
                                    .isChecked
                    ) {
                        isEdited = true
                        user.setAgreeNewsletter(
                                requireView().findViewById<CheckBox>(R.id.cbFourthConsentModalConsentsSections).isChecked
                        )
                    }
                }
                // The update is sent through the presenter of the HomeFragment that holds this
                // modal, directly or through the shop's home.
                if (isEdited)
                    // generateSequence walks up parentFragment links until one is null. The first
                    // HomeFragment found receives the edited user; if none is found, the edits
                    // stay only in the local user object.
                    generateSequence(parentFragment) { it.parentFragment }
                        .filterIsInstance<HomeFragment>().firstOrNull()?.presenter?.updateUser(user)
            }
        }
    }

    override fun onPreferencesCompleted() {
        // Re-run after the preferences sheet finishes, so the brand label and image reflect the
        // new choice.
        populateFields()
    }

    override fun onOrderClicked(order: Cart) {
        // A null order number is passed as an empty string, so OrderDetailsActivity always
        // receives a value.
        OrderDetailsActivity.start(requireActivity(), order.orderNo ?: "")
    }
}
