/*
 * Shows one progress dot per question and moves the highlight along as answers come in. The list
 * of states starts with the first dot CURRENT and every other dot FUTURE. answered() marks a dot
 * CORRECT or WRONG and asks for a rebind. Binding such a dot schedules a delayed step that makes
 * the next dot CURRENT, so callers only report answers. In live mode a correct dot advances after
 * 100 ms and keeps its icon.
 */
package com.quatatec.awlabapp.app.quiz

import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.TransitionManager
import com.quatatec.awlabapp.R

/**
 * Status codes kept in list and matched in bind; they must stay distinct.
 */
const val CORRECT = 2
const val WRONG = 3
const val CURRENT = 0
const val FUTURE = 1

class DotsAdapter(val count: Int, val live: Boolean = false) : RecyclerView.Adapter<DotsAdapter.DotsViewHolder>() {
    /**
     * Built once, so its size is fixed at count; a count of zero or less gives no dots.
     */
    val list = generateMockList()

    override fun getItemCount(): Int = list.size

    /**
     * For count 3 this yields [CURRENT, FUTURE, FUTURE].
     */
    private fun generateMockList() : ArrayList<Int>{
        var  list:ArrayList<Int> = arrayListOf()
        repeat(count) { index->
            if(index == 0)
                list.add(CURRENT)
            else
                list.add(FUTURE)
        }
        return list
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, position: Int): DotsViewHolder {
        val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.view_item_dot, viewGroup, false)
        return DotsViewHolder(view)
    }

    override fun onBindViewHolder(viewHolder: DotsViewHolder, position: Int) {
        viewHolder.bind(list[position])
    }

    /**
     * Positions at or past the end are ignored, but a negative position is not checked.
     */
    fun answered(position: Int, correct: Boolean){
        if(position < list.size){
            // Update state of dot
            list[position] = if(correct) CORRECT else WRONG
            // Update UI
            notifyItemChanged(position)
        }
    }

    /**
     * Only the given dot changes; the previous dot keeps its answered state.
     */
    fun nextDot(position: Int){
        if(position < list.size){
            // Update state of dot
            list[position] = CURRENT
            // Update UI
            notifyItemChanged(position)
        }
    }

    inner class DotsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(status:Int){
            val imageView = itemView.findViewById<ImageView>(R.id.imgDot)
            val pos = adapterPosition
            // The cast requires the root of view_item_dot to be a FrameLayout.
            TransitionManager.beginDelayedTransition(itemView as FrameLayout)
            when(status){
                CURRENT ->{
                    if(live)
                        imageView.setImageResource(R.drawable.ic_page_dot_on_large)
                    else
                        imageView.setImageResource(R.drawable.ic_page_dot_on)
                }
                FUTURE -> {
                    imageView.setImageResource(R.drawable.ic_page_dot_off)
                }
                CORRECT ->{
                    if(live){
                        imageView.setImageResource(R.drawable.ic_page_dot_on_green)

                        // Binding a correct dot in live mode moves the highlight to the next dot
                        // after 100 ms. adapterPosition is read at bind time, not when the delay
                        // ends.
                        Handler().postDelayed({advanceFrom(pos)}, 100)
                    }else{
                        imageView.setImageResource(R.drawable.ic_correct_answer)

                        // After 1.5 s the icon switches to its off form and the highlight moves
                        // on.
                        Handler().postDelayed({
                            imageView.setImageResource(R.drawable.ic_correct_answer_off)
                            advanceFrom(pos)
                        }, 1500)
                    }
                }
                WRONG ->{
                    imageView.setImageResource(R.drawable.ic_wrong_answer)
                    Handler().postDelayed({
                        imageView.setImageResource(R.drawable.ic_wrong_answer_off)
                        advanceFrom(pos)
                    }, 1500)
                }
            }
        }

        private fun advanceFrom(pos: Int) {
            // The FUTURE check stops a rebind of an answered dot from advancing twice: with
            // [CORRECT, CURRENT], rebinding dot 0 leaves dot 1 as it is. The last dot has no
            // successor, so nothing happens.
            if (pos != RecyclerView.NO_POSITION && pos + 1 < list.size && list[pos + 1] == FUTURE)
                nextDot(pos + 1)
        }
    }
}
