package com.quatatec.awlabapp.app.base

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

/**
 * Shows one dialog type per builder; subclasses put values into args before calling show.
 */
open class BaseDialogBuilder<T : DialogFragment>(
    val factory: () -> T
) {

    /**
     * This bundle is set as the arguments of every fragment this builder shows.
     */
    protected var args: Bundle = Bundle()

    fun show(activity: AppCompatActivity) {
        val fm = activity.supportFragmentManager
        // Showing after the state is saved is silently skipped, so the dialog may simply not
        // appear.
        if (!canShow(fm)) {
            return
        }
        showFragment(fm)
    }

    fun show(fragment: Fragment) {
        val fm = fragment.childFragmentManager
        if (!canShow(fm)) {
            return
        }
        showFragment(fm)
    }

    /**
     * Fragments cannot be shown as long as the fragment manager state is saved.
     * Bail out when the state is saved, instead of trying to show the fragment.
     */
    private fun canShow(fm: FragmentManager): Boolean =
        !fm.isStateSaved

    private fun showFragment(fm: FragmentManager) {
        val fragment: T = factory()
        fragment.arguments = args
        fragment.show(fm, fragment.javaClass.simpleName)
        // Runs the show at once, so the dialog is in the manager when show returns.
        fm.executePendingTransactions()
    }
}
