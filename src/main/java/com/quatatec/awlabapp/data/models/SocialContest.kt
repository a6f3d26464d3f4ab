/*
 * Models a social contest as an ActionToDo, forwarding each constructor argument unchanged and in
 * order to that parent.
 */
package com.quatatec.awlabapp.data.models

/**
 * Only title has a default, an empty string; uri is also kept here as its own property.
 */
class SocialContest(id: String?,
                    val uri: String?,
                    type: String?,
                    title: String = "",
                    subtitle: String?,
                    description: String?,
                    startdate: String?,
                    enddate: String?,
                    attribute: String?,
                    badge: Badge?,
                    image: String?,
                    button: String?) : ActionToDo(id, uri, type, title, subtitle, description, startdate, enddate, attribute, badge, image, button)
