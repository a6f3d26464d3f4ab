/*
 * Shows one backpack item as a full-screen modal driven by its navigation arguments: type,
 * isCollected, title and description. onCreateView first styles the window from the type's
 * background. It then inflates the layout, sizes parts of it from the display height, and picks a
 * dismiss control from isCollected. onViewCreated adds overscroll and wires dismissal. For a
 * mapped type it then plays that type's animation and fills in the text.
 */
package com.quatatec.awlabapp.app.ar.air.backpackitem

import android.graphics.Point
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.airbnb.lottie.LottieAnimationView
import com.quatatec.awlabapp.R
import com.quatatec.awlabapp.app.base.BaseFragment
import com.quatatec.awlabapp.data.models.NikeHuntBackpackItem.BackpackType
import me.everything.android.ui.overscroll.OverScrollDecoratorHelper

class BackpackItemFragment : BaseFragment<BackpackItemContract.View, BackpackItemContract.Presenter>(),
    BackpackItemContract.View {

  override fun createPresenter(): BackpackItemContract.Presenter = BackpackItemContract.Presenter()
  override fun getLayoutResId(): Int = R.layout.fragment_backpack_item

  /**
   * Read lazily from the fragment's arguments on first access, which happens in setStatusBar
   * during onCreateView.
   */
  val args: BackpackItemFragmentArgs by navArgs()

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): android.view.View? {
    // Runs before inflation because it only touches the activity window.
    setStatusBar()
    return getViewAfterMeasurements(inflater, container)
  }

  private fun getViewAfterMeasurements(inflater: LayoutInflater, container: ViewGroup?): android.view.View {
    val layout = inflater.inflate(getLayoutResId(), container, false)

    // Uses let rather than ?.let, so the block still runs when the display is null. In that case
    // size stays at 0×0, which gives zero padding and a zero-height cover.
    activity?.windowManager?.defaultDisplay.let { display ->
      val size = Point()
      display?.getSize(size)

      // The multiplication happens before the integer division. On a 2000 px tall display this
      // gives 2000 * 60 / 100 = 1200 px of top padding.
      layout.findViewById<ConstraintLayout>(R.id.ccBackpackItemBottomModal)
          .setPadding(0, size.y * 60 / 100, 0, 0)

      // Scroll cover takes a quarter of the screen height
      val vCover = layout.findViewById<android.view.View>(R.id.vBackpackItemScrollCover)
      val params = vCover.layoutParams
      // On the same 2000 px display, the cover becomes 500 px tall.
      params.height = size.y * 25 / 100
      layout.findViewById<android.view.View>(R.id.vBackpackItemScrollCover).layoutParams = params
    }

    getBackground()?.let {
      layout.findViewById<ImageView>(R.id.imgBgBackpackItem).setImageResource(it)
    }


    // Collected items show only the close button. Uncollected items show the action button and its
    // gradient instead. Both controls pop the back stack.
    if (args.isCollected) {
      layout.findViewById<ImageButton>(R.id.imgCloseBackpackItem).visibility = android.view.View.VISIBLE
      layout.findViewById<Button>(R.id.btnBackpackItem).visibility = android.view.View.GONE
      layout.findViewById<android.view.View>(R.id.vGradientBackpackItem).visibility = android.view.View.GONE
    } else {
      layout.findViewById<ImageButton>(R.id.imgCloseBackpackItem).visibility = android.view.View.GONE
      layout.findViewById<Button>(R.id.btnBackpackItem).visibility = android.view.View.VISIBLE
      layout.findViewById<android.view.View>(R.id.vGradientBackpackItem).visibility = android.view.View.VISIBLE
    }


    return layout
  }

  override fun onViewCreated(view: android.view.View, savedInstanceState: Bundle?){
    super.onViewCreated(view, savedInstanceState)

    OverScrollDecoratorHelper.setUpOverScroll(requireView().findViewById<ScrollView>(R.id.scrollBackpackItem))

    setUpListeners()
    setUpItemFromType()
  }

  private fun setUpListeners() {
    requireView().findViewById<ImageButton>(R.id.imgCloseBackpackItem).setOnClickListener {
      findNavController().popBackStack()
    }
    requireView().findViewById<Button>(R.id.btnBackpackItem).setOnClickListener {
      findNavController().popBackStack()
    }
  }

  /**
   * Applies only on API 21 and above. It makes the status bar transparent over a window background
   * set to the type's drawable, so that drawable shows behind the status bar. A type with no
   * background leaves the window untouched.
   */
  override fun setStatusBar() {
    if (Build.VERSION.SDK_INT >= 21) {
      activity?.let {
        getBackground()?.let { background ->
          val window = activity?.window
          val drawable = ContextCompat.getDrawable(it, background);
          window?.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
          window?.statusBarColor = ContextCompat.getColor(it, android.R.color.transparent)
          window?.setBackgroundDrawable(drawable)
        }
      }
    }
  }

  /**
   * Returns a drawable for each of the six mapped types and null for any other type, which both
   * callers skip.
   */
  private fun getBackground(): Int? {
    return when (args.type) {
      BackpackType.Ferrari -> R.drawable.ic_bg_ferrari
      BackpackType.Swoosh -> R.drawable.ic_bg_swoosh
      BackpackType.Hyperloop -> R.drawable.ic_bg_hyperloop
      BackpackType.Delorean -> R.drawable.ic_bg_delorean
      BackpackType.Cushion -> R.drawable.ic_bg_cushion
      BackpackType.Mars -> R.drawable.ic_bg_mars
      else -> null
    }
  }

  /**
   * Each mapped type loads an asset named after the type in lowercase plus ".json". Any other type
   * does nothing.
   */
  private fun setUpItemFromType() {
    when (args.type) {
      BackpackType.Ferrari -> {
        setUpLottie("ferrari.json")
      }
      BackpackType.Swoosh -> {
        setUpLottie("swoosh.json")
      }
      BackpackType.Hyperloop -> {
        setUpLottie("hyperloop.json")
      }
      BackpackType.Delorean -> {
        setUpLottie("delorean.json")
      }
      BackpackType.Cushion -> {
        setUpLottie("cushion.json")
      }
      BackpackType.Mars -> {
        setUpLottie("mars.json")
      }
      else -> {
      }
    }
  }

  private fun setUpLottie(lottieFileName: String) {
    requireView().findViewById<LottieAnimationView>(R.id.lottieBackpackItem).setAnimation(lottieFileName)
    requireView().findViewById<LottieAnimationView>(R.id.lottieBackpackItem).playAnimation()

    // Title and description are set only here, so they appear only for types that reach
    // setUpLottie.
    requireView().findViewById<TextView>(R.id.txtBackpackItemTitle).text = args.title
    requireView().findViewById<TextView>(R.id.txtBackpackItemDescription).text = args.description
  }

}
