/*
 * Extends the Atlas user model with the sign-up, address, consent and loyalty fields the backend
 * uses. Constructor parameters without var are handed to the superclass setters in init.
 * Parameters with var, and the body properties, are stored on this class.
 */
package com.quatatec.awlabapp.data.models

import com.belvadex.atlas.UserModel

/**
 * The app's user: the Atlas [UserModel] with the sign-up, loyalty and game fields of the backend.
 */
class AWUser(
    id: String? = null,
    firstName: String? = null,
    lastName: String? = null,
    var fullName: String? = null,
    email: String? = null,
    var password: String? = null,
    var birthday: String? = null,
    var gender: String? = null,
    var prefix: String? = null,
    phone: String? = null,
    var addressCountry: String? = null,
    var addressCity: String? = null,
    var addressProvince: String? = null,
    var addressStreet1: String? = null,
    var addressZipcode: String? = null,
    var agreeTerms: Boolean? = null,
    agreeMarketing: Boolean? = null,
    var agreeMarketingThirdParty: Boolean? = null,
    agreeProfiling: Boolean? = null,
    agreeNewsletter: Boolean? = null
) : UserModel() {
    /**
     * These loyalty and game fields are not constructor parameters: they start null and are set
     * only by assignment.
     */
    var pointsbalance: String? = null
    var loyaltytier: String? = null
    var loyaltytierMaxpoints: String? = null
    var loyaltytierImg: String? = null
    var loyaltycustomer: Boolean? = null
    var fanizeId: String? = null
    var idmId: String? = null

    /**
     * The superclass holds id, names, email, phone and three consent flags. agreeTerms and
     * agreeMarketingThirdParty exist only on this class.
     */
    init {
        setId(id)
        setFirstName(firstName)
        setLastName(lastName)
        setEmail(email)
        setPhone(phone)
        setAgreeMarketing(agreeMarketing)
        setAgreeProfiling(agreeProfiling)
        setAgreeNewsletter(agreeNewsletter)
    }
}
