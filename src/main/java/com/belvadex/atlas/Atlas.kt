/*
 * Keeps the SDK's shared state in one object: the session in private preferences, a cached user
 * model, the app version and the base URL, which each API client reads when it builds its
 * Retrofit. Every request goes through one lazily built OkHttp client whose interceptor adds the
 * version and the current token. Answers come back through toResult, which raises the listeners of
 * Events and ends the session on a 401 for the current token. init must run before anything that
 * reads the preferences, since the context is set only there.
 */
package com.belvadex.atlas

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import com.belvadex.atlas.internal.ActivityLifecycleMonitor
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import okhttp3.OkHttpClient
import retrofit2.Response
import kotlin.reflect.KClass

/**
 * The Atlas SDK: the backend's base URL and HTTP client, the session (token and user, kept in the
 * SharedPreferences file `com.belvadex.atlas`), the API clients and the events the backend raises.
 */
object Atlas {
    private const val TAG = "Atlas"
    private const val PREFERENCES = "com.belvadex.atlas"
    private const val KEY_ACCESS_TOKEN = "accessToken"
    private const val KEY_REFRESH_TOKEN = "refreshToken"
    private const val KEY_USER = "user"
    /**
     * Public, so code outside the SDK can write a base URL override under the same key in the same
     * preferences file.
     */
    const val KEY_BASE_URL = "baseUrl"

    /**
     * A plain Gson without configureGson; it reads and writes the stored user and parses the error
     * envelopes of failed answers.
     */
    internal val gson = Gson()
    private lateinit var context: Context
    private var userClass: Class<out UserModel> = UserModel::class.java
    /**
     * Stays "0" until init; it is sent in every request's x-app-version header and compared with
     * the backend's version headers.
     */
    private var appVersion: String = "0"
    /**
     * Filled lazily by getUser, replaced by storeUser, cleared by init and endSession.
     */
    private var cachedUser: UserModel? = null

    val events = Events()

    /**
     * Called once by the application: [baseUrlRes] is the string resource of the backend's base URL (the
     * preference [KEY_BASE_URL] of the `com.belvadex.atlas` file overrides it), [userClass] the app's user model,
     * [configureGson] what every client's Gson gets before the client's own configuration.
     */
    fun init(
        context: Context,
        baseUrlRes: Int,
        userClass: Class<out UserModel>,
        appVersion: String,
        configureGson: (GsonBuilder) -> Unit = {}
    ) {
        // The application context keeps no activity alive in this long-lived object; every
        // preferences() call needs it, so nothing that reads the session may run before init.
        this.context = context.applicationContext
        this.userClass = userClass
        this.appVersion = appVersion
        this.configureGson = configureGson
        cachedUser = null
        // Only the default; baseUrl still prefers a stored override each time it is read.
        defaultBaseUrl = context.getString(baseUrlRes)
        ActivityLifecycleMonitor.get().monitor(this.context)
    }

    private var defaultBaseUrl = ""
    internal var configureGson: (GsonBuilder) -> Unit = {}
        private set

    /**
     * Read afresh on each access, so an override written later applies to clients whose Retrofit
     * is built afterwards, while a client built earlier keeps its URL.
     */
    internal val baseUrl: String
        get() = preferences().getString(KEY_BASE_URL, null) ?: defaultBaseUrl

    /**
     * Built once; the interceptor reads the token on every request, so a login or logout applies
     * to the next call without rebuilding the client. With no token the Authorization header is
     * left out.
     */
    internal val httpClient: OkHttpClient by lazy {
        OkHttpClient.Builder().addInterceptor { chain ->
            val request = chain.request().newBuilder().header("x-app-version", appVersion)
            getAccessToken()?.let { request.header("Authorization", "Bearer $it") }
            chain.proceed(request.build())
        }.build()
    }

    private fun preferences(): SharedPreferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)

    /**
     * Checks that the backend answers, and refreshes the user of a kept session. False when the backend
     * can't be reached or refuses (maintenance, obsolete version).
     */
    suspend fun setup(): Boolean {
        val client = AuthApiClient()
        // Anything but Ok, including maintenance (503) or an obsolete version (426), gives false.
        if (client.status() !is Result.Ok) return false
        // The outcome of me() is not checked: a failure still returns true, and a success replaces
        // the stored user.
        if (isLogged()) client.me()
        return true
    }

    fun isLogged(): Boolean = getAccessToken() != null

    @get:JvmName("currentUser")
    val user: UserModel?
        get() = getUser()

    fun getUser(): UserModel? {
        // Reads the stored JSON only when a token exists and nothing is cached; with no stored
        // user the result stays null and the preferences are read again on the next call.
        if (cachedUser == null && isLogged()) {
            cachedUser = preferences().getString(KEY_USER, null)?.let { gson.fromJson(it, userClass) }
        }
        return cachedUser
    }

    @get:JvmName("currentAccessToken")
    val accessToken: String?
        get() = getAccessToken()

    fun getAccessToken(): String? = preferences().getString(KEY_ACCESS_TOKEN, null)

    internal fun startSession(accessToken: String?, refreshToken: String?, user: JsonElement?) {
        // apply() writes to disk in the background but updates the in-memory preferences at once,
        // so the next request already carries the new token; a null token is stored as a removal
        // of the key.
        preferences().edit().putString(KEY_ACCESS_TOKEN, accessToken).putString(KEY_REFRESH_TOKEN, refreshToken).apply()
        // A user that is null or not a JSON object leaves the stored user as it was.
        storeUser(user as? JsonObject)
    }

    internal fun storeUser(user: JsonObject?) {
        if (user == null) return
        preferences().edit().putString(KEY_USER, user.toString()).apply()
        // The cache is parsed from the same JSON that was stored, so getUser returns it without
        // reading the preferences.
        cachedUser = gson.fromJson(user, userClass)
    }

    internal fun endSession() {
        preferences().edit().remove(KEY_ACCESS_TOKEN).remove(KEY_REFRESH_TOKEN).remove(KEY_USER).apply()
        cachedUser = null
    }

    fun logger(msg: String, e: kotlin.Exception) {
        Log.e(TAG, msg, e)
    }

    /** Maps an answer of the backend to a [Result], telling [events] of the statuses they listen to. */
    internal fun <T> toResult(response: Response<AtlasAPIResponse<T>>): Result<T> {
        // The new-version listener is skipped on 426, where the obsolete-version listener is told
        // instead. For example, latest 1.10 with app 1.9 is newer, so the listener gets (1.9,
        // 1.10).
        response.headers()["x-latest-version"]?.let { latest ->
            if (response.code() != 426 && isNewer(latest, appVersion)) events.newVersion(appVersion, latest)
        }
        val body = response.body()
        // A 2xx answer with no body also counts as Ok, with null as its value.
        if (response.isSuccessful && body?.error == null) {
            @Suppress("UNCHECKED_CAST")
            return Result.Ok(body?.data as T, response)
        }
        when (response.code()) {
            503 -> {
                events.maintenance()
                return Result.SpecialStatus(503, response)
            }
            426 -> {
                events.obsoleteVersion(appVersion, response.headers()["x-min-version"] ?: "")
                return Result.SpecialStatus(426, response)
            }
            // The session ends only when the refused request carried the token held now, so a 401
            // on a request sent with an earlier token leaves a newer session in place. Either way
            // the 401 goes on to become an Error.
            401 -> if (response.raw().request.header("Authorization") == "Bearer ${getAccessToken()}") {
                endSession()
                events.sessionExpired()
            }
        }
        // Prefers the envelope's error; otherwise the error body is parsed as an envelope, and
        // when that fails the HTTP reason phrase becomes the description.
        val error = body?.error ?: response.errorBody()?.string()?.let {
            try {
                gson.fromJson(it, AtlasAPIResponse::class.java)?.error
            } catch (e: kotlin.Exception) {
                null
            }
        }
        return Result.Error(NetworkError(error?.name, error?.description ?: response.message(), response.code()), response)
    }

    private fun isNewer(version: String, than: String): Boolean {
        // Parts that aren't numbers count as 0, and so do missing parts: "1.2" against "1.2.0" is
        // equal, so false; "2.0" against "1.9.9" is decided at the first part, 2 - 1 > 0, so true.
        val a = version.split('.').map { it.toIntOrNull() ?: 0 }
        val b = than.split('.').map { it.toIntOrNull() ?: 0 }
        for (i in 0 until maxOf(a.size, b.size)) {
            val diff = a.getOrElse(i) { 0 } - b.getOrElse(i) { 0 }
            if (diff != 0) return diff > 0
        }
        return false
    }

    // API clients: a new client of type T, under each name the app asks for one
    inline fun <reified T : BaseApiClient<*>> create(): T = T::class.java.newInstance()
    inline fun <reified T : BaseApiClient<*>> get(): T = create()
    @Suppress("UNUSED_TYPE_PARAMETER")
    inline fun <reified T : BaseApiClient<*>, R> run(): T = create()
    inline fun <reified T : BaseApiClient<*>> with(): T = create()
    inline fun <reified T : BaseApiClient<*>> newInstance(): T = create()
    inline fun <reified T : BaseApiClient<*>> instance(): T = create()
    inline fun <reified T : BaseApiClient<*>> api(): T = create()
    inline fun <reified T : BaseApiClient<*>> reify(): T = create()
    inline fun <reified T : BaseApiClient<*>> of(): T = create()
    inline fun <reified T : BaseApiClient<*>> atlas(): T = create()
    inline fun <reified T : BaseApiClient<*>> getClient(): T = create()
    inline fun <reified T : BaseApiClient<*>> apiClient(): T = create()
    inline operator fun <reified T : BaseApiClient<*>> invoke(): T = create()
    /**
     * The KClass form of the accessors above; it also builds a new client on each call.
     */
    operator fun <T : BaseApiClient<*>> get(k: KClass<T>): T = k.java.newInstance()
    suspend inline fun <reified C : BaseApiClient<*>, T> callApi(block: suspend C.() -> Result<T>): Result<T> =
        create<C>().block()

    /** Listeners of what the backend tells every client: maintenance, versions, an expired session; one of each, the last added. */
    class Events {
        private val maintenance = mutableListOf<() -> Unit>()
        private val newVersion = mutableListOf<(String, String) -> Unit>()
        private val obsoleteVersion = mutableListOf<(String, String) -> Unit>()
        private val sessionExpired = mutableListOf<() -> Unit>()

        fun addMaintenanceListener(listener: () -> Unit) { maintenance.clear(); maintenance.add(listener) }
        fun addNewVersionListener(listener: (current: String, latest: String) -> Unit) { newVersion.clear(); newVersion.add(listener) }
        fun addObsoleteVersionListener(listener: (current: String, minimum: String) -> Unit) { obsoleteVersion.clear(); obsoleteVersion.add(listener) }
        fun addSessionExpiredListener(listener: () -> Unit) { sessionExpired.clear(); sessionExpired.add(listener) }

        // Each list is copied before the loop, so a listener that registers another one doesn't
        // change the loop that is running.
        internal fun maintenance() = maintenance.toList().forEach { it() }
        internal fun newVersion(current: String, latest: String) = newVersion.toList().forEach { it(current, latest) }
        internal fun obsoleteVersion(current: String, minimum: String) = obsoleteVersion.toList().forEach { it(current, minimum) }
        internal fun sessionExpired() = sessionExpired.toList().forEach { it() }
    }
}
