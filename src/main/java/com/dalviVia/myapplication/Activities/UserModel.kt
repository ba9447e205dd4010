/*
 * Declares an empty model class with no fields or behaviour.
 */
package com.dalviVia.myapplication.Activities

class UserModel{
}
