/*
 * Runs the check-email screen of password recovery. The close icon navigates to login, the
 * not-received text pops back to the previous destination, and the read-email button opens a
 * chooser of mail apps. getLayoutResId and createPresenter supply BaseFragment with the layout id
 * and a new presenter instance.
 */
package com.quatatec.awlabapp.app.recoverpassword.checkemail

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.navigation.findNavController
import com.quatatec.awlabapp.R
import com.quatatec.awlabapp.app.base.BaseFragment

class CheckEmailFragment :
    BaseFragment<CheckEmailContract.CheckEmailView, CheckEmailContract.CheckEmailPresenter>(),
    CheckEmailContract.CheckEmailView {
    override fun getLayoutResId(): Int = R.layout.fragment_check_email

    override fun createPresenter(): CheckEmailContract.CheckEmailPresenter {
        return CheckEmailContract.CheckEmailPresenter()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // ACTION_MAIN with CATEGORY_APP_EMAIL matches apps that declare themselves mail clients
        // rather than opening a specific message; the intent is built once per view creation and
        // reused on every button tap.
        val builder: Intent = Intent(Intent.ACTION_MAIN)
        builder.addCategory(Intent.CATEGORY_APP_EMAIL)

        requireView().findViewById<ImageView>(R.id.imgCloseCheck).setOnClickListener {
            view.findNavController()
                .navigate(R.id.action_checkEmail_to_login)
        }

        // Popping the back stack returns to whichever screen pushed this one, so the user can
        // enter the address again.
        requireView().findViewById<TextView>(R.id.txtEmailNotReceived).setOnClickListener {
            view.findNavController()
                .popBackStack()
        }
        requireView().findViewById<Button>(R.id.btnReadEmail).setOnClickListener {
            // Wrapping the intent in a chooser makes the user pick a mail app on each tap instead
            // of launching a default one.
            val chooserIntent: Intent = Intent.createChooser(builder, "Scegli email app")
            startActivity(chooserIntent)
        }
    }
}
