/*
 * Bottom sheet that shows the signed-in user's loyalty card: name, email, tier, tier image, points
 * and a circular progress bar toward the tier maximum. onCreateView reads the user once from Atlas
 * and caches it in user. onViewCreated wires the links and then calls populateFields, which reads
 * that cached value. Both links open external pages through an ACTION_VIEW intent.
 */
package com.quatatec.awlabapp.app.home.modals

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.quatatec.awlabapp.R
import com.quatatec.awlabapp.app.GlideApp
import com.quatatec.awlabapp.app.base.RoundedBottomSheetDialogFragment
import com.quatatec.awlabapp.app.widgets.CircularProgressBar
import com.quatatec.awlabapp.data.models.AWUser
import com.belvadex.atlas.Atlas
import kotlinx.android.synthetic.main.modal_points.view.*

class PointsModal : RoundedBottomSheetDialogFragment() {

    private var user: AWUser? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) : View? {
        val view = inflater.inflate(R.layout.modal_points, container,false)
        val atlasUser = Atlas.getUser()

        // The safe cast leaves user null when Atlas returns anything other than an AWUser. The
        // fields below then fall back to empty text and the progress math to 0 points.
        user = atlasUser as? AWUser

        view.imgDismissModalPoints.setOnClickListener { dismiss() }

        view.txtTitleModalPoints.text = Html.fromHtml(resources.getString(R.string.title_modal_points))
        (view.circularProgressBarProfile as CircularProgressBar).setCircleShadow(true)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().btnModalPoints.setOnClickListener {
            // A tap does nothing when the user or its fanizeId is null.
            user?.fanizeId?.let { it1 ->
                goToLink("https://loyalty.example/sso/?user_id=${it1}")
            }
        }

        requireView().txtRulesModalPoints.setOnClickListener {
            goToLink("https://www.shop.example/club/regolamento/")
        }

        requireView().txtRulesModalPoints.text = Html.fromHtml(getString(R.string.go_to_rules))

        populateFields()
    }

    private fun goToLink(link: String){
        val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(link))
        startActivity(browserIntent)
    }

    private fun populateFields() {
        requireView().txtCardNameModalPoints.text = user?.fullName ?: ""
        requireView().txtCardEmailModalPoints.text = user?.email ?: ""
        requireView().txtRankModalPoints.text = user?.loyaltytier ?: ""
        // pointsbalance is assigned as is, so a null balance leaves the field empty.
        requireView().txtCurrentPoints.text = user?.pointsbalance

        // The tier maximum is formatted into max_points, or an empty string when it is missing.
        requireView().txtMaxPoints.text = resources.getString(R.string.max_points, user?.loyaltytierMaxpoints ?: "")

        val loyaltytierImg = user?.loyaltytierImg
        if (!loyaltytierImg.isNullOrBlank()) {
            context?.let {
                GlideApp.with(it)
                    .load(user?.loyaltytierImg)
                    .into(requireView().imgCurrentRank)
            }
        }

        val userPointsBalance = user?.pointsbalance
        // A non-blank balance must be an integer string because toInt is used. For example, "120"
        // gives 120, and a null or blank balance gives 0.
        val points = if (!userPointsBalance.isNullOrBlank()){
            userPointsBalance.toInt()
        } else 0
        val maxPointsString = user?.loyaltytierMaxpoints
        // Fallback maximum when the tier has no max points
        val maxPoints = if (!maxPointsString.isNullOrBlank()){
            maxPointsString.toInt()
        } else 149

        // A tier with no upper bound shows a full progress bar
        if (!maxPointsString.isNullOrBlank() && maxPointsString.toInt() == 0) {
            // A maximum of "0" hides the max label and fills the bar with setProgress(100, 100).
            // Any other value, such as points "120" with max "149", takes the else branch as
            // setProgress(120, 149).
            requireView().txtMaxPoints.visibility = View.GONE
            (requireView().circularProgressBarProfile as CircularProgressBar).setProgress(100, 100)
        } else {
            (requireView().circularProgressBarProfile as CircularProgressBar).setProgress(points, maxPoints)
        }
    }

}
