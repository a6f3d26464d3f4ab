/*
 * Exposes the backend's HTTP endpoints as Kotlin functions grouped by feature: quizzes, actions,
 * surveys, awards, two hunt games, home and dance blocks, shop catalog, cart, checkout, wishlist
 * and orders. Nearly every method resolves the Retrofit service and runs one service call inside
 * awaitResult, so callers get a Result instead of handling exceptions themselves. Catalog queries
 * first build a Filter with skip, sort and where clauses, using the private regex wrappers at the
 * end of the class. getHuntMarkersSync, getHuntContestSync, setPaymentRequest and
 * setPaymentDetailRequest return the raw service call without awaitResult, so their callers must
 * run it and handle failures. changeSizeCartItem is the one method that chains two calls, and it
 * depends on their order.
 */
package com.quatatec.awlabapp.data.network

import com.quatatec.awlabapp.app.newecommerce.confirmorder.model.PaymentProcessModel
import com.quatatec.awlabapp.app.newecommerce.model.AddToCart
import com.quatatec.awlabapp.app.newecommerce.model.AddToWishlist
import com.quatatec.awlabapp.app.newecommerce.model.Cart
import com.quatatec.awlabapp.app.newecommerce.model.DiscountCode
import com.quatatec.awlabapp.app.newecommerce.model.GenderPreference
import com.quatatec.awlabapp.app.newecommerce.model.GenderPreferencesSelectionState
import com.quatatec.awlabapp.app.newecommerce.model.InFilter
import com.quatatec.awlabapp.app.newecommerce.model.InFilterPrice
import com.quatatec.awlabapp.app.newecommerce.model.RemoveFromWishlist
import com.quatatec.awlabapp.app.newecommerce.model.SetCartPaymentMethod
import com.quatatec.awlabapp.app.newecommerce.model.UpdateCartItem
import com.quatatec.awlabapp.app.newecommerce.search.model.SortBy
import com.quatatec.awlabapp.data.models.EcommerceAddress
import com.quatatec.awlabapp.data.models.ProductFiltersWhere
import com.quatatec.awlabapp.data.models.ShippingBillingInfos
import com.quatatec.awlabapp.data.models.ShoppingPreferences
import com.quatatec.awlabapp.data.models.Size
import com.quatatec.awlabapp.data.network.models.request.CollectPinRequest
import com.quatatec.awlabapp.data.network.models.request.InitPinRequest
import com.quatatec.awlabapp.data.network.models.request.QuestionRequest
import com.quatatec.awlabapp.data.network.models.response.AnswerResponse
import com.quatatec.awlabapp.data.network.models.response.LiveAnswerResponse
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.belvadex.atlas.BaseApiClient
import com.belvadex.atlas.Filter
import com.belvadex.atlas.Result
import com.belvadex.atlas.awaitResult
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import java.io.File

/**
 * Holds no state of its own; the retrofit instance it uses comes from BaseApiClient.
 */
class AWApiClient : BaseApiClient<AWApiService>() {

    /**
     * Calls retrofit.create on every invocation, and every method here calls it, so each request
     * uses a newly created service proxy rather than a cached one.
     */
    override fun getInstanceApiService(): AWApiService {
        return retrofit.create(AWApiService::class.java)
    }

    //---------------Quiz---------------
    suspend fun getQuiz(id: String) = awaitResult {
        getInstanceApiService().getQuiz(id)
    }

    suspend fun initQuiz(id: String) = awaitResult {
        getInstanceApiService().initQuiz(id)
    }

    /**
     * The whole answer list goes in one request for the quiz with this id; saveSurvey sends its
     * answers the same way.
     */
    suspend fun saveQuiz(id: String, answerResponse: ArrayList<AnswerResponse>) = awaitResult {
        getInstanceApiService().saveQuiz(id, answerResponse)
    }

    suspend fun getLiveQuiz(id: String) = awaitResult {
        getInstanceApiService().getLiveQuiz(id)
    }

    suspend fun initLiveQuiz(id: String) = awaitResult {
        getInstanceApiService().initLiveQuiz(id)
    }
    suspend fun getLiveRanking(id: String) = awaitResult {
        getInstanceApiService().getLiveRanking(id)
    }
    /**
     * Live quizzes take a single LiveAnswerResponse per call rather than the list used by
     * saveQuiz.
     */
    suspend fun saveLiveQuiz(id: String, answerResponse: LiveAnswerResponse) = awaitResult {
        getInstanceApiService().saveLiveQuiz(id, answerResponse)
    }



    //---------------Actions---------------
    suspend fun getTodoActions() = awaitResult {
        getInstanceApiService().getTodoActions()
    }

    suspend fun getDoneActions() = awaitResult {
        getInstanceApiService().getDoneActions()
    }

    suspend fun getAction(id: String) = awaitResult {
        getInstanceApiService().getAction(id)
    }

    /**
     * The raw string is wrapped in a QuestionRequest so it travels as a request body, not as a
     * path or query value.
     */
    suspend fun saveQuestion(id: String, data: String) = awaitResult {
        getInstanceApiService().saveQuestion(id, QuestionRequest(data))
    }

    //---------------Survey---------------
    suspend fun getSurvey(id: String) = awaitResult {
        getInstanceApiService().getSurvey(id)
    }

    suspend fun saveSurvey(id: String, answerResponse: ArrayList<AnswerResponse>) =
        awaitResult {
            getInstanceApiService().saveSurvey(id, answerResponse)
        }

    // ---------------Awards/Badges---------------
    suspend fun getAwards() = awaitResult {
        getInstanceApiService().getAwards()
    }

    suspend fun getSingleBadge(id: String) = awaitResult {
        getInstanceApiService().getSingleBadge(id)
    }

    suspend fun getRanking() = awaitResult {
        getInstanceApiService().getRanking()
    }

    /**
     * The query is inlined as a JSON string with longitude first, e.g. lng 9.19 and lat 45.46 give
     * "$nearSphere":[9.19,45.46]. A null coordinate is written as the literal null by the string
     * template.
     */
    suspend fun places(lng: Float?, lat: Float?) = awaitResult {
        getInstanceApiService().getPlaces("{\"where\": { \"position\": {\"\$nearSphere\":[${lng},${lat}] }}, \"skip\":0, \"limit\":0}")
    }
    /**
     * Sends the same skip 0 and limit 0 as places, but matches places by a search term instead of
     * by position.
     */
    suspend fun placesByPlace(term: String) = awaitResult {
        // The term is encoded as a JSON string literal so quotes in it cannot alter the query
        getInstanceApiService().getPlaces("{\"term\":${Gson().toJson(term)}, \"skip\":0, \"limit\":0  }")
    }


    // ---------------Nike Air Blow Hunt---------------
    suspend fun getHuntContest() = awaitResult {
        getInstanceApiService().getHuntContest()
    }

    suspend fun getNikeHuntState() = awaitResult {
        getInstanceApiService().getNikeHuntState()
    }
    /**
     * The arguments here are latitude then longitude, the reverse of the order places writes into
     * its query.
     */
    suspend fun getNikePins(lat: Double, lng: Double) = awaitResult {
        getInstanceApiService().getNikePins(lat, lng)
    }

    suspend fun checkInstagramUser() = awaitResult { getInstanceApiService().checkInstagramUser() }
    suspend fun getAirRanking() = awaitResult { getInstanceApiService().getAirRanking() }

    //---------------Shopping/Ecommerce---------------
    suspend fun getBannerItems() = awaitResult { getInstanceApiService().getBannerItems() }

    suspend fun getEcommerceCategory(externalId:String) = awaitResult { getInstanceApiService().getEcommerceCategory(externalId) }

    /**
     * The only filter set is externalId, passed as the fifth ProductFiltersWhere argument; the
     * other four are null.
     */
    suspend fun getProductsFilters(externalId:String) = awaitResult { getInstanceApiService().getProductsFilters(ProductFiltersWhere(null, null, null, null, externalId)) }

    suspend fun getEcommerceHomeCategories() = awaitResult { getInstanceApiService().getEcommerceHomeCategories() }

    /**
     * Lists categories whose parentExternalId equals the gender string, with sort value 1 on name.
     */
    suspend fun getEcommerceCategoriesByGender(gender: String) = awaitResult {
        val filter = Filter()
        filter.addSort("name", 1)
        filter.addWhere("parentExternalId", gender)
        getInstanceApiService().getEcommerceCategoriesByGender(filter)
    }

    suspend fun getEcommerceSubCategories(parentId: String) =
        awaitResult {
            val filter = Filter()
            filter.addWhere("parentExternalId", parentId)
            getInstanceApiService().getEcommerceSubCategories(filter)
        }

    suspend fun getEcommerceFavoritesBrands() =
        awaitResult { getInstanceApiService().getEcommerceFavoritesBrands() }

    suspend fun getEcommerceBrands() = awaitResult {
        getInstanceApiService().getEcommerceBrands()
    }

    suspend fun getShippingMethods() = awaitResult { getInstanceApiService().getShippingMethods() }

    suspend fun getPaymentMethods() = awaitResult { getInstanceApiService().getPaymentMethods() }

    suspend fun setDiscountCode(code: String) =
        awaitResult { getInstanceApiService().setDiscountCode(DiscountCode(code)) }

    suspend fun getAddresses() = awaitResult { getInstanceApiService().getAddresses() }

    suspend fun createAddress(address: EcommerceAddress) =
        awaitResult {
            getInstanceApiService().createAddress(address)
        }

    suspend fun deleteAddress(address: EcommerceAddress) =
        awaitResult {
            getInstanceApiService().deleteAddress(address)
        }

    suspend fun updateAddress(address: EcommerceAddress) =
        awaitResult {
            getInstanceApiService().updateAddress(address)
        }

    /**
     * Searches with three case-insensitive regexes on name, shortDescription and longDescription,
     * joined by $or so a match in any field counts. The category is matched as a case-insensitive
     * regex on category.externalId. For example, text "air" and skip 20 send three
     * {"$regex":"air","$options":"i"} clauses and skip 20.
     */
    suspend fun searchProducts(text: String, skip: Int, category: String) = awaitResult {
        val searchNameRegEx = mapOf("name" to RegExp(text, "i"))
        val searchShortDescriptionRegEx = mapOf("shortDescription" to RegExp(text, "i"))
        val searchLongDescriptionRegEx = mapOf("longDescription" to RegExp(text, "i"))
        val filter = listOf(searchNameRegEx, searchShortDescriptionRegEx, searchLongDescriptionRegEx)
        val params = Filter()
        params.skip = skip
        params.addWhere("category.externalId", RegExp(category, "i"))
        params.addWhere("\$or", filter)
        getInstanceApiService().getProducts(params, null)
    }

        /**
         * Builds one anchored case-insensitive regex "^newin_<value>" on category.externalId per
         * selected gender, then joins them with $or. An empty set sends an empty $or list. Results
         * use the SEQ sort, and only this method passes a brand id to getProducts.
         */
        suspend fun getNewProducts(skip: Int, genderPreferences: Set<GenderPreference>, brandExternalId: String?) = awaitResult {
            val mapper = { genderPreference: GenderPreference ->
                RegExpCategoryField(RegExp("^newin_${genderPreference.value}","i"))
            }

            val filter = genderPreferences.map(mapper)
            val params = Filter()
            params.skip = skip
            params.addSort(SortBy.SEQ.field, SortBy.SEQ.sort)
            params.addWhere("\$or", filter)
            getInstanceApiService().getProducts(params, brandExternalId)
    }

    suspend fun getProductDetail(externalId: String) = awaitResult {
        getInstanceApiService().getProduct(externalId)
    }

    /**
     * Always filters on category and sort; each optional filter is added only when it has a value.
     * All filters are separate where keys, so a product must match every filter that is present.
     */
    suspend fun getProductsInCategory(
        catId: String,
        skip: Int,
        sortBy: SortBy,
        filterBrands: List<String>? = null,
        filterSizes: List<String>? = null,
        filterColors: List<String>? = null,
        filterPrices: Pair<Double, Double>? = null
    ) = awaitResult {
        val params = Filter()
        params.skip = skip
        params.addSort(sortBy.field, sortBy.sort)
        params.addWhere("category.externalId", RegExp(catId, "i"))
        // Each colour becomes a case-insensitive regex on color.label, and the colours are joined
        // with $or, so any one colour matches. With no colours the $or key is left out entirely.
        val colorFilter = ArrayList<RegExpColorField>()
        filterColors?.forEach { colorFilter.add(RegExpColorField(RegExp(it, "i"))) }
        if (colorFilter.isNotEmpty()) params.addWhere("\$or", colorFilter)
        if (!filterBrands.isNullOrEmpty()) params.addWhere("brand", InFilter(filterBrands))
        if (!filterSizes.isNullOrEmpty()) params.addWhere("sizes.names.EU", InFilter(filterSizes))
        // The price pair is passed in reverse order: Pair(20.0, 100.0) becomes
        // InFilterPrice(100.0, 20.0).
        if (filterPrices != null) params.addWhere(
            "prices.price",
            InFilterPrice(filterPrices.second, filterPrices.first)
        )
        getInstanceApiService().getProducts(params, null)
    }

    /**
     * Only skip is set, with no sort or where clause, so ordering is left to the server.
     */
    suspend fun getPopularProducts(skip: Int) =
        awaitResult {
            val params = Filter()
            params.skip = skip
            getInstanceApiService().getProducts(params, null)
        }

    /**
     * Uses the same SEQ sort as getNewProducts but calls the separate recommended-products
     * endpoint.
     */
    suspend fun getRecommendedProducts(skip: Int) = awaitResult {
        val params = Filter()
        params.skip = skip
        params.addSort(SortBy.SEQ.field, SortBy.SEQ.sort)
        getInstanceApiService().getRecommendedProducts(params)
    }

    /**
     * Turns the checked boxes into gender codes in the fixed order MAN, WOMAN, CHILDREN; with
     * nothing checked an empty list is sent.
     */
    suspend fun updateProfileShoppingPreferences(genderSelectionState: GenderPreferencesSelectionState) = awaitResult {
        val genderPreferences = arrayListOf<String>()
        if (genderSelectionState.isManChecked) genderPreferences.add(GenderPreference.MAN.code)
        if (genderSelectionState.isWomanChecked) genderPreferences.add(GenderPreference.WOMAN.code)
        if (genderSelectionState.isChildChecked) genderPreferences.add(GenderPreference.CHILDREN.code)

        getInstanceApiService().updateProfileShoppingPreferences(ShoppingPreferences(genderPreferences))
    }

    // ---------------Nike New Air Hunt---------------
    suspend fun getAirRankingHunt() = awaitResult {
        getInstanceApiService().getAirRankingHunt()
    }

    suspend fun getNewHuntState() = awaitResult {
        getInstanceApiService().getNewHuntState()
    }

    suspend fun getNewPins(lat: Double, lng: Double) = awaitResult {
        getInstanceApiService().getNewPins(lat, lng)
    }

    /**
     * Returns the service call directly, with no awaitResult, so the caller executes it and
     * handles its errors.
     */
    fun getHuntMarkersSync(id: Int, lat: Double, lng: Double) = getInstanceApiService().getHuntMarkers(id,lat,lng)

    //call it synchro
    fun getHuntContestSync() = getInstanceApiService().getHuntContest()


    /**
     * elapsedTime may be null; it is wrapped as-is in CollectPinRequest. collectNewHuntPin does
     * the same for the new hunt.
     */
    suspend fun collectPin(pinId: Int, elapsedTime: Long?) =
        awaitResult { getInstanceApiService().collectPin(pinId, CollectPinRequest(elapsedTime)) }

    suspend fun collectNewHuntPin(pinId: Int, elapsedTime: Long?) =
        awaitResult { getInstanceApiService().collectNewHuntPin(pinId, CollectPinRequest(elapsedTime)) }
    /**
     * spentBubbles may be null and is passed through InitPinRequest unchanged; initNewHuntPin
     * mirrors this for the new hunt.
     */
    suspend fun initPin(pinId: Int, spentBubbles: Int?) =
        awaitResult {
            getInstanceApiService().initPin(
                pinId, InitPinRequest(spentBubbles)
            )
        }

    suspend fun initNewHuntPin(pinId: Int, spentBubbles: Int?) =
        awaitResult { getInstanceApiService().initNewHuntPin(pinId, InitPinRequest(spentBubbles)) }

    /**
     * Sends "first,second" from the pair, e.g. Pair(9.19, 45.46) gives "9.19,45.46". takeIf turns
     * the text into null when no pair is given, so the string "null,null" is never sent.
     */
    suspend fun homeBlocks(lngLat: Pair<Double,Double>? = null) =
        awaitResult {
            getInstanceApiService().homeBlocks("${lngLat?.first},${lngLat?.second}".takeIf { lngLat != null })
        }

    suspend fun dancingBlocks() =
        awaitResult {
            getInstanceApiService().dancingBlocks()
        }

    suspend fun newSocialWallDancing() =
        awaitResult {
            getInstanceApiService().getNewSocialWallDancing()
        }

    /**
     * Asks for the month leaderboard unless the caller names another type.
     */
    suspend fun dancingLeaderBoard(type: String = "month") =
        awaitResult {
            getInstanceApiService().dancingLeaderBoard(type)
        }

    /**
     * Uploads the file as a multipart part named "file" for the given id.
     */
    suspend fun setPhoto(id: String, photo: File) = awaitResult {
        getInstanceApiService().setPhoto(id, prepareFilePart("file", photo))
    }

    /**
     * The status goes in a single-entry map body, while the coordinates are separate arguments.
     */
    suspend fun pinTapped(id: Int, status: String, lat: Double, lng: Double) = awaitResult {
        val statusMap = mapOf(Pair("status", status))
        getInstanceApiService().pinTapped(id, statusMap, lat, lng)
    }

    private fun prepareFilePart(partName: String, file: File): MultipartBody.Part {
        val requestFile =
            RequestBody.create("image/*".toMediaTypeOrNull()!!, file)
        return MultipartBody.Part.createFormData(partName, file.name, requestFile)
    }

    /**
     * Packs the product id, quantity and the two size-guide strings into one AddToCart body.
     */
    suspend fun addToCart(
        productId: String,
        quantity: Int,
        c_sizeGuide: String,
        c_sizeGuideTable: String
    ) = awaitResult {
        getInstanceApiService().addToCart(
            AddToCart(
                productId,
                quantity,
                c_sizeGuide,
                c_sizeGuideTable
            )
        )
    }

    suspend fun updateCartItem(itemId: String, quantity: Int) = awaitResult {
        getInstanceApiService().updateCartItem(
            UpdateCartItem(itemId, quantity)
        )
    }

    // Adds the product in the new size, then removes the old cart item; a failed add keeps the old item
    suspend fun changeSizeCartItem(item: Cart.ProductItem, newSize: Size): Result<Cart> {
        // The new item keeps the old item's quantity; its size guide is the EU size name, or an
        // empty string when the size has no name, and the table is "EU". Any non-Ok result from
        // the add is returned at once, so updateCartItem is never called.
        addToCart(newSize.productId, item.quantity, newSize.name?.EU ?: "", "EU").let { if (it !is Result.Ok) return it }
        // Setting quantity 0 on the old item id is how it leaves the cart, and this call's result
        // is what the method returns.
        return updateCartItem(item.itemId, 0)
    }

    suspend fun cart() = awaitResult {
        getInstanceApiService().cart()
    }

    /**
     * Country is always "IT", and the first shipping-address field is always an empty string.
     */
    suspend fun setShippingAndBillingInfo(model: PaymentProcessModel) = awaitResult {
        // The shipping phone is used only when longer than four characters; otherwise the
        // account-level model.phone is sent.
        getInstanceApiService().setShippingAndBillingInfo(
            ShippingBillingInfos(
                ShippingBillingInfos.Shipment(
                    shippingAddress = ShippingBillingInfos.Shipment.ShippingAddress(
                        "", model.shippingAddress.address1, model.shippingAddress.city, "IT",
                        model.shippingAddress.firstName, model.shippingAddress.fullName,
                        model.shippingAddress.lastName, if (model.shippingAddress.phone.length > 4) model.shippingAddress.phone else model.phone,
                        model.shippingAddress.postalCode, model.shippingAddress.stateCode
                    )
                ),
                ShippingBillingInfos.BillingAddress(
                    if (model.billingAddress.address1.isBlank()) model.shippingAddress.address1 else model.billingAddress.address1,
                    if (model.billingAddress.city.isBlank()) model.shippingAddress.city else model.billingAddress.city,
                    "IT",
                    if (model.billingAddress.firstName.isBlank()) model.shippingAddress.firstName else model.billingAddress.firstName,
                    if (model.billingAddress.fullName.isBlank()) model.shippingAddress.fullName else model.billingAddress.fullName,
                    if (model.billingAddress.lastName.isBlank()) model.shippingAddress.lastName else model.billingAddress.lastName,
                    if (model.billingAddress.phone.length > 4) {
                        // Each blank billing field falls back to the matching shipping field. The
                        // phone instead uses the length rule: billing if longer than four
                        // characters, else shipping by the same rule, else model.phone.
                        model.billingAddress.phone
                    } else {
                        // For example, billing "+39" (3 chars) and shipping "" fall through to
                        // model.phone.
                        if (model.shippingAddress.phone.length > 4) model.shippingAddress.phone else model.phone
                    },
                    if (model.billingAddress.postalCode.isBlank()) model.shippingAddress.postalCode else model.billingAddress.postalCode,
                    if (model.billingAddress.stateCode.isBlank()) model.shippingAddress.stateCode else model.billingAddress.stateCode
                ),
                ShippingBillingInfos.Customer(model.email)
            )
        )
    }

    //----------------WishList-----------------
    suspend fun wishlist() = awaitResult { getInstanceApiService().wishlist() }
    /**
     * Adding uses the product id, but removeFromWishlist takes the wishlist item id.
     */
    suspend fun addProductToWishlist(productId: String) =
        awaitResult { getInstanceApiService().addToWishlist(AddToWishlist(productId)) }

    suspend fun removeFromWishlist(itemId: String) =
        awaitResult { getInstanceApiService().removeFromWishlist(RemoveFromWishlist(itemId)) }

    //---------------Adyen Payments---------------
    suspend fun getAdyenPayments() = awaitResult { getInstanceApiService().getAdyenPayments() }

    /**
     * Takes a prebuilt RequestBody and returns the service call without awaitResult, as does
     * setPaymentDetailRequest.
     */
    fun setPaymentRequest(adyenPaymentRequest: RequestBody) = getInstanceApiService().setPaymentRequest(adyenPaymentRequest)

    fun setPaymentDetailRequest(adyenPaymentDetailRequest: RequestBody) = getInstanceApiService().setPaymentDetailRequest(adyenPaymentDetailRequest)

    /**
     * Wraps the chosen id in SetCartPaymentMethod before sending it.
     */
    suspend fun setCartPaymentMethod(paymentMethodId: String) = awaitResult {
        getInstanceApiService().setCartPaymentMethod(SetCartPaymentMethod(paymentMethodId))
    }

    suspend fun orders() = awaitResult {
        getInstanceApiService().orders()
    }

    /**
     * Fetches one order by its order number; orders lists them all.
     */
    suspend fun order(orderNo: String) = awaitResult {
        getInstanceApiService().order(orderNo)
    }

    suspend fun trackDeepLink(id: String) = awaitResult {
        getInstanceApiService().trackDeepLink(id)
    }

    // Serialized as a Mongo-style {"$regex": ..., "$options": ...} query operator
    private class RegExp(
        val `$regex`: String,
        val `$options`: String
    )
    /**
     * SerializedName gives the dotted key category.externalId, which a Kotlin property name cannot
     * hold. The key and its regex form one entry of an $or list.
     */
    private class RegExpCategoryField(
        @SerializedName("category.externalId") val categoryExternalId: RegExp
    )

    /**
     * Same pattern as RegExpCategoryField, but keyed on color.label for the colour filter.
     */
    private class RegExpColorField(
        @SerializedName("color.label") val color: RegExp
    )
}
