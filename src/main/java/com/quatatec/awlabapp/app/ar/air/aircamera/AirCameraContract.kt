/*
 * Builds a fixed sequence of named model animations for a pin type, tells the view which .sfb file
 * to load, and then plays the sequence one step at a time. init must run first. After that,
 * surfaceReady plays the current step, and each nextAnimation call moves one step forward. LOOP
 * steps go to playLoopAnimation and END steps go to playAnimation. When the steps run out, the
 * view gets lastTap once.
 */
package com.quatatec.awlabapp.app.ar.air.aircamera

import android.net.Uri
import com.quatatec.awlabapp.app.base.MvpContract
import com.quatatec.awlabapp.data.models.NikePin

object AirCameraContract {
    interface View : MvpContract.MvpView {
        fun setAnimFileName(uri: Uri)
        fun lastTap()
        fun playLoopAnimation(animName: String)
        fun playAnimation(animName: String)
        fun noAnimationTypeError()
    }

    class Presenter : MvpContract.MvpPresenter<View>() {
        /**
         * Keeps lastTap to one call, even if nextAnimation is called again after the end.
         */
        private var nodeAlreadyTapped = false
        /**
         * Index into animationList; it starts at 0 and only nextAnimation raises it.
         */
        private var currentStep = 0

        private val boxAnimNames = listOf(
            Pair("boxShake", ModelAnimationType.LOOP),
            Pair("boxOpen", ModelAnimationType.END),
            Pair("shoesRotate", ModelAnimationType.LOOP)
        )

        private val keyAnimNames = listOf(
            Pair("2_capsule_pulse_4t", ModelAnimationType.LOOP),
            Pair("2_key_app_rotate_4t", ModelAnimationType.END),
            Pair("2_key_onlyrot_4t", ModelAnimationType.LOOP),
            Pair("2_key_touchshake_4t", ModelAnimationType.END)
        )

        private val medAnimNames = listOf(
            Pair("med_loop3", ModelAnimationType.LOOP),
            Pair("med_turnon3", ModelAnimationType.END),
            Pair("med_rotateup3", ModelAnimationType.END)
        )

        private val animationList: MutableList<ModelAnimation> = mutableListOf()

        fun init(pinType: NikePin.PinType) {
            when (pinType) {
                NikePin.PinType.Object -> initAnimationList(keyAnimNames)
                NikePin.PinType.Sneaker -> initAnimationList(boxAnimNames)
                NikePin.PinType.Free -> initAnimationList(medAnimNames)
                else -> {}
            }
            // The file name comes from the first entry, so Sneaker gives "boxShake.sfb". Other pin
            // types leave the list empty and get noAnimationTypeError.
            if (animationList.isNotEmpty()) {
                view?.setAnimFileName(Uri.parse("${animationList[0].name}.sfb"))
            } else {
                view?.noAnimationTypeError()
            }
        }

        private fun initAnimationList(list: List<Pair<String, ModelAnimationType>>) {
            list.forEach {
                animationList.add(ModelAnimation(it.first, it.second))

            }
        }

        fun surfaceReady() {
            playAnimation()
        }

        private fun playAnimation() {
            // With the three Sneaker steps, currentStep 3 fails this check and goes to finish.
            if (currentStep < animationList.size) {
                when (animationList[currentStep].type) {
                    ModelAnimationType.LOOP -> {
                        view?.playLoopAnimation(animationList[currentStep].name)
                    }
                    ModelAnimationType.END -> {
                        view?.playAnimation(animationList[currentStep].name)
                    }
                    else -> {
                    }
                }
            } else {
                finish()
            }
        }

        /**
         * Has no upper bound, so every call after the end reaches finish again.
         */
        fun nextAnimation() {
            currentStep++
            playAnimation()
        }

        private fun finish() {
            if (!nodeAlreadyTapped) {
                nodeAlreadyTapped = true
                view?.lastTap()
            }
        }
    }
}
