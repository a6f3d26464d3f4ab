package com.quatatec.awlabapp.app.newecommerce

import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.quatatec.awlabapp.R
import com.quatatec.awlabapp.app.newecommerce.home.BrandsBottomSheet
import com.quatatec.awlabapp.app.newecommerce.home.CategoriesBottomSheet
import com.quatatec.awlabapp.app.newecommerce.model.HomeBrandItem
import com.quatatec.awlabapp.app.newecommerce.model.HomeCategoryItem
import com.belvadex.atlas.Atlas
import com.belvadex.atlas.AuthApiClient
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** A plain host for the shop's fragments and sheets; it hears what the sheets pick. */
class ShopHostActivity : AppCompatActivity(), BrandsBottomSheet.BrandsBottomSheetListener,
    CategoriesBottomSheet.CategoriesBottomSheetListener {
    val picked = mutableListOf<Any>()

    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(R.style.AppTheme)
        super.onCreate(savedInstanceState)
    }

    override fun onBrandSelected(brand: HomeBrandItem) {
        picked += brand
    }

    override fun onCategorySelected(category: HomeCategoryItem) {
        picked += category
    }
}

/** Runs posted and delayed work (answers come from the IO threads) until [done] holds, for at most 5 s. */
fun settle(done: () -> Boolean) {
    val end = System.currentTimeMillis() + 5000
    while (true) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        if (done()) return
        assertTrue("not reached in 5 s", System.currentTimeMillis() < end)
        Thread.sleep(20)
    }
}

/** No backend call in flight: a screen that loads a list twice (e.g. on selecting its first tab) has had both answers. */
fun backendIdle() = Atlas.httpClient.dispatcher.runningCallsCount() == 0

fun signIn() = runBlocking { AuthApiClient().signin("mario.rossi@example.it", "Password1!") }

/** The RecyclerView at [view] or inside it (EasyRecyclerView wraps one). */
fun recyclerIn(view: View): RecyclerView =
    view as? RecyclerView ?: (view as ViewGroup).getChildAt(0) as RecyclerView

/** Lays the list out at a phone's size so that its rows exist. */
fun RecyclerView.rows(): List<View> {
    measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST))
    layout(0, 0, 1080, measuredHeight)
    return (0 until childCount).map { getChildAt(it) }
}
