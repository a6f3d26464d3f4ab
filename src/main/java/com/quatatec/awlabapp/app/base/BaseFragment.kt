/*
 * Abstract fragment base for MVP screens: a lazily built presenter attaches when the view is
 * created, detaches when it is destroyed and is itself destroyed with the fragment. View-level
 * requests for loader, error toast and dialog pass to an ILoaderView activity. On every resume it
 * also asks an UpdatePoints activity to refresh. Before inflation the window gets a transparent
 * status bar over a peacock_blue background.
 */
package com.quatatec.awlabapp.app.base

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.inputmethod.InputMethodManager

import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment

import com.quatatec.awlabapp.R
import com.quatatec.awlabapp.app.UpdatePoints
import com.quatatec.awlabapp.app.base.MvpContract.MvpPresenter
import com.quatatec.awlabapp.app.base.MvpContract.MvpView
import com.quatatec.awlabapp.data.models.Badge
import com.quatatec.awlabapp.data.models.LiveQuiz

abstract class BaseFragment<V: MvpView, P: MvpPresenter<V>>: Fragment(), MvpView, IBackPressed {

    val presenter: P by lazy { createPresenter() }

    protected abstract fun getLayoutResId(): Int
    protected abstract fun createPresenter(): P

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including returns from other screens or from the background, so
        // the activity refreshes each time this fragment becomes active.
        if(activity is UpdatePoints){
            (activity as UpdatePoints).updatePoints()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Styling happens before inflation and repeats each time the view is recreated; nothing
        // changes while there is no activity.
        setStatusBar()
        Log.e("quatatec", "FragmentName: "+this@BaseFragment.javaClass.simpleName)
        return inflater.inflate(getLayoutResId(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Subclasses must implement V; the cast cannot be checked at runtime, so a wrong V fails
        // only later in the presenter.
        @Suppress("UNCHECKED_CAST")
        presenter.attachView(this as V)
    }

    override fun onDestroyView() {
        // The presenter loses its view here, before the hierarchy is torn down, and keeps living
        // for a possible new view.
        presenter.detachView()
        super.onDestroyView()
    }

    override fun onDestroy() {
        // Accessing presenter here builds it if no view was ever created, just so it can be
        // destroyed.
        presenter.onDestroy()
        super.onDestroy()
    }

    /**
     * Forwarding is skipped when the activity is null or does not implement ILoaderView, and the
     * same applies to the next two overrides.
     */
    override fun showLoader(visibility: Boolean) {
        (activity as? ILoaderView)?.showLoader(visibility)
    }

    override fun showErrorToast(message: String) {
        (activity as? ILoaderView)?.showErrorToast(message)
    }

    override fun showDialog(badge: Badge?, win: Boolean, type: String, live: Boolean, liveId: String?, liveQuiz: LiveQuiz?) {
        (activity as? ILoaderView)?.showDialog(badge, win = win, type = type, live = live, liveId = liveId, liveQuiz = liveQuiz)
    }

    //region||FRAGMENT ANIMATIONS FIX||
    override fun onCreateAnimation(transit: Int, enter: Boolean, nextAnim: Int): Animation? =
        if (nextAnim == R.anim.slide_in_right || nextAnim == R.anim.slide_in_up) {
            // Returning null for other resources lets the fragment manager load the animation
            // without this listener.
            AnimationUtils.loadAnimation(context, nextAnim)
                .apply {
                    setAnimationListener(object : Animation.AnimationListener {

                        private var startZ = 0f

                        override fun onAnimationStart(animation: Animation) {
                            view?.let {
                                // The listener keeps the original Z per animation so the end
                                // callback can put it back.
                                startZ = ViewCompat.getTranslationZ(it)
                                ViewCompat.setTranslationZ(it, 1f)
                            }
                        }

                        override fun onAnimationRepeat(animation: Animation) {}

                        override fun onAnimationEnd(animation: Animation) {
                            view?.apply {
                                postDelayed({
                                    // The original Z is restored on the view 100 ms after the
                                    // slide finishes.
                                    ViewCompat.setTranslationZ(this, startZ)
                                }, 100)
                            }
                        }
                    })
                }

        } else {
            null
        }
    //endregion

    fun hideSoftKeyboard(view: View?) {
        view?.let {
            val imm: InputMethodManager = it.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            // Uses the view's own window token; with no view passed, nothing happens.
            imm.hideSoftInputFromWindow(it.windowToken, 0)
            it.clearFocus()
        }
    }

    //region || setStatusBar on Class ||
    open fun setStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if(activity != null) {
                val window: Window? = if(activity != null) activity!!.getWindow() else null
                // A color resource read as a drawable, used as the window background seen through
                // the status bar.
                val startColor = activity!!.getResources().getDrawable(R.color.peacock_blue)
                if(window != null) {
                    // This flag is what lets the status bar color set below take effect.
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                }
                if(window != null) {
                    window.setStatusBarColor(activity!!.getResources().getColor(android.R.color.transparent))
                }
                if(window != null) {
                    window.setBackgroundDrawable(startColor)
                }
            }
        }
    }
    //endregion

    override fun onBackPressed(): Boolean = false
}
