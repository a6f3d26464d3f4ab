/*
 * Shows the result of a live quiz answer as a dialog, filling one shared layout with either a
 * winning or a losing set of texts chosen from the arguments bundle. The nested Builder writes the
 * arguments under the companion's keys, and onViewCreated reads them back: listeners are wired
 * first, then winnerState or loserState sets the texts. Both states show an optional link whose
 * tap goes through handleLink, which opens a product, a category or a brand picker depending on
 * the stored URI; a brand picked there comes back through onBrandSelected and goToCategory. The
 * continue button can send a winner to the live ranking before dismissing.
 */
package com.quatatec.awlabapp.app.widgets.dialogs

import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import com.airbnb.lottie.LottieAnimationView
import com.quatatec.awlabapp.R
import com.quatatec.awlabapp.app.MainActivity
import com.quatatec.awlabapp.app.base.BaseDialogBuilder
import com.quatatec.awlabapp.app.base.BaseDialogFragment
import com.quatatec.awlabapp.app.newecommerce.analytics.TrackerManager
import com.quatatec.awlabapp.app.newecommerce.home.BrandsBottomSheet
import com.quatatec.awlabapp.app.newecommerce.home.category.EcommerceCategoryActivity
import com.quatatec.awlabapp.app.newecommerce.model.HomeBrandItem
import com.quatatec.awlabapp.app.newecommerce.productdetails.ProductDetailsActivity
import com.quatatec.awlabapp.data.models.EcommerceProductCategory
import java.util.Locale

class LiveDialog : BaseDialogFragment(), BrandsBottomSheet.BrandsBottomSheetListener {


    override var dialogCancelable: Boolean = true
    /**
     * requestCode starts at 1 and is replaced by ARG_REQUEST_CODE when arguments exist;
     * dialogCancelable is copied to isCancelable only in that same case.
     */
    override var requestCode: Int = 1
    override val layoutResId = R.layout.dialog_live_quiz

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initListeners()

        // Without arguments nothing below runs, so no state texts are set and isCancelable keeps
        // its previous value.
        arguments?.let { bundle ->
            requestCode = bundle.getInt(ARG_REQUEST_CODE, 1)

            // A missing ARG_WIN counts as a loss, so a dialog built without setWin shows the
            // losing state.
            if (bundle.containsKey(ARG_WIN) && bundle.getBoolean(ARG_WIN)) {
                if (bundle.getBoolean(ARG_WIN)) {
                    // The check-mark animation is shown and started 600 ms later, looking the view
                    // up again at that moment; if the view is gone by then, the safe calls skip
                    // both steps.
                    Handler().postDelayed({
                        this@LiveDialog.view?.findViewById<LottieAnimationView>(R.id.lottieAnimationViewCheckDone)?.visibility = View.VISIBLE
                        this@LiveDialog.view?.findViewById<LottieAnimationView>(R.id.lottieAnimationViewCheckDone)?.playAnimation()
                    }, 600)
                }
                winnerState()
            } else {
                loserState()
            }
            isCancelable = dialogCancelable
        }
    }

    /**
     * Fills the layout for a correct answer; nothing runs while the fragment has no context.
     */
    private fun winnerState() {
        context?.let {
            requireView().findViewById<TextView>(R.id.txtLiveDialogTopLabel).text = it.getString(R.string.go_well)
            requireView().findViewById<TextView>(R.id.txtLiveDialogAction).setTextColor(ContextCompat.getColor(it, R.color.shamrock_green))
            requireView().findViewById<TextView>(R.id.txtLiveDialogAction).text = it.getString(R.string.live_completed)

            requireView().findViewById<TextView>(R.id.txtDialogLiveLabel).text = it.getString(R.string.correct_live_description_perfetta)

            requireView().findViewById<TextView>(R.id.txtDialogLiveLabelLink).text = arguments?.getString(
                ARG_LINK_TEXT)
            // The link stays hidden when ARG_LINK_TEXT is null, empty or only whitespace, e.g. "
            // " gives GONE.
            requireView().findViewById<TextView>(R.id.txtDialogLiveLabelLink).visibility =
                if (!arguments?.getString(ARG_LINK_TEXT).isNullOrBlank()) View.VISIBLE else View.GONE

            requireView().findViewById<TextView>(R.id.txtDialogLiveLabelLink).setOnClickListener { handleLink() }
            requireView().findViewById<TextView>(R.id.txtLiveDialogBottomLabel1).text = it.getString(R.string.are_you_the_fastest)
            requireView().findViewById<TextView>(R.id.txtLiveDialogBottomLabel2).text = it.getString(R.string.show_the_fastest)
            // The continue button reads show_ranking only when ARG_STANDING is present and true;
            // false, absent or no arguments all give close.
            arguments?.let { bundle ->
                if(bundle.containsKey(ARG_STANDING) && arguments?.getBoolean(ARG_STANDING) == true) {
                    requireView().findViewById<Button>(R.id.btnContinueLiveDialog).text = it.getString(R.string.show_ranking)
                } else {
                    requireView().findViewById<Button>(R.id.btnContinueLiveDialog).text = it.getString(R.string.close)
                }
            } ?: run {
                requireView().findViewById<Button>(R.id.btnContinueLiveDialog).text = it.getString(R.string.close)
            }
        }
    }

    /**
     * Logs a livequiz event, then routes on the authority of ARG_URI: a URI with authority
     * products and last path segment 123 opens product details for id 123. A missing URI is parsed
     * from the empty string, has no authority, and so only the event is sent; unknown authorities
     * behave the same.
     */
    private fun handleLink() {
        TrackerManager.sendEvent("livequiz", bundleOf())
        activity?.let {
            val uri = Uri.parse(arguments?.getString(ARG_URI) ?: "")
            when (uri.authority) {
                "products" -> {
                    val productId = uri.lastPathSegment ?: ""
                    ProductDetailsActivity.start(it, productId)
                }
                "category", "categories" -> {
                    val categoryId = uri.lastPathSegment ?: ""
                    // A category whose path is exactly /others opens nothing; any other logs
                    // view_item_list and opens the category screen, using the last segment as id
                    // and its default-locale upper case as label, e.g. shoes becomes SHOES.
                    if (uri.path != "/others") {
                        val bundle = bundleOf(
                        "item_list_name" to categoryId.uppercase(Locale.getDefault()),
                        "item_list_id" to categoryId
                        )
                         TrackerManager.sendEvent("view_item_list", bundle)
                    activity?.let { activity ->
                            EcommerceCategoryActivity.start(
                                activity, EcommerceProductCategory(
                                    "",
                                    "",
                                    categoryId,
                                    categoryId.uppercase(Locale.getDefault()),
                                    "", "", "", ""
                                )
                            )
                        }
                    }
                }
                "brands" -> {
                    // The sheet lives in this dialog's child fragment manager, and the choice
                    // returns through onBrandSelected.
                    showBrandsBottomSheet()
                }
            }
       }
    }

    /**
     * Receives the BrandsBottomSheet choice, logs a ux select_category event with the brand name,
     * maps the brand's ids, name and image onto a category and opens it.
     */
    override fun onBrandSelected(brand: HomeBrandItem) {
        TrackerManager.sendEvent(
            "ux",
            bundleOf(
                "event_action" to "select_category",
                "event_label" to brand.name
            )
        )
        goToCategory(
            EcommerceProductCategory(
            brand._id,
            brand.id,
            brand.externalId,
            brand.name,
            brand.imageUrl,
            "",
            "",
            ""
        ))
    }

    /**
     * Logs view_item_list with the category's label and externalId, then opens the category screen
     * only if the fragment is still attached to an activity.
     */
    fun goToCategory(item: EcommerceProductCategory) {
        val bundle = bundleOf(
            "item_list_name" to item.label,
            "item_list_id" to item.externalId
        )
        TrackerManager.sendEvent("view_item_list", bundle)
        activity?.let {
            EcommerceCategoryActivity.start(it, item)
        }
    }

    private fun showBrandsBottomSheet() {
        val bottomSheet = BrandsBottomSheet()
        bottomSheet.show(childFragmentManager, "BrandsBottomSheet")
    }

    private fun loserState() {
        context?.let {
            requireView().findViewById<TextView>(R.id.txtLiveDialogTopLabel).text = it.getString(R.string.shame)
            requireView().findViewById<TextView>(R.id.txtLiveDialogAction).setTextColor(ContextCompat.getColor(it, R.color.red))
            requireView().findViewById<TextView>(R.id.txtLiveDialogAction).text = it.getString(R.string.wrong_answer)

            requireView().findViewById<TextView>(R.id.txtDialogLiveLabel).text = it.getString(R.string.wrong_answer_description_adidas)
            requireView().findViewById<TextView>(R.id.txtDialogLiveLabelLink).text = arguments?.getString(
                ARG_LINK_TEXT)
            requireView().findViewById<TextView>(R.id.txtDialogLiveLabelLink).visibility =
                if (!arguments?.getString(ARG_LINK_TEXT).isNullOrBlank()) View.VISIBLE else View.GONE

            requireView().findViewById<TextView>(R.id.txtDialogLiveLabelLink).setOnClickListener { handleLink() }
            requireView().findViewById<TextView>(R.id.txtLiveDialogBottomLabel1).text = it.getString(R.string.dont_give_up)
            requireView().findViewById<TextView>(R.id.txtLiveDialogBottomLabel2).text = it.getString(R.string.maybe_next_time)
            requireView().findViewById<Button>(R.id.btnContinueLiveDialog).text = it.getString(R.string.close)
        }
    }

    /**
     * Uses requireView, so it must run once the view exists; onViewCreated calls it before the
     * state texts are set.
     */
    private fun initListeners() {
        requireView().findViewById<ImageView>(R.id.imgLiveDialogClose).setOnClickListener {
            try {
                dismiss()
            } catch (e: IllegalStateException) {
                // Swallow exception for IllegalStateException
            }
        }
        requireView().findViewById<Button>(R.id.btnContinueLiveDialog).setOnClickListener {
            try {
                arguments?.let { bundle ->

                    if (bundle.containsKey(ARG_WIN) && bundle.getBoolean(ARG_WIN) && bundle.containsKey(ARG_STANDING)) {
                        activity?.let {  activity ->
                            val diffId = bundle.getString(ARG_ID)

                            if(bundle.getBoolean(ARG_STANDING) && diffId != null) {
                                (activity as MainActivity).goToLiveRanking(diffId)
                            }
                        }
                    }

                }
                dismiss()
            } catch (e: IllegalStateException) {
                // Swallow exception for IllegalStateException
            }
        }
    }

    /**
     * Each setter writes one key into args; the nullable setters skip null, leaving the key
     * absent, while setStanding stores false for null.
     */
    class Builder : BaseDialogBuilder<LiveDialog>({
        LiveDialog()
    }) {
        fun withRequestCode(requestCode: Int) {
            args.putInt(ARG_REQUEST_CODE, requestCode)
        }

        fun setWin(win: Boolean) {
            args.putBoolean(ARG_WIN, win)
        }

        fun setId(id: String?) {
            id?.let {
                args.putString(ARG_ID, it)
            }
        }

        fun setMessage(message: String?) {
            message?.let {
                args.putString(ARG_MESSAGE, it)
            }
        }

        fun setLinkUri(uri: String?) {
            uri?.let {
                args.putString(ARG_URI, it)
            }
        }

        fun setLinkText(text: String?) {
            text?.let {
                args.putString(ARG_LINK_TEXT, it)
            }
        }

        fun setStanding(standing: Boolean?) {
            args.putBoolean(ARG_STANDING, standing ?: false)
        }
    }

    /**
     * Keys shared by Builder when writing arguments and by the dialog when reading them.
     */
    companion object {
        private const val ARG_REQUEST_CODE = "ARG_REQUEST_CODE"
        private const val ARG_WIN = "ARG_WIN"
        private const val ARG_ID = "ARG_ID"
        private const val ARG_MESSAGE = "ARG_MESSAGE"
        private const val ARG_URI = "ARG_URI"
        private const val ARG_LINK_TEXT = "ARG_LINK_TEXT"
        private const val ARG_STANDING = "ARG_STANDING"
    }
}
