/*
 * Shows a ranking handed over as a navigation argument. The top three go into fixed podium views,
 * and the board's first entry becomes the adapter's current user, which drives the five rows
 * below. onViewCreated attaches the adapter and its layout manager before loading, so the adapter
 * refresh applies to a wired list. The close icon pops the activity's outer navigation host, and
 * setStatusBar turns the status bar transparent over a drawable window background.
 */
package com.quatatec.awlabapp.app.ranking

import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quatatec.awlabapp.R
import com.quatatec.awlabapp.app.MainActivity
import com.quatatec.awlabapp.app.base.BaseFragment
import com.quatatec.awlabapp.data.models.Ranking

class RankingFragment : BaseFragment<RankingContract.RankingView, RankingContract.RankingPresenter>(), RankingContract.RankingView {
  override fun createPresenter(): RankingContract.RankingPresenter = RankingContract.RankingPresenter()

  /**
   * Created lazily once per fragment instance and shared by onViewCreated and loadRanking.
   */
  private val rankingAdapter : RankingAdapter by lazy { RankingAdapter() }
  private val args : RankingFragmentArgs by navArgs()

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    showLoader(false)

    requireView().findViewById<RecyclerView>(R.id.rvRanking).apply {
      adapter = rankingAdapter
      layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
    }

    // Runs after the RecyclerView is wired so that notifyDataSetChanged rebinds rows the list can
    // already show.
    loadRanking(args.ranking)

    requireView().findViewById<ImageView>(R.id.imgCloseRanking).apply {
      // If the host activity is not MainActivity or has no outer nav host, the ?. chain makes the
      // click do nothing.
      setOnClickListener {
        (activity as? MainActivity)?.getOuterNavHost()?.popBackStack()
      }
    }
  }

  /**
   * A null ranking leaves every view as inflated. A null board still fills the podium but leaves
   * the adapter's me unset, so the rows show only the labels 4° to 8°.
   */
  private fun loadRanking(ranking: Ranking?) {
    ranking?.let {
      setPodium(it)

      it.board?.let { rankingUsers ->
        rankingAdapter.me = rankingUsers[0]
        // The whole list is rebound because every row's labels and highlight depend on me.
        rankingAdapter.notifyDataSetChanged()
      }
    }
  }

  /**
   * Reads podium 0 to 2 with getOrNull, so missing entries are skipped for names, points and
   * badges alike.
   */
  private fun setPodium(ranking: Ranking) {
    requireView().findViewById<TextView>(R.id.txtRankingFirstPlace).apply {
      setFormattedName(this, ranking, 0)
    }
    requireView().findViewById<TextView>(R.id.txtRankingSecondPlace).apply {
      setFormattedName(this, ranking, 1)
    }
    requireView().findViewById<TextView>(R.id.txtRankingThirdPlace).apply {
      setFormattedName(this, ranking, 2)
    }

    requireView().findViewById<TextView>(R.id.txtRankingFirstPlacePoints).apply {
      ranking.podium.getOrNull(0)?.let { text = it.points }
    }
    requireView().findViewById<TextView>(R.id.txtRankingSecondPlacePoints).apply {
      ranking.podium.getOrNull(1)?.let { text = it.points }
    }
    requireView().findViewById<TextView>(R.id.txtRankingThirdPlacePoints).apply {
      ranking.podium.getOrNull(2)?.let { text = it.points }
    }

    requireView().findViewById<TextView>(R.id.txtRankingFirstPlaceBadges).apply {
      ranking.podium.getOrNull(0)?.let { text = it.izes }
    }
    requireView().findViewById<TextView>(R.id.txtRankingSecondPlaceBadges).apply {
      ranking.podium.getOrNull(1)?.let { text = it.izes }
    }
    requireView().findViewById<TextView>(R.id.txtRankingThirdPlaceBadges).apply {
      ranking.podium.getOrNull(2)?.let { text = it.izes }
    }

    // Only a position of 1 to 3 marks the user on the podium, swapping that place's image for the
    // profile icon and hiding its rank number; any other position leaves the podium images as they
    // are.
    if (ranking.position in (1..3)) {
      when (ranking.position) {
        1 -> {
          requireView().findViewById<ImageView>(R.id.imgRankingFirstPlace).apply {
            setImageResource(R.drawable.ic_profile_with_circle)
          }
          requireView().findViewById<TextView>(R.id.txtRankingOne).apply {
            visibility = View.GONE
          }
        }
        2 -> {
          requireView().findViewById<ImageView>(R.id.imgRankingSecondPlace).apply {
            setImageResource(R.drawable.ic_profile_with_circle)
          }
          requireView().findViewById<TextView>(R.id.txtRankingTwo).apply {
            visibility = View.GONE
          }
        }
        3 -> {
          requireView().findViewById<ImageView>(R.id.imgRankingThirdPlace).apply {
            setImageResource(R.drawable.ic_profile_with_circle)
          }
          requireView().findViewById<TextView>(R.id.txtRankingThree).apply {
            visibility = View.GONE
          }
        }
      }
    }
  }

  /**
   * Leaves the TextView unchanged when the podium has no entry at this index. The current user
   * gets the full last name and the no-dot format string. Others get only the first character of
   * the last name, or an empty string when it is null or empty, with the other format.
   */
  private fun setFormattedName(textView: TextView, ranking: Ranking, position: Int) {
    ranking.podium.getOrNull(position)?.let { rankingUser ->
      textView.apply {
        val resId = if (rankingUser.me) R.string.ranking_name_format_no_dot else R.string.ranking_name_format
        val firstName = rankingUser.user?.firstName ?: ""
        val lastName = if (rankingUser.me) {
          rankingUser.user?.lastName ?: ""
        } else {
          rankingUser.user?.lastName?.firstOrNull() ?: ""
        }
        text = this@RankingFragment.resources.getString(resId, firstName, lastName)
      }
    }
  }

  override fun getLayoutResId(): Int = R.layout.fragment_ranking

  /**
   * Applies only from Lollipop up, where Window.statusBarColor exists.
   * FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is needed for that colour to take effect, and the
   * ic_god_rays drawable becomes the window background behind the transparent bar.
   */
  override fun setStatusBar() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      activity?.let { activity ->
        val window: Window? = this@RankingFragment.activity?.window
        val windowColor = android.R.color.transparent
        val windowDrawable: Drawable? = ContextCompat.getDrawable(activity, R.drawable.ic_god_rays)
        window?.apply {
          addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
          statusBarColor = ContextCompat.getColor(activity, windowColor)
          setBackgroundDrawable(windowDrawable)
        }
      }
    }
  }
}
