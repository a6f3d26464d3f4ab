/*
 * Three singleton preferences; the companion maps a code back and lists them all.
 */
package com.quatatec.awlabapp.app.newecommerce.model

// Gender preference donna/uomo/bambino: code W, M or B and its value
sealed class  GenderPreference private constructor(
    val code: String,
    val value: String
) {
    object WOMAN: GenderPreference("W", "donna")
    object MAN: GenderPreference("M", "uomo")
    object CHILDREN: GenderPreference("B", "bambino")

    companion object {
        /**
         * Any code besides M or W, including empty or lowercase text, yields CHILDREN.
         */
        fun fromCode(code:String): GenderPreference {
            return when(code) {
                MAN.code -> MAN
                WOMAN.code -> WOMAN
                else -> CHILDREN
            }
        }

        /**
         * Order is MAN, WOMAN, CHILDREN.
         */
        val ALL by lazy {
            listOf(MAN, WOMAN, CHILDREN)
        }
    }
}
