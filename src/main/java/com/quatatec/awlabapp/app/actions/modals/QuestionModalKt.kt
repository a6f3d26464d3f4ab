/*
 * Attribute values of an ActionToDo that select QuestionModal's input mode.
 */
@file:JvmName("QuestionModalKt")

package com.quatatec.awlabapp.app.actions.modals

const val TYPE_CHILDS = "childs"
const val TYPE_ADDRESS = "address"
const val TYPE_INVITE = "invite"
const val TYPE_FOOT = "foot"
