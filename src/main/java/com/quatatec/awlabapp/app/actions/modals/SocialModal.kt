/*
 * Fills a bottom sheet's title, description and button label from one ActionToDo, all read in
 * onViewCreated after onCreateView has inflated the layout and wired the close icon. The click
 * handler reads the same action field, so a missing or mistyped argument leaves empty texts and a
 * button that does nothing.
 */
package com.quatatec.awlabapp.app.actions.modals

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.quatatec.awlabapp.R
import com.quatatec.awlabapp.app.actions.ActionsFragment
import com.quatatec.awlabapp.app.actions.ActionsTypes
import com.quatatec.awlabapp.app.base.RoundedBottomSheetDialogFragment
import com.quatatec.awlabapp.data.models.ActionToDo

/**
 * Bottom sheet describing an ActionToDo passed under ACTION_KEY; its button opens the action's
 * link, or for a photo action sends a photo.
 */
class SocialModal : RoundedBottomSheetDialogFragment() {
    companion object {
        const val ACTION_KEY = "ACTION_KEY"
    }

    private var action: ActionToDo? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.modal_social, container, false)

        val imgDismissModalSocial = view.findViewById<ImageView>(R.id.imgDismissModalSocial)
        imgDismissModalSocial.setOnClickListener {
            dismiss()
        }

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        arguments?.let {
            action = it.getParcelable<Parcelable>(ACTION_KEY) as? ActionToDo
        }

        requireView().findViewById<TextView>(
            R.id.txtModalSocialTitle
        ).text = action?.subtitle ?: ""

        // The description is parsed as HTML, so tags in it format the text instead of showing
        // literally.
        requireView().findViewById<TextView>(
            R.id.txtModalSocialLabel
        ).text = Html.fromHtml(action?.description ?: "");

        val btn = requireView().findViewById<Button>(
            R.id.btnSocialModal
        )
        btn.text = action?.button ?: ""

        val btnNavigate = requireView().findViewById<Button>(R.id.btnSocialModal)
        btnNavigate.setOnClickListener {
            // A photo action dismisses the sheet even when no ActionsFragment sits two levels up
            // to receive sendPhoto; any other action with a null link leaves the sheet open.
            this.action?.let { action ->
                val link = action.link;
                // A photo action's button takes, crops and uploads the photo (ActionsFragment holds the to-do list).
                if (action.type == ActionsTypes.PHOTO) { (parentFragment?.parentFragment as? ActionsFragment)?.sendPhoto(action.id); dismiss() }
                else if (link !== null) {
                    dismiss()
                    // ACTION_VIEW with the parsed link lets the system choose an app to open it,
                    // such as a browser for a web address.
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.data = Uri.parse(link)
                    startActivity(intent)
                }
            }
        }
    }
}
