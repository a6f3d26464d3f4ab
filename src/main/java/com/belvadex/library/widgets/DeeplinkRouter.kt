package com.belvadex.library.widgets

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log

/**
 * Routes links to the blocks mapped for their patterns. A pattern is scheme, host and path, whose `{name}`
 * segments match any segment; the block gets those segments and the link's query parameters by name. Where
 * several patterns match, the one with the fewest placeholders wins; a link no pattern matches goes to the browser,
 * never back into this app.
 */
object DeeplinkRouter {
    private val routes = LinkedHashMap<String, (Context, String, Map<String, String>) -> Unit>()

    fun map(pattern: String, handler: (context: Context, url: String, parameters: Map<String, String>) -> Unit) {
        routes[pattern] = handler
    }

    fun openUrl(context: Context, url: String) {
        val uri = Uri.parse(url)
        val match = routes.entries.mapNotNull { (pattern, handler) -> match(pattern, uri)?.let { Triple(pattern, handler, it) } }
            .minByOrNull { (pattern, _, _) -> pattern.count { it == '{' } }
        if (match != null) {
            val parameters = match.third
            uri.queryParameterNames.forEach { name -> uri.getQueryParameter(name)?.let { parameters[name] = it } }
            match.second(context, url, parameters)
            return
        }
        val intent = Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        if (intent.resolveActivity(context.packageManager)?.packageName == context.packageName) return
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            Log.w("DeeplinkRouter", "No route and no browser for $url")
        }
    }

    /** The placeholders of [pattern] filled from [uri], or null when the uri doesn't match. */
    private fun match(pattern: String, uri: Uri): MutableMap<String, String>? {
        val expected = Uri.parse(pattern)
        if (!expected.scheme.equals(uri.scheme, true) || !expected.host.equals(uri.host, true)) return null
        val names = expected.pathSegments
        val values = uri.pathSegments
        if (names.size != values.size) return null
        val parameters = HashMap<String, String>()
        names.zip(values).forEach { (name, value) ->
            if (name.startsWith("{") && name.endsWith("}")) parameters[name.substring(1, name.length - 1)] = value
            else if (name != value) return null
        }
        return parameters
    }
}
