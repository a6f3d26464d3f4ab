package com.quatatec.awlabapp.app.base

import com.quatatec.awlabapp.data.models.Badge
import com.quatatec.awlabapp.data.models.LiveQuiz

import java.lang.ref.WeakReference

object MvpContract {

    interface MvpView {
        fun showDialog(badge: Badge?, win: Boolean, type: String, live: Boolean = false, liveId: String? = null, liveQuiz: LiveQuiz? = null)
        fun showErrorToast(message: String)
        fun showLoader(visibility: Boolean)
    }

    abstract class MvpPresenter<V : MvpView> {
        /**
         * Weak so a presenter outliving its fragment does not hold the view; view can become null
         * at any time.
         */
        private var viewRef: WeakReference<V>? = null

        @get:JvmName("viewOrNull")
        val view: V?
            get() = viewRef?.get()

        fun getView(): V? = view

        fun isViewAttached(): Boolean = viewRef?.get() != null

        /**
         * Replaces any earlier view without running onViewDetach for it.
         */
        fun attachView(view: V) {
            viewRef = WeakReference(view)
            onViewAttach()
        }

        fun detachView() {
            // A repeat detachView does nothing; onViewDetach runs only while a reference is set.
            if (viewRef != null) {
                viewRef?.clear()
                viewRef = null
                onViewDetach()
            }
        }

        /**
         * Optional hook method fired when Presenter is removed/destroyed and won't be attached to any View ever again
         */
        open fun onDestroy() {}

        /**
         * Optional hook method fired when Presenter attaches its View
         */
        open fun onViewAttach() {}

        /**
         * Optional hook method fired when Presenter detaches its View
         */
        open fun onViewDetach() {}
    }
}
