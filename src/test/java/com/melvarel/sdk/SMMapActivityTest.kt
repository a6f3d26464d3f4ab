package com.melvarel.sdk

import android.content.Intent
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SMMapActivityTest {

    @Test
    fun opensWithItsMap() {
        val intent = Intent(RuntimeEnvironment.getApplication(), SMMapActivity::class.java)
            .putExtra("id", "m1").putExtra("type", "Map")
            .putExtra("body", """[{"latitude": 45.46, "longitude": 9.19, "title": "Store", "description": "Open 9-20"}]""")
        val activity = Robolectric.buildActivity(SMMapActivity::class.java, intent).setup().get()

        assertNotNull(activity.mapFragment)
        assertFalse(activity.isFinishing)
    }
}
