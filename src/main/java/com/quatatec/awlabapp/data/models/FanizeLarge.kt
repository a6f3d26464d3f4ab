/*
 * Adds no members of its own: all eleven constructor arguments pass unchanged and in order to
 * ActionToDo, so only the class type marks it.
 */
package com.quatatec.awlabapp.data.models

class FanizeLarge
constructor(
    id: String?,
    link: String?,
    type: String?, title: String = "",
    subtitle: String?,
    description: String?,
    startdate: String?,
    enddate: String?,
    attribute: String?,
    badge: Badge?,
    button: String?
) : ActionToDo(
    id,
    link,
    type,
    title,
    subtitle,
    description,
    startdate,
    enddate,
    attribute,
    badge,
    button
)
