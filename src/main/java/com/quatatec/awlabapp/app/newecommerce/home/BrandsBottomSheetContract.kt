/*
 * Fetches every e-commerce brand on demand and hands them to the brands sheet as HomeBrandItems,
 * turning each missing field into an empty string. loadBrands starts a coroutine on the main
 * dispatcher. getData builds a new AWApiClient by reflection and returns the value on success. On
 * error it hides the loader and returns null, so the view is left unchanged.
 */
package com.quatatec.awlabapp.app.newecommerce.home

import com.quatatec.awlabapp.app.base.MvpContract
import com.quatatec.awlabapp.app.newecommerce.model.HomeBrandItem
import com.quatatec.awlabapp.data.models.EcommerceBrand
import com.quatatec.awlabapp.data.network.AWApiClient
import com.belvadex.atlas.Result
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object BrandsBottomSheetContract {

  interface BrandsBottomSheetView : MvpContract.MvpView {
    fun showBrands(data:List<HomeBrandItem>)
  }

  class BrandsBottomSheetPresenter :
    MvpContract.MvpPresenter<BrandsBottomSheetView>() {


    fun loadBrands() {
      GlobalScope.launch(Dispatchers.Main) {
        getData()?.let { brands ->
          view?.showBrands(brands.map { HomeBrandItem(it._id?:"",it.id?:"",it.externalId?:"",it.name?:"",it.image?:"") })
        }
      }
    }

    // Returns null when the request fails or yields no value
    private suspend fun getData(): List<EcommerceBrand>? {
      val client = Class.forName(AWApiClient::class.java.name).newInstance() as AWApiClient
      return when (val result = client.getEcommerceBrands()) {
        is Result.Ok -> result.value
        is Result.Error -> {
          view?.showLoader(false)
          null
        }
        else -> null
      }
    }
  }

}
