/*
 * Holds shared string values: page ids, stream addresses, endpoint names and message tokens.
 */
package com.dalviVia.myapplication.Constants

class Constants {
    companion object {
        const val FACEBOOK_URL = "https://www.facebook.com/pg/ExampleMediaChannel/about/"
        const val FACEBOOK_PAGE_ID = "pg/ExampleMediaChannel/about/"
        const val YOUTUBE_PAGE_ID = "c/ExampleMediaChannel"
        /**
         * VIDEO_TV_LINK and the two HD values below it are paths with no host, unlike the full
         * radio links here.
         */
        const val VIDEO_CHENNEL_BASE_URL = "http://cdn-edge.example/"
        const val RADIO_LINK = "http://cdn-edge.example/MainChannel-A/tracks-a1/mono.m3u8"
        const val RADIO_MUSIC_LINK = "http://cdn-edge.example/MusicChannel-A/tracks-a1/mono.m3u8"
        const val RADIO_GURBANI_LINK = "http://cdn-edge.example/GurbaniChannel-A/tracks-a1/mono.m3u8"
        const val VIDEO_TV_LINK = "MainChannelHD/index.m3u8"
        const val VISION_PUNJAB_GURBANI_LINK = "GurbaniChannelHD/index.m3u8"
        const val VISION_PUNJAB_MUSIC_LINK = "MusicChannelHD/index.m3u8"

        /**
         * These repeat the values of the ApiUrls constants; they are separate declarations, so
         * editing one set leaves the other unchanged.
         */
        const val REGISTER = "register"
        const val LOGIN = "login"
        const val USER = "user"
        const val VIDEO_CATEGORY_AND_ITEM = "video-category"
        const val ALL_VIDEOS = "video-list"
        const val NEWS_CATEGORY = "news-category"
        const val UPDATE_PROFILE = "update-profile"
        const val CHANGE_PASSWORD = "change-password"
        const val CAT_WISE_NEWS = "category-wise-news"

        /**
         * Short string tokens; IMAGE_NEWS, VIDEO_NEWS and TEXT_NEWS hold image, video and text as
         * their values.
         */
        const val MESSAGE = "message"
        const val PLAYPAUSE = "PLAYPAUSE"
        const val FINISH = "FINISH"
        const val IMAGE_NEWS = "image"
        const val VIDEO_NEWS = "video"
        const val TEXT_NEWS = "text"
    }
}
