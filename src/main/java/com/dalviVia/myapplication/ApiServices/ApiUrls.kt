/*
 * Holds the relative endpoint paths passed as the @Url argument of ApiService; each resolves
 * against APIClient.baseUrl, so login becomes the base followed by login.
 */
package com.dalviVia.myapplication.ApiServices

class ApiUrls {
    companion object {
        const val REGISTER_API = "register"
        const val LOGIN_API = "login"
        const val USER_API = "user"
        const val VIDEO_CATEGORY_AND_ITEM_API = "video-category"
        const val ALL_VIDEOS_API = "video-list"
        const val NEWS_CATEGORY_API = "news-category"
        const val UPDATE_PROFILE_API = "update-profile"
        const val CHANGE_PASSWORD_API = "change-password"
        const val CAT_WISE_NEWS_API = "category-wise-news"
    }
}
