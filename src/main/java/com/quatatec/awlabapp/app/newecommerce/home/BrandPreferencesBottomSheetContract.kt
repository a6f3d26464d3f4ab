/*
 * Loads the favourite brands from the API when a view attaches and passes them to the view as
 * HomeBrandItems, with an empty string for each missing field. It also stores or clears a single
 * preferred brand in Preferences. The fetch runs in a coroutine on the main dispatcher, and view
 * is read again after the suspending call, so a view that is null by then gets nothing.
 */
package com.quatatec.awlabapp.app.newecommerce.home

import com.quatatec.awlabapp.app.base.MvpContract
import com.quatatec.awlabapp.app.newecommerce.model.HomeBrandItem
import com.quatatec.awlabapp.data.models.EcommerceBrand
import com.quatatec.awlabapp.data.network.AWApiClient
import com.quatatec.awlabapp.data.storage.Preferences
import com.belvadex.atlas.Result
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object BrandPreferencesBottomSheetContract {

  interface BrandPreferencesBottomSheetView : MvpContract.MvpView {
    fun showBrands(data:List<HomeBrandItem>)
  }

  class BrandPreferencesBottomSheetPresenter :
    MvpContract.MvpPresenter<BrandPreferencesBottomSheetView>() {

    override fun onViewAttach() {
      super.onViewAttach()
      GlobalScope.launch(Dispatchers.Main) {
        getData()?.let { brands ->
          view?.showBrands(brands.map { HomeBrandItem(it._id?:"",it.id?:"",it.externalId?:"",it.name?:"",it.image?:"") })
        }
      }
    }

    // Returns null when the request fails or yields no value
    private suspend fun getData(): List<EcommerceBrand>? {
      // The client is built by reflection from its class name, so AWApiClient needs an accessible
      // no-argument constructor, and each call makes a new instance.
      val client = Class.forName(AWApiClient::class.java.name).newInstance() as AWApiClient
      return when (val result = client.getEcommerceFavoritesBrands()) {
        is Result.Ok -> result.value
        is Result.Error -> {
          // On error the loader is only hidden and no message is shown. The null result stops the
          // caller from touching the list.
          view?.showLoader(false)
          null
        }
        else -> null
      }
    }

    fun saveBrand(brand: HomeBrandItem) {
      // Save the brand in preferences sharedPreferences
      Preferences.preferredBrand = brand
    }

    fun removeBrand() {
      // Clear the preferred brand in preferences sharedPreferences
      Preferences.preferredBrand = null
    }
  }

}
