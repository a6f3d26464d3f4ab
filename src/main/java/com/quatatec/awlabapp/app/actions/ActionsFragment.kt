/*
 * Hosts a two-page pager of to-do and done actions and keeps a tab header in step with it. Tapping
 * a label scrolls the pager, and each page change recolors both labels and slides a selection
 * image between the header's start and end halves through one shared ConstraintSet. sendPhoto
 * stores the action id and opens a square crop screen, whose result returns through
 * onActivityResult, gets compressed and goes to the presenter with that stored id. The view
 * callbacks refreshToDoActions and showPhotoDialog reach the to-do page and the host MainActivity
 * dialog.
 */
package com.quatatec.awlabapp.app.actions

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.transition.TransitionManager
import android.view.View
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.quatatec.awlabapp.R
import com.quatatec.awlabapp.app.MainActivity
import com.quatatec.awlabapp.app.actions.done.DoneAdapter
import com.quatatec.awlabapp.app.actions.todo.ToDoFragment
import com.quatatec.awlabapp.app.base.BaseFragment
import com.quatatec.awlabapp.data.models.ActionDone
import com.quatatec.awlabapp.data.network.models.response.PhotoResponse
import com.theartofdev.edmodo.cropper.CropImage
import com.theartofdev.edmodo.cropper.CropImageView
import id.zelory.compressor.Compressor
import kotlinx.android.synthetic.main.fragment_actions.*
import java.io.File
import java.net.URI

class ActionsFragment : BaseFragment<ActionsContract.ActionsView, ActionsContract.ActionsPresenter>(),
        ActionsContract.ActionsView,
        DoneAdapter.ItemClickListener {

    /**
     * Cloned once from clBgActionMenu at the end of onViewCreated; both anchor methods edit and
     * reapply this same copy, so they depend on that clone having run.
     */
    private val constraintSet = ConstraintSet()
    /**
     * Carries the id across the crop activity round trip; stays empty until sendPhoto sets it.
     */
    private var actionId : String = ""

    override fun getLayoutResId(): Int  = R.layout.fragment_actions

    override fun createPresenter(): ActionsContract.ActionsPresenter = ActionsContract.ActionsPresenter()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Elevation can only be set from API 21 onward, so older devices keep the flat card.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) cardBgActionsMenu.elevation = 20f
        setListeners()
        vpActions.run {
            addOnPageChangeListener(object : androidx.viewpager.widget.ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) { }
                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) { }
                override fun onPageSelected(position: Int) {
                    // Page index maps straight onto the header: 0 highlights to-do, 1 highlights
                    // done.
                    setSelected(position)
                }
            })
            adapter =  ActionsPageAdapter(childFragmentManager)
            isScrollEnabled = true
        }
        constraintSet.clone(clBgActionMenu)
    }

    private fun setListeners() {
        // Indexes match ActionsPageAdapter.getItem, where 0 is to-do and 1 falls to done.
        txtActionToDo.setOnClickListener { vpActions.setCurrentItem(0, true) }
        txtActionDone.setOnClickListener { vpActions.setCurrentItem(1, true) }
    }

    private fun setSelected(selection: Int){
        context?.let {
            // Started before the constraint edits so the label colors and the image move animate
            // together; indexes other than 0 and 1 change nothing.
            TransitionManager.beginDelayedTransition(cardBgActionsMenu)
            when (selection) {
                0 -> {
                    txtActionToDo.setTextColor(ContextCompat.getColor(it, R.color.white))
                    txtActionDone.setTextColor(ContextCompat.getColor(it, R.color.light_grey_blue_two))
                    anchorStart()
                }
                1 -> {
                    txtActionDone.setTextColor(ContextCompat.getColor(it, R.color.white))
                    txtActionToDo.setTextColor(ContextCompat.getColor(it, R.color.light_grey_blue_two))
                    anchorEnd()
                }
            }
        }
    }

    /**
     * Clearing START first drops the old link to the parent start, leaving the image stretched
     * between the guideline and the parent end and spanning the full height.
     */
    private fun anchorEnd(){
        constraintSet.clear(R.id.imgActionSelection, ConstraintSet.START)
        constraintSet.connect(R.id.imgActionSelection, ConstraintSet.END, R.id.clBgActionMenu, ConstraintSet.END, 0)
        constraintSet.connect(R.id.imgActionSelection, ConstraintSet.START, R.id.actionGuideline, ConstraintSet.END, 0)
        constraintSet.connect(R.id.imgActionSelection, ConstraintSet.TOP, R.id.clBgActionMenu, ConstraintSet.TOP, 0)
        constraintSet.connect(R.id.imgActionSelection, ConstraintSet.BOTTOM, R.id.clBgActionMenu, ConstraintSet.BOTTOM, 0)
        constraintSet.applyTo(clBgActionMenu)
    }

    /**
     * Mirror of anchorEnd: clears END, then pins the image between the parent start and the
     * guideline.
     */
    private fun anchorStart(){
        constraintSet.clear(R.id.imgActionSelection, ConstraintSet.END)
        constraintSet.connect(R.id.imgActionSelection, ConstraintSet.START, R.id.clBgActionMenu, ConstraintSet.START, 0)
        constraintSet.connect(R.id.imgActionSelection, ConstraintSet.END, R.id.actionGuideline, ConstraintSet.END, 0)
        constraintSet.connect(R.id.imgActionSelection, ConstraintSet.TOP, R.id.clBgActionMenu, ConstraintSet.TOP, 0)
        constraintSet.connect(R.id.imgActionSelection, ConstraintSet.BOTTOM, R.id.clBgActionMenu, ConstraintSet.BOTTOM, 0)
        constraintSet.applyTo(clBgActionMenu)
    }

    override fun doneItemClicked(action: ActionDone) {  }

    private fun getFragmentByPosition(position: Int): Fragment? {
        // The cast relies on the adapter set in onViewCreated; the result is null for a page the
        // adapter has not registered.
        return (vpActions.adapter as ActionsPageAdapter).getRegisteredFragment(position)
    }

    fun sendPhoto(actionId: String?){
        // Does nothing when the id is null or the fragment has no context; passing this to start
        // routes the crop result back to this fragment's onActivityResult.
        actionId?.let {
            context?.let {
                this.actionId = actionId
                CropImage.activity()
                        .setFixAspectRatio(true)
                        .setAllowRotation(false)
                        .setAspectRatio(1000, 1000)
                        .setGuidelines(CropImageView.Guidelines.ON)
                        .start(it, this)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Other request codes are ignored, and a cancelled crop matches neither branch, so nothing
        // happens.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            val result = CropImage.getActivityResult(data)
            when(resultCode) {
                Activity.RESULT_OK -> {
                    val fullUri = result.uri.toString()
                    // Converted to java.net.URI because File(URI) needs it; that constructor
                    // accepts only file-scheme URIs.
                    val uri = URI.create(fullUri)
                    val file = File(uri)
                    // The compressed copy, not the raw crop output, is what gets uploaded under
                    // the stored actionId.
                    val compressedFile = Compressor(context).compressToFile(file)
                    presenter.uploadPhoto(actionId , compressedFile)
                }
                CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE -> {
                    val error = result.error
                    // Falls back to the generic string when the crop reports no error message.
                    showErrorToast(error?.localizedMessage ?: getString(R.string.ops))
                }
            }
        }
    }

    override fun refreshToDoActions() =
            (getFragmentByPosition(0) as ToDoFragment).refreshActions()


    /**
     * Only the badge from the response is passed on, and nothing is shown when the host is not a
     * MainActivity.
     */
    override fun showPhotoDialog(response: PhotoResponse?) {
        (activity as? MainActivity)?.showDialog(response?.badge,false, ActionsTypes.PHOTO,false,false,null,null)
    }

}
