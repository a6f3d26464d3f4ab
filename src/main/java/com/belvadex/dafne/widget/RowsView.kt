/*
 * Shows a vertical list of rows, each row an inner horizontal list whose items are laid out from a
 * model object and a width. Assigning rows passes them to RowsAdapter, whose holders hand each Row
 * to a per-row RowItemsAdapter; that adapter picks a layout per item from the shared viewModels
 * map, and RowItemViewHolder fills it and fires the host callbacks. The callbacks and the
 * class-to-layout map live on the outer view and are read by the inner classes. configureViewModel
 * must be set before rows, because the map is filled only inside the rows setter.
 */
package com.belvadex.dafne.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.belvadex.dafne.Row
import com.belvadex.dafne.RowType
import kotlinx.android.extensions.LayoutContainer
import kotlin.properties.Delegates

class RowsView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RecyclerView(context, attrs, defStyleAttr) {
    /**
     * Each callback receives the item model, the row's childrenModel, the item's inflated view and
     * its adapter position.
     */
    private var onBinding: ((Any, List<*>?, View, Int) -> Unit)? = null
    private var onTap: ((Any, List<*>?, View, Int) -> Unit)? = null
    private var onLongTap: ((Any, List<*>?, View, Int) -> Unit)? = null
    private var handleHorizontalScroll: ((Any, List<*>?, View, Int) -> Boolean)? = null
    private val rowsAdapter: RowsAdapter by lazy { RowsAdapter() }
    /**
     * Maps a model class to the layout resource returned by configureViewModel, or -1 for no
     * layout.
     */
    internal val viewModels: MutableMap<Class<out Any>, Int> = mutableMapOf()

    var rows: List<Row> = listOf()
        /**
         * JvmName keeps this generated setter from clashing with the explicit setRows function on
         * the JVM.
         */
        @JvmName("assignRows") set(value) {
            rowsAdapter.rows = value
            value.forEach {
                it.children?.forEach {
                    // Called once per child, not once per class, so for a class seen twice the
                    // last returned value wins.
                    viewModels[it.model.javaClass] = configureViewModel.invoke(it.model)
                }
            }
            field = value
        }
    var configureViewModel: ((Any) -> Int) = { -1 }
        @JvmName("assignConfigureViewModel") set

    fun setRows(rows: List<Row>) {
        this.rows = rows
    }

    fun setConfigureViewModel(configureViewModel: (Any) -> Int) {
        this.configureViewModel = configureViewModel
    }

    init {
        layoutManager = LinearLayoutManager(context)
        adapter = rowsAdapter
    }

    fun getOnBinding(): ((Any, List<*>?, View, Int) -> Unit)? = onBinding

    fun setOnBinding(onBinding: ((Any, List<*>?, View, Int) -> Unit)?) {
        this.onBinding = onBinding
    }

    fun getOnTap(): ((Any, List<*>?, View, Int) -> Unit)? = onTap

    fun setOnTap(onTap: ((Any, List<*>?, View, Int) -> Unit)?) {
        this.onTap = onTap
    }

    fun getOnLongTap(): ((Any, List<*>?, View, Int) -> Unit)? = onLongTap

    fun setOnLongTap(onLongTap: ((Any, List<*>?, View, Int) -> Unit)?) {
        this.onLongTap = onLongTap
    }

    fun getHandleHorizontalScroll(): ((Any, List<*>?, View, Int) -> Boolean)? = handleHorizontalScroll

    fun setHandleHorizontalScroll(handleHorizontalScroll: ((Any, List<*>?, View, Int) -> Boolean)?) {
        this.handleHorizontalScroll = handleHorizontalScroll
    }

    inner class RowsAdapter : RecyclerView.Adapter<RowViewHolder>() {
        /**
         * Any assignment, even of the same list, redraws every row.
         */
        var rows: List<Row> by Delegates.observable(emptyList()) { _, _, _ ->
            notifyDataSetChanged()
        }

        override fun getItemCount(): Int = rows.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RowViewHolder = RowViewHolder(RatioRecyclerView(parent.context))

        override fun onBindViewHolder(holder: RowViewHolder, position: Int) {
            holder.bind(rows[position])
        }
    }

    inner class RowViewHolder(override val containerView: RatioRecyclerView) : RecyclerView.ViewHolder(containerView), LayoutContainer {
        /**
         * Each row holder owns its own layout manager and item adapter, so scroll locking and
         * paging never leak between rows.
         */
        private val rowItemsAdapter: RowItemsAdapter by lazy { RowItemsAdapter(layoutManager) }
        internal val layoutManager: LinearLayoutManagerScrollable by lazy { LinearLayoutManagerScrollable(containerView.context) }
        private val startSnapHelper: StartSnapHelper = StartSnapHelper()
        private val centerSnapHelper: LinearSnapHelper = LinearSnapHelper()
        private val pageSnapHelper: PagerSnapHelper = PagerSnapHelper()
        private val blockSnapHelper: CustomBlock = CustomBlock()
        private val centerItemDecoration: CenterItemDecoration = CenterItemDecoration()
        private val circlePagerIndicatorDecoration: CirclePagerIndicatorDecoration = CirclePagerIndicatorDecoration()
        private var canScrollHorizontally: Boolean = true

        init {
            containerView.layoutManager = layoutManager
            containerView.adapter = rowItemsAdapter
            // Attached once per holder; only its pagination value changes on each bind.
            blockSnapHelper.attachToRecyclerView(containerView)
        }

        fun bind(row: Row) {
            containerView.ratio = row.ratio
            blockSnapHelper.pagintation = row.pagination

            // Removing before adding keeps a recycled holder from collecting a second copy of the
            // decoration, and a row switched away from Center loses it.
            when (row.pagination) {
                RowType.Free -> containerView.removeItemDecoration(centerItemDecoration)
                RowType.Snap -> containerView.removeItemDecoration(centerItemDecoration)
                RowType.Center -> {
                    containerView.removeItemDecoration(centerItemDecoration)
                    containerView.addItemDecoration(centerItemDecoration)
                }
                RowType.Page -> containerView.removeItemDecoration(centerItemDecoration)
            }
            rowItemsAdapter.row = row

            if (row.pageControls) {
                containerView.removeItemDecoration(circlePagerIndicatorDecoration)
                containerView.addItemDecoration(circlePagerIndicatorDecoration)
            } else {
                containerView.removeItemDecoration(circlePagerIndicatorDecoration)
            }
        }
    }

    inner class RowItemsAdapter(private val layoutManager: LinearLayoutManagerScrollable) : RecyclerView.Adapter<RowItemViewHolder>() {
        var row: Row by Delegates.observable(Row()) { _, _, newValue ->
            pages = ((newValue.children?.map { it.width }?.sum()
                    ?: 0) - 1) / 12 + 1
            notifyDataSetChanged()
        }
        var pages: Int = 0
            internal set

        override fun getItemCount(): Int = row.children?.size ?: 0

        /**
         * The non-null assertion is reached only when getItemCount is above zero, so children is
         * non-null here.
         */
        override fun getItemViewType(position: Int): Int = row.children!![position].model.javaClass.let {
            viewModels[it] ?: -1
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RowItemViewHolder =
                RowItemViewHolder(SpanView(parent.context).apply {
                    // An unmapped model gets an empty placeholder View, so getChildAt(0) still
                    // returns a view in the callbacks.
                    if (viewType == -1) {
                        addView(View(parent.context))
                    } else {
                        // Inflating against parent with attachToRoot false gives the item layout
                        // params from the inner list without adding it there.
                        addView(LayoutInflater.from(parent.context).inflate(viewType, parent, false))
                    }
                })

        override fun onBindViewHolder(holder: RowItemViewHolder, position: Int) {
            holder.bind(row, position, layoutManager)
        }
    }

    inner class RowItemViewHolder(override val containerView: SpanView) : RecyclerView.ViewHolder(containerView), LayoutContainer {

        fun bind(row: Row, position: Int, scrollable: LinearLayoutManagerScrollable) {
            // getOrNull makes a position outside the children list bind nothing.
            row.children?.getOrNull(position)?.let { rowItem ->
                containerView.setSpan(rowItem.width)

                // The view passed is the inflated layout or the placeholder, the SpanView's only
                // child.
                onBinding?.invoke(
                        rowItem.model,
                        row.childrenModel,
                        containerView.getChildAt(0),
                        adapterPosition
                )
                // adapterPosition is read when the click happens, so it reflects moves made after
                // binding.
                containerView.setOnClickListener {
                    onTap?.invoke(
                            rowItem.model,
                            row.childrenModel,
                            containerView.getChildAt(0),
                            adapterPosition
                    )
                }
                containerView.setOnLongClickListener {
                    onLongTap?.invoke(
                            rowItem.model,
                            row.childrenModel,
                            containerView.getChildAt(0),
                            adapterPosition
                    )
                    // Returning true consumes the long press, so no plain tap follows it.
                    true
                }
                // All items of a row share one layout manager, so the item bound last decides
                // whether the whole row scrolls; with no callback the row scrolls.
                scrollable.canScrollHorizontally = handleHorizontalScroll?.invoke(
                        rowItem.model,
                        row.childrenModel,
                        containerView.getChildAt(0),
                        adapterPosition
                ) ?: true
            }
        }
    }

    /**
     * Horizontal and not reversed; the flag lets bound items lock scrolling of their row.
     */
    class LinearLayoutManagerScrollable(context: Context) : LinearLayoutManager(context, RecyclerView.HORIZONTAL, false) {
        var canScrollHorizontally: Boolean = true
        override fun canScrollHorizontally(): Boolean = canScrollHorizontally
    }
}
