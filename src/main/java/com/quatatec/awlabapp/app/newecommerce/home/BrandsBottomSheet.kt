/*
 * Shows the full brand list in a three-column grid inside a rounded bottom sheet, reports the
 * tapped brand to a parent listener, then closes. The presenter is attached in onCreateView and
 * asked to load in onViewCreated once the grid has its adapter. It is detached in onDestroyView
 * and destroyed in onDestroy. Results come back through showBrands, which replaces the adapter's
 * list. Loader and error calls are forwarded to the hosting activity only when it implements
 * ILoaderView.
 */
package com.quatatec.awlabapp.app.newecommerce.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quatatec.awlabapp.R
import com.quatatec.awlabapp.app.base.ILoaderView
import com.quatatec.awlabapp.app.base.RoundedBottomSheetDialogFragment
import com.quatatec.awlabapp.app.newecommerce.extensions.parentAs
import com.quatatec.awlabapp.app.newecommerce.home.adapter.BrandsAdapter
import com.quatatec.awlabapp.app.newecommerce.model.HomeBrandItem
import com.quatatec.awlabapp.data.models.Badge
import com.quatatec.awlabapp.data.models.LiveQuiz
import com.jude.easyrecyclerview.EasyRecyclerView

class BrandsBottomSheet : RoundedBottomSheetDialogFragment(), BrandsBottomSheetContract.BrandsBottomSheetView {
  interface BrandsBottomSheetListener {
    fun onBrandSelected(brand: HomeBrandItem)
  }

  private val adapter by lazy {
    BrandsAdapter(object : BrandsAdapter.BrandClickListener {
      override fun onBrandClicked(item: HomeBrandItem) {
        // If parentAs yields no BrandsBottomSheetListener, the choice is dropped, but the sheet is
        // still dismissed.
        parentAs<BrandsBottomSheetListener>()?.onBrandSelected(item)
        dismiss()
      }

    })
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?,
  ): View {
    val view = inflater.inflate(R.layout.home_brands_bottom_sheet, container, false)
    presenter.attachView(this)
    return view
  }


  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    requireView().findViewById<EasyRecyclerView>(R.id.brands).layoutManager = GridLayoutManager(requireContext(),3,RecyclerView.VERTICAL,false)
    requireView().findViewById<EasyRecyclerView>(R.id.brands).adapter = adapter
    // Loading starts after the layout manager and adapter are set, so the result fills a grid that
    // is already on screen.
    presenter.loadBrands()
  }

  override fun onDestroyView() {
    presenter.detachView()
    super.onDestroyView()
  }

  override fun onDestroy() {
    presenter.onDestroy()
    super.onDestroy()
  }

  /**
   * The presenter is created lazily on first access, which is attachView in onCreateView. That one
   * instance is kept until onDestroy, across view recreation.
   */
  val presenter: BrandsBottomSheetContract.BrandsBottomSheetPresenter by lazy {
    BrandsBottomSheetContract.BrandsBottomSheetPresenter()
  }

  override fun showBrands(data: List<HomeBrandItem>) {
    adapter.list = data
  }

  override fun showLoader(visibility: Boolean) {
    (activity as? ILoaderView)?.showLoader(visibility)
  }

  override fun showErrorToast(message: String) {
    (activity as? ILoaderView)?.showErrorToast(message)
  }

  override fun showDialog(
    badge: Badge?,
    win: Boolean,
    type: String,
    live: Boolean,
    liveId: String?,
    liveQuiz: LiveQuiz?,
  ) {

  }


}
