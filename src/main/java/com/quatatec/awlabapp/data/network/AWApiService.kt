/*
 * Declares the Retrofit endpoints for the app's backend. It covers the shop catalogue, cart,
 * checkout, wishlist, orders and addresses, along with game features such as badges, quizzes,
 * surveys, leaderboards and pin hunts. Each method only describes an HTTP request; nothing is sent
 * until a caller executes or enqueues the returned Call, and a Call can run only once. Every reply
 * is wrapped in AtlasAPIResponse, so callers unwrap that envelope to reach the payload. Paths are
 * relative to the base URL of whichever Retrofit instance creates the service, and that instance's
 * converters handle bodies and non-string query values.
 */
package com.quatatec.awlabapp.data.network

import com.adyen.checkout.base.model.PaymentMethodsApiResponse
import com.quatatec.awlabapp.app.newecommerce.model.AddToCart
import com.quatatec.awlabapp.app.newecommerce.model.AddToWishlist
import com.quatatec.awlabapp.app.newecommerce.model.Cart
import com.quatatec.awlabapp.app.newecommerce.model.DiscountCode
import com.quatatec.awlabapp.app.newecommerce.model.DiscountCodeId
import com.quatatec.awlabapp.app.newecommerce.model.FilterCategoryProducts
import com.quatatec.awlabapp.app.newecommerce.model.RemoveFromWishlist
import com.quatatec.awlabapp.app.newecommerce.model.SetCartPaymentMethod
import com.quatatec.awlabapp.app.newecommerce.model.UpdateCartItem
import com.quatatec.awlabapp.app.newecommerce.model.Wishlist
import com.quatatec.awlabapp.data.models.ActionDone
import com.quatatec.awlabapp.data.models.ActionToDo
import com.quatatec.awlabapp.data.models.AirBlow
import com.quatatec.awlabapp.data.models.Badge
import com.quatatec.awlabapp.data.models.EcommerceAddress
import com.quatatec.awlabapp.data.models.EcommerceAddresses
import com.quatatec.awlabapp.data.models.EcommerceBanner
import com.quatatec.awlabapp.data.models.EcommerceBrand
import com.quatatec.awlabapp.data.models.EcommerceCategory
import com.quatatec.awlabapp.data.models.EcommerceProduct
import com.quatatec.awlabapp.data.models.EcommerceProductCategory
import com.quatatec.awlabapp.data.models.HuntContest
import com.quatatec.awlabapp.data.models.HuntMarker
import com.quatatec.awlabapp.data.models.HuntPostResponse
import com.quatatec.awlabapp.data.models.InstagramInfo
import com.quatatec.awlabapp.data.models.LiveQuiz
import com.quatatec.awlabapp.data.models.LiveRanking
import com.quatatec.awlabapp.data.models.NikePin
import com.quatatec.awlabapp.data.models.PaymentMethods
import com.quatatec.awlabapp.data.models.Place
import com.quatatec.awlabapp.data.models.ProductFiltersWhere
import com.quatatec.awlabapp.data.models.Quiz
import com.quatatec.awlabapp.data.models.Ranking
import com.quatatec.awlabapp.data.models.ShippingBillingInfos
import com.quatatec.awlabapp.data.models.ShippingMethods
import com.quatatec.awlabapp.data.models.ShoppingPreferences
import com.quatatec.awlabapp.data.models.SneakerHuntChristmas
import com.quatatec.awlabapp.data.models.SocialWallAdidas
import com.quatatec.awlabapp.data.models.Survey
import com.quatatec.awlabapp.data.network.models.request.CollectPinRequest
import com.quatatec.awlabapp.data.network.models.request.InitPinRequest
import com.quatatec.awlabapp.data.network.models.request.QuestionRequest
import com.quatatec.awlabapp.data.network.models.response.AnswerResponse
import com.quatatec.awlabapp.data.network.models.response.LiveAnswerResponse
import com.quatatec.awlabapp.data.network.models.response.PhotoResponse
import com.google.gson.JsonElement
import com.belvadex.atlas.AtlasAPIResponse
import com.belvadex.atlas.Filter
import com.belvadex.dafne.Row
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

interface AWApiService {

    /**
     * Filter is not a String, so Retrofit turns it into the filters query value with the
     * instance's registered string converter, or with Filter.toString() when no converter claims
     * it.
     */
    @GET("products/einstein/recommended")
    fun getRecommendedProducts(
            @Query("filters") filter: Filter): Call<AtlasAPIResponse<List<EcommerceProduct>>>

    @GET("ecommercehomecategory")
    fun getEcommerceHomeCategories(): Call<AtlasAPIResponse<List<EcommerceProductCategory>>>

    /**
     * Retrofit leaves favBrand out of the query when it is null.
     */
    @GET("products")
    fun getProducts(
            @Query("filters") filter: Filter, @Query("favBrand") favBrand: String?): Call<AtlasAPIResponse<List<EcommerceProduct>>>

    /**
     * externalId is percent-encoded as one path segment, so a slash inside it becomes %2F instead
     * of adding another segment.
     */
    @GET("products/{externalId}")
    fun getProduct(@Path("externalId") externalId: String): Call<AtlasAPIResponse<EcommerceProduct>>

    /**
     * Here the filter criteria go in a POST body rather than in a filters query as with
     * getProducts, and the reply is a FilterCategoryProducts rather than a product list.
     */
    @POST("products/filters")
    fun getProductsFilters(@Body filtersWhere: ProductFiltersWhere): Call<AtlasAPIResponse<FilterCategoryProducts>>

    @GET("ecommercebanner")
    fun getBannerItems(): Call<AtlasAPIResponse<List<EcommerceBanner>>>

    /**
     * The filter is fixed in the relative URL: categories whose parentExternalId is brands, sorted
     * on name. Retrofit only rejects a {name} replacement block in a query string, and every brace
     * here is followed by a quote, so it is not read as one.
     */
    @GET("categories?filters={\"where\":{\"parentExternalId\": \"brands\"}, \"sort\": {\"name\": 1}}")
    fun getEcommerceBrands(): Call<AtlasAPIResponse<List<EcommerceBrand>>>

    /**
     * Uses the same fixed-filter form as getEcommerceBrands, selecting favorite categories sorted
     * on order, and reads them as the same EcommerceBrand type.
     */
    @GET("categories?filters={\"where\":{\"favorite\": true}, \"sort\": {\"order\": 1}}")
    fun getEcommerceFavoritesBrands(): Call<AtlasAPIResponse<List<EcommerceBrand>>>

    /**
     * Unlike the other filters queries, this one takes a ready-made String, which is sent as given
     * apart from URL encoding.
     */
    @GET("places/search")
    fun getPlaces(@Query("filters") filter: String): Call<AtlasAPIResponse<List<Place>>>

    /**
     * getEcommerceSubCategories and getEcommerceCategoriesByGender build the same request; only
     * the Filter the caller passes tells them apart.
     */
    @GET("categories")
    fun getEcommerceSubCategories(
            @Query("filters") filter: Filter
    ): Call<AtlasAPIResponse<List<EcommerceCategory>>>

    @GET("categories")
    fun getEcommerceCategoriesByGender(
            @Query("filters") filter: Filter
    ): Call<AtlasAPIResponse<List<EcommerceCategory>>>

    //Preferences Category
    @PUT("auth/user")
    fun updateProfileShoppingPreferences(@Body shoppingPreferences: ShoppingPreferences): Call<AtlasAPIResponse<Unit>>

    //Category
    @GET("categories/{externalId}")
    fun getEcommerceCategory(@Path("externalId") externalId: String): Call<AtlasAPIResponse<EcommerceProductCategory>>

    /**
     * The location goes in the x-client-location header rather than the query; Retrofit leaves the
     * header out when it is null.
     */
    @GET("homeBlocks/mobileHome")
    fun homeBlocks(@Header("x-client-location") location: String?): Call<AtlasAPIResponse<List<Row>>>

    @GET("fanize/badges")
    fun getAwards(): Call<AtlasAPIResponse<ArrayList<Badge>>>

    @GET("fanize/badges/{id}")
    fun getSingleBadge(@Path("id") id: String): Call<AtlasAPIResponse<Badge>>

    /**
     * getQuiz, initQuiz and saveQuiz share one id: a GET on it, a GET on its play sub-path, and a
     * POST of the answers as an array body. Each reply is read as a Quiz.
     */
    @GET("fanize/instantwin/{id}")
    fun getQuiz (@Path("id") quizId: String): Call<AtlasAPIResponse<Quiz>>

    @GET("fanize/instantwin/{id}/play")
    fun initQuiz(@Path("id") quizId: String): Call<AtlasAPIResponse<Quiz>>

    @POST("fanize/instantwin/{id}")
    fun saveQuiz(@Path("id") quizId: String, @Body query : ArrayList<AnswerResponse>): Call<AtlasAPIResponse<Quiz>>

    /**
     * The live quiz uses the same three calls under instantwinlive. saveLiveQuiz posts a single
     * LiveAnswerResponse object instead of a list, and getLiveRanking reads a leaderboard for the
     * same id.
     */
    @GET("fanize/instantwinlive/{id}")
    fun getLiveQuiz(@Path("id") quizId: String): Call<AtlasAPIResponse<LiveQuiz>>

    @GET("fanize/instantwinlive/{id}/play")
    fun initLiveQuiz(@Path("id") quizId: String): Call<AtlasAPIResponse<LiveQuiz>>

    @GET("fanize/instantwinlive/{id}/leadboard")
    fun getLiveRanking(@Path("id") id : String): Call<AtlasAPIResponse<LiveRanking>>


    @POST("fanize/instantwinlive/{id}")
    fun saveLiveQuiz(@Path("id") quizId: String,
                 @Body answersResponse : LiveAnswerResponse): Call<AtlasAPIResponse<LiveQuiz>>

    @GET("fanize/leaderboard")
    fun getRanking(): Call<AtlasAPIResponse<Ranking>>

    /**
     * pinId fills the {id} segment, and the reply is read as an ActionToDo, the same type that
     * getAction and getTodoActions return.
     */
    @POST("fanize/questions/{id}")
    fun saveQuestion(
            @Path("id") pinId: String,
            @Body data: QuestionRequest
    ): Call<AtlasAPIResponse<ActionToDo>>

    @GET("fanize/actions/{id}")
    fun getAction(@Path("id") actionId: String?): Call<AtlasAPIResponse<ActionToDo>>

    @GET("fanize/actions/todo")
    fun getTodoActions(): Call<AtlasAPIResponse<ArrayList<ActionToDo>>>

    @GET("fanize/actions/done")
    fun getDoneActions(): Call<AtlasAPIResponse<ArrayList<ActionDone>>>

    @GET("fanize/airblow/leaderboard")
    fun getAirRanking(): Call<AtlasAPIResponse<Ranking>>

    @GET("fanize/airblow/state")
    fun getNikeHuntState(): Call<AtlasAPIResponse<AirBlow>>

    /**
     * lat and lng are sent in Double's own string form, so 45.5 becomes lat=45.5 and 9.0 becomes
     * lng=9.0.
     */
    @GET("fanize/airblow/pins")
    fun getNikePins(
            @Query("lat") lat: Double,
            @Query("lng") lng: Double
    ): Call<AtlasAPIResponse<ArrayList<NikePin>>>

    /**
     * pinId is written into the path in decimal form. collectPin and initPin differ only in the
     * path verb and in the request body type.
     */
    @POST("fanize/airblow/collect/{id}")
    fun collectPin(
            @Path("id") pinId: Int,
            @Body collectPinRequest: CollectPinRequest
    ): Call<AtlasAPIResponse<List<Unit>>>

    @POST("fanize/airblow/init/{id}")
    fun initPin(
            @Path("id") pinId: Int,
            @Body initPinRequest: InitPinRequest
    ): Call<AtlasAPIResponse<List<Unit>>>

    //new hunt

    @GET("fanize/sneakerhuntchristmas/leaderboard/")
    fun getAirRankingHunt(): Call<AtlasAPIResponse<Ranking>>

    /**
     * These calls repeat the airblow set one for one under sneakerhuntchristmas. State is read as
     * SneakerHuntChristmas, and pins use the same list type as the airblow pins.
     */
    @GET("fanize/sneakerhuntchristmas/state")
    fun getNewHuntState(): Call<AtlasAPIResponse<SneakerHuntChristmas>>

    @GET("fanize/sneakerhuntchristmas/pins")
    fun getNewPins(
            @Query("lat") lat: Double,
            @Query("lng") lng: Double
    ): Call<AtlasAPIResponse<ArrayList<NikePin>>>

    @POST("fanize/sneakerhuntchristmas/collect/{id}")
    fun collectNewHuntPin(
            @Path("id") pinId: Int,
            @Body collectPinRequest: CollectPinRequest
    ): Call<AtlasAPIResponse<List<Unit>>>

    @POST("fanize/sneakerhuntchristmas/init/{id}")
    fun initNewHuntPin(
            @Path("id") pinId: Int,
            @Body initPinRequest: InitPinRequest
    ): Call<AtlasAPIResponse<List<Unit>>>

    //hunt

    @POST("fanize/hunt/markers/{id}")
    fun pinTapped(
            @Path("id") pinId: Int,
            @Body status: Map<String, String>,
            @Query("lat") lat: Double,
            @Query("lng") lng: Double
    ): Call<AtlasAPIResponse<HuntPostResponse>>

    /**
     * pathId fills the steps path, while the caller's position goes in the lat and lng queries.
     */
    @GET("fanize/hunt/steps/{id}")
    fun getHuntMarkers(
            @Path("id") pathId: Int,
            @Query("lat") lat: Double,
            @Query("lng") lng: Double
    ): Call<AtlasAPIResponse<ArrayList<HuntMarker>>>

    @GET("fanize/hunt/contests/")
    fun getHuntContest(): Call<AtlasAPIResponse<HuntContest>>

    //Survey

    @POST("fanize/surveys/{id}")
    fun saveSurvey(
            @Path("id") id: String,
            @Body query: ArrayList<AnswerResponse>
    ): Call<AtlasAPIResponse<Survey>>

    @GET("fanize/surveys/{id}")
    fun getSurvey(@Path("id") id: String?): Call<AtlasAPIResponse<Survey>>

    //Menu eCommerce

    @POST("cart/addresses-customer")
    fun setShippingAndBillingInfo(
            @Body shippingBillingInfos: ShippingBillingInfos
    ): Call<AtlasAPIResponse<Cart>>

    /**
     * No cart or user id appears in any cart call, so the cart the server acts on is not chosen by
     * these parameters.
     */
    @GET("cart/shipping-methods")
    fun getShippingMethods(): Call<AtlasAPIResponse<ShippingMethods>>

    @GET("cart/payment-methods")
    fun getPaymentMethods(): Call<AtlasAPIResponse<PaymentMethods>>

    @POST("cart/payment")
    fun setCartPaymentMethod(
            @Body setCartPaymentMethod: SetCartPaymentMethod
    ): Call<AtlasAPIResponse<Cart>>

    /**
     * Retrofit sends a RequestBody parameter as it is, without a converter, so the caller sets
     * both the bytes and the content type.
     */
    @POST("cart/adyen-payment")
    fun setPaymentRequest(@Body adyenPaymentRequest: RequestBody): Call<AtlasAPIResponse<JsonElement>>

    /**
     * Uses the same raw-body form for the details step. Both payment replies stay as JsonElement,
     * which leaves the payload shape to the caller.
     */
    @POST("cart/adyen-payment-detail")
    fun setPaymentDetailRequest(@Body adyenPaymentDetailRequest: RequestBody): Call<AtlasAPIResponse<JsonElement>>

    /**
     * Unlike getPaymentMethods, this reply is parsed straight into the Adyen checkout library's
     * PaymentMethodsApiResponse.
     */
    @GET("cart/adyen-payments")
    fun getAdyenPayments(): Call<AtlasAPIResponse<PaymentMethodsApiResponse>>

    @POST("sfccuser/wishlist")
    fun addToWishlist(@Body addToWishlist: AddToWishlist): Call<AtlasAPIResponse<Wishlist>>

    @HTTP(method = "DELETE", path = "sfccuser/wishlist", hasBody = true)
    fun removeFromWishlist(@Body removeFromWishlist: RemoveFromWishlist): Call<AtlasAPIResponse<Wishlist>>

    @GET("sfccuser/wishlist")
    fun wishlist(): Call<AtlasAPIResponse<Wishlist>>

    @POST("cart/coupon")
    fun setDiscountCode(@Body discountCode: DiscountCode): Call<AtlasAPIResponse<Unit>>

    /**
     * Uses the same DELETE-with-body form; the coupon is identified by a DiscountCodeId, not by
     * the DiscountCode that was posted to add it.
     */
    @HTTP(method = "DELETE", path = "cart/coupon", hasBody = true)
    fun deleteDiscountCode(@Body discountCode: DiscountCodeId): Call<AtlasAPIResponse<Unit>>

    @GET("cart")
    fun cart(): Call<AtlasAPIResponse<Cart>>

    /**
     * addToCart and updateCartItem both read their reply as a Cart, as cart() does, while the
     * coupon calls return no payload.
     */
    @POST("cart/add")
    fun addToCart(@Body addToCart: AddToCart): Call<AtlasAPIResponse<Cart>>

    @PATCH("cart/item")
    fun updateCartItem(@Body updateCartItem: UpdateCartItem): Call<AtlasAPIResponse<Cart>>

    /**
     * Orders reuse the Cart type, as a list here and as a single item in order().
     */
    @GET("sfccuser/orders")
    fun orders(): Call<AtlasAPIResponse<List<Cart>>>

    /**
     * orderNo is percent-encoded as one path segment.
     */
    @GET("sfccuser/orders/{orderNo}")
    fun order(@Path("orderNo") orderNo: String): Call<AtlasAPIResponse<Cart>>

    /**
     * Addresses are read from the sfccuser root, while they are created, updated and deleted on
     * sfccuser/address.
     */
    @GET("sfccuser")
    fun getAddresses(): Call<AtlasAPIResponse<EcommerceAddresses>>

    /**
     * The delete sends the whole EcommerceAddress as its body, the same type used to create and
     * update an address. It is the only address call whose reply is read as a String.
     */
    @HTTP(method = "DELETE", path = "sfccuser/address", hasBody = true)
    fun deleteAddress(@Body address: EcommerceAddress): Call<AtlasAPIResponse<String>>

    @POST("sfccuser/address")
    fun createAddress(@Body address: EcommerceAddress): Call<AtlasAPIResponse<Unit>>

    @PATCH("sfccuser/address")
    fun updateAddress(@Body address: EcommerceAddress): Call<AtlasAPIResponse<Unit>>

    // Dancefloor
    @GET("fanize/dancefloor/home")
    fun dancingBlocks(): Call<AtlasAPIResponse<List<Row>>>

    /**
     * type is sent as ?type=value. Unlike the game clients' leaderboard wrappers, this method has
     * no default, so the caller always supplies one.
     */
    @GET("fanize/dancefloor/leadboard")
    fun dancingLeaderBoard(@Query("type") type: String): Call<AtlasAPIResponse<Ranking>>

    @GET("fanize/dancefloor/wall")
    fun getNewSocialWallDancing(): Call<AtlasAPIResponse<List<SocialWallAdidas>>>

    @GET("fanize//adidasstyle/instagram")
    fun checkInstagramUser(): Call<AtlasAPIResponse<InstagramInfo>>

    @POST("fanize/deeplinks/survey/{id}")
    fun trackDeepLink(@Path("id") id: String): Call<AtlasAPIResponse<Unit>>

    @Multipart
    @POST("fanize/events/{id}")
    fun setPhoto(@Path("id") id: String,
                 @Part filePart: MultipartBody.Part): Call<AtlasAPIResponse<PhotoResponse>>
}
