/*
 * Binds a fixed five-row list of ranking positions shown below the podium, with rank labels
 * starting at 4°. RankingFragment sets me to the current user's entry and then calls
 * notifyDataSetChanged, so every row rebinds against it. When me is set, setPositions picks the
 * labels, and bind either fills the one row that matches the user's rank or shows a placeholder.
 * When me is null, rows only get the default 4° to 8° labels.
 */
package com.quatatec.awlabapp.app.ranking

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.quatatec.awlabapp.R
import com.quatatec.awlabapp.data.models.RankingUser

class RankingAdapter : RecyclerView.Adapter<RankingAdapter.RankingViewHolder>() {

  /**
   * The current user's entry; its position decides both the row labels and which row, if any, is
   * highlighted.
   */
  var me : RankingUser? = null

  /**
   * Only the size of this list is read, so the adapter shows five rows whatever the values are.
   */
  val list = generateMockList()

  private fun generateMockList() : MutableList<Int> {
    val mutableList = mutableListOf<Int>()
    repeat(5) { mutableList.add(it) }
    return mutableList
  }

  override fun getItemCount(): Int {
    return list.size
  }

  override fun onCreateViewHolder(viewGroup: ViewGroup, position: Int): RankingViewHolder {
    val view = LayoutInflater.from(viewGroup.context).inflate(
      R.layout.view_item_ranking, viewGroup, false)

    return RankingViewHolder(view)
  }

  override fun onBindViewHolder(viewHolder: RankingViewHolder, position: Int) {
    viewHolder.bind()
  }

  inner class RankingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    fun bind() {
      // The user's row is 0 for position 4, 1 for position 5 and 2 for any position from 6 up.
      // Positions 1 to 3 match no row, so every row takes the placeholder state. Example: position
      // 9 labels the rows 7° to 11° and highlights row 2, which reads 9°.
      if (me != null) {
        setPositions()

        // highlight the row that holds the current user's position
        if ((me!!.position == 4 && adapterPosition == 0) ||
          (me!!.position == 5 && adapterPosition == 1) ||
          (me!!.position >= 6 && adapterPosition == 2)) {

          itemView.findViewById<TextView>(R.id.txtRankingItemName).apply {
            text = "${me!!.user?.firstName ?: ""} ${me!!.user?.lastName ?: ""}"
          }
          itemView.findViewById<TextView>(R.id.txtRankingItemPoints).apply {
            text = me!!.points
          }
          itemView.findViewById<TextView>(R.id.txtRankingItemAwards).apply {
            text = "${me!!.izes} AWards"
          }
          itemView.findViewById<TextView>(R.id.txtRankingItemPosition).apply {
            setTextColor(ContextCompat.getColor(itemView.context, R.color.deep_pink))
          }
          itemView.findViewById<ImageView>(R.id.imgRankingItemProfileIcon).apply {
            visibility = View.VISIBLE
          }

          itemView.findViewById<Group>(R.id.groupPlaceholderRankingItem).apply {
            visibility = View.GONE
          }
          itemView.findViewById<Group>(R.id.groupUserRankingItem).apply {
            visibility = View.VISIBLE
          }


          return
        }
      } else {
        itemView.findViewById<TextView>(R.id.txtRankingItemPosition).apply {
          text = "${adapterPosition + 4}°"
        }
        return
      }

      // Reached when me is set but this row is not the user's; it undoes the highlight state field
      // by field because a recycled view may still carry it.
      itemView.findViewById<TextView>(R.id.txtRankingItemName).apply {
        text = ""
      }
      itemView.findViewById<TextView>(R.id.txtRankingItemPoints).apply {
        text = ""
      }
      itemView.findViewById<TextView>(R.id.txtRankingItemPosition).apply {
        setTextColor(ContextCompat.getColor(itemView.context, R.color.brown_grey_three))
      }
      itemView.findViewById<ImageView>(R.id.imgRankingItemProfileIcon).apply {
        visibility = View.GONE
      }

      itemView.findViewById<Group>(R.id.groupPlaceholderRankingItem).apply {
        visibility = View.VISIBLE
      }
      itemView.findViewById<Group>(R.id.groupUserRankingItem).apply {
        visibility = View.GONE
      }
    }

    /**
     * Below position 7 the labels stay 4° to 8°. From 7 up they form a window of five centred on
     * the user, position - 2 + adapterPosition, so position 10 gives 8° to 12° with the user on
     * row 2.
     */
    private fun setPositions() {
      me?.let {
        if (it.position < 7) {
          itemView.findViewById<TextView>(R.id.txtRankingItemPosition).apply {
            text = "${adapterPosition + 4}°"
          }
        } else {
          itemView.findViewById<TextView>(R.id.txtRankingItemPosition).apply {
            text = "${it.position - 2 + adapterPosition}°"
          }
        }
      }
    }
  }
}
