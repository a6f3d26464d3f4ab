/*
 * Has the same eleven-argument pass-through to ActionToDo as FanizeLarge, so only the class type
 * tells them apart.
 */
package com.quatatec.awlabapp.data.models

class FanizeMedium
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
