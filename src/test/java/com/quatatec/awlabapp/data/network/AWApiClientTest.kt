/*
 * Tests the API client against a JDK HttpServer on a free local port; before each test, the base
 * URL is written into the shared preferences file named for the client library. Each request
 * records its decoded filters parameter and its location header. It is answered with the status
 * and body registered in answers for its path after /v1/, or otherwise with 200 and an empty data
 * list. Tests check the filter JSON built for category and text searches, how ok, error and
 * unreachable answers map to Result cases, and that home rows resolve their children into typed
 * models.
 */
package com.quatatec.awlabapp.data.network

import android.content.Context
import com.belvadex.atlas.Result
import com.belvadex.dafne.Block
import com.google.gson.JsonParser
import com.quatatec.awlabapp.app.newecommerce.search.model.SortBy
import com.quatatec.awlabapp.data.models.FanizeLarge
import com.sun.net.httpserver.HttpServer
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.net.URLDecoder

/**
 * AWApiClient against a local server that answers each path with a fixed status and envelope.
 */
@RunWith(RobolectricTestRunner::class)
class AWApiClientTest {

    private lateinit var server: HttpServer
    /**
     * Keyed by request path with the /v1/ prefix removed; each value is a status code and a JSON
     * body.
     */
    private val answers = HashMap<String, Pair<Int, String>>()
    /**
     * The last request's filters parameter, decoded, or null when the query has none.
     */
    private var filters: String? = null
    private var location: String? = null

    @Before
    fun startServer() {
        // Port 0 lets the system pick a free port, which is read back below to build the base URL.
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/v1/") { exchange ->
            filters = exchange.requestURI.rawQuery?.split('&')?.firstOrNull { it.startsWith("filters=") }
                ?.let { URLDecoder.decode(it.removePrefix("filters="), "UTF-8") }
            location = exchange.requestHeaders.getFirst("x-client-location")
            // Unregistered paths get 200 with an empty data list and a null error, so calls whose
            // answer isn't checked still get a reply.
            val (code, body) = answers[exchange.requestURI.path.removePrefix("/v1/")] ?: (200 to """{"data":[],"error":null}""")
            val bytes = body.toByteArray()
            exchange.responseHeaders.add("Content-Type", "application/json")
            // The body length is declared before the bytes written next.
            exchange.sendResponseHeaders(code, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        server.start()
        useBackend("http://127.0.0.1:${server.address.port}/v1/")
    }

    @After
    fun stopServer() = server.stop(0)

    private fun useBackend(baseUrl: String) {
        // commit rather than apply, so the URL is written before the test's first call.
        RuntimeEnvironment.getApplication().getSharedPreferences("com.belvadex.atlas", Context.MODE_PRIVATE)
            .edit().putString("baseUrl", baseUrl).commit()
    }

    /**
     * Compares parsed trees, so key order and whitespace don't matter.
     */
    private fun assertJson(expected: String, actual: String?) =
        assertEquals(JsonParser.parseString(expected), JsonParser.parseString(actual))

    @Test
    fun categoryProductsSendTheFilterJson() = runBlocking {
        // Offset 20, ascending price, one brand, one colour and a price range of 10 to 99; the
        // null sixth argument adds nothing to the expected JSON.
        AWApiClient().getProductsInCategory("shoes", 20, SortBy.PRICE_INCREASING, listOf("Nike"), null, listOf("red"), 10.0 to 99.0)
        // ${'$'} puts a literal dollar sign into the raw string for the operator keys.
        assertJson(
            """{"where": {"category.externalId": {"${'$'}regex": "shoes", "${'$'}options": "i"},
                "${'$'}or": [{"color.label": {"${'$'}regex": "red", "${'$'}options": "i"}}],
                "brand": {"${'$'}in": ["Nike"]},
                "prices.price": {"${'$'}lte": 99.0, "${'$'}gte": 10.0}},
               "sort": {"prices.price": 1}, "skip": 20}""",
            filters
        )
        // A text search ORs the text across the name and both descriptions, and the gender goes
        // into the category filter; no sort key is expected.
        AWApiClient().searchProducts("air", 0, "men")
        assertJson(
            """{"where": {"category.externalId": {"${'$'}regex": "men", "${'$'}options": "i"},
                "${'$'}or": [{"name": {"${'$'}regex": "air", "${'$'}options": "i"}},
                             {"shortDescription": {"${'$'}regex": "air", "${'$'}options": "i"}},
                             {"longDescription": {"${'$'}regex": "air", "${'$'}options": "i"}}]},
               "skip": 0}""",
            filters
        )
    }

    @Test
    fun okEnvelopeGivesItsData() = runBlocking {
        answers["fanize/actions/todo"] = 200 to """{"data": [{"id": "a1", "type": "instantwin", "title": "Play",
            "status": "todo", "badge": {"id": "b1", "name": "Gold", "family": false}}], "error": null}"""
        val result = AWApiClient().getTodoActions()
        val action = (result as Result.Ok).value!!.single()
        assertEquals("Play", action.title)
        assertEquals("Gold", action.badge?.name)
    }

    @Test
    fun errorEnvelopeGivesItsError() = runBlocking {
        answers["fanize/actions/todo"] = 400 to """{"data": null, "error": {"name": "BadRequest", "description": "No such list", "code": 400}}"""
        // A 400 with an error envelope gives Result.Error carrying the envelope's description and
        // code.
        val error = (AWApiClient().getTodoActions() as Result.Error).error
        assertEquals("No such list", error.description)
        assertEquals(400, error.code)
    }

    @Test
    fun noAnswerGivesAnException() = runBlocking {
        // Binding port 0 and closing the socket leaves a port nothing listens on, so the call gets
        // no answer.
        val closedPort = ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1")).use { it.localPort }
        useBackend("http://127.0.0.1:$closedPort/v1/")
        assertTrue(AWApiClient().getTodoActions() is Result.Exception)
    }

    @Test
    fun rowsResolveTheirItemModels() = runBlocking {
        answers["homeBlocks/mobileHome"] = 200 to """{"data": [{"_id": "r1", "pagination": "snap", "ratio": 1.5, "children": [
            {"_id": "c1", "width": 6, "resourceModel": "FanizeLarge", "resource": {"id": "a1", "title": "Win a pair", "type": "instantwin"}},
            {"_id": "c2", "width": 6, "resourceModel": "Banner", "resource": {"subtype": "Base", "title": "Sale"}}]}], "error": null}"""
        // The coordinate pair is sent as the x-client-location header in the pair's order, 9.19
        // then 45.46.
        val rows = (AWApiClient().homeBlocks(9.19 to 45.46) as Result.Ok).value!!
        assertEquals("9.19,45.46", location)
        val models = rows.single().childrenModel!!
        assertEquals("Win a pair", (models[0] as FanizeLarge).title)
        // The Banner child resolves to a Block whose label comes from its title.
        assertEquals("Sale", (models[1] as Block).label)
    }
}
