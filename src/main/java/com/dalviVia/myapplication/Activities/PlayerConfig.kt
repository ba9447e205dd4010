package com.dalviVia.myapplication.Activities

/**
 * A class to hold the player configuration.
 */
class PlayerConfig {

    /**
     * The key sits in the companion object, so it is read as PlayerConfig.API_KEY without creating
     * an instance.
     */
    companion object {

        // Put your API key here.
        val API_KEY = "YOUR_API_KEY"

    }

}
