package com.quatatec.awlabapp.app

/**
 * What the host activity does for the Discovery and Dancefloor screens.
 */
interface IMainInterface {
    fun gotoDiscovery()
    fun goToAcademy()
    fun gotoDancingHome()
    fun gotoDancingOnboarding()
    fun showRankingDancing()
}
