/*
 * Adds no members: its twelve constructor arguments, including image, go unchanged and in order to
 * ActionToDo's twelve-argument form.
 */
package com.quatatec.awlabapp.data.models

class FanizeLiveQuiz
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
    image: String?,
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
    image,
    button
)
