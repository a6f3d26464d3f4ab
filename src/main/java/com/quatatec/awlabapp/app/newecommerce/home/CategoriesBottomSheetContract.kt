/*
 * Loads shop categories for one gender and converts them into items for the bottom sheet view.
 * Each tab handler calls loadCategories, which starts a coroutine on the main dispatcher, waits
 * for the API result and hands the mapped list to the view. A counter shared by all loads makes
 * sure only the most recent request can update the view.
 */
package com.quatatec.awlabapp.app.newecommerce.home

import com.quatatec.awlabapp.app.base.MvpContract
import com.quatatec.awlabapp.app.newecommerce.model.GenderPreference
import com.quatatec.awlabapp.app.newecommerce.model.HomeCategoriesBottomSheetData
import com.quatatec.awlabapp.app.newecommerce.model.HomeCategoryItem
import com.quatatec.awlabapp.data.network.AWApiClient
import com.belvadex.atlas.Result
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object CategoriesBottomSheetContract {
    interface CategoriesBottomSheetView: MvpContract.MvpView{
        fun showCategoriesBottomSheet(data: HomeCategoriesBottomSheetData)
    }

    class CategoriesBottomSheetPresenter: MvpContract.MvpPresenter<CategoriesBottomSheetView>() {

        /**
         * Goes up by one on every load. Each coroutine keeps its own value and compares it with
         * this field once the result arrives.
         */
        private var latestRequestId = 0

        fun loadCategories(genderPreference: GenderPreference){
            val requestId = ++latestRequestId
            GlobalScope.launch(Dispatchers.Main) {
                // A fresh client is created by reflection for every request, so the class needs a
                // no-argument constructor that can be reached.
                val apiClient = Class.forName(AWApiClient::class.java.name).newInstance() as AWApiClient
                val result = apiClient.getEcommerceCategoriesByGender(genderPreference.value)
                // Drops stale responses. For example, the Man tab starts request 1 and the Woman
                // tab starts request 2. If Man's answer arrives last, 1 != 2, so the list keeps
                // showing women's categories.
                if (requestId != latestRequestId) return@launch
                when (result){
                    is Result.Ok -> {
                        // A null list shows nothing. A null id, thumbnail, name or description
                        // becomes an empty string, while _id and externalId are passed through
                        // unchanged.
                        result.value?.let { categories ->
                            view?.showCategoriesBottomSheet(
                                HomeCategoriesBottomSheetData(
                                    categories.map { category ->
                                        HomeCategoryItem(
                                            category._id,
                                            category.id ?: "",
                                            category.externalId,
                                            category.thumbnail ?: "",
                                            category.name ?: "",
                                            category.description ?: ""
                                        )
                                    }
                                )
                            )
                        }
                    }
                    is Result.Error -> view?.showLoader(false)
                }
            }
        }

        fun onManSubCategoryClicked(){
            loadCategories(GenderPreference.MAN)
        }

        fun onWomanSubCategoryClicked(){
            loadCategories(GenderPreference.WOMAN)
        }

        fun onChildSubCategoryClicked(){
            loadCategories(GenderPreference.CHILDREN)
        }
    }
}
